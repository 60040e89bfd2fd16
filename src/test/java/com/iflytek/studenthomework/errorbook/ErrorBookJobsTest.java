package com.iflytek.studenthomework.errorbook;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookListActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookMainActivity;
import com.iflytek.studenthomework.errorbook.activity.ErrorDetailInfoActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjectErrorCardActivity;
import com.iflytek.studenthomework.errorbook.activity.SubjedctAllErrorBookActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The error book's jobs (issue 9), each reached as the running app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorBookJobsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void browseFromSubjectToChapterToQuestion() {
        ErrorBookMainActivity home = ErrorBookApp.home(server);
        GridView subjects = (GridView) home.findViewById(R.id.gv_subject_wrong_data);
        server.waitFor("the subjects", () -> subjects.getAdapter() != null);
        assertEquals("5", text(home, R.id.tv_wrong_total));
        ErrorBookApp.clickItem(subjects, 1);

        SubjedctAllErrorBookActivity math = ErrorBookApp.next(server, home, SubjedctAllErrorBookActivity.class);
        server.waitFor("the textbook's counts", () -> text(math, R.id.tv_chapter_error_num).equals("3"));
        assertEquals("1", text(math, R.id.tv_error_num));
        math.findViewById(R.id.selected_chapter_error_container).performClick();

        SubjectErrorCardActivity cards = ErrorBookApp.next(server, math, SubjectErrorCardActivity.class);
        ViewPager pager = (ViewPager) cards.findViewById(R.id.pager);
        server.waitFor("the chapter cards", () -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        ErrorBookApp.layout(cards);
        cards.findViewById(R.id.tv_chapter).performClick();

        ErrorBookListActivity list = ErrorBookApp.next(server, cards, ErrorBookListActivity.class);
        ErrorBookApp.layout(list);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.rcv_error_book_list);
        server.waitFor("the questions to review", () -> rows.getAdapter() != null);
        assertEquals("待复习(1)", text(list, R.id.ctv_pending_review));
        assertEquals("已掌握(1)", text(list, R.id.ctv_mastered));
        ErrorBookApp.layout(list);
        rows.getChildAt(0).performClick();

        ErrorDetailInfoActivity detail = ErrorBookApp.next(server, list, ErrorDetailInfoActivity.class);
        ErrorBookApp.layout(detail);
        server.waitFor("the question", () -> detail.findViewById(R.id.center_title) != null
                && text(detail, R.id.center_title).length() > 0);
        assertEquals("11.1 与三角形有关的线段", text(detail, R.id.center_title));
        assertTrue(text(detail, R.id.tv_question_type).startsWith("【选择题】"));
    }
}
