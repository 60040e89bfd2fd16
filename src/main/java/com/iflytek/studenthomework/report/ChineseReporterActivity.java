/*
 * Shows a Chinese read-aloud evaluation report and returns it as JSON when the user submits. The
 * opening intent supplies the overall score, four sub-scores in a ReportBean, the per-item
 * ChineseDataVo list with right and total counts, rows for a list adapter and an audio path.
 * onCreate runs initView, which reads these extras and fills the score labels, then calls setData,
 * initListener, showScoreView and showPuTongHuaLevel in that order. setData grades every item,
 * averages three sections and caches the item ratios in percents, which compineJSON later reads
 * together with s1, s2, s3 and flu. The left title button closes the screen, the right one returns
 * the JSON to the caller with result code 2, and tapping the duration label plays the recording.
 */
package com.iflytek.studenthomework.report;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.bean.ChineseDataVo;
import com.iflytek.studenthomework.dohomework.speech.ChineseEvaluatorWithActivity;
import com.iflytek.studenthomework.model.DoHomeWorkInfo;
import com.iflytek.studenthomework.report.ReportVo.ReportBean;
import com.iflytek.studenthomework.report.ReportVo.ReportEnVo;
import com.iflytek.studenthomework.report.adapter.ReportEnAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：朗读权威报告分析
 */
public class ChineseReporterActivity extends BaseShellEx implements View.OnClickListener {

    /**
     * Time in milliseconds of the last audio tap that started playback. It starts at 0, so the
     * first tap always passes the one-second check in onClick.
     */
    private long mLastTime;

    /**
     * Binder of the upload service, set when the connection in conn reports it is connected; it
     * stays null until then.
     */
    private BaseBinder mBaseBinder;

    /**
     * Integer parts of the integrity, initial-and-final and tone scores as strings. They default
     * to "0" so that the fluency sum can parse them even when a score is empty or reportBean is
     * null.
     */
    private String s1 = "0";
    private String s2 = "0";
    private String s3 = "0";
    /**
     * Integer part of the fluency score from reportBean. The label and the JSON use flu instead.
     */
    private String s4 = "0";

    /**
     * Fluency value shown on screen and sent as fluency_score. It is derived from the overall
     * score and s1 to s3, and stays 0 when reportBean is null or its fluency score is empty.
     */
    private int flu;

    /**
     * Overall score string from the "mEvalScore" extra. It drives the score text, the stars, the
     * level message and the fluency derivation, and is sent as cerScore.
     */
    private String mAllScore;

    /**
     * Audio source handed to MusicPlayDialog when the duration label is tapped; an empty value
     * disables playback.
     */
    private String path;

    /**
     * Recording length shown in the duration label with an "s" suffix.
     */
    private String duration;

    private String mShwid;

    private TextView tv_intege;
    private TextView tv_qingxi;
    private TextView tv_tone;
    private TextView tv_flu;

    private ScrollView myScrollView;

    private TextView mTv_score;

    private TextView mTv_level;

    private AllSizeListView list_content;

    private TextView mLeftText;
    private TextView mRightText;
    private TextView mTitle;
    private ImageView mIv_star1;
    private ImageView mIv_star2;
    private ImageView mIv_star3;

    /**
     * Per-item results from the "data" extra. Indices 0 to 6 are initials, 7 to 14 finals and 15
     * to 18 tones; setData reads exactly these nineteen entries.
     */
    private List<ChineseDataVo> vos = null;
    /**
     * Rows for the report list, passed unchanged to ReportEnAdapter.
     */
    private ArrayList<ReportEnVo> cnDatas;

    private DoHomeWorkInfo mDoHomeWorkInfo;
    private ReportBean reportBean;

    private TextView tv_sheng;
    private TextView tv_yun;
    private TextView tv_speak;

    /**
     * Each group of three views is one report row: the item's sign, its content (or "/") and its
     * grade. The groups map in order to vos entries 0 to 18; the numbering in the names skips 8
     * and 17.
     */
    private TextView tv1;
    private TextView tv01;
    private TextView tv02; // 优良中差

    private TextView tv2;
    private TextView tv221;
    private TextView tv222; // 优良中差

    private TextView tv3;
    private TextView tv31;
    private TextView tv32; // 优良中差

    private TextView tv4;
    private TextView tv41;
    private TextView tv42; // 优良中差

    private TextView tv5;
    private TextView tv51;
    private TextView tv52; //优良中差

    private TextView tv6;
    private TextView tv61;
    private TextView tv62; //优良中差

    private TextView tv7;
    private TextView tv71;
    private TextView tv72; //优良中差

    private TextView tv9;
    private TextView tv91;
    private TextView tv92; // 优良中差

    private TextView tv10;
    private TextView tv101;
    private TextView tv102; // 优良中差

    private TextView tv11;
    private TextView tv111;
    private TextView tv112; // 优良中差

    private TextView tv12;
    private TextView tv121;
    private TextView tv122; // 优良中差

    private TextView tv13;
    private TextView tv131;
    private TextView tv132; // 优良中差

    private TextView tv14;
    private TextView tv141;
    private TextView tv142; // 优良中差

    private TextView tv15;
    private TextView tv151;
    private TextView tv152; // 优良中差

    private TextView tv16;
    private TextView tv161;
    private TextView tv162; // 优良中差

    private TextView tv18;
    private TextView tv181;
    private TextView tv182; // 优良中差

    private TextView tv19;
    private TextView tv191;
    private TextView tv192; // 优良中差

    private TextView tv20;
    private TextView tv201;
    private TextView tv202; // 优良中差

    private TextView tv21;
    private TextView tv211;
    private TextView tv212; // 优良中差

    private TextView mAudiotime;

    /**
     * Created on the first setData call and reused afterwards, so a later call only refreshes the
     * list.
     */
    private ReportEnAdapter adapter;

    /**
     * Ratio of right to count for each of the nineteen items, in vos order. It is refilled by
     * setData and read by index in compineJSON.
     */
    private List<Float> percents = new ArrayList<Float>();

    /**
     * Sets the layout and fills every view before binding the upload service. BIND_AUTO_CREATE
     * starts the service if it is not running, and the binder arrives later through conn.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_ch);
        initView();

        // An explicit component plus setPackage limits the bind to this app's own service class.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iflytek.studenthomework",
                "com.iflytek.studenthomework.service.StuCheckHwUploadService"));
        intent.setPackage(getPackageName());
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Reads all intent extras, looks up the views, writes the four sub-score labels, then runs the
     * rest of the setup. The view lookups must come before setData, initListener and the show
     * methods, because those methods use the fields set here.
     */
    private void initView() {
        Intent intent = getIntent();
        mAllScore = intent.getStringExtra("mEvalScore");
        mShwid = intent.getStringExtra("mShwid");
        path = intent.getStringExtra("path");
        duration = intent.getStringExtra("duration");
        // Unchecked casts: the extras must hold a List of ChineseDataVo and an ArrayList of
        // ReportEnVo, or a ClassCastException is thrown here.
        vos = (List<ChineseDataVo>) intent.getSerializableExtra("data");
        cnDatas = (ArrayList<ReportEnVo>) intent.getSerializableExtra("cnDatas");
        mDoHomeWorkInfo = (DoHomeWorkInfo) intent.getSerializableExtra("test");
        reportBean = (ReportBean) intent.getSerializableExtra("reportBean");

        myScrollView = (ScrollView) findViewById(R.id.myScrollView);
        mLeftText = (TextView) findViewById(R.id.leftText);
        mRightText = (TextView) findViewById(R.id.rightText);
        mTitle = (TextView) findViewById(R.id.title);
        // The left button is labelled retry and the right one submit; onClick maps them to finish
        // and to returning the JSON result.
        mLeftText.setVisibility(View.VISIBLE);
        mLeftText.setText("重试");
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setText("提交");
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("朗读权威报告分析");

        mIv_star1 = (ImageView) findViewById(R.id.iv_star1);
        mIv_star2 = (ImageView) findViewById(R.id.iv_star2);
        mIv_star3 = (ImageView) findViewById(R.id.iv_star3);
        mTv_score = (TextView) findViewById(R.id.tv_score);
        mTv_level = (TextView) findViewById(R.id.tv_level);

        tv_sheng = (TextView) findViewById(R.id.tv_sheng);
        tv_yun = (TextView) findViewById(R.id.tv_yun);
        tv_speak = (TextView) findViewById(R.id.tv_speak);

        list_content = (AllSizeListView) findViewById(R.id.list_content);


        tv_intege = (TextView) findViewById(R.id.tv_intege);
        tv_flu = (TextView) findViewById(R.id.tv_flu);
        tv_qingxi = (TextView) findViewById(R.id.tv_qingxi);
        tv_tone = (TextView) findViewById(R.id.tv_tone);


        // With no reportBean the four labels keep their layout text, s1 to s4 stay "0" and flu
        // stays 0, so the submitted JSON carries zeros.
        if (reportBean != null) {
            // An empty score shows 0 and leaves the matching sN at "0". The score strings must not
            // be null, since isEmpty is called on them directly.
            if (reportBean.integrity_score.isEmpty()) {

                tv_intege.setText("完整度" + "(" + String.valueOf(0) + "" + "分)");
            } else {
                // Keeps the first four characters, parses them and drops the fraction. For example
                // "87.65" becomes "87.6", then 87.6, then "87"; "100.0" becomes "100." and then
                // "100". A string shorter than four characters throws
                // StringIndexOutOfBoundsException.
                s1 = String.valueOf((int) Float.parseFloat(reportBean.integrity_score.substring(0, 4)));
                tv_intege.setText("完整度" + "(" + s1 + "" + "分)");
            }
            if (reportBean.phone_score.isEmpty()) {
                tv_qingxi.setText("声韵分" + "(" + String.valueOf(0) + "" + "分)");
            } else {
                s2 = String.valueOf((int) Float.parseFloat(reportBean.phone_score.substring(0, 4)));
                tv_qingxi.setText("声韵分" + "(" + s2 + "" + "分)");
            }
            if (reportBean.tone_score.isEmpty()) {
                tv_tone.setText("声调分" + "(" + String.valueOf(0) + "" + "分)");
            } else {
                s3 = String.valueOf((int) Float.parseFloat(reportBean.tone_score.substring(0, 4)));
                tv_tone.setText("声调分" + "(" + s3 + "" + "分)");
            }
            if (reportBean.fluency_score.isEmpty()) {
                tv_flu.setText("流畅度" + "(" + String.valueOf(0) + "" + "分)");
            } else {
                s4 = String.valueOf((int) Float.parseFloat(reportBean.fluency_score.substring(0, 4)));
                // Fluency is whatever remains when the other three truncated scores are taken from
                // four times the overall score. Example: overall "85" with s1 90, s2 80 and s3 85
                // gives 340 - 255 = 85. mAllScore must parse as an int, so a value such as "85.5"
                // throws NumberFormatException here.
                flu = Integer.parseInt(mAllScore) * 4 - (Integer.parseInt(s1) + Integer.parseInt(s2) + Integer.parseInt(s3));
                // A negative remainder is clamped to 0. For example, overall 60 with sub-scores
                // 90, 90 and 90 gives 240 - 270 = -30, which becomes 0.
                flu = flu >= 0 ? flu : 0;
                tv_flu.setText("流畅度" + "(" + flu + "" + "分)");
            }
        }

        tv1 = (TextView) findViewById(R.id.tv1);
        tv01 = (TextView) findViewById(R.id.tv01);
        tv02 = (TextView) findViewById(R.id.tv02);

        tv2 = (TextView) findViewById(R.id.tv2);
        tv221 = (TextView) findViewById(R.id.tv221);
        tv222 = (TextView) findViewById(R.id.tv222);

        tv3 = (TextView) findViewById(R.id.tv3);
        tv31 = (TextView) findViewById(R.id.tv31);
        tv32 = (TextView) findViewById(R.id.tv32);

        tv4 = (TextView) findViewById(R.id.tv4);
        tv41 = (TextView) findViewById(R.id.tv41);
        tv42 = (TextView) findViewById(R.id.tv42);

        tv5 = (TextView) findViewById(R.id.tv5);
        tv51 = (TextView) findViewById(R.id.tv51);
        tv52 = (TextView) findViewById(R.id.tv52);

        tv6 = (TextView) findViewById(R.id.tv6);
        tv61 = (TextView) findViewById(R.id.tv61);
        tv62 = (TextView) findViewById(R.id.tv62);

        tv7 = (TextView) findViewById(R.id.tv7);
        tv71 = (TextView) findViewById(R.id.tv71);
        tv72 = (TextView) findViewById(R.id.tv72);

        tv9 = (TextView) findViewById(R.id.tv9);
        tv91 = (TextView) findViewById(R.id.tv91);
        tv92 = (TextView) findViewById(R.id.tv92);

        tv10 = (TextView) findViewById(R.id.tv10);
        tv101 = (TextView) findViewById(R.id.tv101);
        tv102 = (TextView) findViewById(R.id.tv102);

        tv11 = (TextView) findViewById(R.id.tv11);
        tv111 = (TextView) findViewById(R.id.tv111);
        tv112 = (TextView) findViewById(R.id.tv112);

        tv12 = (TextView) findViewById(R.id.tv12);
        tv121 = (TextView) findViewById(R.id.tv121);
        tv122 = (TextView) findViewById(R.id.tv122);

        tv13 = (TextView) findViewById(R.id.tv13);
        tv131 = (TextView) findViewById(R.id.tv131);
        tv132 = (TextView) findViewById(R.id.tv132);

        tv14 = (TextView) findViewById(R.id.tv14);
        tv141 = (TextView) findViewById(R.id.tv141);
        tv142 = (TextView) findViewById(R.id.tv142);

        tv15 = (TextView) findViewById(R.id.tv15);
        tv151 = (TextView) findViewById(R.id.tv151);
        tv152 = (TextView) findViewById(R.id.tv152);

        tv16 = (TextView) findViewById(R.id.tv16);
        tv161 = (TextView) findViewById(R.id.tv161);
        tv162 = (TextView) findViewById(R.id.tv162);

        tv18 = (TextView) findViewById(R.id.tv18);
        tv181 = (TextView) findViewById(R.id.tv181);
        tv182 = (TextView) findViewById(R.id.tv182);

        tv19 = (TextView) findViewById(R.id.tv19);
        tv191 = (TextView) findViewById(R.id.tv191);
        tv192 = (TextView) findViewById(R.id.tv192);

        tv20 = (TextView) findViewById(R.id.tv20);
        tv201 = (TextView) findViewById(R.id.tv201);
        tv202 = (TextView) findViewById(R.id.tv202);

        tv21 = (TextView) findViewById(R.id.tv21);
        tv211 = (TextView) findViewById(R.id.tv211);
        tv212 = (TextView) findViewById(R.id.tv212);

        mAudiotime = (TextView) findViewById(R.id.audiotime);
        // The label shows the raw duration extra followed by "s", for example "12s".
        mAudiotime.setText(duration + "s");
        // Order matters: setData needs the row views and list_content found above, and the show
        // methods need mAllScore already read.
        setData();
        initListener();
        showScoreView();
        showPuTongHuaLevel();
    }

    /**
     * Fills the list, grades each of the nineteen items, writes the three section summaries and
     * stores the item ratios in percents for compineJSON. vos must hold at least nineteen entries,
     * and each entry's content must be non-null because equals is called on it.
     */
    private void setData() {

        // The adapter is built once from cnDatas. A repeat call only notifies it, so any change
        // must be made to the same cnDatas list for it to show.
        if (adapter == null) {

            adapter = new ReportEnAdapter(NetworkUtils.getApplicationContext(), cnDatas);
            list_content.setAdapter(adapter);
            // Scrolls the outer ScrollView to 20 pixels from the top after the list is attached.
            myScrollView.smoothScrollTo(0, 20);
        } else {
            adapter.notifyDataSetChanged();
            myScrollView.smoothScrollTo(0, 20);
        }

        // Indices 0 to 18 are read without a size check; a shorter list throws
        // IndexOutOfBoundsException.
        ChineseDataVo chineseDataVo = vos.get(0);
        ChineseDataVo chineseDataVo1 = vos.get(1);
        ChineseDataVo chineseDataVo2 = vos.get(2);
        ChineseDataVo chineseDataVo3 = vos.get(3);
        ChineseDataVo chineseDataVo4 = vos.get(4);
        ChineseDataVo chineseDataVo5 = vos.get(5);
        ChineseDataVo chineseDataVo6 = vos.get(6);
        ChineseDataVo chineseDataVo7 = vos.get(7);
        ChineseDataVo chineseDataVo8 = vos.get(8);
        ChineseDataVo chineseDataVo9 = vos.get(9);
        ChineseDataVo chineseDataVo10 = vos.get(10);
        ChineseDataVo chineseDataVo11 = vos.get(11);
        ChineseDataVo chineseDataVo12 = vos.get(12);
        ChineseDataVo chineseDataVo13 = vos.get(13);
        ChineseDataVo chineseDataVo14 = vos.get(14);
        ChineseDataVo chineseDataVo15 = vos.get(15);
        ChineseDataVo chineseDataVo16 = vos.get(16);
        ChineseDataVo chineseDataVo17 = vos.get(17);
        ChineseDataVo chineseDataVo18 = vos.get(18);

        // Row 0: the sign always shows, and an empty content is shown as "/".
        tv1.setText(chineseDataVo.sign);
        if (chineseDataVo.content.equals("")) {

            tv01.setText("/");
        } else {

            tv01.setText(chineseDataVo.content);
        }
        // Ratio of correct readings to attempts. It drives the grade label and is later stored in
        // percents.
        float ff;
        if (chineseDataVo.count == 0) {
            // A count of 0 yields the value 1000 rather than a ratio. Such an item shows "/" and is
            // left out of the section averages below. It is stored in percents too, which sends
            // 100000 as cerCellResultNum.
            ff = 1000;
        } else {
            // Example: right 9 and count 10 give 0.9. The 1.0 factor forces floating-point
            // division, so 9/10 is not truncated to 0.
            ff = (float) (1.0 * chineseDataVo.right / chineseDataVo.count);
        }
        // The grade is chosen by content, not by count. An item with content but a count of 0 has
        // a ratio of 1000 and so is graded 优.
        if (chineseDataVo.content.equals("")) {

            tv02.setText("/");
        } else if (ff > 0.95) {
            tv02.setText("优");
            tv02.setTextColor(Color.parseColor("#33c586"));
        } else if (ff > 0.85) {
            tv02.setText("良");
            tv02.setTextColor(Color.parseColor("#297fdf"));
        } else if (ff > 0.7) {
            tv02.setText("中");
            tv02.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv02.setText("差");
            tv02.setTextColor(Color.parseColor("#ef4349"));
        }

        // Rows 1 to 6 repeat the row 0 steps for vos entries 1 to 6 (initials) with their own view
        // triples and ratio variables.
        tv2.setText(chineseDataVo1.sign);
        if (chineseDataVo1.content.equals("")) {

            tv221.setText("/");
        } else {

            tv221.setText(chineseDataVo1.content);

        }
        // Ratio of item 1; the variable names of the ratios do not follow the item numbers, so
        // check the percents order before renaming them.
        float f;
        if (chineseDataVo1.count == 0) {
            f = 1000;
        } else f = (float) (1.0 * chineseDataVo1.right / chineseDataVo1.count);
        if (chineseDataVo1.content.equals("")) {

            tv222.setText("/");
        } else if (f > 0.95) {
            tv222.setText("优");
            tv222.setTextColor(Color.parseColor("#33c586"));
        } else if (f > 0.85) {
            tv222.setText("良");
            tv222.setTextColor(Color.parseColor("#297fdf"));
        } else if (f > 0.7) {
            tv222.setText("中");
            tv222.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv222.setText("差");
            tv222.setTextColor(Color.parseColor("#ef4349"));
        }

        tv3.setText(chineseDataVo2.sign);
        if (chineseDataVo2.content.equals("")) {

            tv31.setText("/");
        } else {

            tv31.setText(chineseDataVo2.content);
        }
        float f2;
        if (chineseDataVo2.count == 0) {
            f2 = 1000;
        } else f2 = (float) (1.0 * chineseDataVo2.right / chineseDataVo2.count);
        if (chineseDataVo2.content.equals("")) {

            tv32.setText("/");
        } else if (f2 > 0.95) {
            tv32.setText("优");
            tv32.setTextColor(Color.parseColor("#33c586"));
        } else if (f2 > 0.85) {
            tv32.setText("良");
            tv32.setTextColor(Color.parseColor("#297fdf"));
        } else if (f2 > 0.7) {
            tv32.setText("中");
            tv32.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv32.setText("差");
            tv32.setTextColor(Color.parseColor("#ef4349"));
        }

        tv4.setText(chineseDataVo3.sign);
        if (chineseDataVo3.content.equals("")) {

            tv41.setText("/");
        } else {

            tv41.setText(chineseDataVo3.content);
        }
        float f3;
        if (chineseDataVo3.count == 0) {
            f3 = 1000;
        } else f3 = (float) (1.0 * chineseDataVo3.right / chineseDataVo3.count);
        if (chineseDataVo3.content.equals("")) {

            tv42.setText("/");
        } else if (f3 > 0.95) {
            tv42.setText("优");
            tv42.setTextColor(Color.parseColor("#33c586"));
        } else if (f3 > 0.85) {
            tv42.setText("良");
            tv42.setTextColor(Color.parseColor("#297fdf"));
        } else if (f3 > 0.7) {
            tv42.setText("中");
            tv42.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv42.setText("差");
            tv42.setTextColor(Color.parseColor("#ef4349"));
        }

        tv5.setText(chineseDataVo4.sign);
        if (chineseDataVo4.content.equals("")) {

            tv51.setText("/");
        } else {

            tv51.setText(chineseDataVo4.content);
        }
        float f4;
        if (chineseDataVo4.count == 0) {
            f4 = 1000;
        } else f4 = (float) (1.0 * chineseDataVo4.right / chineseDataVo4.count);
        if (chineseDataVo4.content.equals("")) {

            tv52.setText("/");
        } else if (f4 > 0.95) {
            tv52.setText("优");
            tv52.setTextColor(Color.parseColor("#33c586"));
        } else if (f4 > 0.85) {
            tv52.setText("良");
            tv52.setTextColor(Color.parseColor("#297fdf"));
        } else if (f4 > 0.7) {
            tv52.setText("中");
            tv52.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv52.setText("差");
            tv52.setTextColor(Color.parseColor("#ef4349"));
        }

        tv6.setText(chineseDataVo5.sign);
        if (chineseDataVo5.content.equals("")) {

            tv61.setText("/");
        } else {
            tv61.setText(chineseDataVo5.content);
        }
        float f31;
        if (chineseDataVo5.count == 0) {
            f31 = 1000;
        } else f31 = (float) (1.0 * chineseDataVo5.right / chineseDataVo5.count);
        if (chineseDataVo5.content.equals("")) {

            tv62.setText("/");
        } else if (f31 > 0.95) {
            tv62.setText("优");
            tv62.setTextColor(Color.parseColor("#33c586"));
        } else if (f31 > 0.85) {
            tv62.setText("良");
            tv62.setTextColor(Color.parseColor("#297fdf"));
        } else if (f31 > 0.7) {
            tv62.setText("中");
            tv62.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv62.setText("差");
            tv62.setTextColor(Color.parseColor("#ef4349"));
        }

        tv7.setText(chineseDataVo6.sign);
        if (chineseDataVo6.content.equals("")) {

            tv71.setText("/");
        } else {
            tv71.setText(chineseDataVo6.content);
        }
        float f82;
        if (chineseDataVo6.count == 0) {
            f82 = 1000;
        } else f82 = (float) (1.0 * chineseDataVo6.right / chineseDataVo6.count);
        if (chineseDataVo6.content.equals("")) {

            tv72.setText("/");
        } else if (f82 > 0.95) {
            tv72.setText("优");
            tv72.setTextColor(Color.parseColor("#33c586"));
        } else if (f82 > 0.85) {
            tv72.setText("良");
            tv72.setTextColor(Color.parseColor("#297fdf"));
        } else if (f82 > 0.7) {
            tv72.setText("中");
            tv72.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv72.setText("差");
            tv72.setTextColor(Color.parseColor("#ef4349"));
        }

        // Section average of items 0 to 6. It uses the same cut-offs as each item. Items shown as
        // "/" are left out.
        float shengmu = groupAverage(0, 6);
        // Same bands as the item grades. For example, two occurring items at 1.0 and 0.8 with the
        // rest at count 0 average 0.9, which gives the 尚遗留语音问题 message in blue.
        if (shengmu > 0.95) {
            tv_sheng.setText("1)声母问题:" + "无明显发音问题");
            tv_sheng.setTextColor(Color.parseColor("#33c586"));
        } else if (shengmu > 0.85) {
            tv_sheng.setText("1)声母问题:" + "尚遗留语音问题");
            tv_sheng.setTextColor(Color.parseColor("#297fdf"));
        } else if (shengmu > 0.7) {
            tv_sheng.setText("1)声母问题:" + "存在系统性发音问题，值得改进");
            tv_sheng.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv_sheng.setText("1)声母问题:" + "问题较严重，注意纠正");
            tv_sheng.setTextColor(Color.parseColor("#ef4349"));
        }

        // Rows 7 to 14 cover the finals and use vos entries 7 to 14 with the same per-row steps.
        tv9.setText(chineseDataVo7.sign);
        if (chineseDataVo7.content.equals("")) {

            tv91.setText("/");
        } else {
            tv91.setText(chineseDataVo7.content);
        }
        // Ratio of item 7; it is the eighth value added to percents.
        float f9;
        if (chineseDataVo7.count == 0) {
            f9 = 1000;
        } else f9 = (float) (1.0 * chineseDataVo7.right / chineseDataVo7.count);
        if (chineseDataVo7.content.equals("")) {

            tv92.setText("/");
        } else if (f9 > 0.95) {
            tv92.setText("优");
            tv92.setTextColor(Color.parseColor("#33c586"));
        } else if (f9 > 0.85) {
            tv92.setText("良");
            tv92.setTextColor(Color.parseColor("#297fdf"));
        } else if (f9 > 0.7) {
            tv92.setText("中");
            tv92.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv92.setText("差");
            tv92.setTextColor(Color.parseColor("#ef4349"));
        }

        tv10.setText(chineseDataVo8.sign);
        if (chineseDataVo8.content.equals("")) {

            tv101.setText("/");
        } else {
            tv101.setText(chineseDataVo8.content);
        }
        float f10;
        if (chineseDataVo8.count == 0) {
            f10 = 1000;
        } else f10 = (float) (1.0 * chineseDataVo8.right / chineseDataVo8.count);
        if (chineseDataVo8.content.equals("")) {

            tv102.setText("/");
        } else if (f10 > 0.95) {
            tv102.setText("优");
            tv102.setTextColor(Color.parseColor("#33c586"));
        } else if (f10 > 0.85) {
            tv102.setText("良");
            tv102.setTextColor(Color.parseColor("#297fdf"));
        } else if (f10 > 0.7) {
            tv102.setText("中");
            tv102.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv102.setText("差");
            tv102.setTextColor(Color.parseColor("#ef4349"));
        }

        tv11.setText(chineseDataVo9.sign);
        if (chineseDataVo9.content.equals("")) {

            tv111.setText("/");
        } else {
            tv111.setText(chineseDataVo9.content);
        }
        float f13;
        if (chineseDataVo9.count == 0) {
            f13 = 1000;
        } else f13 = (float) (1.0 * chineseDataVo9.right / chineseDataVo9.count);
        if (chineseDataVo9.content.equals("")) {

            tv112.setText("/");
        } else if (f13 > 0.95) {
            tv112.setText("优");
            tv112.setTextColor(Color.parseColor("#33c586"));
        } else if (f13 > 0.85) {
            tv112.setText("良");
            tv112.setTextColor(Color.parseColor("#297fdf"));
        } else if (f13 > 0.7) {
            tv112.setText("中");
            tv112.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv112.setText("差");
            tv112.setTextColor(Color.parseColor("#ef4349"));
        }

        tv12.setText(chineseDataVo10.sign);
        if (chineseDataVo10.content.equals("")) {

            tv121.setText("/");
        } else {
            tv121.setText(chineseDataVo10.content);
        }
        float f14;
        if (chineseDataVo10.count == 0) {
            f14 = 1000;
        } else f14 = (float) (1.0 * chineseDataVo10.right / chineseDataVo10.count);
        if (chineseDataVo10.content.equals("")) {

            tv122.setText("/");
        } else if (f14 > 0.95) {
            tv122.setText("优");
            tv122.setTextColor(Color.parseColor("#33c586"));
        } else if (f14 > 0.85) {
            tv122.setText("良");
            tv122.setTextColor(Color.parseColor("#297fdf"));
        } else if (f14 > 0.7) {
            tv122.setText("中");
            tv122.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv122.setText("差");
            tv122.setTextColor(Color.parseColor("#ef4349"));
        }

        tv13.setText(chineseDataVo11.sign);
        if (chineseDataVo11.content.equals("")) {

            tv131.setText("/");
        } else {
            tv131.setText(chineseDataVo11.content);
        }
        float f15;
        if (chineseDataVo11.count == 0) {
            f15 = 1000;
        } else f15 = (float) (1.0 * chineseDataVo11.right / chineseDataVo11.count);
        if (chineseDataVo11.content.equals("")) {

            tv132.setText("/");
        } else if (f15 > 0.95) {
            tv132.setText("优");
            tv132.setTextColor(Color.parseColor("#33c586"));
        } else if (f15 > 0.85) {
            tv132.setText("良");
            tv132.setTextColor(Color.parseColor("#297fdf"));
        } else if (f15 > 0.7) {
            tv132.setText("中");
            tv132.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv132.setText("差");
            tv132.setTextColor(Color.parseColor("#ef4349"));
        }

        tv14.setText(chineseDataVo12.sign);
        if (chineseDataVo12.content.equals("")) {

            tv141.setText("/");
        } else {
            tv141.setText(chineseDataVo12.content);
        }
        float f16;
        if (chineseDataVo12.count == 0) {
            f16 = 1000;
        } else f16 = (float) (1.0 * chineseDataVo12.right / chineseDataVo12.count);
        if (chineseDataVo12.content.equals("")) {

            tv142.setText("/");
        } else if (f16 > 0.95) {
            tv142.setText("优");
            tv142.setTextColor(Color.parseColor("#33c586"));
        } else if (f16 > 0.85) {
            tv142.setText("良");
            tv142.setTextColor(Color.parseColor("#297fdf"));
        } else if (f16 > 0.7) {
            tv142.setText("中");
            tv142.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv142.setText("差");
            tv142.setTextColor(Color.parseColor("#ef4349"));
        }

        tv15.setText(chineseDataVo13.sign);
        if (chineseDataVo13.content.equals("")) {

            tv151.setText("/");
        } else {
            tv151.setText(chineseDataVo13.content);
        }
        float f17;
        if (chineseDataVo13.count == 0) {
            f17 = 1000;
        } else f17 = (float) (1.0 * chineseDataVo13.right / chineseDataVo13.count);
        if (chineseDataVo13.content.equals("")) {

            tv152.setText("/");
        } else if (f17 > 0.95) {
            tv152.setText("优");
            tv152.setTextColor(Color.parseColor("#33c586"));
        } else if (f17 > 0.85) {
            tv152.setText("良");
            tv152.setTextColor(Color.parseColor("#297fdf"));
        } else if (f17 > 0.7) {
            tv152.setText("中");
            tv152.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv152.setText("差");
            tv152.setTextColor(Color.parseColor("#ef4349"));
        }

        tv16.setText(chineseDataVo14.sign);
        if (chineseDataVo14.content.equals("")) {

            tv161.setText("/");
        } else {
            tv161.setText(chineseDataVo14.content);
        }
        float f18;
        if (chineseDataVo14.count == 0) {
            f18 = 1000;
        } else f18 = (float) (1.0 * chineseDataVo14.right / chineseDataVo14.count);
        if (chineseDataVo14.content.equals("")) {

            tv162.setText("/");
        } else if (f18 > 0.95) {
            tv162.setText("优");
            tv162.setTextColor(Color.parseColor("#33c586"));
        } else if (f18 > 0.85) {
            tv162.setText("良");
            tv162.setTextColor(Color.parseColor("#297fdf"));
        } else if (f18 > 0.7) {
            tv162.setText("中");
            tv162.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv162.setText("差");
            tv162.setTextColor(Color.parseColor("#ef4349"));
        }

        // Average of items 7 to 14, with the same cut-offs as the per-item grades.
        float yunmu = groupAverage(7, 14);
        // The finals summary uses the same four bands and colours as the initials summary.
        if (yunmu > 0.95) {
            tv_yun.setText("2)韵母问题:" + "无明显发音问题");
            tv_yun.setTextColor(Color.parseColor("#33c586"));
        } else if (yunmu > 0.85) {
            tv_yun.setText("2)韵母问题:" + "尚遗留语音问题");
            tv_yun.setTextColor(Color.parseColor("#297fdf"));
        } else if (yunmu > 0.7) {
            tv_yun.setText("2)韵母问题:" + "存在系统性发音问题，值得改进");
            tv_yun.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv_yun.setText("2)韵母问题:" + "问题较严重，注意纠正");
            tv_yun.setTextColor(Color.parseColor("#ef4349"));
        }

        // Rows 15 to 18 cover the tones and use vos entries 15 to 18.
        tv18.setText(chineseDataVo15.sign);
        if (chineseDataVo15.content.equals("")) {

            tv181.setText("/");
        } else {
            tv181.setText(chineseDataVo15.content);
        }
        float f20;
        if (chineseDataVo15.count == 0) {
            f20 = 1000;
        } else f20 = (float) (1.0 * chineseDataVo15.right / chineseDataVo15.count);
        if (chineseDataVo15.content.equals("")) {

            tv182.setText("/");
        } else if (f20 > 0.95) {
            tv182.setText("优");
            tv182.setTextColor(Color.parseColor("#33c586"));
        } else if (f20 > 0.85) {
            tv182.setText("良");
            tv182.setTextColor(Color.parseColor("#297fdf"));
        } else if (f20 > 0.7) {
            tv182.setText("中");
            tv182.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv182.setText("差");
            tv182.setTextColor(Color.parseColor("#ef4349"));
        }

        tv19.setText(chineseDataVo16.sign);
        if (chineseDataVo16.content.equals("")) {

            tv191.setText("/");
        } else {
            tv191.setText(chineseDataVo16.content);
        }
        // Ratio of item 16, stored as the seventeenth value in percents.
        float f201;
        if (chineseDataVo16.count == 0) {
            f201 = 1000;
        } else f201 = (float) (1.0 * chineseDataVo16.right / chineseDataVo16.count);
        if (chineseDataVo16.content.equals("")) {

            tv192.setText("/");
        } else if (f201 > 0.95) {
            tv192.setText("优");
            tv192.setTextColor(Color.parseColor("#33c586"));
        } else if (f201 > 0.85) {
            tv192.setText("良");
            tv192.setTextColor(Color.parseColor("#297fdf"));
        } else if (f201 > 0.7) {
            tv192.setText("中");
            tv192.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv192.setText("差");
            tv192.setTextColor(Color.parseColor("#ef4349"));
        }

        tv20.setText(chineseDataVo17.sign);
        if (chineseDataVo17.content.equals("")) {

            tv201.setText("/");
        } else {
            tv201.setText(chineseDataVo17.content);
        }
        float f211;
        if (chineseDataVo17.count == 0) {
            f211 = 1000;
        } else f211 = (float) (1.0 * chineseDataVo17.right / chineseDataVo17.count);
        if (chineseDataVo17.content.equals("")) {

            tv202.setText("/");
        } else if (f211 > 0.95) {
            tv202.setText("优");
            tv202.setTextColor(Color.parseColor("#33c586"));
        } else if (f211 > 0.85) {
            tv202.setText("良");
            tv202.setTextColor(Color.parseColor("#297fdf"));
        } else if (f211 > 0.7) {
            tv202.setText("中");
            tv202.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv202.setText("差");
            tv202.setTextColor(Color.parseColor("#ef4349"));
        }

        tv21.setText(chineseDataVo18.sign);
        if (chineseDataVo18.content.equals("")) {

            tv211.setText("/");
        } else {
            tv211.setText(chineseDataVo18.content);
        }
        // Ratio of item 18, the last value stored in percents.
        float f220;
        if (chineseDataVo18.count == 0) {
            f220 = 1000;
        } else f220 = (float) (1.0 * chineseDataVo18.right / chineseDataVo18.count);
        if (chineseDataVo18.content.equals("")) {

            tv212.setText("/");
        } else if (f220 > 0.95) {
            tv212.setText("优");
            tv212.setTextColor(Color.parseColor("#33c586"));
        } else if (f220 > 0.85) {
            tv212.setText("良");
            tv212.setTextColor(Color.parseColor("#297fdf"));
        } else if (f220 > 0.7) {
            tv212.setText("中");
            tv212.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv212.setText("差");
            tv212.setTextColor(Color.parseColor("#ef4349"));
        }

        // Average of items 15 to 18.
        float yangdiao = groupAverage(15, 18);
        // The tone summary goes to tv_speak, using the same bands as the other two sections.
        if (yangdiao > 0.95) {
            tv_speak.setText("3)音调问题:" + "无明显发音问题");
            tv_speak.setTextColor(Color.parseColor("#33c586"));
        } else if (yangdiao > 0.85) {
            tv_speak.setText("3)音调问题:" + "尚遗留语音问题");
            tv_speak.setTextColor(Color.parseColor("#297fdf"));
        } else if (yangdiao > 0.7) {
            tv_speak.setText("3)音调问题:" + "存在系统性发音问题，值得改进");
            tv_speak.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv_speak.setText("3)音调问题:" + "问题较严重，注意纠正");
            tv_speak.setTextColor(Color.parseColor("#ef4349"));
        }


        // Clearing before refilling keeps index i equal to vos entry i. Without it a second call
        // would append after the old values, and compineJSON, which reads by index, would pick up
        // the stale ratios.
        percents.clear();
        // The add order must match the vos index order exactly, because compineJSON pairs
        // percents.get(i) with vos.get(i).
        percents.add(ff);
        percents.add(f);
        percents.add(f2);
        percents.add(f3);
        percents.add(f4);
        percents.add(f31);

        percents.add(f82);
        percents.add(f9);
        percents.add(f10);
        percents.add(f13);
        percents.add(f14);
        percents.add(f15);
        percents.add(f16);
        percents.add(f17);
        percents.add(f18);

        percents.add(f20);
        percents.add(f201);
        percents.add(f211);
        percents.add(f220);

    }

    /** The average ratio of the items from..to that occurred (count above 0); with none, 1. */
    private float groupAverage(int from, int to) {
        // Items with a count of 0 are skipped before dividing, so neither a division by zero nor
        // the 1000 placeholder used in setData can enter the sum.
        float sum = 0;
        int count = 0;
        for (int i = from; i <= to; i++) {
            ChineseDataVo vo = vos.get(i);
            if (vo.count != 0) {
                sum += (float) (1.0 * vo.right / vo.count);
                count++;
            }
        }
        // When no item occurred the result is 1, which falls in the top band, so that section
        // shows its no-problem message.
        return count == 0 ? 1 : sum / count;
    }

    /**
     * Wires the retry, submit and audio views to onClick, which tells them apart by view id.
     */
    private void initListener() {
        mLeftText.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mAudiotime.setOnClickListener(this);
    }

    /**
     * Picks an encouragement message from the overall score, with bands at 90, 80, 70 and 60, all
     * shown in the same colour. An empty score leaves the level text unchanged. mAllScore must
     * parse as a float.
     */
    private void showPuTongHuaLevel() {
        if (!StringUtils.isEmpty(mAllScore)) {
            float score = Float.parseFloat(mAllScore);
            if (score >= 90) {
                mTv_level.setText("你的声音让我陶醉");
                mTv_level.setTextColor(Color.parseColor("#ef4349"));
            } else if (score >= 80) {
                mTv_level.setText("非常棒的朗读");
                mTv_level.setTextColor(Color.parseColor("#ef4349"));
            } else if (score >= 70) {
                mTv_level.setText("还不错嘛，加油");
                mTv_level.setTextColor(Color.parseColor("#ef4349"));
            } else if (score >= 60) {
                mTv_level.setText("继续努力，加油");
                mTv_level.setTextColor(Color.parseColor("#ef4349"));
            } else {
                mTv_level.setText("啊哦，要加油了哦");
                mTv_level.setTextColor(Color.parseColor("#ef4349"));
            }
        }
    }

    /**
     * Shows the overall score without its fraction and maps it to stars. Example: 79.5 shows "79"
     * but, since the comparison uses the unrounded value, falls in the 70 band and gets two stars;
     * 80 or more gives three, below 60 none.
     */
    private void showScoreView() {
        if (!StringUtils.isEmpty(mAllScore)) {
            float score = Float.parseFloat(mAllScore);
            mTv_score.setText("" + (int) score);
            mTv_score.setTextColor(Color.parseColor("#ff5e61"));
            if (score >= 80) {
                showStar(3);
            } else if (score >= 70) {
                showStar(2);
            } else if (score >= 60) {
                showStar(1);
            } else {
                showStar(0);
            }
        }
    }

    /**
     * First resets all three stars to set_xing1, then marks the first count of them with
     * set_xing2. A count of 0 leaves all three at set_xing1; a negative count changes nothing; a
     * count above 3 leaves all three reset.
     */
    private void showStar(int count) {
        if (count >= 0) {
            mIv_star1.setBackgroundResource(R.drawable.set_xing1);
            mIv_star2.setBackgroundResource(R.drawable.set_xing1);
            mIv_star3.setBackgroundResource(R.drawable.set_xing1);
            if (count == 1) {
                mIv_star1.setBackgroundResource(R.drawable.set_xing2);
                mIv_star2.setBackgroundResource(R.drawable.set_xing1);
                mIv_star3.setBackgroundResource(R.drawable.set_xing1);

            }

            if (count == 2) {
                mIv_star1.setBackgroundResource(R.drawable.set_xing2);
                mIv_star2.setBackgroundResource(R.drawable.set_xing2);
                mIv_star3.setBackgroundResource(R.drawable.set_xing1);
            }

            if (count == 3) {
                mIv_star1.setBackgroundResource(R.drawable.set_xing2);
                mIv_star2.setBackgroundResource(R.drawable.set_xing2);
                mIv_star3.setBackgroundResource(R.drawable.set_xing2);
            }
        }
    }

    /**
     * Retry only finishes the activity without setting a result. Submit puts the JSON from
     * compineJSON under "data" and finishes with result code 2, so the caller reads it in its
     * result callback. The duration label plays path.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftText) {
            finish();
        } else if (v.getId() == R.id.rightText) {
            // The component set on this intent has no effect on delivery; setResult hands the
            // intent back to whichever activity started this one.
            Intent intent = new Intent(NetworkUtils.getApplicationContext(), ChineseEvaluatorWithActivity.class);
            String data = compineJSON();
            intent.putExtra("data", data);
            setResult(2, intent);
            finish();
        } else if (v.getId() == R.id.audiotime) {
            String urlAudio = path;
            if (!StringUtils.isEmpty(urlAudio)) {
                long now = System.currentTimeMillis();
                // Taps less than one second after the last accepted tap are ignored. For example,
                // a tap at 5000 ms plays, one at 5600 ms is dropped and one at 6000 ms plays
                // again. mLastTime only moves when playback starts.
                if (now - mLastTime >= 1000) {
                    MusicPlayDialog playDialog = new MusicPlayDialog(
                            NetworkUtils.getApplicationContext());
                    playDialog.start(urlAudio);
                    mLastTime = now;
                }
            }
        }
    }

    /**
     * Builds the submission JSON: the sub-scores s1, s2, s3 and flu, the overall score, three
     * fixed "0" scores, a fixed homework type and three sections of per-item results. It reads
     * percents by the same index as vos, so setData must have run first and vos must hold exactly
     * nineteen entries, since percents holds nineteen values.
     */
    private String compineJSON() {
        // The results of these two toString calls are discarded. The calls still dereference vos
        // and reportBean, so a null reportBean throws here.
        vos.toString();
        reportBean.toString();
        JSONObject mainObj = new JSONObject();

        try {
            // s1 to s3 are sent as strings, while fluency_score is the int flu, not the parsed s4.
            mainObj.put("integrity_score", s1);
            mainObj.put("phone_score", s2);
            mainObj.put("tone_score", s3);
            mainObj.put("fluency_score", flu);
            mainObj.put("cerScore", mAllScore);

            mainObj.put("accuracy_score", "0");
            mainObj.put("standard_score", "0");
            mainObj.put("speed_score", "0");

            mainObj.put("homeworktype", "1");

            JSONArray cerSectionListArray = new JSONArray();
            JSONObject shengmuObj = new JSONObject();
            JSONObject yunmuObj = new JSONObject();
            JSONObject shengdiaoObj = new JSONObject();

            JSONArray shengmuArray = new JSONArray();
            JSONArray yunmuArray = new JSONArray();
            JSONArray shengdiaoArray = new JSONArray();

            // One shared header cell with the value 0 is placed first in all three sections'
            // lists. It is the same JSONObject instance, so changing it later would change all
            // three lists.
            JSONObject tempobj = new JSONObject();
            tempobj.put("cerCellWord", "例字");
            tempobj.put("cerCellResultNum", 0);
            shengmuArray.put(tempobj);
            yunmuArray.put(tempobj);
            shengdiaoArray.put(tempobj);

            // items 0-6 are initials, 7-14 finals, 15 and later tones
            for (int i = 0; i < vos.size(); i++) {
                ChineseDataVo cv = vos.get(i);

                JSONObject obj = new JSONObject();
                obj.put("cerCellWord", cv.content);
                // The ratio is sent as a percentage, for example 0.9 becomes about 90 and 1.0
                // becomes 100.
                obj.put("cerCellResultNum", percents.get(i) * 100);

                if (i <= 6) {
                    shengmuArray.put(obj);
                } else if (i >= 15) {
                    shengdiaoArray.put(obj);
                } else {
                    yunmuArray.put(obj);
                }
            }

            shengmuObj.put("cerSectionName", "01声母发音报告");
            shengmuObj.put("cerCellList", shengmuArray);

            yunmuObj.put("cerSectionName", "02韵母发音报告");
            yunmuObj.put("cerCellList", yunmuArray);

            shengdiaoObj.put("cerSectionName", "03声调发音报告");
            shengdiaoObj.put("cerCellList", shengdiaoArray);

            cerSectionListArray.put(shengmuObj);
            cerSectionListArray.put(yunmuObj);
            cerSectionListArray.put(shengdiaoObj);

            mainObj.put("cerSectionList", cerSectionListArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return mainObj.toString();
    }

    //service
    ServiceConnection conn = new ServiceConnection() {
        // A disconnect leaves mBaseBinder as it was.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBaseBinder = (BaseBinder) service;
        }
    };

}
