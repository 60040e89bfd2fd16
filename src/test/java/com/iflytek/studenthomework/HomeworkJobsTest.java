package com.iflytek.studenthomework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.bank.BankCardPageWithAnswerShell;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentHomeWorkList;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentListItemDetaiklWatch;
import com.iflytek.commonlibrary.keyboardviews.CustomKeyBoardShell;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;
import com.iflytek.commonlibrary.module.checkwork.HomeWorkCheckBaseShell;
import com.iflytek.commonlibrary.views.NoScrollGridView;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.app.ranking.StudentRankingShell;
import com.iflytek.studenthomework.bank.BankCardMainShell;
import com.iflytek.studenthomework.bank.BankCardPageShell;
import com.iflytek.studenthomework.checkhomework.CheckHomeWorkListShell;
import com.iflytek.studenthomework.checkhomework.StudentListShell;
import com.iflytek.studenthomework.dohomework.NewDohomeWorkShell;
import com.iflytek.studenthomework.dohomework.pizhuanswer.PizhuAnswerActivity;
import com.iflytek.studenthomework.electronic.ElectronicCardMainShell;
import com.iflytek.studenthomework.electronic.ElectronicCardPageShell;
import com.iflytek.studenthomework.model.HomeWorkItemInfo;
import com.iflytek.studenthomework.module.answerpreview.AnswerPreviewShell;
import com.iflytek.studenthomework.module.answerpreview.addcomment.AddCommentShell;
import com.iflytek.studenthomework.volume.VolumeCardDetailActivity;
import com.iflytek.studenthomework.volume.VolumeMainCardActivity;
import com.iflytek.studenthomework.webviewfragment.GoodHWActiMiddle;
import com.iflytek.studenthomework.webviewfragment.excellentstu.ExcellentStuHomeWorkDetailActivity;
import com.mobile.customcamera.CameraActivity;

import uk.co.senab.photoview.PhotoView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.iflytek.studenthomework.HomeworkApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The homework jobs: a student opens each kind of homework from the list, answers, submits; the server
 * holds the answers and the report shows the score it worked out from them. Checking classmates' homework, its preview
 * and comments, excellent work, and the ranking's comment wall.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeworkJobsTest {
	@Rule
	public StandInServerRule server = new StandInServerRule();

	@Before
	public void freshInstall() throws Exception {
		CoreStartApp.freshInstall();
	}

	@After
	public void closeScreens() {
		HomeworkApp.closeAll();
	}

	/** Taps option "which" of a choice row (a grid of lettered options). */
	private static void choose(View row, int which) {
		GridView grid = (GridView) row.findViewById(R.id.choice_content);
		CoreStartApp.tap(CoreStartApp.shownRow(grid, which).findViewById(R.id.desc_text));
	}

	/** Taps option "which" (0 true, 1 false) of a true/false row. */
	private static void judge(View row, int which) {
		ViewGroup options = (ViewGroup) row.findViewById(R.id.choice_content);
		CoreStartApp.tap(options.getChildAt(which).findViewById(R.id.desc_text));
	}

	private static View row(LinearLayout content, int big, int small) {
		return ((ViewGroup) content.getChildAt(big).findViewById(R.id.report_contents_lly)).getChildAt(small);
	}

	private NewDohomeWorkShell openDaily(HomeworkListFragmentShell list) {
		Intent intent = HomeworkApp.open(server, list, "第三章 一元一次方程 练习");
		NewDohomeWorkShell homework = CoreStartApp.start(NewDohomeWorkShell.class, intent);
		LinearLayout content = (LinearLayout) homework.findViewById(R.id.content_lly);
		server.waitFor("the questions", () -> content.getChildCount() == 4);
		return homework;
	}

	/** Taps a blank, types the answer on the answer pad it opens, and hands the pad's result back to the homework. */
	private static void fillBlank(NewDohomeWorkShell homework, View blank, String answer) {
		CoreStartApp.tap(blank);
		ShadowActivity.IntentForResult pad = shadowOf(homework).getNextStartedActivityForResult();
		CustomKeyBoardShell keyboard = CoreStartApp.start(CustomKeyBoardShell.class, pad.intent);
		List<EditText> inputs = new ArrayList<>();
		Button[] ok = new Button[1];
		collect(keyboard.getWindow().getDecorView(), inputs, ok);
		inputs.get(0).setText(answer);
		CoreStartApp.tap(ok[0]);
		shadowOf(homework).receiveResult(pad.intent, shadowOf(keyboard).getResultCode(), shadowOf(keyboard).getResultIntent());
	}

	private Dialog submitDialog(NewDohomeWorkShell homework) {
		CoreStartApp.tap(homework.findViewById(R.id.finish));
		return submitDialog();
	}

	/** The 提交 dialog once it shows, found among the shown ones: a later reply's dialog (the main screen's sign-in prompt) may be the latest. */
	private Dialog submitDialog() {
		Dialog[] found = new Dialog[1];
		server.waitFor("the submit dialog", () -> (found[0] = ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && d.findViewById(R.id.submit_btn) != null).findFirst().orElse(null)) != null);
		return found[0];
	}

	@Test
	public void dailyHomeworkIsSubmittedAndScoredFromTheAnswers() throws Exception {
		Activity main = HomeworkApp.main(server);
		NewDohomeWorkShell homework = openDaily(HomeworkApp.homeworkList(server, main));
		LinearLayout content = (LinearLayout) homework.findViewById(R.id.content_lly);
		choose(row(content, 0, 0), 1);
		choose(row(content, 0, 1), 0);
		judge(row(content, 1, 0), 0);
		// the worked solution is a photo: the add cell of its grid opens the camera, which hands back its picture
		NoScrollGridView photos = (NoScrollGridView) content.getChildAt(2).findViewById(R.id.oldpic_gridview);
		CoreStartApp.tapRow(photos, photos.getAdapter().getCount() - 1);
		ShadowActivity.IntentForResult camera = shadowOf(homework).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
		String picture = ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		shadowOf(homework).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("uri", picture));
		CoreStartApp.passTimeUntil("the photo in its grid", () -> photos.getAdapter().getCount() == 2);
		// the blank is filled on the answer pad
		fillBlank(homework, content.getChildAt(3).findViewById(R.id.content), "-3");
		CoreStartApp.tap(submitDialog(homework).findViewById(R.id.submit_btn));

		server.waitFor("the answers on the server", () -> server.state().find("hw_answers", "shwid", "8100") != null
				&& server.state().find("hw_assign", "shwid", "8100").optBoolean("issubmit"));
		JSONObject stored = server.state().find("hw_answers", "shwid", "8100");
		assertTrue(stored.toString(), stored.toString().contains("\"answer\":\"B,\""));
		assertEquals(stored.toString(), 1, stored.getJSONArray("uploads").length());
		// the photo itself is in the file store, under the key the answer names
		String key = stored.getJSONArray("uploads").getJSONObject(0).getString("url").replaceAll("^/+", "");
		assertTrue(key, server.state().files().containsKey(key));

		Intent report = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "第三章 一元一次方程 练习");
		assertEquals(ReportNewShell.class.getName(), report.getComponent().getClassName());
		ReportNewShell shell = CoreStartApp.start(ReportNewShell.class, report);
		server.waitFor("the score", () -> text(shell.getWindow().getDecorView()).contains("得分：15/30分"));
		HomeworkApp.shown(shell, "得分：15/30分");
		String shown = text(shell.getWindow().getDecorView());
		assertTrue(shown, shown.contains("4. 解答题  你的答案：拍照作答  得分：待批改/10") && shown.contains("5. 填空题  你的答案：-3  正确答案：-3  得分：5/5"));
	}

	@Test
	public void submittingWithQuestionsLeftAsksFirst() throws Exception {
		NewDohomeWorkShell homework = openDaily(HomeworkApp.homeworkList(server));
		choose(row((LinearLayout) homework.findViewById(R.id.content_lly), 0, 0), 1);
		Dialog dialog = submitDialog(homework);
		String message = ((TextView) dialog.findViewById(R.id.msg_title)).getText().toString();
		assertTrue(message, message.contains("题没做") && message.contains("2") && message.contains("3"));
		CoreStartApp.tap(dialog.findViewById(R.id.cancel_btn));
		assertTrue(server.state().find("hw_answers", "shwid", "8100") == null);
	}

	@Test
	public void submittingAHomeworkThatFailedToLoadSaysSo() throws Exception {
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server), "第三章 一元一次方程 练习");
		// the homework's questions cannot be read: the server fails their request
		server.state().delete("hw_works", "workid", server.state().find("hw_assign", "shwid", "8100").getString("workid"));
		NewDohomeWorkShell homework = CoreStartApp.start(NewDohomeWorkShell.class, intent);
		server.waitFor("the failed download", () -> "数据获取失败,请重新尝试!".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		CoreStartApp.tap(homework.findViewById(R.id.finish));
		server.waitFor("the answer to 提交", () -> "数据获取失败,请重新尝试!".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The fragment on show in a pager of the screen (FragmentPagerAdapter tags its pages by pager id and position). */
	private static Fragment page(FragmentActivity screen, int pagerId) {
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + pager.getCurrentItem());
	}

	/** The page of the pager once it is on show, the pager's scroll to it ended. */
	private Fragment pageShown(FragmentActivity screen, int pagerId, int position) {
		ViewPager pager = (ViewPager) screen.findViewById(pagerId);
		CoreStartApp.passTimeUntil("page " + position, () -> {
			pager.computeScroll(); // as drawing a frame does, it moves the pager on
			CoreStartApp.layout(screen);
			return pager.getCurrentItem() == position && pager.getScrollX() == position * pager.getWidth()
					&& page(screen, pagerId) != null && page(screen, pagerId).getView() != null;
		});
		return page(screen, pagerId);
	}

	@Test
	public void bankCardHomeworkIsSubmittedAndScoredFromTheAnswers() throws Exception {
		Activity main = HomeworkApp.main(server);
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "有理数 题卡练习");
		BankCardMainShell card = HomeworkApp.start(BankCardMainShell.class, intent);
		GridView singles = (GridView) card.findViewById(R.id.layout1_grid);
		server.waitFor("the answer card", () -> singles.getAdapter() != null && singles.getAdapter().getCount() == 2);
		CoreStartApp.tapRow(singles, 0);
		BankCardPageShell pages = CoreStartApp.start(BankCardPageShell.class, CoreStartApp.nextStarted(server, card));
		// question 1: A (right), question 2: B (the key is C), question 3: true (right), question 4 left open
		server.waitFor("the options", () -> pageShown(pages, R.id.view_pager, 0).getView().findViewById(R.id.option) != null);
		CoreStartApp.tap(option(pageShown(pages, R.id.view_pager, 0), 0));
		server.waitFor("the options", () -> ((ViewGroup) pageShown(pages, R.id.view_pager, 1).getView().findViewById(R.id.layout_page)).getChildCount() > 3);
		CoreStartApp.tap(option(pageShown(pages, R.id.view_pager, 1), 1));
		CoreStartApp.tap(pageShown(pages, R.id.view_pager, 2).getView().findViewById(R.id.option1));
		// 批注 on question 4 opens its screen over the page, which shows through that window under the mask
		CoreStartApp.tap(pageShown(pages, R.id.view_pager, 3).getView().findViewById(R.id.pizhu));
		Activity pizhu = CoreStartApp.start(PizhuAnswerActivity.class, CoreStartApp.nextStarted(server, pages));
		assertTrue(pizhu.obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent}).getBoolean(0, false)
				&& pizhu.getWindow().getDecorView().getBackground().getOpacity() == PixelFormat.TRANSPARENT);
		CoreStartApp.tap(pizhu.findViewById(R.id.tv_close));
		CoreStartApp.tap(pages.findViewById(R.id.leftButton));
		HomeworkApp.backTo(card);
		CoreStartApp.tap(card.findViewById(R.id.button));
		server.waitFor("the question left open", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("还有1题未完成"));
		CoreStartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.library_dialog_sure));

		server.waitFor("the answers on the server", () -> server.state().find("hw_assign", "shwid", "8200").optBoolean("issubmit"));
		String stored = server.state().find("hw_answers", "shwid", "8200").toString();
		assertTrue(stored, stored.contains("{\"id\":1,\"answer\":\"A\"}") && stored.contains("{\"id\":2,\"answer\":\"B\"}"));
		Intent report = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "有理数 题卡练习");
		ReportNewShell shell = CoreStartApp.start(ReportNewShell.class, report);
		server.waitFor("the score", () -> text(shell.getWindow().getDecorView()).contains("得分：10/25分"));
		HomeworkApp.shown(shell, "得分：10/25分");
	}

	@Test
	public void aBankCardHandedInAfterDailyHomeworkKeepsOnlyItsOwnAnswers() throws Exception {
		Activity main = HomeworkApp.main(server);
		NewDohomeWorkShell homework = openDaily(HomeworkApp.homeworkList(server, main));
		// the daily homework's blank is filled on the answer pad, the rest left open, and it is handed in
		fillBlank(homework, ((LinearLayout) homework.findViewById(R.id.content_lly)).getChildAt(3).findViewById(R.id.content), "-3");
		CoreStartApp.tap(submitDialog(homework).findViewById(R.id.submit_btn));
		server.waitFor("the daily homework handed in", () -> server.state().find("hw_assign", "shwid", "8100").optBoolean("issubmit"));

		// then the bank card is handed in with its questions left open: it carries no answer of the daily homework
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "有理数 题卡练习");
		BankCardMainShell card = HomeworkApp.start(BankCardMainShell.class, intent);
		GridView singles = (GridView) card.findViewById(R.id.layout1_grid);
		server.waitFor("the answer card", () -> singles.getAdapter() != null && singles.getAdapter().getCount() == 2);
		CoreStartApp.tap(card.findViewById(R.id.button)); // 直接做, then 提交作业
		CoreStartApp.tap(card.findViewById(R.id.button));
		server.waitFor("the questions left open", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.library_dialog_sure) != null);
		CoreStartApp.tap(ShadowDialog.getLatestDialog().findViewById(R.id.library_dialog_sure));
		server.waitFor("the bank card handed in", () -> server.state().find("hw_assign", "shwid", "8200").optBoolean("issubmit"));
		String stored = server.state().find("hw_answers", "shwid", "8200").getJSONArray("ques").toString();
		assertTrue(stored, !stored.contains("blankAnswer"));
	}

	/** Option "which" of a choice page of the answer card. */
	private static View option(Fragment page, int which) {
		return ((ViewGroup) page.getView().findViewById(R.id.layout_page)).findViewWithTag(which);
	}

	@Test
	public void electronicCardHomeworkIsSubmittedAndScoredFromTheAnswers() throws Exception {
		Activity main = HomeworkApp.main(server);
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "Unit 3 电子答题卡");
		ElectronicCardMainShell card = HomeworkApp.start(ElectronicCardMainShell.class, intent);
		ListView bigs = (ListView) card.findViewById(R.id.listview);
		server.waitFor("the answer card", () -> bigs.getAdapter() != null && bigs.getAdapter().getCount() == 2);
		// the card numbers the big questions once
		HomeworkApp.shown(card, "一、单项选择（共2题，总分10.0分）");
		CoreStartApp.tapRow((GridView) CoreStartApp.shownRow(bigs, 0).findViewById(R.id.gv_answer_sheet), 0);
		ElectronicCardPageShell pages = CoreStartApp.start(ElectronicCardPageShell.class, CoreStartApp.nextStarted(server, card));
		// question 1: B (right), question 2: A (the key is D), question 3: B (right)
		CoreStartApp.tap(electronicOption(pageShown(pages, R.id.view_pager, 0), 1));
		CoreStartApp.tap(electronicOption(pageShown(pages, R.id.view_pager, 1), 0));
		CoreStartApp.tap(pageShown(pages, R.id.view_pager, 2).getView().findViewById(R.id.option2));
		CoreStartApp.tap(pages.findViewById(R.id.leftButton));
		HomeworkApp.backTo(card);
		CoreStartApp.tap(card.findViewById(R.id.button));

		server.waitFor("the answers on the server", () -> server.state().find("hw_assign", "shwid", "8300").optBoolean("issubmit"));
		String stored = server.state().find("hw_answers", "shwid", "8300").toString();
		assertTrue(stored, stored.contains("\"answer\":\"A\""));
		Intent report = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "Unit 3 电子答题卡");
		ReportNewShell shell = CoreStartApp.start(ReportNewShell.class, report);
		server.waitFor("the score", () -> text(shell.getWindow().getDecorView()).contains("得分：10/15分"));
		HomeworkApp.shown(shell, "得分：10/15分");
	}

	@Test
	public void anElectronicCardLeftBeforeItsQuestionsComeOpensWholeAgain() throws Exception {
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server), "Unit 3 电子答题卡");
		// the student goes back before the questions come (the server answers once the test lets go of its state)
		ElectronicCardMainShell left;
		synchronized (server.state()) {
			left = HomeworkApp.start(ElectronicCardMainShell.class, intent);
			CoreStartApp.tap(left.findViewById(R.id.leftButton));
		}
		assertTrue(left.isFinishing());
		server.waitFor("the late questions", () -> left.findViewById(R.id.loading).getVisibility() == View.GONE);
		ElectronicCardMainShell card = HomeworkApp.start(ElectronicCardMainShell.class, intent);
		ListView bigs = (ListView) card.findViewById(R.id.listview);
		server.waitFor("the answer card", () -> bigs.getAdapter() != null && card.findViewById(R.id.loading).getVisibility() == View.GONE);
		assertEquals(2, bigs.getAdapter().getCount());
		CoreStartApp.tap(card.findViewById(R.id.leftButton));
	}

	/** The add cell of a photo question and an electronic card's teacher without an avatar show their pictures. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePicturesLoadedByTheirIdsShow() throws Exception {
		Activity main = HomeworkApp.main(server);
		LinearLayout content = (LinearLayout) openDaily(HomeworkApp.homeworkList(server, main)).findViewById(R.id.content_lly);
		NoScrollGridView photos = (NoScrollGridView) content.getChildAt(2).findViewById(R.id.oldpic_gridview);
		ImageView add = (ImageView) CoreStartApp.shownRow(photos, photos.getAdapter().getCount() - 1).findViewById(R.id.item_grida_image);
		server.waitFor("the add-photo mark", () -> CoreStartApp.showsPicture(add, R.drawable.icon_addpic_unfocused));
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "Unit 3 电子答题卡");
		ImageView avatar = (ImageView) HomeworkApp.start(ElectronicCardMainShell.class, intent).findViewById(R.id.avatar);
		server.waitFor("the teacher's default avatar", () -> CoreStartApp.showsPicture(avatar, R.drawable.icon_default_avatar));
	}

	/** Option "which" of a choice page of the electronic answer card. */
	private static View electronicOption(Fragment page, int which) {
		return ((ViewGroup) page.getView().findViewById(R.id.layout_option)).findViewWithTag(which);
	}

	/** The homework list on 数学: the oldest homework, 期中阶段检测, is on its first page (on 全部's second). */
	private HomeworkListFragmentShell mathsList(Activity main) {
		HomeworkListFragmentShell list = HomeworkApp.homeworkList(server, main);
		pickSubject(server, list, "数学");
		return list;
	}

	@Test
	public void volumeHomeworkIsSubmittedAndScoredFromTheAnswers() throws Exception {
		Activity main = HomeworkApp.main(server);
		Intent intent = HomeworkApp.open(server, mathsList(main), "期中阶段检测（数学）");
		VolumeMainCardActivity card = HomeworkApp.start(VolumeMainCardActivity.class, intent);
		ListView bigs = (ListView) card.findViewById(R.id.lv_answer_card);
		server.waitFor("the answer card", () -> bigs.getAdapter() != null && bigs.getAdapter().getCount() == 1);
		CoreStartApp.tap(card.findViewById(R.id.btn_answer_or_commit));
		ShadowActivity.IntentForResult answering = shadowOf(card).getNextStartedActivityForResult();
		VolumeCardDetailActivity page = CoreStartApp.start(VolumeCardDetailActivity.class, answering.intent);

		// The answer page is the teacher platform's H5 page; Robolectric runs no JavaScript, so the test does what
		// the page does: it reads the questions from ZYPTJsNative and hands the answers back through the bridge.
		WebView web = (WebView) page.findViewById(R.id.webview);
		Object nativeSide = shadowOf(web).getJavascriptInterface("ZYPTJsNative");
		JSONObject shown = new JSONObject((String) pageCall(nativeSide, "initMainPage"));
		JSONArray answers = shown.getJSONArray("answerObj");
		JSONArray ques = answers.getJSONObject(0).getJSONArray("childques");
		assertEquals(2, ques.length());
		ques.getJSONObject(0).put("stuanswer", "C");
		ques.getJSONObject(1).put("stuanswer", "B");
		Object bridge = shadowOf(web).getJavascriptInterface("__JsBridge");
		pageCall(bridge, "send", "getStuAnswer", answers.toString(), "");
		server.waitFor("the answers back on the card", page::isFinishing);
		shadowOf(card).receiveResult(answering.intent, Activity.RESULT_OK, null);
		CoreStartApp.tap(card.findViewById(R.id.btn_answer_or_commit));

		server.waitFor("the answers on the server", () -> server.state().find("hw_assign", "shwid", "8400").optBoolean("issubmit"));
		String stored = server.state().find("hw_answers", "shwid", "8400").toString();
		assertTrue(stored, stored.contains("\"answer\":\"B\""));
		Intent report = HomeworkApp.open(server, mathsList(main), "期中阶段检测（数学）");
		ReportNewShell shell = CoreStartApp.start(ReportNewShell.class, report);
		server.waitFor("the score", () -> text(shell.getWindow().getDecorView()).contains("得分：4/8分"));
		HomeworkApp.shown(shell, "得分：4/8分");
	}

	@Test
	public void aWebHomeworksPhotoIsUploadedBeforeItsAnswers() throws Exception {
		HomeworkApp.main(server);
		// The web homework page (the platform's H5 page in the screen's WebView): Robolectric runs no JavaScript, so
		// the test does what the page does when the student hands in: it calls commInterface.savework.
		DohomeWorkShell screen = HomeworkApp.start(DohomeWorkShell.class, new Intent().putExtra("shwid", 8100));
		Object nativeSide = shadowOf((WebView) screen.findViewById(R.id.contain_webview)).getJavascriptInterface("commInterface");
		String picture = new java.io.File(screen.getCacheDir(), "q4.jpg").getPath();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		JSONObject choice = new JSONObject().put("mainid", "M1").put("imgs", new JSONArray())
				.put("ques", new JSONArray().put(new JSONObject().put("optionid", "Q1").put("typeid", 1).put("stuanwser", "B,")
						.put("imglist", new JSONArray())));
		JSONObject solution = new JSONObject().put("mainid", "M3").put("ques", new JSONArray())
				.put("imgs", new JSONArray().put(new JSONObject().put("path", picture).put("tempid", "M3")));
		JSONObject work = new JSONObject().put("homework", new JSONObject().put("Id", "W100"))
				.put("queslist", new JSONArray().put(choice).put(solution));
		// as on a device, the page's call arrives on the bridge's own thread, not the main one
		Thread bridge = new Thread(() -> {
			try {
				pageCall(nativeSide, "savework", work.toString(), "", "1");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		bridge.start();
		bridge.join();
		CoreStartApp.tap(submitDialog().findViewById(R.id.submit_btn));

		// the photo goes to the file store and is named in the saved files, then the answers are handed in with it
		server.waitFor("the answers on the server", () -> server.state().find("hw_assign", "shwid", "8100").optBoolean("issubmit"));
		JSONObject stored = server.state().find("hw_answers", "shwid", "8100");
		assertTrue(stored.toString(), stored.toString().contains("{\"id\":\"Q1\",\"answer\":\"B,\"}"));
		JSONObject upload = stored.getJSONArray("uploads").getJSONObject(0);
		assertEquals("M3", upload.getString("mainid"));
		assertTrue(upload.toString(), server.state().files().containsKey(upload.getString("url").replaceAll("^/+", "")));
	}

	/** From the main screen's 批改作业: the works to check, and the classmates' homework of that work. */
	private StudentListShell checkList(Activity main, String work) {
		CoreStartApp.tap(main.findViewById(R.id.linear_checkstyle));
		CheckHomeWorkListShell works = CoreStartApp.start(CheckHomeWorkListShell.class, CoreStartApp.nextStarted(server, main));
		HomeworkApp.tapRow(server, listShowing(server, works, work), work);
		return CoreStartApp.start(StudentListShell.class, CoreStartApp.nextStarted(server, works));
	}

	@Test
	public void aClassmatesHomeworkIsCheckedAndTheMarksCount() throws Exception {
		Activity main = HomeworkApp.main(server);
		CoreStartApp.tap(main.findViewById(R.id.linear_checkstyle));
		CheckHomeWorkListShell works = CoreStartApp.start(CheckHomeWorkListShell.class, CoreStartApp.nextStarted(server, main));
		// 未批改 lists the works with handed-in homework still to check (all of the card's is checked)
		ListView unchecked = listShowing(server, works, "第三章 一元一次方程 练习");
		assertEquals("", rowWith(unchecked, "有理数 题卡练习"));
		HomeworkApp.tapRow(server, unchecked, "第三章 一元一次方程 练习");
		StudentListShell students = CoreStartApp.start(StudentListShell.class, CoreStartApp.nextStarted(server, works));
		HomeworkApp.tapRow(server, listShowing(server, students, "赵六"), "赵六");
		HomeWorkCheckBaseShell check = CoreStartApp.start(HomeWorkCheckBaseShell.class, CoreStartApp.nextStarted(server, students));
		server.waitFor("the questions", () -> text(check.getWindow().getDecorView()).contains("4. 解答题"));
		// the photo answer shows the photo 赵六 handed in, as the server keeps it
		ImageView photo = CoreStartApp.find(check.getWindow().getDecorView(), ImageView.class);
		server.waitFor("the photo", () -> isStoredPhoto(photo));
		// the choices come marked by the key (5, 0, 5); the photo answer gets 8 of 10
		List<EditText> marks = new ArrayList<>();
		Button[] submit = new Button[1];
		collect(check.getWindow().getDecorView(), marks, submit);
		assertEquals("5", marks.get(0).getText().toString());
		assertEquals("0", marks.get(1).getText().toString());
		marks.get(3).setText("8");
		CoreStartApp.tap(submit[0]);

		server.waitFor("the marks on the server", () -> server.state().find("hw_assign", "shwid", "8104").optInt("iscompleted") == 2);
		// the checked homework scores 5 + 5 + 8 in the list the class sees, and the work is under 已批改 now
		HomeworkApp.tapRow(server, unchecked, "第三章 一元一次方程 练习");
		StudentListShell again = CoreStartApp.start(StudentListShell.class, CoreStartApp.nextStarted(server, works));
		server.waitFor("the new score", () -> rowWith(listShowing(server, again, "赵六"), "赵六").contains("18.0分"));
		CoreStartApp.tap(works.findViewById(R.id.tv_checked));
		listShowing(server, works, "第三章 一元一次方程 练习");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCheckedClassmatesAnswersArePreviewedAndCommented() throws Exception {
		StudentListShell students = checkList(HomeworkApp.main(server), "第三章 一元一次方程 练习");
		HomeworkApp.tapRow(server, listShowing(server, students, "孙八"), "孙八");
		Intent opened = CoreStartApp.nextStarted(server, students);
		AnswerPreviewShell preview = CoreStartApp.start(AnswerPreviewShell.class, opened);
		server.waitFor("the scores", () -> CoreStartApp.text(preview, R.id.totalscore_fullscore_tv).equals("29.0分/30.0分"));
		// 孙八's avatar is the picture the server keeps for him, not the load-failed X
		ImageView avatar = (ImageView) preview.findViewById(R.id.avator);
		server.waitFor("孙八's avatar", () -> !CoreStartApp.showsPicture(avatar, R.drawable.loading)
				&& !CoreStartApp.showsPicture(avatar, R.drawable.loaded_failed));
		AnswerDetailShell answers = CoreStartApp.open(preview, R.id.result_preview_improveItem_rela, AnswerDetailShell.class);
		server.waitFor("the answers", () -> text(answers.getWindow().getDecorView()).contains("4. 解答题  你的答案：拍照作答  得分：9/10"));
		// the common phrases; setting one opens the comment box and the phrase page
		CoreStartApp.tap(preview.findViewById(R.id.insert_btn));
		server.waitFor("the phrases", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.comments_list) != null);
		View phrases = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		CoreStartApp.layout(phrases);
		CoreStartApp.clickText(phrases, "设置常用评价短语");
		AddCommentShell phrase = CoreStartApp.start(AddCommentShell.class, shadowOf(preview).getNextStartedActivity());
		CoreStartApp.type(phrase, R.id.commentcontent_edt, "字迹清楚");
		CoreStartApp.tap(phrase.findViewById(R.id.addcomment_confirm_btn));
		server.waitFor("the phrase on the server", () -> server.state().find("hw_often_comments", "content", "字迹清楚") != null);
		CoreStartApp.type(preview, R.id.comment_edt, "步骤完整，继续加油");
		CoreStartApp.tap(preview.findViewById(R.id.confirm_btn));
		server.waitFor("the comment shown", () -> CoreStartApp.text(preview, R.id.result_preview_teacher_remark).equals("步骤完整，继续加油"));
		assertEquals("步骤完整，继续加油", server.state().find("hw_comments", "shwid", "8106").getString("comments"));
		// shown again on the next preview
		AnswerPreviewShell again = CoreStartApp.start(AnswerPreviewShell.class, opened);
		server.waitFor("the stored comment", () -> CoreStartApp.text(again, R.id.result_preview_teacher_remark).equals("步骤完整，继续加油"));
	}

	/** Whether the image view shows a seeded photo (320x240; not the 48 px loading or failure image). */
	private static boolean isStoredPhoto(ImageView view) {
		return view.getDrawable() != null && view.getDrawable().getIntrinsicWidth() == 320;
	}

	private static void collect(View view, List<EditText> inputs, Button[] button) {
		if (view instanceof EditText) {
			inputs.add((EditText) view);
		} else if (view instanceof Button) {
			button[0] = (Button) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), inputs, button);
			}
		}
	}

	@Test
	public void aClassmatesExcellentReadingIsShown() throws Exception {
		GoodHWList works = excellentWorks();
		ExpandableListView list = (ExpandableListView) works.findViewById(R.id.homework_listView);
		server.waitFor("the works", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
		HomeworkApp.tapRow(server, list, "Unit 3 英语朗读");
		ExcellentHomeWorkList readers = CoreStartApp.start(ExcellentHomeWorkList.class, CoreStartApp.nextStarted(server, works));
		ExpandableListView names = (ExpandableListView) ((ViewGroup) readers.findViewById(android.R.id.content)).getChildAt(0);
		server.waitFor("the excellent readers", () -> names.getExpandableListAdapter() != null);
		HomeworkApp.tapRow(server, names, "钱七");
		ExcellentListItemDetaiklWatch watch = CoreStartApp.start(ExcellentListItemDetaiklWatch.class, CoreStartApp.nextStarted(server, readers));
		// 钱七's reading scored 92 by the server from the result she handed in
		server.waitFor("the reading's score", () -> text(watch.getWindow().getDecorView()).contains("92分"));
	}

	/** Opens 优秀作业 from the main menu. */
	private GoodHWList excellentWorks() throws Exception {
		Activity main = HomeworkApp.main(server);
		CoreStartApp.tap(main.findViewById(R.id.goodWork_ll));
		return CoreStartApp.start(GoodHWList.class, CoreStartApp.nextStarted(server, main));
	}

	/** Picks a subject in the subject drop-down of a list screen. */
	private static void pickSubject(StandInServerRule server, Activity screen, String subject) {
		// the subjects come from the server; the drop-down opens once they are there
		server.waitFor("the subject popup", () -> {
			CoreStartApp.tap(screen.findViewById(R.id.other));
			return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
					&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
		});
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		HomeworkApp.tapRow(server, (ListView) popup.findViewById(R.id.list_view), subject);
	}

	@Test
	public void theExcellentWorkOfDailyHomeworkIsListedByQuestion() throws Exception {
		GoodHWList works = excellentWorks();
		ExpandableListView list = (ExpandableListView) works.findViewById(R.id.homework_listView);
		server.waitFor("the works", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
		// newest date first; 第三章 with its own deadline and answer time (as in the homework list), not its create time
		assertTrue(text(list), text(list).matches("(?s)2026-01-02.*2026-01-01.*第三章 一元一次方程 练习.*2026-01-08 10:00.*2026-01-09 00:00.*2025-12-31.*"));
		// 英语, then 全部: every subject again
		pickSubject(server, works, "英语");
		server.waitFor("the English work", () -> list.getExpandableListAdapter().getGroupCount() == 1);
		pickSubject(server, works, "全部");
		server.waitFor("every work", () -> list.getExpandableListAdapter().getGroupCount() == 3);
		// 孙八's work on 三、解答题: her photo
		ExcellentStuHomeWorkDetailActivity work = CoreStartApp.start(ExcellentStuHomeWorkDetailActivity.class,
				excellentClassmate(works, "第三章 一元一次方程 练习", 4, 2));
		server.waitFor("the photo", () -> {
			CoreStartApp.layout(work);
			PhotoView shown = CoreStartApp.find(work.findViewById(R.id.viewpager), PhotoView.class);
			return shown != null && isStoredPhoto(shown);
		});
		assertEquals("孙八", CoreStartApp.text(work, R.id.tv_head_title));
	}

	@Test
	public void theExcellentWorkOfABankCardShowsTheClassmatesAnswerAndPhoto() throws Exception {
		// 孙八's answer to the card's 三、解答题: her photo, under her name
		BankCardPageWithAnswerShell work = CoreStartApp.start(BankCardPageWithAnswerShell.class,
				excellentClassmate(excellentWorks(), "有理数 题卡练习", 3, 2));
		server.waitFor("the photo", () -> {
			CoreStartApp.layout(work);
			ImageView shown = CoreStartApp.find(work.getWindow().getDecorView(), ImageView.class);
			return shown != null && isStoredPhoto(shown);
		});
		CoreStartApp.assertShown(CoreStartApp.find(work.getWindow().getDecorView(), ImageView.class));
		HomeworkApp.shown(work, "孙八");
		HomeworkApp.shown(work, "4. 解答题  你的答案：拍照作答  得分：8/10");
		assertTrue(text(work.getWindow().getDecorView()), !text(work.getWindow().getDecorView()).contains("单选题"));
	}

	/** On the excellent work of that homework, by question (bigs of them), taps the first classmate of big question "big"; the screen it starts. */
	private Intent excellentClassmate(GoodHWList works, String homework, int bigs, int big) {
		ExpandableListView list = (ExpandableListView) works.findViewById(R.id.homework_listView);
		server.waitFor("the works", () -> list.getExpandableListAdapter() != null);
		HomeworkApp.tapRow(server, list, homework);
		GoodHWActiMiddle byQuestion = CoreStartApp.start(GoodHWActiMiddle.class, CoreStartApp.nextStarted(server, works));
		ExpandableListView stus = ((PullToRefreshExpandableListView) byQuestion.findViewById(R.id.homework_listView)).getRefreshableView();
		server.waitFor("the questions", () -> stus.getExpandableListAdapter() != null && stus.getExpandableListAdapter().getGroupCount() == bigs);
		// the group titles (一、选择题 …) have no list arrow drawn over their first character
		assertTrue(org.robolectric.util.ReflectionHelpers.getField(stus, "mGroupIndicator") == null);
		int flat = stus.getFlatListPosition(ExpandableListView.getPackedPositionForChild(big, 0));
		CoreStartApp.tap(CoreStartApp.shownRow(stus, flat).findViewById(R.id.re_excellent));
		return CoreStartApp.nextStarted(server, byQuestion);
	}

	@Test
	public void theSubjectFilterNarrowsTheList() throws Exception {
		server.state().find("hw_assign", "shwid", "8500").put("issubmit", true).put("iscompleted", 1);
		HomeworkListFragmentShell list = HomeworkApp.homeworkList(server);
		// 已完成 seen, then back on 全部 (the pager keeps 已完成 aside)
		View tabs = list.findViewById(R.id.pagerindicator);
		CoreStartApp.clickText(tabs, "已完成");
		server.waitFor("the finished homework", () -> subjectsShown(HomeworkApp.listView(list)).equals("英语×1"));
		CoreStartApp.clickText(tabs, "全部");
		pickSubject(server, list, "英语");
		server.waitFor("the English homework only", () -> subjectsShown(HomeworkApp.listView(list)).equals("英语×6"));
		assertEquals("英语", ((TextView) list.findViewById(R.id.other)).getText().toString());
		// 已完成 took the subject too: it lists the English homework handed in
		CoreStartApp.clickText(tabs, "已完成");
		server.waitFor("the finished English homework", () -> subjectsShown(HomeworkApp.listView(list)).equals("英语×1"));
	}

	@Test
	public void theCommentWallsLabelsFollowTheSubject() throws Exception {
		Activity main = HomeworkApp.main(server);
		StudentRankingShell ranking = CoreStartApp.open(main, R.id.linear_ranking, StudentRankingShell.class);
		CoreStartApp.tap(ranking.findViewById(R.id.center_title2));
		server.waitFor("the labels", () -> labels(ranking).equals("书写工整 发音标准|粗心大意"));
		// the subject button's word is drawn at its picture's size, not shrunk into the padding over a stretched copy
		ImageView subjects = (ImageView) ranking.findViewById(R.id.add_btn);
		assertTrue(subjects.getDrawable() == null && subjects.getHeight() >= subjects.getBackground().getIntrinsicHeight());
		// 粗心大意's 评 marker shows on its row (as 奖 does)
		ListView wall = listShowing(server, ranking, "数学老师评价");
		TextView marker = null;
		for (int i = 0; marker == null; i++) {
			marker = CoreStartApp.find(wall.getAdapter().getView(i, null, wall), TextView.class, v -> "评".contentEquals(v.getText()));
		}
		assertTrue(((android.graphics.drawable.ColorDrawable) ((View) marker.getParent()).getBackground()).getColor() != marker.getCurrentTextColor());
		pickWallSubject(ranking, "英语");
		server.waitFor("the English labels", () -> labels(ranking).equals("发音标准|"));
		pickWallSubject(ranking, "数学");
		server.waitFor("the maths labels", () -> labels(ranking).equals("书写工整|粗心大意"));
	}

	private void pickWallSubject(StudentRankingShell ranking, String subject) {
		CoreStartApp.tap(ranking.findViewById(R.id.add_btn));
		server.waitFor("the subjects", () -> {
			CoreStartApp.layout(ranking);
			ArrayList<View> found = new ArrayList<>();
			ranking.findViewById(R.id.top_lv).findViewsWithText(found, subject, View.FIND_VIEWS_WITH_TEXT);
			return !found.isEmpty();
		});
		CoreStartApp.clickText(ranking.findViewById(R.id.top_lv), subject);
	}

	/** The comment wall's header: the praise labels shown, "|", the criticism labels shown (counts left out). */
	private static String labels(StudentRankingShell ranking) {
		relayout(ranking.getWindow().getDecorView());
		CoreStartApp.layout(ranking);
		return shown(ranking.findViewById(R.id.good_lables)) + "|" + shown(ranking.findViewById(R.id.bad_lables));
	}

	/** Marks every view for a new layout pass, as a window's next frame would lay out what changed. */
	private static void relayout(View view) {
		view.forceLayout();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				relayout(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static String shown(View labels) {
		return labels.isShown() ? text(labels).replaceAll("[\\d\\s]+", " ").trim() : "";
	}

	/** The subjects of the homework the list shows, e.g. "数学×2 英语×1". */
	private static String subjectsShown(ExpandableListView list) {
		java.util.TreeMap<String, Integer> counts = new java.util.TreeMap<>();
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				counts.merge(((HomeWorkItemInfo) adapter.getChild(g, c)).getSubject(), 1, Integer::sum);
			}
		}
		StringBuilder out = new StringBuilder();
		counts.forEach((subject, n) -> out.append(out.length() == 0 ? "" : " ").append(subject).append('×').append(n));
		return out.toString();
	}

	/** Waits for a list on the screen that shows a row with that text. */
	static ListView listShowing(StandInServerRule server, Activity screen, String rowText) {
		ListView[] found = new ListView[1];
		server.waitFor("a list with " + rowText, () -> (found[0] = CoreStartApp.find(screen.getWindow().getDecorView(), ListView.class,
				list -> list.getAdapter() != null && !rowWith(list, rowText).isEmpty())) != null);
		return found[0];
	}

	/** The text of the row that shows that text. */
	static String rowWith(ListView list, String rowText) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String row = text(list.getAdapter().getView(i, null, list));
			if (row.contains(rowText)) {
				return row;
			}
		}
		return "";
	}

	/** What a page's script does: calls a method of an object the screen added with addJavascriptInterface. */
	static Object pageCall(Object jsInterface, String method, String... args) throws Exception {
		Class<?>[] types = new Class<?>[args.length];
		java.util.Arrays.fill(types, String.class);
		java.lang.reflect.Method m = jsInterface.getClass().getMethod(method, types);
		m.setAccessible(true);
		return m.invoke(jsInterface, (Object[]) args);
	}
}
