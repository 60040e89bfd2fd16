/*
 * Covers the online tutoring screens against the rule's server: teacher lists with their tab
 * labels and default avatars, a teacher's details, comments, following, and the call into
 * MeetingActivity. Most tests begin with firstTeacher, which signs in, switches to the
 * all-teachers tab, waits for five data rows, checks one name and opens the details of data row 2.
 * Each screen is built from the intent the one before it started. Picture checks run with native
 * graphics so drawn pixels can be compared with the drawable's own.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.nimsdk.activity.MeetingActivity;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.ConnectTeacher.fragment.TeacherSettingsPraiseFragment;
import com.iflytek.studycenter.StudyCenterApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Online tutoring from the main menu's tile: a teacher's details, following, calling.
 */
@RunWith(RobolectricTestRunner.class)
public class TutoringJobsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The details of the all-teachers list's first teacher (孙老师, paid, online). */
    private TeacherDetailsShell firstTeacher() throws Exception {
        // Signs in before the list screen is built, so its requests carry a user.
        StudyCenterApp.signIn(server);
        TeacherListShell tutoring = Robolectric.buildActivity(TeacherListShell.class).setup().get();
        // notice_tv is the tab whose label reads 所有老师 in the tabs test below.
        CoreStartApp.tap(tutoring.findViewById(R.id.notice_tv));
        CoreStartApp.frame(); // the tab's page shows
        AllTeacherListFragment all = null;
        // Keeps the last AllTeacherListFragment the fragment manager holds.
        for (Fragment f : tutoring.getSupportFragmentManager().getFragments()) {
            all = f instanceof AllTeacherListFragment ? (AllTeacherListFragment) f : all;
        }
        // getRefreshableView gives the inner ListView; rows() then leaves out the pull-to-refresh
        // header and footer.
        ListView list = ((PullToRefreshListView) all.getView().findViewById(R.id.material_list)).getRefreshableView();
        server.waitFor("the teachers", () -> CoreStartApp.rows(list) == 5);
        // Positions include header views, so +3 is data row 3; checking its name confirms the list
        // order before row 2 is tapped.
        assertEquals("周明老师", CoreStartApp.text(CoreStartApp.shownRow(list, list.getHeaderViewsCount() + 3), R.id.name));
        CoreStartApp.tap(CoreStartApp.shownRow(list, list.getHeaderViewsCount() + 2).findViewById(R.id.main_rly));
        TeacherDetailsShell details = CoreStartApp.next(server, tutoring, TeacherDetailsShell.class);
        // The follow button turning visible is taken as the sign that the details have loaded.
        server.waitFor("the teacher's details", () -> details.findViewById(R.id.rightImg).getVisibility() == View.VISIBLE);
        return details;
    }

    /** A teacher without a picture shows the default avatars the code loads by their numeric ids. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void teachersWithoutAPictureShowTheDefaultAvatars() throws Exception {
        // Clears the Director singleton so the login builds it again with this test's context.
        CoreStartApp.freshInstall();
        Activity main = CoreStartApp.logIn(server, "zhangsan", "abc12345");
        // the main menu shows the tutoring tile once the school's reply allows it
        server.waitFor("the tutoring tile", () -> main.findViewById(R.id.linear_online).getVisibility() == View.VISIBLE);
        CoreStartApp.tap(main.findViewById(R.id.linear_online));
        TeacherListShell tutoring = CoreStartApp.next(server, main, TeacherListShell.class);
        ListView mine = ((PullToRefreshListView) tutoring.findViewById(R.id.material_list)).getRefreshableView();
        server.waitFor("my teacher", () -> CoreStartApp.rows(mine) == 1);
        ImageView avatar = (ImageView) CoreStartApp.shownRow(mine, mine.getHeaderViewsCount()).findViewById(R.id.avator_menu);
        // showsPicture passes when the centre pixel is opaque and within a summed RGB difference
        // under 24 of the drawable's centre, for example (200,200,200) against (190,195,200) gives
        // 15; polled until the picture is drawn.
        server.waitFor("the teacher's default avatar", () -> CoreStartApp.showsPicture(avatar, R.drawable.icon_auther));
        CoreStartApp.tap(CoreStartApp.shownRow(mine, mine.getHeaderViewsCount()).findViewById(R.id.main_rly));
        TeacherDetailsShell details = CoreStartApp.next(server, tutoring, TeacherDetailsShell.class);
        ImageView photo = (ImageView) details.findViewById(R.id.avatar);
        server.waitFor("the details' default avatar", () -> CoreStartApp.showsPicture(photo, R.drawable.user_avatar_default));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTabsShowTheirLabelsAndTheTutoringRecordOpens() throws Exception {
        StudyCenterApp.signIn(server);
        TeacherListShell tutoring = Robolectric.buildActivity(TeacherListShell.class).setup().get();
        // Reading from the decor view lets text() find the ids anywhere in the window.
        View root = tutoring.getWindow().getDecorView();
        assertEquals("我的老师", CoreStartApp.text(root, R.id.message_tv));
        assertEquals("所有老师", CoreStartApp.text(root, R.id.notice_tv));
        assertEquals("辅导记录", CoreStartApp.text(root, R.id.report));
        // Tapping the record tab is expected to start its screen at once, so open reads the intent
        // without waiting.
        HistoryForOnlineTeacherShell record = CoreStartApp.open(tutoring, R.id.report, HistoryForOnlineTeacherShell.class);
        ListView list = ((PullToRefreshListView) record.findViewById(R.id.material_list)).getRefreshableView();
        server.waitFor("the tutoring record", () -> CoreStartApp.rows(list) == 1);
        assertEquals("孙老师", CoreStartApp.text(CoreStartApp.shownRow(list, list.getHeaderViewsCount()), R.id.name));
        ImageView thumbnail = (ImageView) CoreStartApp.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.thumbnail);
        server.waitFor("the record's default picture", () -> CoreStartApp.showsPicture(thumbnail, R.drawable.defauit_student_answer));
    }

    @Test
    public void openATeachersDetails() throws Exception {
        TeacherDetailsShell details = firstTeacher();
        View root = details.getWindow().getDecorView();
        assertEquals("孙老师", CoreStartApp.text(root, R.id.name));
        assertEquals("1.0元/分钟", CoreStartApp.text(root, R.id.price));
        CoreStartApp.layout(details);
        assertEquals("擅长初中代数。", CoreStartApp.text(root, R.id.intro));
    }

    @Test
    public void aTeachersCommentsShowFiveStarsBelowTheirFilters() throws Exception {
        TeacherDetailsShell details = firstTeacher();
        CoreStartApp.tap(details.findViewById(R.id.tab3_text));
        View comments = StudyCenterApp.page(server, details, TeacherSettingsPraiseFragment.class).getView();
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.listview)).getRefreshableView();
        server.waitFor("the comments", () -> CoreStartApp.rows(list) == 2);
        RatingBar stars = (RatingBar) CoreStartApp.shownRow(list, list.getHeaderViewsCount()).findViewById(R.id.ratting);
        assertEquals(3f, stars.getRating(), 0f); // 王五's comment
        // Width divided by one star's drawable width counts the stars drawn: a widget 5w wide with
        // stars w wide gives 5.
        assertEquals(5, stars.getWidth() / stars.getProgressDrawable().getIntrinsicWidth()); // the stars drawn
        View filter = comments.findViewById(R.id.filter4);
        CoreStartApp.assertShown(filter);
        // The last filter must end at or above the list's top, so the filters do not overlap the
        // comments.
        assertTrue(filter.getBottom() <= comments.findViewById(R.id.listview).getTop());
    }

    @Test
    public void followATeacher() throws Exception {
        TeacherDetailsShell details = firstTeacher();
        View follow = details.findViewById(R.id.rightImg);
        assertEquals("+关注", CoreStartApp.text(details.getWindow().getDecorView(), R.id.rightImg));
        CoreStartApp.tap(follow);
        // The label changes only after the server confirms, so it is polled.
        server.waitFor("the follow", () -> "-已关注".equals(CoreStartApp.text(details.getWindow().getDecorView(), R.id.rightImg)));
        // The follow must also be stored as a tutorfocus row under the key 1001/n601.
        assertNotNull(server.state().find("tutorfocus", "key", "1001/n601"));
    }

    @Test
    public void callATeacherThroughTheImService() throws Exception {
        TeacherDetailsShell details = firstTeacher();
        CoreStartApp.tap(details.findViewById(R.id.shout_btn));
        Intent call = CoreStartApp.nextStarted(server, details);
        assertEquals(MeetingActivity.class.getName(), call.getComponent().getClassName());
        // The call is addressed to the IM account tea601 through the intent extra.
        assertEquals("tea601", call.getStringExtra(MeetingActivity.EXTRA_ACCOUNT));
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, call).setup().get();
        // The meeting screen's state line names the teacher being called.
        assertEquals("正在呼叫孙老师…", CoreStartApp.text(meeting.getWindow().getDecorView(), R.id.state));
    }
}
