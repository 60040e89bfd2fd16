package com.iflytek.studenthomework.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.iflytek.studenthomework.account.AccountRechargeActivity;
import com.iflytek.studenthomework.account.AccountSurplusActivity;
import com.iflytek.studenthomework.account.PurchaseActivity;
import com.iflytek.studenthomework.login.stuencouragesystem.StudentEncourageSystemShell;
import com.iflytek.studenthomework.login.stuencouragesystem.UnclaimedMedalShell;
import com.iflytek.studenthomework.personal.PersonalDetailsActivity;
import com.iflytek.studenthomework.personal.SettingsEditAvatarShell;
import com.iflytek.studenthomework.service.StuCheckHwUploadService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs that hang off the main screen (issue 6), each reached as the running app reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
	@Rule
	public StandInServerRule server = new StandInServerRule();

	@Before
	public void freshInstall() throws Exception {
		CoreStartApp.freshInstall();
	}

	private MainFragmentShell main() throws Exception {
		return (MainFragmentShell) CoreStartApp.logIn(server, "zhangsan", "abc12345");
	}

	private JSONObject student(String id) {
		return server.state().find("students", "id", id);
	}

	@Test
	public void personalDetailsShowTheStudentAndChangeTheStudySection() throws Exception {
		PersonalDetailsActivity details = CoreStartApp.open(main(), R.id.re_personal_data, PersonalDetailsActivity.class);
		assertEquals("城南实验中学", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("初中", ((TextView) details.findViewById(R.id.tv_subject)).getText().toString());
		details.findViewById(R.id.layout3).performClick();
		android.support.v7.widget.RecyclerView sheet = (android.support.v7.widget.RecyclerView) details.findViewById(R.id.bottom_dialog);
		sheet.measure(0, 0);
		sheet.layout(0, 0, 720, 800);
		sheet.findViewHolderForAdapterPosition(2).itemView.performClick();
		server.waitFor("the section", () -> "高中".equals(((TextView) details.findViewById(R.id.tv_subject)).getText().toString()));
		assertEquals("3", student("1001").optString("studysection"));
	}

	@Test
	public void aCartoonAvatarBecomesTheStudentsAvatar() throws Exception {
		PersonalDetailsActivity details = CoreStartApp.open(main(), R.id.re_personal_data, PersonalDetailsActivity.class);
		details.findViewById(R.id.layout1).performClick();
		CoreStartApp.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "卡通头像");
		Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
		SettingsEditAvatarShell grid = CoreStartApp.start(SettingsEditAvatarShell.class, pick);
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		cells.measure(0, 0);
		cells.layout(0, 0, 720, 1200);
		cells.performItemClick(cells.getChildAt(4), 4, 4);
		grid.findViewById(R.id.rightText).performClick();
		// the screen posts its steps at fixed uptimes (200 and 500 ms), so the clock has to pass them
		server.waitFor("the picked avatar", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(grid).getResultIntent() != null;
		});
		assertEquals("cartong_avatar_05", shadowOf(grid).getResultIntent().getStringExtra("rname"));

		shadowOf(details).receiveResult(pick, Activity.RESULT_OK, shadowOf(grid).getResultIntent());
		server.waitFor("the saved avatar", () -> "头像上传成功!".equals(ShadowToast.getTextOfLatestToast()));
		String avatar = student("1001").optString("avator");
		assertTrue(server.state().files().containsKey(avatar.substring(avatar.indexOf("/oss/") + 5)));
	}

	@Test
	public void rechargeShowsTheBalanceAndAnUnpaidOrderLeavesIt() throws Exception {
		AccountSurplusActivity account = CoreStartApp.open(main(), R.id.recharge, AccountSurplusActivity.class);
		server.waitFor("the balance", () -> "25.5".equals(((TextView) account.findViewById(R.id.tv_surplus)).getText().toString()));
		AccountRechargeActivity packages = CoreStartApp.open(account, R.id.time_recharge, AccountRechargeActivity.class);
		ListView list = (ListView) packages.findViewById(R.id.class_listview);
		server.waitFor("the packages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		Intent buy = shadowOf(packages).getNextStartedActivityForResult().intent;
		PurchaseActivity purchase = CoreStartApp.start(PurchaseActivity.class, buy);
		ListView ways = (ListView) purchase.findViewById(R.id.listView);
		ways.performItemClick(null, 0, 0);
		purchase.findViewById(R.id.time_pay).performClick();
		server.waitFor("the order", () -> !server.state().where("payorders", "cardId", "c1").isEmpty());
		server.waitFor("the payment to end", purchase::isFinishing);
		assertEquals(0, server.state().find("payorders", "cardId", "c1").optInt("status"));
		assertEquals("25.5", server.state().find("accounts", "userid", "1001").optString("balance"));
	}

	@Test
	public void helpAndSecuritySettingsOpenFromTheSlideMenu() throws Exception {
		MainFragmentShell main = main();
		HelpWebActivity help = CoreStartApp.open(main, R.id.help_ll, HelpWebActivity.class);
		assertEquals(server.baseUrl() + "help/student.html",
				shadowOf((android.webkit.WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
		AccountSafeActivity safe = CoreStartApp.open(main, R.id.security_settings, AccountSafeActivity.class);
		assertEquals("13800000001", ((TextView) safe.findViewById(R.id.tv_mobile)).getText().toString());
	}

	@Test
	public void settingsChangeThePasswordOnTheServer() throws Exception {
		SetUpActivity setup = CoreStartApp.open(main(), R.id.setting_ll, SetUpActivity.class);
		UpdatePassword change = CoreStartApp.open(setup, R.id.re_update_pwd, UpdatePassword.class);
		CoreStartApp.type(change, R.id.ori_pass, "abc12345");
		CoreStartApp.type(change, R.id.fir_pass, "newpass88");
		CoreStartApp.type(change, R.id.sure_pass, "newpass88");
		change.findViewById(R.id.rightText).performClick();
		server.waitFor("the new password", () -> "newpass88".equals(student("1001").optString("password")));
	}

	@Test
	public void mismatchedNewPasswordsAreRefused() throws Exception {
		SetUpActivity setup = CoreStartApp.open(main(), R.id.setting_ll, SetUpActivity.class);
		UpdatePassword change = CoreStartApp.open(setup, R.id.re_update_pwd, UpdatePassword.class);
		CoreStartApp.type(change, R.id.ori_pass, "abc12345");
		CoreStartApp.type(change, R.id.fir_pass, "newpass88");
		CoreStartApp.type(change, R.id.sure_pass, "newpass89");
		change.findViewById(R.id.rightText).performClick();
		assertEquals("请两次输入密码一致", ShadowToast.getTextOfLatestToast());
		assertEquals("abc12345", student("1001").optString("password"));
	}

	@Test
	public void signingInEarnsExperienceALevelAndAMedal() throws Exception {
		MainFragmentShell main = main();
		// the screen's own first rank request is answered before the sign (else it could take the level-up)
		server.waitFor("the rank", () -> ((TextView) main.findViewById(R.id.stu_tv_rank)).length() > 0);
		server.waitFor("the sign prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		prompt.findViewById(R.id.tv_confirm).performClick();
		// the level-up dialog of the refresh that follows may already be on top of the signed dialog
		Dialog[] signed = new Dialog[1];
		server.waitFor("the signed dialog", () -> (signed[0] = shownWith(R.id.tv_medal_name, prompt)) != null
				&& ((TextView) signed[0].findViewById(R.id.tv_medal_name)).getText().length() > 0);
		assertEquals("签到王者", ((TextView) signed[0].findViewById(R.id.tv_medal_name)).getText().toString());
		assertEquals(1, server.state().where("signs", "userid", "1001").size() - 2);
		assertTrue(main.findViewById(R.id.tv_stu_signed).isShown());
		// the refresh after signing reports the new level and the sign medal
		Dialog[] level = new Dialog[1];
		server.waitFor("the level-up dialog", () -> (level[0] = shownWith(R.id.tv_level_value, null)) != null);
		assertEquals("3", ((TextView) level[0].findViewById(R.id.tv_level_value)).getText().toString());
		level[0].findViewById(R.id.tv_confirm).performClick();
		Intent medal = shadowOf(main).getNextStartedActivity();
		assertEquals(ObtainMedalDialogActivity.class.getName(), medal.getComponent().getClassName());
		ObtainMedalDialogActivity shown = CoreStartApp.start(ObtainMedalDialogActivity.class, medal);
		assertEquals("恭喜获得「签到达人」徽章", ((TextView) shown.findViewById(R.id.tv_medal_name)).getText().toString());
	}

	/** The dialog shown last that holds the view, other than the one given. */
	private static Dialog shownWith(int id, Dialog other) {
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
		MainFragmentShell main = main();
		server.waitFor("the rank", () -> ((TextView) main.findViewById(R.id.stu_tv_rank)).length() > 0);
		StudentEncourageSystemShell ranking = CoreStartApp.open(main, R.id.re_experienxe_ranking, StudentEncourageSystemShell.class);
		ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) ranking.findViewById(R.id.refreshListView)).getRefreshableView();
		server.waitFor("the class ranking", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
	}

	@Test
	public void theMedalWallListsEarnedAndUnclaimedMedals() throws Exception {
		MainFragmentShell main = main();
		server.waitFor("the rank", () -> ((TextView) main.findViewById(R.id.stu_tv_rank)).length() > 0);
		StudentEncourageSystemShell wall = CoreStartApp.open(main, R.id.re_experienxe_ranking, StudentEncourageSystemShell.class);
		wall.findViewById(R.id.medal).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView earned = ((com.handmark.pulltorefresh.library.PullToRefreshListView) wall.findViewById(R.id.list_medal)).getRefreshableView();
		server.waitFor("the earned medals", () -> earned.getAdapter() != null && earned.getAdapter().getCount() > 0);
		UnclaimedMedalShell all = CoreStartApp.open(wall, R.id.tv_look_medal, UnclaimedMedalShell.class);
		android.support.v7.widget.RecyclerView grid = (android.support.v7.widget.RecyclerView) all.findViewById(R.id.recycler_view);
		// two type titles and three medals
		server.waitFor("all medals", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
	}

	@Test
	public void settingsClearTheCache() throws Exception {
		SetUpActivity setup = CoreStartApp.open(main(), R.id.setting_ll, SetUpActivity.class);
		TextView size = (TextView) setup.findViewById(R.id.tv_clear_cache_size);
		server.waitFor("the cache size", () -> !"计算中…".equals(size.getText().toString()));
		setup.findViewById(R.id.re_ic_clear_cache).performClick();
		server.waitFor("the cleared cache", () -> "0 B".equals(size.getText().toString()));
		assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitLogsOutAndReturnsToTheLoginScreen() throws Exception {
		MainFragmentShell main = main();
		main.findViewById(R.id.exit_ll).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(StudentShell.class.getName(), next.getComponent().getClassName());
		assertTrue(IniUtils.getBoolean("exit", false));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aPushedMessageIsStoredAndListed() throws Exception {
		MainFragmentShell main = main();
		JSONObject text = new JSONObject().put("msgtype", "1").put("content", "明天交数学作业");
		JSONObject push = new JSONObject().put("type", 3).put("content", "作业提醒").put("userid", "1001")
				.put("sender", "李老师").put("sendtime", "2024-05-01 08:00").put("text", text.toString());
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		extras.putByteArray("payload", push.toString().getBytes("UTF-8"));
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.YOUR_GETUI_APP_ID").putExtras(extras));
		server.waitFor("the stored message", () -> IniUtils.getBoolean("newmsg", false));
		GeTuiMessageShell messages = CoreStartApp.start(GeTuiMessageShell.class, new Intent());
		ListView list = (ListView) messages.findViewById(R.id.listview);
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(IniUtils.getBoolean("newmsg", true));
	}

	@Test
	public void theMainScreenStartsTheUploadService() throws Exception {
		main();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(StuCheckHwUploadService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void theForgottenPasswordMailIsSent() {
		StudentShell shell = CoreStartApp.loginForm(server);
		shell.findViewById(R.id.retrievepassword).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.usename_et)).setText("zhangsan");
		((EditText) dialog.findViewById(R.id.mailbox_et)).setText("zhangsan@example.com");
		dialog.findViewById(R.id.sure_btn).performClick();
		server.waitFor("the reply", () -> ShadowToast.getLatestToast() != null);
		assertEquals("密码找回邮件已发至您的注册邮箱，请注意查收", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		assertEquals(1, server.state().where("resetmails", "userid", "1001").size());
	}
}
