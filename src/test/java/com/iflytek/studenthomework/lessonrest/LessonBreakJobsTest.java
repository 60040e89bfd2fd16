package com.iflytek.studenthomework.lessonrest;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Issue 10: the lesson break ("ability training"): open a lesson; an empty comment is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w720dp-h1280dp")
public class LessonBreakJobsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The lesson break list, opened as the main menu does after its count check (2 breaks left today). */
    private LessonRestDetailActivity openFirstLesson() throws Exception {
        StudyCenterApp.signIn(server);
        RuntimeEnvironment.getApplication().getSharedPreferences(LessonRestActivity.LESSON_REST_COUNT, Context.MODE_PRIVATE)
                .edit().putString(LessonRestActivity.COUNT, "2").commit();
        LessonRestActivity list = Robolectric.buildActivity(LessonRestActivity.class).setup().get();
        StudyCenterApp.layout(list);
        ListView lessons = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
        server.waitFor("the lessons", () -> StudyCenterApp.rows(lessons) == 2);
        StudyCenterApp.layout(list);
        CoreStartApp.tap(StudyCenterApp.shownRow(lessons, 0).findViewById(R.id.ll_com));
        return StudyCenterApp.next(server, list, LessonRestDetailActivity.class);
    }

    @Test
    public void openALesson() throws Exception {
        LessonRestDetailActivity lesson = openFirstLesson();
        server.waitFor("the lesson", () -> "眼保健操的正确做法".equals(CoreStartApp.text(lesson.getWindow().getDecorView(), R.id.tv_title)));
        assertEquals(1, server.state().where("restviews", "id", "r1").size());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        LessonRestDetailActivity lesson = openFirstLesson();
        ((EditText) lesson.findViewById(R.id.edit)).setText("");
        CoreStartApp.tap(lesson.findViewById(R.id.send));
        assertEquals("请输入评论内容", StudyCenterApp.toast());
        assertTrue(server.state().where("restcomments", "userId", "1001").isEmpty());
    }
}
