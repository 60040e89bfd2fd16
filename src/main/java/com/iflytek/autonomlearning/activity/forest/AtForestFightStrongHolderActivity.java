/*
 * Runs one timed read-aloud round. It shows a cleaned passage, counts down the stage's time limit,
 * records the learner's voice while streaming it to a speech evaluator, then reports the scores to
 * the server and opens the result screen. The record button calls recordAudio, a tap on the wave
 * view calls stopAudio, and the evaluator answers through onResult or onError. The final result,
 * an engine error after stopping, or the countdown running out all lead to settlement, which a
 * flag lets run only once. Scores pass between steps in mQuestionResult, while evaluateScore alone
 * decides pass or fail.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.dialog.AtToastUtil;
import com.iflytek.autonomlearning.dialog.DialogAtCommon;
import com.iflytek.autonomlearning.dialog.DialogAtLoading;
import com.iflytek.autonomlearning.model.ForestStrongHolderInfoModel;
import com.iflytek.autonomlearning.net.ForestStrongHolderSettlementHttp;
import com.iflytek.autonomlearning.net.response.ForestStrongHolderSettlementResponse;
import com.iflytek.autonomlearning.services.ATMediaService;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.view.WaveLineView;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.evalutate.record.AudioRecorder;
import com.iflytek.commonlibrary.evalutate.record.RecordStreamListener;
import com.iflytek.commonlibrary.evalutate.record_utils.FucUtil;
import com.iflytek.commonlibrary.evalutate.result.Result;
import com.iflytek.commonlibrary.evalutate.result.xml.XmlResultParser;
import com.iflytek.commonlibrary.services.MediaService;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AtForestFightStrongHolderActivity extends AtBaseActivity implements EvaluatorListener {
    private static final String TAG = AtForestFightStrongHolderActivity.class.getSimpleName();
    /**
     * Intent extra key under which startActivity stores the stage model and initData reads it
     * back.
     */
    private static final String STAGE_MODEL = "stage_model";

    /**
     * mCountDown holds the seconds left and is changed only on the UI thread by the timer task.
     * evaluateScore is the weighted 0–100 total set by parseResult.
     */
    private int mCountDown = 0, evaluateScore;
    private Timer mTimer;
    private CountDownTimerTask mTimerTask;

    /**
     * Each take gets a fresh PCM path from getPcmPath. writeAudioFileToEngine re-reads this file
     * after an engine error.
     */
    private String mPcmPath;
    private String mWavPath;
    private String mWavRootPath;
    /**
     * Wall-clock bounds of the whole round in milliseconds, used to compute consumeTime at
     * settlement.
     */
    private long mMyBeginTime = 0, mMyEndTime = 0;
    private boolean isPausingTime = false;
    /**
     * Set on the first settlement call, so a timeout and a late evaluator result cannot both
     * report the round.
     */
    private boolean hasSettlement = false;

    private ForestStrongHolderInfoModel mStageInfoModel;

    /**
     * Starts empty, so if settlement ever sent it unchanged, every optInt score would read 0.
     */
    private JSONObject mQuestionResult = new JSONObject();

    private PowerManager.WakeLock mWakeLock;
    private boolean mIsPass = false;

    private DialogAtLoading mLoadingDialog;

    private DialogAtCommon mDialog;

    private WaveLineView wave_line_view;

    /*---------------------textView--------------------*/
    private TextView tv_title;
    private TextView tv_time;
    private TextView tv_content;
    /*----------------- 录音相关 -------------------*/
    private RelativeLayout rl_record, rl_wave;
    private Button btn_record;

    private SpeechEvaluator mSpeechEngine;
    private String mQuestionContent;
    private AudioRecorder audioRecorder;
    /**
     * Bounds of the current take. onError compares them to tell a finished take (end after begin)
     * from one still recording.
     */
    private long mBeginTime = 0, mEndTime = 0, mAudioTimeLength = 0;
    /**
     * Set by onError and cleared when a new take starts. While true, live audio is no longer
     * streamed, and stopAudio instead re-sends the saved file.
     */
    private boolean isOnError = false;

    /**
     * Passes the stage model as a Serializable extra, so the model class must stay serializable
     * for initData to rebuild it.
     */
    public static void startActivity(Context context, ForestStrongHolderInfoModel stageInfoModel) {
        Intent intent = new Intent();
        intent.setClass(context, AtForestFightStrongHolderActivity.class);
        intent.putExtra(STAGE_MODEL, stageInfoModel);
        context.startActivity(intent);
    }

    /**
     * Bean reward copied from the settlement response.
     */
    private int mZhidouNum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏navigation bar
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE;
        window.setAttributes(params);
        // 防止睡眠
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // A partial wake lock keeps the CPU running during recording and timing. onDestroy
            // releases it only if it is still held.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getCanonicalName());
            mWakeLock.acquire();
        }
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Order matters: initData writes to views found by initUE and starts the countdown, so the
        // engine and views must exist before the round begins.
        initFolder();
        initEngine();
        initUE();
        initData();
        ATMediaService.startMusicForStrongHold(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_fight_strongholder;
    }

    private void initUE() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        tv_title = findViewById(R.id.tv_title);
        tv_time = findViewById(R.id.tv_time);
        tv_content = findViewById(R.id.tv_content);
        /*----------------- 录音相关 -------------------*/
        rl_record = findViewById(R.id.rl_record);
        rl_wave = findViewById(R.id.rl_wave);
        btn_record = findViewById(R.id.btn_record);
        wave_line_view = findViewById(R.id.wave_line_view);

        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Swaps the record button for the wave view first. The 100 ms delay lets the
                // layout change show before recording and the animation start.
                rl_record.setVisibility(View.GONE);
                rl_wave.setVisibility(View.VISIBLE);
                wave_line_view.setVisibility(View.VISIBLE);
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recordAudio();
                        wave_line_view.startAnim();
                    }
                }, 100);
            }
        });
        wave_line_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping is driven only by tapping the wave view. There is no separate stop
                // button.
                wave_line_view.stopAnim();
                stopAudio();
            }
        });
    }

    private void initData() {
        // A missing extra would make the following getChapter call throw, so this screen must be
        // opened through startActivity.
        mStageInfoModel = (ForestStrongHolderInfoModel) getIntent().getSerializableExtra(STAGE_MODEL);

        // Removes every "[...]" tag, then every "@" followed by digits. "Hi [a] there [b]!" becomes
        // "Hi  there !". The cleaned text is both shown and evaluated.
        mQuestionContent = mStageInfoModel.getChapter().getMessage().replaceAll("\\[.*?\\]", "").replaceAll("@\\d+", "");
        tv_title.setText("寻找绿色种子");
        tv_content.setText(mQuestionContent);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        resetCountDown();
        // The round clock starts here, before the first countdown tick, so consumeTime includes
        // the time spent before the first take.
        mMyBeginTime = new Date().getTime();
        startCountDown();
    }

    @Override
    public void onPause() {
        super.onPause();
        ATMediaService.pauseMusic(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ATMediaService.resumeMusic(this);
    }

    /**
     * 显示加载框
     */
    private void showLoadingDialog() {
        // The guard skips showing the dialog once the activity is destroyed. The dialog is created
        // lazily and reused across calls from onEndOfSpeech, stopAudio and the settlement request.
        if (!CommonUtils.isActivityDestroyed((Activity) getContext())) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new DialogAtLoading(this);
            }
            mLoadingDialog.setTitle("游戏正在结算中...");
            mLoadingDialog.show();
        }
    }

    /**
     * 隐藏加载框
     */
    private void dismissLoadingDialog() {
        if (!CommonUtils.isActivityDestroyed((Activity) getContext())) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /*确认退出对话框*/
    private void back() {
        // The dialog is built once and reused, but its listener is set again on every call. Only
        // onSure acts: it stops the countdown and closes the screen without settling.
        ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.STAGE_DIALOG);
        if (mDialog == null) {
            mDialog = DialogAtCommon.newInstanceTwoKey(
                    "确认退出嘛？", "退出的话已经捕捉到的森林之光就飞走啦！确认退出嘛？", "随他去吧", "我要全部捕捉");
        }
        mDialog.setDialogButtonClickListener(new DialogAtCommon.DialogButtonClickListener() {
            @Override
            public void onOk() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSure() {
                ATSoundPlayer.instance(AtForestFightStrongHolderActivity.this).play(ATSoundPlayer.RingerTypeEnum.BUTTON_OK);
                resetCountDown();
                finish();
            }
        });
        mDialog.show(getFragmentManager(), "");
    }

    /* 超时或放弃 */
    private void abandon() {
        // Zero scores for a timeout. evaluateScore is not touched here, so pass or fail still
        // depends on whatever earlier result set it.
        JSONObject obj = new JSONObject();
        try {
            obj.put("fluencyScore", 0);
            obj.put("integrityScore", 0);
            obj.put("accuracyScore", 0);
            obj.put("standardScore", 0);
            obj.put("totalScore", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mQuestionResult = obj;
        settlement();
    }

    /*评测结算*/
    private void settlement() {
        if (!hasSettlement) {
            hasSettlement = true;
            // Everything that could still produce events is stopped first: timer, animation,
            // recorder and evaluator. This keeps a later callback from acting mid-request.
            stopCountDown();
            wave_line_view.stopAnim();
            if (audioRecorder != null) {
                audioRecorder.stopRecord();
            }
            if (mSpeechEngine != null && mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            mMyEndTime = new Date().getTime();
            // Whole seconds, truncated. For example, a round of 65 900 ms gives 65.
            int consumeTime = (int) ((mMyEndTime - mMyBeginTime) / 1000);
            // Pass or fail is judged on evaluateScore, not on mQuestionResult. Only a non-rejected
            // parseResult assigns evaluateScore, so abandon, onError and rejected results leave
            // whatever value it already held (0 at first).
            mIsPass = evaluateScore >= mStageInfoModel.getPassScore() ? true : false;
            ForestStrongHolderSettlementHttp forestStrongHolderSettlementHttp = new ForestStrongHolderSettlementHttp();
            forestStrongHolderSettlementHttp.forestStrongHolderSettlement(GlobalInfo.USERID, GlobalInfo.getUserInfoModel().getData().getBookcode(),
                    mQuestionResult.optInt("fluencyScore"), mQuestionResult.optInt("integrityScore"),
                    mQuestionResult.optInt("accuracyScore"), mQuestionResult.optInt("standardScore"),
                    mQuestionResult.optInt("totalScore"), consumeTime,
                    mStageInfoModel.getRegion(), mStageInfoModel.getStage(), mIsPass,
                    mStageInfoModel.getChapter().getChapterCode(), new BaseHttp.HttpRequestListener() {
                        @Override
                        public void onHttpRequestStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onHttpRequestFinished(BaseModel model) {
                            dismissLoadingDialog();
                            // Any code other than 1 counts as failure: the learner sees an error
                            // toast and the round ends without a result screen.
                            if (model.getCode() != 1) {
                                AtToastUtil.showErrorToast(AtForestFightStrongHolderActivity.this, "糟糕！森林之光飞走了，重新再来一次吧！");
                                finish();
                                return;
                            }
                            ForestStrongHolderSettlementResponse fightSettlementResponse = (ForestStrongHolderSettlementResponse) model;
                            mZhidouNum = fightSettlementResponse.getData().getBeanward();
                            // The result screen receives the raw score JSON and the same truncated
                            // duration that was sent to the server.
                            AtForestFightStrongHolderResultActivity.startActivity(AtForestFightStrongHolderActivity.this, mStageInfoModel,
                                    fightSettlementResponse, mQuestionResult.toString(),
                                    (int) ((mMyEndTime - mMyBeginTime) / 1000), mIsPass);
                            finish();
                        }
                    });
        }
    }

    /*倒计时*/
    private void resetCountDown() {
        // Cancels any running timer and reloads the stage limit without scheduling anything. The
        // display shows the full limit until startCountDown runs.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mCountDown = mStageInfoModel.getLimitTime();
        tv_time.setText(mCountDown + "s");
    }

    /*开始CountDown*/
    private void startCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimer = new Timer();
        mTimerTask = new CountDownTimerTask();
        // First tick after one second, then once a second. A Timer cannot be rescheduled after
        // cancel, so a new Timer and task are built each time.
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * Ticks arrive on the Timer thread and are posted to the UI thread, so mCountDown and the
     * views are only touched there.
     */
    private class CountDownTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // stopCountDown nulls mTimer on the UI thread, so a tick already posted before
                    // cancellation does nothing.
                    if (mTimer != null) {
                        // Timeout fires one tick after zero is shown. With a limit of 3, the
                        // display reads 2, 1, 0 at seconds 1–3, and abandon runs at second 4. With
                        // a limit of 0, it runs at the first tick.
                        if (mCountDown <= 0) {
                            mTimer.cancel();
                            abandon();
                        } else {
                            // While isPausingTime is true, the count holds but the label is still
                            // redrawn.
                            if (!isPausingTime) {
                                mCountDown--;
                            }
                            tv_time.setText(mCountDown + "s");
                        }
                    }
                }
            });
        }
    }

    private void stopCountDown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void initFolder() {
        // Recordings go under HomeWork/<package name>/wav on external storage. mkdirs creates any
        // missing parent directories.
        String rootDirString = Environment.getExternalStorageDirectory()
                + File.separator + "HomeWork" + File.separator + getApplicationContext().getPackageName();
        File rootDir = new File(rootDirString);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }

        mWavRootPath = rootDirString + File.separator + "wav" + File.separator;
        File wavDir = new File(mWavRootPath);
        if (!wavDir.exists()) {
            wavDir.mkdirs();
        }
    }

    /**
     * Names the file by the current millisecond, so takes started in the same millisecond would
     * share a path.
     */
    private String getWavPath() {
        mWavPath = mWavRootPath + System.currentTimeMillis() + ".wav";
        return mWavPath;
    }

    /**
     * The WAV and PCM files share one timestamp. For example, millisecond 123456 gives
     * wav/123456.pcm as the return value and wav/123456.wav in mWavPath.
     */
    private String getPcmPath() {
        String currentTime = String.valueOf(System.currentTimeMillis());
        mWavPath = mWavRootPath + currentTime + ".wav";
        return mWavRootPath + currentTime + ".pcm";
    }

    @Override
    public void onDestroy() {
        MediaService.stopReading(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ATSoundPlayer.instance(this).stopLoop();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Checking isHeld avoids releasing a lock that is no longer held. The field is nulled so a
        // second pass does nothing.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (mSpeechEngine != null) {
            // cancel drops any evaluation in progress before destroy frees the engine, so no
            // listener callback reaches the finished activity.
            mSpeechEngine.cancel();
            mSpeechEngine.destroy();
        }
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
    }

    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
        // Scales the engine volume for the wave view. A volume of 6 draws at 30.
        wave_line_view.setVolume(i * 5);
    }

    @Override
    public void onBeginOfSpeech() {
    }

    @Override
    public void onEndOfSpeech() {
        // The engine has detected the end of speech. The dialog covers the wait until onResult.
        showLoadingDialog();
    }

    @Override
    public void onResult(EvaluatorResult result, boolean isLast) {
        // Only the final chunk carries the full XML. Earlier partial results are ignored.
        if (isLast) {
            mQuestionResult = parseResult(result.getResultString());
            Log.e("xrx", mQuestionResult.toString());
            dismissLoadingDialog();
            settlement();
        }
    }

    @Override
    public void onError(SpeechError error) {
        isOnError = true;
        // Acts only after stopAudio has stamped mEndTime for the current take. An error while
        // still recording just sets isOnError, so stopAudio can retry from the PCM file.
        if (mEndTime > mBeginTime) {
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            JSONObject obj = new JSONObject();
            try {
                obj.put("fluencyScore", 0);
                obj.put("integrityScore", 0);
                obj.put("accuracyScore", 0);
                obj.put("standardScore", 0);
                obj.put("totalScore", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mQuestionResult = obj;
            Log.e("xrx", mQuestionResult.toString());
            dismissLoadingDialog();
            ToastUtil.showShort(this, "小畅要休息一会儿，稍后再来吧~");
            settlement();
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    private void initEngine() {
        // Any earlier SpeechUtility is destroyed before a new one is created with this app's id,
        // so the evaluator below is bound to a fresh instance.
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null) {
            speechUtility.destroy();
        }
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        SpeechUtility.createUtility(getContext(), "appid=" + getString(R.string.app_id));
        // Created with a null init listener. initParam must run before the first startEvaluating
        // call.
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
        initParam();
    }

    private void initParam() {
        // Chapter-level English reading, scored with simple XML results.
        mSpeechEngine.setParameter("category", "read_chapter");
        mSpeechEngine.setParameter("language", "en_us");
        mSpeechEngine.setParameter("channel ", "jc");
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        //set ise subject
        mSpeechEngine.setParameter("subject", "see");
        //set ise timeout
        mSpeechEngine.setParameter("vad_bos", "30000");
        mSpeechEngine.setParameter("vad_eos", "30000");
        mSpeechEngine.setParameter("vad_enable", "1");
        mSpeechEngine.setParameter("speech_timeout", "360000");
        mSpeechEngine.setParameter("timeout", "15000");
        //set ise result level
        mSpeechEngine.setParameter("result_level", "simple");
        //set ise sub object
        mSpeechEngine.setParameter("sub", "see");
        //set ise plev
        mSpeechEngine.setParameter("plev", "0");
        //set sample rate
        mSpeechEngine.setParameter("sample_rate", "16000");
        //set ise result type
        mSpeechEngine.setParameter("result_type", "xml");
        // Audio reaches the engine only through writeAudio, from recordAudio's stream or from
        // writeAudioFileToEngine. It expects 16 kHz audio, and the engine saves its own copy at
        // ise_audio_path.
        mSpeechEngine.setParameter("audio_source", "-1");
        mSpeechEngine.setParameter("audio_format", "wav");
        mSpeechEngine.setParameter("ise_audio_path", Environment.getExternalStorageDirectory() + "/msc/ise.wav");
    }

    private String getEvalContent(String content) {
        // Removes parentheses, guillemets, hyphens, ampersands, tildes and square brackets, and
        // turns curly single quotes into straight ones. For example, "(don’t) A-B" becomes "don't
        // AB".
        return content.replaceAll("\\(", "").replaceAll("\\)", "").replaceAll("《", "").replaceAll("》", "")
                .replaceAll("‘", "\'").replaceAll("’", "\'").replaceAll("-", "").replaceAll("&", "")
                .replaceAll("~", "").replaceAll("\\[", "").replaceAll("]", "");
    }

    private void recordAudio() {
        // Clearing the error flag and stamping the begin time come first, so onError and stopAudio
        // judge this take and not the last one.
        isOnError = false;
        mBeginTime = System.currentTimeMillis();
        mPcmPath = getPcmPath();
        try {
            if (audioRecorder != null) {
                // Starts only when the recorder is idle. Otherwise the running recording is
                // stopped, so a second press acts as a stop.
                if (audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                    if (audioRecorder != null) {
                        audioRecorder.createDefaultAudio(mPcmPath);
                        audioRecorder.startRecord();
                        // Evaluation starts after recording begins. The listener then forwards
                        // each captured buffer, but only if startEvaluating returned 0 and no
                        // engine error has occurred.
                        final int ret = mSpeechEngine.startEvaluating(mQuestionContent, null, this);
                        audioRecorder.setListener(new RecordStreamListener() {
                            @Override
                            public void onRecording(byte[] buffer, int readSize, int recordTime) {
                                if (ret == 0) {
                                    if (!isOnError) {
                                        if (mSpeechEngine != null) {
                                            mSpeechEngine.writeAudio(buffer, 0, buffer.length);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void finishRecord() {

                            }
                        });
                    }
                } else {
                    audioRecorder.stopRecord();
                }
            }
        } catch (IllegalStateException e) {
            // Recorder failures are shown to the user as a toast instead of crashing. The wave
            // view stays visible.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopAudio() {
        mEndTime = System.currentTimeMillis();
        // The duration of the take decides below whether it is evaluated or thrown away.
        mAudioTimeLength = mEndTime - mBeginTime;

        if (audioRecorder != null) {
            audioRecorder.stopRecord();
        }
        // After an engine error with the network up, the whole take is evaluated again from the
        // PCM file. With no network, only a toast is shown.
        if (isOnError && CommonUtils.isNetAvailable(this)) {
            writeAudioFileToEngine();
        } else if (isOnError || !CommonUtils.isNetAvailable(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XrxToastUtil.showErrorToast(AtForestFightStrongHolderActivity.this, "请检查网络是否可用哦");
                        }
                    });
                }
            }).start();
        }
        // Takes over 500 ms are ended so the engine returns its result, and the dialog waits for
        // onResult. A 400 ms take is cancelled, and the record button comes back for another try.
        if (mAudioTimeLength > 500) {
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            showLoadingDialog();
        } else {
            mSpeechEngine.cancel();
            ToastUtil.showShort(this, "朗读时间太短，请重新朗读");
            wave_line_view.stopAnim();
            wave_line_view.setVisibility(View.GONE);
            rl_wave.setVisibility(View.GONE);
            rl_record.setVisibility(View.VISIBLE);
        }
    }

    private void writeAudioFileToEngine() {
        // Starts a new evaluation of the same passage. The saved PCM is read fully into memory and
        // written in one call, only if the start succeeded and the file could be read.
        int ret = mSpeechEngine.startEvaluating(mQuestionContent, null, this);
        if (ret == 0) {
            byte[] audioData = FucUtil.readAudioPath(this, mPcmPath);
            if (null != audioData) {
                try {
                    new Thread();
                    Thread.sleep(100);//延时100ms再写
                } catch (InterruptedException e) {
                    Log.d(TAG, "InterruptedException :" + e);
                }
                mSpeechEngine.writeAudio(audioData, 0, audioData.length);
            }
        }
    }

    private JSONObject parseResult(String content) {
        XmlResultParser resultParser = new XmlResultParser();
        Result result = resultParser.parse(content);
        String fluency, integrity, accuracy, normal;
        // A rejected reading stops evaluation and scores zero, leaving evaluateScore unchanged
        // from any earlier take.
        if (result.is_rejected) {
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }

            JSONObject obj = new JSONObject();
            try {
                obj.put("fluencyScore", 0);
                obj.put("integrityScore", 0);
                obj.put("accuracyScore", 0);
                obj.put("standardScore", 0);
                obj.put("totalScore", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj;
        }

        fluency = result.fluency_score;

        integrity = result.integrity_score;

        accuracy = result.accuracy_score;

        normal = result.standard_score;

        // Weights are 30 % fluency, integrity and accuracy, and 10 % standard, truncated. For
        // example, 80, 100, 70 and 84 give 24 + 30 + 21 + 8.4 = 83.4, stored as 83.
        evaluateScore = (int) (getBaiFen(fluency) * 0.3 + getBaiFen(integrity) * 0.3
                + getBaiFen(accuracy) * 0.3 + getBaiFen(normal) * 0.1);

        JSONObject obj = new JSONObject();
        try {
            obj.put("fluencyScore", getBaiFen(fluency));
            obj.put("integrityScore", getBaiFen(integrity));
            obj.put("accuracyScore", getBaiFen(accuracy));
            obj.put("standardScore", getBaiFen(normal));
            obj.put("totalScore", evaluateScore);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return obj;
    }

    private int getBaiFen(String fenshu) {
        // Converts a 0–5 engine score to 0–100 by multiplying by 20 and rounding half up. For
        // example, 3.525 becomes 70.5, then 71. A null or non-numeric score makes
        // Double.parseDouble throw.
        double cheng = 20;
        double mScore = Double.parseDouble(fenshu);
        double myScoce = cheng * mScore;
        // Rounding goes through the double's shortest decimal string, so BigDecimal rounds the
        // printed value, not the exact binary one.
        String val = String.valueOf(myScoce);
        BigDecimal bigDecimal = null;
        bigDecimal = new BigDecimal(val);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.intValue();
    }

    private int getSenBaiFen(String fenshu) {
        // Rounds a decimal score string half up to an integer. For example, "72.5" gives 73.
        BigDecimal bigDecimal = new BigDecimal(fenshu);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.intValue();
    }
}
