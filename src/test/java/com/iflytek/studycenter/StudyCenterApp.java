package com.iflytek.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.studenthomework.director.Director;

import org.json.JSONObject;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the study centre, tutoring, contact and community screens as the signed-in student 张三 reaches them.
 */
public final class StudyCenterApp {
    private StudyCenterApp() {
    }

    /**
     * Signs the seeded student 张三 in as the login does: the current user from the server's account, and the user's
     * own database (Director.initDB).
     */
    public static void signIn(StandInServerRule server) {
        Director.getInstance().clear();
        JSONObject student = server.state().find("students", "id", "1001");
        UserInfo user = new UserInfo();
        user.setUserId(student.optString("id"));
        user.setUserName(student.optString("username"));
        user.setNickName(student.optString("displayname"));
        user.setSchoolId(student.optString("schoolid"));
        user.setSchoolName(student.optString("schoolname"));
        user.setClassId(student.optString("classid"));
        user.setClassName(student.optString("classname"));
        user.setStudySection(student.optString("studysection"));
        user.setAvator(student.optString("avator"));
        user.setIsreg(student.optInt("isreg"));
        user.setToken("");
        user.setAccid(student.optString("accid"));
        GlobalVariables.setCurrentUserInfo(user);
        Director.getInstance().initDB();
    }

    /** Signs 张三 in and shows the fragment as a tab of the main screen shows it. */
    public static <T extends Fragment> T show(StandInServerRule server, T fragment) {
        signIn(server);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        layout(host);
        return fragment;
    }

    /** The first child fragment of that type (pager pages, hosted lists). */
    public static <T extends Fragment> T child(StandInServerRule server, Fragment parent, Class<T> type) {
        return fragment(server, parent.getChildFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(StandInServerRule server, java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Lays the screen out at phone size, so that lists and pagers create their rows and pages. */
    public static void layout(Activity activity) {
        layout(activity.getWindow().getDecorView());
    }

    public static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen run its animations (a pager's scroll) for that long, drawing its frames as a device does. */
    public static void frames(View root, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            layout(root);
            root.draw(canvas);
        }
    }

    /** Waits until the activity starts a screen of that class and opens it. */
    public static <T extends Activity> T next(StandInServerRule server, Activity from, Class<T> screen) {
        Intent intent = started(server, from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T next = Robolectric.buildActivity(screen, intent).setup().get();
        layout(next);
        return next;
    }

    /** Waits until the activity starts another screen and returns the intent. */
    public static Intent started(StandInServerRule server, Activity from) {
        Intent[] next = new Intent[1];
        server.waitFor("the next screen", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The data rows of a list (pull-to-refresh headers aside). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's data row at that index as the screen shows it (scrolled into sight), laid out at 720x1280. */
    public static View shownRow(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        layout(list.getRootView());
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            layout(list.getRootView());
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + index + " is not shown", row);
        return row;
    }

    /** Taps the list's data row at that index as a user can: the row must be shown on the screen with a size. */
    public static void tapRow(ListView list, int index) {
        View row = shownRow(list, index);
        Rect seen = new Rect();
        assertTrue("row " + index + " is not shown", row.isShown() && row.getHeight() > 0
                && row.getGlobalVisibleRect(seen) && !seen.isEmpty());
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    public static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Waits until the latest toast says that. */
    public static void waitForToast(StandInServerRule server, String text) {
        server.waitFor("the toast " + text, () -> text.equals(toast()));
    }

    /** A row's view of an adapter view, bound, for reading what it shows. */
    public static View row(AdapterView<?> list, int position, ViewGroup parent) {
        return list.getAdapter().getView(position, null, parent);
    }
}
