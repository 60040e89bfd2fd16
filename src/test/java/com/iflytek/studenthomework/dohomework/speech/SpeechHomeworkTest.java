package com.iflytek.studenthomework.dohomework.speech;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.HomeworkApp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.ReportNewShell;
import com.iflytek.studenthomework.dohomework.speech.notext.SpeechNoneTextActivity;
import com.iflytek.studenthomework.dohomework.speech.notext.SpeechNotextReportActivity;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.EngLishWordsSpeechShell;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.NewEngLishWordsSpeechShell;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.NewWordsReportActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Spoken homework: the student reads into the microphone (Robolectric's AudioRecord, fed here), the engine
 * stand-in scores that audio against the text, the app's parser reads its result, and the score reaches the server
 * and the report.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechHomeworkTest {
	@Rule
	public StandInServerRule server = new StandInServerRule();

	@Before
	public void freshInstall() throws Exception {
		CoreStartApp.freshInstall();
	}

	@After
	public void closeScreens() {
		// a reply still on its way (an upload's) is handled in its own case, not in the next one
		server.waitFor("the replies", () -> HttpRequestManager.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
		HomeworkApp.closeAll();
	}

	/** Waits for the upload of that homework, returns the (first card's) result the server holds. */
	private JSONObject submitted(String shwid) throws Exception {
		server.waitFor("the reading on the server", () -> server.state().find("hw_assign", "shwid", shwid).optBoolean("issubmit"));
		String text = server.state().find("hw_answers", "shwid", shwid).getString("evalresult");
		Object first = text.startsWith("[") ? new JSONArray(text).get(0) : text;
		return first instanceof JSONObject ? (JSONObject) first : new JSONObject(first.toString());
	}

	/** Opens the finished homework from the list: its report screen, once it shows that score on the 720x1280 screen. */
	private Activity report(Activity main, String title, String score) throws Exception {
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), title);
		assertEquals(ReportNewShell.class.getName(), intent.getComponent().getClassName());
		ReportNewShell shell = CoreStartApp.start(ReportNewShell.class, intent);
		server.waitFor("the score in the report", () -> ("\n" + HomeworkApp.text(shell.getWindow().getDecorView())).contains("\n" + score + "\n"));
		HomeworkApp.shown(shell, score);
		return shell;
	}

	/** Opens that spoken homework, a card screen of that class, and taps its reading button. */
	private <C extends Activity> C card(Activity main, String title, Class<C> type) throws Exception {
		C card = HomeworkApp.start(type, HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), title));
		server.waitFor("the reading card", () -> card.findViewById(R.id.rl_go2_reading) != null);
		CoreStartApp.tap(card.findViewById(R.id.rl_go2_reading));
		return card;
	}

	/** Waits for the reading screen's score ("我的朗读(n分)") and returns it as shown. */
	private String shownScore(Activity reading) {
		TextView myScore = (TextView) reading.findViewById(R.id.my_score2);
		server.waitFor("the score", () -> myScore.getText().toString().startsWith("我的朗读("));
		return myScore.getText().toString();
	}

	/** Back on the card screen from its reading screen, the student hands the homework in. */
	private void handIn(Activity card) {
		HomeworkApp.backTo(card);
		CoreStartApp.tap(card.findViewById(R.id.finish));
	}

	/** Opens the free-talk homework and lets its screen settle. */
	private SpeechNoneTextActivity freeTalk(Activity main) throws Exception {
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "英语自由说：我的周末");
		SpeechNoneTextActivity talk = HomeworkApp.start(SpeechNoneTextActivity.class, intent);
		Microphone.listen(1);
		return talk;
	}

	@Test
	public void englishReadingIsScoredFromTheRecording() throws Exception {
		Activity main = HomeworkApp.main(server);
		EnglishSpeechCardShell card = card(main, "Unit 3 英语朗读", EnglishSpeechCardShell.class);
		EnglishSpeechShell reading = HomeworkApp.start(EnglishSpeechShell.class, CoreStartApp.nextStarted(server, card));
		// the class panel shows the seeded classmate's 92
		server.waitFor("the class panel", () -> CoreStartApp.text(card, R.id.tv_class_work_average_score).equals("92.0分"));

		Microphone.voice(3);
		CoreStartApp.tap(reading.findViewById(R.id.audio_play));
		Microphone.listen(3.5);
		CoreStartApp.tap(reading.findViewById(R.id.audio_play2));
		int score = Integer.parseInt(shownScore(reading).replaceAll("\\D", ""));
		assertTrue("3 s of a 19-word passage: " + score, score > 0 && score < 60);
		reading.finish();
		handIn(card);

		assertEquals(score, submitted("8500").getInt("cerScore"));
		Activity shown = report(main, "Unit 3 英语朗读", String.valueOf(score));
		// the report's recording button plays the recording the server keeps
		String key = server.state().find("hw_answers", "shwid", "8500").getJSONArray("uploads").getJSONObject(0).getString("url").replaceAll("^/+", "");
		String url = server.baseUrl() + "oss/" + key;
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		CoreStartApp.tap(shown.findViewById(R.id.audiotime));
		assertEquals("the player's source", DataSource.toDataSource(url), players.get(players.size() - 1).getDataSource());
		assertServed(key, url);
	}

	@Test
	public void aReadingAfterATooShortOneIsScored() throws Exception {
		Activity main = HomeworkApp.main(server);
		EnglishSpeechCardShell card = card(main, "Unit 3 英语朗读", EnglishSpeechCardShell.class);
		EnglishSpeechShell reading = HomeworkApp.start(EnglishSpeechShell.class, CoreStartApp.nextStarted(server, card));
		// the student stops a first try after a second, before saying anything
		Microphone.silence();
		CoreStartApp.tap(reading.findViewById(R.id.audio_play));
		Microphone.listen(1);
		CoreStartApp.tap(reading.findViewById(R.id.audio_play2));
		assertEquals("朗读时间太短，请重新朗读", ShadowToast.getTextOfLatestToast());

		// then reads for 3 s
		Microphone.voice(3);
		CoreStartApp.tap(reading.findViewById(R.id.audio_play));
		Microphone.listen(3.5);
		CoreStartApp.tap(reading.findViewById(R.id.audio_play2));
		int score = Integer.parseInt(shownScore(reading).replaceAll("\\D", ""));
		assertTrue("3 s of a 19-word passage: " + score, score > 0);
	}

	@Test
	public void twoPassagesOfOneQuestionAreWeighedByTheirOwnWords() throws Exception {
		// the reading question gets a second passage, of 4 words
		server.state().insert("hw_texts", new JSONObject().put("name", "unit3_passage2").put("text", "Spring comes after winter."));
		JSONArray ques = server.state().find("hw_works", "workid", "W500").getJSONObject("content").getJSONArray("queslist").getJSONObject(0).getJSONArray("ques");
		ques.put(new JSONObject(ques.getJSONObject(0).toString()).put("optionid", "R2-2").put("sortorder", "2").put("content", "homework/readingtext/unit3_passage2"));
		Activity main = HomeworkApp.main(server);
		EnglishSpeechCardShell card = card(main, "Unit 3 英语朗读", EnglishSpeechCardShell.class);
		// the student reads the first passage to its end, moves on to the second and reads it to its end
		readToTheEnd(card, 8.5);
		ViewPager pager = (ViewPager) card.findViewById(R.id.vp_reading_text);
		pager.setCurrentItem(1, false);
		ViewGroup second = CoreStartApp.find(pager, ViewGroup.class, page -> page.getParent() == pager && HomeworkApp.text(page).contains("Spring comes"));
		CoreStartApp.tap(second.findViewById(R.id.rl_go2_reading));
		readToTheEnd(card, 2);
		CoreStartApp.tap(card.findViewById(R.id.finish));
		// each passage counts by its share of the question's words, so two whole readings make a whole question
		assertEquals(100, submitted("8500").getInt("integrity_score"));
	}

	/** Reads the card's passage that opens, with that many seconds of voice, and comes back to the card. */
	private void readToTheEnd(Activity card, double seconds) throws Exception {
		EnglishSpeechShell reading = HomeworkApp.start(EnglishSpeechShell.class, CoreStartApp.nextStarted(server, card));
		Microphone.voice(seconds);
		CoreStartApp.tap(reading.findViewById(R.id.audio_play));
		Microphone.listen(seconds + 0.5);
		CoreStartApp.tap(reading.findViewById(R.id.audio_play2));
		shownScore(reading);
		reading.finish();
		HomeworkApp.backTo(card);
	}

	@Test
	public void wordListIsScoredWordByWord() throws Exception {
		Activity main = HomeworkApp.main(server);
		EnglishSpeechCardShell card = card(main, "Unit 3 单词跟读", EnglishSpeechCardShell.class);
		EngLishWordsSpeechShell words = HomeworkApp.start(EngLishWordsSpeechShell.class, CoreStartApp.nextStarted(server, card));
		// the three words read for 0.3, 0.6 and 0.9 s (the engine stand-in expects about half a second a word)
		int sum = readWords(words, 3);
		CoreStartApp.tap(words.findViewById(R.id.fh));
		handIn(card);

		JSONObject result = submitted("8510");
		assertEquals(sum / 3, result.getInt("cerScore"));
		assertEquals(3, result.getJSONArray("cerSectionList").getJSONObject(0).getJSONArray("cerCellList").length());
		report(main, "Unit 3 单词跟读", String.valueOf(sum / 3));
	}

	/** Reads the words of a word-list screen one by one, for 0.3, 0.6, 0.9 ... s; the sum of the scores shown. */
	private int readWords(Activity words, int count) throws Exception {
		ListView list = (ListView) words.findViewById(R.id.list_words);
		server.waitFor("the words", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		int sum = 0;
		for (int i = 0; i < count; i++) {
			View word = CoreStartApp.shownRow(list, i);
			if (i > 0) {
				// the student opens the next word's panel by tapping the word
				CoreStartApp.tap(word.findViewById(R.id.re_word));
				Microphone.listen(0.5);
				word = CoreStartApp.shownRow(list, i);
			}
			Microphone.voice(0.3 + 0.3 * i);
			CoreStartApp.tap(word.findViewById(R.id.start_reading));
			Microphone.listen(1.2);
			CoreStartApp.tap(word.findViewById(R.id.stop_reading));
			Microphone.listen(0.5);
			TextView score = (TextView) word.findViewById(R.id.tv_score);
			server.waitFor("the score of word " + i, () -> score.getText().toString().endsWith("分"));
			sum += Integer.parseInt(score.getText().toString().replaceAll("\\D", ""));
		}
		return sum;
	}

	@Test
	public void anAudioCodeWordListScoresWithinFullMarks() throws Exception {
		Activity main = HomeworkApp.main(server);
		EnglishSpeechCardShell card = card(main, "Unit 4 单词跟读（带示范音）", EnglishSpeechCardShell.class);
		NewEngLishWordsSpeechShell words = CoreStartApp.next(server, card, NewEngLishWordsSpeechShell.class);
		// the phone's player reads each recording's length (a second)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		readWords(words, 2);
		CoreStartApp.tap(words.findViewById(R.id.fh));
		// back on the card: the score of its one word card, of 100
		HomeworkApp.backTo(card);
		server.waitFor("the card's score", () -> CoreStartApp.text(card, R.id.tv_my_work_score).endsWith("分"));
		double shown = Double.parseDouble(CoreStartApp.text(card, R.id.tv_my_work_score).replace("分", ""));
		assertTrue(shown + " of 100", shown > 0 && shown <= 100);
		CoreStartApp.tap(card.findViewById(R.id.finish));
		assertEquals(shown, submitted("8530").getDouble("cerScore"), 0.05);
		report(main, "Unit 4 单词跟读（带示范音）", String.valueOf(Math.round(shown)));
	}

	@Test
	public void theWordReportHandsInTheWordsAverage() throws Exception {
		Activity main = HomeworkApp.main(server);
		EnglishSpeechCardShell card = card(main, "Unit 4 单词跟读（带示范音）", EnglishSpeechCardShell.class);
		NewEngLishWordsSpeechShell words = CoreStartApp.next(server, card, NewEngLishWordsSpeechShell.class);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		int sum = readWords(words, 2);
		// the student opens the details (查看详情) and goes on from the word report
		CoreStartApp.tap(words.findViewById(R.id.finish));
		NewWordsReportActivity report = CoreStartApp.next(server, words, NewWordsReportActivity.class);
		CoreStartApp.tap(report.findViewById(R.id.tv_next));
		handIn(card);
		assertEquals(sum / 2, submitted("8530").getInt("cerScore"));
	}

	@Test
	public void chineseReadingIsScoredFromTheRecording() throws Exception {
		Activity main = HomeworkApp.main(server);
		ChineseSpeechCardShell card = card(main, "古诗朗读《春晓》", ChineseSpeechCardShell.class);
		ChineseSpeechShell reading = HomeworkApp.start(ChineseSpeechShell.class, CoreStartApp.nextStarted(server, card));

		// 4 s for a poem of 20 characters
		Microphone.voice(4);
		CoreStartApp.tap(reading.findViewById(R.id.start_reading));
		Microphone.listen(4.5);
		CoreStartApp.tap(reading.findViewById(R.id.stop_reading));
		int score = Integer.parseInt(shownScore(reading).replaceAll("\\D", ""));
		reading.finish();
		handIn(card);

		JSONObject result = submitted("8600");
		assertEquals(score, result.getInt("cerScore"));
		// the parser's per-sound report (initials, finals, tones) went along
		assertTrue(result.toString(), result.getJSONArray("cerSectionList").length() == 3);
		Activity shown = report(main, "古诗朗读《春晓》", String.valueOf(score));
		// 4 s reads 14 of the 20 characters: the initials that occur average below 70 (z, c, s do not: "/")
		assertEquals("1)声母问题:问题较严重，注意纠正", CoreStartApp.text(shown, R.id.tv_sheng));
	}

	@Test
	public void freeTalkIsScoredFromTheRecording() throws Exception {
		Activity main = HomeworkApp.main(server);
		SpeechNoneTextActivity talk = freeTalk(main);

		Microphone.voice(4);
		CoreStartApp.tap(talk.findViewById(R.id.media_button));
		Microphone.listen(4.5);
		CoreStartApp.tap(talk.findViewById(R.id.media_button));
		// the score shows, and the result screen opens once the recording is converted
		Intent next = CoreStartApp.nextStarted(server, talk);
		String shown = HomeworkApp.text(talk.getWindow().getDecorView()).replaceAll("(?s).*我的朗读\\(([0-9.]+)分\\).*", "$1");
		double score = Double.parseDouble(shown);
		// the recording plays on open (the phone reads it as 4 s long) and its button is back on 播放 when it ends
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
		SpeechNotextReportActivity result = CoreStartApp.start(SpeechNotextReportActivity.class, next);
		server.waitFor("the result", () -> HomeworkApp.text(result.getWindow().getDecorView()).contains(shown + "\n"));
		assertTrue(HomeworkApp.text(result.findViewById(R.id.audioplayview_image_play)).contains("停止"));
		Microphone.listen(5);
		assertTrue(HomeworkApp.text(result.findViewById(R.id.audioplayview_image_play)).contains("播放"));
		// it hands the work in only once it holds the homework's detail, which it asks the server for when it opens
		server.waitFor("the homework's detail", () -> ReflectionHelpers.getField(result, "mDoHomeWorkInfo") != null);
		CoreStartApp.tap(result.findViewById(R.id.ll_next));

		JSONObject stored = submitted("8700");
		assertEquals(score, stored.getDouble("totalScore"), 0.01);
		String shownReport = HomeworkApp.text(report(main, "英语自由说：我的周末", String.valueOf((int) score)).getWindow().getDecorView());
		// the free-talk report shows the sub-scores free talk stored
		assertTrue(shownReport, shownReport.contains("准确度(" + (int) stored.getDouble("accuracyScore") + "分)")
				&& shownReport.contains("流畅度(" + (int) stored.getDouble("fluencyScore") + "分)"));
	}

	@Test
	public void anAudioCodeReadingPlaysItsExampleFromTheServer() throws Exception {
		Activity main = HomeworkApp.main(server);
		EnglishSpeechCardShell card = card(main, "Unit 4 课文跟读（带示范音）", EnglishSpeechCardShell.class);
		NewEnglishSpeechShell reading = CoreStartApp.next(server, card, NewEnglishSpeechShell.class);
		CoreStartApp.tap(reading.findViewById(R.id.example_audio));
		assertServed("book/enaudio/en_u4/chapter/Reading.mp3", played(reading));

		ChineseSpeechCardShell poem = card(main, "古诗朗读《静夜思》（带示范音）", ChineseSpeechCardShell.class);
		NewChineseSpeechShell cn = CoreStartApp.next(server, poem, NewChineseSpeechShell.class);
		CoreStartApp.tap(cn.findViewById(R.id.example_audio_play));
		assertServed("book/cnaudio/version2.0/cn_jys.mp3", played(cn));
	}

	/** The address of the example recording the screen asked the player service for. */
	private static String played(Activity screen) {
		for (Intent started; (started = shadowOf(screen).getNextStartedService()) != null; ) {
			if (started.getStringExtra("url") != null) {
				return started.getStringExtra("url");
			}
		}
		throw new AssertionError("no example played");
	}

	/** The address is the stand-in's stored file of that key, and it serves that file. */
	private void assertServed(String key, String url) throws Exception {
		assertEquals(server.baseUrl() + "oss/" + key, url);
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				got.write(buffer, 0, n);
			}
		}
		assertArrayEquals(server.state().files().get(key), got.toByteArray());
	}

	@Test
	public void aCardWithoutItsIdsClosesWithoutUnbinding() {
		// the phone throws on unbinding a connection that was never bound
		shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EnglishSpeechCardShell.class).putExtra("title", "Unit 3 英语朗读");
		Robolectric.buildActivity(EnglishSpeechCardShell.class, intent).setup().destroy();
	}

	@Test
	public void aSilentReadingIsRejected() throws Exception {
		Activity main = HomeworkApp.main(server);
		EnglishSpeechCardShell card = card(main, "Unit 3 英语朗读", EnglishSpeechCardShell.class);
		EnglishSpeechShell reading = HomeworkApp.start(EnglishSpeechShell.class, CoreStartApp.nextStarted(server, card));

		Microphone.silence();
		CoreStartApp.tap(reading.findViewById(R.id.audio_play));
		Microphone.listen(3);
		CoreStartApp.tap(reading.findViewById(R.id.audio_play2));
		assertEquals("我的朗读(0分)", shownScore(reading));
		assertEquals("放慢速度大声读，分数会更高哦!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDeadMicrophoneIsReported() throws Exception {
		Activity main = HomeworkApp.main(server);
		SpeechNoneTextActivity talk = freeTalk(main);

		Microphone.dead();
		CoreStartApp.tap(talk.findViewById(R.id.media_button));
		Microphone.listen(3);
		CoreStartApp.tap(talk.findViewById(R.id.media_button));
		server.waitFor("the engine's answer", () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().startsWith("是不是忘了开麦克风权限了呢!"));
		assertEquals("是不是忘了开麦克风权限了呢!10118", ShadowToast.getTextOfLatestToast());
		Microphone.listen(1);
		assertEquals(null, shadowOf(talk).getNextStartedActivity());
	}
}
