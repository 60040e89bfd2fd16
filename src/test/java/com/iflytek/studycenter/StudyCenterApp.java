package com.iflytek.studycenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.director.Director;

import org.json.JSONObject;

import java.time.Duration;

import org.robolectric.Robolectric;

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
        CoreStartApp.layout(host);
        return fragment;
    }

    /** The first child fragment of that type (pager pages, hosted lists). */
    public static <T extends Fragment> T child(StandInServerRule server, Fragment parent, Class<T> type) {
        return fragment(server, parent.getChildFragmentManager().getFragments(), type);
    }

    /** After a tap on a pager's tab: lets the pager scroll there and gives the screen's page of that type. */
    public static <T extends Fragment> T page(StandInServerRule server, FragmentActivity screen, Class<T> type) {
        frames(screen.getWindow().getDecorView(), 1000);
        return fragment(server, screen.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T fragment(StandInServerRule server, java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    /** Lets the screen run its animations (a pager's scroll) for that long, drawing its frames as a device does. */
    public static void frames(View root, long millis) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        for (long t = 0; t < millis; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            CoreStartApp.layout(root);
            root.draw(canvas);
        }
    }
}
