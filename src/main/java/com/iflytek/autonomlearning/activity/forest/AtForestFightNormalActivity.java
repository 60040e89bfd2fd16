/*
 * Runs one timed stage of an English sentence-reading game: each sentence is recorded, streamed to
 * the iFlytek speech evaluator, and its XML result turned into a JSON entry with a score, per-word
 * correctness and a pass flag. The sentence list view drives it through ForestFightListener into
 * recordAudio and stopAudio; onResult or onError then call doQuestionResult, which stores the
 * entry and a second later shows the next question. A one-second countdown, frozen through
 * isPausingTime while audio plays or a result is pending, fills unanswered questions as failed
 * when it runs out. Settlement runs once, posts all results and opens the result screen.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.dialog.AtToastUtil;
import com.iflytek.autonomlearning.dialog.DialogAtCommon;
import com.iflytek.autonomlearning.dialog.DialogAtLoading;
import com.iflytek.autonomlearning.model.ForestStageInfoModel;
import com.iflytek.autonomlearning.net.ForestNormalSettlementHttp;
import com.iflytek.autonomlearning.net.response.ForestNormalSettlementResponse;
import com.iflytek.autonomlearning.services.ATMediaService;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.view.GamificationScoreBoardView;
import com.iflytek.autonomlearning.view.GamificationSentenceListView;
import com.iflytek.autonomlearning.view.GamificationStatisticsBoardView;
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
import com.iflytek.commonlibrary.evalutate.result.entity.Sentence;
import com.iflytek.commonlibrary.evalutate.result.entity.Syll;
import com.iflytek.commonlibrary.evalutate.result.entity.Word;
import com.iflytek.commonlibrary.evalutate.result.xml.XmlResultParser;
import com.iflytek.commonlibrary.event.MediaServiceEvent;
import com.iflytek.commonlibrary.services.MediaService;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 森林闯关作答页面
 */
public class AtForestFightNormalActivity extends AtBaseActivity implements EvaluatorListener {
    private static final String TAG = AtForestFightNormalActivity.class.getSimpleName();
    /**
     * Intent extra key under which startActivity stores the stage model and initData reads it
     * back; both sides must use this same key.
     */
    private static final String STAGE_MODEL = "stage_model";
    private DialogAtCommon mDialog;
    private DialogAtLoading mLoadingDialog;
    /**
     * 得分色块
     */
    private GamificationScoreBoardView view_scoreboard;
    /**
     * 每关的统计数据
     */
    private GamificationStatisticsBoardView view_statistics;
    /**
     * 布局:题目
     */
    private RelativeLayout rl_question;
    /**
     * 标题：第几关
     */
    private TextView tv_title;
    /**
     * 评测组件
     */
    private SpeechEvaluator mSpeechEngine;
    // 录音路径
    private String mPcmPath;
    // wav路径
    private String mWavPath;
    /**
     * Directory for recordings, ending in a separator, set once by initFolder; getPcmPath and
     * getWavPath append a millisecond timestamp to it, so they need initFolder to have run first.
     */
    private String mWavRootPath;
    /**
     * Latest per-question result, written by onResult through parseResult or built by onError,
     * then copied into mNormalQuestionResult by doQuestionResult; it holds sentenceScore,
     * wordResult and isPass.
     */
    private JSONObject evaluateJSON;
    /**
     * Weighted sentence score of the latest accepted result, set in parseResult and compared there
     * with the stage's pass score.
     */
    private int evaluateScore;
    private List<ForestStageInfoModel.SentenceListBean> mNormalQuestionList;
    private final int BATTLE_WARNING_TIME = 20;
    private Timer mTimer;
    private CountDownTimerTask mTimerTask;
    /**
     * Seconds left, loaded from the stage's limit in resetCountDown and lowered by one per
     * unpaused timer tick; once it is zero or below, the next tick ends the stage through abandon.
     */
    private int mCountDown = 0;
    /**
     * Wall-clock milliseconds at stage start (initData) and, below, at settlement; their
     * difference divided by 1000 and truncated is the reported record time, e.g. 95,400 ms gives
     * 95.
     */
    private long mMyBeginTime = 0L;
    private long mMyEndTime = 0L;
    /**
     * 录音器
     */
    private AudioRecorder audioRecorder;
    /**
     * 是否暂停倒计时
     */
    private boolean isPausingTime = false;
    /**
     * 是否已经完成了游戏
     */
    private boolean hasSettlement = false;
    /**
     * Partial wake lock taken in onCreate and released in onDestroy only if it is still held.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Zero-based index of the question on screen; once it reaches the list size, showQuestionView
     * settles instead of showing another question.
     */
    private int mCurrentQuestionIndex = 0;
    /**
     * 详细评分
     */
    private JSONArray mNormalQuestionResult = new JSONArray();
    /**
     * 模型
     */
    private ForestStageInfoModel mStageInfoModel;
    /**
     * 是否通关
     */
    private boolean mIsPass = false;
    /**
     * 智豆数
     */
    private int mZhidouNum = 0;
    /**
     * 通过互调方式使fragment和activity联通
     */
    private ForestFightListener mForestFightListener = new ForestFightListener() {
        // The sentence list view receives this listener in initUE and drives the activity through
        // it: pausing and resuming the countdown, playing a sentence's audio, and starting and
        // stopping an evaluation.
        @Override
        public void onPauseTime() {
            isPausingTime = true;
        }

        @Override
        public void onResumeTime() {
            isPausingTime = false;
        }

        /**
         * 播放音频
         */
        @Override
        public void onPlaySound(String url) {
            // Background music is paused while the sentence audio plays; onStopSound and media
            // event type 3 resume it.
            ATMediaService.pauseMusic(AtForestFightNormalActivity.this);
            MediaService.startReading(AtForestFightNormalActivity.this, url);
        }

        @Override
        public void onStopSound() {
            // Clearing the pause flag here lets the countdown run again once the sentence audio is
            // stopped.
            isPausingTime = false;
            view_sentence_list.stopSound();
            MediaService.stopReading(AtForestFightNormalActivity.this);
            ATMediaService.resumeMusic(AtForestFightNormalActivity.this);
        }

        @Override
        public void onEvaluating(String text) {
            evaluateText(text);
        }

        @Override
        public void onStopEvaluating() {
            stopAudio();
        }
    };
    private GamificationSentenceListView view_sentence_list;

    /**
     * Launches the stage screen; initData reads the model back with getSerializableExtra, so the
     * model passed here must be serializable and not null.
     */
    public static void startActivity(Context context,ForestStageInfoModel stageInfoModel){
        Intent _intent = new Intent();
        _intent.setClass(context,AtForestFightNormalActivity.class);
        _intent.putExtra(STAGE_MODEL,stageInfoModel);
        context.startActivity(_intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window _window = getWindow();
        // 隐藏虚拟机上的导航栏
        WindowManager.LayoutParams params = _window.getAttributes();
        // Immersive mode with a hidden navigation bar keeps the system bar out of the way while
        // the stage plays.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        _window.setAttributes(params);
        // The partial wake lock keeps the CPU running so the countdown and recording carry on
        // during the stage; the null check avoids taking a second lock.
        if (mWakeLock == null) { // 获取电源管理器对象
            PowerManager pm = (PowerManager) getSystemService(
                    Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            mWakeLock.acquire();
        }
        // Registration lets onMediaServiceEvent receive MediaServiceEvent posts; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        // Order matters: initFolder sets the recording directory, initEngine creates the recorder
        // and evaluator used once the list view starts an evaluation, and initUE must find the
        // views before initData fills them and starts the timer.
        initFolder();
        initEngine();
        initUE();
        initData();
        ATMediaService.startMusicForFight(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_fight;
    }

    private void initUE() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        view_scoreboard = (GamificationScoreBoardView) findViewById(R.id.view_scoreboard);
        view_statistics = (GamificationStatisticsBoardView) findViewById(R.id.view_statistics);
        rl_question = (RelativeLayout) findViewById(R.id.rl_question);
        view_sentence_list = (GamificationSentenceListView) findViewById(R.id.view_sentence_list);
        // Hands the callback bridge to the list view; without it the view cannot start recording
        // or pause the countdown.
        view_sentence_list.setForestFightListener(mForestFightListener);
    }

    private void initData() {
        // Everything below depends on this model; if the extra is absent the model is null and the
        // next line throws.
        mStageInfoModel = (ForestStageInfoModel) getIntent().getSerializableExtra(STAGE_MODEL);
        mNormalQuestionList = mStageInfoModel.getSentenceList();
        view_sentence_list.setVisibility(View.VISIBLE);
        tv_title.setText("第" + mStageInfoModel.getStageIndex() + "关");
        view_sentence_list.setData(mStageInfoModel);
        view_scoreboard.setDataForStage(mStageInfoModel);
        view_statistics.setDataForStage(mStageInfoModel);
        view_scoreboard.start();
        // resetCountDown loads and shows the time limit before startCountDown schedules ticks, and
        // the begin timestamp taken between them is the start of the reported record time.
        resetCountDown();
        mMyBeginTime = new Date().getTime();
        startCountDown();
        // With the index at 0 this shows the first question, or settles at once if the stage has
        // no sentences.
        showQuestionView();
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

    private void showLoadingDialog() {
        if (mLoadingDialog == null)
            mLoadingDialog = new DialogAtLoading(this);
        // The dialog instance is created once and reused; settlement itself runs only once per
        // activity.
        mLoadingDialog.setTitle("游戏正在结算中...");
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) mLoadingDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * 弹出对话框
     */
    private void back() {
        // Builds the exit confirmation once and reuses it; only onSure acts, stopping the
        // countdown and closing the screen without settling, so no results are sent.
        ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.STAGE_DIALOG);
        if (mDialog == null) {
            mDialog = DialogAtCommon.newInstanceTwoKey("确认退出嘛？", "退出的话已经捕捉到的森林之光就飞走啦！确认退出嘛？", "随他去吧", "我要全部捕捉");
        }
        mDialog.setDialogButtonClickListener(new DialogAtCommon.DialogButtonClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSure() {
                ATSoundPlayer.instance(AtForestFightNormalActivity.this).play(ATSoundPlayer.RingerTypeEnum.BUTTON_OK);
                // resetCountDown cancels the timer before finish, so no further tick can reach
                // abandon after the user chose to leave.
                resetCountDown();
                finish();
            }

            @Override
            public void onOk() {
            }
        });
        mDialog.show(getFragmentManager(), "");
    }

    /**
     * 显示下一题，题目全部答完则结算
     */
    private void showQuestionView() {
        // Reached from initData and after each answer; once the index passes the last question the
        // stage settles.
        if (mCurrentQuestionIndex >= mNormalQuestionList.size()) {
            settlement();
        } else {
            view_sentence_list.nextQuestion();
        }
    }

    /**
     * 当前轮回答完毕了
     */
    private void doQuestionResult() {
        // The next question waits one second so the shown evaluation stays visible; the result
        // itself is recorded right away below, before the delay ends.
        view_sentence_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                doQuestionNext();
            }
        }, 1000);
        try {
            // Stored as a new object built from the JSON text, so the entry does not share the
            // evaluateJSON instance that the next evaluation replaces.
            mNormalQuestionResult.put(new JSONObject(evaluateJSON.toString()));
        } catch (JSONException e) {
            Log.e("评测结果异常", evaluateJSON.toString());
        }
        // Only passing answers move the scoreboard and add a star; failed answers are still
        // recorded above.
        if (evaluateJSON.optBoolean("isPass")) {// 回答正确
            view_scoreboard.changeScoreForStage();
            view_statistics.addCurrentStarNum();
        }
    }

    /**
     * 进入下一题
     */
    private void doQuestionNext() {
        // The index moves first so showQuestionView sees the new position; the question counter is
        // bumped afterwards, even when this call triggers settlement.
        mCurrentQuestionIndex++;
        showQuestionView();
        view_statistics.addCurrentQuesNum();
    }

    /**
     * 放弃
     */
    private void abandon() {
        // Called when the countdown runs out. It relies on results being appended one per question
        // in order, so the first index without a result is the current length; e.g. 5 questions
        // with 2 results get entries for indices 2, 3 and 4. Each filler cleans the sentence with
        // the same steps as evaluateText and marks every space-separated word wrong.
        JSONObject obj;
        // Adds a zero-score, all-incorrect entry for every question that has no result yet, up to
        // the end.
        for (int i = mNormalQuestionResult.length(); i < mNormalQuestionList.size(); i++) {
            obj = new JSONObject();
            String text = mNormalQuestionList.get(i).getSentence();
            // The first pattern is greedy, so everything from the first '[' to the last ']' is
            // removed; '@' followed by digits is dropped too.
            String replacetext = text.replaceAll("\\[.*\\]", "").replaceAll("@\\d+", "");
            // This also overwrites the shared evaluateText field, which onError and parseResult
            // read.
            evaluateText = getEvalContent(replacetext);
            String[] words = evaluateText.split(" ");
            try {
                obj.put("sentenceScore", 0);
                JSONArray wordsArray = new JSONArray();
                for (String text_word : words) {
                    JSONObject wordObject = new JSONObject();
                    wordObject.put("word", text_word);
                    wordObject.put("isCorrect", false);
                    wordsArray.put(wordObject);
                }
                obj.put("wordResult", wordsArray);
                obj.put("isPass", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mNormalQuestionResult.put(obj);
        }
        settlement();
    }

    /**
     * 结算
     */
    private void settlement() {
        // hasSettlement makes this run once, whichever of the last answer or the timeout reaches
        // it first; the timer, list view, recorder and evaluator are all stopped before the
        // request is sent.
        if (!hasSettlement) {
            hasSettlement = true;
            // 停止计时
            stopCountDown();
            view_sentence_list.destroy();
            if (audioRecorder != null) {
                audioRecorder.stopRecord();
            }
            if (mSpeechEngine != null) {
                mSpeechEngine.cancel();
            }
            mMyEndTime = new Date().getTime();
            int mRecordTime = (int) ((mMyEndTime - mMyBeginTime) / 1000);
            // 是否通关
            mIsPass = !(view_scoreboard.getmMyHealth() < mStageInfoModel.getNeedLightCount());
            ForestNormalSettlementHttp _settlementHttp = new ForestNormalSettlementHttp();
            // Posts the user id, book code, all question results as JSON text, the time in
            // seconds, region, stage and pass flag; the loading dialog spans the request.
            _settlementHttp.forestNormalSettlement(GlobalInfo.USERID,
                    GlobalInfo.getUserInfoModel().getData().getBookcode(),
                    mNormalQuestionResult.toString(), mRecordTime, mStageInfoModel.getRegion(), mStageInfoModel.getStage(), mIsPass, new BaseHttp.HttpRequestListener() {
                        @Override
                        public void onHttpRequestStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onHttpRequestFinished(BaseModel model) {
                            dismissLoadingDialog();
                            // Any code other than 1 counts as failure: an error toast, then the
                            // screen closes without results. On success the bean reward is kept
                            // and the result screen gets the same data plus the response.
                            if (model.getCode() != 1) {
                                AtToastUtil.showErrorToast(AtForestFightNormalActivity.this, "糟糕！森林之光飞走了，重新再来一次吧！");
                                finish();
                            } else {
                                ForestNormalSettlementResponse _response = (ForestNormalSettlementResponse) model;
                                mZhidouNum = _response.getData().getBeanward();
                                AtForestFightNormalResultActivity.startActivity(AtForestFightNormalActivity.this, mStageInfoModel, mNormalQuestionResult.toString(), _response, mRecordTime, mIsPass);
                                finish();
                            }
                        }
                    });

        }
    }

    /**
     * 重置计时
     */
    private void resetCountDown() {
        // Cancels any running timer and task and reloads the full limit into the display; it does
        // not schedule a new timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mCountDown = mStageInfoModel.getLimitTime();
        view_scoreboard.showTime(mCountDown);
    }

    /**
     * 开始计时
     */
    private void startCountDown() {
        // Any previous timer is cancelled first so two timers never tick at once; the first tick
        // comes after one second, then one every second.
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
        mTimer.schedule(mTimerTask, 1000, 1000);
    }

    /**
     * 停止计时
     */
    private void stopCountDown() {
        // Both timer and task are nulled, so a tick already posted to the UI thread does nothing
        // because it checks mTimer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /**
     * Runs on the Timer thread and posts each tick to the UI thread, so mCountDown and the views
     * are only changed there.
     */
    private class CountDownTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mTimer != null) {
                        // With a limit of 60 and no pauses, ticks show 59 down to 0 and the tick
                        // after that calls abandon; while paused, the same value is redrawn
                        // unchanged.
                        if (mCountDown <= 0) {
                            mTimer.cancel();
                            abandon();
                        } else {
                            if (!isPausingTime) {
                                mCountDown--;  // 进度减一
                            }
                            view_scoreboard.showTime(mCountDown);
                        }


                    }
                }
            });
        }

    }

    /**
     * 初始化录音与评测的存储文件夹
     */
    private void initFolder() {
        // Recordings go under external storage in HomeWork, then the package name, then wav;
        // mkdirs creates missing parents, and its return value is not checked.
        String mRootPath = Environment.getExternalStorageDirectory()
                + File.separator
                + "HomeWork"
                + File.separator
                + getApplicationContext().getPackageName();
        File mRootFile = new File(mRootPath);
        if (!mRootFile.exists()) {
            mRootFile.mkdirs();
        }
        mWavRootPath = mRootPath + File.separator + "wav" + File.separator;
        File mWavRootFile = new File(mWavRootPath);
        if (!mWavRootFile.exists()) {
            mWavRootFile.mkdirs();

        }
    }

    /**
     * Both path helpers name files by the current millisecond; getPcmPath also sets mWavPath with
     * the same stamp so the two files pair up.
     */
    private String getWavPath() {
        mWavPath = mWavRootPath + System.currentTimeMillis() + ".wav";
        return mWavPath;
    }

    private String getPcmPath() {
        String time = String.valueOf(System.currentTimeMillis());
        String pcmPath = mWavRootPath + time + ".pcm";
        mWavPath = mWavRootPath + time + ".wav";
        return pcmPath;
    }


    @Override
    public void onDestroy() {
        // Reading stops and the event subscription ends before the base teardown; the steps after
        // it cancel the timer, release the wake lock, cancel and destroy the evaluator and release
        // the recorder, each only if present.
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
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (mSpeechEngine != null) {
            mSpeechEngine.cancel();
            mSpeechEngine.destroy();
            mSpeechEngine = null;
        }
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
    }


    /**********************************************************************************************************
     ************************
     * 评测回调
     */

    // 音量变化
    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        // The engine's volume is scaled by five for the list view's level display, e.g. volume 6
        // becomes 30.
        view_sentence_list.onEvaluating(volume * 5);
    }

    //开始说话
    @Override
    public void onBeginOfSpeech() {
        Log.e(TAG, "onBeginOfSpeech");
    }

    // 结束说话
    @Override
    public void onEndOfSpeech() {
        Log.e(TAG, "onEndOfSpeech");
        // Only the list view's evaluating state ends here; the engine itself is stopped in
        // stopAudio.
        view_sentence_list.stopEvaluating();
    }

    // 评测结束，返回评测结果
    @Override
    public void onResult(EvaluatorResult result, boolean isLast) {
        // Partial results are ignored and only the last is parsed; the countdown resumes here
        // because stopAudio paused it while the result was pending.
        if (isLast) {
            isPausingTime = false;
            evaluateJSON = parseResult(result.getResultString());
            Log.e(TAG, "onResult" + evaluateJSON.toString());
            view_sentence_list.showEvaluateResult(evaluateJSON);
            doQuestionResult();
        }
    }

    /**
     * Set by onError and cleared by each recordAudio; while true the recording listener stops
     * feeding audio to the engine, and stopAudio uses it to choose between resending the saved
     * file and warning about the network.
     */
    private boolean isOnError = false;

    /**
     * 评测过程报错时调用此方法，录音已结束时按未通过记录当前题
     */
    @Override
    public void onError(SpeechError error) {
        isPausingTime = false;
        isOnError = true;
        Log.e(TAG, "评测报错" + error.getErrorCode() + error.getErrorDescription());
        // mEndTime is newer than mBeginTime only once stopAudio has run for the current recording,
        // since recordAudio sets the start and stopAudio the end. Then the question is recorded as
        // failed with a zero score and every word wrong; an error during recording only sets the
        // flag and leaves the rest to stopAudio.
        if (mEndTime > mBeginTime) {
            isPausingTime = false;
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            String[] words = evaluateText.split(" ");
            JSONObject obj = new JSONObject();
            try {
                obj.put("sentenceScore", 0);
                JSONArray wordsArray = new JSONArray();
                for (String text_word : words) {
                    JSONObject wordObject = new JSONObject();
                    wordObject.put("word", text_word);
                    wordObject.put("isCorrect", false);
                    wordsArray.put(wordObject);
                }
                obj.put("wordResult", wordsArray);
                obj.put("isPass", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            evaluateJSON = obj;
            Log.e(TAG, "ERROR - onResult" + evaluateJSON.toString());
            view_sentence_list.showEvaluateResult(evaluateJSON);
            doQuestionResult();
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }


    /**
     * 评测引擎初始化函数
     */
    private void initEngine() {
        // Any existing speech utility is destroyed before a new one is created with this app's id,
        // and the evaluator is built on it; initParam needs mSpeechEngine, so it must come last.
        SpeechUtility speechUtility = SpeechUtility.getUtility();
        if (speechUtility != null) {
            // 销毁对象
            speechUtility.destroy();
        }
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        // 初始化科大讯飞语音SDK
        SpeechUtility.createUtility(getContext(), "appid=" + getString(R.string.app_id));
        // 初始化评测引擎
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
        initParam();
    }

    /**
     * 评测参数设置函数
     */
    private void initParam() {
        // 设置评测类型
        mSpeechEngine.setParameter("category", "read_sentence");
        // 设置评测语言
        mSpeechEngine.setParameter("language", "en_us");
        // 设置评测通道
        mSpeechEngine.setParameter("channel ", "jc");
        // 设置文本编码
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        // The settings choose English sentence reading with XML results, which parseResult reads
        // through XmlResultParser; the timeouts are in milliseconds: 30 s of silence at start and
        // end, 60 s of speech, 15 s of network wait.
        mSpeechEngine.setParameter("subject", "see");
        //前端点超时
        mSpeechEngine.setParameter("vad_bos", "30000");
        //尾端点超时
        mSpeechEngine.setParameter("vad_eos", "30000");
        //录入端点检测开关
        mSpeechEngine.setParameter("vad_enable", "1");
        // 设置录音超时
        mSpeechEngine.setParameter("speech_timeout", "60000");
        //设置网络超时时间
        mSpeechEngine.setParameter("timeout", "15000");
        //文本返回等级
        mSpeechEngine.setParameter("result_level", "simple");
        mSpeechEngine.setParameter("sub", "see");
        mSpeechEngine.setParameter("plev", "0");
        //采样率
        mSpeechEngine.setParameter("sample_rate", "16000");
        //返回结果格式
        mSpeechEngine.setParameter("result_type", "xml");

        // Audio reaches the engine only through this class's writeAudio calls, from the live
        // recorder in recordAudio or from the saved PCM file in writeAudioFileToEngine.
        mSpeechEngine.setParameter("audio_source", "-1");
        // 设置音频输入格式，wav
        mSpeechEngine.setParameter("audio_format", "wav");
        // Path handed to the engine for its own audio file, separate from the PCM files this class
        // writes under the wav folder.
        mSpeechEngine.setParameter("ise_audio_path", Environment.getExternalStorageDirectory() + "/msc/ise.wav");
    }

    /**
     * Same cleanup as abandon, then getEvalContent; the result becomes the reference text given to
     * recordAudio.
     */
    private void evaluateText(String originText) {
        // 去除标记后再评测
        String replacetext = originText.replaceAll("\\[.*\\]", "").replaceAll("@\\d+", "");
        recordAudio(getEvalContent(replacetext));
    }

    /**
     * Removes parentheses, book-title marks, hyphens, '&', '~' and square brackets, and turns
     * curly single quotes into a plain apostrophe, e.g. "(well-done) ‘hi’" becomes "welldone
     * 'hi'".
     */
    private String getEvalContent(String replaceText) {
        return replaceText
                .replaceAll("\\(", "").replaceAll("\\)", "")
                .replaceAll("《", "").replaceAll("》", "")
                .replaceAll("‘", "\'").replaceAll("’", "\'")
                .replaceAll("-", "").replaceAll("&", "")
                .replaceAll("~", "")
                .replaceAll("\\[", "").replaceAll("]", "");
    }

    private long mBeginTime = 0L;
    private long mEndTime = 0L;
    private long mAudioTimeLength = 0L;
    private String evaluateText;

    /**
     * 开始录音
     */
    private void recordAudio(String TEXT) {
        // Starts only when the recorder reports STATUS_NO_READY; in any other state this call
        // stops the recording instead. The reference text and start time are saved first because
        // stopAudio, onError, parseResult and writeAudioFileToEngine read them.
        Log.e(TAG, "recordAudio");
        isOnError = false;
        mBeginTime = System.currentTimeMillis();
        evaluateText = TEXT;
        mPcmPath = getPcmPath();
        try {
            if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                if (audioRecorder != null) {
                    audioRecorder.createDefaultAudio(mPcmPath);
                    audioRecorder.startRecord();
                    // The return code is captured before the listener is attached; each recorded
                    // buffer reaches the engine only if startEvaluating returned 0 and no error
                    // has been flagged since.
                    int ret = mSpeechEngine.startEvaluating(TEXT, null, this);// 开始评测
                    audioRecorder.setListener(new RecordStreamListener() {
                        @Override
                        public void onRecording(byte[] data, int bufferReadResult, int samplingRate) {
                            if (ret == 0) {// 评测启动成功
                                if (!isOnError && mSpeechEngine != null) {
                                    mSpeechEngine.writeAudio(data, 0, data.length);
                                    // 在对音频流进行评测前，需先调用writeAudio（）写入一部分音频流。
                                }
                            }
                        }

                        @Override
                        public void finishRecord() {

                        }
                    });
                }
            } else {
                if (audioRecorder != null) {
                    audioRecorder.stopRecord();
                }
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from the recorder or engine is shown as a toast with its
            // message, and no recording starts.
            Toast.makeText(AtForestFightNormalActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 断开录音
     */
    private void stopAudio() {
        Log.e(TAG, "stopAudio");
        // The gap since recordAudio is the recording length in milliseconds; above 500 ms the
        // engine is told to finish and the countdown pauses until onResult or onError, otherwise
        // the attempt is cancelled and the user is asked to read again.
        mEndTime = System.currentTimeMillis();
        mAudioTimeLength = mEndTime - mBeginTime;
        if (audioRecorder != null) {
            audioRecorder.stopRecord();// 停止录音
        }
        // After an error with the network available, the saved PCM file is sent again as a fresh
        // evaluation; after an error without network, or with no network at all, a network toast
        // is posted to the UI thread and the countdown resumes.
        if (isOnError && CommonUtils.isNetAvailable(AtForestFightNormalActivity.this)) {
            writeAudioFileToEngine();
        } else if (isOnError || !CommonUtils.isNetAvailable(AtForestFightNormalActivity.this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            isPausingTime = false;
                            XrxToastUtil.showErrorToast(AtForestFightNormalActivity.this, "请检查网络是否可用哦");
                        }
                    });
                }
            }).start();
        }
        // 再调用stopEvaluating（）；
        if (mAudioTimeLength > 500) {
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();// 停止评测
                view_sentence_list.showEvaluating();
                isPausingTime = true;
            }
        } else {
            mSpeechEngine.cancel();
            // 还原控件状态
            view_sentence_list.resetEvaluateState();
            ToastUtil.showShort(AtForestFightNormalActivity.this, "朗读时间太短，请重新朗读");
        }
    }

    /**
     * 结束录音时写入文件到引擎
     */
    private void writeAudioFileToEngine() {
        // Restarts evaluation on the saved reference text and, if it starts, writes the whole PCM
        // file in one call after a 100 ms pause on the calling thread; sleep is static, so the new
        // Thread object is never run.
        int ret = mSpeechEngine.startEvaluating(evaluateText, null, this);
        if (ret == 0) {
            byte[] audioData = FucUtil.readAudioPath(AtForestFightNormalActivity.this, mPcmPath);
            if (null != audioData) {
                try {
                    Thread curThread = new Thread();
                    curThread.sleep(100);// 停一定延迟，让录音停顿的有感觉
                } catch (InterruptedException e) {
                    Log.d(TAG, "InterruptedException :" + e);
                }
                mSpeechEngine.writeAudio(audioData, 0, audioData.length);
                //在对音频流进行评测前，需先调用writeAudio（）写入一部分音频流。
            }
        }
    }


    /**
     * 解析评测结果
     */
    private JSONObject parseResult(String response) {
        // 解析xml评测结果
        XmlResultParser resultParser = new XmlResultParser();
        // A rejected result gets the same zero-score, all-wrong shape as abandon and onError;
        // otherwise the four engine scores are turned into 0 to 100 and weighted 0.3, 0.3, 0.3 and
        // 0.1.
        Result result = resultParser.parse(response);
        JSONObject obj;
        if (result.is_rejected) {
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();// 停止评测
            }
            String[] words = evaluateText.split(" ");
            obj = new JSONObject();
            try {
                obj.put("sentenceScore", 0);
                JSONArray wordsArray = new JSONArray();
                for (String text_word : words) {
                    JSONObject wordObject = new JSONObject();
                    wordObject.put("word", text_word);
                    wordObject.put("isCorrect", false);
                    wordsArray.put(wordObject);
                }
                obj.put("wordResult", wordsArray);
                obj.put("isPass", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // 0.3*流畅度+0.3*完整度+0.3*准确度+0.1*标准度
            evaluateScore = (int) (getBaiFen(result.fluency_score) * 0.3
                    + getBaiFen(result.integrity_score) * 0.3
                    + getBaiFen(result.accuracy_score) * 0.3
                    + getBaiFen(result.standard_score) * 0.1);
            // For example 80, 100, 70 and 90 weigh to about 84; the int cast drops any fraction
            // rather than rounding. The word list comes from the engine's words, not from the
            // reference text.
            obj = new JSONObject();
            try {
                obj.put("sentenceScore", evaluateScore);
                JSONArray wordsArray = new JSONArray();
                for (Sentence _sentence : result.sentences) {
                    for (Word _word : _sentence.words) {
                        JSONObject wordObject = new JSONObject();
                        wordObject.put("word", _word.content);
                        // The silence and filler tokens "sil", "silv" and "fil" are left out of
                        // wordResult. The object is filled before the check, but it is never added.
                        if (_word.content.equals("silv") || _word.content.equals("fil") || _word.content.equals("sil")) {
                            continue;
                        }
                        // A word counts as correct only when none of its non-filler syllables has
                        // serr_msg equal to 1.
                        wordObject.put("isCorrect", getSyllStatus(_word.sylls) == 0);
                        wordsArray.put(wordObject);
                    }
                }
                obj.put("wordResult", wordsArray);
                // A score equal to the pass score passes, e.g. 60 against a pass score of 60.
                obj.put("isPass", evaluateScore >= mStageInfoModel.getPassScore());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    /**
     * 讯飞评测：转换为百分制并四舍五入取整
     */
    private int getBaiFen(String score) {
        // Multiplies the engine score by 20 and rounds half up, e.g. "3.6" gives 72 and "3.625"
        // gives 72.5, which rounds to 73; BigDecimal is built from the double's printed text, so
        // it rounds that decimal form.
        double mScore = Double.parseDouble(score);
        String s = String.valueOf((5 * mScore) * 4);
        BigDecimal b = new BigDecimal(s);
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 讯飞评测：四舍五入取整
     */
    private int getSenBaiFen(String score) {
        // Rounds a decimal string half up to a whole number, e.g. "72.5" gives 73.
        BigDecimal b = new BigDecimal(score);
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * 得到每个单词的后台返回状态码
     */
    private String getWordStatus(List<Word> words) {
        // Builds one character per non-filler word: 0 when dp_message is 0 and no syllable is
        // flagged, otherwise 1, e.g. good, good, good, bad gives "0001". Matching uses contains,
        // unlike the equals checks elsewhere, so a word whose text includes one of these tokens is
        // skipped as well.
        String status = "";
        for (int j = 0; j < words.size(); j++) {
            Word word = words.get(j);
            if (word.content.contains("silv") || word.content.contains("fil") || word.content.contains("sil"))
                continue;
            if (word.dp_message == 0 && getSyllStatus(word.sylls) == 0) {
                // 正确状态 0
                status = status.concat("0");
            } else {
                // 错误状态 1
                status = status.concat("1");
            }
        }
        return status;
    }

    /**
     * 得到每单个词中音节的后台返回状态码 0:无告警 1：告警
     */
    private int getSyllStatus(List<Syll> sylls) {
        // Returns 0 for a null list; filler syllables are skipped, and the first syllable with
        // serr_msg 1 makes the result 1 and ends the loop.
        int status = 0;
        if (sylls != null) {
            for (int i = 0; i < sylls.size(); i++) {
                Syll syll = sylls.get(i);

                if (syll.content.equals("silv") || syll.content.equals("fil") || syll.content.equals("sil"))
                    continue;
                if (syll.serr_msg == 1) {
                    // 每个音节只要有一个是错误的，单词就是有错误的
                    status = 1;
                    break;
                }
            }
        }
        return status;
    }

    /**
     * 处理消息
     */
    @Subscriber
    public void onMediaServiceEvent(MediaServiceEvent event) {
        // Only type 3 is acted on, running the same steps as onStopSound: the countdown resumes,
        // the list view and reading stop, and background music resumes.
        int _type = event.getType();
        switch (_type) {
            case 3:
                isPausingTime = false;
                view_sentence_list.stopSound();
                MediaService.stopReading(AtForestFightNormalActivity.this);
                ATMediaService.resumeMusic(this);
                break;
            default:
                break;
        }

    }

    /**
     * 指定特殊游戏Fragment与Activity的交互接口
     */
    public interface ForestFightListener {

        /**
         * Pause and resume only flip isPausingTime, which the countdown checks on each tick;
         * onEvaluating starts recording and evaluation of the given sentence text, and
         * onStopEvaluating ends it.
         */
        void onPauseTime();

        void onResumeTime();

        void onPlaySound(String url);

        void onStopSound();

        void onEvaluating(String text);

        void onStopEvaluating();
    }

}
