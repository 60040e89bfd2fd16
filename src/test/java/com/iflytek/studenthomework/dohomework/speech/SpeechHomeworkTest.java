package com.iflytek.studenthomework.dohomework.speech;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.studenthomework.ReportNewShell;

import com.iflytek.standin.StandInServerRule;
import com.iflytek.studenthomework.CoreStartApp;
import com.iflytek.studenthomework.HomeworkApp;
import com.iflytek.studenthomework.HomeworkJobsTest;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.EngLishWordsSpeechShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Spoken homework (issue 8): the student reads into the microphone (Robolectric's AudioRecord, fed here), the engine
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
		HomeworkApp.closeAll();
		CoreStartApp.closeAll();
	}

	/** The row of the list at that position, scrolled into view. */
	private View row(ListView list, int position) {
		list.setSelection(position);
		server.waitFor("row " + position, () -> list.getFirstVisiblePosition() <= position && list.getLastVisiblePosition() >= position);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Waits for the upload of that homework, returns the first card's result the server holds. */
	private JSONObject submitted(String shwid) throws Exception {
		server.waitFor("the reading on the server", () -> server.state().find("hw_assign", "shwid", shwid).optBoolean("issubmit"));
		JSONArray results = new JSONArray(server.state().find("hw_answers", "shwid", shwid).getString("evalresult"));
		Object first = results.get(0);
		return first instanceof JSONObject ? (JSONObject) first : new JSONObject(first.toString());
	}

	/** Opens the finished homework from the list: its report screen, once it shows that score. */
	private Activity report(Activity main, String title, String score) throws Exception {
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), title);
		assertEquals(ReportNewShell.class.getName(), intent.getComponent().getClassName());
		ReportNewShell shell = CoreStartApp.start(ReportNewShell.class, intent);
		server.waitFor("the score in the report", () -> ("\n" + HomeworkJobsTest.text(shell.getWindow().getDecorView())).contains("\n" + score + "\n"));
		return shell;
	}

	@Test
	public void englishReadingIsScoredFromTheRecording() throws Exception {
		Activity main = HomeworkApp.main(server);
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "Unit 3 英语朗读");
		EnglishSpeechCardShell card = HomeworkApp.start(EnglishSpeechCardShell.class, intent);
		server.waitFor("the reading card", () -> card.findViewById(R.id.rl_go2_reading) != null);
		card.findViewById(R.id.rl_go2_reading).performClick();
		EnglishSpeechShell reading = HomeworkApp.start(EnglishSpeechShell.class, CoreStartApp.nextStarted(server, card));

		Microphone.voice(3);
		reading.findViewById(R.id.audio_play).performClick();
		Microphone.listen(3.5);
		reading.findViewById(R.id.audio_play2).performClick();
		TextView myScore = (TextView) reading.findViewById(R.id.my_score2);
		server.waitFor("the score", () -> myScore.getText().toString().startsWith("我的朗读("));
		int score = Integer.parseInt(myScore.getText().toString().replaceAll("\\D", ""));
		assertTrue("3 s of a 19-word passage: " + score, score > 0 && score < 60);
		reading.finish();
		HomeworkApp.backTo(card);
		card.findViewById(R.id.finish).performClick();

		assertEquals(score, submitted("8500").getInt("cerScore"));
		report(main, "Unit 3 英语朗读", String.valueOf(score));
	}

	@Test
	public void wordListIsScoredWordByWord() throws Exception {
		Activity main = HomeworkApp.main(server);
		Intent intent = HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "Unit 3 单词跟读");
		EnglishSpeechCardShell card = HomeworkApp.start(EnglishSpeechCardShell.class, intent);
		server.waitFor("the word card", () -> card.findViewById(R.id.rl_go2_reading) != null);
		card.findViewById(R.id.rl_go2_reading).performClick();
		EngLishWordsSpeechShell words = HomeworkApp.start(EngLishWordsSpeechShell.class, CoreStartApp.nextStarted(server, card));
		ListView list = (ListView) words.findViewById(R.id.list_words);
		server.waitFor("the words", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		for (int i = 0; i < 3; i++) {
			View word = row(list, i);
			Microphone.voice(0.3 + 0.3 * i);
			word.findViewById(R.id.start_reading).performClick();
			Microphone.listen(1.2);
			word.findViewById(R.id.stop_reading).performClick();
			TextView score = (TextView) word.findViewById(R.id.tv_score);
			server.waitFor("the score of word " + i, () -> score.getText().toString().endsWith("分"));
			System.out.println("HWDBG word " + i + " " + score.getText());
		}
		words.findViewById(R.id.fh).performClick();
		HomeworkApp.backTo(card);
		card.findViewById(R.id.finish).performClick();
		System.out.println("HWDBG " + submitted("8510"));
		Activity shell = CoreStartApp.start(ReportNewShell.class, HomeworkApp.open(server, HomeworkApp.homeworkList(server, main), "Unit 3 单词跟读"));
		HomeworkApp.listen(server, 2);
		System.out.println("HWDBG " + HomeworkJobsTest.text(shell.getWindow().getDecorView()));
	}
}
