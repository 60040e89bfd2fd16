/*
 * Screen for English word read-aloud practice that fills a list of WordBean items and hands them,
 * with a SpeechEvaluator, to WordsAdapter. The words come either from a passed-in word list or
 * from parsing a JSON "wordlist" string. A word counts as evaluated once it carries a non-empty
 * audio path. The back and detail buttons count evaluated words, warn about the rest and build
 * report JSON; when at least one word is evaluated, back posts an EvaluateResultEvent, while the
 * detail button opens WordsReportShell. EventBus subscribers keep isEvaluating, isReset and
 * reportJson in step with other screens, between registration in onCreate and unregistration in
 * onDestroy.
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

/**
 * 英文单词跟读
 */

public class EngLishWordsSpeechShell extends BaseShellEx implements View.OnClickListener {
    public static final String IS_FROM_CN_SPEECH_SHELL = "IS_FROM_CN_SPEECH_SHELL";

    /**
     * Intent extra keys shared by both startActivity overloads and initView; the put and get sides
     * must use the same keys.
     */
    private static String CN_READ_POS = "position"; // 当前阅读位置
    private static String CN_READ_TEXT = "content";
    private static String CN_READ_NUM = "readCount"; //当前阅读次数
    private static String CN_TOTAL_COUNT = "totalCount"; //当前阅读总次数
    private static String CN_READED_COUNT = "readedCount";
    private static String CN_READ_REPORT = "isDirectToReport"; //是否跳转到报告界面
    private static String CN_WORD = "words";
    /**
     * Position of this item in the homework, passed to WordsAdapter and forwarded unchanged to
     * WordsReportShell.
     */
    private int mRead_pos;
    private String mContent;
    private int mReadCount; //已读总次数
    /**
     * Total and already-read counts taken from the launch intent; here they are only forwarded to
     * WordsReportShell.
     */
    private int mText_count;
    private int mText_readedCount;
    private boolean mIsDirectToReport;
    /**
     * Words shown in the list; this same list instance is given to WordsAdapter, and the score and
     * audio-path counts below read the beans in it.
     */
    private ArrayList<WordBean> mDatas = new ArrayList<>();
    private WordsAdapter wordsAdapter;
    private ListView list_words;
    private ImageButton mFh;
    private Button mFinish;
    /**
     * Created in loadEngine2 before initView so the adapter receives it; destroyed and nulled in
     * onDestroy.
     */
    private SpeechEvaluator mSpeechEngine;
    private String TAG = "EngLishWordsSpeechShell";
    /**
     * Number of words with a non-empty audio path; only current right after calcuteUnReadWordCount
     * runs.
     */
    private int hadEvaWordNum;
    /**
     * Set from WordRStateEvent; while true, the detail button shows a toast instead of the dialog,
     * but only while reportJson is null.
     */
    private boolean isEvaluating = false;
    /**
     * Set by ResetCardStatus; when true, initView ignores the passed-in words and re-parses
     * mContent.
     */
    private boolean isReset = false;
    private Intent intent;
    /**
     * List posted with WordDataResult when the user confirms leaving; set from the passed words in
     * initView or from a WordEvent.
     */
    private ArrayList<WordBean> wordList;
    /**
     * Null until a WordEvent arrives, and again after a reset; null selects the dialog-first
     * branch in browseWordsDetail.
     */
    private String reportJson; //有评测单词传递过来的单词评测结果的json格式
    /**
     * wordScore and second are written by comPineJson2 and read by sendMessAge, so comPineJson2
     * must run first.
     */
    private float wordScore = 0;
    private long audioDutation = 0;
    private int second = 0;
    private JSONObject reportJson3; //随评测结果事件发送的json(包含的词数及评测)
    //下面的json为展示本地报告结果
    JSONObject reportJson2 = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_evaluate);
        // The evaluator must exist before initView, which passes it to WordsAdapter.
        loadEngine2();
        intent = getIntent();
        // The @Subscriber methods below only receive events between this call and the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
        initView();
    }

    private void loadEngine2() {
        // SpeechUtility is set up with the app id before the evaluator is created; no init
        // listener is passed.
        SpeechUtility.createUtility(this.getContext(), "appid=" + getString(R.string.app_id));
        mSpeechEngine = SpeechEvaluator.createEvaluator(this.getContext(), null);
    }

    /**
     * 静态方法启动EngLishWordsSpeechShell
     *
     * @param ctx
     * @param pos
     * @param content
     * @param readCount
     * @param readedCount
     * @param totalCount
     * @param isDirectToReport 是否直接到报告界面
     */
    public static void startActivity(Context ctx, int pos, String content, int readCount, int readedCount, int totalCount, boolean isDirectToReport) {
        // Launches without a word list, so initView falls back to parsing the words from content.
        Intent intent = new Intent(ctx, EngLishWordsSpeechShell.class);
        intent.putExtra(CN_READ_POS, pos);
        intent.putExtra(CN_READ_TEXT, content);
        intent.putExtra(CN_READ_NUM, readCount);
        intent.putExtra(CN_READED_COUNT, readedCount);
        intent.putExtra(CN_TOTAL_COUNT, totalCount);
        intent.putExtra(CN_READ_REPORT, isDirectToReport);
        ctx.startActivity(intent);
    }

    /**
     * 静态方法启动EngLishWordsSpeechShell
     *
     * @param ctx
     * @param pos
     * @param contentText
     * @param readCount
     * @param readedCount
     * @param totalCount
     * @param words
     * @param isDirectToReport 是否直接到报告界面
     */
    public static void startActivity(Context ctx, int pos, String contentText, int readCount, int readedCount, int totalCount, List<WordBean> words, boolean isDirectToReport) {
        Intent intent = new Intent(ctx, EngLishWordsSpeechShell.class);
        intent.putExtra(CN_READ_POS, pos);
        intent.putExtra(CN_READ_TEXT, contentText);
        intent.putExtra(CN_READ_NUM, readCount);
        intent.putExtra(CN_READED_COUNT, readedCount);
        intent.putExtra(CN_TOTAL_COUNT, totalCount);
        Bundle bundle = new Bundle();
        // The cast throws ClassCastException if the given List implementation is not Serializable;
        // ArrayList is.
        bundle.putSerializable(CN_WORD, (Serializable) words);
        intent.putExtras(bundle);
        intent.putExtra(CN_READ_REPORT, isDirectToReport);
        ctx.startActivity(intent);
    }

    private void initView() {
        // Also re-run from onEventBack, so these fields are re-read from the original launch
        // intent each time.
        mContent = intent.getStringExtra(CN_READ_TEXT);
        mRead_pos = intent.getIntExtra(CN_READ_POS, 0);
        mText_readedCount = intent.getIntExtra(CN_READED_COUNT, 0);
        mText_count = intent.getIntExtra(CN_TOTAL_COUNT, 0);
        mReadCount = intent.getIntExtra(CN_READ_NUM, 0);
        mIsDirectToReport = intent.getBooleanExtra(CN_READ_REPORT, false);

        // Null when launched through the overload without words, which sends control to
        // parseDatas.
        List<WordBean> words = (List<WordBean>) intent.getSerializableExtra(CN_WORD);

        mFh = (ImageButton) findViewById(R.id.fh);
        TextView mTitle = (TextView) findViewById(R.id.center_title);
        mTitle.setText("单词跟读");
        mFinish = (Button) findViewById(R.id.finish);
        mFinish.setText("查看详情");
        list_words = (ListView) findViewById(R.id.list_words);

        mFh.setOnClickListener(this);
        mFinish.setOnClickListener(this);

        // Passed words are used only while isReset is false; after a reset, new beans are built
        // from mContent instead of reusing the passed ones.
        if (words != null && words.size() > 0 && !isReset) {
            mDatas.clear();
            mDatas.addAll(words);
            wordsAdapter = new WordsAdapter(this, mDatas, mRead_pos, mReadCount, mSpeechEngine);
            list_words.setAdapter(wordsAdapter);
            list_words.setFocusable(false);
            list_words.setClickable(false);
            // A separate list holding the same beans, later posted with WordDataResult.
            wordList = new ArrayList<>();
            wordList.addAll(words);
        } else {
            parseDatas(mContent);
        }

    }

    /**
     * Expects an object whose "wordlist" array holds objects with wordCode, word, soundmark and
     * paraphrase; missing fields become empty strings and every bean starts with false.
     */
    private void parseDatas(String content) {
        mDatas.clear();
        // Empty content leaves the ListView without a new adapter.
        if (!TextUtils.isEmpty(content)) {
            mDatas.clear();
            try {
                JSONObject jsonObject = new JSONObject(content);
                // A missing wordlist yields null here, and the NullPointerException on length() is
                // caught below; a non-object entry likewise stops parsing at that point.
                JSONArray wordlist = jsonObject.optJSONArray("wordlist");
                for (int i = 0; i < wordlist.length(); i++) {
                    JSONObject jobject = wordlist.getJSONObject(i);
                    String wordCode = jobject.optString("wordCode", "");
                    String word = jobject.optString("word", "");
                    String soundmark = jobject.optString("soundmark", "");
                    String paraphrase = jobject.optString("paraphrase", "");
                    WordBean vo = new WordBean(wordCode, word, soundmark, paraphrase, false);
                    mDatas.add(vo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter is built even after a parse error, showing the words added before it.
            wordsAdapter = new WordsAdapter(this, mDatas, mRead_pos, mReadCount, mSpeechEngine);
            list_words.setAdapter(wordsAdapter);
            list_words.setFocusable(false);
            list_words.setClickable(false);
        }
    }

    @Override
    public void onBackPressed() {
        // With no word evaluated, the dialog warns about every word and no result event is sent.
        calcuteUnReadWordCount();
        if (hadEvaWordNum == 0) {
            // Goes to the tag that onEvent below also handles, where the list is stored and
            // reportJson becomes "".
            EventBus.getDefault().post(new WordEvent(mDatas, ""), "hadEvaluateWordNum");
            final CommonDialog commonDialog = new CommonDialog(EngLishWordsSpeechShell.this);
            commonDialog.setMessage("您有" + (mDatas.size() - hadEvaWordNum) + "个单词未评测,确认返回吗");
            commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    // Confirming posts the current wordList, clears the stored read count and
                    // closes; dismissing keeps the screen open.
                    EventBus.getDefault().post(new WordDataResult(wordList), "WordDataResult");
                    isReset = false;
                    IniUtils.clear("count");
                    finish();
                }
            });
            commonDialog.show();
        } else {
            // At least one word has audio, so the result is built and posted before any dialog and
            // is sent even if the user then stays.
            reportJson3 = comPineJson2(mDatas);
            if (reportJson3 != null) {
                sendMessAge();
            }
            calcuteUnReadWordCount();
            if (mDatas.size() > hadEvaWordNum) {
                final CommonDialog commonDialog = new CommonDialog(EngLishWordsSpeechShell.this);
                commonDialog.setMessage("您有" + (mDatas.size() - hadEvaWordNum) + "个单词未评测,确认返回吗");
                commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                    @Override
                    public void onConfirmClick(View view) {
                        EventBus.getDefault().post(new WordDataResult(wordList), "WordDataResult");
                        isReset = false;
                        IniUtils.clear("count");
                        finish();
                    }
                });
                commonDialog.show();
            } else {
                // Every word evaluated: leave without asking, after clearing the stored read
                // count.
                IniUtils.clear("count");
                finish();
            }
        }
    }

    /**
     * 返回，查看单词详情
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                // The title-bar back button reuses the system back logic.
                onBackPressed();
                break;
            case R.id.finish:
                browseWordsDetail();
                break;
        }
    }

    /**
     * 统计已评测的单词数目
     */
    private void calcuteUnReadWordCount() {
        // Counts words with a non-empty audio path into hadEvaWordNum; the reset keeps repeated
        // calls from adding up.
        hadEvaWordNum = 0; //重置
        for (WordBean wordBean : mDatas) {
            if (!StringUtils.isEmpty(wordBean.getWordAudioPath())) {
                hadEvaWordNum++;
            }
        }

    }

    /**
     * Integer average set in browseWordsDetail just before comPineJson reads it.
     */
    private int evalusteScore;

    private void browseWordsDetail() {
        // An empty list does nothing, which also avoids dividing by zero below.
        if (mDatas != null && mDatas.size() != 0) {
            int score = 0;
            for (WordBean wordBean : mDatas) {
                int wordScore = wordBean.getWordScore();
                score += wordScore;
            }
            // Integer division truncates: scores 80, 75 and 90 give 245 / 3 = 81.
            evalusteScore = score / mDatas.size();
            //一次跟读的json格式
            reportJson2 = comPineJson(mDatas);
            // While reportJson is null the dialog is shown even when every word is evaluated, and
            // it is replaced by a toast while evaluation runs.
            if (reportJson == null) {
                calcuteUnReadWordCount();
                if (!isEvaluating) {
                    if (hadEvaWordNum == 0) {
                        // onEvent handles this tag by setting reportJson to a non-null value,
                        // which changes the branch taken on later presses.
                        EventBus.getDefault().post(new WordEvent(mDatas, ""), "hadEvaluateWordNum");
                    }
                    final CommonDialog commonDialog = new CommonDialog(EngLishWordsSpeechShell.this);
                    commonDialog.setMessage("您还有" + (mDatas.size() - hadEvaWordNum) + "个单词未评测,确认查看详情吗");
                    commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            // The read count passed on comes from the stored "count" value, not
                            // from mReadCount.
                            WordsReportShell.startActivity(EngLishWordsSpeechShell.this, mRead_pos, mContent
                                    , IniUtils.getInt("count", 0), reportJson2.toString(), mText_readedCount, mText_count, mIsDirectToReport);
                        }
                    });
                    commonDialog.show();
                } else {
                    ToastUtil.showShort(this, "当前正处于朗读或者评测中...请先点击停止朗读");
                }
            } else {
                // Once reportJson is set, isEvaluating is not checked and the report opens
                // directly when every word has audio.
                calcuteUnReadWordCount();
                if (mDatas.size() > hadEvaWordNum) {
                    final CommonDialog commonDialog = new CommonDialog(EngLishWordsSpeechShell.this);
                    commonDialog.setMessage("您还有" + (mDatas.size() - hadEvaWordNum) + "个单词未评测,确认查看详情吗");
                    commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                        @Override
                        public void onConfirmClick(View view) {
                            WordsReportShell.startActivity(EngLishWordsSpeechShell.this, mRead_pos, mContent
                                    , IniUtils.getInt("count", 0), reportJson2.toString(), mText_readedCount, mText_count, mIsDirectToReport);
                        }
                    });
                    commonDialog.show();
                } else {
                    WordsReportShell.startActivity(EngLishWordsSpeechShell.this, mRead_pos, mContent, IniUtils.getInt("count", 0), reportJson2.toString(), mText_readedCount, mText_count, mIsDirectToReport);
                }
            }
        }
    }


    /**
     * 组装json格式
     *
     * @param datas
     * @return
     */
    private JSONObject comPineJson(ArrayList<WordBean> datas) {
        // Builds the report JSON: cerScore from evalusteScore, fixed zero sub-scores, homeworktype
        // 2, and cerSectionList holding one section whose cerCellList has one entry per word in
        // list order. On a JSON error the partly filled object is returned, not null.
        JSONObject alljsoninfo = null;
        try {
            alljsoninfo = new JSONObject();
            alljsoninfo.put("cerScore", evalusteScore);
            alljsoninfo.put("fluency_score", 0);//流畅度评分
            alljsoninfo.put("speed_score", 0);//语速评分
            alljsoninfo.put("phone_score", 0);//声母韵母准确度评分
            alljsoninfo.put("tone_score", 0);//声调准确分数
            alljsoninfo.put("standard_score", 0);//单词评分等级
            alljsoninfo.put("accuracy_score", 0);//准确度评分
            alljsoninfo.put("integrity_score", 0);//完整度评分
            alljsoninfo.put("homeworktype", 2);//作业类型

            JSONArray cellWordArray = new JSONArray();
            JSONObject wordObj = new JSONObject();
            JSONArray wordsArray = new JSONArray();
            for (int i = 0; i < datas.size(); i++) {
                WordBean wordBean = datas.get(i);
                JSONObject wordJsonObj = new JSONObject();
                // Joins word, soundmark and meaning with two spaces, e.g. "cat", "kæt" and "猫"
                // give "cat  kæt  猫".
                wordJsonObj.put("cerCellWord", wordBean.getEvaluateWord() + "  " + wordBean.getEvaluateWordYInbiao() + "  " + wordBean.getEvaluateWordMeanning());
                wordJsonObj.put("cerCellResultNum", wordBean.getWordScore());
                wordJsonObj.put("soundmark", wordBean.getEvaluateWordYInbiao());
                wordJsonObj.put("paraphrase", wordBean.getEvaluateWordMeanning());
                wordJsonObj.put("wordAudioPath", wordBean.getWordAudioPath());
                wordJsonObj.put("wordCode", wordBean.getWordId());
                wordJsonObj.put("mAudioDuration", wordBean.getWordAudioPathLength());
                wordJsonObj.put("isEvaluate", wordBean.isEvaluated());
                wordsArray.put(wordJsonObj);
            }
            wordObj.put("cerCellList", wordsArray);
            cellWordArray.put(wordObj);

            alljsoninfo.put("cerSectionList", cellWordArray);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return alljsoninfo;
    }

    @Subscriber(tag = "hadEvaluateWordNum")
    public void onEvent(WordEvent even) {
        // A null data json is stored as "", so after any such event reportJson is non-null until a
        // reset clears it.
        wordList = even.getWordList();
        reportJson = even.getDataJson() == null ? "" : even.getDataJson();
    }

    @Subscriber
    public void onEventState(WordRStateEvent event) {
        // Only browseWordsDetail reads this flag.
        isEvaluating = event.isEvaluate();
    }

    @Subscriber
    public void onEventRest(ResetCardStatus event) {
        // Clearing reportJson sends browseWordsDetail back to its dialog-first branch; isReset
        // also makes the next initView re-parse mContent.
        isReset = event.isReset();
        if (isReset) {
            reportJson = null;
        }
    }

    @Subscriber(tag = "isReBack")
    public void onEventBack(FirstEvent event) {
        String msg = event.getMsg();
        if (msg != null && msg.equals("isReBack")) {
            // Rebuilds the list and adapter from the intent, re-parsed from mContent if isReset is
            // set, then clears isEvaluating.
            initView();
            isEvaluating = false;
        }
    }

    @Subscriber(tag = "isDirectToReport")
    public void onEventMainThread(FirstEvent event) {
        String msg = event.getMsg();
        if (msg != null && msg.equals("isDirectToReport")) {
            // Closes this screen when the direct-to-report message arrives.
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Nulling the engine after destroy keeps a second destroy call from reaching it.
        if (mSpeechEngine != null) {
            mSpeechEngine.destroy();
            mSpeechEngine = null;
        }
    }

    /**
     * 页面统计
     */
    @Override
    public void onResume() {
        // Page start and end use the same TAG so the statistics can pair them.
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        FlowerCollector.onPageEnd(TAG);
        super.onPause();
    }

    /**
     * 组装json格式
     *
     * @param datas
     * @return
     */
    private JSONObject comPineJson2(ArrayList<WordBean> datas) {
        // Same JSON layout as comPineJson, but cerScore sums each word's score divided by the word
        // count, each share passed through CommonUtils.getNumber with 2; e.g. 3 words scoring 80,
        // 75 and 90 add shares of about 26.67, 25 and 30.
        JSONObject alljsoninfo = null;
        int mScore = 0;
        // Resets the shared fields read by sendMessAge; with an empty list the loop is skipped,
        // all stay 0 and no division by zero occurs.
        audioDutation = 0;
        wordScore = 0;
        second = 0;
        for (WordBean wordBean : datas) {
            int wordScore1 = wordBean.getWordScore();
            double cent = wordScore1 * 1.0 / datas.size();
            wordScore += CommonUtils.getNumber((float) cent, 2);
            mScore += wordBean.getWordScore();
            // audioDutation is overwritten per word; only the rounded-up seconds accumulate, e.g.
            // 1200 ms adds 2 and 0 ms adds 0.
            audioDutation = wordBean.getWordAudioPathLength();
            int duger = (int) Math.ceil(audioDutation * 1.0 / 1000.0);
            second += duger;
        }
        wordScore = CommonUtils.getNumber(wordScore, 2);
        try {
            alljsoninfo = new JSONObject();
            alljsoninfo.put("cerScore", wordScore);
            alljsoninfo.put("fluency_score", 0);//流畅度评分
            alljsoninfo.put("speed_score", 0);//语速评分
            alljsoninfo.put("phone_score", 0);//声母韵母准确度评分
            alljsoninfo.put("tone_score", 0);//声调准确分数
            alljsoninfo.put("standard_score", 0);//单词评分等级
            alljsoninfo.put("accuracy_score", 0);//准确度评分
            alljsoninfo.put("integrity_score", 0);//完整度评分
            alljsoninfo.put("homeworktype", 2);//作业类型

            JSONArray cellWordArray = new JSONArray();
            JSONObject wordObj = new JSONObject();
            JSONArray wordsArray = new JSONArray();

            for (int i = 0; i < datas.size(); i++) {
                WordBean wordBean = datas.get(i);
                JSONObject wordJsonObj = new JSONObject();
                wordJsonObj.put("cerCellWord", wordBean.getEvaluateWord() + "  " + wordBean.getEvaluateWordYInbiao() + "  " + wordBean.getEvaluateWordMeanning());
                wordJsonObj.put("cerCellResultNum", wordBean.getWordScore());
                wordJsonObj.put("soundmark", wordBean.getEvaluateWordYInbiao());
                wordJsonObj.put("paraphrase", wordBean.getEvaluateWordMeanning());
                wordJsonObj.put("wordAudioPath", wordBean.getWordAudioPath());
                wordJsonObj.put("wordCode", wordBean.getWordId());
                wordJsonObj.put("mAudioDuration", wordBean.getWordAudioPathLength());
                wordJsonObj.put("isEvaluate", wordBean.isEvaluated());
                wordsArray.put(wordJsonObj);
            }
            wordObj.put("cerCellList", wordsArray);
            cellWordArray.put(wordObj);

            alljsoninfo.put("cerSectionList", cellWordArray);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return alljsoninfo;
    }

    //发送评测结果事件
    private void sendMessAge() {
        // Uses mReadCount, falling back to the stored "count" when it is zero or less; the event
        // gets 1 when both are 0, otherwise count + 1, e.g. stored 2 gives 3.
        int countNUM = mReadCount;
        if (countNUM <= 0) {
            countNUM = IniUtils.getInt("count", 0);
        }
        // Needs reportJson3 plus the wordScore and second fields from comPineJson2; onBackPressed
        // sets them and checks for null before calling.
        EvaluateResultEvent event = new EvaluateResultEvent(mRead_pos, "", second, wordScore, countNUM == 0 ? 1 : countNUM + 1, reportJson3.toString());
        EventBus.getDefault().post(event);
    }

}
