package com.iflytek.studenthomework.Grammar;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.dialogs.WishlevelDialog;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studycenter.StudyCenterApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/**
 * A study plan's courseware, opened from the study-plans tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanJobsTest {
    /**
     * JUnit makes a new test instance, and so a new rule, for each test method.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * Null until classPlans runs, so only tests that call it first may read it.
     */
    private FragmentActivity main;

    /** The study-plans tab's class coursewares, loaded. */
    private ListView classPlans() throws Exception {
        GrammarHomePage plans = StudyCenterApp.show(server, new GrammarHomePage());
        main = plans.getActivity();
        GrammarListFragment classPlans = StudyCenterApp.child(server, plans, GrammarListFragment.class);
        ListView list = ((PullToRefreshListView) classPlans.getView().findViewById(R.id.material_list)).getRefreshableView();
        // Waiting on the row count keeps the tests from tapping before the server's reply fills
        // the adapter.
        server.waitFor("the class coursewares", () -> CoreStartApp.rows(list) == 3);
        return list;
    }

    @Test
    public void openAStudyPlansVideoCoursewareAndMarkItLearned() throws Exception {
        ListView list = classPlans();
        // Header views take the first list positions, so getHeaderViewsCount() is the first
        // courseware row and adding 2 gives the third.
        CoreStartApp.tapRow(list, list.getHeaderViewsCount());
        Intent open = CoreStartApp.nextStarted(server, main);
        assertEquals(CoursewareMp4DisplayActivity.class.getName(), open.getComponent().getClassName());
        // The player reads the video's length from the file: a 2 min 5 s video.
        String url = open.getStringExtra("extra_mp4_url");
        assertEquals(server.baseUrl() + "studycenter/files/equation.mp4", url);
        // 125000 ms with a zero preparation delay is registered before the activity is built, so
        // the shadow player knows this source when it is handed the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(125000, 0));
        CoursewareMp4DisplayActivity video = Robolectric.buildActivity(CoursewareMp4DisplayActivity.class, open).setup().get();
        assertEquals("一次函数讲解视频", CoreStartApp.text(video.getWindow().getDecorView(), R.id.center_title));
        // 125 s reads as 02:05 in two-digit minutes and seconds.
        server.waitFor("the video's length", () -> "02:05".equals(
                CoreStartApp.text(video.getWindow().getDecorView(), R.id.total_time)));
        CoreStartApp.tap(video.findViewById(R.id.learnstate));
        server.waitFor("the learned mark", () -> "已学完，离学霸又进一步".equals(
                CoreStartApp.text(video.getWindow().getDecorView(), R.id.learnstate)));
        // Exactly one record, so a single tap must store one learned mark and no duplicate.
        assertEquals(1, server.state().where("docops", "dynamicid", "dyn1").size());
    }

    @Test
    public void aClassDocumentOpensOnItsFirstPage() throws Exception {
        ListView list = classPlans();
        CoreStartApp.tapRow(list, list.getHeaderViewsCount() + 2);
        PhotoItemShell pages = CoreStartApp.next(server, main, PhotoItemShell.class);
        // Index 0 of the pager is the document's first page.
        assertEquals(0, CoreStartApp.find(pages.getWindow().getDecorView(), ViewPager.class).getCurrentItem());
        ArrayList<View> index = new ArrayList<>();
        // A view holding "1/3" shows the page counter at page 1 of 3.
        pages.getWindow().getDecorView().findViewsWithText(index, "1/3", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, index.size());
    }

    @Test
    public void twoLevelsReachedSinceTheLastVisitShowOneLevelUpDialog() throws Exception {
        server.state().find("experience", "userid", "1001").put("exp", 160); // level 4; level 2 was told
        StudyCenterApp.show(server, new GrammarHomePage());
        // The latest dialog being the level-up one only shows it was raised; the loop below checks
        // that no second one is still showing.
        server.waitFor("the level-up dialog", () -> ShadowDialog.getLatestDialog() instanceof WishlevelDialog);
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown += d instanceof WishlevelDialog && d.isShowing() ? 1 : 0;
        }
        assertEquals(1, shown);
    }
}
