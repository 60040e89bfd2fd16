package com.iflytek.studenthomework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.director.Director;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: drives the app from its launcher as a user would.
 */
public final class CoreStartApp {
	private static final List<ActivityController<?>> OPENED = new ArrayList<>();

	private CoreStartApp() {
	}

	/**
	 * A fresh install: the app's settings and signed-in user are static and would otherwise carry over from earlier
	 * tests of the same sandbox. Points the app at the stand-in server again.
	 */
	public static void freshInstall() throws Exception {
		NetworkUtils.onInitContext(RuntimeEnvironment.getApplication());
		Field cache = IniUtils.class.getDeclaredField("sPreferencesMap");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
		Field current = IniUtils.class.getDeclaredField("sCurrentName");
		current.setAccessible(true);
		current.set(null, null);
		Director.s_Diector = null;
		StandInServerRule.pointAppAtServer();
	}

	public static StudentShell launch() {
		return start(StudentShell.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Closes the screens a test opened, so that they neither draw nor receive events in later tests. */
	public static void closeAll() {
		for (int i = OPENED.size() - 1; i >= 0; i--) {
			try {
				// one an earlier test left open is gone already (StandInServerRule closes it after that test)
				if (!OPENED.get(i).get().isDestroyed()) {
					OPENED.get(i).pause().stop().destroy();
				}
			} catch (RuntimeException ignored) {
				// a screen that already went away
			}
		}
		OPENED.clear();
	}

	/** Marks the intro pages of this version as seen, as after a first start. */
	public static void introsSeen() {
		IniUtils.putInt("showintros", AppInfoUtils.getVersionCode());
	}

	public static void waitForForm(StandInServerRule server, StudentShell shell) {
		server.waitFor("the login form", () -> shell.findViewById(R.id.login_root_view).getVisibility() == View.VISIBLE);
	}

	/** Clicks the view under root that shows the text (a row of a dialog, for example). */
	public static boolean clickText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root.performClick();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (clickText(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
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
		OPENED.add(controller);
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
