/*
 * Shows a spoken-Mandarin evaluation report for one submission. On view creation it binds the
 * layout's views, requests the report for the shwid argument and, on a successful response, parses
 * it into score fields and a fixed list of 19 sound-category entries. praseJson must finish before
 * setScore, setWeiDu and setDatas run, because they read the fields and the list it fills. The
 * list vos is shared state: createListData lays out the entries in a fixed order, the parser
 * writes word and percent into them by position, and setDatas and groupAverage read them back by
 * the same indices. Tapping the audio-length view plays the downloaded recording, at most once per
 * second.
 */
package com.iflytek.studenthomework.reportdetail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音报告详情界面
 */
public class CnReportNewFragment extends Fragment implements View.OnClickListener {
    /**
     * Root of the inflated layout. Every findViewById call in initView goes through it, so it must
     * be assigned before initView runs.
     */
    private View view;
    /** 总得分 */
    private int cerScore;
    /**
     * The four sub-scores are filled by praseJson from the URL-decoded evalDetail object with
     * optInt, so a missing key leaves 0. setWeiDu then shows them in brackets.
     */
    private int tone_score;
    private int integrity_score;
    private int phone_score;
    private int fluency_score;
    /** 音频长度单位:秒 */
    private int audiotime;
    /** 下载音频地址 */
    private String audio;
    /** 声调分 */
    private TextView tv_tone;
    /** 流畅度 */
    private TextView tv_flu;
    /** 声韵分 */
    private TextView tv_qingxi;
    /** 语音报告得分 */
    private TextView tv_score;
    /** 声、韵、调 */
    private TextView tv_sheng, tv_yun, tv_speak;
    /** 播放下载的音频 */
    private TextView mAudiotime;
    /** 完整度 */
    private TextView tv_intege;
    /** 普通话水平 */
    private TextView tv_level;
    /** 19个发音类别名称 */
    private TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv9, tv10, tv11, tv12, tv13, tv14, tv15, tv16, tv18, tv19, tv20,
            tv21;
    /** 19个整词内容 */
    private TextView tv01, tv221, tv31, tv41, tv51, tv61, tv71, tv91, tv101, tv111, tv121, tv131, tv141, tv151, tv161,
            tv181, tv191, tv201, tv211;
    /** 19个整词水平 */
    private TextView tv02, tv222, tv32, tv42, tv52, tv62, tv72, tv92, tv102, tv112, tv122, tv132, tv142, tv152, tv162,
            tv182, tv192, tv202, tv212;
    /**
     * Holds the whole report. initView scrolls it to a vertical offset of 20 right after lookup.
     */
    private ScrollView scrollow;
    private AllSizeListView list_content;
    /** 评测的id */
    private String mShwid;
    // 星级图标
    private ImageView mIv_star1, mIv_star2, mIv_star3;
    // 上一点击的时间
    private long mLastTime;

    /**
     * Creates the view, binds it and starts the report request. The text and stars are filled
     * later, when the request succeeds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the field view so that initView and the later display
        // methods can reach their child views.
        view = inflater.inflate(R.layout.report_ch_detail, null);
        // Must come after the assignment above, since initView calls view.findViewById.
        initView();
        return view;
    }

    /**
     * 初始化资源
     */
    private void initView() {
        // 获取数据
        mShwid = getArguments().getString("shwid");

        // The fragment must be created with an arguments Bundle holding "shwid". Without one,
        // getArguments() returns null and the read just above fails before any view is bound.
        scrollow = (ScrollView) view.findViewById(R.id.myScrollView);
        scrollow.smoothScrollTo(0, 20);
        tv_score = (TextView) view.findViewById(R.id.tv_score);

        tv_level = (TextView) view.findViewById(R.id.tv_level);

        mIv_star1 = (ImageView) view.findViewById(R.id.iv_star1);
        mIv_star2 = (ImageView) view.findViewById(R.id.iv_star2);
        mIv_star3 = (ImageView) view.findViewById(R.id.iv_star3);

        mAudiotime = (TextView) view.findViewById(R.id.audiotime);
        tv_intege = (TextView) view.findViewById(R.id.tv_intege);
        tv_flu = (TextView) view.findViewById(R.id.tv_flu);
        tv_qingxi = (TextView) view.findViewById(R.id.tv_qingxi);
        tv_tone = (TextView) view.findViewById(R.id.tv_tone);

        tv_sheng = (TextView) view.findViewById(R.id.tv_sheng);
        tv_yun = (TextView) view.findViewById(R.id.tv_yun);
        tv_speak = (TextView) view.findViewById(R.id.tv_speak);

        // Each of the 19 report rows is a triple of views: category name, word, grade. The first
        // set of ids skips 8 and 17, and the second row's word and grade use tv221 and tv222.
        // setDatas pairs triples with list entries by row order, so a row's three views must stay
        // together.
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv01 = (TextView) view.findViewById(R.id.tv01);
        tv02 = (TextView) view.findViewById(R.id.tv02);

        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv221 = (TextView) view.findViewById(R.id.tv221);
        tv222 = (TextView) view.findViewById(R.id.tv222);

        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv31 = (TextView) view.findViewById(R.id.tv31);
        tv32 = (TextView) view.findViewById(R.id.tv32);

        tv4 = (TextView) view.findViewById(R.id.tv4);
        tv41 = (TextView) view.findViewById(R.id.tv41);
        tv42 = (TextView) view.findViewById(R.id.tv42);

        tv5 = (TextView) view.findViewById(R.id.tv5);
        tv51 = (TextView) view.findViewById(R.id.tv51);
        tv52 = (TextView) view.findViewById(R.id.tv52);

        tv6 = (TextView) view.findViewById(R.id.tv6);
        tv61 = (TextView) view.findViewById(R.id.tv61);
        tv62 = (TextView) view.findViewById(R.id.tv62);

        tv7 = (TextView) view.findViewById(R.id.tv7);
        tv71 = (TextView) view.findViewById(R.id.tv71);
        tv72 = (TextView) view.findViewById(R.id.tv72);

        tv9 = (TextView) view.findViewById(R.id.tv9);
        tv91 = (TextView) view.findViewById(R.id.tv91);
        tv92 = (TextView) view.findViewById(R.id.tv92);

        tv10 = (TextView) view.findViewById(R.id.tv10);
        tv101 = (TextView) view.findViewById(R.id.tv101);
        tv102 = (TextView) view.findViewById(R.id.tv102);

        tv11 = (TextView) view.findViewById(R.id.tv11);
        tv111 = (TextView) view.findViewById(R.id.tv111);
        tv112 = (TextView) view.findViewById(R.id.tv112);

        tv12 = (TextView) view.findViewById(R.id.tv12);
        tv121 = (TextView) view.findViewById(R.id.tv121);
        tv122 = (TextView) view.findViewById(R.id.tv122);

        tv13 = (TextView) view.findViewById(R.id.tv13);
        tv131 = (TextView) view.findViewById(R.id.tv131);
        tv132 = (TextView) view.findViewById(R.id.tv132);

        tv14 = (TextView) view.findViewById(R.id.tv14);
        tv141 = (TextView) view.findViewById(R.id.tv141);
        tv142 = (TextView) view.findViewById(R.id.tv142);

        tv15 = (TextView) view.findViewById(R.id.tv15);
        tv151 = (TextView) view.findViewById(R.id.tv151);
        tv152 = (TextView) view.findViewById(R.id.tv152);

        tv16 = (TextView) view.findViewById(R.id.tv16);
        tv161 = (TextView) view.findViewById(R.id.tv161);
        tv162 = (TextView) view.findViewById(R.id.tv162);

        tv18 = (TextView) view.findViewById(R.id.tv18);
        tv181 = (TextView) view.findViewById(R.id.tv181);
        tv182 = (TextView) view.findViewById(R.id.tv182);

        tv19 = (TextView) view.findViewById(R.id.tv19);
        tv191 = (TextView) view.findViewById(R.id.tv191);
        tv192 = (TextView) view.findViewById(R.id.tv192);

        tv20 = (TextView) view.findViewById(R.id.tv20);
        tv201 = (TextView) view.findViewById(R.id.tv201);
        tv202 = (TextView) view.findViewById(R.id.tv202);

        tv21 = (TextView) view.findViewById(R.id.tv21);
        tv211 = (TextView) view.findViewById(R.id.tv211);
        tv212 = (TextView) view.findViewById(R.id.tv212);
        // Only the audio-length view gets this listener. onClick still checks the id, so other
        // views could share the listener without starting playback.
        mAudiotime.setOnClickListener(this);
        // 初始化数据
        InitData();
    }

    // 存放所有的数据的list集合
    private ArrayList<CnReportVo> vos = new ArrayList<CnReportVo>();

    /**
     * Sends the single shwid parameter to the report-detail URL and handles the response in the
     * callback. The list declared above is rebuilt on each successful response, not here.
     */
    private void InitData() {
        // 请求
        RequestParams params = new RequestParams();
        // mShwid is set in initView just before this method is called, so it holds the argument's
        // value when the request is built.
        params.put("shwid", mShwid);
        String url = UrlFactoryEx.getReportDetail();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // All UI work is skipped once CommonUtils reports the fragment detached, because
                // getActivity() and the bound views may no longer be usable by the time the
                // response arrives.
                if (!CommonUtils.isFragmentDetached(CnReportNewFragment.this)) {
                    // An empty body or a body that fails to parse counts as a failure.
                    if (!StringUtils.isEmpty(result)) {
                        // 解析数据
                        if (!praseJson(result)) {
                            // By the time praseJson returns false it may already have rebuilt vos
                            // and overwritten some score fields, but the return here keeps those
                            // partial values off the screen.
                            ToastUtil.showShort(getActivity(), "数据加载失败，请稍后再试");
                            // Returning here also skips setScore, setWeiDu and setDatas, so the
                            // views keep their layout defaults.
                            return;
                        }
                        // 设置分数多少颗星
                        setScore(cerScore);
                        // 设置声调分，声韵分，流畅度，完整度
                        setWeiDu(tone_score, phone_score, fluency_score, integrity_score);
                        // 设置bottom列表
                        setDatas(vos);
                    } else {
                        // An empty body gets the same message as a parse failure; only the fail
                        // callback below uses a different text.
                        ToastUtil.showShort(getActivity(), "数据加载失败，请稍后再试");
                    }
                }
            }

            @Override
            public void fail(String result) {
                // Same detachment guard as success, so no toast is shown against an activity the
                // fragment has left.
                if (!CommonUtils.isFragmentDetached(CnReportNewFragment.this)) {
                    ToastUtil.showShort(getActivity(), "请求失败，请稍后重试");
                }
            }
        });
    }

    /**
     * 设置星级
     *
     * @param score
     */
    private void setScore(int score) {
        // 设置音频播放长度总长度，播放总得分
        mAudiotime.setText(String.valueOf(audiotime) + "s");
        // Example: a score of 75 shows "75", the level text 还不错嘛，加油 and two lit stars. The audio
        // view above shows the parsed length with an "s" suffix, for example "12s".
        tv_score.setText(String.valueOf(score));
        // 统计用户的普通话水平
        showPuTongHuaLevel(score);
        // 显示总的评分view
        showScoreView(score);
    }

    /**
     * 设置声调分 声韵分 流畅度，完整度
     */
    private void setWeiDu(int tone_score, int phone_score, int fluency_score, int integrity_score) {
        // 设置声调分
        if (tone_score == 0) {
            // A zero score, including a key that optInt read as missing, produces the same text
            // the else branch would build for 0.
            tv_tone.setText("声调分(0分)");
        } else {
            tv_tone.setText("声调分" + "(" + tone_score + "分)");
        }
        // 设置声韵分
        if (phone_score == 0) {
            tv_qingxi.setText("声韵分(0分)");
        } else {
            // The view named tv_qingxi carries the phone_score value under the label 声韵分.
            tv_qingxi.setText("声韵分" + "(" + phone_score + "分)");
        }
        // 流畅度
        if (fluency_score == 0) {
            tv_flu.setText("流畅度(0分)");
        } else {
            tv_flu.setText("流畅度" + "(" + fluency_score + "分)");
        }
        // 完整度
        if (integrity_score == 0) {
            tv_intege.setText("完整度(0分)");
        } else {
            tv_intege.setText("完整度" + "(" + integrity_score + "分)");
        }
    }

    /**
     * Picks an encouragement line from inclusive lower bounds of 90, 80, 70 and 60, checked from
     * the top. Example: 90 gives the first line, 89 the second and 59 the last. Every branch sets
     * the same text color.
     */
    private void showPuTongHuaLevel(int score) {
        if (score >= 90) {
            tv_level.setText("你的声音让我陶醉");
            tv_level.setTextColor(Color.parseColor("#ef4349"));
        } else if (score >= 80) {
            tv_level.setText("非常棒的朗读");
            tv_level.setTextColor(Color.parseColor("#ef4349"));
        } else if (score >= 70) {
            tv_level.setText("还不错嘛，加油");
            tv_level.setTextColor(Color.parseColor("#ef4349"));
        } else if (score >= 60) {
            tv_level.setText("继续努力，加油");
            tv_level.setTextColor(Color.parseColor("#ef4349"));
        } else {
            tv_level.setText("啊哦，要加油了哦");
            tv_level.setTextColor(Color.parseColor("#ef4349"));
        }
    }

    /** 根据分数显示星级 */
    private void showScoreView(int score) {
        // Thresholds are inclusive and checked from the top. Example: 80 and 95 both give three
        // stars, 79 gives two, 60 gives one and 59 none. The star bands start at 80, while the
        // level text above has a separate band from 90.
        if (score >= 80) {
            // 三颗星长亮
            showStar(3);
        } else if (score >= 70) {
            showStar(2);
        } else if (score >= 60) {
            showStar(1);
        } else {
            showStar(0);
        }
    }

    /** 设置几颗星亮 */
    private void showStar(int num) {
        // All three stars are first reset to the unlit drawable, so a second call fully replaces
        // the first. A num above 3 leaves all three unlit, and a negative num changes nothing.
        if (num >= 0) {
            // 置未选中状态
            mIv_star1.setBackgroundResource(R.drawable.set_xing1);
            mIv_star2.setBackgroundResource(R.drawable.set_xing1);
            mIv_star3.setBackgroundResource(R.drawable.set_xing1);
            // These are separate if statements, but at most one of them can match a given num.
            if (num == 1) {
                mIv_star1.setBackgroundResource(R.drawable.set_xing2);
                mIv_star2.setBackgroundResource(R.drawable.set_xing1);
                mIv_star3.setBackgroundResource(R.drawable.set_xing1);
            }
            if (num == 2) {
                mIv_star1.setBackgroundResource(R.drawable.set_xing2);
                mIv_star2.setBackgroundResource(R.drawable.set_xing2);
                mIv_star3.setBackgroundResource(R.drawable.set_xing1);
            }
            if (num == 3) {
                mIv_star1.setBackgroundResource(R.drawable.set_xing2);
                mIv_star2.setBackgroundResource(R.drawable.set_xing2);
                mIv_star3.setBackgroundResource(R.drawable.set_xing2);
            }
        }
    }

    /**
     * 初始化TextView的数据
     */
    private void setDatas(ArrayList<CnReportVo> vos) {
        // Reads indices 0 to 18 directly, so the list must hold at least 19 entries or vos.get
        // throws. praseJson's call to createListData provides exactly 19 before this method runs.
        CnReportVo cnReportVo0 = vos.get(0);
        CnReportVo cnReportVo1 = vos.get(1);
        CnReportVo cnReportVo2 = vos.get(2);
        CnReportVo cnReportVo3 = vos.get(3);
        CnReportVo cnReportVo4 = vos.get(4);
        CnReportVo cnReportVo5 = vos.get(5);
        CnReportVo cnReportVo6 = vos.get(6);
        CnReportVo cnReportVo7 = vos.get(7);
        CnReportVo cnReportVo8 = vos.get(8);
        CnReportVo cnReportVo9 = vos.get(9);
        CnReportVo cnReportVo10 = vos.get(10);
        CnReportVo cnReportVo11 = vos.get(11);
        CnReportVo cnReportVo12 = vos.get(12);
        CnReportVo cnReportVo13 = vos.get(13);
        CnReportVo cnReportVo14 = vos.get(14);
        CnReportVo cnReportVo15 = vos.get(15);
        CnReportVo cnReportVo16 = vos.get(16);
        CnReportVo cnReportVo17 = vos.get(17);
        CnReportVo cnReportVo18 = vos.get(18);

        // 19个发音类别名称
        tv1.setText(cnReportVo0.getSentence());
        // Category names come from the fixed sentence labels set in createListData, so they show
        // even for rows the response did not fill.
        tv2.setText(cnReportVo1.getSentence());
        tv3.setText(cnReportVo2.getSentence());
        tv4.setText(cnReportVo3.getSentence());
        tv5.setText(cnReportVo4.getSentence());
        tv6.setText(cnReportVo5.getSentence());
        tv7.setText(cnReportVo6.getSentence());
        tv9.setText(cnReportVo7.getSentence());
        tv10.setText(cnReportVo8.getSentence());
        tv11.setText(cnReportVo9.getSentence());
        tv12.setText(cnReportVo10.getSentence());
        tv13.setText(cnReportVo11.getSentence());
        tv14.setText(cnReportVo12.getSentence());
        tv15.setText(cnReportVo13.getSentence());
        tv16.setText(cnReportVo14.getSentence());
        tv18.setText(cnReportVo15.getSentence());
        tv19.setText(cnReportVo16.getSentence());
        tv20.setText(cnReportVo17.getSentence());
        tv21.setText(cnReportVo18.getSentence());

        // 设置19个汉字得分
        if (StringUtils.isEmpty(cnReportVo0.getContent())) {
            // A row with no word shows "/" in both its word and its grade cell. The grade block
            // below repeats the same emptiness test.
            tv01.setText("/");
        } else {
            tv01.setText(cnReportVo0.getContent());
        }
        // The percent is read even when the word is empty; the group averages below leave such
        // entries out.
        float percent0 = cnReportVo0.getPercent();
        if (StringUtils.isEmpty(cnReportVo0.getContent())) {
            tv02.setText("/");
        } else {
            // The grade bands are strict: above 95 is 优, above 85 is 良, above 70 is 中, and
            // anything else is 差. Each band has its own color. Example: 95.0 gives 良, 95.5 gives
            // 优, 85.0 gives 中 and 70.0 gives 差.
            if (percent0 > 95f) {
                tv02.setText("优");
                tv02.setTextColor(Color.parseColor("#33c586"));
            } else if (percent0 > 85f) {
                tv02.setText("良");
                tv02.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent0 > 70f) {
                tv02.setText("中");
                tv02.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv02.setText("差");
                tv02.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        // Index 1 follows the same pattern with tv221 and tv222. Every later row repeats it with
        // its own word and grade views and the same bands and colors.
        if (StringUtils.isEmpty(cnReportVo1.getContent())) {
            tv221.setText("/");
        } else {
            tv221.setText(cnReportVo1.getContent());
        }
        float percent1 = cnReportVo1.getPercent();
        if (StringUtils.isEmpty(cnReportVo1.getContent())) {
            tv222.setText("/");
        } else {
            if (percent1 > 95f) {
                tv222.setText("优");
                tv222.setTextColor(Color.parseColor("#33c586"));
            } else if (percent1 > 85f) {
                tv222.setText("良");
                tv222.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent1 > 70f) {
                tv222.setText("中");
                tv222.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv222.setText("差");
                tv222.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo2.getContent())) {
            tv31.setText("/");
        } else {
            tv31.setText(cnReportVo2.getContent());
        }
        float percent2 = cnReportVo2.getPercent();
        if (StringUtils.isEmpty(cnReportVo2.getContent())) {
            tv32.setText("/");
        } else {
            if (percent2 > 95f) {
                tv32.setText("优");
                tv32.setTextColor(Color.parseColor("#33c586"));
            } else if (percent2 > 85f) {
                tv32.setText("良");
                tv32.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent2 > 70f) {
                tv32.setText("中");
                tv32.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv32.setText("差");
                tv32.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo3.getContent())) {
            tv41.setText("/");
        } else {
            tv41.setText(cnReportVo3.getContent());
        }
        float percent3 = cnReportVo3.getPercent();
        if (StringUtils.isEmpty(cnReportVo3.getContent())) {
            tv42.setText("/");
        } else {
            if (percent3 > 95f) {
                tv42.setText("优");
                tv42.setTextColor(Color.parseColor("#33c586"));
            } else if (percent3 > 85f) {
                tv42.setText("良");
                tv42.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent3 > 70f) {
                tv42.setText("中");
                tv42.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv42.setText("差");
                tv42.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo4.getContent())) {
            tv51.setText("/");
        } else {
            tv51.setText(cnReportVo4.getContent());
        }
        float percent4 = cnReportVo4.getPercent();
        if (StringUtils.isEmpty(cnReportVo4.getContent())) {
            tv52.setText("/");
        } else {
            if (percent4 > 95f) {
                tv52.setText("优");
                tv52.setTextColor(Color.parseColor("#33c586"));
            } else if (percent4 > 85f) {
                tv52.setText("良");
                tv52.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent4 > 70f) {
                tv52.setText("中");
                tv52.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv52.setText("差");
                tv52.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo5.getContent())) {
            tv61.setText("/");
        } else {
            tv61.setText(cnReportVo5.getContent());
        }
        float percent5 = cnReportVo5.getPercent();
        if (StringUtils.isEmpty(cnReportVo5.getContent())) {
            tv62.setText("/");
        } else {
            if (percent5 > 95f) {
                tv62.setText("优");
                tv62.setTextColor(Color.parseColor("#33c586"));
            } else if (percent5 > 85f) {
                tv62.setText("良");
                tv62.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent5 > 70f) {
                tv62.setText("中");
                tv62.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv62.setText("差");
                tv62.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo6.getContent())) {
            tv71.setText("/");
        } else {
            tv71.setText(cnReportVo6.getContent());
        }
        float percent6 = cnReportVo6.getPercent();
        if (StringUtils.isEmpty(cnReportVo6.getContent())) {
            tv72.setText("/");
        } else {
            if (percent6 > 95f) {
                tv72.setText("优");
                tv72.setTextColor(Color.parseColor("#33c586"));
            } else if (percent6 > 85f) {
                tv72.setText("良");
                tv72.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent6 > 70f) {
                tv72.setText("中");
                tv72.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv72.setText("差");
                tv72.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        // Index 7, the first final, goes to the tv91 and tv92 pair because the view ids skip 8.
        if (StringUtils.isEmpty(cnReportVo7.getContent())) {
            tv91.setText("/");
        } else {
            tv91.setText(cnReportVo7.getContent());
        }
        float percent7 = cnReportVo7.getPercent();
        if (StringUtils.isEmpty(cnReportVo7.getContent())) {
            tv92.setText("/");
        } else {
            if (percent7 > 95f) {
                tv92.setText("优");
                tv92.setTextColor(Color.parseColor("#33c586"));
            } else if (percent7 > 85f) {
                tv92.setText("良");
                tv92.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent7 > 70f) {
                tv92.setText("中");
                tv92.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv92.setText("差");
                tv92.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo8.getContent())) {
            tv101.setText("/");
        } else {
            tv101.setText(cnReportVo8.getContent());
        }
        float percent8 = cnReportVo8.getPercent();
        if (StringUtils.isEmpty(cnReportVo8.getContent())) {
            tv102.setText("/");
        } else {
            if (percent8 > 95f) {
                tv102.setText("优");
                tv102.setTextColor(Color.parseColor("#33c586"));
            } else if (percent8 > 85f) {
                tv102.setText("良");
                tv102.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent8 > 70f) {
                tv102.setText("中");
                tv102.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv102.setText("差");
                tv102.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo9.getContent())) {
            tv111.setText("/");
        } else {
            tv111.setText(cnReportVo9.getContent());
        }
        float percent9 = cnReportVo9.getPercent();
        if (StringUtils.isEmpty(cnReportVo9.getContent())) {
            tv112.setText("/");
        } else {
            if (percent9 > 95f) {
                tv112.setText("优");
                tv112.setTextColor(Color.parseColor("#33c586"));
            } else if (percent9 > 85f) {
                tv112.setText("良");
                tv112.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent9 > 70f) {
                tv112.setText("中");
                tv112.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv112.setText("差");
                tv112.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo10.getContent())) {
            tv121.setText("/");
        } else {
            tv121.setText(cnReportVo10.getContent());
        }
        float percent10 = cnReportVo10.getPercent();
        if (StringUtils.isEmpty(cnReportVo10.getContent())) {
            tv122.setText("/");
        } else {
            if (percent10 > 95f) {
                tv122.setText("优");
                tv122.setTextColor(Color.parseColor("#33c586"));
            } else if (percent10 > 85f) {
                tv122.setText("良");
                tv122.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent10 > 70f) {
                tv122.setText("中");
                tv122.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv122.setText("差");
                tv122.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo11.getContent())) {
            tv131.setText("/");
        } else {
            tv131.setText(cnReportVo11.getContent());
        }
        float percent11 = cnReportVo11.getPercent();
        if (StringUtils.isEmpty(cnReportVo11.getContent())) {
            tv132.setText("/");
        } else {
            if (percent11 > 95f) {
                tv132.setText("优");
                tv132.setTextColor(Color.parseColor("#33c586"));
            } else if (percent11 > 85f) {
                tv132.setText("良");
                tv132.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent11 > 70f) {
                tv132.setText("中");
                tv132.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv132.setText("差");
                tv132.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo12.getContent())) {
            tv141.setText("/");
        } else {
            tv141.setText(cnReportVo12.getContent());
        }
        float percent12 = cnReportVo12.getPercent();
        if (StringUtils.isEmpty(cnReportVo12.getContent())) {
            tv142.setText("/");
        } else {
            if (percent12 > 95f) {
                tv142.setText("优");
                tv142.setTextColor(Color.parseColor("#33c586"));
            } else if (percent12 > 85f) {
                tv142.setText("良");
                tv142.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent12 > 70f) {
                tv142.setText("中");
                tv142.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv142.setText("差");
                tv142.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo13.getContent())) {
            tv151.setText("/");
        } else {
            tv151.setText(cnReportVo13.getContent());
        }
        float percent13 = cnReportVo13.getPercent();
        if (StringUtils.isEmpty(cnReportVo13.getContent())) {
            tv152.setText("/");
        } else {
            if (percent13 > 95f) {
                tv152.setText("优");
                tv152.setTextColor(Color.parseColor("#33c586"));
            } else if (percent13 > 85f) {
                tv152.setText("良");
                tv152.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent13 > 70f) {
                tv152.setText("中");
                tv152.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv152.setText("差");
                tv152.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo14.getContent())) {
            tv161.setText("/");
        } else {
            tv161.setText(cnReportVo14.getContent());
        }
        float percent14 = cnReportVo14.getPercent();
        if (StringUtils.isEmpty(cnReportVo14.getContent())) {
            tv162.setText("/");
        } else {
            if (percent14 > 95f) {
                tv162.setText("优");
                tv162.setTextColor(Color.parseColor("#33c586"));
            } else if (percent14 > 85f) {
                tv162.setText("良");
                tv162.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent14 > 70f) {
                tv162.setText("中");
                tv162.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv162.setText("差");
                tv162.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        // Index 15, the first tone row, goes to tv181 and tv182 because the view ids skip 17.
        if (StringUtils.isEmpty(cnReportVo15.getContent())) {
            tv181.setText("/");
        } else {
            tv181.setText(cnReportVo15.getContent());
        }
        float percent15 = cnReportVo15.getPercent();
        if (StringUtils.isEmpty(cnReportVo15.getContent())) {
            tv182.setText("/");
        } else {
            if (percent15 > 95f) {
                tv182.setText("优");
                tv182.setTextColor(Color.parseColor("#33c586"));
            } else if (percent15 > 85f) {
                tv182.setText("良");
                tv182.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent15 > 70f) {
                tv182.setText("中");
                tv182.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv182.setText("差");
                tv182.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo16.getContent())) {
            tv191.setText("/");
        } else {
            tv191.setText(cnReportVo16.getContent());
        }
        float percent16 = cnReportVo16.getPercent();
        if (StringUtils.isEmpty(cnReportVo16.getContent())) {
            tv192.setText("/");
        } else {
            if (percent16 > 95f) {
                tv192.setText("优");
                tv192.setTextColor(Color.parseColor("#33c586"));
            } else if (percent16 > 85f) {
                tv192.setText("良");
                tv192.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent16 > 70f) {
                tv192.setText("中");
                tv192.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv192.setText("差");
                tv192.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo17.getContent())) {
            tv201.setText("/");
        } else {
            tv201.setText(cnReportVo17.getContent());
        }
        float percent17 = cnReportVo17.getPercent();
        if (StringUtils.isEmpty(cnReportVo17.getContent())) {
            tv202.setText("/");
        } else {
            if (percent17 > 95f) {
                tv202.setText("优");
                tv202.setTextColor(Color.parseColor("#33c586"));
            } else if (percent17 > 85f) {
                tv202.setText("良");
                tv202.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent17 > 70f) {
                tv202.setText("中");
                tv202.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv202.setText("差");
                tv202.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        if (StringUtils.isEmpty(cnReportVo18.getContent())) {
            tv211.setText("/");
        } else {
            tv211.setText(cnReportVo18.getContent());
        }
        float percent18 = cnReportVo18.getPercent();
        if (StringUtils.isEmpty(cnReportVo18.getContent())) {
            tv212.setText("/");
        } else {
            if (percent18 > 95f) {
                tv212.setText("优");
                tv212.setTextColor(Color.parseColor("#33c586"));
            } else if (percent18 > 85f) {
                tv212.setText("良");
                tv212.setTextColor(Color.parseColor("#297fdf"));
            } else if (percent18 > 70f) {
                tv212.setText("中");
                tv212.setTextColor(Color.parseColor("#ffb84a"));
            } else {
                tv212.setText("差");
                tv212.setTextColor(Color.parseColor("#ef4349"));
            }
        }

        // 按声母、韵母、音调分组求平均
        float percentSh = groupAverage(vos, 0, 6);
        // Initials cover indices 0 to 6. Example: if only two of them have words, scoring 90 and
        // 80, the average is 85.0. That is not above 85, so the line reads 存在系统性发音问题，值得改进.
        if (percentSh > 95f) {
            tv_sheng.setText("1)声母问题:无明显发音问题");
            tv_sheng.setTextColor(Color.parseColor("#33c586"));
        } else if (percentSh > 85f) {
            tv_sheng.setText("1)声母问题:尚遗留语音问题");
            tv_sheng.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentSh > 70f) {
            tv_sheng.setText("1)声母问题:存在系统性发音问题，值得改进");
            tv_sheng.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv_sheng.setText("1)声母问题:问题较严重，注意纠正");
            tv_sheng.setTextColor(Color.parseColor("#ef4349"));
        }

        // The final entries, indices 7 to 14, with the same strict bands as the initials.
        float percentYun = groupAverage(vos, 7, 14);
        // A group with no words at all averages 100, which is above 95, so it reads 无明显发音问题 rather
        // than being left blank.
        if (percentYun > 95f) {
            tv_yun.setText("2)韵母问题:无明显发音问题");
            tv_yun.setTextColor(Color.parseColor("#33c586"));
        } else if (percentYun > 85f) {
            tv_yun.setText("2)韵母问题:尚遗留语音问题");
            tv_yun.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentYun > 70f) {
            tv_yun.setText("2)韵母问题:存在系统性发音问题，值得改进");
            tv_yun.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv_yun.setText("2)韵母问题:问题较严重，注意纠正");
            tv_yun.setTextColor(Color.parseColor("#ef4349"));
        }

        // The tone entries, indices 15 to 18. Example: 96, 96, 96, 92 average exactly 95.0, which
        // is not above 95 and so reads as 尚遗留语音问题.
        float percentYang = groupAverage(vos, 15, 18);
        // The three summary blocks use the same strict bands and colors as the per-row grades,
        // with their own wording.
        if (percentYang > 95f) {
            tv_speak.setText("3)音调问题:无明显发音问题");
            tv_speak.setTextColor(Color.parseColor("#33c586"));
        } else if (percentYang > 85f) {
            tv_speak.setText("3)音调问题:尚遗留语音问题");
            tv_speak.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentYang > 70f) {
            tv_speak.setText("3)音调问题:存在系统性发音问题，值得改进");
            tv_speak.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tv_speak.setText("3)音调问题:问题较严重，注意纠正");
            tv_speak.setTextColor(Color.parseColor("#ef4349"));
        }
    }

    /**
     * The average percent of the entries from..to that have a word; those shown as "/" (no cell,
     * or a sound that did not occur) are left out. With none, the group counts as 100.
     */
    private float groupAverage(ArrayList<CnReportVo> vos, int from, int to) {
        // Sums only the rows whose word is non-empty. The bounds are inclusive on both ends, so
        // (0, 6) covers seven entries.
        float sum = 0;
        int count = 0;
        // The loop calls vos.get for each index in range, so to must be at most 18 for the list
        // that createListData builds.
        for (int i = from; i <= to; i++) {
            if (!StringUtils.isEmpty(vos.get(i).getContent())) {
                sum += vos.get(i).getPercent();
                count++;
            }
        }
        // Dividing only by the counted rows keeps empty rows from pulling the average down.
        // Example: 92 and 98 over two counted rows give 95.0.
        return count == 0 ? 100 : sum / count;
    }

    /**
     * 解析json 串
     *
     * @param result
     * @return false when the body fails to parse
     */
    private boolean praseJson(String result) {
        // The list is cleared and rebuilt with its 19 fixed entries before parsing. This keeps a
        // repeated success from growing it, and lets setDatas always find indices 0 to 18.
        vos.clear();
        // 创建list列表
        createListData();
        // Any exception in the block below, from a missing key, a bad number or an out-of-range
        // index, ends in false, leaving whatever was parsed so far in the fields and in vos.
        try {
            JSONObject json = new JSONObject(result);
            // The obj value is read as text and parsed a second time as an object; a missing or
            // unparseable obj makes the constructor throw.
            String obj = json.optString("obj");
            JSONObject jsonObj = new JSONObject(obj);
            // optJSONArray returns null when queslist is absent; the length() call then throws and
            // the method returns false.
            JSONArray queslist = jsonObj.optJSONArray("queslist");
            for (int i = 0; i < queslist.length(); i++) {
                JSONObject jsonObject = queslist.getJSONObject(i);
                JSONArray jsonArray = jsonObject.getJSONArray("ques");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                    // These fields are overwritten for every question, so after the loops they
                    // hold the last question's values. Later questions also overwrite the same vos
                    // positions.
                    audiotime = jsonObject1.optInt("audiotime");
                    audio = jsonObject1.optString("audio");
                    cerScore = jsonObject1.optInt("sourcescore");
                    String evalDetail = jsonObject1.optString("evalDetail");
                    // URL解码
                    String evalDetail2 = CommonUtils.toURLDecoded(evalDetail);
                    JSONObject json1 = new JSONObject(evalDetail2);
                    tone_score = json1.optInt("tone_score");
                    integrity_score = json1.optInt("integrity_score");
                    phone_score = json1.optInt("phone_score");
                    fluency_score = json1.optInt("fluency_score");

                    // Sections are mapped by position: section 0 fills indices 0 to 6, section 1
                    // fills indices 7 to 14, and every later section fills from index 15.
                    JSONArray cerSectionList = json1.optJSONArray("cerSectionList");
                    for (int k = 0; k < cerSectionList.length(); k++) {
                        JSONObject jsonObject2 = cerSectionList.getJSONObject(k);
                        JSONArray cerCellListJson = jsonObject2.getJSONArray("cerCellList");
                        // x starts at 1, so cell 0 of each section is never read, and cell x lands
                        // at offset x - 1 within its group. Example: cell 3 of section 1 goes to 3
                        // + 7 - 1 = 9, the 卷舌单韵母er row.
                        for (int x = 1; x < cerCellListJson.length(); x++) {
                            JSONObject jsonObject3 = cerCellListJson.getJSONObject(x);
                            String cerCellWord = jsonObject3.optString("cerCellWord");
                            String cerCellResultNum = jsonObject3.optString("cerCellResultNum");
                            // A missing or non-numeric cerCellResultNum makes Float.parseFloat
                            // throw NumberFormatException, which fails the whole parse.
                            float percent = Float.parseFloat(cerCellResultNum);
                            if (k == 0) {// 拿到的是前面的7个
                                CnReportVo vo = vos.get(x - 1);
                                vo.setContent(cerCellWord);
                                vo.setPercent(percent);
                            } else if (k == 1) {
                                CnReportVo vo = vos.get(x + 7 - 1);
                                vo.setContent(cerCellWord);
                                vo.setPercent(percent);
                            } else {
                                // A cell that maps past index 18 makes vos.get throw, so the
                                // method returns false.
                                CnReportVo vo = vos.get(x + 15 - 1);
                                vo.setContent(cerCellWord);
                                vo.setPercent(percent);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The stack trace is only printed. The caller learns of the failure through the false
            // result and shows a toast.
            e.printStackTrace();
            return false;
        }
        // True only when every question, section and cell was read without an exception.
        return true;
    }

    public void onLoadView() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCloseView() {
    }

    public void unRegisterIHandler() {
    }

    @Override
    public void onClick(View v) {

        // Plays the recording from the last parsed question's audio field. Nothing happens before
        // a successful parse or when that field is empty.
        if (v.getId() == R.id.audiotime) {
            // 播放音频
            String urlAudio = audio;
            if (!StringUtils.isEmpty(urlAudio)) {
                // The time check allows a play only if at least 1000 ms have passed since the last
                // one that started. mLastTime starts at 0, so the first tap always passes.
                // Example: taps at t and t + 600 ms play once, and a tap at t + 1000 ms plays
                // again.
                long curTime = System.currentTimeMillis();
                if (curTime - mLastTime >= 1000) {
                    // A new dialog is created for every accepted tap, and the URL is passed to
                    // start.
                    MusicPlayDialog mMusicPlayDialog = new MusicPlayDialog(getActivity());
                    mMusicPlayDialog.start(urlAudio);
                    // The timestamp is updated only when playback starts, so taps ignored by the
                    // check do not push the next allowed time further out.
                    mLastTime = curTime;
                }
            }
        }

    }

    /** 创建list列表 */
    private void createListData() {
        // 声母left create
        CnReportVo cnReportVo0 = new CnReportVo();
        // Each entry gets only its fixed category label here. Word and percent are written later
        // by praseJson at the entry's list position.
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
        // 韵母left create
        CnReportVo cnReportVo7 = new CnReportVo();
        // Entries 7 to 14 are the finals, matching praseJson's offset of 7 for section 1 and
        // groupAverage(vos, 7, 14).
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
        // 音调left create
        CnReportVo cnReportVo15 = new CnReportVo();
        // Entries 15 to 18 are the four tones, matching praseJson's offset of 15 and
        // groupAverage(vos, 15, 18).
        cnReportVo15.sentence = "阴平第1声";
        CnReportVo cnReportVo16 = new CnReportVo();
        cnReportVo16.sentence = "阳平第2声";
        CnReportVo cnReportVo17 = new CnReportVo();
        cnReportVo17.sentence = "上声第3声";
        CnReportVo cnReportVo18 = new CnReportVo();
        cnReportVo18.sentence = "去声第4声";

        // The order of these adds defines each entry's index. Reordering them would change which
        // row shows which category, which group each entry is averaged in, and where praseJson
        // writes each cell.
        vos.add(cnReportVo0);
        vos.add(cnReportVo1);
        vos.add(cnReportVo2);
        vos.add(cnReportVo3);
        vos.add(cnReportVo4);
        vos.add(cnReportVo5);
        vos.add(cnReportVo6);
        vos.add(cnReportVo7);
        vos.add(cnReportVo8);
        vos.add(cnReportVo9);
        vos.add(cnReportVo10);
        vos.add(cnReportVo11);
        vos.add(cnReportVo12);
        vos.add(cnReportVo13);
        vos.add(cnReportVo14);
        vos.add(cnReportVo15);
        vos.add(cnReportVo16);
        vos.add(cnReportVo17);
        vos.add(cnReportVo18);

    }
}
