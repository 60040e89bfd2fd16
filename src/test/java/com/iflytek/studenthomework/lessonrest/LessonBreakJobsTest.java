/*
 * Exercises the lesson break screens against the server rule. openList stores today's remaining
 * count, opens the list and waits for its two lessons; openFirstLesson goes on to the first
 * lesson's detail. The tests check that opening a lesson records a view, that a like and its undo
 * survive a rebind, that an empty comment is refused while a real one is saved, and where an emoji
 * lands. visit walks the main menu's entry repeatedly to check the count the prompt reports.
 */
package com.iflytek.studenthomework.lessonrest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.lessonrest.lessondetail.LessonRestDetailActivity;
import com.iflytek.studycenter.StudyCenterApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lesson break ("ability training"): open a lesson; an empty comment is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonBreakJobsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The lesson break list, opened as the main menu does after its count check (2 breaks left today). */
    private LessonRestActivity openList() throws Exception {
        // The count is stored under LESSON_REST_COUNT before the activity is built, because the
        // list is opened as if the menu's check had already passed. commit writes it at once.
        StudyCenterApp.signIn(server);
        RuntimeEnvironment.getApplication().getSharedPreferences(LessonRestActivity.LESSON_REST_COUNT, Context.MODE_PRIVATE)
                .edit().putString(LessonRestActivity.COUNT, "2").commit();
        LessonRestActivity list = Robolectric.buildActivity(LessonRestActivity.class).setup().get();
        CoreStartApp.layout(list);
        // The pull-to-refresh view wraps a ListView whose rows include header views, so data rows
        // are indexed from getHeaderViewsCount.
        ListView lessons = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        server.waitFor("the lessons", () -> CoreStartApp.rows(lessons) == 2);
        return list;
    }

    private LessonRestDetailActivity openFirstLesson() throws Exception {
        LessonRestActivity list = openList();
        ListView lessons = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        // The tap goes to ll_com in the first data row, the part of the row that opens the lesson.
        CoreStartApp.tap(CoreStartApp.shownRow(lessons, lessons.getHeaderViewsCount()).findViewById(R.id.ll_com));
        LessonRestDetailActivity lesson = CoreStartApp.next(server, list, LessonRestDetailActivity.class);
        // The comment box becoming visible marks the detail screen as loaded enough to use.
        server.waitFor("the comment box", () -> lesson.findViewById(R.id.ll_edit).getVisibility() == View.VISIBLE);
        return lesson;
    }

    @Test
    public void openALesson() throws Exception {
        LessonRestDetailActivity lesson = openFirstLesson();
        server.waitFor("the lesson", () -> "眼保健操的正确做法".equals(CoreStartApp.text(lesson.getWindow().getDecorView(), R.id.tv_title)));
        // Opening the lesson must record exactly one view row for r1, so a second request on open
        // would show up here.
        assertEquals(1, server.state().where("restviews", "id", "r1").size());
    }

    @Test
    public void aLikeAndItsUndoStayWhenTheRowIsBoundAgain() throws Exception {
        ListView lessons = ((PullToRefreshListView) openList().findViewById(R.id.listview)).getRefreshableView();
        // The ListView's adapter is a HeaderViewListAdapter around the list's own BaseAdapter.
        // Calling notifyDataSetChanged on the inner adapter rebinds the rows.
        BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) lessons.getAdapter()).getWrappedAdapter();
        View row = CoreStartApp.shownRow(lessons, lessons.getHeaderViewsCount());
        // As the waits show, iv_browse2 is the not-liked icon and iv_browse0 the liked one. The
        // like must swap them and set the count to 1.
        CoreStartApp.tap(row.findViewById(R.id.iv_browse2));
        server.waitFor("the like", () -> row.findViewById(R.id.iv_browse0).getVisibility() == View.VISIBLE);
        // the rows are bound again, as when a pull-up appends the next page
        adapter.notifyDataSetChanged();
        // The row is fetched again after the rebind because its view may be reused. The like
        // therefore has to come from the adapter's data, not from the old view.
        View liked = CoreStartApp.shownRow(lessons, lessons.getHeaderViewsCount());
        assertEquals(View.VISIBLE, liked.findViewById(R.id.iv_browse0).getVisibility());
        assertEquals("1", CoreStartApp.text(liked, R.id.tv_praise_num));
        CoreStartApp.tap(liked.findViewById(R.id.iv_browse0));
        server.waitFor("the unlike", () -> liked.findViewById(R.id.iv_browse2).getVisibility() == View.VISIBLE);
        adapter.notifyDataSetChanged();
        // After the undo, the rebound row must show the not-liked icon and a count of 0.
        View unliked = CoreStartApp.shownRow(lessons, lessons.getHeaderViewsCount());
        assertEquals(View.VISIBLE, unliked.findViewById(R.id.iv_browse2).getVisibility());
        assertEquals("0", CoreStartApp.text(unliked, R.id.tv_praise_num));
    }

    @Test
    public void anEmptyCommentIsRefusedAndSendWorksAgain() throws Exception {
        LessonRestDetailActivity lesson = openFirstLesson();
        ((EditText) lesson.findViewById(R.id.edit)).setText("");
        // An empty text must give the toast and send nothing to restcomments.
        CoreStartApp.tap(lesson.findViewById(R.id.send));
        assertEquals("请输入评论内容", CoreStartApp.toast());
        assertTrue(server.state().where("restcomments", "userId", "1001").isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the double-tap guard
        ((EditText) lesson.findViewById(R.id.edit)).setText("我也每天做");
        CoreStartApp.tap(lesson.findViewById(R.id.send));
        // The second send goes through only because the guard time has passed. The stored content
        // must be the typed text.
        server.waitFor("the comment", () -> server.state().find("restcomments", "userId", "1001") != null);
        assertEquals("我也每天做", server.state().find("restcomments", "userId", "1001").optString("content"));
    }

    @Test
    public void anEmojiGoesWhereTheCursorIs() throws Exception {
        LessonRestDetailActivity lesson = openFirstLesson();
        EditText edit = (EditText) lesson.findViewById(R.id.edit);
        edit.setText("每天做");
        // With the cursor at 0, the face text goes in front of the typed text rather than after
        // it.
        edit.setSelection(0);
        CoreStartApp.tap(lesson.findViewById(R.id.emoj));
        // The emoji button opens the face panel; the text of the face at position 0 of its grid is
        // the one checked.
        CoreStartApp.tapRow(CoreStartApp.find(lesson.findViewById(R.id.chat_bottom_face_container), GridView.class), 0);
        assertEquals("[微笑]每天做", edit.getText().toString());
    }

    /** Taps 能力训练 on the main menu and answers the title of the prompt the lesson break (or the menu) shows. */
    private String visit(Activity main) {
        // The latest dialog before the tap is kept so that a new prompt can be told apart from an
        // old one.
        Dialog before = ShadowDialog.getLatestDialog();
        CoreStartApp.tap(main.findViewById(R.id.linear_lesson));
        // A one-item array lets the lambda store the started intent, since a lambda can only read
        // effectively final locals.
        Intent[] opened = new Intent[1];
        // The tap either starts the lesson break, which then shows its own prompt, or makes the
        // menu show a CommonDialog itself.
        server.waitFor("the lesson break or the menu's prompt", () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null
                || ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CommonDialog);
        // An intent that was started is run here as LessonRestActivity, because the runner does
        // not start activities on its own.
        LessonRestActivity rest = opened[0] == null ? null : CoreStartApp.start(LessonRestActivity.class, opened[0]);
        server.waitFor("the prompt", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof CommonDialog);
        String title = CoreStartApp.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.library_dialog_title);
        // The prompt is dismissed and the lesson break finished, so the next visit starts from the
        // bare menu.
        ShadowDialog.getLatestDialog().dismiss();
        if (rest != null) {
            rest.finish();
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main); // back on the main menu
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        return title;
    }

    @Test
    public void theVisitCountFollowsThisStudentsVisits() throws Exception {
        // After a fresh install and login, the first two visits report counts 1 and 2. The third
        // gets a different prompt title instead of a count.
        CoreStartApp.freshInstall();
        Activity main = CoreStartApp.logIn(server, "zhangsan", "abc12345");
        assertEquals("今天第1次课间休息", visit(main));
        assertEquals("今天第2次课间休息", visit(main));
        assertEquals("温馨提示", visit(main));
    }
}
