/*
 * Checks the homework ranking's day board, which is reached from the main menu after a real login.
 * A shared helper logs in, opens the ranking screen and finds the list header that carries the
 * student's own row. The first case reads rank, name, score and avatar from that header and from
 * the first row below it. The second hands in homework over HTTP first and expects the day total
 * to rise.
 */
package com.iflytek.studenthomework.app.ranking;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.iflytek.studenthomework.CoreStartApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The homework ranking, opened from the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class StudentRankingTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();
    /**
     * Set by dayBoardHeader and read afterwards, so the avatar check can reach the first row below
     * the headers.
     */
    private ListView board;

    /** Logs zhangsan in, opens 作业排行 from the main menu and returns the day board's header (first place, own row). */
    private View dayBoardHeader() throws Exception {
        Activity main = CoreStartApp.logIn(server, "zhangsan", "abc12345");
        StudentRankingShell ranking = CoreStartApp.open(main, R.id.linear_ranking, StudentRankingShell.class);
        CoreStartApp.layout(ranking);
        board = ((PullToRefreshListView) ranking.findViewById(R.id.student_ranking_lv)).getRefreshableView();
        // The adapter is attached only after the board's reply arrives, so the headers cannot be
        // read before this.
        server.waitFor("the day board", () -> board.getAdapter() != null);
        // Headers sit at positions 0 up to getHeaderViewsCount()-1; each is built through the
        // adapter, and the first holding self_ranking is the student's own.
        for (int i = 0; i < board.getHeaderViewsCount(); i++) {
            View view = board.getAdapter().getView(i, null, board);
            if (view.findViewById(R.id.self_ranking) != null) {
                return view;
            }
        }
        // Reached only when no header has the own-rank view, which fails the test.
        throw new AssertionError("no header with the student's own row");
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDayBoardShowsTheStudentsRankAndScore() throws Exception {
        View header = dayBoardHeader();
        assertEquals("本日成绩排行榜第一名", text(header, R.id.self_ranking));
        assertEquals("张三", text(header, R.id.self_name));
        assertEquals("1", text(header, R.id.stu_ranking_btn));
        assertEquals("92", text(header, R.id.stu_tscore_tv));
        // the student's row on the board shows the picture the server keeps, not the load-failed X
        ImageView avatar = (ImageView) CoreStartApp.shownRow(board, board.getHeaderViewsCount()).findViewById(R.id.stu_photo_btn);
        // Passes once the image is neither the loading picture nor the failure one, meaning the
        // download completed.
        server.waitFor("the row's avatar", () -> !CoreStartApp.showsPicture(avatar, R.drawable.loading)
                && !CoreStartApp.showsPicture(avatar, R.drawable.loaded_failed));
    }

    @Test
    public void homeworkHandedInTodayCountsOnTheDayBoard() throws Exception {
        // the daily homework 8100 handed in as the app submits it: choice B, C and judgement A right (5 points each)
        JSONArray answers = new JSONArray().put(new JSONObject().put("id", "Q1").put("answer", "B,"))
                .put(new JSONObject().put("id", "Q2").put("answer", "C,")).put(new JSONObject().put("id", "Q3").put("answer", "A"));
        // Built as the app's submit form: user, homework id, the answers JSON with its subtype,
        // and an empty upload list.
        FormBody submit = new FormBody.Builder().add("userid", "1001").add("shwid", "8100")
                .add("workjson", new JSONObject().put("subtype", "2").put("ques", answers).toString()).add("uploadjson", "[]").build();
        // try-with-resources closes the response and its body after the check.
        try (Response reply = new OkHttpClient().newCall(new Request.Builder()
                .url(server.baseUrl() + "homework/StudentHome-submitWork").post(submit).build()).execute()) {
            // The server reports success with code 1 in its JSON reply.
            assertTrue(reply.body().string().contains("\"code\":1"));
        }
        // Three right answers at 5 points each raise the day score from 92 to 107.
        assertEquals("107", text(dayBoardHeader(), R.id.stu_tscore_tv));
    }
}
