/*
 * Reaches each job off the main screen the way a user does: main() logs in, slideMenu() opens the
 * slide menu, and each test taps on into personal details, recharge, records, rankings, medals,
 * settings or pushes. The last test instead sends the password mail from the login form. Every
 * test runs after freshInstall and checks both the screen and the rows held by the server rule,
 * such as students, payorders and signs. Shared helpers wait for pictures to load, format times
 * the way the record screens show them, find a dialog by a view it holds, and hand the push
 * receiver a message as a broadcast.
 */
package com.iflytek.studenthomework.login;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.dialogs.ShowHtmlDialog;
import com.iflytek.commonlibrary.expandmedalmodel.ObtainMedalDialogActivity;
import com.iflytek.commonlibrary.getuimessage.GeTuiMessageShell;
import com.iflytek.commonlibrary.helpers.HelpWebActivity;
import com.iflytek.commonlibrary.login.update.UpdatePassword;
import com.iflytek.commonlibrary.security_settings.AccountSafeActivity;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentShell;
import com.iflytek.studenthomework.TestActivity;
import com.iflytek.studenthomework.account.AccountRechargeActivity;
import com.iflytek.studenthomework.account.AccountSurplusActivity;
import com.iflytek.studenthomework.account.ConsumeRecordActivity;
import com.iflytek.studenthomework.account.PurchaseActivity;
import com.iflytek.studenthomework.account.RechargeRecordActivity;
import com.iflytek.studenthomework.account.account_helper.ScanPurchaseActivity;
import com.iflytek.studenthomework.login.stuencouragesystem.StudentEncourageSystemShell;
import com.iflytek.studenthomework.login.stuencouragesystem.UnclaimedMedalShell;
import com.iflytek.studenthomework.personal.PersonalDetailsActivity;
import com.iflytek.studenthomework.personal.SettingsEditAvatarShell;
import com.iflytek.studenthomework.service.StuCheckHwUploadService;
import com.iflytek.studycenter.StudyCenterApp;
import com.iflytek.studycenter.StudyCenterCenterFragment;
import com.iflytek.studycenter.StudyCenterHomeFragment;
import com.iflytek.studycenter.StudyCenterMcvPayCodeShell;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Objects;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that hang off the main screen, each reached as the running app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
	@Rule
	public StandInServerRule server = new StandInServerRule();

	/**
	 * Runs before every test, ahead of any login the test does.
	 */
	@Before
	public void freshInstall() throws Exception {
		CoreStartApp.freshInstall();
	}

	private MainFragmentShell main() throws Exception {
		// The cast holds only if logging in with these credentials lands on MainFragmentShell; any
		// other first screen throws ClassCastException.
		return (MainFragmentShell) CoreStartApp.logIn(server, "zhangsan", "abc12345");
	}

	/** The main screen with its slide menu opened by the avatar, as a user opens it. */
	private MainFragmentShell slideMenu() throws Exception {
		MainFragmentShell main = main();
		// The avatar in the header opens the slide menu, from which the personal, account,
		// ranking, settings and exit entries are reached.
		CoreStartApp.tap(main.findViewById(R.id.header_photo_cpb));
		return main;
	}

	/**
	 * Waits until Glide or the image loader has put a picture from the server into the view (the clock runs on, so
	 * that the screen draws frames: Glide takes the view's size before a draw).
	 */
	private void waitForPicture(String what, ImageView view) {
		// The check repeats while time passes. For a TransitionDrawable the layer at index 1, the
		// one faded in, is checked, so the placeholder at index 0 is looked past.
		CoreStartApp.passTimeUntil(what, () -> {
			Drawable shown = view.getDrawable() instanceof TransitionDrawable // Glide's fade from a placeholder
					? ((TransitionDrawable) view.getDrawable()).getDrawable(1) : view.getDrawable();
			return shown instanceof GlideDrawable || shown instanceof BitmapDrawable;
		});
	}

	private JSONObject student(String id) {
		// Reads the student row by id straight from the server's table, so checks see what was
		// saved rather than what a screen shows.
		return server.state().find("students", "id", id);
	}

	@Test
	public void personalDetailsShowTheStudentAndChangeTheStudySection() throws Exception {
		// School and section come from the student row. The sheet's item at adapter position 2
		// must set section "3" on the server and show 高中 after the reply.
		PersonalDetailsActivity details = CoreStartApp.open(slideMenu(), R.id.re_personal_data, PersonalDetailsActivity.class);
		assertEquals("城南实验中学", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("初中", ((TextView) details.findViewById(R.id.tv_subject)).getText().toString());
		CoreStartApp.tap(details.findViewById(R.id.layout3));
		android.support.v7.widget.RecyclerView sheet = (android.support.v7.widget.RecyclerView) details.findViewById(R.id.bottom_dialog);
		CoreStartApp.layout(details);
		// findViewHolderForAdapterPosition needs the sheet laid out, which is why layout is called
		// just before.
		CoreStartApp.tap(sheet.findViewHolderForAdapterPosition(2).itemView);
		server.waitFor("the section", () -> "高中".equals(((TextView) details.findViewById(R.id.tv_subject)).getText().toString()));
		assertEquals("3", student("1001").optString("studysection"));
	}

	@Test
	public void aCartoonAvatarBecomesTheStudentsAvatar() throws Exception {
		PersonalDetailsActivity details = CoreStartApp.open(slideMenu(), R.id.re_personal_data, PersonalDetailsActivity.class);
		CoreStartApp.tap(details.findViewById(R.id.layout1));
		CoreStartApp.clickText(CoreStartApp.latestDialog(), "卡通头像");
		Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
		SettingsEditAvatarShell grid = CoreStartApp.start(SettingsEditAvatarShell.class, pick);
		// The result names grid position 4 as cartong_avatar_05, which the assert below checks.
		CoreStartApp.tapRow((GridView) grid.findViewById(R.id.gridview), 4);
		CoreStartApp.tap(grid.findViewById(R.id.rightText));
		// the screen posts its steps 200 and 500 ms later, so the clock has to pass them
		CoreStartApp.passTimeUntil("the picked avatar", () -> shadowOf(grid).getResultIntent() != null);
		assertEquals("cartong_avatar_05", shadowOf(grid).getResultIntent().getStringExtra("rname"));

		// receiveResult hands the picked name back to the details screen under the intent it
		// started with, and that starts the upload.
		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
		CoreStartApp.waitForToast(server, "头像上传成功!");
		// The file key is whatever follows "/oss/", which is five characters long, so a URL ending
		// in /oss/a/b.png gives the key a/b.png. The uploaded file must be stored under that key.
		String avatar = student("1001").optString("avator");
		assertTrue(server.state().files().containsKey(avatar.substring(avatar.indexOf("/oss/") + 5)));
	}

	@Test
	public void rechargeShowsTheBalanceAndAnUnpaidOrderLeavesIt() throws Exception {
		AccountSurplusActivity account = CoreStartApp.open(slideMenu(), R.id.recharge, AccountSurplusActivity.class);
		server.waitFor("the balance", () -> "25.5".equals(((TextView) account.findViewById(R.id.tv_surplus)).getText().toString()));
		PurchaseActivity purchase = specialPackage(account);
		// the special package credits the amount its description names
		assertEquals("¥ 30", CoreStartApp.text(purchase, R.id.tv_cz));
		assertEquals("¥ 9.9", CoreStartApp.text(purchase, R.id.tv_money));
		// Payment row 0 with the pay button creates the order for card c1 and then closes the
		// purchase screen.
		CoreStartApp.tapRow((ListView) purchase.findViewById(R.id.listView), 0);
		CoreStartApp.tap(purchase.findViewById(R.id.time_pay));
		server.waitFor("the order", () -> !server.state().where("payorders", "cardId", "c1").isEmpty());
		server.waitFor("the payment to end", purchase::isFinishing);
		assertEquals(0, server.state().find("payorders", "cardId", "c1").optInt("status"));
		assertEquals("25.5", server.state().find("accounts", "userid", "1001").optString("balance"));
	}

	/** The packages of the account screen; the special one (the only one shown) opens its purchase screen. */
	private PurchaseActivity specialPackage(AccountSurplusActivity account) throws Exception {
		// Exactly one package must be listed. Tapping it starts the purchase screen for a result,
		// and that screen is built here from the intent.
		AccountRechargeActivity packages = CoreStartApp.open(account, R.id.time_recharge, AccountRechargeActivity.class);
		ListView list = (ListView) packages.findViewById(R.id.class_listview);
		server.waitFor("the packages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		CoreStartApp.tapRow(list, 0);
		return CoreStartApp.start(PurchaseActivity.class, shadowOf(packages).getNextStartedActivityForResult().intent);
	}

	@Test
	public void aParentsWeChatPayCodeShowsForARechargeAndALecture() throws Exception {
		AccountSurplusActivity account = CoreStartApp.open(slideMenu(), R.id.recharge, AccountSurplusActivity.class);
		PurchaseActivity purchase = specialPackage(account);
		// Row 3 of the payment list is the parent's code payment, which opens the code screen
		// instead of paying; the order it makes stays at status 0.
		CoreStartApp.tapRow((ListView) purchase.findViewById(R.id.listView), 3);
		CoreStartApp.tap(purchase.findViewById(R.id.time_pay));
		ScanPurchaseActivity code = CoreStartApp.start(ScanPurchaseActivity.class,
				shadowOf(purchase).getNextStartedActivityForResult().intent);
		assertPayCode("the recharge's pay code", (ImageView) code.findViewById(R.id.weixincode_iv));
		assertEquals(0, server.state().find("payorders", "cardId", "c1").optInt("status"));

		// a lecture's code, as the lecture's pay screen opens it for "家长微信扫码支付"
		Intent lecture = new Intent().putExtra("mcv_bid", "L901").putExtra("money", 9.9)
				.putExtra("pay_style", purchase.getString(R.string.pay_parent_weixin));
		// pay_style takes the text of pay_parent_weixin from resources, so the test follows the
		// resource rather than a copy of its text.
		StudyCenterMcvPayCodeShell lectureCode = CoreStartApp.start(StudyCenterMcvPayCodeShell.class,
				lecture.setClass(purchase, StudyCenterMcvPayCodeShell.class));
		assertPayCode("the lecture's pay code", (ImageView) lectureCode.findViewById(R.id.weixincode_iv));
		// Showing the lecture's code must not mark the lecture's order as paid.
		assertEquals(0, server.state().find("lectureorders", "lectureId", "L901").optInt("status"));
	}

	/** The view shows the stand-in's pay code picture (a page or other answer decodes to another size here). */
	private void assertPayCode(String what, ImageView view) {
		waitForPicture(what, view);
		// The picture's file key is read from the weixin field of the paycodepicture record, then
		// its bytes from the server's files.
		byte[] png = server.state().files().get(server.state().record("paycodepicture").optString("weixin"));
		// Only the width is compared: a decoded picture of another size means the view got some
		// other answer than the served pay code file.
		assertEquals(BitmapFactory.decodeByteArray(png, 0, png.length).getWidth(), ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void rechargeAndConsumeRecordsShowTheirTimes() throws Exception {
		AccountSurplusActivity account = CoreStartApp.open(slideMenu(), R.id.recharge, AccountSurplusActivity.class);
		ListView records = (ListView) account.findViewById(R.id.list_account);
		CoreStartApp.tapRow(records, 1);
		RechargeRecordActivity recharges = CoreStartApp.start(RechargeRecordActivity.class, shadowOf(account).getNextStartedActivity());
		ListView paid = ((PullToRefreshListView) recharges.findViewById(R.id.listview)).getRefreshableView();
		server.waitFor("the recharge records", () -> CoreStartApp.rows(paid) > 0);
		assertEquals(time("payorders", "time", "yyyy-MM-dd HH:mm"),
				CoreStartApp.text(CoreStartApp.shownRow(paid, paid.getHeaderViewsCount()), R.id.tv_time));

		CoreStartApp.tapRow(records, 0);
		ConsumeRecordActivity consumed = CoreStartApp.start(ConsumeRecordActivity.class, shadowOf(account).getNextStartedActivity());
		// shownTime returns null until a tab's list has rows, so this waits for the first load.
		server.waitFor("the lecture purchases", () -> shownTime(consumed) != null);
		assertEquals(time("weikeconsume", "payTime", "yyyy年MM月dd日"), shownTime(consumed));
		// headtab2 switches to the tutoring tab. The wait compares against shownTime because the
		// shown fragment only changes after the tap is handled.
		CoreStartApp.tap(consumed.findViewById(R.id.headtab2));
		server.waitFor("the tutoring records", () -> time("tutorconsume", "dateTime", "yyyy-MM-dd HH:mm").equals(shownTime(consumed)));
	}

	/** The seed's first row's time (milliseconds) of that table as the screen shows it. */
	private String time(String table, String field, String pattern) {
		// optLong reads the milliseconds, so a missing field gives 0. The formatter uses the JVM's
		// default locale and time zone.
		return new SimpleDateFormat(pattern).format(new Date(server.state().rows(table).get(0).optLong(field)));
	}

	/** The time of the first record the records screen shows on top, or null. */
	private static String shownTime(ConsumeRecordActivity screen) {
		// The last fragment in the manager's list is taken as the shown tab. With no fragment, no
		// view yet or no rows, the result is null, which the waits treat as not ready.
		List<android.support.v4.app.Fragment> tabs = screen.getSupportFragmentManager().getFragments();
		View top = tabs.isEmpty() ? null : tabs.get(tabs.size() - 1).getView();
		ListView list = top == null ? null : ((PullToRefreshListView) top.findViewById(R.id.listview)).getRefreshableView();
		return list == null || CoreStartApp.rows(list) == 0 ? null
				: CoreStartApp.text(CoreStartApp.shownRow(list, list.getHeaderViewsCount()), R.id.tv_time);
	}

	@Test
	public void helpAndSecuritySettingsOpenFromTheSlideMenu() throws Exception {
		// Both screens open from the same slide menu. The help page is checked by the URL its
		// WebView last loaded, which is built from the server's base URL.
		MainFragmentShell main = slideMenu();
		HelpWebActivity help = CoreStartApp.open(main, R.id.help_ll, HelpWebActivity.class);
		assertEquals(server.baseUrl() + "help/student.html",
				shadowOf((android.webkit.WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
		AccountSafeActivity safe = CoreStartApp.open(main, R.id.security_settings, AccountSafeActivity.class);
		assertEquals("13800000001", ((TextView) safe.findViewById(R.id.tv_mobile)).getText().toString());
	}

	@Test
	public void aChangedPasswordIsTheOneTheNextStartLogsInWith() throws Exception {
		SetUpActivity setup = CoreStartApp.open(slideMenu(), R.id.setting_ll, SetUpActivity.class);
		UpdatePassword change = CoreStartApp.open(setup, R.id.re_update_pwd, UpdatePassword.class);
		CoreStartApp.type(change, R.id.ori_pass, "abc12345");
		CoreStartApp.type(change, R.id.fir_pass, "newpass88");
		CoreStartApp.type(change, R.id.sure_pass, "newpass88");
		CoreStartApp.tap(change.findViewById(R.id.rightText));
		// The first wait checks the stored password; the second checks that the change screen has
		// closed once the reply arrived.
		server.waitFor("the new password", () -> "newpass88".equals(student("1001").optString("password")));
		server.waitFor("the change screen to close", change::isFinishing);

		// the next start no longer logs in with the old password: the form asks for the new one
		StudentShell next = CoreStartApp.launch();
		// waitForForm waits for the new launch's login form. The user name stays filled, but the
		// password field must be empty.
		CoreStartApp.waitForForm(server, next);
		assertEquals("zhangsan", CoreStartApp.text(next, R.id.et_TelNum));
		assertEquals("", CoreStartApp.text(next, R.id.et_PwdNum));
		CoreStartApp.type(next, R.id.et_PwdNum, "newpass88");
		CoreStartApp.tap(next.findViewById(R.id.login_in));
		// Logging in with the new password must start the main screen.
		assertEquals(MainFragmentShell.class.getName(), CoreStartApp.nextStarted(server, next).getComponent().getClassName());
	}

	@Test
	public void mismatchedNewPasswordsAreRefused() throws Exception {
		SetUpActivity setup = CoreStartApp.open(slideMenu(), R.id.setting_ll, SetUpActivity.class);
		UpdatePassword change = CoreStartApp.open(setup, R.id.re_update_pwd, UpdatePassword.class);
		CoreStartApp.type(change, R.id.ori_pass, "abc12345");
		CoreStartApp.type(change, R.id.fir_pass, "newpass88");
		CoreStartApp.type(change, R.id.sure_pass, "newpass89");
		CoreStartApp.tap(change.findViewById(R.id.rightText));
		assertEquals("请两次输入密码一致", ShadowToast.getTextOfLatestToast());
		assertEquals("abc12345", student("1001").optString("password"));
	}

	@Test
	public void signingInEarnsExperienceALevelAndAMedal() throws Exception {
		MainFragmentShell main = main();
		// the screen's own first rank request is answered before the sign (else it could take the level-up)
		server.waitFor("the rank", () -> ((TextView) main.findViewById(R.id.stu_tv_rank)).length() > 0);
		server.waitFor("the sign prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// The prompt is kept so that shownWith can pass over it when looking for the dialog that
		// follows.
		Dialog prompt = ShadowDialog.getLatestDialog();
		CoreStartApp.frame();
		CoreStartApp.tap(prompt.findViewById(R.id.tv_confirm));
		// the level-up dialog of the refresh that follows may already be on top of the signed dialog
		Dialog[] signed = new Dialog[1];
		// signed[0] keeps the dialog found inside the lambda. The wait also needs the medal name
		// filled, because the dialog may show before its text.
		server.waitFor("the signed dialog", () -> (signed[0] = shownWith(R.id.tv_medal_name, prompt)) != null
				&& ((TextView) signed[0].findViewById(R.id.tv_medal_name)).getText().length() > 0);
		assertEquals("签到王者", ((TextView) signed[0].findViewById(R.id.tv_medal_name)).getText().toString());
		// Subtracting 2 only leaves 1 if the user had two sign rows before and the sign added a
		// third.
		assertEquals(1, server.state().where("signs", "userid", "1001").size() - 2);
		assertTrue(main.findViewById(R.id.tv_stu_signed).isShown());
		// the refresh after signing reports the new level and the sign medal
		Dialog[] level = new Dialog[1];
		// Passing null skips no dialog, so the newest dialog holding a level value is taken,
		// wherever it sits in the stack.
		server.waitFor("the level-up dialog", () -> (level[0] = shownWith(R.id.tv_level_value, null)) != null);
		assertEquals("3", ((TextView) level[0].findViewById(R.id.tv_level_value)).getText().toString());
		CoreStartApp.frame();
		CoreStartApp.tap(level[0].findViewById(R.id.tv_confirm));
		// Confirming the level-up starts the medal dialog activity, which is built here to check
		// its text and picture.
		Intent medal = shadowOf(main).getNextStartedActivity();
		assertEquals(ObtainMedalDialogActivity.class.getName(), medal.getComponent().getClassName());
		ObtainMedalDialogActivity shown = CoreStartApp.start(ObtainMedalDialogActivity.class, medal);
		assertEquals("恭喜获得「签到达人」徽章", ((TextView) shown.findViewById(R.id.tv_medal_name)).getText().toString());
		waitForPicture("the medal's picture", (ImageView) shown.findViewById(R.id.iv_medal));
	}

	/** The dialog shown last that holds the view, other than the one given. */
	private static Dialog shownWith(int id, Dialog other) {
		// Walks from the newest shown dialog back to the oldest, so the latest match wins. The
		// dialog equal to other is passed over, and null comes back when no dialog holds the view.
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i) != other && shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	@Test
	public void theExperienceRankingListsTheClass() throws Exception {
		MainFragmentShell main = slideMenu();
		// The rank text being filled marks the main screen's first replies; the ranking is opened
		// only after that.
		server.waitFor("the rank", () -> ((TextView) main.findViewById(R.id.stu_tv_rank)).length() > 0);
		StudentEncourageSystemShell ranking = CoreStartApp.open(main, R.id.re_experienxe_ranking, StudentEncourageSystemShell.class);
		ListView rows = ((PullToRefreshListView) ranking.findViewById(R.id.refreshListView)).getRefreshableView();
		server.waitFor("the class ranking", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
		// The first data row's avatar must load a real picture.
		waitForPicture("the avatar", CoreStartApp.shownRow(rows, rows.getHeaderViewsCount()).findViewById(R.id.circle_headimage));
	}

	@Test
	public void theExperienceRankingShowsALevelTableOfOneLevel() throws Exception {
		// Deleting levels 2 to 5 leaves a table of one level. The left label must then read an
		// experience value of 0, with the exact spacing shown.
		for (int level = 2; level <= 5; level++) {
			server.state().delete("levels", "level", level);
		}
		MainFragmentShell main = slideMenu();
		server.waitFor("the rank", () -> ((TextView) main.findViewById(R.id.stu_tv_rank)).length() > 0);
		StudentEncourageSystemShell ranking = CoreStartApp.open(main, R.id.re_experienxe_ranking, StudentEncourageSystemShell.class);
		assertEquals("(   经验值0   )", CoreStartApp.text(ranking, R.id.tv_value_add_left));
	}

	@Test
	public void theTestScreenShowsAPhotoFromTheAlbum() {
		TestActivity screen = CoreStartApp.start(TestActivity.class, new Intent());
		CoreStartApp.clickText(screen.findViewById(R.id.cv_iv), "相册");
		Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The album result carries a file URI, and the grid must then hold one picture.
		shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/1.jpg")));
		assertEquals(1, ((GridView) screen.findViewById(R.id.test_gv)).getAdapter().getCount());
	}

	@Test
	public void theMedalWallListsEarnedAndUnclaimedMedals() throws Exception {
		MainFragmentShell main = slideMenu();
		server.waitFor("the rank", () -> ((TextView) main.findViewById(R.id.stu_tv_rank)).length() > 0);
		StudentEncourageSystemShell wall = CoreStartApp.open(main, R.id.re_experienxe_ranking, StudentEncourageSystemShell.class);
		CoreStartApp.tap(wall.findViewById(R.id.medal));
		// The medal tab is tapped, and the looper runs so the tab's list exists before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView earned = ((PullToRefreshListView) wall.findViewById(R.id.list_medal)).getRefreshableView();
		server.waitFor("the earned medals", () -> earned.getAdapter() != null && earned.getAdapter().getCount() > 0);
		View first = CoreStartApp.shownRow(earned, earned.getHeaderViewsCount());
		waitForPicture("the earned medal's picture", CoreStartApp.find(first, ImageView.class));
		UnclaimedMedalShell all = CoreStartApp.open(wall, R.id.tv_look_medal, UnclaimedMedalShell.class);
		android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) all.findViewById(R.id.recycler_view);
		// two type titles and three medals, each with its picture, lit or not
		server.waitFor("all medals", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
		// Layout creates holders for all five positions. Title rows have no iv_gride_medal and are
		// skipped, so only the medals wait for pictures.
		CoreStartApp.layout(all);
		for (int i = 0; i < 5; i++) {
			ImageView medal = (ImageView) grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_gride_medal);
			if (medal != null) {
				waitForPicture("medal " + i + "'s picture", medal);
			}
		}
	}

	@Test
	public void settingsClearTheCache() throws Exception {
		SetUpActivity setup = CoreStartApp.open(slideMenu(), R.id.setting_ll, SetUpActivity.class);
		TextView size = (TextView) setup.findViewById(R.id.tv_clear_cache_size);
		// The clear is tapped only once the size view leaves its computing text, so the later 0 B
		// comes from the clear, not from the first measure.
		server.waitFor("the cache size", () -> !"计算中…".equals(size.getText().toString()));
		CoreStartApp.tap(setup.findViewById(R.id.re_ic_clear_cache));
		server.waitFor("the cleared cache", () -> "0 B".equals(size.getText().toString()));
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitLogsOutAndReturnsToTheLoginScreen() throws Exception {
		MainFragmentShell main = slideMenu();
		// Exit must start the login shell, store the exit flag as true and finish the main screen.
		CoreStartApp.tap(main.findViewById(R.id.exit_ll));
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(StudentShell.class.getName(), next.getComponent().getClassName());
		assertTrue(IniUtils.getBoolean("exit", false));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPushedMessageIsStoredAndListed() throws Exception {
		MainFragmentShell main = main();
		// text is a JSON object sent as a string inside the payload, so the receiver has to parse
		// JSON nested in JSON.
		JSONObject text = new JSONObject().put("msgtype", "1").put("content", "明天交数学作业");
		JSONObject push = new JSONObject().put("type", 3).put("content", "作业提醒").put("userid", "1001")
				.put("sender", "李老师").put("sendtime", "2024-05-01 08:00").put("text", text.toString());
		push(push.toString());
		// newmsg turning true is the sign that the message was stored.
		server.waitFor("the stored message", () -> IniUtils.getBoolean("newmsg", false));
		// back on the main menu, its message icon turns to the new-message one, with nothing drawn over it
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		shadowOf(Looper.getMainLooper()).idle();
		ImageView icon = (ImageView) main.findViewById(R.id.msg);
		// The new-message icon is checked through the background's resource id, and the foreground
		// drawable must be null.
		assertEquals(R.drawable.msg_new_ico, shadowOf(icon.getBackground()).getCreatedFromResId());
		assertNull(icon.getDrawable());
		GeTuiMessageShell messages = CoreStartApp.start(GeTuiMessageShell.class, new Intent());
		ListView list = (ListView) messages.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		// Opening the list must clear newmsg. Reading it with a default of true means the assert
		// passes only if false was stored.
		assertFalse(IniUtils.getBoolean("newmsg", true));
	}

	@Test
	public void aPushedMessageWithPlainTextIsStoredAndListed() throws Exception {
		main();
		// Here text is a plain string, not JSON, and the message must still be stored and listed.
		push(new JSONObject().put("type", 3).put("content", "作业提醒").put("userid", "1001").put("sender", "李老师")
				.put("sendtime", "2024-05-01 08:00").put("text", "明天交数学作业").toString());
		server.waitFor("the stored message", () -> IniUtils.getBoolean("newmsg", false));
		GeTuiMessageShell messages = CoreStartApp.start(GeTuiMessageShell.class, new Intent());
		assertEquals(1, ((ListView) messages.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** Hands the receiver a pass-through message as the push SDK does. */
	private static void push(String payload) throws Exception {
		// The payload goes in as UTF-8 bytes under the payload key, next to the action number.
		// idle then runs the main looper, so the receiver has handled the broadcast before this
		// method returns.
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		extras.putByteArray("payload", payload.getBytes("UTF-8"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtras(extras));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aPushedPageOpensAndTheMessageListShowsItsNotice() throws Exception {
		MainFragmentShell main = main();
		String page = server.baseUrl() + "help/student.html";
		// Type 0 carries a page URL in content. The app must show that page in ShowHtmlDialog and
		// list the notice taken from the nested text JSON.
		push(new JSONObject().put("type", 0).put("content", page).put("sender", "李老师")
				.put("text", new JSONObject().put("content", "学习帮助已更新").toString()).toString());
		// The started intent is read from the application's shadow, not the main screen's.
		Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ShowHtmlDialog.class.getName(), shown.getComponent().getClassName());
		ShowHtmlDialog dialog = CoreStartApp.start(ShowHtmlDialog.class, shown);
		assertEquals(page, shadowOf(CoreStartApp.find(dialog.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
		GeTuiMessageShell messages = CoreStartApp.open(main, R.id.msg, GeTuiMessageShell.class);
		assertEquals("学习帮助已更新", CoreStartApp.text(CoreStartApp.shownRow((ListView) messages.findViewById(R.id.listview), 0), R.id.tv_content));
	}

	@Test
	public void aStudyCentrePushLeadsToTheStudyCentrePage() throws Exception {
		MainFragmentShell main = main();
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = main.getComponentName(); // the device reports the main screen on top
		// setTasks makes the activity manager report this task list, so the app sees the main
		// screen on top when the push arrives.
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		push(new JSONObject().put("type", "tostudycenter").toString());
		// the push's dialog: the main screen's own dialogs (the sign-in reward ...) may come after it
		View sure = ShadowDialog.getShownDialogs().stream().map(d -> d.<View>findViewById(R.id.tuisong_sure_tv)).filter(Objects::nonNull).findFirst().get();
		CoreStartApp.frame();
		CoreStartApp.tap(sure);
		StudyCenterApp.frames(main.getWindow().getDecorView(), 1000); // the tab opens and its pager scrolls
		// The study centre tab's fragment is found by its tag. Its pager must end on page 2, with
		// the centre fragment shown.
		StudyCenterHomeFragment home = (StudyCenterHomeFragment) main.getSupportFragmentManager().findFragmentByTag("微课");
		assertEquals(2, ((ViewPager) home.getView().findViewById(R.id.pager)).getCurrentItem());
		CoreStartApp.assertShown(StudyCenterApp.child(server, home, StudyCenterCenterFragment.class).getView());
	}

	@Test
	public void theMainScreenStartsTheUploadService() throws Exception {
		main();
		// Logging in must start StuCheckHwUploadService, which is the next started service the
		// application recorded.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StuCheckHwUploadService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void theForgottenPasswordMailIsSent() {
		StudentShell shell = CoreStartApp.loginForm(server);
		// The mail dialog opens from the login form. After sure, the toast, the closed dialog and
		// one resetmails row for user 1001 together show that the request went through.
		CoreStartApp.tap(shell.findViewById(R.id.retrievepassword));
		CoreStartApp.frame();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.usename_et)).setText("zhangsan");
		((EditText) dialog.findViewById(R.id.mailbox_et)).setText("zhangsan@example.com");
		CoreStartApp.tap(dialog.findViewById(R.id.sure_btn));
		server.waitFor("the reply", () -> ShadowToast.getLatestToast() != null);
		assertEquals("密码找回邮件已发至您的注册邮箱，请注意查收", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals(1, server.state().where("resetmails", "userid", "1001").size());
	}
}
