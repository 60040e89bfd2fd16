package com.iflytek.studenthomework.Grammar;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.R;
import com.iflytek.studycenter.StudyCenterApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Issue 10: a study plan's courseware, opened from the study-plans tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyPlanJobsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    @Test
    public void openAStudyPlansVideoCoursewareAndMarkItLearned() throws Exception {
        GrammarHomePage plans = StudyCenterApp.show(server, new GrammarHomePage());
        FragmentActivity main = plans.getActivity();
        GrammarListFragment classPlans = StudyCenterApp.child(server, plans, GrammarListFragment.class);
        ListView list = ((PullToRefreshListView) classPlans.getView().findViewById(R.id.material_list)).getRefreshableView();
        server.waitFor("the class coursewares", () -> StudyCenterApp.rows(list) == 2);

        StudyCenterApp.tapRow(list, 0);
        CoursewareMp4DisplayActivity video = StudyCenterApp.next(server, main, CoursewareMp4DisplayActivity.class);
        assertEquals("一次函数讲解视频", StudyCenterApp.text(video.getWindow().getDecorView(), R.id.center_title));
        video.findViewById(R.id.learnstate).performClick();
        server.waitFor("the learned mark", () -> "已学完，离学霸又进一步".equals(
                StudyCenterApp.text(video.getWindow().getDecorView(), R.id.learnstate)));
        assertEquals(1, server.state().where("docops", "dynamicid", "dyn1").size());
    }
}
