package com.iflytek.studenthomework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Predicate;
import java.util.function.BooleanSupplier;

import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.director.Director;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: drives the app from its launcher as a user would, and finds, reads and taps what its screens show.
 * The screens a test opens are closed after it by StandInServerRule.
 */
public final class CoreStartApp {
	private CoreStartApp() {
	}

	/**
	 * A fresh start of the app's process: the Director singleton keeps the application context (and with it the
	 * user's database) of the test that made it. (The settings are the test's own: StandInServerRule.)
	 */
	public static void freshInstall() {
		Director.s_Diector = null;
	}

	public static StudentShell launch() {
		return start(StudentShell.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Marks the intro pages of this version as seen, as after a first start. */
	public static void introsSeen() {
		IniUtils.putInt("showintros", AppInfoUtils.getVersionCode());
	}

	public static void waitForForm(StandInServerRule server, StudentShell shell) {
		server.waitFor("the login form", () -> shell.findViewById(R.id.login_root_view).getVisibility() == View.VISIBLE);
	}

	/** Starts the app (intros seen before) and waits for its login form. */
	public static StudentShell loginForm(StandInServerRule server) {
		introsSeen();
		StudentShell shell = launch();
		waitForForm(server, shell);
		return shell;
	}

	/** Logs in through the login form and opens the main screen it starts. */
	public static Activity logIn(StandInServerRule server, String user, String password) throws Exception {
		StudentShell shell = loginForm(server);
		type(shell, R.id.et_TelNum, user);
		type(shell, R.id.et_PwdNum, password);
		tap(shell.findViewById(R.id.login_in));
		Intent main = nextStarted(server, shell);
		return start(Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class), main);
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Waits until the activity starts another screen and returns that intent. */
	public static Intent nextStarted(StandInServerRule server, Activity activity) {
		Intent[] next = new Intent[1];
		server.waitFor("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Waits until the activity starts a screen of that class, and opens it. */
	public static <T extends Activity> T next(StandInServerRule server, Activity from, Class<T> screen) {
		Intent intent = nextStarted(server, from);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return start(screen, intent);
	}

	/** Taps the view of that id, which starts a screen of that class at once, and opens that screen. */
	public static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		tap(from.findViewById(id));
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return start(screen, next);
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Taps the first view under root that shows the text (or the row or button around it that takes the tap). */
	public static void clickText(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		assertTrue("no view shows " + text, !found.isEmpty());
		View view = found.get(0);
		while (!view.hasOnClickListeners() && view != root && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		tap(view);
	}

	/**
	 * Taps a view as a user can: its screen laid out at 720x1280, the view must be shown there with a size a finger
	 * can reach (scrolled into sight where a scrolling parent holds it), else the test fails.
	 */
	public static void tap(View view) {
		assertShown(view);
		view.performClick();
	}

	/** The view as a user sees it: shown with a size on the 720x1280 screen (scrolled into sight), else the test fails. */
	public static void assertShown(View view) {
		View root = view.getRootView();
		if (root.isLayoutRequested() || root.getWidth() != 720) {
			layout(root);
		}
		Rect seen = new Rect();
		if (!view.getGlobalVisibleRect(seen)) {
			// a window shown just now (a dialog) gets its size at its first frame; then scroll the view into sight
			frame();
			view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
			layout(root);
		}
		String name = view.toString();
		assertTrue(name + " is not shown", view.isShown());
		assertTrue(name + " has no size (" + view.getWidth() + "x" + view.getHeight() + ")", view.getWidth() > 0 && view.getHeight() > 0);
		assertTrue(name + " lies off the screen", view.getGlobalVisibleRect(seen) && !seen.isEmpty());
	}

	/**
	 * The row at that position of a list or grid (headers count) as the screen shows it: the main looper idled, the
	 * screen laid out at 720x1280 and the row scrolled into sight.
	 */
	public static View shownRow(AdapterView<?> list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		layout(list.getRootView());
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			layout(list.getRootView());
		}
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		assertNotNull("row " + position + " is not shown", row);
		return row;
	}

	/** Taps the row at that position of a list or grid (headers count) as a user can (shownRow, then tapRow). */
	public static void tapRow(AdapterView<?> list, int position) {
		tapRow(list, shownRow(list, position));
	}

	/**
	 * Taps a row that shownRow gave, with the check of tap: the row takes the click itself where it listens for
	 * clicks, else the list takes it as an item click, as a list does with a touch on a row.
	 */
	public static void tapRow(AdapterView<?> list, View row) {
		assertShown(row);
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
	}

	/** The data rows of a list (pull-to-refresh headers and footers aside). */
	public static int rows(ListView list) {
		return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Lets a frame pass (20 ms of the main looper's clock): a window shown just now gets its size and is drawn. */
	public static void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	/** The window of the dialog shown last, once a frame has drawn it (a user taps what is drawn). */
	public static View latestDialog() {
		View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		frame();
		return window;
	}

	public static String toast() {
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/** Waits until the latest toast says that. */
	public static void waitForToast(StandInServerRule server, String text) {
		server.waitFor("the toast " + text, () -> text.equals(toast()));
	}

	/**
	 * Runs the main looper until the condition holds, its clock moving on 100 ms a round (for screens that post their
	 * steps for later or draw frames); fails after 30 s.
	 */
	public static void passTimeUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The texts a row of views shows, as the user reads them. */
	public static String shownText(ViewGroup row) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < row.getChildCount(); i++) {
			if (row.getChildAt(i).isShown() && row.getChildAt(i) instanceof TextView) {
				text.append(((TextView) row.getChildAt(i)).getText());
			}
		}
		return text.toString();
	}

	/** The first view of that class in the tree. */
	public static <T extends View> T find(View root, Class<T> type) {
		return find(root, type, view -> true);
	}

	/** The first view of that class in the tree that meets the condition. */
	public static <T extends View> T find(View root, Class<T> type, Predicate<? super T> condition) {
		if (type.isInstance(root) && condition.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, condition);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lays a view tree out at phone size, so that adapter views create their rows. */
	public static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
	}

	public static void layout(Activity screen) {
		layout(screen.getWindow().getDecorView());
	}

	/**
	 * Whether the image view, shown on the 720x1280 screen (else the test fails) and drawn as the screen draws it
	 * (native graphics), shows the colour of that drawable at its middle: a plain placeholder picture, not the
	 * load-failed image or none (the background alone doesn't count).
	 */
	public static boolean showsPicture(ImageView view, int drawable) {
		assertShown(view);
		if (view.getDrawable() == null) {
			return false;
		}
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		Bitmap picture = BitmapFactory.decodeResource(view.getResources(), drawable);
		int seen = shown.getPixel(view.getWidth() / 2, view.getHeight() / 2);
		int meant = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
		return Color.alpha(seen) == 255 && Math.abs(Color.red(seen) - Color.red(meant)) + Math.abs(Color.green(seen)
				- Color.green(meant)) + Math.abs(Color.blue(seen) - Color.blue(meant)) < 24;
	}
}
