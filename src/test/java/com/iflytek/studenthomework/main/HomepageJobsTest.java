/*
 * Tests, under Robolectric, the homepage a student reaches after logging in against the rule's
 * server, and the tab behind button3. JUnit runs freshInstall before every test; mine() then logs
 * in, waits until button0 is disabled, taps button3 and runs the main looper's queued work. The
 * tests check the on-screen profile and balance, drive the nickname and feedback screens, and
 * return a picked album image as an activity result. They also check for an update and log out.
 * What the app sent is read back through server.state().find(table, field, value).
 */
package com.iflytek.studenthomework.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.setting.EditNickNameShell;
import com.iflytek.studenthomework.setting.FeedBackShell;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A self-registered student's homepage and its "mine" tab.
 */
@RunWith(RobolectricTestRunner.class)
public class HomepageJobsTest {
	/**
	 * A JUnit rule field, so each test gets its own server, whose state the tests query after the
	 * app has talked to it.
	 */
	@Rule
	public StandInServerRule server = new StandInServerRule();

	@Before
	public void freshInstall() throws Exception {
		// Runs before every test, so each one starts from what CoreStartApp.freshInstall sets up
		// rather than from an earlier test.
		CoreStartApp.freshInstall();
	}

	private HomepageShell mine() throws Exception {
		// The cast only holds if logIn lands on the homepage for this account.
		HomepageShell home = (HomepageShell) CoreStartApp.logIn(server, "wangwu", "wang2024x");
		// the homepage builds its tabs once the NetEase account has answered; the first tab is then selected
		server.waitFor("the tabs", () -> !home.findViewById(R.id.button0).isEnabled());
		// idle() runs the tasks queued on the main looper, so the tab's fragment and views exist
		// before the caller looks them up.
		CoreStartApp.tap(home.findViewById(R.id.button3));
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	@Test
	public void theMineTabShowsTheStudentAndBalance() throws Exception {
		HomepageShell home = mine();
		// the mine tab's own view: the hidden teacher tab's rows have a "name" too
		View mine = home.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof HomepageMineFragment).findFirst().get().getView();
		assertEquals("王五", CoreStartApp.text(mine, R.id.name));
		assertFalse(mine.findViewById(R.id.login).isShown()); // a registered student has only 退出登录
		// The balance is polled separately, and the text must match exactly, with the ￥ sign and
		// the 元 unit.
		server.waitFor("the balance", () -> "￥8元".equals(((TextView) home.findViewById(R.id.tv_money)).getText().toString()));
	}

	@Test
	public void theNicknameChangesOnTheServer() throws Exception {
		EditNickNameShell edit = CoreStartApp.open(mine(), R.id.userinfo, EditNickNameShell.class);
		CoreStartApp.type(edit, R.id.edit, "小王");
		CoreStartApp.tap(edit.findViewById(R.id.rightText));
		// The screen finishing is taken as the sign that the save went through, before the
		// server's record is read.
		server.waitFor("the new name", edit::isFinishing);
		// Student 1003 is this login's row on the server, and displayname holds the nickname.
		assertEquals("小王", server.state().find("students", "id", "1003").optString("displayname"));
	}

	@Test
	public void anEmptyNicknameCannotBeSent() throws Exception {
		EditNickNameShell edit = CoreStartApp.open(mine(), R.id.userinfo, EditNickNameShell.class);
		CoreStartApp.type(edit, R.id.edit, "   ");
		// A blank, spaces-only nickname leaves the send button disabled.
		assertFalse(edit.findViewById(R.id.rightText).isEnabled());
	}

	@Test
	public void feedbackIsStored() throws Exception {
		FeedBackShell feedback = CoreStartApp.open(mine(), R.id.feedback, FeedBackShell.class);
		CoreStartApp.type(feedback, R.id.edit, "希望增加夜间模式");
		CoreStartApp.tap(feedback.findViewById(R.id.rightText));
		// The wait's condition is the whole check: a feedbacks row whose content is exactly the
		// typed text.
		server.waitFor("the feedback", () -> server.state().find("feedbacks", "content", "希望增加夜间模式") != null);
	}

	@Test
	public void anAlbumPictureBecomesTheAvatar() throws Exception {
		HomepageShell home = mine();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CoreStartApp.tap(home.findViewById(R.id.avatar));
		CoreStartApp.tap(CoreStartApp.latestDialog().findViewById(R.id.select_photo));
		// The picker request is kept so the result below is routed back to that same request.
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		File picture = new File(home.getCacheDir(), "album.png");
		FileOutputStream out = new FileOutputStream(picture);
		// Builds a 200×200 PNG in the cache directory to act as the chosen album file.
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ArrayList<String> picked = new ArrayList<>();
		picked.add(picture.getPath());
		// Mimics the picker's answer: RESULT_OK with a "select_result" list holding one path.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
		CoreStartApp.waitForToast(server, "头像上传成功!");
		String avatar = server.state().find("students", "id", "1003").optString("avator");
		// The stored file key is the part of the avator URL after "/oss/", where +5 skips those
		// five characters; for example ".../oss/a.png" gives "a.png".
		assertTrue(server.state().files().containsKey(avatar.substring(avatar.indexOf("/oss/") + 5)));
	}

	@Test
	public void checkingForAnUpdateFindsNone() throws Exception {
		HomepageShell home = mine();
		CoreStartApp.tap(home.findViewById(R.id.update));
		CoreStartApp.waitForToast(server, "当前已是最新版本");
		// With no newer version, the update marker stays GONE.
		assertEquals(View.GONE, home.findViewById(R.id.update_iv).getVisibility());
	}

	@Test
	public void logoutClosesTheHomepage() throws Exception {
		HomepageShell home = mine();
		CoreStartApp.tap(home.findViewById(R.id.logout));
		// Logging out stores true under "logout" through IniUtils.
		assertTrue(IniUtils.getBoolean("logout", false));
		assertTrue(home.isFinishing());
	}
}
