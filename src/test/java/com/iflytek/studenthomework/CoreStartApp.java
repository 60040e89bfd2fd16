package com.iflytek.studenthomework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.standin.StandInServerRule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: drives the app from its launcher as a user would.
 */
public final class CoreStartApp {
	private CoreStartApp() {
	}

	public static StudentShell launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(StudentShell.class, intent).setup().get();
	}

	/** Marks the intro pages of this version as seen, as after a first start. */
	public static void introsSeen() {
		IniUtils.putInt("showintros", AppInfoUtils.getVersionCode());
	}

	public static void waitForForm(StandInServerRule server, StudentShell shell) {
		server.waitFor("the login form", () -> shell.findViewById(R.id.login_root_view).getVisibility() == View.VISIBLE);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Waits until the activity starts another screen and returns that intent. */
	public static Intent nextStarted(StandInServerRule server, Activity activity) {
		Intent[] next = new Intent[1];
		server.waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		return controller.setup().get();
	}

	/** Logs in through the login form and opens the main screen it starts. */
	public static Activity logIn(StandInServerRule server, String user, String password) throws Exception {
		introsSeen();
		StudentShell shell = launch();
		waitForForm(server, shell);
		type(shell, R.id.et_TelNum, user);
		type(shell, R.id.et_PwdNum, password);
		shell.findViewById(R.id.login_in).performClick();
		Intent main = nextStarted(server, shell);
		return start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
	}
}
