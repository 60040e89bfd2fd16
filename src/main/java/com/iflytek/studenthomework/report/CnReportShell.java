/*
 * Shows the evaluation report for one Chinese reading item. startActivity packs the item's
 * position, read counts, score, audio and evaluation JSON into an Intent, and initView reads them
 * back under the same keys. initView then fills the header score, stars and level line from the
 * score extra alone, and parseJosn turns the JSON into per-word rows and labelled pronunciation
 * rows. setSenAdapter and showReportView inflate those rows into two containers, and
 * showReportView's hard-coded indexes depend on the 7, 8 and 4 labels that createListData supplies
 * per section. The redo, next and back buttons clear the "count" entry, post EventBus events for
 * the reading screen and close this screen.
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
import com.iflytek.studenthomework.dohomework.speech.ChineseSpeechShell;
import com.iflytek.studenthomework.dohomework.speech.MoveToNextCard;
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
 * 语文评测报告界面
 *
 */
public class CnReportShell extends BaseShellEx implements View.OnClickListener {

    /**
     * Per-word rows flattened from every sentence in cerSentenceList, cleared on each parseJosn
     * call and rendered by setSenAdapter.
     */
    private ArrayList<ReportEnVo> cnDatas = new ArrayList<>();
    /**
     * One entry per cerSectionList section, holding its name and its labelled pronunciation rows,
     * rendered by showReportView.
     */
    private ArrayList<CnReportBean> reportVos = new ArrayList<>();
    public static final String IS_FROM_CN_SPEECH_SHELL = "IS_FROM_CN_SPEECH_SHELL";
    /**
     * Extra keys shared by startActivity and initView; a key changed in only one place makes
     * initView fall back to its defaults of 0, false or null.
     */
    private static String CN_READ_POS = "position";
    private static String CN_AUDIOPATH = "audioUrl";
    private static String CN_AUDIOTIMELEN = "audioTimelength";
    private static String CN_SCORE = "score";
    private static String CN_READ_NUM = "readCount";
    private static String CN_REPORTJSON = "evalResult";
    private static String CN_READ_TITLE = "title";
    private static String CN_READ_TEXT = "content";
    private static String CN_READED_COUNT = "readedCount";
    private static String CN_TOTAL_COUNT = "totalCount";
    private static String CN_READ_REPORT = "isDirectToReport";
    private static String CN_READ_WORKID = "cn_read_workid";
    private static String CN_READ_SHWID = "cn_read_shwid";
    private int mReadCount;
    /**
     * The overall score kept as text, because startActivity stores the int score with
     * String.valueOf; an empty or missing value skips the score, the stars and the level line.
     */
    private String mAllScore;
    private String mAudioPath;
    private String mCnReportJson;
    private ScrollView myScrollView;
    private LinearLayout content_lly, report_content;
    private AudioPlayView audioplayview_image_play;
    private ImageView mIv_star1, mIv_star2, mIv_star3;
    private TextView mTv_score, mTv_level, mTv_sheng, mTv_yun, mTv_speak, mTv_intege, mTv_flu, mTv_accurate,
            mTv_standard, mAudiotime, mTv_next;
    private TextView mLeftText;
    private TextView mRightText;
    private LinearLayout mLl_next;
    private LinearLayout mLl_redo;
    private int mDurationLen;
    private String mContent;
    private int mRead_pos, mText_readedCount, mText_count;
    private TextView mTitle;
    private int tone_score, phone_score, fluency_score, integrity_score;
    /**
     * Working list for the section being parsed: parseJosn replaces it for each section, and
     * createListData appends that section's fixed labels to it.
     */
    private ArrayList<CnReportVo> vos;
    private String mRead_Title;
    private boolean mIsDirectToReport;
    /**
     * Running sums of row percentages per category, added up in showReportView and divided there
     * by the matching counts.
     */
    private float tonePercent = 0;
    private float shPercent;
    // rows summed per category (a sound with no samples is left out of the sum and of the average)
    private int shCount, yunCount, toneCount;
    private float yunPercent;
    /**
     * True when the caller of startActivity was a ChineseSpeechShell; onClick then posts events
     * back to that screen instead of opening a new reading screen.
     */
    private boolean mIsFromCNSpeechShell = false;
    private String workId;
    private String shwID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cn_report);
        initView();
    }

    /**
     * The score goes in as a String, and the caller's own type sets IS_FROM_CN_SPEECH_SHELL, so
     * one method serves both the reading screen and other callers.
     */
    public static void startActivity(Context context, int position, String audioUrl, int audioTimelength, int score,
                                     int readCount, String evalResult, String title, String content, int readedCount, int totalCount,
                                     boolean isDirectToReport, String workId, String shwid) {
        Intent intent = new Intent();
        intent.setClass(context, CnReportShell.class);
        intent.putExtra(CN_READ_POS, position);
        intent.putExtra(CN_AUDIOPATH, audioUrl);
        intent.putExtra(CN_AUDIOTIMELEN, audioTimelength);
        intent.putExtra(CN_SCORE, String.valueOf(score));
        intent.putExtra(CN_READ_NUM, readCount);
        intent.putExtra(CN_REPORTJSON, evalResult);
        intent.putExtra(CN_READ_TITLE, title);
        intent.putExtra(CN_READ_TEXT, content);
        intent.putExtra(CN_READED_COUNT, readedCount);
        intent.putExtra(CN_TOTAL_COUNT, totalCount);
        intent.putExtra(CN_READ_REPORT, isDirectToReport);
        intent.putExtra(IS_FROM_CN_SPEECH_SHELL, context instanceof ChineseSpeechShell);
        intent.putExtra(CN_READ_WORKID, workId);
        intent.putExtra(CN_READ_SHWID, shwid);
        context.startActivity(intent);

    }

    private void initView() {
        Intent intent = getIntent();
        mIsFromCNSpeechShell = intent.getBooleanExtra(IS_FROM_CN_SPEECH_SHELL, false);
        mIsDirectToReport = getIntent().getBooleanExtra(CN_READ_REPORT, false);
        // Title and text are read only for a direct-to-report launch; on other launches they stay
        // null and are passed on that way to ChineseSpeechShell on redo.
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
        workId = getIntent().getStringExtra(CN_READ_WORKID);
        shwID = getIntent().getStringExtra(CN_READ_SHWID);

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

        // The button reads 完成 on the last item. For a direct report with total 5 it needs
        // readedCount exactly 5; otherwise a readedCount of 4 (total minus one) or more is enough.
        if ((mIsDirectToReport && mText_readedCount == mText_count)
                || (!mIsDirectToReport && mText_readedCount >= mText_count - 1)) {
            mTv_next.setText("完成");
        } else {
            mTv_next.setText("继续下一项");
        }

        initListener();

        // Header score and level come from the score extra only, so they still show when the JSON
        // below fails to parse.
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
     * Any exception in here, such as a missing list, an empty or non-numeric cerCellResultNum, or
     * more cells than labels, goes to the catch. The toast is shown, and the later steps
     * setDimension, setSenAdapter and showReportView are skipped.
     */
    private void parseJosn(String json) {
        cnDatas.clear();
        reportVos.clear();
        try {
            JSONObject bean = new JSONObject(json);

            String standard_score = bean.optString("standard_score");
            // optInt gives 0 for a missing sub-score, which setDimension then shows as "0分".
            tone_score = bean.optInt("tone_score");
            phone_score = bean.optInt("phone_score");
            fluency_score = bean.optInt("fluency_score");
            integrity_score = bean.optInt("integrity_score");
            String speed_score = bean.optString("speed_score");
            String accuracy_score = bean.optString("accuracy_score");
            String homeworktype = bean.optString("homeworktype");
            int cerscore = bean.optInt("cerScore");

            JSONArray cerSentenceList = bean.optJSONArray("cerSentenceList");
            // Cells of all sentences are flattened in order into one list. Each cell becomes one
            // row built from its word, its result number and its status, in that order.
            for (int i = 0; i < cerSentenceList.length(); i++) {
                JSONObject cerSenObj = cerSentenceList.getJSONObject(i);
                JSONArray cerCellList = cerSenObj.optJSONArray("cerCellList");
                for (int j = 0; j < cerCellList.length(); j++) {
                    JSONObject cerCellObject = cerCellList.getJSONObject(j);
                    String cerCellWordStatus = cerCellObject.optString("cerCellWordStatus");
                    String cerCellResultNum = cerCellObject.optString("cerCellResultNum");
                    String cerCellWord = cerCellObject.optString("cerCellWord");
                    ReportEnVo vo = new ReportEnVo(cerCellWord, cerCellResultNum, cerCellWordStatus);
                    cnDatas.add(vo);
                }
            }

            JSONArray cerSectionList = bean.optJSONArray("cerSectionList");
            for (int i = 0; i < cerSectionList.length(); i++) {
                // A fresh list per section keeps each CnReportBean's rows separate, and
                // createListData must fill it before the cell loop indexes into it.
                vos = new ArrayList<>();
                createListData(i);
                JSONObject jsonObject = cerSectionList.getJSONObject(i);
                JSONArray cerCellList = jsonObject.getJSONArray("cerCellList");
                String cerSectionName = jsonObject.optString("cerSectionName");

                // Cell 0 is skipped, and cell j fills label j-1. A finals section with 9 cells
                // fills labels 0 to 7. A section with more cells than its labels plus one makes
                // vos.get throw, which ends parsing through the catch.
                for (int j = 1; j < cerCellList.length(); j++) {
                    JSONObject jsonObject2 = cerCellList.getJSONObject(j);
                    String cerCellWord = jsonObject2.optString("cerCellWord");
                    // Unlike the optString defaults around it, Float.parseFloat throws on empty or
                    // non-numeric text.
                    float cerCellResultNum = Float.parseFloat(jsonObject2.optString("cerCellResultNum"));

                    CnReportVo vo = vos.get(j - 1);
                    vo.setContent(cerCellWord);
                    vo.setPercent(cerCellResultNum);
                }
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
     * Flattens the sections into one model list, with each section's title model followed by its
     * rows. With sections of 7, 8 and 4 rows, the titles land at indexes 0, 8 and 17, and the last
     * row of each section lands at 7, 16 and 21. The hard-coded indexes below rely on that layout.
     */
    private void showReportView(ArrayList<CnReportBean> reportVos) {
        report_content.removeAllViews();
        ArrayList<CnReportModel> models = new ArrayList<>();
        for (int i = 0; i < reportVos.size(); i++) {
            CnReportBean cnReportBean = reportVos.get(i);
            CnReportModel model = new CnReportModel(cnReportBean.getTitleName(), "", 0, true);
            models.add(model);
            ArrayList<CnReportVo> vos = cnReportBean.getReportVos();
            for (int j = 0; j < vos.size(); j++) {
                CnReportVo cnReportVo = vos.get(j);
                CnReportModel model2 = new CnReportModel(cnReportVo.getSentence(), cnReportVo.getContent(),
                        cnReportVo.getPercent(),false);
                models.add(model2);
                // Section 0 feeds the initials sum, section 1 the finals sum and the last section
                // the tones sum. With only two sections, section 1 counts as finals because that
                // branch is checked first.
                float percent = cnReportVo.getPercent();
                // Percentages above 100 (a sound with no samples) add nothing to a category sum
                // nor to the count it is averaged over.
                if (i==0&& percent<=100) {
                    shPercent+=cnReportVo.getPercent(); shCount++;
                }else if(i==1&& percent<=100){
                    yunPercent+=cnReportVo.getPercent(); yunCount++;
                }else if(i==reportVos.size()-1&& percent<=100){
                    tonePercent+=cnReportVo.getPercent(); toneCount++;
                }
            }
        }

        for (int i = 0; i < models.size(); i++) {
            CnReportModel reportModel = models.get(i);
            // A title view and a content view are inflated for every model, but only the one
            // matching isTitle is added to the container.
            View titleView = LayoutInflater.from(this).inflate(R.layout.adapter_title, null);
            TextView title_name = (TextView) titleView.findViewById(R.id.title_name);
            TextView tv_type_eval = (TextView) titleView.findViewById(R.id.tv_type_eval);
            View contentView = LayoutInflater.from(this).inflate(R.layout.adapter_content, null);
            TextView tv_type = (TextView) contentView.findViewById(R.id.tv_type);
            TextView tv_word = (TextView) contentView.findViewById(R.id.tv_word);
            TextView tv_evaluate = (TextView) contentView.findViewById(R.id.tv_evaluate);
            View view_line = contentView.findViewById(R.id.view_line);
            View view_line2 = contentView.findViewById(R.id.view_line2);
            if (reportModel.isTitle()) {
                title_name.setText(reportModel.getType());
                report_content.addView(titleView);
                // Category captions are chosen by model index, not by section, so indexes 0, 8 and
                // 17 are titles only while the first two sections have 7 and 8 rows.
                if (i == 0) {
                    tv_type_eval.setText("声母类别");
                } else if (i == 8) {
                    tv_type_eval.setText("韵母类别");
                } else if (i == 17) {
                    tv_type_eval.setText("声调类别");
                }
            } else {
                tv_type.setText(reportModel.getType());
                // An empty word means no cell filled that label, or the cell's word was empty.
                // Both columns then show "/", and the row's percent is ignored for the rating.
                if (reportModel.getWords().equals("")) {
                    tv_word.setText("/");
                } else {
                    tv_word.setText(reportModel.getWords());
                }
                if (reportModel.getWords().equals("")) {
                    tv_evaluate.setText("/");
                } else {
                    // The bands use strict comparisons: 96 gives 优, 90 gives 良, 85 gives 中 (it is
                    // not above 85), and 70 gives 差. A percent above 100 still rates 优 here even
                    // though the averages skip it.
                    if (reportModel.getPercent() > 95) {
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
                }

                // Indexes 7, 16 and the last model are the last rows of the three sections, so
                // they swap the regular divider for view_line2.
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
        // The average of the rows summed. Example: seven rows of 90 give 630 / 7 = 90, which falls
        // in the ">85" band.
        float percentSh = shCount == 0 ? 100 : shPercent / shCount;
        // The same four bands as the table rows choose the text and colour. When no row was
        // counted, the average defaults to 100 and the best message shows.
        if (percentSh>95) {
            mTv_sheng.setText("1)声母问题:无明显发音问题");
            mTv_sheng.setTextColor(Color.parseColor("#33c586"));
        }else if(percentSh>85){
            mTv_sheng.setText("1)声母问题:尚遗留语音问题");
            mTv_sheng.setTextColor(Color.parseColor("#297fdf"));
        }else if (percentSh>70){
            mTv_sheng.setText("1)声母问题:存在系统性发音问题，值得改进");
            mTv_sheng.setTextColor(Color.parseColor("#ffb84a"));
        }else {
            mTv_sheng.setText("1)声母问题:问题较严重，注意纠正");
            mTv_sheng.setTextColor(Color.parseColor("#ef4349"));
        }

        // The average of the final rows summed.
        float percentYun = yunCount == 0 ? 100 : yunPercent / yunCount;
        if (percentYun>95) {
            mTv_yun.setText("2)韵母问题:无明显发音问题");
            mTv_yun.setTextColor(Color.parseColor("#33c586"));
        }else if(percentYun>85){
            mTv_yun.setText("2)韵母问题:尚遗留语音问题");
            mTv_yun.setTextColor(Color.parseColor("#297fdf"));
        }else if (percentYun>70){
            mTv_yun.setText("2)韵母问题:存在系统性发音问题，值得改进");
            mTv_yun.setTextColor(Color.parseColor("#ffb84a"));
        }else {
            mTv_yun.setText("2)韵母问题:问题较严重，注意纠正");
            mTv_yun.setTextColor(Color.parseColor("#ef4349"));
        }

        // The average of the tone rows summed.
        float percentYang = toneCount == 0 ? 100 : tonePercent / toneCount;
        if (percentYang>95) {
            mTv_speak.setText("3)音调问题:无明显发音问题");
            mTv_speak.setTextColor(Color.parseColor("#33c586"));
        }else if(percentYang>85){
            mTv_speak.setText("3)音调问题:尚遗留语音问题");
            mTv_speak.setTextColor(Color.parseColor("#297fdf"));
        }else if (percentYang>70){
            mTv_speak.setText("3)音调问题:存在系统性发音问题，值得改进");
            mTv_speak.setTextColor(Color.parseColor("#ffb84a"));
        }else {
            mTv_speak.setText("3)音调问题:问题较严重，注意纠正");
            mTv_speak.setTextColor(Color.parseColor("#ef4349"));
        }
    }

    private void setSenAdapter(ArrayList<ReportEnVo> cnDatas) {
        content_lly.removeAllViews();
        // One item is inflated per word row, and the divider under it is hidden only on the last
        // item.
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

            String sentence = cnDatas.get(i).getSentence().trim();
            // Both ASCII and full-width punctuation are stripped, only to test whether any other
            // character remains; the highlighting below still walks the original trimmed sentence.
            String newSentence = sentence.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）—" +
                    "—+|{}【】‘；：”“’。，、？|-]", "");
            // A row made only of punctuation is shown as it is, with no highlighting.
            if (StringUtils.isEmpty(newSentence)) {
                textview.setText(sentence);
            } else {
                // The error string is matched one character at a time against the trimmed
                // sentence; an empty one leaves the sentence plain.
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
                    // 去除数组里面的空字符串
                    for (int k = 0; k < sentenceArray.length; k++) {
                        if (!sentenceArray[k].equals("")) {
                            arrs.add(sentenceArray[k]);
                        }
                    }
                    for (String org : orgSentenceArray) {
                        orgArrs.add(org);
                    }

                    if (arrs.size() == 0) {
                        textview.setText(sentence);
                    } else {
                        // j walks the original characters, punctuation included, in step with the
                        // error string. A '1' wraps that character in a red font tag, while any
                        // other character, or a position past the string's end, leaves it plain.
                        // For example, "你好。" with "010" turns only 好 red.
                        int j = 0;
                        StringBuilder finalStrBuilder = new StringBuilder();
                        for (String org : orgArrs) {
                            if (j < errorWordsChars.length) {
                                if (errorWordsChars[j] == '1') {
                                    finalStrBuilder.append("<font color=\"#ff0000\">").append(org).append("</font>");
                                } else {
                                    finalStrBuilder.append(org).append("");
                                }
                            } else {
                                finalStrBuilder.append(org).append("");
                            }
                            j++;
                        }
                        // Html.fromHtml turns the font tags into coloured spans for display.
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
     * Maps the four sub-scores parsed by parseJosn onto labels: integrity to mTv_intege,
     * phone_score to mTv_standard, tone_score to mTv_accurate and fluency to mTv_flu, each with 分
     * appended.
     */
    private void setDimension() {
        mTv_intege.setText(integrity_score + "分");
        mTv_standard.setText(phone_score + "分");
        mTv_accurate.setText(tone_score + "分");
        mTv_flu.setText(fluency_score + "分");
    }

    private void setData() {
        // The duration extra is multiplied by 1000 before it goes to the player, so 12 becomes
        // 12000; a missing extra gives 0.
        audioplayview_image_play.initData(mDurationLen * 1000, "", mAudioPath, true, true);
    }

    /**
     * The score text is truncated to an int, so "86.7" shows 86. Stars go up in half steps every
     * 10 points from 40: 85 gives 2.5, 40 gives 0.5 and 39 gives 0.
     */
    private void showScoreView() {
        if (!StringUtils.isEmpty(mAllScore)) {
            float score = Float.parseFloat(mAllScore);
            mTv_score.setText("" + (int) score);
            mTv_score.setTextColor(Color.parseColor("#ffffff"));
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
     * Picks the encouragement text by the same 10-point bands, starting at 60, and keeps every
     * variant in white.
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
     * All three stars are reset to all_star first, so a count of 0 leaves them that way. After
     * that, at most one of the exact comparisons below matches. The halves passed by showScoreView
     * are exact in binary floating point, so those comparisons hold; any other value leaves the
     * reset state.
     */
    private void showStar(float count) {
        if (count < 0) {
            return;
        } else {
            mIv_star1.setFocusable(true);
            mIv_star1.setFocusableInTouchMode(true);
            mIv_star1.requestFocus();
            mIv_star1.setBackgroundResource(R.drawable.all_star);
            mIv_star2.setBackgroundResource(R.drawable.all_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
        }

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

    /**
     * Appends the fixed labels for one section to vos: 7 initials for position 0, 8 finals for
     * position 1, and 4 tones for any other position, including a fourth or later section. These
     * counts fix the model indexes that showReportView hard-codes.
     */
    private void createListData(int listPosition) {
        if (listPosition == 0) {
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
        } else if (listPosition == 1) {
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
                // Redo clears the stored evaluation for this position, work and shw, and posts a
                // reset for this card before reading starts again.
                SharePreferenceUtils.getInstance(this).cleartEvaluateData(mRead_pos, workId, shwID);
                EventBus.getDefault().post(new ResetCardStatus(mRead_pos, true));
                // Opened from elsewhere, redo opens a new ChineseSpeechShell with the same
                // position and counts. Opened from the reading screen, it instead posts the
                // isReBack-tagged event for that screen to act on.
                if (!mIsFromCNSpeechShell) {
                    ChineseSpeechShell.startActivity(CnReportShell.this, mRead_Title, mContent, mRead_pos,
                            mText_readedCount, mText_count, mReadCount, mIsDirectToReport, workId, shwID);
                } else {
                    FirstEvent firstEvent = new FirstEvent("isReBack");
                    EventBus.getDefault().post(firstEvent, "isReBack");
                }
                // Each of the three button paths clears the "count" entry before this screen
                // closes.
                IniUtils.clear("count");
                finish();
                break;
            case R.id.ll_next:
                // Next posts the isDirectToReport-tagged event only when opened from the reading
                // screen, then always posts MoveToNextCard before finishing.
                if (mIsFromCNSpeechShell) {
                    FirstEvent firstEvent = new FirstEvent("isDirectToReport");
                    EventBus.getDefault().post(firstEvent, "isDirectToReport");
                }
                MoveToNextCard moveToNextCard = new MoveToNextCard();
                EventBus.getDefault().post(moveToNextCard);
                IniUtils.clear("count");
                finish();
                break;
            case R.id.leftText:
                IniUtils.clear("count");
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The player view is released before super.onDestroy, and the null check skips the release
        // if the view was never bound.
        if (audioplayview_image_play != null)
            audioplayview_image_play.release();
        super.onDestroy();
    }
}
