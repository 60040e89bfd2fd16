package com.iflytek.studenthomework.app.ranking;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The homework ranking (issue 9), opened from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentRankingTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theDayBoardShowsTheStudentsRankAndScore() throws Exception {
        Activity main = CoreStartApp.logIn(server, "zhangsan", "abc12345");
        main.findViewById(R.id.linear_ranking).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(StudentRankingShell.class.getName(), next.getComponent().getClassName());
        StudentRankingShell ranking = CoreStartApp.start(StudentRankingShell.class, next);
        View root = ranking.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);

        ListView board = ((PullToRefreshListView) ranking.findViewById(R.id.student_ranking_lv)).getRefreshableView();
        server.waitFor("the day board", () -> board.getAdapter() != null);
        View header = null;
        for (int i = 0; header == null && i < board.getHeaderViewsCount(); i++) {
            View view = board.getAdapter().getView(i, null, board);
            header = view.findViewById(R.id.self_ranking) != null ? view : null;
        }
        assertEquals("本日成绩排行榜第一名", text(header, R.id.self_ranking));
        assertEquals("张三", text(header, R.id.self_name));
        assertEquals("1", text(header, R.id.stu_ranking_btn));
        assertEquals("92", text(header, R.id.stu_tscore_tv));
    }
}
