/*
 * Drives the study centre's micro-lecture screens through their UI under Robolectric, with
 * StandInServerRule answering the app's requests and holding the server's tables. Each test signs
 * the seeded student in through StudyCenterApp.show, then taps and types as a user would. It polls
 * with server.waitFor until the replies have filled the lists or texts, and picks up each started
 * screen with CoreStartApp.next or nextStarted. Results are checked both on screen and in
 * server.state() tables such as mcvops, mcvcomments, lectureorders and mcvdownloads. The private
 * helpers build on each other: details runs classLectures, topic runs openCentre and downloads
 * runs mine, which needs home and main set beforehand.
 */
package com.iflytek.studycenter;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.courseware.WebviewForCourseware;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.commonlibrary.studycenter.McvThemeListFragment;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studycenter.entity.StudentMicroLectureEntity;
import com.iflytek.studycenter.fragment.McvThemeEvaluateFragment;
import com.iflytek.studycenter.fragment.McvThemeIntroduceFragmentEx;
import com.iflytek.studycenter.mycenter.DownLoadMcvFragment;
import com.iflytek.studycenter.mycenter.McvDetailsActivity;
import com.iflytek.studycenter.mycenter.MineFragmentShell;
import com.iflytek.studycenter.mycenter.PurchasedMcvListFragment;
import com.iflytek.videoplayer.VideoPlayerActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.iflytek.studenthomework.CoreStartApp.layout;
import static com.iflytek.studenthomework.CoreStartApp.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The micro-lecture jobs (study centre tab): filter and search, open and play, comment, buy, download.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyCenterJobsTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own rule
     * object from this initializer.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * The host activity of the study centre fragment, set by classLectures, openCentre or the test
     * itself; it is the screen that next() watches for started activities.
     */
    private FragmentActivity main;
    /**
     * Read by mine(); classLectures and aBoughtTopicTakesACommentFromItsEvaluateTab set it, but
     * openCentre keeps its fragment in a local and leaves this field as it was.
     */
    private StudyCenterHomeFragment home;

    /** The class micro-lectures page of the study centre tab, loaded. */
    private MicroLecturesFragment classLectures() throws Exception {
        // Every call signs in again and shows a fresh fragment on a fresh host activity, so a
        // helper that calls this discards any screen shown before.
        StudyCenterHomeFragment home = StudyCenterApp.show(server, new StudyCenterHomeFragment());
        this.home = home;
        main = home.getActivity();
        // child returns the first MicroLecturesFragment that already has a view, which is the
        // class page shown first in the pager.
        MicroLecturesFragment lectures = StudyCenterApp.child(server, home, MicroLecturesFragment.class);
        ListView list = list(lectures.getView(), R.id.refreshListView);
        // Polls until the reply has given three rows, the seeded class lectures; details() and the
        // tests then index rows 0 to 2 of this list.
        server.waitFor("the class lectures", () -> rows(list) == 3);
        return lectures;
    }

    /**
     * The id names a PullToRefreshListView wrapper; rows, headers and taps all go to the ListView
     * inside it.
     */
    private static ListView list(View root, int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private static String title(ListView list, int row) {
        // Adapter positions count the header views first, so data row 0 sits at
        // getHeaderViewsCount().
        return ((StudentMicroLectureEntity) list.getItemAtPosition(list.getHeaderViewsCount() + row)).getTitle();
    }

    /** The detail screen of the class lecture at that row. */
    private McvDetailsActivity details(int row) throws Exception {
        MicroLecturesFragment lectures = classLectures();
        ListView list = list(lectures.getView(), R.id.refreshListView);
        // The same header offset as in title, so row 2 taps the third lecture.
        CoreStartApp.tapRow(list, list.getHeaderViewsCount() + row);
        McvDetailsActivity details = CoreStartApp.next(server, main, McvDetailsActivity.class);
        ListView comments = list(details.getWindow().getDecorView(), R.id.commentList);
        // Waits until at least one comment row exists, so callers can read the first comment
        // without racing the reply.
        server.waitFor("the comments", () -> comments.getAdapter() != null && rows(comments) > 0);
        return details;
    }

    @Test
    public void theTabsShowTheirLabelsAndMineOpens() throws Exception {
        classLectures();
        View root = home.getView();
        assertEquals("班级微课", CoreStartApp.text(root, R.id.headtab1));
        assertEquals("我的微课", CoreStartApp.text(root, R.id.headtab2));
        assertEquals("学习中心", CoreStartApp.text(root, R.id.headtab3));
        assertEquals("我的", CoreStartApp.text(root, R.id.rightImg));
        MineFragmentShell mine = mine();
        // The collect tab is the one selected when the screen opens, before any tap.
        assertTrue(mine.findViewById(R.id.tab_collect).isSelected());
        CoreStartApp.clickText(mine.getWindow().getDecorView(), "已购");
        assertTrue(mine.findViewById(R.id.tab_bought).isSelected());
        // page lets the pager scroll for 1000 ms of drawn frames, then returns the
        // PurchasedMcvListFragment that has a view.
        View bought = StudyCenterApp.page(server, mine, PurchasedMcvListFragment.class).getView();
        // The seeded student has no bought lectures, so the empty view appears once the list's
        // reply is in.
        server.waitFor("the empty bought list", () -> bought.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        CoreStartApp.assertShown(bought.findViewById(R.id.nonedata));
        assertEquals("暂无数据", CoreStartApp.text(bought, R.id.nonedata));
    }

    /** Opens the centre's platform lecture in the given slot, once the lectures have come. */
    private StudyCenterMcvThemeShellEx topic(int slotId) throws Exception {
        StudyCenterCenterFragment center = openCentre();
        // The activity is laid out on each poll so that changes made by the reply are applied
        // before the slot is read; the slot can be null until the centre's lists are inflated.
        server.waitFor("the platform lectures", () -> {
            layout(main);
            View slot = center.getView().findViewById(slotId);
            return slot != null && slot.getVisibility() == View.VISIBLE;
        });
        CoreStartApp.tap(center.getView().findViewById(slotId));
        // Tapping the slot starts the topic screen, which next picks up from main.
        return CoreStartApp.next(server, main, StudyCenterMcvThemeShellEx.class);
    }

    /** The 学习中心 page, turned to from the study centre's tab as the user does. */
    private StudyCenterCenterFragment openCentre() throws Exception {
        StudyCenterHomeFragment home = StudyCenterApp.show(server, new StudyCenterHomeFragment());
        main = home.getActivity();
        // the 学习中心 tab shows once the area constraint's reply allows it
        server.waitFor("the centre's tab", () -> home.getView().findViewById(R.id.headtab3).getVisibility() == View.VISIBLE);
        // The tap alone starts the pager's scroll; the frames after it let the scroll finish so
        // the centre page has a view.
        CoreStartApp.tap(home.getView().findViewById(R.id.headtab3));
        StudyCenterApp.frames(main.getWindow().getDecorView(), 1000); // the pager scrolls to the page
        // Looks the page up among home's child fragments, since the pager pages are children of
        // the study centre fragment.
        return StudyCenterApp.child(server, home, StudyCenterCenterFragment.class);
    }

    /** The homepage's 学习 tab (self-registered users and visitors) opens the fragment in tourist mode. */
    @Test
    public void theTouristStudyTabShowsTheCentre() throws Exception {
        StudyCenterHomeFragment tourist = new StudyCenterHomeFragment();
        android.os.Bundle args = new android.os.Bundle();
        // The fragment reads this argument key; true opens it as the homepage's tourist tab.
        args.putBoolean("isfromtourist", true);
        tourist.setArguments(args);
        StudyCenterApp.show(server, tourist);
        // hidden until the area constraint's reply, which allows it
        server.waitFor("the centre's lists", () -> {
            layout(tourist.getActivity());
            View center = tourist.getView().findViewById(R.id.mcv_button);
            // isShown rather than getVisibility, because isShown also needs every ancestor to be
            // visible, which is the case only once the whole centre is displayed.
            return center != null && center.isShown();
        });
    }

    @Test
    public void theFilterScreenShowsItsTitlesAndTheChosenPhase() throws Exception {
        View center = openCentre().getView();
        // Waits only for the button to exist; the tap below goes through CoreStartApp.tap.
        server.waitFor("the centre's lists", () -> {
            layout(main);
            return center.findViewById(R.id.mcv_button) != null;
        });
        CoreStartApp.tap(center.findViewById(R.id.mcv_button));
        StudyCenterLectureListShell lectures = CoreStartApp.next(server, main, StudyCenterLectureListShell.class);
        CoreStartApp.tap(lectures.findViewById(R.id.filter));
        StudyCenterFilterShell filter = CoreStartApp.next(server, lectures, StudyCenterFilterShell.class);
        int[] cancel = at(filter, R.id.leftText), title = at(filter, R.id.title), ok = at(filter, R.id.rightText);
        assertTrue(cancel[1] == title[1] && title[1] == ok[1]); // one title bar: 取消 | 筛选 | 确定
        // An equal y and rising x put the three controls in one row, in that left-to-right order.
        assertTrue(cancel[0] < title[0] && title[0] < ok[0]);
        CoreStartApp.assertShown(filter.findViewById(R.id.phase_title));
        assertEquals("阶段", CoreStartApp.text(filter, R.id.phase_title));
        GridView phases = (GridView) filter.findViewById(R.id.phase_grid);
        // Row 1 is the seeded student's phase, 初中, and row 0 is another phase, so the two colour
        // checks compare a chosen cell with an unchosen one.
        TextView chosen = (TextView) CoreStartApp.shownRow(phases, 1).findViewById(R.id.text);
        TextView other = (TextView) CoreStartApp.shownRow(phases, 0).findViewById(R.id.text);
        assertEquals("初中", chosen.getText().toString()); // 张三's phase
        assertNotEquals(other.getCurrentTextColor(), chosen.getCurrentTextColor());
        // getCurrent picks the drawable of the background for the view's present state before its
        // GradientDrawable colour is read, so the checks compare the state each cell is actually
        // drawn in.
        assertNotEquals(((GradientDrawable) other.getBackground().getCurrent()).getColor().getDefaultColor(),
                ((GradientDrawable) chosen.getBackground().getCurrent()).getColor().getDefaultColor());
    }

    /** Where that control lies on the screen, once shown. */
    private static int[] at(FragmentActivity screen, int id) {
        int[] at = new int[2];
        // Asserts the view is shown first, so a hidden control fails here instead of giving a
        // location that means nothing.
        CoreStartApp.assertShown(screen.findViewById(id));
        screen.findViewById(id).getLocationOnScreen(at);
        return at;
    }

    @Test
    public void aCoursewareLectureSentToMePlaysItsPageFromTheFileServer() throws Exception {
        classLectures();
        // headtab2 turns the pager to the lectures sent to the student.
        CoreStartApp.tap(home.getView().findViewById(R.id.headtab2));
        StudyCenterApp.frames(main.getWindow().getDecorView(), 1000); // the pager scrolls to the page
        ListView mine = null;
        // Keeps the last child fragment whose microLecturesType argument is altMineMicro; any
        // other child keeps the previous value, so mine stays null if none matches.
        for (android.support.v4.app.Fragment f : home.getChildFragmentManager().getFragments()) {
            mine = f.getArguments() != null && f.getArguments().getSerializable("microLecturesType")
                    == MicroLecturesFragment.MicroLecturesType.altMineMicro ? list(f.getView(), R.id.refreshListView) : mine;
        }
        // Copied into an effectively final local so the lambda below can read it.
        ListView sent = mine;
        server.waitFor("the lectures sent to me", () -> rows(sent) == 1);
        CoreStartApp.tapRow(sent, sent.getHeaderViewsCount());
        McvDetailsActivity details = CoreStartApp.next(server, main, McvDetailsActivity.class);
        // the list shows its head once the comments' reply has given it its adapter
        ListView comments = list(details.getWindow().getDecorView(), R.id.commentList);
        server.waitFor("the comments", () -> comments.getAdapter() != null);
        CoreStartApp.tap(details.findViewById(R.id.mcvitem_details_headPic));

        // nextStarted gives the intent the details screen sent; the package manager resolves it to
        // the handling activity's class name so that it can be started directly.
        Intent play = CoreStartApp.nextStarted(server, details);
        play.setClassName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(play, 0).activityInfo.name);
        WebviewForCourseware player = CoreStartApp.start(WebviewForCourseware.class, play);
        String page = shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl();
        // The courseware page is served by the rule under oss/; opening its URL and reading it
        // checks that the page really holds the lesson's title.
        assertEquals(server.baseUrl() + "oss/studycenter/triangle/index.html", page);
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(readAll(in), StandardCharsets.UTF_8).contains("三角形内角和"));
        }

        // downloaded, its row in 我的 → 下载 shows the thumbnail.jpg of its zip
        CoreStartApp.tap(details.findViewById(R.id.mcv_download));
        server.waitFor("the download", () -> "已下载".equals(CoreStartApp.text(details.getWindow().getDecorView(), R.id.mcv_download)));
        details.finish();
        // downloads() goes through mine(), which reads the home set by classLectures above.
        ListView downloads = (ListView) downloads().getView().findViewById(R.id.download_lv);
        ImageView thumbnail = (ImageView) CoreStartApp.shownRow(downloads, 0).findViewById(R.id.thumbnail);
        // Polls until the row's ImageView has been given a drawable.
        server.waitFor("the courseware's thumbnail", () -> thumbnail.getDrawable() != null);
    }

    /**
     * Copies the stream in 4096-byte chunks until read no longer returns a positive count, then
     * returns all the bytes read.
     */
    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void searchAndFilterTheClassLectures() throws Exception {
        MicroLecturesFragment lectures = classLectures();
        View root = lectures.getView();
        ListView list = list(root, R.id.refreshListView);
        // Unfiltered, the list starts with 一般现在时, which the subject filter at the end brings back.
        assertEquals("一般现在时", title(list, 0));

        CoreStartApp.tap(root.findViewById(R.id.open_search));
        EditText search = (EditText) root.findViewById(R.id.et_search);
        search.setText("方程");
        // The query is sent by the keyboard's search action on the text field, not by a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        server.waitFor("the search result", () -> rows(list) == 1);
        assertEquals("一元一次方程", title(list, 0));

        CoreStartApp.tap(root.findViewById(R.id.cancel_search));
        // Cancelling the search reloads the three seeded lectures.
        server.waitFor("the whole list again", () -> rows(list) == 3);
        CoreStartApp.tap(root.findViewById(R.id.search_container));
        // The subject chooser opens as a PopupWindow, which is found through the application's
        // shadow rather than the activity.
        server.waitFor("the subjects", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's content is not laid out with the activity, so it is laid out by hand here
        // and again once the rows arrive, before clickText looks for 英语.
        layout(popup);
        RecyclerView rows = ((EasyRecyclerView) popup.findViewById(R.id.recycler_view)).getRecyclerView();
        // Three subjects come back in the reply.
        server.waitFor("the subjects' rows", () -> rows.getAdapter().getItemCount() == 3);
        layout(popup);
        CoreStartApp.clickText(popup, "英语");
        // Filtering by 英语 leaves one lecture, 一般现在时, which was row 0 of the whole list.
        server.waitFor("the English lectures", () -> rows(list) == 1);
        assertEquals("一般现在时", title(list, 0));
    }

    @Test
    public void collectALecture() throws Exception {
        McvDetailsActivity details = details(0);
        View icon = details.findViewById(R.id.collect_icon);
        CoreStartApp.tap(details.findViewById(R.id.collect_liner));
        server.waitFor("the collected state", () -> "1".equals(CoreStartApp.text(details, R.id.collect_text)));
        // Besides the on-screen count, the server's mcvops table must hold an operation of type 4
        // from user 1001.
        assertTrue(server.state().where("mcvops", "userid", "1001").stream().anyMatch(op -> op.optInt("type") == 4));
        // the icon turned to 已收藏, a word wider than the square the plain shapes had
        layout(details);
        // The width-by-height string is the failure message, so a failure shows the icon's actual
        // size.
        assertTrue(icon.getWidth() + "x" + icon.getHeight(), icon.getWidth() > 2 * icon.getHeight());
    }

    @Test
    public void openALectureAndPlayIt() throws Exception {
        McvDetailsActivity details = details(2);
        // Row 2 of the class list is 分数的加法.
        assertEquals("分数的加法", CoreStartApp.text(details.getWindow().getDecorView(), R.id.center_title));
        ListView comments = list(details.getWindow().getDecorView(), R.id.commentList);
        // The first comment row after the headers holds a receiver_content group whose first child
        // shows the teacher's reply.
        ViewGroup reply = (ViewGroup) ((ViewGroup) CoreStartApp.shownRow(comments, comments.getHeaderViewsCount())
                .findViewById(R.id.receiver_content)).getChildAt(0);
        assertEquals("李老师回复李四:记得做课后练习", CoreStartApp.shownText(reply));

        CoreStartApp.tap(details.findViewById(R.id.mcvitem_details_headPic));
        Intent play = CoreStartApp.nextStarted(server, details);
        // The play intent carries the video's URL on the rule's server as its data, and the
        // package manager must resolve it to VideoPlayerActivity.
        assertEquals(server.baseUrl() + "studycenter/files/fraction.mp4", play.getDataString());
        ResolveInfo player = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(play, 0);
        assertEquals(VideoPlayerActivity.class.getName(), player.activityInfo.name);

        // The test builds the player itself from the same intent, pointed at the class, and checks
        // that the VideoView got that path and was started.
        play.setClassName(RuntimeEnvironment.getApplication(), VideoPlayerActivity.class.getName());
        VideoPlayerActivity screen = Robolectric.buildActivity(VideoPlayerActivity.class, play).setup().get();
        ShadowVideoView video = shadowOf((VideoView) screen.findViewById(R.id.video));
        assertEquals(play.getDataString(), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void commentOnALectureWithATag() throws Exception {
        McvDetailsActivity details = details(2);
        RecyclerView tags = (RecyclerView) details.findViewById(R.id.recycler_view);
        // The four comment tags arrive with a reply, so the list is laid out only after they are
        // there and before clickText looks for 一听就懂.
        server.waitFor("the comment tags", () -> tags.getAdapter() != null && tags.getAdapter().getItemCount() == 4);
        layout(details);
        CoreStartApp.clickText(tags, "一听就懂");

        CoreStartApp.waitForToast(server, "评论成功");
        // The tag's text is stored as the comment of user 1001 in mcvcomments.
        JSONObject stored = server.state().find("mcvcomments", "userid", "1001");
        assertEquals("一听就懂", stored.optString("comment"));
        ListView comments = list(details.getWindow().getDecorView(), R.id.commentList);
        // The comment list grows to two rows with the new comment.
        server.waitFor("the new comment in the list", () -> rows(comments) == 2);
    }

    @Test
    public void buyingALessonLeavesItUnpaid() throws Exception {
        StudyCenterMcvThemeShellEx topic = topic(R.id.mcv_layout2);

        McvThemeListFragment lessons = null;
        // Keeps the last McvThemeListFragment among the topic's fragments; lessons stays null if
        // none is hosted.
        for (android.support.v4.app.Fragment f : topic.getSupportFragmentManager().getFragments()) {
            lessons = f instanceof McvThemeListFragment ? (McvThemeListFragment) f : lessons;
        }
        ListView list = (ListView) lessons.getView().findViewById(R.id.listview);
        server.waitFor("the topic's lessons", () -> rows(list) == 2);
        // Taps the second lesson, which starts the pay screen; nextStarted then gives its intent.
        CoreStartApp.tapRow(list, list.getHeaderViewsCount() + 1);
        Intent buy = CoreStartApp.nextStarted(server, topic);
        // The pay screen is built by hand from that intent, so the test holds it and can read its
        // result after it finishes.
        StudyCenterMcvPayShell pay = Robolectric.buildActivity(StudyCenterMcvPayShell.class, buy).setup().get();
        CoreStartApp.tap(pay.findViewById(R.id.alipay_rl));
        // With alipay_rl chosen, the pay button runs the payment; the wait below ends when the pay
        // screen finishes itself.
        CoreStartApp.tap(pay.findViewById(R.id.mcv_pay_btn));
        server.waitFor("the payment's end", pay::isFinishing);

        // The pay screen's result code and data are handed to the topic screen as its activity
        // result, because the test started the pay screen itself.
        shadowOf(topic).receiveResult(buy, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        CoreStartApp.waitForToast(server, "支付未完成，微课未购买");
        // One order for lesson S9022 exists, from user 1001, with status 0, the unpaid state that
        // matches the toast.
        List<JSONObject> orders = server.state().where("lectureorders", "lecLessonId", "S9022");
        assertEquals(1, orders.size());
        assertEquals(0, orders.get(0).optInt("status"));
        assertEquals("1001", orders.get(0).optString("userId"));
    }

    /** A topic's 老师详情 shows the teacher's own record (王明's intro), as 名师's does. */
    @Test
    public void aTopicsTeacherDetailsShowTheTeachersOwnIntro() throws Exception {
        StudyCenterMcvThemeShellEx topic = topic(R.id.mcv_layout1);
        CoreStartApp.clickText(topic.getWindow().getDecorView(), "课程介绍");
        McvThemeIntroduceFragmentEx page = StudyCenterApp.page(server, topic, McvThemeIntroduceFragmentEx.class);
        // the page looks the teacher's record up when it opens
        server.waitFor("the teacher's record", () -> ((TeacherModel) ReflectionHelpers.getField(page, "teacher")).getIntro() != null);
        CoreStartApp.tap(page.getView().findViewById(R.id.teacher_layout));
        StudyCenterTeacherDetailShell teacher = CoreStartApp.next(server, topic, StudyCenterTeacherDetailShell.class);
        layout(teacher);
        // The intro shown is the teacher record's own text, the one the wait above found on the
        // page.
        assertEquals("十五年初中数学教学经验，擅长几何。", CoreStartApp.text(teacher, R.id.intro));
    }

    @Test
    public void aBoughtTopicTakesACommentFromItsEvaluateTab() throws Exception {
        // An order with status 1, against the 0 an unfinished payment leaves, inserted before any
        // screen opens, so lecture L902 appears in the bought list.
        server.state().insert("lectureorders", new JSONObject().put("userId", "1001").put("lectureId", "L902")
                .put("lecLessonId", "").put("status", 1));
        // Both fields are set here because mine() taps home's header and picks the next screen up
        // from main.
        home = StudyCenterApp.show(server, new StudyCenterHomeFragment());
        main = home.getActivity();
        MineFragmentShell mine = mine();
        CoreStartApp.clickText(mine.getWindow().getDecorView(), "已购");
        View bought = StudyCenterApp.page(server, mine, PurchasedMcvListFragment.class).getView();
        ListView list = list(bought, R.id.material_list);
        server.waitFor("the bought topic", () -> rows(list) == 1);
        CoreStartApp.tapRow(list, list.getHeaderViewsCount());
        StudyCenterMcvThemeShellEx topic = CoreStartApp.next(server, mine, StudyCenterMcvThemeShellEx.class);

        CoreStartApp.clickText(topic.getWindow().getDecorView(), "课程评价");
        View evaluate = StudyCenterApp.page(server, topic, McvThemeEvaluateFragment.class).getView();
        // The parent test picks the evaluate page's own rating bar rather than one inside a
        // comment row.
        RatingBar stars = CoreStartApp.find(evaluate, RatingBar.class, bar -> bar.getParent() == evaluate); // not a row's
        CoreStartApp.assertShown(stars);
        assertTrue(stars.getNumStars() == 5 && stars.getWidth() < 720); // five stars, not a screen-wide row of them
        assertEquals("写评价", CoreStartApp.text(evaluate, R.id.praise_button));
        CoreStartApp.tap(evaluate.findViewById(R.id.praise_button));
        // The test ends once the comment screen has been started from the topic.
        CoreStartApp.next(server, topic, StudyCenterCommentShell.class);
    }

    @Test
    public void downloadAFreeLectureAndFindItInTheDownloads() throws Exception {
        McvDetailsActivity details = details(2);
        CoreStartApp.tap(details.findViewById(R.id.mcv_download));
        server.waitFor("the download", () -> "已下载".equals(CoreStartApp.text(details.getWindow().getDecorView(), R.id.mcv_download)));
        // The server must also have recorded exactly one download for user 1001 in mcvdownloads.
        server.waitFor("the download on the server", () -> server.state().where("mcvdownloads", "userId", "1001").size() == 1);

        // The details screen is closed before 我的 is opened from home.
        details.finish();
        DownLoadMcvFragment downloads = downloads();
        ListView list = (ListView) downloads.getView().findViewById(R.id.download_lv);
        // The single download is listed, shown with its title, and the empty text stays hidden.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("分数的加法", CoreStartApp.text(CoreStartApp.shownRow(list, 0), R.id.title));
        assertFalse(downloads.getView().findViewById(R.id.nonedata).isShown());
    }

    /** 我的, opened from the study centre's header. */
    private MineFragmentShell mine() {
        // Reads the home and main fields, so the caller must have set both first.
        CoreStartApp.tap(home.getView().findViewById(R.id.rightImg));
        return CoreStartApp.next(server, main, MineFragmentShell.class);
    }

    /** 我的 → 下载. */
    private DownLoadMcvFragment downloads() throws Exception {
        MineFragmentShell mine = mine();
        // The tab tap turns the pager; page then scrolls it there and returns the download page.
        CoreStartApp.tap(mine.findViewById(R.id.tab_download));
        return StudyCenterApp.page(server, mine, DownLoadMcvFragment.class);
    }
}
