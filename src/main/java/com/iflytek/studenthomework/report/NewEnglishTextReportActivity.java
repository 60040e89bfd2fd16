/*
 * Shows the result screen after a text-reading exercise is scored: the total score, a star rating,
 * a feedback line, four sub-scores, a per-word breakdown list and playback of the recorded audio.
 * A caller opens it through startActivity, which packs every value into Intent extras. initView
 * reads those extras back, then calls parseData, showScoreView and showPuTongHuaLevel in that
 * order, because parseData recomputes the shared mAllScore field that the later two read. The redo
 * and next buttons talk to the reading screen through EventBus posts and then finish this screen.
 */
package com.iflytek.studenthomework.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.speech.MoveToNextCard;
import com.iflytek.studenthomework.dohomework.speech.NewEnglishSpeechShell;
import com.iflytek.studenthomework.dohomework.speech.ResetCardStatus;
import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;
import com.iflytek.studenthomework.reportdetail.EnAnalysisAdapter;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewEnglishTextReportActivity extends BaseShellEx implements View.OnClickListener {

    private ImageView mIv_star1;
    private ImageView mIv_star2;
    private ImageView mIv_star3;
    private TextView mTv_score;
    private LinearLayout ll_redo;
    private LinearLayout ll_next;
    private ImageButton mLeftImg;
    private TextView mTitle;
    private long mLastTime;
    private TextView mTv_level;
    /**
     * Score as text: first the float passed by the caller, then replaced by the weighted integer
     * total from parseData, so the star rating and feedback line reflect the recomputed value.
     */
    private String mAllScore;
    private AllSizeListView list_content;
    /**
     * One entry per scored word across all sections of the evaluation JSON, in document order; the
     * list adapter holds this same list.
     */
    private ArrayList<ReportEnVo> datas = new ArrayList<ReportEnVo>();
    private ArrayList<String> words = new ArrayList<>();
    private EnAnalysisAdapter adapter;
    private TextView tv_intege;
    private TextView tv_flu;
    private TextView tv_accurate;
    private TextView tv_standard;
    private String mAllJsonInfo;
    private TextView tv_next;
    private String audiopath;
    protected boolean isSubmit = false;
    private int audioduration;
    private static final String MALLSCORE = "mAllScore";
    private static final String AUDIOPATH = "audiopath";
    private static final String AUDIOTIMELEN = "audioduration";
    private static String READCOUNT = "readCount";
    private static String MALLJSONINFO = "mAllJsonInfo";
    private static String READ_COUNT = "totalCount";
    private static String READED_COUNT = "readedCount";
    private static String EN_TITLE = "title";
    private static String CN_READ_WORKID = "cn_read_workid";
    private static String CN_READ_SHWID = "cn_read_shwid";
    private static final String POSITION = "position";
    private int position;
    private int readCount;
    private int totalCount;
    private int readedCount;
    private AudioPlayView audioplayview_image_play;
    public static final String IS_FROM_ENGLISH_SPEECH_SHELL = "IS_FROM_ENGLISH_SPEECH_SHELL";
    public static final String READ_REPORT = "isDirectToReport";
    public static final String READ_TEXT = "text";
    /**
     * When true, the title and reading text are taken from the Intent so that redo can reopen the
     * reading screen with them, and the last item counts as readedCount == totalCount.
     */
    private boolean isDirectToReport;
    private String contentText;
    public static final String READ_AUDIO_CODE = "read_audio_code";
    public static final String READ_CHAPTER_NAME = "read_chapter_name";
    private String mAudioCode;
    private String mChapterName;
    private String shwid;
    private String workId;
    /**
     * Filled from the CN_READ_SHWID extra, which is the one startActivity writes; it is passed on
     * when stored evaluation data is cleared and when the reading screen is reopened.
     */
    private String shwID;
    private String titleName;
    /**
     * Records whether the caller was a NewEnglishSpeechShell, so redo and next can message that
     * open screen instead of starting a new one.
     */
    private boolean mIsFromEnglishSpeechShell = false;//是否从NewEnglishSpeechShell启动

    /**
     * Each argument goes into its own extra under the keys declared above; the score is stored as
     * String.valueOf(float), so 85.0f arrives as "85.0". The caller's type decides
     * IS_FROM_ENGLISH_SPEECH_SHELL rather than an argument.
     */
    public static void startActivity(Context context, int position, String audiopath, int audioduration,
                                     float mAllScore, int readCount, String mAllJsonInfo, String title,
                                     String text, int readedCount, int totalCount, boolean isDirectToReport, String audioCode,
                                     String chapterName, String workId, String shwid) {
        Intent intent = new Intent();
        intent.setClass(context, NewEnglishTextReportActivity.class);
        intent.putExtra(POSITION, position);
        intent.putExtra(AUDIOPATH, audiopath);
        intent.putExtra(AUDIOTIMELEN, audioduration);
        intent.putExtra(MALLSCORE, String.valueOf(mAllScore));
        intent.putExtra(READCOUNT, readCount);
        intent.putExtra(MALLJSONINFO, mAllJsonInfo);
        intent.putExtra(EN_TITLE, title);
        intent.putExtra(READ_TEXT, text);
        intent.putExtra(READED_COUNT, readedCount);
        intent.putExtra(READ_COUNT, totalCount);
        intent.putExtra(READ_REPORT, isDirectToReport);
        intent.putExtra(IS_FROM_ENGLISH_SPEECH_SHELL, context instanceof NewEnglishSpeechShell);
        intent.putExtra(READ_AUDIO_CODE, audioCode);
        intent.putExtra(READ_CHAPTER_NAME, chapterName);
        intent.putExtra(CN_READ_WORKID, workId);
        intent.putExtra(CN_READ_SHWID, shwid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_en_text);
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mIsFromEnglishSpeechShell = intent.getBooleanExtra(IS_FROM_ENGLISH_SPEECH_SHELL, false);
        isDirectToReport = intent.getBooleanExtra(READ_REPORT, false);
        if (isDirectToReport) {
            // Title and text are read only for direct-to-report launches; otherwise they stay null
            // and are passed as null on redo.
            contentText = getIntent().getStringExtra(READ_TEXT);
            titleName = getIntent().getStringExtra(EN_TITLE);
        }
        mAllScore = intent.getStringExtra(MALLSCORE);
        mAllJsonInfo = intent.getStringExtra(MALLJSONINFO);
        audiopath = intent.getStringExtra(AUDIOPATH);
        // Duration is read in seconds and multiplied by 1000 for the player below, so a 12-second
        // recording becomes 12000.
        audioduration = intent.getIntExtra(AUDIOTIMELEN, 0);
        shwid = intent.getStringExtra("shwid");
        position = getIntent().getIntExtra(POSITION, 0);
        readCount = getIntent().getIntExtra(READCOUNT, 0);
        totalCount = getIntent().getIntExtra(READ_COUNT, 0);
        readedCount = getIntent().getIntExtra(READED_COUNT, 0);
        mAudioCode = intent.getStringExtra(READ_AUDIO_CODE);
        mChapterName = getIntent().getStringExtra(READ_CHAPTER_NAME);
        workId = getIntent().getStringExtra(CN_READ_WORKID);
        shwID = getIntent().getStringExtra(CN_READ_SHWID);

        mLeftImg = (ImageButton) findViewById(R.id.leftImg);
        mTitle = (TextView) findViewById(R.id.title);
        mLeftImg.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("课文朗读-评测结果");
        mIv_star1 = ((ImageView) findViewById(R.id.iv_star_left));
        mIv_star2 = ((ImageView) findViewById(R.id.iv_star_cen));
        mIv_star3 = ((ImageView) findViewById(R.id.iv_star_right));
        mTv_score = (TextView) findViewById(R.id.tv_score);
        list_content = ((AllSizeListView) findViewById(R.id.list_content));
        // Shows the caller's score at once; showScoreView overwrites it with the recomputed,
        // formatted value later in this method.
        mTv_score.setText(mAllScore);
        mTv_level = (TextView) findViewById(R.id.tv_level);

        tv_intege = (TextView) findViewById(R.id.tv_intege);
        tv_flu = (TextView) findViewById(R.id.tv_flu);
        tv_accurate = (TextView) findViewById(R.id.tv_accurate);
        tv_standard = (TextView) findViewById(R.id.tv_standard);
        ll_redo = (LinearLayout) findViewById(R.id.ll_redo);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        tv_next = (TextView) findViewById(R.id.tv_next);
        // Chooses the label for the last item. Direct launches finish when readedCount equals
        // totalCount; otherwise the current item is not yet counted, so with totalCount 5,
        // readedCount 4 already shows "完成" and readedCount 3 shows "继续下一项".
        if (isDirectToReport && readedCount == totalCount || !isDirectToReport && readedCount >= totalCount - 1) {
            tv_next.setText("完成");
        } else {
            tv_next.setText("继续下一项");
        }
        audioplayview_image_play = (AudioPlayView) findViewById(R.id.audioplayview_image_play);
        audioplayview_image_play.initData(audioduration * 1000, "", audiopath, true, true);
        // Must run before showScoreView and showPuTongHuaLevel, because it rewrites mAllScore,
        // which both of them read.
        parseData(mAllJsonInfo);
        initListener();
        showScoreView();
        showPuTongHuaLevel();

    }

    /**
     * Fills the four sub-score labels, recomputes the total and builds the word list from the
     * evaluation JSON. Missing numeric keys read as 0 through optInt. JSON that fails to parse, or
     * a missing cerSectionList, throws and is caught, so the list keeps whatever was added before
     * the failure. The adapter is set up in every case, even with an empty list.
     */
    private void parseData(String mAllJsonInfo) {
        try {
            JSONObject jsonObject = new JSONObject(mAllJsonInfo);
            int standard_score = jsonObject.optInt("standard_score");//标准分
            int tone_score = jsonObject.optInt("tone_score");//声调分
            int phone_score = jsonObject.optInt("phone_score");//声韵分
            tv_standard.setText(String.valueOf(standard_score) + "分");

            int fluency_score = jsonObject.optInt("fluency_score");//流利度
            tv_flu.setText(String.valueOf(fluency_score) + "分");

            int cerScore = jsonObject.optInt("cerScore");

            int integrity_score = jsonObject.optInt("integrity_score");//完整度
            tv_intege.setText(String.valueOf(integrity_score) + "分");

            int accuracy_score = jsonObject.optInt("accuracy_score");//正确度
            tv_accurate.setText(String.valueOf(accuracy_score) + "分");

            int speed_score = jsonObject.optInt("speed_score");//语速

            // Weighted total: 30% each for fluency, integrity and accuracy, plus 10% standard. The
            // cast truncates, so 85, 90, 88 and 70 give 25.5 + 27 + 26.4 + 7 = 85.9, shown as 85.
            int sumScore = (int) (0.3 * fluency_score + 0.3 * integrity_score + 0.3 * accuracy_score + 0.1 * standard_score);
            mAllScore = sumScore + "";

            JSONArray cerSectionList = jsonObject.optJSONArray("cerSectionList");
            // Flattens every section's cerCellList into one list, so word order follows section
            // order and then cell order.
            for (int k = 0; k < cerSectionList.length(); k++) {
                JSONObject cerSectionJsonObject = cerSectionList.getJSONObject(k);
                JSONArray cerCellListJson = cerSectionJsonObject.getJSONArray("cerCellList");
                for (int x = 0; x < cerCellListJson.length(); x++) {
                    JSONObject jsonObject2 = cerCellListJson.getJSONObject(x);
                    String cerCellWord = jsonObject2.optString("cerCellWord");
                    String cerCellWordStatus = jsonObject2.optString("cerCellWordStatus");
                    // Newlines are removed from the word text so that each word is shown on a
                    // single line in the list.
                    if (cerCellWord.contains("\n")) {
                        cerCellWord = cerCellWord.replace("\n", "");
                    }
                    int cerCellResultNum = jsonObject2.optInt("cerCellResultNum");
                    ReportEnVo vo = new ReportEnVo(cerCellWord, String.valueOf(cerCellResultNum), cerCellWordStatus);
                    datas.add(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first call creates and attaches the adapter over datas; a later call only refreshes
        // the rows, because the adapter already holds the same list.
        if (adapter == null) {
            adapter = new EnAnalysisAdapter(NetworkUtils.getApplicationContext(), datas);
            list_content.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    private void initListener() {
        mLeftImg.setOnClickListener(this);
        ll_redo.setOnClickListener(this);
        ll_next.setOnClickListener(this);
    }

    /**
     * Maps the total to a feedback line in 10-point bands from 60 upward, with one message for
     * anything below 60. The text colour is white in every band. Nothing is shown when the score
     * is empty.
     */
    private void showPuTongHuaLevel() {
        if (!StringUtils.isEmpty(mAllScore)) {
            float score = Float.parseFloat(mAllScore);
            if (score >= 90) {
                mTv_level.setText("你的声音让我陶醉");
                mTv_level.setTextColor(Color.parseColor("#ffffff"));
            } else if (score >= 80) {
                mTv_level.setText("非常棒的朗读");
                mTv_level.setTextColor(Color.parseColor("#ffffff"));
            } else if (score >= 70) {
                mTv_level.setText("还不错嘛，加油");
                mTv_level.setTextColor(Color.parseColor("#ffffff"));
            } else if (score >= 60) {
                mTv_level.setText("继续努力，加油");
                mTv_level.setTextColor(Color.parseColor("#ffffff"));
            } else {
                mTv_level.setText("啊哦，要加油了哦");
                mTv_level.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }

    /**
     * Turns the total into half-star steps of 10 points, from 0.5 at 40 up to 3 stars at 90 or
     * more. For example, 85 falls in the 80 band and gives 2.5. Anything below 40 gives 0. The
     * label is rewritten with the score passed through CommonUtils.getNumber with argument 1.
     */
    private void showScoreView() {
        if (!StringUtils.isEmpty(mAllScore)) {
            float score = Float.parseFloat(mAllScore);
            mTv_score.setText(String.valueOf(CommonUtils.getNumber(score, 1)));
            if (score >= 90) {
                showStar(3);
            } else if (score >= 80) {
                showStar(2.5f);
            } else if (score >= 70) {
                showStar(2);
            } else if (score >= 60) {
                showStar(1.5f);
            } else if (score >= 50) {
                showStar(1);
            } else if (score >= 40) {
                showStar(0.5f);
            } else {
                showStar(0);
            }
        }
    }

    /**
     * Every star first gets the all_star background, and then at most one branch below replaces
     * some of them. Only the exact halves passed by showScoreView match a branch, and these
     * compare exactly as floats. A count of 0 leaves all three as all_star, and a negative count
     * changes nothing.
     */
    private void showStar(float count) {
        if (count < 0) {
            return;
        }
        mIv_star1.setFocusable(true);
        mIv_star1.setFocusableInTouchMode(true);
        mIv_star1.requestFocus();
        mIv_star1.setBackgroundResource(R.drawable.all_star);
        mIv_star2.setBackgroundResource(R.drawable.all_star);
        mIv_star3.setBackgroundResource(R.drawable.all_star);
        if (count == 0.5) {
            mIv_star1.setBackgroundResource(R.drawable.half_star);
            mIv_star2.setBackgroundResource(R.drawable.all_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        if (count == 1) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        if (count == 1.5) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.half_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        if (count == 2) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        if (count == 2.5) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star3.setBackgroundResource(R.drawable.half_star);
        }
        if (count == 3) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star3.setBackgroundResource(R.drawable.all_star_wihte);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            // Clears the "count" entry before leaving; the redo and next branches clear it as
            // well, so every way out of this screen resets it.
            IniUtils.clear("count");
            onBackPressed();
        } else if (v.getId() == R.id.ll_redo) {
            // Deletes the stored evaluation for this item before the reading screen is reset, so
            // redoing starts without the previous result.
            SharePreferenceUtils.getInstance(this).cleartEvaluateData(position, workId, shwID);
            EventBus.getDefault().post(new ResetCardStatus(position, true));//重置界面
            // If the reading screen was not the caller, it is started again with the values this
            // screen received. Otherwise it is still open, so it is only told through a tagged
            // event to go back and re-record.
            if (!mIsFromEnglishSpeechShell) {
                NewEnglishSpeechShell.startActivity(this, titleName, contentText, position, readedCount, totalCount, readCount, isDirectToReport, mAudioCode, mChapterName, workId, shwID);
            } else if (mIsFromEnglishSpeechShell) {
                EventBus.getDefault().post(new FirstEvent("isReBack"), "isReBack");
            }
            IniUtils.clear("count");
            finish();
        } else if (v.getId() == R.id.ll_next) {
            // The reading screen caller is told, through the "isDirectToReport" tagged event, that
            // the user moved on; MoveToNextCard is then posted in every case to advance to the
            // next item.
            if (mIsFromEnglishSpeechShell) {
                EventBus.getDefault().post(new FirstEvent("isDirectToReport"), "isDirectToReport");
            }
            EventBus.getDefault().post(new MoveToNextCard());//next to question
            IniUtils.clear("count");
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the audio player before the activity is torn down, so playback resources do not
        // outlive the screen.
        if (audioplayview_image_play != null) {
            audioplayview_image_play.release();
        }
        super.onDestroy();
    }

}
