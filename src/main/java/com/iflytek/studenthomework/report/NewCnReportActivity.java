/*
 * Shows the Mandarin reading evaluation report for one read-aloud item. The caller packs scores,
 * an audio path and an evaluation JSON string into intent extras, and onCreate reads them back,
 * fills the header score, stars and message, then parses the JSON. Parsing builds two lists.
 * Per-sentence cells become rows with wrongly read characters in red. Per-section cells fill fixed
 * sound-category labels, which are drawn as a graded table and averaged into three summary lines.
 * The redo, next and back controls post event-bus events, clear the "count" setting and close the
 * screen.
 */
package com.iflytek.studenthomework.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.speech.MoveToNextCard;
import com.iflytek.studenthomework.dohomework.speech.NewChineseSpeechShell;
import com.iflytek.studenthomework.dohomework.speech.ResetCardStatus;
import com.iflytek.studenthomework.lessonrest.lessondetail.FirstEvent;
import com.iflytek.studenthomework.report.ReportVo.CnReportBean;
import com.iflytek.studenthomework.report.ReportVo.CnReportModel;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;
import com.iflytek.studenthomework.reportdetail.CnReportVo;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 普通话评测报告页面
 */
public class NewCnReportActivity extends BaseShellEx implements View.OnClickListener {

    /**
     * Extra that records whether the caller was a NewChineseSpeechShell; onClick uses it to decide
     * how redo and next report back.
     */
    public static final String IS_FROM_CN_SPEECH_SHELL = "IS_FROM_CN_SPEECH_SHELL";

    /**
     * Intent extra keys shared by startActivity and initView; renaming a key in only one of them
     * makes the value silently fall back to its default.
     */
    private static String CN_READ_POS = "position";          //该朗读题位于当前页面的第几个
    private static String CN_AUDIOPATH = "audioUrl";        //播放朗读题录音的路径
    private static String CN_AUDIOTIMELEN = "audioTimelength"; //播放朗读题录音的时长
    private static String CN_SCORE = "score";              //朗读题评测出来分数
    private static String CN_READ_NUM = "readCount";
    private static String CN_REPORTJSON = "evalResult";    //普通话报告json
    private static String CN_READ_TITLE = "title";
    private static String CN_READ_TEXT = "content";
    private static String CN_READED_COUNT = "readedCount"; //已朗读几页
    private static String CN_TOTAL_COUNT = "totalCount";
    private static String CN_READ_REPORT = "isDirectToReport";
    private static String CN_READ_WORKID = "cn_read_workid";
    private static String CN_READ_SHWID = "cn_read_shwid";

    /**
     * One entry per cell of every sentence in cerSentenceList, in JSON order, with sentence
     * boundaries flattened away; setSenAdapter draws one row per entry.
     */
    private ArrayList<ReportEnVo> cnDatas = new ArrayList<>();

    /**
     * One bean per section of cerSectionList, each holding that section's preset category rows
     * after parseJosn has filled them.
     */
    private ArrayList<CnReportBean> reportVos = new ArrayList<>();

    private ImageView mIv_star1;
    private ImageView mIv_star2;
    private ImageView mIv_star3;
    private TextView mTv_score;
    private TextView mTv_level;
    private TextView mTv_sheng;
    private TextView mTv_yun;
    private TextView mTv_speak;
    private TextView mTv_intege;
    private TextView mTv_flu;
    private TextView mTv_standard;
    private ScrollView myScrollView;

    private TextView mTv_accurate;
    private TextView mAudiotime;

    public static final String READ_AUDIO_CODE = "read_audio_code";
    public static final String READ_CHAPTER_NAME = "read_chapter_name";

    private LinearLayout mLl_redo;
    private LinearLayout mLl_next;
    private boolean mIsFromCNSpeechShell = false;
    private LinearLayout content_lly;
    private TextView mTv_next;
    private int phone_score;
    /**
     * Dimension scores read with optInt, so a missing key shows as 0分 in setDimension.
     */
    private int tone_score;
    private int fluency_score;
    private int integrity_score;
    private LinearLayout report_content;
    /**
     * Running sum of the initial-category percents; showReportView divides the sums by the counts
     * below to get each summary average.
     */
    private float shPercent;
    // rows summed per category (a sound with no samples is left out of the sum and of the average)
    private int shCount, yunCount, toneCount;
    private float yunPercent;
    private float tonePercent = 0;
    private int mText_count;
    /**
     * Overall score as text, because startActivity stores the int with String.valueOf; it is
     * parsed back to a float for the stars and the message.
     */
    private String mAllScore;
    private String mAudioPath;
    private int mReadCount;
    private String mCnReportJson;
    private boolean mIsDirectToReport;
    private int mText_readedCount;
    private String mContent;
    private String mRead_Title;
    private TextView mLeftText;
    private TextView mRightText;
    private TextView mTitle;
    private String mAudioCode;
    private String mChapterName;
    private String workId;
    private String shwID;
    /**
     * Position of this item on its page, used on redo to clear its saved result and reset its
     * card.
     */
    private int mRead_pos;
    /**
     * Audio length from the extras, scaled by 1000 in setData before reaching the player.
     */
    private int mDurationLen;
    /**
     * 进入普通话评测报告页面
     */
    public static void startActivity(Context context,
                                     int position,
                                     String audioUrl,
                                     int audioTimeLen,
                                     int score,
                                     int readCount,
                                     String evalResultJson,
                                     String read_title,
                                     String read_content,
                                     int readedCount,
                                     int totalCount,
                                     boolean isDirectToReport,
                                     String audioCode,
                                     String name,
                                     String workId,
                                     String shwid) {
        // The score is stored as text, and the from-speech-shell flag is worked out here from the
        // caller's type instead of being passed in by the caller.
        Intent intent = new Intent();
        intent.setClass(context, NewCnReportActivity.class);
        intent.putExtra(CN_READ_POS, position);
        intent.putExtra(CN_AUDIOPATH, audioUrl);
        intent.putExtra(CN_AUDIOTIMELEN, audioTimeLen);
        intent.putExtra(CN_SCORE, String.valueOf(score));
        intent.putExtra(CN_READ_NUM, readCount);
        intent.putExtra(CN_REPORTJSON, evalResultJson);
        intent.putExtra(CN_READ_TITLE, read_title);
        intent.putExtra(CN_READ_TEXT, read_content);
        intent.putExtra(CN_READED_COUNT, readedCount);
        intent.putExtra(CN_TOTAL_COUNT, totalCount);
        intent.putExtra(CN_READ_REPORT, isDirectToReport);
        intent.putExtra(IS_FROM_CN_SPEECH_SHELL, context instanceof NewChineseSpeechShell);
        intent.putExtra(READ_AUDIO_CODE, audioCode);
        intent.putExtra(READ_CHAPTER_NAME, name);
        intent.putExtra(CN_READ_WORKID, workId);
        intent.putExtra(CN_READ_SHWID, shwid);
        context.startActivity(intent);
    }

    /**
     * Player for the recorded reading; set up in setData and released in onDestroy.
     */
    private AudioPlayView audioplayview_image_play;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cn_report);
        // All reading of extras and drawing happens once, here; nothing redraws later.
        initView();
    }

    private void initView() {
        Intent intent = getIntent();
        mIsFromCNSpeechShell = intent.getBooleanExtra(IS_FROM_CN_SPEECH_SHELL, false);

        // Text and title are read only for a direct-to-report launch; otherwise they stay null and
        // are passed on as null if redo starts a new reading screen.
        mIsDirectToReport = getIntent().getBooleanExtra(CN_READ_REPORT, false);

        if (mIsDirectToReport) {
            mContent = getIntent().getStringExtra(CN_READ_TEXT);
            mRead_Title = getIntent().getStringExtra(CN_READ_TITLE);
        }
        mRead_pos = getIntent().getIntExtra(CN_READ_POS, 0);
        mText_readedCount = getIntent().getIntExtra(CN_READED_COUNT, 0);
        mText_count = getIntent().getIntExtra(CN_TOTAL_COUNT, 0);
        mReadCount = getIntent().getIntExtra(CN_READ_NUM, 0);
        mAllScore = intent.getStringExtra(CN_SCORE);
        mAudioPath = intent.getStringExtra(CN_AUDIOPATH);
        mDurationLen = intent.getIntExtra(CN_AUDIOTIMELEN, 0);
        mCnReportJson = intent.getStringExtra(CN_REPORTJSON);
        mAudioCode = getIntent().getStringExtra(READ_AUDIO_CODE);
        mChapterName = getIntent().getStringExtra(READ_CHAPTER_NAME);
        workId = getIntent().getStringExtra(CN_READ_WORKID);
        shwID = getIntent().getStringExtra(CN_READ_SHWID);

        // Every view is looked up before any drawing, since the drawing methods below write to
        // these fields.
        myScrollView = (ScrollView) findViewById(R.id.myScrollView);
        content_lly = (LinearLayout) findViewById(R.id.content_lly);
        report_content = (LinearLayout) findViewById(R.id.report_content);
        mLeftText = (TextView) findViewById(R.id.leftText);
        mRightText = (TextView) findViewById(R.id.rightText);
        mRightText.setVisibility(View.GONE);
        mTitle = (TextView) findViewById(R.id.title);
        mLeftText.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("课文朗读-评测结果");

        mIv_star1 = (ImageView) findViewById(R.id.iv_star_left);
        mIv_star2 = (ImageView) findViewById(R.id.iv_star_cen);
        mIv_star3 = (ImageView) findViewById(R.id.iv_star_right);
        mTv_score = (TextView) findViewById(R.id.tv_score);
        mTv_level = (TextView) findViewById(R.id.tv_level);
        mTv_sheng = (TextView) findViewById(R.id.tv_sheng);
        mTv_yun = (TextView) findViewById(R.id.tv_yun);
        mTv_speak = (TextView) findViewById(R.id.tv_speak);
        mTv_intege = (TextView) findViewById(R.id.tv_intege);
        mTv_flu = (TextView) findViewById(R.id.tv_flu);
        mTv_accurate = (TextView) findViewById(R.id.tv_accurate);
        mTv_standard = (TextView) findViewById(R.id.tv_standard);
        mAudiotime = (TextView) findViewById(R.id.audiotime);
        mLl_redo = (LinearLayout) findViewById(R.id.ll_redo);
        mLl_next = (LinearLayout) findViewById(R.id.ll_next);
        mTv_next = (TextView) findViewById(R.id.tv_next);

        audioplayview_image_play = (AudioPlayView) findViewById(R.id.audioplayview_image_play);

        // With a direct launch the label is 完成 only when readed equals total; otherwise readed one
        // short of total already counts as last. Example, total 5 and not direct: readed 4 gives
        // 完成, readed 3 gives 继续下一项.
        if ((mIsDirectToReport && (mText_readedCount == mText_count))
                || (!mIsDirectToReport && (mText_readedCount >= mText_count - 1))) {
            mTv_next.setText("完成");
        } else {
            mTv_next.setText("继续下一项");
        }
        // Header score and message need only the extras, while parseJosn writes into the
        // dimension, sentence and table views found above; setData hands the recording to the
        // player last.
        initListener();
        showScoreView();
        showPuTongHuaLevel();
        parseJosn(mCnReportJson);
        setData();

    }

    private void initListener() {
        mLeftText.setOnClickListener(this);
        mLl_redo.setOnClickListener(this);
        mLl_next.setOnClickListener(this);
    }

    /**
     * Rows of the section being parsed; replaced for each section and then owned by that section's
     * CnReportBean.
     */
    private ArrayList<CnReportVo> vos;

    /**
     * Reads the evaluation JSON into cnDatas and reportVos, then draws the four dimension scores,
     * the sentence rows and the category table. Any exception, such as a null or malformed string,
     * a missing array or a non-numeric result, is caught and shown as a toast, and the drawing
     * steps after the point of failure are skipped.
     */
    private void parseJosn(String mCnReportJson) {
        // Both lists are cleared first so that a second parse does not append to the rows of the
        // first.
        cnDatas.clear();
        reportVos.clear();
        String evaluationJson = mCnReportJson;
        try {
            JSONObject json = new JSONObject(evaluationJson);
            String overall = json.optString("standard_score");
            tone_score = json.optInt("tone_score");
            phone_score = json.optInt("phone_score");
            fluency_score = json.optInt("fluency_score");
            integrity_score = json.optInt("integrity_score");
            String speed_score = json.optString("speed_score");
            String accuracy_score = json.optString("accuracy_score");
            String homeworktype = json.optString("homeworktype");
            int cerScore = json.optInt("cerScore");

            JSONArray cerSentenceList = json.optJSONArray("cerSentenceList");

            // Cells of all sentences go into one flat list; which sentence a cell came from is not
            // kept.
            for (int sentence = 0; sentence < cerSentenceList.length(); sentence++) {
                JSONObject cerSenObj = cerSentenceList.getJSONObject(sentence);
                JSONArray cerCellList = cerSenObj.optJSONArray("cerCellList");
                for (int cellArr = 0; cellArr < cerCellList.length(); cellArr++) {
                    JSONObject cerCellObject = cerCellList.getJSONObject(cellArr);
                    String cerCellWordStatus = cerCellObject.optString("cerCellWordStatus");
                    String cerCellResultNum = cerCellObject.optString("cerCellResultNum");
                    String cerCellWord = cerCellObject.optString("cerCellWord");
                    ReportEnVo vo = new ReportEnVo(cerCellWord, cerCellResultNum, cerCellWordStatus);
                    cnDatas.add(vo);
                }
            }

            JSONArray cerSectionList = json.optJSONArray("cerSectionList");

            for (int section = 0; section < cerSectionList.length(); section++) {
                // A fresh list per section is needed because createListData appends the preset
                // labels to vos; reusing one list would mix the rows of different sections.
                vos = new ArrayList<>();

                createListData(section);

                JSONObject cerSectionJsonObject = cerSectionList.getJSONObject(section);
                JSONArray cerCellListJsonArray = cerSectionJsonObject.getJSONArray("cerCellList");
                String cerSectionName = cerSectionJsonObject.optString("cerSectionName");

                // Cell 0 of each section is skipped and cell x fills preset row x - 1. With seven
                // initial rows, cells 1 to 7 fill rows 0 to 6; an eighth data cell has no row, so
                // vos.get throws and parsing stops in the catch.
                for (int x = 1; x < cerCellListJsonArray.length(); x++) {
                    JSONObject jsonObject2 = cerCellListJsonArray.getJSONObject(x);
                    String cerCellWord = jsonObject2.optString("cerCellWord");
                    // A missing or non-numeric result makes parseFloat throw, which also ends in
                    // the catch below.
                    float cerCellResultNum = Float.parseFloat(jsonObject2.optString("cerCellResultNum"));
                    CnReportVo vo = vos.get(x - 1);
                    vo.setContent(cerCellWord);
                    vo.setPercent(cerCellResultNum);
                }
                // The section name from the JSON becomes the title shown above the preset rows.
                CnReportBean reportbean = new CnReportBean(cerSectionName, vos);
                reportVos.add(reportbean);
            }

            setDimension();
            setSenAdapter(cnDatas);
            showReportView(reportVos);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "评测报告解析失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flattens the sections into one list of title and row models, sums each category's row
     * percents, inflates one view per model into report_content, then writes the three summary
     * lines from the averages.
     */
    private void showReportView(ArrayList<CnReportBean> reportVos) {
        // Old rows are removed first so the table shows only this parse.
        report_content.removeAllViews();
        // 将传递过来的所有数据据进行转化，方便按照顺序显示界面
        ArrayList<CnReportModel> models = new ArrayList<>();
        for (int i = 0; i < reportVos.size(); i++) {
            CnReportBean cnReportBean = reportVos.get(i);
            // A title model carries only the section name; the true flag is what the drawing loop
            // uses to tell it from a row.
            CnReportModel model = new CnReportModel(cnReportBean.getTitleName(), "", 0, true);
            models.add(model);

            ArrayList<CnReportVo> vos = cnReportBean.getReportVos();
            for (int j = 0; j < vos.size(); j++) {
                CnReportVo cnReportVo = vos.get(j);
                CnReportModel model2 = new CnReportModel(cnReportVo.getSentence(), cnReportVo.getContent(), cnReportVo.getPercent(), false);
                models.add(model2);
                float percent = cnReportVo.getPercent();
                // Sections are told apart only by position: 0 is initials, 1 is finals, and the
                // last is tones. A percent above 100 (a sound with no samples) is left out of the
                // sum and of the count it is averaged over.
                if (i == 0 && percent <= 100) {
                    shPercent += cnReportVo.getPercent(); shCount++;
                } else if (i == 1 && percent <= 100) {
                    yunPercent += cnReportVo.getPercent(); yunCount++;
                } else if (i == reportVos.size() - 1 && percent <= 100) {
                    tonePercent += cnReportVo.getPercent(); toneCount++;
                }
            }
        }

        // Indexes here count titles and rows together. With 7 initial rows and 8 final rows,
        // titles sit at 0, 8 and 17, and the last rows of the first two sections at 7 and 16.
        for (int i = 0; i < models.size(); i++) {
            CnReportModel reportModel = models.get(i);
            // Both layouts are inflated on every pass, though only the one matching the model is
            // added.
            View titleView = LayoutInflater.from(this).inflate(R.layout.adapter_title, null);
            TextView title_name = (TextView) titleView.findViewById(R.id.title_name);
            TextView tv_type_eval = (TextView) titleView.findViewById(R.id.tv_type_eval);
            View contentView = LayoutInflater.from(this).inflate(R.layout.adapter_content, null);
            TextView tv_type = (TextView) contentView.findViewById(R.id.tv_type);
            TextView tv_word = (TextView) contentView.findViewById(R.id.tv_word);
            TextView tv_evaluate = (TextView) contentView.findViewById(R.id.tv_evaluate);

            View view_line = contentView.findViewById(R.id.view_line);
            View view_line2 = contentView.findViewById(R.id.view_line2);
            // A section title at any index other than 0, 8 or 17 gets its name but no category
            // label.
            if (reportModel.isTitle()) {
                title_name.setText(reportModel.getType());
                report_content.addView(titleView);
                //审查声母分类
                if (i == 0) {
                    tv_type_eval.setText("声母类别");
                }
                //审查韵母分类
                else if (i == 8) {
                    tv_type_eval.setText("韵母类别");
                }
                //声调类别
                else if (i == 17) {
                    tv_type_eval.setText("声调类别");
                }
            } else {
                tv_type.setText(reportModel.getType());
                // An empty word shows "/" for both the word and the grade, and no grade colour is
                // set.
                if (reportModel.getWords().equals("")) {
                    tv_word.setText("/");
                } else {
                    tv_word.setText(reportModel.getWords());
                }

                if (reportModel.getWords().equals("")) {
                    tv_evaluate.setText("/");
                } else if (reportModel.getPercent() > 95) {
                    tv_evaluate.setText("优");
                    tv_evaluate.setTextColor(Color.parseColor("#33c586"));

                } else if (reportModel.getPercent() > 85) {
                    tv_evaluate.setText("良");
                    tv_evaluate.setTextColor(Color.parseColor("#297fdf"));

                } else if (reportModel.getPercent() > 70) {
                    tv_evaluate.setText("中");
                    tv_evaluate.setTextColor(Color.parseColor("#ffb84a"));

                } else {
                    tv_evaluate.setText("差");
                    tv_evaluate.setTextColor(Color.parseColor("#ef4349"));

                }

                // The last row of each section shows the second divider instead of the first;
                // these fixed indexes hold only while the first two sections have 7 and 8 rows.
                if (i == 7 || i == 16 || i == models.size() - 1) {
                    view_line.setVisibility(View.GONE);
                    view_line2.setVisibility(View.VISIBLE);
                } else {
                    view_line.setVisibility(View.VISIBLE);
                    view_line2.setVisibility(View.GONE);
                }
                report_content.addView(contentView);
            }
        }

        //声母底部说明
        float percentSh = shCount == 0 ? 100 : shPercent / shCount;
        // The average of the rows summed. Seven scores of 90 give 630 / 7 = 90, "尚遗留语音问题"; a
        // category with no samples is left out, so six rows of 90 still give 90.
        if (percentSh > 95) {
            mTv_sheng.setText("1)声母问题:无明显发音问题");
            mTv_sheng.setTextColor(Color.parseColor("#33c586"));
        } else if (percentSh > 85) {
            mTv_sheng.setText("1)声母问题:尚遗留语音问题");
            mTv_sheng.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentSh > 70) {
            mTv_sheng.setText("1)声母问题:存在系统性发音问题，值得改进");
            mTv_sheng.setTextColor(Color.parseColor("#ffb84a"));

        } else {
            mTv_sheng.setText("1)声母问题:问题较严重，注意纠正");
            mTv_sheng.setTextColor(Color.parseColor("#ef4349"));
        }

        //韵母底部说明
        float percentYun = yunCount == 0 ? 100 : yunPercent / yunCount;
        // The average of the finals summed. Bands are the same as for initials: above 95, above 85,
        // above 70, else the lowest.
        if (percentYun > 95) {
            mTv_yun.setText("2)韵母问题:无明显发音问题");
            mTv_yun.setTextColor(Color.parseColor("#33c586"));
        } else if (percentYun > 85) {
            mTv_yun.setText("2)韵母问题:尚遗留语音问题");
            mTv_yun.setTextColor(Color.parseColor("#297fdf"));

        } else if (percentYun > 70) {
            mTv_yun.setText("2)韵母问题:存在系统性发音问题，值得改进");
            mTv_yun.setTextColor(Color.parseColor("#ffb84a"));

        } else {
            mTv_yun.setText("2)韵母问题:问题较严重，注意纠正");
            mTv_yun.setTextColor(Color.parseColor("#ef4349"));
        }

        //声调底部说明
        float percentYang = toneCount == 0 ? 100 : tonePercent / toneCount;
        // The average of the tones summed. For example, 92 + 88 + 80 + 100 = 360, and 360 / 4 = 90,
        // which falls in the second band.
        if (percentYang > 95) {
            mTv_speak.setText("3)音调问题:无明显发音问题");
            mTv_speak.setTextColor(Color.parseColor("#33c586"));
        } else if (percentYang > 85) {
            mTv_speak.setText("3)音调问题:尚遗留语音问题");
            mTv_speak.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentYang > 70) {
            mTv_speak.setText("3)音调问题:存在系统性发音问题，值得改进");
            mTv_speak.setTextColor(Color.parseColor("#ffb84a"));

        } else {
            mTv_speak.setText("3)音调问题:问题较严重，注意纠正");
            mTv_speak.setTextColor(Color.parseColor("#ef4349"));
        }
    }

    /**
     * Draws one row per cell: the text with wrongly read characters in red, then the cell score.
     * Every row but the last keeps its background divider.
     */
    private void setSenAdapter(ArrayList<ReportEnVo> cnDatas) {
        content_lly.removeAllViews();
        for (int i = 0; i < cnDatas.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.cn_report_item, null);
            TextView textview = (TextView) view.findViewById(R.id.tv_cn_content);
            TextView tv_score = (TextView) view.findViewById(R.id.tv_cn_score);
            View view_bg = view.findViewById(R.id.view_cn_bg);
            if (i == cnDatas.size() - 1) {
                view_bg.setVisibility(View.GONE);
            } else {
                view_bg.setVisibility(View.VISIBLE);
            }
            String sentence = cnDatas.get(i).getSentence();
            sentence = sentence.trim();
            // "@" followed by digits is stripped from the shown text; the punctuation strip below
            // goes only into a copy, used to test whether any readable character remains.
            sentence = sentence.replaceAll("@\\d+", "");
            String newSentence = sentence.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]", "");

            // A row made only of punctuation is shown as it is, with no marks.
            if (StringUtils.isEmpty(newSentence)) {
                textview.setText(sentence);
            } else {
                // The marks string has one character per position of the shown text, "1" meaning
                // wrong; positions count punctuation too, since they index the text after the "@"
                // strip but before the punctuation strip.
                String errorWords = cnDatas.get(i).getErrorWords();
                if (!StringUtils.isEmpty(errorWords)) {
                    ArrayList<String> arrs = new ArrayList<>();
                    ArrayList<String> orgArrs = new ArrayList<>();
                    char[] errorWordsChars = errorWords.toCharArray();
                    char[] chars = newSentence.toCharArray();
                    char[] charArray = sentence.toCharArray();
                    String[] sentenceArray = new String[chars.length];
                    String[] orgSentenceArray = new String[charArray.length];
                    for (int chaIndex = 0; chaIndex < chars.length; chaIndex++) {
                        sentenceArray[chaIndex] = String.valueOf(chars[chaIndex]);
                    }
                    for (int ArrayIndex = 0; ArrayIndex < charArray.length; ArrayIndex++) {
                        orgSentenceArray[ArrayIndex] = String.valueOf(charArray[ArrayIndex]);
                    }
                    arrs.clear();
                    for (int j = 0; j < sentenceArray.length; j++) {
                        if (!sentenceArray[j].equals("")) {
                            arrs.add(sentenceArray[j]);
                        }
                    }
                    for (String org : orgSentenceArray) {
                        orgArrs.add(org);
                    }
                    if (arrs.size() == 0) {
                        textview.setText(sentence);
                    } else {
                        int j = 0;
                        StringBuilder finalStrBuilder = new StringBuilder();
                        // Example: text 你好，世界 with marks 00001 makes only 界 red. Positions past
                        // the end of the marks string are drawn plain.
                        for (String org : orgArrs) {
                            if(j<errorWordsChars.length) {
                                if (errorWordsChars[j] == '1') {
                                    finalStrBuilder.append("<font color=\"#ff0000\">").append(org).append("</font>");
                                } else {
                                    finalStrBuilder.append(org).append("");
                                }
                            }else {
                                finalStrBuilder.append(org).append("");
                            }
                            j++;
                        }
                        // Html.fromHtml turns the font tags into red coloured spans.
                        textview.setText(Html.fromHtml(finalStrBuilder.toString()));
                    }
                } else {
                    textview.setText(sentence);
                }
            }
            tv_score.setText(cnDatas.get(i).getScore());
            content_lly.addView(view);
        }
    }

    /**
     * 展示四个维度的得分
     */
    private void setDimension() {
        // The labels do not follow the field names: phone_score goes to the standard view and
        // tone_score to the accurate view.
        mTv_intege.setText(integrity_score + "分");
        mTv_standard.setText(phone_score + "分");
        mTv_accurate.setText(tone_score + "分");
        mTv_flu.setText(fluency_score + "分");
    }

    private void setData() {
        // The duration extra is multiplied by 1000 on its way to the player, so 3 becomes 3000.
        audioplayview_image_play.initData(mDurationLen * 1000, "", mAudioPath, true, true);
    }

    /**
     * 显示朗读题的分数和星星
     */
    private void showScoreView() {
        // Without a score text the header keeps its layout defaults and no stars are set.
        if (!StringUtils.isEmpty(mAllScore)) {
            float score = Float.parseFloat(mAllScore);
            // Shown truncated to an int, so a text of 89.6 would show as 89.
            mTv_score.setText("" + (int) score);
            mTv_score.setTextColor(Color.parseColor("#ffffff"));
            // Stars rise by half a step every 10 points from 40. Example: 85 gives 2.5, 45 gives
            // 0.5, and anything below 40 gives 0.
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

    /**
     * 显示朗读题的普通话等级
     */
    private void showPuTongHuaLevel() {
        // Same thresholds as the stars from 60 up; every score below 60 shares one message, and
        // all messages are white.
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
     * 显示星星
     *
     * @param count 星星数，以0.5为单位
     */
    private void showStar(float count) {
        // At count 0 all three stars keep the all_star background.
        if (count < 0) {
            return;
        }

        // Star 1 is made focusable and given focus each time stars are drawn.
        mIv_star1.setFocusable(true);
        mIv_star1.setFocusableInTouchMode(true);
        mIv_star1.requestFocus();
        // All three stars are reset first, so only the case that matches changes them. A count
        // matching no case, such as 0.7, leaves all three reset. The halves compare exactly with
        // == because they are exact in binary floating point.
        mIv_star1.setBackgroundResource(R.drawable.all_star);
        mIv_star2.setBackgroundResource(R.drawable.all_star);
        mIv_star3.setBackgroundResource(R.drawable.all_star);
        if (count == 0.5) {
            mIv_star1.setBackgroundResource(R.drawable.half_star);
            mIv_star2.setBackgroundResource(R.drawable.all_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        if (count == 1f) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        if (count == 1.5) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.half_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }

        if (count == 2f) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }
        if (count == 2.5) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star3.setBackgroundResource(R.drawable.half_star);
        }
        if (count == 3f) {
            mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
            mIv_star3.setBackgroundResource(R.drawable.all_star_wihte);
        }
    }

    /**
     * Appends the fixed category labels for one section to vos: seven initial groups for section
     * 0, eight final groups for section 1, and four tones for any other index. parseJosn then
     * fills their content and percent from the section's cells, in this order.
     */
    private void createListData(int section) {

        if (section == 0) {
            CnReportVo cnReportVo0 = new CnReportVo();
            cnReportVo0.sentence = "双唇音b,p,m";
            CnReportVo cnReportVo1 = new CnReportVo();
            cnReportVo1.sentence = "唇牙音f";
            CnReportVo cnReportVo2 = new CnReportVo();
            cnReportVo2.sentence = "舌尖前音z,c,s";
            CnReportVo cnReportVo3 = new CnReportVo();
            cnReportVo3.sentence = "舌尖中音d,t,n,l";
            CnReportVo cnReportVo4 = new CnReportVo();
            cnReportVo4.sentence = "舌尖后音zh,ch,sh,r";
            CnReportVo cnReportVo5 = new CnReportVo();
            cnReportVo5.sentence = "舌面音j,q,x";
            CnReportVo cnReportVo6 = new CnReportVo();
            cnReportVo6.sentence = "舌根音g,k,h";

            vos.add(cnReportVo0);
            vos.add(cnReportVo1);
            vos.add(cnReportVo2);
            vos.add(cnReportVo3);
            vos.add(cnReportVo4);
            vos.add(cnReportVo5);
            vos.add(cnReportVo6);
        } else if (section == 1) {
            CnReportVo cnReportVo7 = new CnReportVo();
            cnReportVo7.sentence = "舌面元音单韵母a,o,e,i,u,ü";
            CnReportVo cnReportVo8 = new CnReportVo();
            cnReportVo8.sentence = "舌面元音单韵母-i(出现在z,c,s之后)-i(zh,ch,sh,r之后)";
            CnReportVo cnReportVo9 = new CnReportVo();
            cnReportVo9.sentence = "卷舌单韵母er";
            CnReportVo cnReportVo10 = new CnReportVo();
            cnReportVo10.sentence = "前响复韵母ai,ei,ao,ou";
            CnReportVo cnReportVo11 = new CnReportVo();
            cnReportVo11.sentence = "中响复韵母iu,iao,ui,uai";
            CnReportVo cnReportVo12 = new CnReportVo();
            cnReportVo12.sentence = "后响复韵母ia,ie,uo,ua,üe";
            CnReportVo cnReportVo13 = new CnReportVo();
            cnReportVo13.sentence = "前鼻音韵母an,en,ian,uan,üan,in,un,ün";
            CnReportVo cnReportVo14 = new CnReportVo();
            cnReportVo14.sentence = "后鼻音韵母ang,eng,uang,ing,ueng,ong,iong";
            vos.add(cnReportVo7);
            vos.add(cnReportVo8);
            vos.add(cnReportVo9);
            vos.add(cnReportVo10);
            vos.add(cnReportVo11);
            vos.add(cnReportVo12);
            vos.add(cnReportVo13);
            vos.add(cnReportVo14);
        } else {
            CnReportVo cnReportVo15 = new CnReportVo();
            cnReportVo15.sentence = "阴平第1声";
            CnReportVo cnReportVo16 = new CnReportVo();
            cnReportVo16.sentence = "阳平第2声";
            CnReportVo cnReportVo17 = new CnReportVo();
            cnReportVo17.sentence = "上声第3声";
            CnReportVo cnReportVo18 = new CnReportVo();
            cnReportVo18.sentence = "去声第4声";
            vos.add(cnReportVo15);
            vos.add(cnReportVo16);
            vos.add(cnReportVo17);
            vos.add(cnReportVo18);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_redo:
                //点击重做
                SharePreferenceUtils.getInstance(this).cleartEvaluateData(mRead_pos, workId, shwID);
                EventBus.getDefault().post(new ResetCardStatus(mRead_pos, true));
                // When another screen opened this report, a new reading screen is started with the
                // stored page data; when the reading screen opened it, an event tagged isReBack is
                // posted instead.
                if (!mIsFromCNSpeechShell) {
                    NewChineseSpeechShell.startActivity(this, mRead_Title, mContent, mRead_pos, mText_readedCount,
                            mText_count, mReadCount, mIsDirectToReport, mAudioCode, mChapterName, workId, shwID);
                } else {
                    //调用重新朗读
                    EventBus.getDefault().post(new FirstEvent("isReBack"), "isReBack");
                }
                // The "count" setting is cleared on every exit path: redo, next and back.
                IniUtils.clear("count");
                finish();
                break;
            case R.id.ll_next:
                //继续下一项
                if (mIsFromCNSpeechShell) {
                    // Only a reading-screen caller gets the isDirectToReport event; MoveToNextCard
                    // is posted in both cases.
                    EventBus.getDefault().post(new FirstEvent("isDirectToReport"), "isDirectToReport");
                }
                EventBus.getDefault().post(new MoveToNextCard());
                IniUtils.clear("count");
                finish();
                break;
            case R.id.leftText:
                IniUtils.clear("count");
                onBackPressed();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before super.onDestroy so its resources go with the activity.
        if (audioplayview_image_play != null) {
            audioplayview_image_play.release();
        }
        super.onDestroy();
    }
}
