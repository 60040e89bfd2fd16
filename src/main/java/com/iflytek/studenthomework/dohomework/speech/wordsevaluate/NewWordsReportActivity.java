/*
 * Shows the report screen after a word-reading evaluation. It reads the launch extras, parses the
 * report JSON into a list of WordBean rows, and then derives an average score, a star count and a
 * feedback line from that list. startActivity packs the extras that initView unpacks under the
 * same keys. parseData must run before showScoreView and showPuTongHuaLevel, because both read the
 * parsed list and the score fields it leads to. The buttons post EventBus events, and a review
 * counter kept through IniUtils under the key count feeds the read count sent later.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.speech.EvaluateResultEvent;
import com.iflytek.studenthomework.dohomework.speech.MoveToNextCard;
import com.iflytek.studenthomework.dohomework.speech.ResetCardStatus;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.ProgressView;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordBean;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordDataResult;
import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewWordsReportActivity extends BaseShellEx implements
		View.OnClickListener {
	private TextView mTv_next;
	private ImageButton mFh;
	private Button mFinish;
	private ImageView mIv_star_left;
	private ImageView mIv_star_cen;
	private ImageView mIv_star_right;
	private TextView mTv_score;
	private TextView mTv_des;
	private ProgressView mPro_score;
	private TextView mTv_review;
	/** 评测结果数据 */
	private ArrayList<WordBean> wordBeendatas = new ArrayList<WordBean>();
	/**
	 * Raw report JSON from the launching screen; parsed into wordBeendatas and also forwarded
	 * unchanged inside EvaluateResultEvent.
	 */
	private String wordReportJson;
	
	private WordsReportAdapter adapter;
	private AllSizeListView mListViewWord;
	/**
	 * Built in showScoreView by adding score / wordCount for each word, each term passed through
	 * CommonUtils.getNumber with 2; it is shown on screen and sent in EvaluateResultEvent.
	 */
	private float wordScore;
	/**
	 * Extra keys shared by startActivity and initView; both sides must use the same constant for
	 * each value.
	 */
	private static String REPORTJSON = "reportJson";
	private static String CN_READ_TEXT = "content";
	private static String CN_READ_POS = "position";
	private static String CN_READ_NUM = "readCount";
	private static String CN_READED_COUNT = "readedCount";
	private static String CN_TOTAL_COUNT = "totalCount";
	private static String CN_READ_REPORT = "isDirectToReport";
	/**
	 * Extra set by startActivity from the caller's type; it decides whether review reopens the
	 * speech screen or posts an event, and whether continuing posts isDirectToReport.
	 */
	public static final String IS_FROM_CN_SPEECH_SHELL = "IS_FROM_CN_SPEECH_SHELL";
	public static final String READ_AUDIO_CODE = "read_audio_code";
	private int mRead_pos, mText_readedCount, mText_count, mReadCount;
	private boolean mIsDirectToReport;
	private String mAudioCode;
	private String mContent;
	/**
	 * Integer mean of the word scores, from integer division; drives the progress view, the stars
	 * and the feedback text.
	 */
	private int evalusteScore;
	private boolean mIsFromWordSpeechShell = false;
	private long audioDutation = 0;
	/**
	 * Total playback length in whole seconds, with each word's duration rounded up before it is
	 * added.
	 */
	private int second = 0;
	/**
	 * Review counter mirrored from IniUtils key count; written on each review tap.
	 */
	private int count = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_words_report);
		initView();
	}

	/**
	 * Launches the report with every value initView reads back; IS_FROM_CN_SPEECH_SHELL is not a
	 * parameter but true only when context is a NewEngLishWordsSpeechShell.
	 */
	public static void startActivity(Context context, int pos,
			String content, int readCount, String reportJson,
			int readedCount, int totalCount, boolean isDirectToReport,
			String audioCode) {
		Intent intent = new Intent(context, NewWordsReportActivity.class);
		intent.putExtra(REPORTJSON, reportJson);
		intent.putExtra(CN_READ_TEXT, content);
		intent.putExtra(CN_READ_POS, pos);
		intent.putExtra(CN_READ_NUM, readCount);
		intent.putExtra(CN_READED_COUNT, readedCount);
		intent.putExtra(CN_TOTAL_COUNT, totalCount);
		intent.putExtra(CN_READ_REPORT, isDirectToReport);
		intent.putExtra(IS_FROM_CN_SPEECH_SHELL, context instanceof NewEngLishWordsSpeechShell);
		intent.putExtra(READ_AUDIO_CODE, audioCode);
		context.startActivity(intent);
	}

	private void initView() {

		Intent intent = getIntent();
		mContent = intent.getStringExtra(CN_READ_TEXT);
		/** 词评 数据源 */
		wordReportJson = intent.getStringExtra(REPORTJSON);

		mIsFromWordSpeechShell = intent.getBooleanExtra(
				IS_FROM_CN_SPEECH_SHELL, false);
		mRead_pos = intent.getIntExtra(CN_READ_POS, 0);
		mText_readedCount = intent.getIntExtra(CN_READED_COUNT, 0);
		mText_count = intent.getIntExtra(CN_TOTAL_COUNT, 0);
		mReadCount = intent.getIntExtra(CN_READ_NUM, 0);
		mIsDirectToReport = intent.getBooleanExtra(CN_READ_REPORT, false);
		mAudioCode = intent.getStringExtra(READ_AUDIO_CODE);

		mFh = (ImageButton) findViewById(R.id.fh);
		TextView mTV_center = (TextView) findViewById(R.id.center_title);
		mTV_center.setText("单词评测");
		mFinish = (Button) findViewById(R.id.finish);
		mFinish.setText("");
		mFinish.setVisibility(View.GONE);
		mPro_score = (ProgressView) findViewById(R.id.pro_score);
		mTv_score = (TextView) findViewById(R.id.tv_score);
		mTv_des = (TextView) findViewById(R.id.tv_des);
		mIv_star_left = (ImageView) findViewById(R.id.iv_star_left);
		mIv_star_cen = (ImageView) findViewById(R.id.iv_star_cen);
		mIv_star_right = (ImageView) findViewById(R.id.iv_star_right);
		mListViewWord = (AllSizeListView) findViewById(R.id.listView_word);
		mTv_review = (TextView) findViewById(R.id.tv_review);
		mTv_next = (TextView) findViewById(R.id.tv_next);

		// The button reads as finish on the last item. Opened directly as a report, that means all
		// texts are read (5 of 5); otherwise the current item is not yet counted, so 4 read of 5
		// already counts as last.
		if (((mIsDirectToReport && mText_readedCount == mText_count) 
				|| (!mIsDirectToReport && mText_readedCount >= (mText_count - 1)))) {
			mTv_next.setText("完成");
		} else {
			mTv_next.setText("继续下一项");
		}

		mFh.setOnClickListener(this);
		mTv_review.setOnClickListener(this);
		mTv_next.setOnClickListener(this);

		// Order matters: showScoreView needs the parsed list, and showPuTongHuaLevel needs the
		// evalusteScore that showScoreView sets.
		parseData(wordReportJson);
		showScoreView();
		showPuTongHuaLevel();
	}

	/**
	 * Flattens every cerCellList of every cerSectionList entry into one list, in section then cell
	 * order. A null result leaves the list untouched. Any parse error, including a missing
	 * cerSectionList, is caught and printed; the beans added before it are kept and the adapter
	 * step is skipped.
	 */
	private void parseData(String result) {
		if(result != null){
			wordBeendatas.clear();


			try {
				JSONObject json = new JSONObject(result);
				JSONArray cerSectionList = json.optJSONArray("cerSectionList");

				for (int i = 0; i < cerSectionList.length(); i++) {
					JSONArray cerCellListJson = cerSectionList.getJSONObject(i).getJSONArray("cerCellList");


					for (int j = 0; j < cerCellListJson.length(); j++) {
						JSONObject wordJson = cerCellListJson.getJSONObject(j);
						WordBean bean = new WordBean();
						// Keeps only the text before the first double space, e.g. "apple  x" gives
						// "apple"; missing fields become empty strings, 0 or false through the opt
						// getters.
						bean.setEvaluateWord(wordJson.optString("cerCellWord").split("  ")[0]);
						bean.setEvaluateWordYInbiao(wordJson.optString("soundmark"));
						bean.setEvaluateWordMeanning(wordJson.optString("paraphrase"));
						bean.setWordScore(wordJson.optInt("cerCellResultNum"));
						bean.setWordAudioPath(wordJson.optString("wordAudioPath"));
						bean.setWordAudioPathLength(wordJson.optLong("mAudioDuration"));
						bean.setEvaluated(wordJson.optBoolean("isEvaluate", false));
						wordBeendatas.add(bean);
					}
				}

				// The adapter is created once; later parses only hand it the refilled list.
				if(adapter == null){
					adapter = new WordsReportAdapter(NewWordsReportActivity.this,wordBeendatas);
					mListViewWord.setAdapter(adapter);
				}else{
					adapter.setDatas(wordBeendatas);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/** 显示分数 */
	private void showScoreView() {
		// second is reset so a repeat call does not add durations twice. An empty list returns
		// early, leaving evalusteScore at 0, which gives the lowest feedback band.
		second = 0;
		if (wordBeendatas == null || wordBeendatas.size() == 0) {
			return;
		}
		int wordsSum = 0;
		for (WordBean word : wordBeendatas) {
			wordsSum += word.getWordScore();
			int score = word.getWordScore();
			// Example with scores 90, 75 and 80: the terms 30, 25 and about 26.67 add up to about
			// 81.67 for wordScore, while evalusteScore below is 245 / 3 = 81 by integer division.
			wordScore += CommonUtils
					.getNumber(
							(float) (score * 1.0 / wordBeendatas
									.size()), 2);
			audioDutation = word.getWordAudioPathLength();
			// Milliseconds rounded up per word, e.g. 1200 ms counts as 2 seconds.
			second += (int) Math.ceil(audioDutation * 1.0 / 1000);
		}
		evalusteScore = wordsSum / wordBeendatas.size();
		mTv_score.setText(CommonUtils.getNumber(wordScore, 1) + "");

		mPro_score.setTranslateDu(evalusteScore);
		// Bands: 80 and up give 3 stars, 70–79 give 2, 60–69 give 1, and below 60 gives 0.
		if (evalusteScore >= 80) {
			showStar(3);
		} else if (evalusteScore >= 70) {
			showStar(2);
		} else if (evalusteScore >= 60) {
			showStar(1);
		} else {
			showStar(0);
		}
	}

	/**
	 * Every star first becomes all_star, then the first i from the left become all_star_wihte; 0
	 * and any value above 3 leave all three as all_star.
	 */
	private void showStar(int i) {
		if (i < 0) {
			return;
		}
		mIv_star_left.setBackgroundResource(R.drawable.all_star);
		mIv_star_cen.setBackgroundResource(R.drawable.all_star);
		mIv_star_right.setBackgroundResource(R.drawable.all_star);
		if (i == 1) {
			mIv_star_left.setBackgroundResource(R.drawable.all_star_wihte);
			mIv_star_cen.setBackgroundResource(R.drawable.all_star);
			mIv_star_right.setBackgroundResource(R.drawable.all_star);
		}
		if (i == 2) {
			mIv_star_left.setBackgroundResource(R.drawable.all_star_wihte);
			mIv_star_cen.setBackgroundResource(R.drawable.all_star_wihte);
			mIv_star_right.setBackgroundResource(R.drawable.all_star);
		}
		if (i == 3) {
			mIv_star_left.setBackgroundResource(R.drawable.all_star_wihte);
			mIv_star_cen.setBackgroundResource(R.drawable.all_star_wihte);
			mIv_star_right.setBackgroundResource(R.drawable.all_star_wihte);
		}

	}

	/** 显示评级 */
	private void showPuTongHuaLevel() {
		// Five bands at 90, 80, 70 and 60; the four upper bands share one colour and only the
		// lowest uses white text.
		if(evalusteScore >= 90){
			mTv_des.setText("你的声音让我陶醉");
			mTv_des.setTextColor(Color.parseColor("#ef4349"));
		}else if(evalusteScore >= 80){
			mTv_des.setText("非常棒的朗读");
			mTv_des.setTextColor(Color.parseColor("#ef4349"));
		}else if(evalusteScore >= 70){
			mTv_des.setText("还不错嘛，加油");
			mTv_des.setTextColor(Color.parseColor("#ef4349"));
		}else if(evalusteScore >= 60){
			mTv_des.setText("继续努力，加油");
			mTv_des.setTextColor(Color.parseColor("#ef4349"));
		}else{
			mTv_des.setText("啊哦，要加油了哦");
			mTv_des.setTextColor(Color.parseColor("#ffffff"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Posts the word list under the WordDataResult tag, then the score event, then the move to
		// the next card; a speech-shell caller also gets isDirectToReport before this screen
		// closes.
		case R.id.tv_next:
			EventBus.getDefault().post(
					new WordDataResult(wordBeendatas), "WordDataResult");
			sendMessAge();
			
			EventBus.getDefault().post(new MoveToNextCard());
			if (mIsFromWordSpeechShell) {
			   EventBus.getDefault().post(new FirstEvent("isDirectToReport"), "isDirectToReport");
			}
			finish();
			
			break;
		case R.id.fh:
			// Going back clears the review counter, so the next item starts counting from zero.
			IniUtils.clear("count");
			onBackPressed();
			
			break;
		case R.id.tv_review:
			// The card at mRead_pos is reset first. A caller that is not the speech shell gets a
			// new speech screen with the same extras; the shell is sent an isReBack event instead.
			EventBus.getDefault().post(
					new ResetCardStatus(mRead_pos,true));
			if (!mIsFromWordSpeechShell) {
				NewEngLishWordsSpeechShell.startActivity(this, mRead_pos, mContent,
						mReadCount, mText_readedCount, mText_count,
						mIsDirectToReport, mAudioCode);
			}else{
				EventBus.getDefault().post(new FirstEvent("isReBack"), "isReBack");
			}
			
			// Each review tap increments the stored counter; sendMessAge falls back to it when no
			// read count was passed.
			count = IniUtils.getInt("count", 0);
			count = count + 1;
			IniUtils.putInt("count", count);
			
			finish();
			break;
		}
	}
    
	/**
	 * 发送评测结果
	 */
	private void sendMessAge() {
		// The sent count is 1 when the count used is 0, otherwise one more than it; e.g. readCount
		// 0 after two review taps gives 3.
		int countNUM = mReadCount;
		if (mReadCount <= 0) {
			countNUM = IniUtils.getInt("count", 0);
		}
		
		EventBus.getDefault().post(
				new EvaluateResultEvent(
						mRead_pos,"",
						second, wordScore, (countNUM == 0 ? 1 : countNUM + 1),wordReportJson));
	}

}
