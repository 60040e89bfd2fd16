/*
 * Shows the result of a speaking evaluation and lets the student redo it or submit it. Scores,
 * report JSON and the recording path arrive as Intent extras and are drawn as a score, stars, a
 * progress bar, an encouragement line and an audio player. On create it binds the upload service
 * and fetches the homework details by shwid. Submitting needs both to have finished: it packs the
 * details with the audio score, caches the record locally, hands it to the service binder and
 * posts an event. Redo and back each post their own event before closing.
 */
package com.iflytek.studenthomework.dohomework.speech.notext;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.Logging;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dao.HomeworkLocalDao;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.ProgressView;
import com.iflytek.studenthomework.model.DoHomeWorkInfo;
import com.iflytek.studenthomework.utils.AudioTools;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.studenthomework.utils.jsonparse.PackJson;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *@ClassName: SpeechNotextReportActivity
 *@Description: 口语练习的报告页面
 */
public class SpeechNotextReportActivity extends ZYPTBaseActivity implements View.OnClickListener {


    //控件
    private ImageView mIv_star1;//星星
    private ImageView mIv_star2;
    private ImageView mIv_star3;

    private TextView mTv_score;//总分
    /**
     * Filled by showPuTongHuaLevel with a phrase chosen from totalScore.
     */
    private TextView mTv_level;
    private LinearLayout ll_redo;//重做
    private LinearLayout ll_next;//下一个

    private AudioPlayView audioplayview_image_play;//播放
    private ProgressView mProScore;//分数的进度条

    /**
     * These three show accuracyScore, fluencyScore and speekingScore, the last in words per
     * minute.
     */
    private TextView tv_intege;
    private TextView tv_flu;
    private TextView tv_clear;

    /**
     * Stays null until httpRequest's success callback parses the homework details; saveHomeWork
     * returns null while it is null, so submitting is blocked until then.
     */
    private DoHomeWorkInfo mDoHomeWorkInfo = null;


    //评测结果相关
    private String workid; // 作业id
    private String shwid; // 作业的唯一标识，获取作业详情需要参数
    private String reportStr; //评测报告的json字符串
    private String mAudioPath; //录音的存放地址
    /**
     * Recording length in milliseconds; when it is 0 or less, initReportUI measures the audio file
     * and overwrites it, and saveHomeWork later reads it for totalTime.
     */
    private long recordLength;
    private int timeLen;
    private float totalScore;
    private float fluencyScore;  //流利准确分数
    private float accuracyScore; // 整体准确
    private float speekingScore; // 语速
    private String is_rejected;

    /**
     * Extra keys shared by start, which writes them, and handleIntent, which reads them; the
     * "upload" flag uses a literal key instead.
     */
    private static final String EXTRA_WORKID = "workid";
    private static final String EXTRA_SHWID = "shwid";
    private static final String EXTRA_REPORT_JSON = "extra_report_json";
    private static final String EXTRA_REPORT_AUDIO_PATH = "extra_report_audio_path";
    private static final String EXTRA_REPORT_TIME = "extra_report_time";
    private static final String EXTRA_REPORT_TOATL = "extra_report_toatl";
    private static final String EXTRA_REPORT_FLU = "extra_report_flu";
    private static final String EXTRA_REPORT_INTEGE = "extra_report_intege";
    private static final String EXTRA_REPORT_SPEED = "extra_report_speed";
    private static final String EXTRA_REPORT_RECORDLENGTH = "extra_report_recordlength";



    /**
     * Set when the upload service connects; commitHomeworkToServer does nothing while it is null.
     */
    private BaseBinder mBaseBinder;
    /**
     * The same instance is passed to bindService and to unbindService in onDestroy.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound service to return a BaseBinder.
            mBaseBinder = (BaseBinder) service;
        }
    };


    /**
     * @Method: start
     * @Param: Context
     * @Return: 启动该acitivity
     * @Postcondition:
     */
    public static void start(Context context, String workid, String shwid, String reportJson,
                             String audioPath, long timeLen, float totalScore, float flu, float interger, float score, long recordLength,
                             boolean upload) {
        // Argument order matters: flu goes to the fluency extra, interger to the accuracy extra
        // and score to the speed extra.
        Intent intent = new Intent(context, SpeechNotextReportActivity.class);
        intent.putExtra("upload", upload);
        intent.putExtra(EXTRA_WORKID, workid);
        intent.putExtra(EXTRA_SHWID, shwid);
        intent.putExtra(EXTRA_REPORT_JSON, reportJson);
        intent.putExtra(EXTRA_REPORT_AUDIO_PATH, audioPath);
        intent.putExtra(EXTRA_REPORT_TIME, timeLen);
        intent.putExtra(EXTRA_REPORT_TOATL, totalScore);
        intent.putExtra(EXTRA_REPORT_FLU, flu);
        intent.putExtra(EXTRA_REPORT_INTEGE, interger);
        intent.putExtra(EXTRA_REPORT_SPEED, score);
        intent.putExtra(EXTRA_REPORT_RECORDLENGTH, recordLength);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // httpRequest sends shwid, so handleIntent must already have read it by this point.
        super.onCreate(savedInstanceState);
        bindStuCheckHwUploadService();
        httpRequest();
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup viewGroup) {
        BaseHeaderView headerView = new BaseHeaderView(this, viewGroup);
        headerView.setTitle("评测结果");
        // The header back button takes the same path as the system back key, so both post the
        // refresh event.
        headerView.headerBackPressed(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return headerView;
    }

    /**
     * @Method: onBackPressed
     * @Return: void
     * @Description: 返回操作，退出Activity
     */
    @Override
    public void onBackPressed() {
        // The player is released first so playback stops on leaving; it is null if initUI never
        // ran.
        if (audioplayview_image_play != null) {
            audioplayview_image_play.release();
        }
        // Asks subscribers of the "SpeechNotextUiEvent" tag to refresh before this screen closes.
        EventBus.getDefault().post(new SpeechNotextUiEvent(true), "SpeechNotextUiEvent");
        super.onBackPressed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.speech_none_text_result;
    }

    @Override
    protected void handleIntent(Intent intent) {
        workid = intent.getStringExtra(EXTRA_WORKID);
        shwid = intent.getStringExtra(EXTRA_SHWID);
        reportStr = intent.getStringExtra(EXTRA_REPORT_JSON);
        mAudioPath = intent.getStringExtra(EXTRA_REPORT_AUDIO_PATH);
        timeLen = intent.getIntExtra(EXTRA_REPORT_TIME, 0);
        // Missing score extras default to 0, which gives zero stars and the lowest encouragement
        // phrase.
        totalScore = intent.getFloatExtra(EXTRA_REPORT_TOATL, 0f);
        fluencyScore = intent.getFloatExtra(EXTRA_REPORT_FLU, 0f);
        accuracyScore = intent.getFloatExtra(EXTRA_REPORT_INTEGE, 0f);
        speekingScore = intent.getFloatExtra(EXTRA_REPORT_SPEED, 0f);
        recordLength = intent.getLongExtra(EXTRA_REPORT_RECORDLENGTH, 0);
    }

    @Override
    protected void initUI() {
        mIv_star1 = (ImageView) findViewById(R.id.iv_star_left);
        mIv_star2 = (ImageView) findViewById(R.id.iv_star_cen);
        mIv_star3 = (ImageView) findViewById(R.id.iv_star_right);

        mTv_score = (TextView) findViewById(R.id.tv_score);
        mTv_level = (TextView) findViewById(R.id.tv_level);

        ll_redo = (LinearLayout) findViewById(R.id.ll_redo);
        ll_next = (LinearLayout) findViewById(R.id.ll_next);
        audioplayview_image_play = (AudioPlayView) findViewById(R.id.audioplayview_image_play);
        mProScore = (ProgressView) findViewById(R.id.pro_score);
        tv_intege = (TextView) findViewById(R.id.tv_intege);
        tv_flu = (TextView) findViewById(R.id.tv_flu);
        tv_clear = (TextView) findViewById(R.id.tv_clear);

        // Both buttons are handled in onClick by switching on the view id.
        ll_redo.setOnClickListener(this);
        ll_next.setOnClickListener(this);
        // Runs after every view field is assigned, because initReportUI writes into them.
        initReportUI();
    }


    // 请求服务 拿到题目
    private void httpRequest() {
        // A response with request code 1 is parsed into mDoHomeWorkInfo; any other code or a
        // failed request shows a toast and closes the screen, since submitting cannot work without
        // these details.
        RequestParams params = new RequestParams();
        params.put("shwid", shwid);
        params.put("encode", "0");
        String url = UrlFactoryEx.getHomeworkInfolUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
                new HomeworkHttpHandler.HttpCallBack() {

                    @Override
                    public void success(String result) {
                        int requestCode = CommonJsonParse.getRequestCode(result);
                        if (requestCode == 1) {
                            mDoHomeWorkInfo = new DoHomeWorkInfo();
                            JsonParse.parseDoHomeWorkInfo(mDoHomeWorkInfo,
                                    CommonJsonParse.getObjectValue("json", result), shwid);
                        } else {
                            Toast.makeText(SpeechNotextReportActivity.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }

                    @Override
                    public void fail(String result) {
                        Toast.makeText(SpeechNotextReportActivity.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * @Method: bindStuCheckHwUploadService
     * @Return: void
     * @Description: 绑定StuCheckHwUploadService
     * @Postcondition:
     */
    private void bindStuCheckHwUploadService() {
        Intent intent = new Intent();
        // An explicit component plus this app's package name points the bind at the upload
        // service; BIND_AUTO_CREATE creates the service if it is not running.
        intent.setComponent(new ComponentName("com.iflytek.studenthomework",
                "com.iflytek.studenthomework.service.StuCheckHwUploadService"));
        intent.setPackage(getPackageName());
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }


    /**
     * @Method: initReportUI
     * @Return: void
     * @Description: 初始化评测报告页面
     */
    private void initReportUI() {

        showScoreView();
        // The float score is truncated for the progress bar, e.g. 87.6 becomes 87.
        mProScore.setTranslateDu(Integer.parseInt("" + (int) totalScore));
        showPuTongHuaLevel();
        // The player is set up only when a recording path was passed.
        if (!TextUtils.isEmpty(mAudioPath)) {
            int time = 0;
            //优先使用传入的录音时长(最长3分钟)

            if (recordLength <= 0) {
                // The file's duration is treated as seconds and rounded up by one; recordLength is
                // refreshed in milliseconds so saveHomeWork sees the measured length.
                time = AudioTools.getDuration(mAudioPath) + 1;
                recordLength = AudioTools.getDurationMillis(mAudioPath);
            } else {
                // E.g. recordLength 12500 ms gives 12 + 1 = 13 seconds; the +1 covers the fraction
                // that integer division drops.
                time = (int) (recordLength / 1000) + 1;
            }
            // Caps the player length at 180 seconds, e.g. 200 becomes 180.
            if (time * 1000 > 3 * 60 * 1000) {
                time = 3 * 60;
            }
            // The player takes its length in milliseconds.
            audioplayview_image_play.initData(time * 1000, "", mAudioPath, true, true);
        }
    }

    /**
     * @Method: showScoreView
     * @Return: void
     * @Description: 显示分数
     */
    private void showScoreView() {

        mTv_score.setText(String.valueOf(totalScore));
        tv_intege.setText(accuracyScore + "分");
        tv_flu.setText(fluencyScore + "分");
        tv_clear.setText(speekingScore + "词/分");
        // Stars rise by half per 10 points from 40 upward: 85 gives 2.5, 72 gives 2, 45 gives 0.5
        // and 39.9 gives 0.
        if (totalScore >= 90) {
            showStar(3);
        } else if (totalScore >= 80) {
            showStar(2.5f);
        } else if (totalScore >= 70) {
            showStar(2);

        } else if (totalScore >= 60) {
            showStar(1.5f);

        } else if (totalScore >= 50) {
            showStar(1);

        } else if (totalScore >= 40) {
            showStar(0.5f);

        } else {
            showStar(0);

        }
    }


    /**
     * @Method: showStar
     * @Param: float
     * @Return: void 显示星星
     */
    private void showStar(float f) {
        // A negative value changes nothing. Otherwise all three stars start as all_star and at
        // most one branch below overrides them. all_star_wihte marks each whole star earned and
        // half_star a half. A value of 0, or any value that is not an exact half step up to 3,
        // leaves all three as all_star.
        if (f < 0) {
        } else {
            mIv_star1.setFocusable(true);
            mIv_star1.setFocusableInTouchMode(true);
            mIv_star1.requestFocus();
            mIv_star1.setBackgroundResource(R.drawable.all_star);
            mIv_star2.setBackgroundResource(R.drawable.all_star);
            mIv_star3.setBackgroundResource(R.drawable.all_star);
            // Exact float comparison works because showScoreView passes only the literals 0 to 3
            // in half steps, all of which are exact in binary.
            if (f == 0.5) {

                mIv_star1.setBackgroundResource(R.drawable.half_star);
                mIv_star2.setBackgroundResource(R.drawable.all_star);
                mIv_star3.setBackgroundResource(R.drawable.all_star);
            }
            if (f == 1) {

                mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
                mIv_star2.setBackgroundResource(R.drawable.all_star);
                mIv_star3.setBackgroundResource(R.drawable.all_star);
            }
            if (f == 1.5) {

                mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
                mIv_star2.setBackgroundResource(R.drawable.half_star);
                mIv_star3.setBackgroundResource(R.drawable.all_star);
            }
            if (f == 2) {

                mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
                mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
                mIv_star3.setBackgroundResource(R.drawable.all_star);
            }
            if (f == 2.5) {

                mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
                mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
                mIv_star3.setBackgroundResource(R.drawable.half_star);
            }
            if (f == 3) {

                mIv_star1.setBackgroundResource(R.drawable.all_star_wihte);
                mIv_star2.setBackgroundResource(R.drawable.all_star_wihte);
                mIv_star3.setBackgroundResource(R.drawable.all_star_wihte);
            }

        }
    }


    /**
     * @Method: showPuTongHuaLevel
     * @Return: void
     * @Description: 显示普通话等级
     */
    private void showPuTongHuaLevel() {
        // Uses the same 10-point thresholds as showScoreView but bottoms out at 60; every branch
        // sets white text.
        if (totalScore >= 90) {
            mTv_level.setText("你的声音让我陶醉");
            mTv_level.setTextColor(Color.parseColor("#ffffff"));
        } else if (totalScore >= 80) {
            mTv_level.setText("非常棒的朗读");
            mTv_level.setTextColor(Color.parseColor("#ffffff"));
        } else if (totalScore >= 70) {
            mTv_level.setText("还不错嘛，加油");
            mTv_level.setTextColor(Color.parseColor("#ffffff"));
        } else if (totalScore >= 60) {
            mTv_level.setText("继续努力，加油");
            mTv_level.setTextColor(Color.parseColor("#ffffff"));

        } else {
            mTv_level.setText("啊哦，要加油了哦");
            mTv_level.setTextColor(Color.parseColor("#ffffff"));
        }

    }

    /**
     * @Method: onClick
     * @Param: View
     * @Return: void 控件点击事件
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.ll_redo:
                // Redo posts SpeechNotextEvent(true, false) under the "SpeechNotextEvent" tag; a
                // submit posts the flags reversed.
                EventBus.getDefault().post(new SpeechNotextEvent(true, false), "SpeechNotextEvent");
                finish();
                break;
            case R.id.ll_next:
                complete();

                break;
            default:
                break;
        }
    }


    /**
     * 完成评测
     *
     * @Method: complete
     * @Return: void
     */
    private void complete() {
        // Checks run in order: an empty report blocks submitting first, then an "upload" extra of
        // false blocks archived homework. A missing "upload" extra counts as true.
        if (TextUtils.isEmpty(reportStr)) {
            ToastUtil.showShort(this, R.string.not_do_homework_yet_commit);
        } else if (!getIntent().getBooleanExtra("upload", true)) {
            ToastUtil.showShort(this, "很遗憾,该作业已被老师归档,你只能查看作业,不能提交作业哦!");
        } else {
            commitHomeworkToServer();

        }
    }


    /**
     * @Method: commitHomeworkToServer
     * @Return: void
     * @Description 提交作业给服务器
     */
    private void commitHomeworkToServer() {
        // 保存作业
        HomeWorkInfoLocal temp = saveHomeWork(1, 1050);
        // 作业详情尚未获取成功时无法提交
        // Nor before the upload service has connected; the student can tap again.
        if (temp == null || mBaseBinder == null) {
            // Returning here leaves the screen open with no message, so the student can tap next
            // again once loading has finished.
            return;
        }

        // 提交作业
        temp.setMp3Path(mAudioPath);
        // These values are set on the returned record after saveHomeWork has already cached it
        // with upload type 1 and work type 1.
        temp.setUploadtype(2);
        temp.setState(1050);
        temp.setWorkType(3);
        temp.setmVoiceType(String.valueOf(2));
        temp.setLanHw(false);
        // The read count comes from the stored "count" setting; a missing or zero value is sent as
        // 1.
        int count=IniUtils.getInt("count",0);
        if (count==0){
            count=1;
        }
        temp.setReadCount(count);
        temp.setEvaluateResult(reportStr);
        // The upload service receives the finished record here; this screen does not upload
        // anything itself.
        mBaseBinder.setDoworkInfo(temp);
        // Tells subscribers the evaluation was submitted before the screen closes.
        EventBus.getDefault().post(new SpeechNotextEvent(false, true), "SpeechNotextEvent");
        ((Activity) getContext()).finish();
    }

    /**
     * Returns null and caches nothing until the homework details have loaded. Otherwise it packs
     * them into save JSON and attaches the recording's score and path to the first question of the
     * first list. It then inserts or updates the local cache by shwid when packing succeeded. The
     * record is returned even if packing failed.
     */
    private HomeWorkInfoLocal saveHomeWork(int uploadType, int state) {
        if (mDoHomeWorkInfo == null) {
            return null;
        }

        HashMap<String, String> uploadedinfos = null;
        JSONObject json = new JSONObject();
        boolean isSuccess = PackJson.packDoHomeWorkSave(json, mDoHomeWorkInfo, uploadedinfos);

        try {
            // Any exception here, such as a missing queslist, ques or optionid, leaves json
            // without the audio entry and is ignored.
            JSONArray queslist = json.optJSONArray("queslist");
            JSONObject queslistObj = queslist.getJSONObject(0);
            JSONArray quesArr = queslistObj.optJSONArray("ques");
            JSONObject question = quesArr.getJSONObject(0);
            question.put("hasaudio", 1);
            JSONObject audioObj = new JSONObject();
            audioObj.put("score", totalScore);
            audioObj.put("optionid", question.getString("optionid"));
            // recordLength / 1000 is long division, so 12500 ms gives 12 and totalTime 13;
            // Math.round has no effect on the already whole quotient.
            audioObj.put("totalTime", Math.round(recordLength / 1000) + 1);
            audioObj.put("SourcePath", mAudioPath);
            question.put("audio", audioObj);
        } catch (Exception exception) {
        }

        HomeWorkInfoLocal homeWorkInfoLocal = new HomeWorkInfoLocal();
        homeWorkInfoLocal.setShwid(shwid);
        homeWorkInfoLocal.setWorkJson(json.toString());
        homeWorkInfoLocal.setUploadtype(uploadType);
        homeWorkInfoLocal.setWorkType(1);
        homeWorkInfoLocal.setState(state);
        homeWorkInfoLocal.setLanHw(false);

        // The cache is written only when packing succeeded; commitHomeworkToServer passes upload
        // type 1 and state 1050.
        if (isSuccess) {
            HomeworkLocalDao homeworkLocalDao = new HomeworkLocalDao(null);
            // 插入或更新本地作业缓存
            HomeWorkInfoLocal temp = homeworkLocalDao.find(shwid);
            // A record that already exists for this shwid is updated rather than inserted a second
            // time.
            if (temp == null) {
                homeworkLocalDao.insert(homeWorkInfoLocal);
            } else {
                homeworkLocalDao.update(homeWorkInfoLocal);
            }
        }
        Logging.writeLog("------DoHomeWork-----savedata" + json.toString());
        return homeWorkInfoLocal;
    }


    @Override
    public void onDestroy() {
        // Repeats the player release from onBackPressed so leaving by finish also stops playback;
        // unbindService pairs with the bind done in onCreate.
        if (audioplayview_image_play != null) {
            audioplayview_image_play.release();
        }
        unbindService(conn);
        super.onDestroy();
    }
}
