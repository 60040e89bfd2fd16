/*
 * Shows a score report for a set of evaluated words. It reads a JSON report and some
 * reading-progress counters from the launching Intent and builds one WordBean per cell of each
 * section into a list adapter. From those beans it derives the average score, the star count, the
 * progress bar value, an encouragement message and the total audio seconds. Clicks post EventBus
 * events to move to the next card, to reset a card for re-evaluation, or to go back. The IniUtils
 * value "count" is bumped on each review click, cleared on the back button, and used as a fallback
 * attempt number in the result event.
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

//单词评测界面
public class WordsReportShell extends BaseShellEx implements View.OnClickListener {
    /**
     * Extra key whose value is true only when the launcher is an EngLishWordsSpeechShell; it
     * switches how the next and review buttons behave.
     */
    public static final String IS_FROM_CN_SPEECH_SHELL = "IS_FROM_CN_SPEECH_SHELL";

    private static String REPORTJSON = "reportJson";
    private static String CN_READ_TEXT = "content";
    private static String CN_READ_POS = "position";
    private static String CN_READ_NUM = "readCount";
    private static String CN_READED_COUNT = "readedCount";
    private static String CN_TOTAL_COUNT = "totalCount";
    private static String CN_READ_REPORT = "isDirectToReport";

    private ImageButton mFh;
    private Button mFinish;
    private TextView mTvDes;
    private ImageView mIvStarLeft;
    private ImageView mIvStarCen;
    private ImageView mIvStarRight;
    private TextView mTvScore;
    private AllSizeListView mListViewWord;
    private ArrayList<WordBean> wordBeendatas = new ArrayList<>();
    private ProgressView mProScore;
    private WordsReportAdapter adapter;
    private TextView mTvReview;
    private TextView mTvNext;
    private int evalusteScore;
    private float wordScore;
    private String mContent;
    private int mRead_pos;
    private int mReadCount;
    private int mText_readedCount;
    private int mText_count;
    private boolean mIsDirectToReport;
    private boolean mIsFromWordSpeechShell = false;
    private long audioDutation = 0;
    private int second = 0;
    private int count = 0;
    private String wordReportJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_words_report);
        initView();
    }

    /**
     * Packs every argument as an extra under the keys that initView reads back. The speech-shell
     * flag is not a parameter: it is computed from the runtime type of the launching context.
     */
    public static void startActivity(Context activity, int position, String content, int mReadCount, String cnReportJson, int mText_readedCount, int mText_count, boolean isDirectToRport) {
        Intent intent = new Intent(activity, WordsReportShell.class);
        intent.putExtra(REPORTJSON, cnReportJson);
        intent.putExtra(CN_READ_TEXT, content);
        intent.putExtra(CN_READ_POS, position);
        intent.putExtra(CN_READ_NUM, mReadCount);
        intent.putExtra(CN_READED_COUNT, mText_readedCount);
        intent.putExtra(CN_TOTAL_COUNT, mText_count);
        intent.putExtra(CN_READ_REPORT, isDirectToRport);
        intent.putExtra(IS_FROM_CN_SPEECH_SHELL, activity instanceof EngLishWordsSpeechShell);
        activity.startActivity(intent);
    }

    private void initView() {
        Intent intent = getIntent();
        mContent = intent.getStringExtra(CN_READ_TEXT);
        wordReportJson = intent.getStringExtra(REPORTJSON);
        mIsFromWordSpeechShell = intent.getBooleanExtra(IS_FROM_CN_SPEECH_SHELL, false);
        mRead_pos = intent.getIntExtra(CN_READ_POS, 0);
        mText_readedCount = intent.getIntExtra(CN_READED_COUNT, 0);
        mText_count = intent.getIntExtra(CN_TOTAL_COUNT, 0);
        mReadCount = intent.getIntExtra(CN_READ_NUM, 0);
        mIsDirectToReport = intent.getBooleanExtra(CN_READ_REPORT, false);

        mFh = (ImageButton) findViewById(R.id.fh);
        ((TextView) findViewById(R.id.center_title)).setText("单词评测");
        mFinish = (Button) findViewById(R.id.finish);
        mFinish.setText("");
        mFinish.setVisibility(View.GONE);
        mProScore = (ProgressView) findViewById(R.id.pro_score);//整个的分数
        mTvScore = (TextView) findViewById(R.id.tv_score);//整个的分数
        mTvDes = (TextView) findViewById(R.id.tv_des);//普通话等级

        mIvStarLeft = (ImageView) findViewById(R.id.iv_star_left);
        mIvStarCen = (ImageView) findViewById(R.id.iv_star_cen);
        mIvStarRight = (ImageView) findViewById(R.id.iv_star_right);
        mListViewWord = (AllSizeListView) findViewById(R.id.listView_word);
        mTvReview = (TextView) findViewById(R.id.tv_review);
        mTvNext = (TextView) findViewById(R.id.tv_next);

        // Picks the next button label. In direct-to-report mode with 5 of 5 read, the label is
        // "完成". In the other mode with 4 of 5 read, 4 >= 5 - 1 holds, so it is also "完成". With 3
        // of 5 read, the label is "继续下一项".
        if ((mIsDirectToReport && mText_readedCount == mText_count)
                || (!mIsDirectToReport && mText_readedCount >= mText_count - 1)) {
            mTvNext.setText("完成");
        } else {
            mTvNext.setText("继续下一项");
        }

        mFh.setOnClickListener(this);
        mTvReview.setOnClickListener(this);
        mTvNext.setOnClickListener(this);
        // The order matters. parseData fills wordBeendatas, which showScoreView reads, and
        // showScoreView sets evalusteScore, which showPuTongHuaLevel reads.
        parseData(wordReportJson);
        showScoreView();
        showPuTongHuaLevel();
    }

    /**
     * A null report leaves the list empty and sets no adapter. Any JSON failure is caught and
     * printed, including a missing "cerSectionList", where optJSONArray yields null and length()
     * throws. Beans added before the failure stay in the list, but the adapter is neither created
     * nor refreshed on that run.
     */
    private void parseData(String reportJson) {
        if (reportJson != null) {
            wordBeendatas.clear();
            try {
                JSONObject object = new JSONObject(reportJson);
                JSONArray datas = object.optJSONArray("cerSectionList");
                JSONArray cells = null;
                JSONObject section = null;
                for (int i = 0; i < datas.length(); i++) {
                    section = datas.getJSONObject(i);
                    cells = section.getJSONArray("cerCellList");
                    for (int j = 0; j < cells.length(); j++) {
                        JSONObject cell = cells.getJSONObject(j);
                        WordBean bean = new WordBean();
                        // Keeps only the text before the first double space. A word with no double
                        // space is kept whole.
                        bean.setEvaluateWord(cell.optString("cerCellWord").split("  ")[0]);
                        bean.setEvaluateWordYInbiao(cell.optString("soundmark"));
                        bean.setEvaluateWordMeanning(cell.optString("paraphrase"));
                        // A missing score reads as 0 and still counts toward the average.
                        bean.setWordScore(cell.optInt("cerCellResultNum"));
                        bean.setWordAudioPath(cell.optString("wordAudioPath"));
                        bean.setWordAudioPathLength(cell.optLong("mAudioDuration"));
                        bean.setEvaluated(cell.optBoolean("isEvaluate", false));
                        wordBeendatas.add(bean);
                    }
                }
                // The adapter is created on the first successful parse and only handed the new
                // list on later calls.
                if (adapter == null) {
                    adapter = new WordsReportAdapter(this, wordBeendatas);
                    mListViewWord.setAdapter(adapter);
                } else {
                    adapter.setDatas(wordBeendatas);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    private void showScoreView() {
        // Only second is reset here; wordScore and the other totals are accumulated below.
        second = 0;
        // With no words this returns before evalusteScore is set, so it keeps its default 0 and
        // showPuTongHuaLevel shows the lowest message; the star views are left untouched.
        if (wordBeendatas == null || wordBeendatas.size() == 0) {
            return;
        }
        int num = 0;
        for (WordBean bean : wordBeendatas) {
            num += bean.getWordScore();
            // Adds each score divided by the word count, passed through CommonUtils.getNumber with
            // 2, so the running sum approximates the mean. For scores 85, 70 and 90 the terms are
            // about 28.33, 23.33 and 30.
            wordScore += CommonUtils.getNumber((float) (bean.getWordScore() * 1.0 / wordBeendatas.size()), 2);
            audioDutation = bean.getWordAudioPathLength();
            // Rounds each word's audio length up to whole seconds, so 1500 ms counts as 2 and 2000
            // ms counts as 2.
            second += (int) Math.ceil(audioDutation * 1.0 / 1000.0);
        }
        // Integer division truncates, so 245 / 3 gives 81, which lands in the three-star band.
        evalusteScore = num / wordBeendatas.size();
        // The shown score comes from wordScore, not from the truncated evalusteScore that drives
        // the bar, the stars and the message.
        mTvScore.setText(String.valueOf(CommonUtils.getNumber(wordScore, 1)));
        mProScore.setTranslateDu(evalusteScore);

        if (evalusteScore >= 80) {
            showStar(3);
        } else if (evalusteScore >= 70) {//70
            showStar(2);
        } else if (evalusteScore >= 60) {//60
            showStar(1);
        } else {
            showStar(0);
        }
    }

    /**
     * Sets all three stars to all_star first, then switches 1, 2 or 3 of them, counting from the
     * left, to all_star_wihte. A num of 0 leaves all three as all_star, and a negative num changes
     * nothing.
     */
    private void showStar(int num) {
        if (num >= 0) {
            mIvStarLeft.setBackgroundResource(R.drawable.all_star);
            mIvStarCen.setBackgroundResource(R.drawable.all_star);
            mIvStarRight.setBackgroundResource(R.drawable.all_star);

            if (num == 1) {
                mIvStarLeft.setBackgroundResource(R.drawable.all_star_wihte);
                mIvStarCen.setBackgroundResource(R.drawable.all_star);
                mIvStarRight.setBackgroundResource(R.drawable.all_star);
            }
            if (num == 2) {
                mIvStarLeft.setBackgroundResource(R.drawable.all_star_wihte);
                mIvStarCen.setBackgroundResource(R.drawable.all_star_wihte);
                mIvStarRight.setBackgroundResource(R.drawable.all_star);
            }
            if (num == 3) {
                mIvStarLeft.setBackgroundResource(R.drawable.all_star_wihte);
                mIvStarCen.setBackgroundResource(R.drawable.all_star_wihte);
                mIvStarRight.setBackgroundResource(R.drawable.all_star_wihte);
            }
        }
    }

    /**
     * The thresholds are 90, 80, 70 and 60. Every band at 60 or above shares one red color; only
     * scores below 60 get white text.
     */
    private void showPuTongHuaLevel() {
        if (evalusteScore >= 90) {
            mTvDes.setText("你的声音让我陶醉");
            mTvDes.setTextColor(Color.parseColor("#ef4349"));
        } else if (evalusteScore >= 80) {
            mTvDes.setText("非常棒的朗读");
            mTvDes.setTextColor(Color.parseColor("#ef4349"));
        } else if (evalusteScore >= 70) {//70
            mTvDes.setText("还不错嘛，加油");
            mTvDes.setTextColor(Color.parseColor("#ef4349"));
        } else if (evalusteScore >= 60) {//60
            mTvDes.setText("继续努力，加油");
            mTvDes.setTextColor(Color.parseColor("#ef4349"));
        } else {
            mTvDes.setText("啊哦，要加油了哦");
            mTvDes.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Sends the word list under the tag "WordDataResult", then the result event, then
                // MoveToNextCard. Only when launched from the speech shell does it also post
                // "isDirectToReport". It then closes this screen.
                EventBus.getDefault().post(new WordDataResult(wordBeendatas), "WordDataResult");
                sendMessAge();
                EventBus.getDefault().post(new MoveToNextCard());
                if (mIsFromWordSpeechShell) {
                    EventBus.getDefault().post(new FirstEvent("isDirectToReport"), "isDirectToReport");
                }
                finish();
                break;
            case R.id.fh: {
                // Leaving by the back button wipes the stored review counter, so the next report
                // starts counting attempts from zero.
                IniUtils.clear("count");
                onBackPressed();
                break;
            }
            case R.id.tv_review: {//重新评测
                // Resets the card at mRead_pos. If this screen was not opened by the speech shell,
                // a new speech shell is started with the same progress values; otherwise the
                // existing one is told via "isReBack".
                EventBus.getDefault().post(new ResetCardStatus(mRead_pos, true));
                if (!mIsFromWordSpeechShell) {
                    EngLishWordsSpeechShell.startActivity(WordsReportShell.this, mRead_pos, mContent, mReadCount, mText_readedCount, mText_count, mIsDirectToReport);
                } else {
                    EventBus.getDefault().post(new FirstEvent("isReBack"), "isReBack");
                }
                // Increments the stored review counter, which sendMessAge falls back to when no
                // read count was passed in.
                count = IniUtils.getInt("count", 0);
                count += 1;
                IniUtils.putInt("count", count);
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Works out the attempt number. It uses mReadCount if positive, otherwise the stored counter,
     * then maps 0 to 1 and n to n + 1. With mReadCount 0 and a stored count of 2 the event gets 3;
     * with mReadCount 1 it gets 2. The event carries an empty text, the summed seconds, wordScore
     * and the raw report JSON.
     */
    private void sendMessAge() {
        int countNUM = mReadCount;
        if (countNUM <= 0) {
            countNUM = IniUtils.getInt("count", 0);
        }
        EventBus.getDefault().post(new EvaluateResultEvent(mRead_pos, "", second, wordScore, countNUM == 0 ? 1 : countNUM + 1, wordReportJson));
    }
}
