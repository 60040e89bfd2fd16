package com.iflytek.studenthomework.errorbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookMainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: opens the error book as the signed-in student and follows the screens it starts.
 */
final class ErrorBookApp {
    private ErrorBookApp() {
    }

    /** The error book home of the seeded student 1001. */
    static ErrorBookMainActivity home(StandInServerRule server) {
        JSONObject student = server.state().find("students", "id", "1001");
        UserInfo user = new UserInfo();
        user.setUserId(student.optString("id"));
        user.setNickName(student.optString("displayname"));
        user.setSchoolId(student.optString("schoolid"));
        user.setStudySection(student.optString("studysection"));
        GlobalVariables.setCurrentUserInfo(user);
        return Robolectric.buildActivity(ErrorBookMainActivity.class).setup().get();
    }

    /** Waits until the activity starts a screen of that class, and opens it. */
    static <T extends Activity> T next(StandInServerRule server, Activity from, Class<T> screen) {
        Intent[] next = new Intent[1];
        server.waitFor(screen.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Lays a view tree out at phone size, so that adapter views create their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Clicks the row of an adapter view whose item matches, as a tap on it would. */
    static void clickItem(AdapterView<?> list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        View row = adapter.getView(position, null, (ViewGroup) list);
        if (!row.performClick()) {
            list.performItemClick(row, position, adapter.getItemId(position));
        }
    }
}
