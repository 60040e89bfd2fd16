package com.iflytek.studenthomework.errorbook;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookMainActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjedctAllErrorBookActivity;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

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
        tapItem(subjects, position);
        return CoreStartApp.next(server, home, SubjedctAllErrorBookActivity.class);
    }

    /** Taps the row of an adapter view at that position, as it is laid out on the screen. */
    static void tapItem(AdapterView<?> list, int position) {
        CoreStartApp.layout(list.getRootView());
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        CoreStartApp.tap(row);
        if (!row.hasOnClickListeners()) {
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** Taps the selectable label of a grid cell (the print screen's choices). */
    static void tapCell(AdapterView<?> grid, int position) {
        CoreStartApp.layout(grid.getRootView());
        CoreStartApp.tap(grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.commonselecetview));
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

    /** Whether the photo widget shows its first photo: the picture loaded (as time passes) into its preview. */
    static boolean previewShown(View photoWidget) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ImageView preview = (ImageView) photoWidget.findViewById(R.id.content_img);
        return preview != null && preview.getDrawable() != null;
    }

    /** The window of the dialog shown last, once a frame has laid its window out on the screen. */
    static View latestDialog() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
