package com.iflytek.studenthomework;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.service.StuCheckHwUploadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the student's way to a homework, from the main screen's "do homework" tile.
 */
public final class HomeworkApp {
	private static final List<ActivityController<?>> OPENED = new ArrayList<>();
	private static final List<ServiceController<?>> SERVICES = new ArrayList<>();

	private HomeworkApp() {
	}

	/** Starts a screen that the test later brings back to the front with {@link #backTo}. */
	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
		OPENED.add(controller);
		return controller.setup().get();
	}

	/** The screen on top went away: this one (started with {@link #start}) comes to the front again. */
	public static void backTo(Activity screen) {
		for (ActivityController<?> controller : OPENED) {
			if (controller.get() == screen) {
				controller.pause().stop().restart().start().resume();
				return;
			}
		}
		throw new AssertionError(screen + " was not started by HomeworkApp.start");
	}

	/** Closes the screens started with {@link #start} and stops the upload services (their threads poll on). */
	public static void closeAll() {
		for (int i = OPENED.size() - 1; i >= 0; i--) {
			try {
				OPENED.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// a screen that already went away
			}
		}
		OPENED.clear();
		for (ServiceController<?> service : SERVICES) {
			service.destroy();
		}
		SERVICES.clear();
	}

	/** Lets screens bind the upload service, as the system would: the running service's binder. */
	public static void uploadServiceRuns() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<StuCheckHwUploadService> controller = Robolectric.buildService(StuCheckHwUploadService.class).create();
		SERVICES.add(controller);
		StuCheckHwUploadService service = controller.get();
		ComponentName name = new ComponentName(app.getPackageName(), StuCheckHwUploadService.class.getName());
		shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(new Intent()));
	}

	/** Logs zhangsan in through the login form and returns the main screen. */
	public static Activity main(StandInServerRule server) throws Exception {
		uploadServiceRuns();
		return CoreStartApp.logIn(server, "zhangsan", "abc12345");
	}

	/** Logs zhangsan in, taps "do homework" and waits for the first tab's list. */
	public static HomeworkListFragmentShell homeworkList(StandInServerRule server) throws Exception {
		return homeworkList(server, main(server));
	}

	/** Taps "do homework" on the main screen and waits for the first tab's list. */
	public static HomeworkListFragmentShell homeworkList(StandInServerRule server, Activity main) {
		CoreStartApp.tap(main.findViewById(R.id.dohw_ll));
		Intent list = CoreStartApp.nextStarted(server, main);
		HomeworkListFragmentShell shell = CoreStartApp.start(HomeworkListFragmentShell.class, list);
		server.waitFor("the homework list", () -> listView(shell) != null && listView(shell).getExpandableListAdapter() != null
				&& listView(shell).getExpandableListAdapter().getGroupCount() > 0);
		return shell;
	}

	/** The list of the tab on show (the pager's page in sight). */
	public static ExpandableListView listView(HomeworkListFragmentShell shell) {
		for (Fragment fragment : shell.getSupportFragmentManager().getFragments()) {
			View root = fragment.getView();
			if (fragment.isVisible() && fragment.getUserVisibleHint() && root != null && root.findViewById(R.id.homework_listView) != null) {
				return (ExpandableListView) root.findViewById(R.id.homework_listView);
			}
		}
		return null;
	}

	/** Taps the homework of that title and returns the screen it starts. */
	public static Intent open(StandInServerRule server, HomeworkListFragmentShell shell, String title) {
		tapRow(server, listView(shell), title);
		return CoreStartApp.nextStarted(server, shell);
	}

	/**
	 * Taps the row of a list that shows the text, once the row shown at its position (laid out, scrolled into sight)
	 * shows it: a reload of the list between the search and the tap can't turn the tap to another row.
	 */
	public static void tapRow(StandInServerRule server, AdapterView<?> list, String rowText) {
		View[] row = new View[1];
		server.waitFor("a row showing " + rowText, () -> {
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (text(list.getAdapter().getView(i, null, list)).contains(rowText)) {
					return text(row[0] = CoreStartApp.shownRow(list, i)).contains(rowText);
				}
			}
			return false;
		});
		CoreStartApp.tapRow(list, row[0]);
	}

	/** The text view of the screen that reads exactly that text: laid out at 720x1280, it is shown there with a size, on the screen. */
	public static TextView shown(Activity screen, String text) {
		View root = screen.getWindow().getDecorView();
		CoreStartApp.layout(root);
		TextView view = CoreStartApp.find(root, TextView.class, t -> t.getText().toString().equals(text));
		assertTrue("no view reads " + text, view != null);
		CoreStartApp.assertShown(view);
		return view;
	}

	/** All the text shown under a view. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(text(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}
}
