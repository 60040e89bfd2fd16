/*
 * Shows the result of one text-reading evaluation, passed in through Intent extras by
 * startActivity. initView reads the extras, parses the JSON result into four sub-scores and
 * per-word rows, and recomputes the overall score as a weighted sum. The score then picks a star
 * pattern and a short message. mAllScore is shared state: it is set from the Intent, overwritten
 * in parseData, and read by showScoreView and showPuTongHuaLevel, so parsing must come first. The
 * redo and next buttons clear stored state, post EventBus events to the reading screen and finish.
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
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.speech.EnglishSpeechShell;
import com.iflytek.studenthomework.dohomework.speech.MoveToNextCard;
import com.iflytek.studenthomework.dohomework.speech.ResetCardStatus;
import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;
import com.iflytek.studenthomework.reportdetail.EnAnalysisAdapter;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课文朗读的评分结果界面
 *
 */
public class EnglishTextReportActivity extends BaseShellEx implements View.OnClickListener {

    /**
     * Extra keys shared by startActivity and initView; READCOUNT carries readCount while
     * READ_COUNT carries totalCount, so the two similar names must not be swapped.
     */
    private static final String AUDIOPATH = "audiopath";
    private static final String POSITION = "position";
    private static final String AUDIOTIMELEN = "audioduration";
    private static final String MALLSCORE = "mAllScore";

    public static final String READ_REPORT = "isDirectToReport";
    public static final String READ_TEXT = "text";
    private static String READCOUNT = "readCount";
    private static String MALLJSONINFO = "mAllJsonInfo";
    private static String EN_TITLE = "title";
    private EnAnalysisAdapter adapter;
    private static String READ_COUNT = "totalCount";
    private static String READED_COUNT = "readedCount";
    private int audioduration;
    private String audiopath;
    private AllSizeListView list_content;
    /**
     * Filled by parseData with one ReportEnVo per evaluated word and handed to EnAnalysisAdapter
     * on the first parse.
     */
    private ArrayList<ReportEnVo> datas = new ArrayList<>();
    private ImageView mIv_star1;
    private ImageView mIv_star2;
    private ImageView mIv_star3;
    private TextView mTv_score;

    /**
     * Starts as the score string from the Intent and is replaced by the weighted sum parseData
     * computes; the star and message views read whatever value is left.
     */
    private String mAllScore;

    private ImageButton mLeftImg;
    private TextView mTitle;
    private long mLastTime;

    private TextView mTv_level;
    private TextView tv_intege;
    private TextView tv_flu;
    private TextView tv_accurate;
    private TextView tv_standard;
    private String mAllJsonInfo;
    private String contentText;
    private LinearLayout ll_redo;
    private LinearLayout ll_next;
    private String shwid;
    private ArrayList<String> words = new ArrayList<>();
    protected boolean isSubmit = false;
    private AudioPlayView audioplayview_image_play;
    private int readCount;
    private int position;
    private boolean isDirectToReport;
    private int readedCount;
    private int totalCount;
    public static final String IS_FROM_ENGLISH_SPEECH_SHELL ="IS_FROM_ENGLISH_SPEECH_SHELL";
    private boolean mIsFromEnglishSpeechShell=false;    // 是否来自跟读页的提交结果
    private TextView tv_next;
    private static String CN_READ_WORKID = "cn_read_workid";
    private static  String CN_READ_SHWID = "cn_read_shwid";
    private String workId;
    private String shwID;
    private String titleName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_en_text);
        initView();
    }

    /**
     * Packs every argument into extras under the keys above; the float score is sent as a String,
     * so initView reads it back with getStringExtra. Android requires an Activity context here
     * unless FLAG_ACTIVITY_NEW_TASK is set, and this intent sets no flags.
     */
    public static void startActivity(Context context, int position, String audioUrl,
                                     int audioTimelength, float score,int readCount,String evalResult,String title,String content,int readedCount, int totalCount,
                                     boolean isDirectToReport,String workId,String shwid) {
        Intent intent = new Intent();
        intent.setClass(context, EnglishTextReportActivity.class);
        intent.putExtra(POSITION, position);
        intent.putExtra(AUDIOPATH, audioUrl);
        intent.putExtra(AUDIOTIMELEN, audioTimelength);
        intent.putExtra(MALLSCORE, String.valueOf(score));
        intent.putExtra(READCOUNT,readCount);
        intent.putExtra(MALLJSONINFO,evalResult);
        intent.putExtra(EN_TITLE,title);
        intent.putExtra(READ_TEXT, content);
        intent.putExtra(READED_COUNT, readedCount);
        intent.putExtra(READ_COUNT, totalCount);
        intent.putExtra(READ_REPORT, isDirectToReport);
        // True only when the caller is itself an EnglishSpeechShell; onClick uses it to choose
        // between relaunching that screen and notifying it through EventBus.
        intent.putExtra(IS_FROM_ENGLISH_SPEECH_SHELL,context instanceof EnglishSpeechShell);
        intent.putExtra(CN_READ_WORKID, workId);
        intent.putExtra(CN_READ_SHWID,shwid);
        context.startActivity(intent);
    }

    private void initView() {
        Intent intent = getIntent();
        mIsFromEnglishSpeechShell = intent.getBooleanExtra(IS_FROM_ENGLISH_SPEECH_SHELL,false);
        isDirectToReport = intent.getBooleanExtra(READ_REPORT, false);
        // Title and text are read only for direct-to-report launches; otherwise they stay null and
        // are passed on as null if redo relaunches EnglishSpeechShell.
        if (isDirectToReport) {
            contentText = getIntent().getStringExtra(READ_TEXT);
            titleName = getIntent().getStringExtra(EN_TITLE);
        }
        mAllScore = intent.getStringExtra(MALLSCORE);
        mAllJsonInfo = intent.getStringExtra(MALLJSONINFO);
        audiopath = intent.getStringExtra(AUDIOPATH);
        audioduration = intent.getIntExtra(AUDIOTIMELEN,0);
        shwid = intent.getStringExtra("shwid");
        position = getIntent().getIntExtra(POSITION, 0);
        readCount = getIntent().getIntExtra(READCOUNT,0);
        totalCount = getIntent().getIntExtra(READ_COUNT, 0);
        readedCount = getIntent().getIntExtra(READED_COUNT, 0);
        workId = getIntent().getStringExtra(CN_READ_WORKID);
        shwID = getIntent().getStringExtra(CN_READ_SHWID);
        mLeftImg = (ImageButton) findViewById(R.id.leftImg);
        mTitle = (TextView) findViewById(R.id.title);
        mLeftImg.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("课文朗读-评测结果");
        mIv_star1 = (ImageView) findViewById(R.id.iv_star_left);
        mIv_star2 = (ImageView) findViewById(R.id.iv_star_cen);
        mIv_star3 = (ImageView) findViewById(R.id.iv_star_right);
        mTv_score = (TextView) findViewById(R.id.tv_score);
        list_content = (AllSizeListView) findViewById(R.id.list_content);
        // Shows the Intent's score first; showScoreView later replaces it with the recomputed,
        // formatted value.
        mTv_score.setText(mAllScore);
        mTv_level = (TextView) findViewById(R.id.tv_level);
        tv_intege = (TextView) findViewById(R.id.tv_intege);
        tv_flu = (TextView) findViewById(R.id.tv_flu);
        tv_accurate = (TextView) findViewById(R.id.tv_accurate);
        tv_standard = (TextView) findViewById(R.id.tv_standard);
        ll_redo = (LinearLayout) findViewById(R.id.ll_redo);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        tv_next = (TextView) findViewById(R.id.tv_next);
        // With totalCount 5, a direct-to-report launch shows 完成 only when readedCount is 5, while
        // any other launch shows it from readedCount 4, counting the item just read.
        if ((isDirectToReport && readedCount == totalCount) || (!isDirectToReport && readedCount >= totalCount - 1)) {
            tv_next.setText("完成");
        }else{
            tv_next.setText("继续下一项");
        }
        audioplayview_image_play = (AudioPlayView) findViewById(R.id.audioplayview_image_play);
        // The duration extra is multiplied by 1000 before reaching the player, so 12 becomes
        // 12000.
        audioplayview_image_play.initData(audioduration*1000,"",audiopath,true,true);
        // parseData must run before showScoreView and showPuTongHuaLevel, because it rewrites
        // mAllScore and both of them read it.
        parseData(mAllJsonInfo);
        initListener();
        showScoreView();
        showPuTongHuaLevel();
    }

    private void parseData(String mAllJsonInfo) {
        try {
            // Any parse failure is caught below and only printed; sub-score labels set before the
            // failure keep their text, and mAllScore keeps the Intent value if the failure comes
            // before the sum is stored.
            JSONObject jsonObject = new JSONObject(mAllJsonInfo);
            int standard_score = jsonObject.optInt("standard_score");
            int tone_score = jsonObject.optInt("tone_score");
            int phone_score = jsonObject.optInt("phone_score");
            tv_standard.setText(String.valueOf(standard_score) + "分");
            int fluency_score = jsonObject.optInt("fluency_score");
            tv_flu.setText(String.valueOf(fluency_score) + "分");
            int cerScore = jsonObject.optInt("cerScore");
            int integrity_score = jsonObject.optInt("integrity_score");
            tv_intege.setText(String.valueOf(integrity_score) + "分");
            int accuracy_score = jsonObject.optInt("accuracy_score");
            tv_accurate.setText(String.valueOf(accuracy_score) + "分");
            int speed_score = jsonObject.optInt("speed_score");
            // Weights are 0.3 each for fluency, integrity and accuracy and 0.1 for standard, with
            // the fraction truncated; scores of 80, 90, 70 and 60 give 24 + 27 + 21 + 6 = 78.
            // tone, phone, cer and speed scores are read but do not enter the sum.
            int sumScore = (int) (fluency_score * 0.3 + integrity_score * 0.3
                    + accuracy_score * 0.3 + standard_score * 0.1);
            mAllScore = sumScore + "";
            // If the result has no cerSectionList, optJSONArray returns null and the length call
            // throws; the catch below absorbs it, leaving datas with no word rows.
            JSONArray cerSectionList = jsonObject.optJSONArray("cerSectionList");
            for (int k = 0; k < cerSectionList.length(); k++) {
                JSONObject cerSectionJsonObject = cerSectionList.getJSONObject(k);
                JSONArray cerCellListJson = cerSectionJsonObject.getJSONArray("cerCellList");
                for (int x = 0; x < cerCellListJson.length(); x++) {
                    JSONObject jsonObject2 = cerCellListJson.getJSONObject(x);
                    String cerCellWord = jsonObject2.optString("cerCellWord");
                    String cerCellWordStatus = jsonObject2.optString("cerCellWordStatus");
                    // Line breaks inside a word are stripped so each word shows on a single row.
                    if (cerCellWord.contains("\n")) {
                        cerCellWord = cerCellWord.replace("\n", "");
                    }
                    int cerCellResultNum = jsonObject2.optInt("cerCellResultNum");
                    // The result number is stored as a String next to the word and its status.
                    ReportEnVo vo = new ReportEnVo(cerCellWord, String.valueOf(cerCellResultNum), cerCellWordStatus);
                    datas.add(vo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //解析每个单词的结果
        if (adapter == null) {
            adapter = new EnAnalysisAdapter(this, datas);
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

    private void showPuTongHuaLevel() {
        if (!StringUtils.isEmpty(mAllScore)) {
            // mAllScore must be empty or numeric here; a non-numeric string would throw
            // NumberFormatException, which nothing catches.
            float score = Float.parseFloat(mAllScore);
            // Bands run from the top down, so 85 falls in the second band and anything under 60
            // gets the last message; every band uses the same text color.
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

    private void showScoreView() {
        if (!StringUtils.isEmpty(mAllScore)) {
            // Each 10 points above 40 add half a star: 85 gives 2.5, 45 gives 0.5, and below 40
            // gives 0.
            float score = Float.parseFloat(mAllScore);
            mTv_score.setText(String.valueOf(CommonUtils.getNumber(score, 1)));
            if (score >= 90) {
                showStar(3.0f);
            } else if (score >= 80) {
                showStar(2.5f);
            } else if (score >= 70) {
                showStar(2.0f);
            } else if (score >= 60) {
                showStar(1.5f);
            } else if (score >= 50) {
                showStar(1.0f);
            } else if (score >= 40) {
                showStar(0.5f);
            } else {
                showStar(0.0f);
            }
        }
    }

    private void showStar(float count) {
        // showScoreView only passes values from 0 to 3 in half steps, so this guard does not
        // trigger from there.
        if (count < 0) {
            return;
        }
        // The first star is made focusable and takes focus every time stars are drawn.
        mIv_star1.setFocusable(true);
        mIv_star1.setFocusableInTouchMode(true);
        mIv_star1.requestFocus();
        // All three stars are reset to all_star first, so a count of 0 matches no case below and
        // leaves them this way.
        mIv_star1.setBackgroundResource(R.drawable.all_star);
        mIv_star2.setBackgroundResource(R.drawable.all_star);
        mIv_star3.setBackgroundResource(R.drawable.all_star);

        // At 0.5 the first star gets half_star and at 1.0 it gets all_star_wihte; in both cases
        // the other two keep all_star.
        if (count == 0.5) {
            mIv_star1.setBackgroundResource(R.drawable.half_star);
            mIv_star2.setBackgroundResource(R.drawable.all_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        // Exact equality works because every half step from 0 to 3 is exactly representable as a
        // float and is passed unchanged from showScoreView.
        if (count == 1.0f) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        if (count == 1.5) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.half_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        if (count == 2.0f) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        if (count == 2.5) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star3.setBackgroundResource(R.drawable.half_star);
        }
        if (count == 3.0f) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star3.setBackgroundResource(R.drawable.all_star_wihte);
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch clears the stored count entry before leaving; the back arrow then defers to
        // the normal back handling.
        if (v.getId() == R.id.leftImg) {
            IniUtils.clear("count");
            onBackPressed();
        } else if (v.getId() == R.id.ll_redo) {
            // 消除本地保存评分结果
            SharePreferenceUtils.getInstance(this).cleartEvaluateData(position, workId, shwID);
            // 重置跟读card的状态
            EventBus.getDefault().post(new ResetCardStatus(position, true));
            // Launches from elsewhere reopen the reading screen with the saved title, text and
            // counters; launches from that screen instead tell it by event to redo.
            if (!mIsFromEnglishSpeechShell) {
                //返回课文展示页面
                EnglishSpeechShell.startActivity(this, titleName, contentText, position, readedCount, totalCount, readCount, isDirectToReport, workId, shwID);
            } else {
                // 通知EnglishSpeechShell进行重做
                EventBus.getDefault().post(new FirstEvent("isReBack"), "isReBack");
            }
            // This screen always closes after a redo, whichever path was taken.
            IniUtils.clear("count");
            finish();
        } else if (v.getId() == R.id.ll_next) {

            // 若从EnglishSpeechShell页面提交结果，需要先通知EnglishSpeechShell进行提交
            if (mIsFromEnglishSpeechShell) {
                // Sent only for results that came from the reading screen, so that screen can
                // submit; MoveToNextCard below is posted for every launch.
                EventBus.getDefault().post(new FirstEvent("isDirectToReport"), "isDirectToReport");
            }
            // 进入下一个跟读Card
            EventBus.getDefault().post(new MoveToNextCard());

            IniUtils.clear("count");
            finish();

        }
    }

    @Override
    public void onDestroy() {
        // The audio player is released before the base class tears the screen down.
        if (audioplayview_image_play != null) {
            audioplayview_image_play.release();
        }
        super.onDestroy();
    }
}
