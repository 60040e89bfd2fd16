/*
 * Runs the screen where a student reads a list of English words aloud to be scored, and turns the
 * per-word results into score JSON. A caller opens it through one of the two `startActivity`
 * overloads, which pack Intent extras. `onCreate` creates the speech evaluator, registers on
 * EventBus and calls `initView`, which builds the word list from a passed `WordBean` list or by
 * parsing JSON text. The list rows run the evaluation themselves. This screen learns their state
 * only through EventBus subscribers, which set `wordList`, `reportJson`, `isEvaluating` and
 * `isReset`. Back builds score JSON and posts an `EvaluateResultEvent`, while "查看详情" builds report
 * JSON and opens `NewWordsReportActivity`, asking for confirmation when words remain unevaluated.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.speech.EvaluateResultEvent;
import com.iflytek.studenthomework.dohomework.speech.ResetCardStatus;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordBean;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordDataResult;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordEvent;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordRStateEvent;
import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewEngLishWordsSpeechShell extends BaseShellEx implements
		View.OnClickListener {
	/**
	 * Extra key for the audio code, which is handed to every NewWordsAdapter this screen builds.
	 */
	public static final String READ_AUDIO_CODE = "read_audio_code";//音频编码
	public static final String IS_FROM_CN_SPEECH_SHELL = "IS_FROM_CN_SPEECH_SHELL";
	/**
	 * Backs the adapter and is cleared before each refill; a word counts as evaluated once its
	 * audio path is non-empty.
	 */
	private ArrayList<WordBean> datas = new ArrayList<WordBean>();
	private ImageButton mFh;

	private Intent intent;
	/**
	 * Extra keys shared by both startActivity overloads and initView, so a key renamed in one
	 * place breaks the other.
	 */
	private static String CN_READ_POS = "position";
	private static String CN_READ_TEXT = "content";
	private static String CN_READ_NUM = "readCount";
	private static String CN_READED_COUNT = "readedCount";
	private static String CN_TOTAL_COUNT = "totalCount";
	private static String  CN_READ_REPORT = "isDirectToReport";
	private static String CN_WORD = "words";
	private ListView list_words;
	private NewWordsAdapter wordsAdapter;
	private String TAG = "EngLishWordsSpeechShell";
	private int mRead_pos;
	private int mText_readedCount;
	private int mReadCount;
	private int mText_count;
	private String mContent;
	/**
	 * Mirrors the rows' state via WordRStateEvent; while true, the details button shows a toast
	 * instead of a dialog (only while reportJson is null).
	 */
	private boolean isEvaluating = false;// 是否正在评分
	private Button mFinish;
	/**
	 * Set by ResetCardStatus; while true, initView ignores the passed words and reparses mContent,
	 * so every word starts unevaluated.
	 */
	private boolean isReset = false;
	/**
	 * Recomputed by calcuteUnReadWordCount before each use; never read without recounting first.
	 */
	private int hadEvaWordNum;//已经评测的单词数目
	/**
	 * Null until a "hadEvaluateWordNum" WordEvent arrives, then at least "" until a reset nulls it
	 * again; browseWordsDetail picks its branch on this.
	 */
	private String reportJson;//传过去的json
	/**
	 * Average score set by comPineJson2 and sent in EvaluateResultEvent; e.g. scores 90 and 80
	 * give 45 + 40 = 85.
	 */
	private float wordScore = 0;
	/**
	 * Integer average from browseWordsDetail; scores 80 and 85 give 165 / 2 = 82, because the
	 * division truncates.
	 */
	private int evalusteScore;
	/**
	 * Word list posted back in WordDataResult when the user confirms leaving; replaced by the list
	 * from any "hadEvaluateWordNum" WordEvent.
	 */
	private ArrayList<WordBean> wordList;
	private long audioDutation = 0;//音频时长
	/**
	 * Total seconds over all words, each duration rounded up separately: 1200 ms and 3000 ms give
	 * 2 + 3 = 5.
	 */
	private int second = 0;
	private SpeechEvaluator mSpeechEngine;
	private boolean mIsDirectToReport;
	private String mAudioCode;
	/**
	 * Built in onBackPressed and serialized by sendMessAge, which assumes it is non-null.
	 */
	private JSONObject reportJson3;//评测结果的json
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_words_evaluate);
		// The engine must exist before initView, because every adapter built there receives it.
		loadEngine2();
		intent = this.getIntent();
		// Registration must come before initView; onDestroy undoes it.
		EventBus.getDefault().register(this);
		initView();
	}
	
	/**
	 * SpeechUtility is created with the app id first, because the evaluator is created from it; no
	 * init listener is passed.
	 */
	private void loadEngine2() {
		SpeechUtility.createUtility(getContext(),
				"appid=" + getString(R.string.app_id));
		mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(),
				null);// 创建到识别控件

	}
	
	/**
	 * Without a word list, initView falls back to parsing contentText as JSON.
	 */
	public static void startActivity(Context context, int position,
			String contentText,int readCount, int readedCount, int totalCount,
			boolean isDirectToReport,String audioCode) {
		Intent intent = new Intent(context, NewEngLishWordsSpeechShell.class);
		intent.putExtra(CN_READ_POS, position);
		intent.putExtra(CN_READ_TEXT, contentText);
		intent.putExtra(CN_READ_NUM, readCount);
		intent.putExtra(CN_READED_COUNT, readedCount);
		intent.putExtra(CN_TOTAL_COUNT, totalCount);
		intent.putExtra(CN_READ_REPORT,isDirectToReport);
		intent.putExtra(READ_AUDIO_CODE, audioCode);
		context.startActivity(intent);
	}
	
	/**
	 * The cast requires `words` to be a Serializable List such as ArrayList; any other list fails
	 * here with ClassCastException.
	 */
	public static void startActivity(Context context, int position,
			String contentText, int readCount, int readedCount, int totalCount,
			List<WordBean> words, boolean isDirectToReport,String audioCode) {
		Intent intent = new Intent(context, NewEngLishWordsSpeechShell.class);
		intent.putExtra(CN_READ_POS, position);
		intent.putExtra(CN_READ_TEXT, contentText);
		intent.putExtra(CN_READ_NUM, readCount);
		intent.putExtra(CN_READED_COUNT, readedCount);
		intent.putExtra(CN_TOTAL_COUNT, totalCount);
		Bundle bundle = new Bundle();
		bundle.putSerializable(CN_WORD, (Serializable) words);
		intent.putExtras(bundle);
		intent.putExtra(CN_READ_REPORT, isDirectToReport);
		intent.putExtra(READ_AUDIO_CODE,audioCode);
		context.startActivity(intent);
	}
	
	/**
	 * Also re-run by onEventBack; it rereads the same extras and builds a new adapter, which
	 * redraws every row from the data.
	 */
	private void initView() {
		mContent = intent.getStringExtra(CN_READ_TEXT);
		mRead_pos = intent.getIntExtra(CN_READ_POS, 0);
		mText_readedCount = intent.getIntExtra(CN_READED_COUNT, 0);
		mText_count = intent.getIntExtra(CN_TOTAL_COUNT, 0);
		mReadCount = intent.getIntExtra(CN_READ_NUM, 0);
		mIsDirectToReport = intent.getBooleanExtra(CN_READ_REPORT, false);
		mAudioCode = intent.getStringExtra(READ_AUDIO_CODE);//获取音频编码
		List<WordBean> words = (List<WordBean>) intent
				.getSerializableExtra(CN_WORD);// 获取传过来的数据
		mFh = (ImageButton) findViewById(R.id.fh);
		((TextView) findViewById(R.id.center_title)).setText("单词跟读");
		mFinish = (Button) findViewById(R.id.finish);
		mFinish.setText("查看详情");
		list_words = (ListView) findViewById(R.id.list_words);
		mFh.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		// A reset forces the parse path even when words were passed, so fresh unevaluated
		// WordBeans replace the old ones.
		if (words != null && words.size() > 0 && isReset == false) { // 判断里面的数据 不为空
			
			datas.clear();
			datas.addAll(words); // words 就是传过来的数据
			wordsAdapter = new NewWordsAdapter(this,
					datas, mRead_pos, mReadCount, mSpeechEngine,mAudioCode);
			list_words.setAdapter(wordsAdapter);
			// The list itself takes no focus or clicks; each row view handles its own touches.
			list_words.setFocusable(false);
			list_words.setClickable(false);
			// A separate list holding the same WordBean objects, so score changes on a bean show
			// in both lists.
			wordList = new ArrayList<WordBean>();
			wordList.addAll(words);
		} else {
			parseDatas(mContent);
		}

	}

	/**
	 * Expects an object with a "wordlist" array; missing fields become "". Example:
	 * {"wordlist":[{"word":"apple"}]} yields one bean with word "apple". Empty content leaves
	 * datas empty and builds no adapter.
	 */
	private void parseDatas(String content) {
		datas.clear();
		if (!TextUtils.isEmpty(content)) {
			datas.clear();
			try {
				JSONObject dataJson = new JSONObject(content);
				JSONArray wordlist = dataJson.optJSONArray("wordlist");
				for (int i = 0; i < wordlist.length(); i++) {
					JSONObject jsonObject = wordlist.getJSONObject(i);
					String wordCode = jsonObject.optString("wordCode", "");
					String word = jsonObject.optString("word", "");
					String soundmark = jsonObject.optString("soundmark", "");
					String paraphrase = jsonObject.optString("paraphrase", "");
					WordBean vo = new WordBean(wordCode, word, soundmark,
							paraphrase, false);
					datas.add(vo);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			wordsAdapter = new NewWordsAdapter(this,
					datas, mRead_pos, mReadCount, mSpeechEngine,mAudioCode);
			list_words.setAdapter(wordsAdapter);
			list_words.setFocusable(false);
			list_words.setClickable(false);
		}
	}


	/**
	 * With nothing evaluated, it only asks to confirm. Otherwise it posts the result first and
	 * confirms only if some words remain.
	 */
	@Override
	public void onBackPressed() {
		calcuteUnReadWordCount();// 已评估单词
		if (hadEvaWordNum == 0) {
			//添加到了eventbus里面
			EventBus.getDefault().post(new WordEvent(datas,""), "hadEvaluateWordNum");
			final CommonDialog commonDialog = new CommonDialog(this);
			// hadEvaWordNum is 0 here, so the count shown is the full list size.
			commonDialog.setMessage("您有" + (datas.size()-hadEvaWordNum)
					+ "个单词未评测,确认返回吗");
			commonDialog
					.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
						
						@Override
						public void onConfirmClick(View view) {
							EventBus.getDefault().post(new WordDataResult(wordList),
									"WordDataResult");
							isReset = false;
							// Clears the stored count that sendMessAge and the report screen fall
							// back to.
							IniUtils.clear("count");
							NewEngLishWordsSpeechShell.this.finish();
						}
					});
			commonDialog.show();
		} else {
			// The result is posted before any dialog, so it goes out even if the user then
			// cancels.
			reportJson3 = comPineJson2(datas);
      if(reportJson3 != null){      	
      	sendMessAge();  
      }
			
			calcuteUnReadWordCount();// 已评估单词
			if(datas.size() > hadEvaWordNum){
				final CommonDialog commonDialog = new CommonDialog(this);
				commonDialog.setMessage("您有" + (datas.size() -hadEvaWordNum)
						+ "个单词未评测,确认返回吗");
				commonDialog
						.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
							
							@Override
							public void onConfirmClick(View view) {
								EventBus.getDefault().post(
										new WordDataResult(wordList),
										"WordDataResult");
								isReset = false;
								IniUtils.clear("count");
								NewEngLishWordsSpeechShell.this.finish();
							}
						});
				commonDialog.show();
			}else{
				// Every word has audio, so the screen exits without asking.
				IniUtils.clear("count");
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title back button follows the same path as the hardware back key.
		case R.id.fh:
			onBackPressed();
			break;
		case R.id.finish:
			browseWordsDetail();
			break;
		}
	}

	/**
	 * Rebuilt on every details tap and read later by the dialog confirm listeners.
	 */
	JSONObject reportJson2 = null;

	/**
	 * Counts words with a non-empty audio path: with 5 words and 2 recorded, the count is 2.
	 */
	private void calcuteUnReadWordCount() {
		hadEvaWordNum = 0;
		for (WordBean word : datas) {
			if (!StringUtils.isEmpty(word.getWordAudioPath())) {
				hadEvaWordNum++;
			}
		}
	}

	/**
	 * Before any WordEvent (reportJson null), it always asks before opening the report, even with
	 * every word evaluated. It shows a toast instead while an evaluation runs. After a WordEvent,
	 * it asks only when words remain.
	 */
	private void browseWordsDetail(){
		if (datas == null || datas.size() == 0) {
			return;
		} else {
			int score = 0;
			for (WordBean word : datas) {
				score += word.getWordScore();
			}
			evalusteScore = score / datas.size();
			reportJson2 = comPineJson(datas);
			//判断是直接点击或者评测之前点击
			if(reportJson == null){
				calcuteUnReadWordCount();// 已评估单词
				if (!isEvaluating) {
					if(hadEvaWordNum == 0){
						
						// Through this screen's own subscriber, this sets reportJson to "", so the
						// next tap takes the second branch.
						EventBus.getDefault().post(new WordEvent(datas,""), "hadEvaluateWordNum");	
					}
					final CommonDialog commonDialog = new CommonDialog(this);
					commonDialog.setMessage("您还有" + (datas.size() - hadEvaWordNum) + "个单词未评测,确认查看详情吗");
					commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
						@Override
						public void onConfirmClick(View view) {
							// The read count comes from the stored "count", with 0 as the default.
							NewWordsReportActivity.startActivity(NewEngLishWordsSpeechShell.this, mRead_pos, mContent, IniUtils.getInt("count",0),reportJson2.toString(),mText_readedCount, mText_count,mIsDirectToReport,mAudioCode);
						}
					});
					commonDialog.show();
				}else{
					ToastUtil.showShort(this,"当前正处于朗读或者评测中...请先点击停止朗读");
				}
			}else{
				//评测完后点击跳转到评测报告界面，根据已评测的单词个数来出现dialog
				calcuteUnReadWordCount();// 已评估单词
				if(datas.size() > hadEvaWordNum){
					final CommonDialog commonDialog = new CommonDialog(this);
					commonDialog.setMessage("您还有" + (datas.size() - hadEvaWordNum) + "个单词未评测,确认查看详情吗");
					commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
						@Override
						public void onConfirmClick(View view) {
							NewWordsReportActivity.startActivity(NewEngLishWordsSpeechShell.this, mRead_pos, mContent, IniUtils.getInt("count",0),reportJson2.toString(),mText_readedCount, mText_count,mIsDirectToReport,mAudioCode);
						}
					});
					commonDialog.show();
				}else{
					NewWordsReportActivity.startActivity(this, mRead_pos, mContent, IniUtils.getInt("count",0), reportJson2.toString(),mText_readedCount, mText_count,mIsDirectToReport,mAudioCode);
				}
			}
		
		}
	}
	

	/**
	 * Shape: cerScore, sub-scores fixed at 0, homeworktype 2, then cerSectionList with one section
	 * whose cerCellList has an entry per word. Exceptions are caught, so a partly filled object
	 * can be returned.
	 */
	private JSONObject comPineJson(ArrayList<WordBean> datas) {
		JSONObject alljsoninfo = null;
		try {
			alljsoninfo = new JSONObject();
			alljsoninfo.put("cerScore", evalusteScore);//套题平均分
			alljsoninfo.put("fluency_score", 0);//流利度
			alljsoninfo.put("speed_score", 0);//语速
			alljsoninfo.put("phone_score", 0);//清晰度
			alljsoninfo.put("tone_score", 0);//声调
			alljsoninfo.put("standard_score", 0);//语音标准度
			alljsoninfo.put("accuracy_score", 0);//正确率
			alljsoninfo.put("integrity_score", 0);//完整度
			alljsoninfo.put("homeworktype", 2);
			JSONArray cellWordArray = new JSONArray();
			JSONObject wordObj = new JSONObject();
			JSONArray wordsArray = new JSONArray();
			for (int i = 0; i < datas.size(); i++) {
				WordBean wordBean = datas.get(i);
				JSONObject wordJsonObj = new JSONObject();
				// Word, soundmark and meaning are joined by two spaces each.
				wordJsonObj.put("cerCellWord",
						wordBean.getEvaluateWord() + "  "
								+ wordBean.getEvaluateWordYInbiao() + "  "
								+ wordBean.getEvaluateWordMeanning());
				wordJsonObj.put("cerCellResultNum", wordBean.getWordScore());
				wordJsonObj.put("soundmark", wordBean.getEvaluateWordYInbiao());
				wordJsonObj.put("paraphrase", wordBean.getEvaluateWordMeanning());
				wordJsonObj.put("wordAudioPath", wordBean.getWordAudioPath());
				wordJsonObj.put("wordCode", wordBean.getWordId());
				wordJsonObj.put("mAudioDuration", wordBean.getWordAudioPathLength());	// 音频时长	
				wordJsonObj.put("isEvaluate", wordBean.isEvaluated());		
				wordsArray.put(wordJsonObj);
			}

			wordObj.put("cerCellList", wordsArray);
			cellWordArray.put(wordObj);
			alljsoninfo.put("cerSectionList", cellWordArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		return alljsoninfo;
	}
	
	@Subscriber(tag = "hadEvaluateWordNum")
	public void onEvent(WordEvent even) {
		wordList = even.getWordList();
		// Null becomes "", so any such event makes reportJson non-null.
		reportJson = (even.getDataJson() == null ? "" : even.getDataJson());
	}
	@Subscriber
	public void onEventState(WordRStateEvent event){
		isEvaluating = event.isEvaluate();
	}
	@Subscriber
	public void onEventRest(ResetCardStatus  event){
		isReset = event.isReset();
		if(isReset ){
			reportJson = null;
		}
	}
	@Subscriber( tag ="isReBack")
	public void onEventBack(FirstEvent event){
		String msg = event.getMsg();
		if(msg != null && msg.equals("isReBack")){
			initView();
			isEvaluating = false;
		}
		
	}
	@Subscriber(tag = "isDirectToReport")
	public void onEventMainThread(FirstEvent event) {
		String msg = event.getMsg();
		if (msg != null && msg.equals("isDirectToReport")) {// 判断eventbus是否可以接受
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (mSpeechEngine != null) {
			// Cancelling first stops any evaluation in progress before the engine is released.
			mSpeechEngine.cancel();
			mSpeechEngine.destroy();
		}
	}

	@Override
	public void onResume() {
		// Page start and end use the same TAG so the two calls pair up.
		FlowerCollector.onPageStart(TAG);
		super.onResume();
	}

	@Override
	public void onPause() {
		FlowerCollector.onPageEnd(TAG);
		super.onPause();
	}

	
	/**
	 * Same JSON as comPineJson except cerScore, which is rounded with CommonUtils.getNumber. It
	 * also resets and fills `second`. An empty list leaves both at 0 without dividing.
	 */
	private JSONObject comPineJson2(ArrayList<WordBean> datas) {
		int mScore = 0;
		audioDutation = 0;
		wordScore =0;		
		second = 0;
		for(WordBean word : datas){
			int score = word.getWordScore();
			wordScore += CommonUtils.getNumber((float) (score *1.0/datas.size()),2);
			mScore += word.getWordScore();
		  // Holds only the current word's length; the running total is kept in `second`.
		  audioDutation = word.getWordAudioPathLength();
		  second += (int) Math.ceil(audioDutation * 1.0 /1000);		

		}
		wordScore = CommonUtils.getNumber(wordScore,2);
		JSONObject alljsoninfo = null;
		try {
			alljsoninfo = new JSONObject();
			alljsoninfo.put("cerScore", wordScore);//套题平均分
			alljsoninfo.put("fluency_score", 0);//流利度
			alljsoninfo.put("speed_score", 0);//语速
			alljsoninfo.put("phone_score", 0);//清晰度
			alljsoninfo.put("tone_score", 0);//声调
			alljsoninfo.put("standard_score", 0);//语音标准度
			alljsoninfo.put("accuracy_score", 0);//正确率
			alljsoninfo.put("integrity_score", 0);//完整度
			alljsoninfo.put("homeworktype", 2);
			JSONArray cellWordArray = new JSONArray();
			JSONObject wordObj = new JSONObject();
			JSONArray wordsArray = new JSONArray();
			for (int i = 0; i < datas.size(); i++) {
				WordBean wordBean = datas.get(i);
				JSONObject wordJsonObj = new JSONObject();
				wordJsonObj.put("cerCellWord",
						wordBean.getEvaluateWord() + "  "
								+ wordBean.getEvaluateWordYInbiao() + "  "
								+ wordBean.getEvaluateWordMeanning());
				wordJsonObj.put("cerCellResultNum", wordBean.getWordScore());
				wordJsonObj.put("soundmark", wordBean.getEvaluateWordYInbiao());
				wordJsonObj.put("paraphrase", wordBean.getEvaluateWordMeanning());
				wordJsonObj.put("wordAudioPath", wordBean.getWordAudioPath());
				wordJsonObj.put("wordCode", wordBean.getWordId());
				wordJsonObj.put("mAudioDuration", wordBean.getWordAudioPathLength());	// 音频时长	
				wordJsonObj.put("isEvaluate", wordBean.isEvaluated());		
				wordsArray.put(wordJsonObj);
			}

			wordObj.put("cerCellList", wordsArray);
			cellWordArray.put(wordObj);
			alljsoninfo.put("cerSectionList", cellWordArray);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return alljsoninfo;
	}
	private void sendMessAge(){
		// Uses mReadCount when positive, otherwise the stored count. Stored 2 sends 3, and 0 on
		// both sends 1.
		int countNUM = mReadCount > 0 ? mReadCount : IniUtils.getInt("count", 0);
		EventBus.getDefault().post(new EvaluateResultEvent(mRead_pos, "", second, wordScore, countNUM == 0 ? 1 : countNUM + 1,reportJson3.toString()));
	}

}
