/*
 * Drives the app's start and login screens under Robolectric against a per-test server, and
 * follows each path to the screen it should reach. One case goes from a first launch through the
 * intro pages and the login form into the tabbed main menu. The others cover a wrong password, an
 * empty field, visitor entry, an automatic login on the next launch, and the dialog that rewrites
 * the server address. Expected values are read from the server's state where possible, so the
 * homework counter follows the seeded rows rather than a fixed number.
 */
package com.iflytek.studenthomework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.introsviews.IntrosViewsShell;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.login.MainFragmentShell;
import com.iflytek.studenthomework.login.MainMenuFragment;
import com.iflytek.studenthomework.main.HomepageShell;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
	/**
	 * Gives each case its own server; its state() serves the seeded rows, and waitFor() polls
	 * until asynchronous replies reach the screen.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule();

	@Before
	public void freshInstall() throws Exception {
		// Each case starts from a first install, so no saved login carries over; the saved-login
		// case creates its own with logIn first.
		CoreStartApp.freshInstall();
	}

	@Test
	public void launcherLogsASchoolAccountIntoTheMainMenu() {
		StudentShell shell = CoreStartApp.launch();
		// first start: the intro pages, then the splash and the update check (no newer version), then the form
		Intent intros = shadowOf(shell).getNextStartedActivityForResult().intent;
		assertEquals(IntrosViewsShell.class.getName(), intros.getComponent().getClassName());
		// Takes an earlier started intent off the plain queue, so the later nextStarted call
		// returns the login's target instead.
		shadowOf(shell).getNextStartedActivity();
		IntrosViewsShell introsShell = CoreStartApp.start(IntrosViewsShell.class, intros);
		CoreStartApp.tap(introsShell.findViewById(R.id.btn_enter));
		// Answers the launcher's request for the intro screen with RESULT_OK, as the system would
		// when that screen finishes; without it the launcher would not go on to the form.
		shadowOf(shell).receiveResult(intros, Activity.RESULT_OK, null);
		CoreStartApp.waitForForm(server, shell);
		assertEquals(View.GONE, shell.findViewById(R.id.starter_img).getVisibility());

		CoreStartApp.type(shell, R.id.et_TelNum, "zhangsan");
		CoreStartApp.type(shell, R.id.et_PwdNum, "abc12345");
		CoreStartApp.tap(shell.findViewById(R.id.login_in));
		// nextStarted waits for the login reply before returning the launched intent; the launcher
		// finishing afterwards shows it does not stay on the back stack.
		Intent next = CoreStartApp.nextStarted(server, shell);
		assertEquals(MainFragmentShell.class.getName(), next.getComponent().getClassName());
		assertTrue(shell.isFinishing());

		MainFragmentShell main = CoreStartApp.start(MainFragmentShell.class, next);
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(4, tabs.getTabWidget().getTabCount());
		Fragment menu = main.getSupportFragmentManager().findFragmentByTag("作业");
		assertTrue(menu instanceof MainMenuFragment);
		assertEquals(View.VISIBLE, menu.getView().findViewById(R.id.dohw_ll).getVisibility());
		TextView undone = (TextView) menu.getView().findViewById(R.id.dohwcount_tv);
		// Counts the student's assignments whose issubmit is false or absent; with three such rows
		// the counter must read 待做3份.
		long open = server.state().where("hw_assign", "userid", "1001").stream().filter(a -> !a.optBoolean("issubmit")).count();
		// Polled because the counter fills in only after the server's reply arrives.
		server.waitFor("the homework counter", () -> ("待做" + open + "份").equals(undone.getText().toString()));
		assertEquals("张三", ((TextView) main.findViewById(R.id.mStuName_tv)).getText().toString());
		assertEquals("初二(1)班", ((TextView) main.findViewById(R.id.mStuClass_tv)).getText().toString());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageAndStaysOnTheForm() {
		StudentShell shell = CoreStartApp.loginForm(server);
		CoreStartApp.type(shell, R.id.et_TelNum, "zhangsan");
		CoreStartApp.type(shell, R.id.et_PwdNum, "wrong123");
		CoreStartApp.tap(shell.findViewById(R.id.login_in));
		CoreStartApp.waitForToast(server, "账号或密码错误");
		// A null next activity shows the failed login started no screen.
		assertNull(shadowOf(shell).getNextStartedActivity());
		assertEquals(View.VISIBLE, shell.findViewById(R.id.login_root_view).getVisibility());
	}

	@Test
	public void anEmptyFieldGetsThePromptWithoutAskingTheServer() {
		StudentShell shell = CoreStartApp.loginForm(server);
		CoreStartApp.type(shell, R.id.et_TelNum, "zhangsan");
		CoreStartApp.type(shell, R.id.et_PwdNum, "");
		CoreStartApp.tap(shell.findViewById(R.id.login_in));
		// Read right after the tap, with no wait, so the prompt comes before any request could be
		// answered.
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(shell).getNextStartedActivity());
	}

	@Test
	public void aVisitorReachesTheHomepage() {
		StudentShell shell = CoreStartApp.loginForm(server);
		CoreStartApp.tap(shell.findViewById(R.id.tourist));
		Intent next = shadowOf(shell).getNextStartedActivity();
		assertEquals(HomepageShell.class.getName(), next.getComponent().getClassName());
		HomepageShell home = CoreStartApp.start(HomepageShell.class, next);
		assertTrue(home.findViewById(R.id.button0).isShown());
	}

	@Test
	public void aSavedLoginLogsInByItselfOnTheNextStart() throws Exception {
		// Logging in once leaves a saved login, which the second launch uses without a form.
		CoreStartApp.logIn(server, "zhangsan", "abc12345");
		StudentShell second = CoreStartApp.launch();
		Intent next = CoreStartApp.nextStarted(server, second);
		assertEquals(MainFragmentShell.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void theSetBaseUrlDialogWritesTheServerAddress() {
		StudentShell shell = CoreStartApp.loginForm(server);
		CoreStartApp.tap(shell.findViewById(R.id.setbaseurl));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		CoreStartApp.frame(); // drawn before a user taps it
		EditText input = (EditText) dialog.findViewById(android.R.id.edit);
		// The dialog's field starts with the address the app currently uses.
		assertEquals(server.baseUrl(), input.getText().toString());
		input.setText("http://127.0.0.1:9/app");
		CoreStartApp.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// Runs the work the positive button posted, so the new address is stored before it is read
		// back.
		shadowOf(Looper.getMainLooper()).idle();
		// The typed address gains a trailing slash, and the same value is both persisted and
		// returned by UrlFactory.
		assertEquals("http://127.0.0.1:9/app/", IniUtils.getString("baseurl", ""));
		assertEquals("http://127.0.0.1:9/app/", UrlFactory.getBaseUrl());
	}
}
