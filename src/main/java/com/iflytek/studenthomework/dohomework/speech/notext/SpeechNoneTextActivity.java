/*
 * Records a spoken answer with no reference text, streams the audio into a speech evaluator set to
 * free reading, turns the returned XML into four scores, converts the saved PCM into an MP3 for
 * playback, and then opens the report screen. onCreate builds the evaluator and fetches the
 * homework info, which decides whether a tips panel is shown. The media button toggles opType
 * between RECORD_START and RECORD_STOP; while recording, a 300 ms polling runnable updates the
 * elapsed time, and on stop a one-second timer waits for a result. onResult fills the score fields
 * and reportStr and starts the MP3 conversion, whose handler message enables the "my reading"
 * button and opens the report. Playback, the offline retry area and two event-bus subscribers all
 * share reportStr, fileBasePath, mAudioPath and the score fields.
 */
package com.iflytek.studenthomework.dohomework.speech.notext;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseRightTextHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.dialogs.CommonDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.DynamicWave;
import com.iflytek.commonlibrary.views.MaxHeightScrollView;
import com.iflytek.commonlibrary.views.ResizableHeightImageView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.audio.Mp3File;
import com.iflytek.nimsdk.util.ScreenUtil;
import com.iflytek.speech.media.record.IflyAudioPlay;
import com.iflytek.speech.utilities.LogUtil;
import com.iflytek.speech.utilities.RoundProgressBar;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.speech.SpeechUtil;
import com.iflytek.commonlibrary.evalutate.record.AudioRecorder;
import com.iflytek.commonlibrary.evalutate.record.RecordStreamListener;
import com.iflytek.commonlibrary.evalutate.record_utils.FucUtil;
import com.iflytek.studenthomework.model.DoHomeWorkInfo;
import com.iflytek.studenthomework.utils.AudioTools;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.File;
import java.io.StringReader;
import java.util.Random;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 语音无文本评测
 */
public class SpeechNoneTextActivity extends ZYPTBaseActivity implements EvaluatorListener, View.OnClickListener {

    /**
     * Log tag used in writeAudioFileToEngine and onEvent.
     */
    private String TAG = "SpeechNoneTextActivity";
    /**
     * Intent extra keys written by start and read back in handleIntent, so both sides must use
     * these same constants.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_WORKID = "workid";
    private static final String EXTRA_SHWID = "shwid";
    // mp3转码结果回调
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages come from the Mp3File that translateMp3 builds with setHandle(handler);
            // MSG_DONE reveals the playback controls, while MSG_FAIL only shows a toast and
            // dismisses the dialog.
            switch (msg.what) {
                case Mp3File.MSG_DONE:
                    mTvVoiceLengthAboveMyReading.setVisibility(View.VISIBLE);
                    // reportStr becomes non-null only after onResult has built the score JSON, so
                    // it tells a scored recording apart from one that was only saved.
                    if (reportStr != null) {
                        mTvMyReadingScore.setVisibility(View.VISIBLE);
                        mTvMyReadingHint.setVisibility(View.GONE);
                    } else {
                        mTvMyReadingScore.setVisibility(View.GONE);
                        mTvMyReadingHint.setVisibility(View.VISIBLE);
                    }
                    mIvMyReading.setVisibility(View.VISIBLE);
                    mIvMyReading.setBackgroundResource(R.drawable.my_reading_enable);
                    mIvMyReading.setClickable(true);
                    // totalScore is already scaled by 20 in parseXMLWithPull; for example, a raw
                    // 4.2 is shown as 84.0 points.
                    mTvMyReadingScore.setText(Html.fromHtml("我的朗读(<font color=\"#ff0000\">" + totalScore + "分</font>)"));
                    // The duration is read from the freshly written MP3 at mAudioPath and is later
                    // handed to the report screen.
                    mAudioDuration = AudioTools.getDuration(mAudioPath);
                    if (mTransLoadView != null) {
                        mTransLoadView.cancel();
                    }
                    // After a tap on the header's details text with no score yet, the user gets a
                    // notice, and break skips the automatic report launch.
                    if (TextUtils.isEmpty(reportStr) && isClickCheckDetail) {
                        XrxToastUtil.showNoticeToast(SpeechNoneTextActivity.this, "您还没有评测哦!");
                        break;
                    }
                    // Every conversion that finishes with a score opens the report, carrying the
                    // scores, the MP3 path, its duration, recordLength and the upload flag.
                    if (!TextUtils.isEmpty(reportStr)) {
                        SpeechNotextReportActivity.start(SpeechNoneTextActivity.this, workid,
                                shwid, reportStr, mAudioPath, mAudioDuration,
                                totalScore, fluencyScore, accuracyScore, speekingScore, recordLength, upload);
                    }
                    break;
                // A failed conversion leaves the "my reading" button in whatever state it had
                // before.
                case Mp3File.MSG_FAIL:
                    ToastUtil.showShort(getContext(), "数据获取失败，请重试！");
                    if (mTransLoadView != null) {
                        mTransLoadView.cancel();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    // 语音评测
    private static SpeechEvaluator mSpeechEngine;
    /**
     * Fourth extra key; handleIntent reads it with a default of false.
     */
    private static final String EXTRA_UPLOAD = "upload";
    // 评测路径
    private static String mEvalPath;
    // 头部
    private String mTitle;
    private ImageView mMediaButton;
    private TextView mTvStartReadingHint;
    /**
     * Holds the elapsed-time display; onVolumeUi shows it while recording and evaluateSpeech hides
     * it on stop.
     */
    private View mContainerReadingVolumeAndLength;
    private ImageView mVoiceLeft;
    private ImageView mVoiceRight;
    private TextView mTvVoiceLengthMain;
    private TextView mTvVoiceLengthAboveMyReading;
    private ImageView mIvMyReading;
    private TextView mTvMyReadingHint;
    private TextView mTvMyReadingScore;
    /**
     * The tag of this bar holds a Double with the fractional percent, because setProgress takes an
     * int and would drop the small per-tick increments.
     */
    private RoundProgressBar mPlayProgress;
    private ImageView mBottom_bg;
    private View mViewContainer;
    private MaxHeightScrollView mScrollTipsLayout;
    private View mTipInfoContainer;
    /**
     * Full-screen loading view shown by httpRequest until the homework-info callback returns.
     */
    private LoadingView loading;
    private TextView mTvTipInfo;
    private ResizableHeightImageView mIvBg, mIvBg2;

    /**
     * MP3 path set by translateMp3 to a new timestamped name on each conversion; clickMyReading
     * plays this file.
     */
    private String mAudioPath;
    /**
     * Filled from AudioTools.getDuration; clickMyReading multiplies the same call by 1000 to get
     * milliseconds for recordLength.
     */
    private int mAudioDuration;
    /**
     * Player singleton from IflyAudioPlay.getInstansce; it stays null until the first playback.
     */
    private IflyAudioPlay audio;
    private AudioRecorder audioRecorder;
    /**
     * What-code for volume polling messages; runnable sends the literal 1, which is the same
     * value.
     */
    private final int MSG_VOLUME = 1;
    /**
     * Raw XML string of the last final evaluator result.
     */
    private String mLastResult;
    // 加载框
    private LoadingDialog mTransLoadView;
    /**
     * Start of the current recording in ms; while it is 0, onVolumeUi ignores ticks and
     * evaluateSpeech sets recordLength to 0.
     */
    private long mBeginTime;
    /**
     * Passed through unchanged to the report screen.
     */
    private boolean upload;
    private String workid;
    private String shwid;
    private DoHomeWorkInfo mDoHomeWorkInfo = null;
    /**
     * JSON with the four scores; null or empty means no evaluation yet, which gates the details
     * button, the automatic report and the back confirmation.
     */
    private String reportStr;
    private double MAX_VOL = 20000;
    /**
     * RECORD_START means the next media-button tap starts recording; RECORD_STOP means it stops.
     */
    private int opType = RECORD_START;
    /**
     * PLAY_START means the next "my reading" tap starts playback; PLAY_STOP means audio is playing
     * and the tap stops it.
     */
    private int playType = PLAY_START;
    /**
     * All four score fields are written by parseXMLWithPull; three are raw values times 20, while
     * speed is not scaled.
     */
    private float totalScore;// 总分
    private float accuracyScore;// 准确度
    private float fluencyScore;// 流利度
    private float speekingScore;// 语速
    private String recordMp3Path;
    /**
     * Recording length in milliseconds; progressRunnable divides by it to size each progress step.
     */
    private long recordLength = 0;
    /**
     * Raw is_rejected attribute text from the last result; it is null when the attribute was
     * absent.
     */
    private String is_rejected;
    private String recordMp3Name;
    private String urlPath = "";
    /**
     * opType uses the values 0 and 1, and playType uses 2 and 3.
     */
    private static final int RECORD_START = 0;// 录音开始
    private static final int RECORD_STOP = 1;// 录音结束
    private static final int PLAY_START = 2;// 播放开始
    private static final int PLAY_STOP = 3;// 播放停止
    /**
     * 180000 ms is three minutes; onVolumeUi stops the recording once the elapsed time passes it.
     */
    private final int MAX_RECORD_LENGTH = 180000;

    /**
     * Set by runnable to a random value below 15000, not measured from the recorder.
     */
    private int volumeNum;// 录音音量
    /**
     * Set by onError and cleared at each recording start; it blocks further streaming and sends
     * evaluateSpeech down the resend or offline path.
     */
    private boolean isOnError = false;// 录音过程出错
    private boolean isFinish = false;
    /**
     * Timestamped PCM path under external storage, built in writeAudioStreamToEngine; retry,
     * resend and MP3 conversion all read it.
     */
    private String fileBasePath;
    private String fileBaseWavPath;
    /**
     * True after a header details tap; it makes MSG_DONE show a notice instead of staying silent,
     * and a new recording, a retry or a playback tap clears it.
     */
    private boolean isClickCheckDetail = false;

    /**
     * @param contex  上下文
     * @param title   标题
     * @param workid  workid
     * @param shwid   shwid
     * @param upload  是否可以上传提交
     */
    public static void start(Context contex, String title, String workid, String shwid,
                             boolean upload) {
        // No new-task flag is added, so the caller is expected to pass an Activity context.
        Intent intent = new Intent(contex,
                SpeechNoneTextActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_WORKID, workid);
        intent.putExtra(EXTRA_SHWID, shwid);
        intent.putExtra(EXTRA_UPLOAD, upload);
        contex.startActivity(intent);
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_speech_none_text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // httpRequest below uses views found in initUI, so it depends on the base onCreate having
        // already run initUI.
        super.onCreate(savedInstanceState);

        // Recreates the global speech utility and the evaluator each time this screen opens.
        initNoneTextEvaluateEngine();

        // Stops any audio left playing in the shared player singleton.
        IflyAudioPlay.getInstansce(this).stopPlay();

        // Non-cancelable dialog; the media button replaces it with a new one at each recording
        // start.
        mTransLoadView = XrxDialogUtil.createLoadingDialog(getContext(), "评测中..",
                false);

        // One recorder is reused for every recording on this screen and released in onDestroy.
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }

        // http请求
        httpRequest();
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseRightTextHeaderView headerView = new BaseRightTextHeaderView(this, parent);
        headerView.setTitle(mTitle);
        // The right-hand header text opens the report for the current score, if there is one.
        headerView.setRightText("查看详情", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set even without a score, so a conversion still running will show a
                // notice when it finishes.
                isClickCheckDetail = true;
                if (TextUtils.isEmpty(reportStr)) {
                    XrxToastUtil.showNoticeToast(SpeechNoneTextActivity.this, "您还没有评测哦!");
                } else {
                    // Stops this screen's playback and resets the progress bar before the report
                    // opens, so audio does not keep playing behind it.
                    startPlayStaus();
                    playType = PLAY_START;
                    mPlayProgress.setVisibility(View.GONE);
                    if (audio != null) {
                        audio.stopPlay();
                    }

                    playType = PLAY_START;
                    handle.removeCallbacks(progressRunnable);
                    mPlayProgress.setProgress(0);
                    mPlayProgress.setTag(Double.valueOf(0));

                    SpeechNotextReportActivity.start(SpeechNoneTextActivity.this, workid,
                            shwid, reportStr, mAudioPath, mAudioDuration,
                            totalScore, fluencyScore, accuracyScore, speekingScore, recordLength, upload);
                }
            }
        });
        // The back arrow goes through onBackPressed so the confirmation dialog applies.
        headerView.headerBackPressed(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return headerView;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Any extra the caller omitted comes back null; shwid is sent as the request parameter in
        // httpRequest.
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        workid = intent.getStringExtra(EXTRA_WORKID);
        shwid = intent.getStringExtra(EXTRA_SHWID);
        // upload is false when the extra is missing; the report screen then refuses to submit.
        upload = intent.getBooleanExtra(EXTRA_UPLOAD, false);
    }

    @Override
    protected void initUI() {
        // This view has to be found before httpRequest calls startLoadingView on it.
        loading = (LoadingView) findViewById(R.id.loading);
        loading.loadView();
        loading.setBackgroundColor(Color.parseColor("#ebebeb"));

        mScrollTipsLayout = (MaxHeightScrollView) findViewById(R.id.scroll_tips_layout);
        // 动态设置滑动控件最大高度
        if (null != mScrollTipsLayout) {
            // Maximum height is one third of the space below the status bar and header; for
            // example, (1920 - 60 - 144) / 3 = 572 px.
            int maxheight = (ScreenUtil.getScreenHeight(this) - ScreenUtil.getStatusHeight(this) - getResources().getDimensionPixelSize(
                    R.dimen.header_height)) / 3;
            mScrollTipsLayout.setMaxHeight(maxheight);
        }
        mTipInfoContainer = findViewById(R.id.tip_info_container);
        mViewContainer = findViewById(R.id.view_container);
        mTvTipInfo = (TextView) findViewById(R.id.tv_tip_info);

        mMediaButton = (ImageView) findViewById(R.id.media_button);

        mTvStartReadingHint = (TextView) findViewById(R.id.tv_start_reading_hint);
        mContainerReadingVolumeAndLength = findViewById(R.id.container_reading_volume_and_length);
        mVoiceLeft = (ImageView) findViewById(R.id.voice_left);
        mVoiceRight = (ImageView) findViewById(R.id.voice_right);
        mTvVoiceLengthMain = (TextView) findViewById(R.id.tv_voice_length_main);
        mTvVoiceLengthAboveMyReading = (TextView) findViewById(R.id.tv_voice_length_above_my_reading);
        mIvMyReading = (ImageView) findViewById(R.id.iv_my_reading);
        mTvMyReadingHint = (TextView) findViewById(R.id.tv_my_reading_hint);
        mTvMyReadingScore = (TextView) findViewById(R.id.tv_my_reading_score);
        mIvBg = (ResizableHeightImageView) findViewById(R.id.iv_bg);
        mIvBg2 = (ResizableHeightImageView) findViewById(R.id.iv_bg2);
        mBottom_bg = (ImageView) findViewById(R.id.bottom_bg);
        mDynamicWave = (DynamicWave) findViewById(R.id.dynamicWave);

        mTvVoiceLengthAboveMyReading.setVisibility(View.GONE);// 进来的时候都是看不到的,只能点击播放的时候才能看的到
        mTvMyReadingHint.setVisibility(View.VISIBLE);
        mTvMyReadingScore.setVisibility(View.GONE);
        // The button looks disabled and stays unclickable until the first MP3 conversion finishes
        // in handler.
        mIvMyReading.setBackgroundResource(R.drawable.my_reading_disable);
        mPlayProgress = (RoundProgressBar) findViewById(R.id.play_progress);
        mPlayProgress.setProgress(0);
        // progressRunnable casts the tag to Double, so the tag must hold a Double before any
        // playback starts.
        mPlayProgress.setTag(Double.valueOf(0));

        mMediaButton.setOnClickListener(this);
        mIvMyReading.setOnClickListener(this);
        mIvMyReading.setClickable(false);
        mViewContainer.setOnClickListener(this);
        reportStr = null;// 每次进来需要重置成null
    }

    /**
     * http请求
     */
    private void httpRequest() {
        // The loading view covers the screen until success or fail runs.
        loading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("shwid", shwid);
        // 1表示启用加密，0表示不加密
        params.put("encode", "0");
        String url = UrlFactoryEx.getHomeworkInfolUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                loading.stopLoadingView();

                // Status code 1 means success; any other value closes the screen.
                int statusCode = CommonJsonParse.getRequestCode(result);

                if (statusCode != 1) {
                    Toast.makeText(SpeechNoneTextActivity.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    mDoHomeWorkInfo = new DoHomeWorkInfo();

                    // Parses the "json" object of the response into DoHomeWorkInfo; only its tips
                    // text is used here.
                    JsonParse.parseDoHomeWorkInfo(mDoHomeWorkInfo, CommonJsonParse.getObjectValue("json", result), shwid);

                    String tipsInfo = mDoHomeWorkInfo.getTipsInfo();// 这条信息作为 知识点
                    // Empty tips show the plain background; otherwise the tips scroll view and the
                    // alternate background are shown.
                    if (StringUtils.isEmpty(tipsInfo)) {
                        if (null != mScrollTipsLayout) {
                            mScrollTipsLayout.setVisibility(View.GONE);
                        }
                        mTipInfoContainer.setVisibility(View.GONE);// 知识点
                        mIvBg.setVisibility(View.VISIBLE);// 无知识点的背景
                        mIvBg2.setVisibility(View.GONE);// 有知识点的背景
                    } else {
                        if (null != mScrollTipsLayout) {
                            mScrollTipsLayout.setVisibility(View.VISIBLE);
                        }
                        mIvBg.setVisibility(View.GONE);// 无知识点的背景
                        mIvBg2.setVisibility(View.VISIBLE);// 有知识点的背景
                        mTipInfoContainer.setVisibility(View.VISIBLE);// 知识点
                        mTvTipInfo.setText(tipsInfo);
                    }
                }
            }

            @Override
            public void fail(String result) {
                // A failed request also closes the screen after the toast.
                loading.stopLoadingView();
                Toast.makeText(SpeechNoneTextActivity.this, "获取作业详情错误，请重新尝试", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int vId = v.getId();
        // Three click targets: the record button, the retry area and the "my reading" button.
        switch (vId) {
            case R.id.media_button:// 开始录音、停止动画
                // All recording logic is skipped when the evaluator could not be created.
                if (null != mSpeechEngine) {
                    // Locked against double taps until the delayed runnable below re-enables it
                    // after 1000 ms.
                    mMediaButton.setClickable(false);
                    // Runs before both start and stop; each call also assigns a new timestamped
                    // ise_audio_path.
                    setNoneTextEvaluateEngineParams();
                    if (opType == RECORD_START) {
                        mTransLoadView = XrxDialogUtil.createLoadingDialog(getContext(), "评测中..", false);
                        isOnError = false;
                        isClickCheckDetail = false;
                        // 统计录音次数
                        count++;
                        IniUtils.putInt("count", count);
                        // Cleared so a stale length from an earlier take is never reported.
                        recordLength = 0;
                        mBeginTime = 0;
                        mViewContainer.setVisibility(View.GONE);
                        mTvVoiceLengthAboveMyReading.setVisibility(View.GONE);// 刚进来不显示
                        mTvMyReadingHint.setVisibility(View.VISIBLE);
                        mTvMyReadingScore.setVisibility(View.GONE);
                        mIvMyReading.setBackgroundResource(R.drawable.my_reading_disable);
                        mIvMyReading.setVisibility(View.INVISIBLE);// 录音开始我的朗读直接隐藏,录完后显示

                        mTvMyReadingHint.setVisibility(View.INVISIBLE);
                        mBottom_bg.setVisibility(View.INVISIBLE);
                        mDynamicWave.setVisibility(View.VISIBLE);
                        reportStr = null;// 每次点击朗读的时候为null,这样重置会成功(不在录音失败之后重置)
                        // Without a network, onBeginOfSpeech may not fire, so timing starts here
                        // instead.
                        if (!CommonUtils.isNetAvailable(this)) {// 开始录音,进来时没网的情况
                            mBeginTime = System.currentTimeMillis();
                        }
                        // Starts the 300 ms polling that drives the time display and the
                        // three-minute limit.
                        if (mHandler != null) {
                            mHandler.post(runnable);
                        }

                        // Stops any playback and resets the progress bar before the new take.
                        reRecord();

                        isClickStop = false;
                        // opType flips before streaming starts, so the next tap takes the stop
                        // branch.
                        opType = RECORD_STOP;
                        mMediaButton.setImageResource(R.drawable.stop_reading);
                        // Creates a new PCM file, starts the recorder and opens an engine session
                        // fed by the recorder's chunks.
                        writeAudioStreamToEngine("evaText");// 开始录音
                    } else if (opType == RECORD_STOP) {// 停止录音
                        // Stops recording and asks the engine for scores.
                        evaluateSpeech();

                        mBottom_bg.setVisibility(View.VISIBLE);
                        mDynamicWave.setVisibility(View.INVISIBLE);// 停止进行动画效果

                        // 停止录音开始计时
                        second = 0;// 重置为0
                        timeHandler.post(timeRunnable);
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mMediaButton.setClickable(true);
                                }
                            });
                        }
                    }, 1000);
                }
                break;
            case R.id.view_container:// 点击点阵重试
                // Unlike the recording dialog, this one is cancelable, so the back key reaches the
                // listener set below.
                mTransLoadView = XrxDialogUtil.createLoadingDialog(getContext(), "评测中..", true);
                mBottom_bg.setVisibility(View.VISIBLE);
                mDynamicWave.setVisibility(View.INVISIBLE);// 停止进行动画效果
                reportStr = null;// 每次点击点阵重试,为null,这样重置会成功
                isClickCheckDetail = false;
                // When offline it returns before reRecord, and the new dialog is never shown.
                if (!CommonUtils.isNetAvailable(this)) {
                    XrxToastUtil.showErrorToast(this, "网络似乎开了个小差，请检查网络哦");
                    return;
                }

                reRecord();

                File file = new File(fileBasePath);
                if (file.exists()) {
                    // Opens a new session, writes the whole saved PCM in one call, then
                    // stopEvaluating below requests the score.
                    writeAudioFileToEngine(fileBasePath);
                    if (mSpeechEngine.isEvaluating()) {
                        mSpeechEngine.stopEvaluating();
                        if (mTransLoadView != null) {
                            mTransLoadView.show();
                        }
                    } else {
                        if (mTransLoadView != null) {
                            mTransLoadView.cancel();
                        }
                    }
                    // Cancelling during a retry ends the session, shows the retry area again and
                    // still converts the PCM so playback works without a score.
                    mTransLoadView.setBackClickListener(new LoadingDialog.BackClickListener() {// 取消点击加载框
                        @Override
                        public void backCLick() {
                            if (null != mSpeechEngine && mSpeechEngine.isEvaluating()) {
                                mSpeechEngine.cancel();
                            }
                            mViewContainer.setVisibility(View.VISIBLE);
                            XrxToastUtil.showErrorToast(SpeechNoneTextActivity.this, "评测取消");
                            if (fileBasePath != null) {
                                File file = new File(fileBasePath);
                                if (file.exists()) {
                                    translateMp3(fileBasePath);
                                }
                            }
                        }
                    });
                }
                break;
            case R.id.iv_my_reading:// 点击听自己朗读
                isClickCheckDetail = false;
                // Both branches end in clickMyReading, which reads playType again to decide
                // whether to start or stop.
                if (playType == PLAY_START) {
                    stopMyPlayStaus();
                    clickMyReading();
                } else if (playType == PLAY_STOP) {
                    startPlayStaus();
                    clickMyReading();
                }
                break;
        }
    }

    /**
     * Stops the recorder and the engine session and resets the record button; the stop tap and
     * onVolumeUi's three-minute limit both call it.
     */
    private void evaluateSpeech() {
        // Removing every callback ends the 300 ms polling chain that runnable keeps reposting.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mVoiceLeft.setBackgroundResource(R.drawable.voice_none);
            mVoiceRight.setBackgroundResource(R.drawable.voice_none);
            mTvStartReadingHint.setVisibility(View.VISIBLE);
            mTvStartReadingHint.setText("点击重新朗读");
            mContainerReadingVolumeAndLength.setVisibility(View.GONE);
        }

        // For example, a start at 10000 and a stop at 25500 give 15500 ms; an unknown start gives
        // 0.
        recordLength = mBeginTime > 0 ? System.currentTimeMillis() - mBeginTime : 0;
        // 点击停止录音
        isClickStop = true;
        // Reset so the next media-button tap starts a new recording.
        opType = RECORD_START;
        mMediaButton.setImageResource(R.drawable.start_reading);
        if (audioRecorder != null) {
            audioRecorder.stopRecord();
        }
        // After an error with the network up, the saved file is resent in a new session; after an
        // error without a network, or with no network at all, the retry area is shown and the PCM
        // is converted on a worker thread.
        if (isOnError && CommonUtils.isNetAvailable(this)) {
            writeAudioFileToEngine();
        } else if (isOnError || !CommonUtils.isNetAvailable(this)) {// 如果没网,直接转码
            mViewContainer.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The conversion runs off the UI thread; its outcome reaches handler as a
                    // message.
                    translateMp3(fileBasePath);
                    SpeechNoneTextActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XrxToastUtil.showErrorToast(SpeechNoneTextActivity.this, "请检查网络是否可用哦");
                        }
                    });
                }
            }).start();
        }
        // stopEvaluating asks for the final result, and the dialog waits for it; with no active
        // session the dialog is dismissed instead.
        if (mSpeechEngine.isEvaluating()) {
            mSpeechEngine.stopEvaluating();// 点击停止无文本评测停止动画，算分
            if (mTransLoadView != null) {
                mTransLoadView.show();
            }
        } else {
            if (mTransLoadView != null) {
                mTransLoadView.cancel();
            }
        }
    }

    private void stopMyPlayStaus() {
        // Shows the stop icon while playback runs.
        mIvMyReading.setClickable(true);
        mIvMyReading.setBackgroundResource(R.drawable.my_reading_stop);
    }

    private void startPlayStaus() {
        // Restores the idle look of the "my reading" button and syncs the record button to its
        // start state.
        mIvMyReading.setClickable(true);
        mIvMyReading.setBackgroundResource(R.drawable.my_reading_enable);
        mTvMyReadingHint.setTextColor(getResources().getColor(R.color.normal_font_color));
        mTvVoiceLengthAboveMyReading.setVisibility(View.VISIBLE);
        // 同步到最左边的reading
        mMediaButton.setImageResource(R.drawable.start_reading);
        mTvStartReadingHint.setVisibility(View.VISIBLE);
        mTvStartReadingHint.setText("点击重新朗读");
        mContainerReadingVolumeAndLength.setVisibility(View.GONE);
    }

    private void clickMyReading() {
        // PLAY_START plays mAudioPath; PLAY_STOP stops playback and resets the progress bar.
        if (playType == PLAY_START) {
            stopMyPlayStaus();
            File file = new File(mAudioPath);
            if (file.exists()) {
                recordMp3Name = file.getName();
                // recordLength is in ms; when it is unknown, the MP3 duration times 1000 is used,
                // so a duration of 12 gives 12000.
                if (recordLength <= 0) {// 转码失败,再次点击的时候从本地获取
                    recordLength = AudioTools.getDuration(mAudioPath) * 1000;
                }
                playType = PLAY_STOP;
                mPlayProgress.setVisibility(View.VISIBLE);

                audio = IflyAudioPlay.getInstansce(this);
                // If playback fails to start, the idle state is restored and the method returns
                // before progress ticks begin.
                try {
                    audio.startPlay(file.getParentFile().getAbsolutePath(), file.getName());
                } catch (Exception e) {
                    if (audio != null) {
                        audio.stopPlay();
                    }
                    startPlayStaus();
                    mPlayProgress.setVisibility(View.GONE);
                    playType = PLAY_START;
                    ToastUtil.showShort(this, "录音播放失败");
                    return;
                }
                playType = PLAY_STOP;
                // Progress ticks start only after playback has started.
                handle.post(progressRunnable);

                // 播放完成时候的监听
                audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        startPlayStaus();
                        mPlayProgress.setVisibility(View.GONE);
                        playType = PLAY_START;
                        handle.removeCallbacks(progressRunnable);
                        mPlayProgress.setProgress(0);
                        mPlayProgress.setTag(Double.valueOf(0));
                        audio.player.stop();
                        audio.player.release();
                        audio.player = new MediaPlayer();// 播放完给释放资源
                    }
                });
            }
        } else if (playType == PLAY_STOP) {
            // Second tap: stops playback and clears the progress.
            startPlayStaus();
            playType = PLAY_START;
            mPlayProgress.setVisibility(View.GONE);
            if (audio != null) {
                audio.stopPlay();
            }

            playType = PLAY_START;
            handle.removeCallbacks(progressRunnable);
            mPlayProgress.setProgress(0);
            mPlayProgress.setTag(Double.valueOf(0));
        }
    }

    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Each 100 ms tick adds 10000 / recordLength percent, which is 100 ms divided by the
            // length times 100; for 20000 ms that is 0.5 per tick, so 100 is reached after 200
            // ticks, or 20 s.
            mPlayProgress.setTag(Double.valueOf(((Double) mPlayProgress.getTag()).doubleValue() + 10000.0 / recordLength));
            int progress = (int) ((Double) mPlayProgress.getTag()).doubleValue();
            mPlayProgress.setProgress(progress);
            // The chain stops once the integer progress passes 100; the completion listener or a
            // stop tap can also remove it earlier.
            if (progress > 100) {
                handle.removeCallbacks(progressRunnable);
            } else {
                handle.postDelayed(progressRunnable, 100);
            }
        }
    };
    /**
     * Main-thread handler used for the playback progress ticks, separate from handler, mHandler
     * and timeHandler.
     */
    Handler handle = new Handler();

    /**
     * 清空原来的录音状态
     */
    private void reRecord() {
        // Clears playback and progress state only; the recorder and the engine are untouched.
        if (audio != null) {
            audio.stopPlay();
        }
        mIvMyReading.setBackgroundResource(R.drawable.my_reading_disable);
        mPlayProgress.setVisibility(View.GONE);
        mPlayProgress.setProgress(0);
        mPlayProgress.setTag(Double.valueOf(0));
        handle.removeCallbacks(progressRunnable);
        playType = PLAY_START;
        recordMp3Path = "";// 录音路径重置为null,重置成功
        recordLength = 0;
    }

    // 文件判断
    private void writeAudioFileToEngine() {
        // Writes audio only if startEvaluating returned 0; this variant reads the PCM from
        // fileBasePath.
        if (null != mSpeechEngine) {
            int ret = mSpeechEngine.startEvaluating("evaText", null, SpeechNoneTextActivity.this);
            if (ret == 0) {
                // The whole file is loaded into memory and sent in a single writeAudio call.
                byte[] audioData = FucUtil.readAudioPath(SpeechNoneTextActivity.this, fileBasePath);

                if (audioData != null) {
                    try {
                        new Thread();
                        // Pauses the calling thread for 100 ms between starting the session and
                        // writing the audio.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "InterruptedException :" + e);
                    }
                    mSpeechEngine.writeAudio(audioData, 0, audioData.length);

                }
            }
        }

    }

    // 文件判断
    private void writeAudioFileToEngine(String path) {
        if (null != mSpeechEngine) {
            // Same as the no-argument variant, but reads the file named by path.
            int ret = mSpeechEngine.startEvaluating("evaText", null, SpeechNoneTextActivity.this);
            if (ret == 0) {
                byte[] audioData = FucUtil.readAudioPath(SpeechNoneTextActivity.this, path);

                if (audioData != null) {
                    try {
                        new Thread();
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "InterruptedException :" + e);
                    }
                    mSpeechEngine.writeAudio(audioData, 0, audioData.length);

                }
            }
        }

    }

    // 音频流
    private void writeAudioStreamToEngine(String evalText) {
        if (null != mSpeechEngine) {
            // Both base paths are rebuilt from the external storage root on every call, before the
            // file name is added.
            fileBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pauseRecordDemo/pcm/";
            fileBaseWavPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pauseRecordDemo/wav/";
            try {
                // A new recording starts only while the recorder reports STATUS_NO_READY; in any
                // other status this call stops the recorder instead.
                if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                    // 设置文件名
                    String fileName = String.valueOf(System.currentTimeMillis());
                    fileBasePath = fileBasePath + fileName + ".pcm";
                    fileBaseWavPath = fileBaseWavPath + fileName + ".wav";
                    if (audioRecorder != null) {
                        // Retry and conversion later read fileBasePath, so it has to name the file
                        // this recorder writes.
                        audioRecorder.createDefaultAudio(fileName);
                        audioRecorder.startRecord();
                        // ret is captured final so the chunk listener can check whether the
                        // session started.
                        final int ret = mSpeechEngine.startEvaluating(evalText, null, this);
                        audioRecorder.setListener(new RecordStreamListener() {
                            @Override
                            public void onRecording(byte[] data, int begin, int end) {
                                // 判断是否启动，并且未出现错误
                                if (ret == 0) {
                                    // Once onError sets isOnError, later chunks are no longer
                                    // sent, though the recorder keeps saving them.
                                    if (!isOnError) {
                                        mSpeechEngine.writeAudio(data, 0, data.length);
                                    }
                                }
                            }

                            @Override
                            public void finishRecord() {

                            }
                        });
                    }
                } else if (audioRecorder != null) {
                    audioRecorder.stopRecord();
                }
            } catch (IllegalStateException e) {
                // The recorder's IllegalStateException is shown to the user as a toast.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {

    }

    @Override
    public void onBeginOfSpeech() {
        // When online, timing starts here, and onVolumeUi begins showing the length from this
        // point.
        mBeginTime = System.currentTimeMillis();
    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
        // Only the final result is processed; partial results are dropped.
        if (isLast) {
            StringBuilder builder = new StringBuilder();
            builder.append(evaluatorResult.getResultString());
            if (!TextUtils.isEmpty(builder)) {

            }

            mLastResult = builder.toString();

            // An empty result leaves reportStr null and the 30 s timer running, so the timer's
            // local conversion takes over.
            if (!TextUtils.isEmpty(mLastResult)) {
                try {
                    parseXMLWithPull(mLastResult);
                    Boolean rejected = null;
                    // A missing is_rejected attribute leaves rejected null, which counts as true;
                    // the value "false" skips the stop call.
                    if (!TextUtils.isEmpty(is_rejected)) {
                        rejected = Boolean.parseBoolean(is_rejected);
                    }
                    if ((rejected == null ? true : rejected) && mSpeechEngine.isEvaluating()) {
                        mSpeechEngine.stopEvaluating();
                        if (mTransLoadView != null) {
                            mTransLoadView.show();
                        }
                    }

                    // Converting the PCM makes playback possible; handler opens the report once
                    // reportStr is non-empty.
                    if (fileBasePath != null) {
                        File file = new File(fileBasePath);
                        if (file.exists()) {
                            translateMp3(fileBasePath);
                        }
                    }

                    // The speed score is written under the key speakingSpeed, not speekingScore.
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("totalScore", totalScore);
                    resultJson.put("accuracyScore", accuracyScore);
                    resultJson.put("fluencyScore", fluencyScore);
                    resultJson.put("speakingSpeed", speekingScore);

                    reportStr = resultJson.toString();
                } catch (Exception e) {
                    if (mTransLoadView != null) {
                        mTransLoadView.cancel();
                    }
                    e.printStackTrace();
                }

                // A result has arrived, so the 30 s give-up timer is stopped.
                if (timeHandler != null) {
                    second = 0;
                    if (timeRunnable != null) {
                        timeHandler.removeCallbacks(timeRunnable);
                    }
                    timeHandler.removeCallbacksAndMessages(null);// 时间正常结束, 关闭延时的任务
                }
            }
        }
    }

    public void parseXMLWithPull(String xmlData) throws Exception {
        // Walks every event of the XML; only a rec_paper start tag with attributes updates the
        // fields, and a later rec_paper overwrites an earlier one.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xmlPullParser = factory.newPullParser();
        xmlPullParser.setInput(new StringReader(xmlData));
        int eventType = xmlPullParser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            // getName returns null for non-tag events, which the equals call below handles.
            String nodeName = xmlPullParser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG: {
                    if ("rec_paper".equals(nodeName)) {
                        int attributeCount = xmlPullParser.getAttributeCount();
                        if (attributeCount > 0) {
                            String accuracy_score = xmlPullParser.getAttributeValue(null, "accuracy_score");
                            String fluency_score = xmlPullParser.getAttributeValue(null, "fluency_score");
                            String speeking_speed = xmlPullParser.getAttributeValue(null, "speeking_speed");
                            String total_score = xmlPullParser.getAttributeValue(null, "total_score");
                            is_rejected = xmlPullParser.getAttributeValue(null, "is_rejected");

                            // A missing attribute counts as "0.0", so its score becomes 0.
                            accuracy_score = accuracy_score == null ? "0.0" : accuracy_score;
                            fluency_score = fluency_score == null ? "0.0" : fluency_score;
                            speeking_speed = speeking_speed == null ? "0.0" : speeking_speed;
                            total_score = total_score == null ? "0.0" : total_score;

                            // Three scores are scaled by 20 before CommonUtils.getNumber, for
                            // example 3.85 becomes 77.0; text that is not numeric makes
                            // Float.parseFloat throw, which onResult catches.
                            accuracyScore = CommonUtils.getNumber(Float.parseFloat(accuracy_score) * 20, 1);
                            fluencyScore = CommonUtils.getNumber(Float.parseFloat(fluency_score) * 20, 1);
                            speekingScore = CommonUtils.getNumber(Float.parseFloat(speeking_speed), 1);
                            totalScore = CommonUtils.getNumber(Float.parseFloat(total_score) * 20, 1);
                        }

                    }
                    break;
                }
                default:
                    break;
            }
            eventType = xmlPullParser.next();
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        // An error during recording only sets isOnError, and evaluateSpeech handles it on stop; an
        // error after the stop tap shows the retry area and converts the PCM right away.
        SpeechUtil.toast(this, speechError);
        isOnError = true;
        if (mTransLoadView != null && mTransLoadView.isShowing()) {
            mTransLoadView.cancel();
        }

        if (isClickStop) {
            mViewContainer.setVisibility(View.VISIBLE);
            if (fileBasePath != null) {
                File file = new File(fileBasePath);
                if (file.exists()) {
                    translateMp3(fileBasePath);
                }
            }
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
        // Only this one event code is handled, and it just logs the session id from the bundle.
        if (20001 == i) {
            String sid = bundle.getString("session_id");
            Log.d(TAG, "sessionsid" + sid);
        }
    }

    @Override
    public void onDestroy() {
        // Releases the evaluator, the global utility, the recorder and playback, and clears both
        // polling handlers.
        super.onDestroy();
        if (null != mSpeechEngine) {
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }

            mSpeechEngine.destroy();
        }

        // Destroyed here and recreated by initNoneTextEvaluateEngine when the screen opens again.
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null) {
            speechUtility.destroy();
        }

        if (audioRecorder != null) {
            audioRecorder.release();
        }

        if (audio != null) {
            audio.stopPlay();
        }

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);// handler退出页面后从消息队列中删除消息。防止内存泄露
            // Set to null after clearing, and onClick and evaluateSpeech check for null before
            // using it.
            mHandler = null;
        }

        if (timeHandler != null) {
            if (timeRunnable != null) {
                timeHandler.removeCallbacks(timeRunnable);
            }
            timeHandler.removeCallbacksAndMessages(null);
        }
    }

    private void translateMp3() {
        if (null != mSpeechEngine) {
            Mp3File mp3File = new Mp3File();
            mp3File.setPcmPath(mSpeechEngine.getParameter("ise_audio_path"));
            mp3File.setHandle(handler);
            mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
            mp3File.setPcmTmpFile(mAudioPath);
            mp3File.openPcmFile();
        }
    }

    /**
     * Converts the given PCM into a new timestamped MP3 in the temp folder; mAudioPath is replaced
     * before the conversion starts, and the result arrives in handler.
     */
    private void translateMp3(String path) {
        Mp3File mp3File = new Mp3File();
        mp3File.setPcmPath(path);
        mp3File.setHandle(handler);
        mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();
    }

    public static void setNoneTextEvaluateEngineParams() {
        // Static and uses the static mSpeechEngine, so it requires initNoneTextEvaluateEngine to
        // have run first.
        mSpeechEngine.setParameter("sub", "ise");
        // 设置评测类型为无文本评测
        mSpeechEngine.setParameter("category", "free_reading");// 指定无文本评测
        mSpeechEngine.setParameter("res_id", "test_topic");
        // 设置音频语种
        mSpeechEngine.setParameter("language", "en_us");
        mSpeechEngine.setParameter("vad_enable", "false");
        mSpeechEngine.setParameter("auf", "audio/L16");
        mSpeechEngine.setParameter("rate", "16000");
        mSpeechEngine.setParameter("audio_source", "-1");
        mSpeechEngine.setParameter("timeout", "90000");
        mSpeechEngine.setParameter("audio_format", "wav");
        // 设置音频保存路径
        mEvalPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + "/msc/ise.wav";
        mSpeechEngine.setParameter("ise_audio_path", mEvalPath);
    }

    public void initNoneTextEvaluateEngine() {
        // Any existing utility is destroyed first so the app id from resources takes effect.
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null) {
            speechUtility.destroy();
        }
        SpeechUtility.createUtility(this, "appid=" + this.getString(R.string.app_id) + ","
                + "server_url=http://speech-eval.example/msp.do,default_ip=203.0.113.10");
        // 使用SpeechEvaluator.createEvaluator初始化在线语音评测对象
        mSpeechEngine = SpeechEvaluator.createEvaluator(this, null);
    }

    // 音量和时间显示转换
    private DynamicWave mDynamicWave;
    /**
     * Reposts itself every 300 ms, then sends MSG_VOLUME with a new random volume;
     * removeCallbacksAndMessages in evaluateSpeech or onDestroy ends the chain.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                Message message = new Message();

                mHandler.postDelayed(this, 300);// 轮询机制,间隔时间发送
                Random random = new Random();
                volumeNum = random.nextInt(15000);
                message.what = 1;
                mHandler.sendMessage(message);

            } catch (Exception e) {
                System.out.println("exception " + e);
            }

        }
    };

    private void onVolumeUi(int volume) {
        // Does nothing until mBeginTime is set; past three minutes it stops the recording,
        // otherwise it updates both time labels.
        LogUtil.debug("xrx", "volume:" + volume);
        if (mBeginTime > 0) {
            // This local value shadows the field, so the field keeps its own value.
            long recordLength = System.currentTimeMillis() - mBeginTime;
            if (recordLength > MAX_RECORD_LENGTH) {
                // evaluateSpeech clears mHandler's queue, which also ends the polling chain that
                // led here.
                evaluateSpeech();

                mBottom_bg.setVisibility(View.VISIBLE);
                mDynamicWave.setVisibility(View.INVISIBLE);// 停止进行动画效果
            } else {

                if (volume / MAX_VOL > 1) {


                }

                mVoiceLeft.setVisibility(View.INVISIBLE);
                mVoiceRight.setVisibility(View.INVISIBLE);
                if (!isFinish) {
                    String recordLengthStr = getLengthFormart(recordLength);
                    mTvVoiceLengthMain.setText(recordLengthStr);
                    mTvVoiceLengthAboveMyReading.setText(recordLengthStr);

                }
                mContainerReadingVolumeAndLength.setVisibility(View.VISIBLE);
                mTvStartReadingHint.setVisibility(View.GONE);
            }
        }
    }

    private String getLengthFormart(long recordLength) {
        // recordLength / 1000 truncates, then 1 is added; for 65400 ms, t = 66, m = 1, s = 6,
        // giving "1:06", and 0 ms shows "0:01".
        int t = Math.round(recordLength / 1000) + 1;
        int m = Math.round(t / 60);
        int s = t - m * 60;
        return s < 10 ? String.valueOf(m) + ":0" + String.valueOf(s) : String.valueOf(m) + ":" + String.valueOf(s);
    }

    // 音量轮询控制
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper and passes the latest random volume to onVolumeUi.
            switch (msg.what) {
                case MSG_VOLUME:
                    onVolumeUi(volumeNum);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * True from the stop tap until the next start; onError uses it to decide whether to convert
     * locally.
     */
    private boolean isClickStop = false;

    @Override
    public void onBackPressed() {
        // With a score present, leaving needs confirmation, and confirming finishes the screen.
        if (!TextUtils.isEmpty(reportStr)) {
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setMessage(R.string.homework_done_back);
            commonDialog.setConfirmClickListener(new CommonDialog.ConfirmClickListener() {
                @Override
                public void onConfirmClick(View view) {
                    finish();
                }
            });
            commonDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 接收需要重读的事件改变控件状态
     *
     * @param event
     */
    @Subscriber(tag = "SpeechNotextEvent")
    public void onSpeechNotextEventk(SpeechNotextEvent event) {
        // A re-read request resets the controls and clears the score; a submit closes this screen.
        boolean isNeedReadAgain = event.isNeedReadAgain();
        if (isNeedReadAgain) {
            mBottom_bg.setVisibility(View.VISIBLE);
            mDynamicWave.setVisibility(View.INVISIBLE);
            isClickCheckDetail = false;
            mViewContainer.setVisibility(View.GONE);
            mTvVoiceLengthAboveMyReading.setVisibility(View.GONE);// 刚进来不显示
            mTvMyReadingHint.setVisibility(View.VISIBLE);
            mTvMyReadingScore.setVisibility(View.GONE);
            mIvMyReading.setBackgroundResource(R.drawable.my_reading_disable);
            mIvMyReading.setClickable(false);
            reportStr = null;
        }
        boolean isSubmit = event.isSubmit();
        if (isSubmit) {
            finish();
        }
    }

    @Subscriber(tag = "SpeechNotextUiEvent")
    public void onSpeechNotextUiEvent(SpeechNotextUiEvent event) {
        // A refresh restores the idle visuals only and leaves the score untouched.
        boolean isNeedRefresh = event.isNeedRefresh();// 重新开始,刷新ui
        if (isNeedRefresh) {
            mBottom_bg.setVisibility(View.VISIBLE);
            mDynamicWave.setVisibility(View.INVISIBLE);// 停止进行动画效果
            mViewContainer.setVisibility(View.GONE);
        }
    }

    // ------------------计数----------------
    private int second = 0;// 秒
    /**
     * Counts one tick per second after the stop tap; the first message gives second = 1, so the
     * 31st, about 30 s later, cancels the session, shows the retry area and converts the PCM
     * locally.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    second++;
                    if (second > 30) {
                        timeHandler.removeCallbacks(timeRunnable);
                        timeHandler.removeCallbacksAndMessages(null);// 时间长则结束,进行本地转码

                        if (null != mSpeechEngine && mSpeechEngine.isEvaluating()) {
                            mSpeechEngine.cancel();
                        }
                        mViewContainer.setVisibility(View.VISIBLE);
                        XrxToastUtil.showErrorToast(SpeechNoneTextActivity.this, "评测失败");
                        if (fileBasePath != null) {
                            File file = new File(fileBasePath);
                            if (file.exists()) {
                                translateMp3(fileBasePath);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Reposts itself every 1000 ms and sends a what-0 message; onResult, the give-up branch and
     * onDestroy remove it.
     */
    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                timeHandler.postDelayed(timeRunnable, 1000);// 每隔1s执行
                Message message = new Message();
                message.what = 0;
                timeHandler.sendMessage(message);// 发送消息
            } catch (Exception e) {
                System.out.println("exception " + e);
            }

        }
    };

    /**
     * Recording counter incremented at each start and stored through IniUtils.
     */
    private int count = 0;
}
