package com.iflytek.studenthomework.errorbook;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookListActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookMainActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorDetailInfoActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjedctAllErrorBookActivity;

/**
 * Test helper: opens the error book as the signed-in student and taps through the screens it starts.
 */
final class ErrorBookApp {
    private ErrorBookApp() {
    }

    /** The error book home, opened from the main menu after the seeded student zhangsan logs in. */
    static ErrorBookMainActivity home(StandInServerRule server) throws Exception {
        Activity main = CoreStartApp.logIn(server, "zhangsan", "abc12345");
        CoreStartApp.tap(main.findViewById(R.id.linear_error));
        return CoreStartApp.next(server, main, ErrorBookMainActivity.class);
    }

    /** The subject screen of the home grid's tile at that position (0 is 语文, 1 is 数学). */
    static SubjedctAllErrorBookActivity subject(StandInServerRule server, int position) throws Exception {
        ErrorBookMainActivity home = home(server);
        GridView subjects = (GridView) home.findViewById(R.id.gv_subject_wrong_data);
        server.waitFor("the subjects", () -> subjects.getAdapter() != null);
        CoreStartApp.tapRow(subjects, position);
        return CoreStartApp.next(server, home, SubjedctAllErrorBookActivity.class);
    }

    /** The subject screen's unsorted list, opened once the subject screen counts that many unsorted questions. */
    static ErrorBookListActivity unsortedList(StandInServerRule server, SubjedctAllErrorBookActivity math, String count) {
        server.waitFor("the unsorted count", () -> CoreStartApp.text(math, R.id.tv_error_num).equals(count));
        CoreStartApp.tap(math.findViewById(R.id.no_sort_out_error_container));
        ErrorBookListActivity list = CoreStartApp.next(server, math, ErrorBookListActivity.class);
        CoreStartApp.layout(list);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcv_error_book_list);
        server.waitFor("the unsorted questions", () -> rows.getAdapter() != null);
        CoreStartApp.layout(list);
        return list;
    }

    /** The detail screen of the unsorted list's first question, once it shows the question. */
    static ErrorDetailInfoActivity firstQuestion(StandInServerRule server, ErrorBookListActivity list) {
        CoreStartApp.tap(((RecyclerView) list.findViewById(R.id.rcv_error_book_list)).getChildAt(0));
        ErrorDetailInfoActivity detail = CoreStartApp.next(server, list, ErrorDetailInfoActivity.class);
        CoreStartApp.layout(detail);
        server.waitFor("the question", () -> CoreStartApp.text(detail, R.id.center_title).equals("待整理题目"));
        return detail;
    }

    /** Taps the selectable label of a grid cell (the print screen's choices). */
    static void tapCell(AdapterView<?> grid, int position) {
        CoreStartApp.tap(CoreStartApp.shownRow(grid, position).findViewById(R.id.commonselecetview));
    }

    /** The icon button of a screen's title bar (the root's child that starts with "返回"). */
    static View headerIcon(Activity activity) {
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View bar = root.getChildAt(i);
            if (bar instanceof ViewGroup && ((ViewGroup) bar).getChildAt(0) instanceof TextView
                    && "返回".equals(((TextView) ((ViewGroup) bar).getChildAt(0)).getText().toString())) {
                return CoreStartApp.find(bar, ImageView.class);
            }
        }
        throw new AssertionError("no title bar");
    }

    /** Whether the photo widget shows its first photo: the picture loaded into its preview. */
    static boolean previewShown(View photoWidget) {
        ImageView preview = (ImageView) photoWidget.findViewById(R.id.content_img);
        return preview != null && preview.getDrawable() != null;
    }
}
