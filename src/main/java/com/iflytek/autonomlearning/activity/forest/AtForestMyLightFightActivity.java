/*
 * Runs one round of a read-aloud sentence challenge. The sentence list view calls back through
 * ForestFightListener to play a sentence or to start and stop scoring it. The activity records the
 * microphone with AudioRecorder and streams the same bytes into an iFlytek SpeechEvaluator, then
 * turns the final XML result into a JSON score per sentence. Each score is appended to
 * mNormalQuestionResult, counts toward mRightCount when it passes, and one second later the next
 * sentence is shown. Once the index runs past the list, settlement posts the counts to the server
 * a single time, opens the result screen with the collected JSON and closes.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.app.Activity;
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
import com.iflytek.autonomlearning.net.MyLightSettlementHttp;
import com.iflytek.autonomlearning.net.response.MyLightForestLightResponse;
import com.iflytek.autonomlearning.net.response.MyLightSettlementResponse;
import com.iflytek.autonomlearning.services.ATMediaService;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.view.AtMyLightSentenceListView;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的森林之光
 */
public class AtForestMyLightFightActivity extends AtBaseActivity implements EvaluatorListener {
    /**
     * Wall-clock millis taken in initData and at settlement; their difference in whole seconds
     * becomes consumeTime for the result screen.
     */
    private long mMyBeginTime=0, mMyEndTime=0;
    private DialogAtCommon mDialog;
    private DialogAtLoading mLoadingDialog;//加载框
    private TextView tv_title ;
    /**
     * Set on the first settlement call, so the server request and the result screen happen at most
     * once per activity.
     */
    private boolean hasSettlement=false;
    private GamificationStatisticsBoardView view_statistics;
    /**
     * Position in mSentenceList of the sentence being asked; only doQuestionNext advances it, and
     * reaching the list size triggers settlement.
     */
    private int mCurrentQuestionIndex = 0;
    private RelativeLayout rl_question;
    private AtMyLightSentenceListView view_sentence_list;
    /**
     * Score objects in answer order, each holding sentenceScore, wordResult and isPass; sent as
     * one string to the result screen.
     */
    private JSONArray mNormalQuestionResult = new JSONArray();

    private PowerManager.WakeLock mWakeLock;
    /**
     * Set by parseResult or onError just before doQuestionResult, which copies it into
     * mNormalQuestionResult.
     */
    private JSONObject evaluateJSON;//评测用
    private boolean mIsPass = false;//是否过关
    private int mZhidouNum = 0;//获得的智豆数
    private SpeechEvaluator mSpeechEngine;//声音评测引擎
    private AudioRecorder audioRecorder;
    private String mWavRootPath;
    private String mWavPath, mPcmPath;
    /**
     * Cleaned text of the current sentence; it is split on spaces to build the all-wrong word list
     * when scoring fails or is rejected.
     */
    private String evaluateText;
    private int evaluateScore;
    private static final String TAG = AtForestMyLightFightActivity.class.getSimpleName();
    private static final String KEY_QUESTION_LIST = "question_list";
    private static final String KEY_TOTAL_LIGHT = "key_total_light";
    private static final String KEY_NEED_LIGHT = "key_need_light";
    private static final String KEY_PASS_SCORE = "key_pass_score";
    private static final String KEY_SENTENCE_TAG = "key_sentence_tag";
    private List<MyLightForestLightResponse.DataBean.SentenceListBean> mSentenceList;
    private int mTotalLight = 0;
    private int mNeedLight = 0;
    /**
     * Count of sentences whose result had isPass true; shown in the exit dialog and sent at
     * settlement.
     */
    private int mRightCount = 0;
    private int mPassScore = 0;
    private String mSentenceTag = "";

    /**
     * Extras must use the same keys initData reads; the list is cast to ArrayList so it can go
     * into the intent as a Serializable.
     */
    public static void startActivity(Context context, List<MyLightForestLightResponse.DataBean.SentenceListBean> sentenceList, int totalLight, int needLight,
                                     int passScore, String sentenceTag) {
        Intent intent = new Intent();
        intent.setClass(context, AtForestMyLightFightActivity.class);
        intent.putExtra(KEY_QUESTION_LIST, (ArrayList) sentenceList);
        intent.putExtra(KEY_TOTAL_LIGHT, totalLight);
        intent.putExtra(KEY_NEED_LIGHT, needLight);
        intent.putExtra(KEY_PASS_SCORE, passScore);
        intent.putExtra(KEY_SENTENCE_TAG, sentenceTag);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation bar in immersive mode for the game screen.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.setAttributes(params);
        // A partial wake lock keeps the CPU running while recording and scoring; onDestroy
        // releases it.
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getCanonicalName());
            mWakeLock.acquire();
        }
        // Registration lets onMediaServiceEvent receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Order matters: the folder must exist before recording paths are built, the engine before
        // any scoring, and the views before initData, which ends by showing the first sentence.
        initFolder();
        initEngine();
        initUE();
        initData();

        ATMediaService.startMusicForFight(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_my_light_fight;
    }

    private void initUE() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        view_statistics = (GamificationStatisticsBoardView) findViewById(R.id.view_statistics);
        rl_question = (RelativeLayout) findViewById(R.id.rl_question);
        view_sentence_list = (AtMyLightSentenceListView) findViewById(R.id.view_sentence_list);
        view_sentence_list.setForestFightListener(mForestFightListener);
    }

    private void initData() {
        Intent intent = getIntent();
        // The cast is unchecked; showQuestionView reads this list's size, so the extra has to be
        // present.
        mSentenceList = (List<MyLightForestLightResponse.DataBean.SentenceListBean>) intent.getSerializableExtra(KEY_QUESTION_LIST);
        view_sentence_list.setVisibility(View.VISIBLE);
        tv_title.setText("我的森林之光");
        mTotalLight = intent.getIntExtra(KEY_TOTAL_LIGHT, 0);//拥有的光 需要初始化到GamificationStatisticsBoardView中
        mNeedLight = intent.getIntExtra(KEY_NEED_LIGHT, 0);//需要对对的精灵个数 是否过关的判定标准
        mPassScore = intent.getIntExtra(KEY_PASS_SCORE, 0);//过关分数线
        mSentenceTag = intent.getStringExtra(KEY_SENTENCE_TAG);//句子的标签

        view_sentence_list.setData(mSentenceList, mSentenceTag);
        view_statistics.setDataForMyLight(mTotalLight, mNeedLight);
        // Start of the timed round, used when settlement computes consumeTime.
        mMyBeginTime =new Date().getTime();
        showQuestionView();
    }

    /**
     * Callbacks the sentence list view uses to ask the activity to play a sentence, to start or
     * stop scoring, and to pause or resume time.
     */
    public interface ForestFightListener {
        void onPauseTime();

        void onResumeTime();

        void onPlaySound(String url);

        void onStopSound();

        void onEvaluating(String text);

        void onStopEvaluating();
    }

    private ForestFightListener mForestFightListener = new ForestFightListener() {

        @Override
        public void onPauseTime() {

        }

        @Override
        public void onResumeTime() {

        }

        @Override
        public void onPlaySound(String url) {
            // Background music is paused before a sentence is read so the two do not overlap;
            // onStopSound and media event type 3 resume it.
            ATMediaService.pauseMusic(AtForestMyLightFightActivity.this);
            MediaService.startReading(AtForestMyLightFightActivity.this, url);
        }

        @Override
        public void onStopSound() {
            view_sentence_list.stopSound();
            MediaService.stopReading(AtForestMyLightFightActivity.this);
            ATMediaService.resumeMusic(AtForestMyLightFightActivity.this);
        }

        @Override
        public void onEvaluating(String text) {
            // The view passes the raw sentence; evaluateText strips markup before recording
            // starts.
            evaluateText(text);
        }

        @Override
        public void onStopEvaluating() {
            // Stopping the recording is what makes the engine return a score, which arrives in
            // onResult.
            stopAudio();
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Background music follows the screen: it is paused here and resumed in onResume.
        ATMediaService.pauseMusic(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ATMediaService.resumeMusic(this);
    }

    private void showLoadingDialog() {
        // Showing a dialog on a destroyed activity is skipped; the loading dialog is created once
        // and reused.
        if (!CommonUtils.isActivityDestroyed((Activity) getContext())) {
            if (mLoadingDialog == null) {
                mLoadingDialog = new DialogAtLoading(this);
            }
            mLoadingDialog.setTitle("游戏正在结算中...");
            mLoadingDialog.show();
        }
    }

    private void dismissLoadingDialog() {
        if (!CommonUtils.isActivityDestroyed((Activity) getContext())) {
            if(mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Plays a sound and shows a two-button exit confirmation. The dialog is built only once, so
     * its text keeps the mRightCount from the first time it was opened. Confirming finishes
     * without settlement, so no beans are earned.
     */
    private void back() {
        ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.STAGE_DIALOG);
        if (mDialog == null)
            mDialog = DialogAtCommon.newInstanceTwoKey("确认退出嘛？", "本次重新练习捕捉到" + String.valueOf(mRightCount) + "个森林之光，退出不会获得智豆奖励哦", "没有也无所谓", "我还要更多");
        mDialog.setDialogButtonClickListener(new DialogAtCommon.DialogButtonClickListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSure() {
                ATSoundPlayer.instance(AtForestMyLightFightActivity.this).play(ATSoundPlayer.RingerTypeEnum.BUTTON_OK);
                finish();
            }

            @Override
            public void onOk() {

            }
        });
        mDialog.show(getFragmentManager(),"");
    }

    private void showQuestionView() {
        // An index equal to the list size means every sentence has been answered; an empty list
        // settles at once.
        if(mCurrentQuestionIndex >= mSentenceList.size()) {
            settlement();
        } else {
            view_sentence_list.nextQuestion();
        }
    }


    private void doQuestionResult() {
        // Waiting one second gives the view time to show the scored sentence before the next one
        // appears.
        view_sentence_list.postDelayed(new Runnable() {
            @Override
            public void run() {
                doQuestionNext();
            }
        }, 1000);
        try {
            // A copy rebuilt from the string is stored, so a later reassignment of evaluateJSON
            // cannot change the stored entry.
            mNormalQuestionResult.put(new JSONObject(evaluateJSON.toString()));
        } catch (JSONException e) {
            Log.e("评测结果异常", evaluateJSON.toString());
        }

        // Only passing answers add to the right count and the star display.
        if (evaluateJSON.optBoolean("isPass")) {
            mRightCount++;
            view_statistics.addCurrentStarNum();//答对了，积累到记录星星数量上
        }
    }

    private void doQuestionNext() {

        // The index moves first so showQuestionView checks the new position; the answered count
        // grows whether or not the answer passed.
        mCurrentQuestionIndex++;
        showQuestionView();
        view_statistics.addCurrentQuesNum();//不管对还是错，只要回答了，都累积答题数。
    }

    /**
     * Fills every unanswered sentence with a zero-score entry, with all words marked wrong, so the
     * result screen gets one entry per sentence, then settles.
     */
    private void abandon() {
        for (int i = mCurrentQuestionIndex; i < mSentenceList.size(); i++) {
            String replaceAll =  mSentenceList.get(i).getSentence().replaceAll("\\[.*\\]", "").replaceAll("@\\d+", "");
            evaluateText = getEvalContent(replaceAll);
            String[] words = evaluateText.split(" ");
            JSONObject obj = new JSONObject();
            try {
                obj.put("sentenceScore", 0);
                JSONArray wordArray = new JSONArray();
                for (String word:words) {
                    JSONObject wordObj = new JSONObject();
                    wordObj.put("word", word);
                    wordObj.put("isCorrect", false);
                    wordArray.put(wordObj);
                }
                obj.put("wordResult", wordArray);
                obj.put("isPass", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mNormalQuestionResult.put(obj);
        }
        settlement();
    }

    private void settlement() {
        if (!hasSettlement) {
            hasSettlement = true;
            // Tears down the view and stops any recording and scoring still running before the
            // result is sent.
            view_sentence_list.destroy();
            if (audioRecorder != null) {
                audioRecorder.stopRecord();
            }
            if (mSpeechEngine != null && mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            mMyEndTime = new Date().getTime();
            // Integer division truncates, e.g. start 1,000,000 ms and end 1,095,500 ms give 95
            // seconds.
            final int consumeTime = (int)((mMyEndTime- mMyBeginTime)/1000);
            // Pass means at least mNeedLight right answers, e.g. need 3 and right 3 gives true,
            // right 2 gives false.
            mIsPass = (mRightCount < mNeedLight) ? false : true;

            MyLightSettlementHttp myLightSettlementHttp = new MyLightSettlementHttp();
            // Sends the user id, the right count and the total light; the dialog is shown while
            // the request is in flight.
            myLightSettlementHttp.forestMyLightSettlement(GlobalInfo.USERID, mRightCount, mTotalLight, new BaseHttp.HttpRequestListener() {

                @Override
                public void onHttpRequestStart() {
                    showLoadingDialog();
                }

                @Override
                public void onHttpRequestFinished(BaseModel result) {
                    dismissLoadingDialog();
                    // Any code other than 1 shows an error toast and closes without the result
                    // screen.
                    if (result.getCode() != 1) {
                        AtToastUtil.showErrorToast(AtForestMyLightFightActivity.this, "糟糕！森林之光飞走了，重新再来一次吧！");
                        finish();
                        return;
                    }
                    MyLightSettlementResponse myLightSettlementResponse = (MyLightSettlementResponse) result;
                    // The smart-bean reward from the response is passed on to the result screen
                    // with the JSON, right count and seconds.
                    mZhidouNum = myLightSettlementResponse.getData().getSmartBeans();
                    AtForestMyLightResultActivity.startActivity(AtForestMyLightFightActivity.this,
                            mNormalQuestionResult.toString(),
                            mZhidouNum,
                            mRightCount,
                            consumeTime);
                    finish();
                }
            });
        }
    }

    /**
     * 初始化空间地址
     */
    private void initFolder() {
        // Builds HomeWork/<package name> under external storage; mkdirs also creates any missing
        // parent folders.
        String path = Environment.getExternalStorageDirectory() + File.separator + "HomeWork" + File.separator + getApplicationContext().getPackageName();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The root ends with a separator, so file names can be appended directly.
        mWavRootPath = path + File.separator + "wav" + File.separator;
        file = new File(mWavRootPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    private String getWavPath() {
        mWavPath = mWavRootPath + System.currentTimeMillis() + ".wav";
        return mWavPath;
    }

    /**
     * One timestamp names both files, e.g. 123 gives <root>123.pcm as the return value and
     * <root>123.wav in mWavPath.
     */
    private String getPcmPath() {
        String name = String.valueOf(System.currentTimeMillis());
        mWavPath = mWavRootPath + name + ".wav";
        return mWavRootPath + name + ".pcm";
    }

    @Override
    public void onDestroy() {
        // Stops reading and event delivery before super.onDestroy, then releases the loop sound,
        // the wake lock, the engine and the recorder.
        MediaService.stopReading(this);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        ATSoundPlayer.instance(this).stopLoop();
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
            mWakeLock = null;
        }
        if (mSpeechEngine != null) {
            // Any scoring still in progress is cancelled before the engine is destroyed.
            mSpeechEngine.cancel();
            mSpeechEngine.destroy();
        }
        if (audioRecorder != null) {
            audioRecorder.release();
            audioRecorder = null;
        }
    }

    @Override
    public void onVolumeChanged(int volume, byte[] bytes) {
        // The engine volume is multiplied by 5 to drive the view's recording level meter.
        view_sentence_list.onEvaluating(volume*5);
    }

    @Override
    public void onBeginOfSpeech() {

    }

    @Override
    public void onEndOfSpeech() {
        // When the engine reports end of speech, the view leaves its recording state.
        view_sentence_list.stopEvaluating();
    }

    @Override
    public void onResult(EvaluatorResult evaluatorResult, boolean isLast) {
        // Only the final chunk is parsed; it holds the full XML, which is shown in the view and
        // then recorded as this sentence's answer.
        if (isLast) {
            evaluateJSON = parseResult(evaluatorResult.getResultString());
            Log.e("xrx",evaluateJSON.toString());
            view_sentence_list.showEvaluateResult(evaluateJSON);
            doQuestionResult();
        }
    }

    @Override
    public void onError(SpeechError speechError) {
        // The flag stops recordAudio from feeding the engine and makes stopAudio retry from the
        // saved PCM file. mEndTime is later than mBeginTime only after stopAudio has run for the
        // latest recording; an error during recording just sets the flag.
        isOnError = true;
        if (mEndTime > mBeginTime) {
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            // Every word of the cleaned text is marked wrong with a zero score, so an errored
            // sentence still counts as answered but not passed.
            String[] words = evaluateText.split(" ");
            JSONObject obj = new JSONObject();
            try {
                obj.put("sentenceScore", 0);
                JSONArray wordArray = new JSONArray();
                for (String word:words) {
                    JSONObject wordObj = new JSONObject();
                    wordObj.put("word", word);
                    wordObj.put("isCorrect", false);
                    wordArray.put(wordObj);
                }
                obj.put("wordResult", wordArray);
                obj.put("isPass", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            evaluateJSON = obj;
            Log.e("xrx Error",evaluateJSON.toString());
            view_sentence_list.showEvaluateResult(evaluateJSON);
            doQuestionResult();
        }
    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }

    private void initEngine() {
		// Any existing SpeechUtility is destroyed, then a new one is made with the app id from
		// resources before the evaluator is created.
		SpeechUtility speechUtility = SpeechUtility.getUtility();
		if(speechUtility != null){
			speechUtility.destroy();
		}
        if (audioRecorder == null) {
            audioRecorder = new AudioRecorder();
        }
        SpeechUtility.createUtility(getContext(), "appid="+getString(R.string.app_id));
        // The evaluator is created without an init listener and configured at once by initParam.
        mSpeechEngine = SpeechEvaluator.createEvaluator(getContext(), null);
        initParam();
    }

    private void initParam() {
        // Sentence reading in US English with XML results, so parseResult can read the scores
        // through XmlResultParser.
        mSpeechEngine.setParameter("category", "read_sentence");
        mSpeechEngine.setParameter("language", "en_us");
        mSpeechEngine.setParameter("channel ", "jc");
        mSpeechEngine.setParameter("text_encoding", "utf-8");

        mSpeechEngine.setParameter("subject", "see");
        // Endpoint and timeout values are given to the engine in milliseconds.
        mSpeechEngine.setParameter("vad_bos", "30000");
        // 尾端点
        mSpeechEngine.setParameter("vad_eos", "30000");
        mSpeechEngine.setParameter("vad_enable", "1");
        // 设置最大录音时间
        mSpeechEngine.setParameter("speech_timeout", "60000");
        mSpeechEngine.setParameter("timeout", "15000");
        // 设置评测结果级别
        mSpeechEngine.setParameter("result_level", "simple");
        mSpeechEngine.setParameter("sub", "see");
        mSpeechEngine.setParameter("plev", "0");
        mSpeechEngine.setParameter("sample_rate", "16000");
        mSpeechEngine.setParameter("result_type", "xml");
        // A source of -1 goes with the audio being pushed through writeAudio from AudioRecorder
        // instead of the engine recording on its own.
        mSpeechEngine.setParameter("audio_source", "-1");
        mSpeechEngine.setParameter("audio_format", "wav");
        mSpeechEngine.setParameter("ise_audio_path", Environment.getExternalStorageDirectory() + "/msc/ise.wav");
    }

    private void evaluateText(String clickSentence) {
        // Drops bracketed notes and @number markers, then the punctuation removed by
        // getEvalContent, before the text reaches the engine.
        String replaceAll = clickSentence.replaceAll("\\[.*\\]", "").replaceAll("@\\d+", "");
        recordAudio(getEvalContent(replaceAll));
    }

    private String getEvalContent(String evaluateContent) {
        // Removes parentheses, book-title marks, hyphens, ampersands, tildes and square brackets,
        // and turns curly single quotes into ASCII apostrophes, e.g. "don’t (well-known)" becomes
        // "don't wellknown".
        evaluateContent = evaluateContent.replaceAll("\\(", "");
        evaluateContent = evaluateContent.replaceAll("\\)", "");
        evaluateContent = evaluateContent.replaceAll("《", "");
        evaluateContent = evaluateContent.replaceAll("》", "");
        evaluateContent = evaluateContent.replaceAll("‘", "'");
        evaluateContent = evaluateContent.replaceAll("’", "'");
        evaluateContent = evaluateContent.replaceAll("-", "");
        evaluateContent = evaluateContent.replaceAll("&", "");
        evaluateContent = evaluateContent.replaceAll("~", "");
        evaluateContent = evaluateContent.replaceAll("\\[", "");
        evaluateContent = evaluateContent.replaceAll("]", "");
        return evaluateContent;
    }

    private long mBeginTime = 0; //记录开始录音时的时间
    private long mEndTime = 0; //记录结束录音时的时间

    private long mAudioTimeLength = 0; //一次录音的时间长度
    private boolean isOnError = false;
    /**
     * 开始录音
     * @param evaText
     */
    private  void recordAudio(final String evaText) {
        isOnError = false;
        mBeginTime = System.currentTimeMillis();
        evaluateText = evaText;
        mPcmPath = getPcmPath();
        try {
            if (audioRecorder != null && audioRecorder.getStatus() == AudioRecorder.Status.STATUS_NO_READY) {
                if (audioRecorder != null) {
                    audioRecorder.createDefaultAudio(mPcmPath);
                    audioRecorder.startRecord();
                    // ret is captured so the stream callback only writes audio when evaluation
                    // started successfully, that is, when it returned 0.
                    final int ret = mSpeechEngine.startEvaluating(evaText, null, this);
                    audioRecorder.setListener(new RecordStreamListener() {
                        @Override
                        public void onRecording(byte[] bytes, int i, int end) {
                            if (ret == 0) {
                                // Once onError has set the flag, further chunks are no longer
                                // written to the engine.
                                if (!isOnError && mSpeechEngine!=null) {
                                    mSpeechEngine.writeAudio(bytes, 0, bytes.length);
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
            // A recorder in a bad state ends up here, and its message is shown to the user.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 停止录音
     */
    private void stopAudio() {
        // mEndTime here is what lets onError tell an error after stopping from one during
        // recording.
        mEndTime = System.currentTimeMillis();
        mAudioTimeLength = System.currentTimeMillis()-mBeginTime;
        if (audioRecorder != null) {
            audioRecorder.stopRecord();
        }
        // After an error with the network up, the saved PCM file is scored again. After an error
        // with no network, or with no network at all, an error toast is posted to the UI thread
        // instead.
        if(isOnError && CommonUtils.isNetAvailable(AtForestMyLightFightActivity.this)){
            //评测出错且网络可用时，将录音文件重新写入引擎评测
            writeAudioFileToEngine();
        }else  if(isOnError || !CommonUtils.isNetAvailable(AtForestMyLightFightActivity.this)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            XrxToastUtil.showErrorToast(AtForestMyLightFightActivity.this,"请检查网络是否可用哦");
                        }
                    });
                }
            }).start();
        }
        // Recordings over 500 ms stop the engine so it returns a score; shorter ones, e.g. 420 ms,
        // cancel scoring, reset the view and ask the user to read again.
        if(mAudioTimeLength >500){
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
                view_sentence_list.showEvaluating();
            }
        }else {
            mSpeechEngine.cancel();
            view_sentence_list.resetEvaluateState();
            ToastUtil.showShort(AtForestMyLightFightActivity.this,"朗读时间太短，请重新朗读");
        }
    }

    /**
     * 评测写入音频文件到引擎
     */
    private void writeAudioFileToEngine(){
        // Restarts scoring with the same text and, if it started, feeds the whole PCM file in one
        // write after a 100 ms pause on the calling thread.
        final int ret = mSpeechEngine.startEvaluating(evaluateText, null, AtForestMyLightFightActivity.this);
        if (ret == 0) {
            byte[] readAudioPath = FucUtil.readAudioPath(AtForestMyLightFightActivity.this, mPcmPath);
            if (readAudioPath != null){
                try {
                    new Thread();
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.d(TAG, "InterruptedException :" + e);
                }
                mSpeechEngine.writeAudio(readAudioPath, 0, readAudioPath.length);
            }

        }
    }

    private JSONObject parseResult(String result) {
        XmlResultParser resultParser = new XmlResultParser();
        Result resultData = resultParser.parse(result);
        JSONObject obj ;
        // A rejected reading gets a zero score with every word wrong, the same shape as the error
        // path.
        if (resultData.is_rejected) {
            if (mSpeechEngine.isEvaluating()) {
                mSpeechEngine.stopEvaluating();
            }
            String[] words = evaluateText.split(" ");
            obj = new JSONObject();
            try {
                obj.put("sentenceScore", 0);
                JSONArray wordArray = new JSONArray();
                for (String word:words) {
                    JSONObject wordObj = new JSONObject();
                    wordObj.put("word", word);
                    wordObj.put("isCorrect", false);
                    wordArray.put(wordObj);
                }
                obj.put("wordResult", wordArray);
                obj.put("isPass", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // The 0–100 score is weighted 0.3 each for fluency, integrity and accuracy and 0.1 for
            // standard, truncated to int, e.g. 80, 100, 70, 90 give 24+30+21+9 = 84.
            evaluateScore = (int)(getBaiFen(resultData.fluency_score)*0.3 +getBaiFen(resultData.integrity_score)* 0.3 +
                    getBaiFen(resultData.accuracy_score)*0.3
                    + getBaiFen(resultData.standard_score)* 0.1);

            obj = new JSONObject();
            try {
                obj.put("sentenceScore", evaluateScore);
                JSONArray wordArray = new JSONArray();
                for (Sentence s: resultData.sentences) {
                    for (Word w:s.words) {
                        JSONObject wordObj = new JSONObject();
                        wordObj.put("word", w.content);
                        // The word object was already filled but is dropped here, so silence and
                        // filler entries never reach wordResult.
                        if (w.content.equals("silv") || w.content.equals("fil") || w.content.equals("sil")) {
                            continue;
                        }
                        // A word counts as correct only when getSyllStatus finds no syllable error
                        // in it.
                        wordObj.put("isCorrect", getSyllStatus(w.sylls) == 0);
                        wordArray.put(wordObj);
                    }
                }
                obj.put("wordResult", wordArray);
                // Passing needs a weighted score of at least mPassScore.
                obj.put("isPass", (evaluateScore >= mPassScore ? true : false));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    // 将五分制得分换算为百分制
    private int getBaiFen(String score) {
        // The score is multiplied by 20, then rounded half-up through its decimal string form,
        // e.g. "3.5" gives 70 and "4.23" gives 85.
        double mScore = Double.parseDouble(score);
        String s = String.valueOf(20 * mScore);
        BigDecimal b = new BigDecimal(s);
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    private int getSenBaiFen(String score) {
        // Rounds a decimal string half-up to an int, e.g. "87.5" gives 88.
        BigDecimal b = new BigDecimal(score);
        return b.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
    }

    /**
     * Builds one character per non-silence word: '1' when dp_message is nonzero or a syllable has
     * an error, otherwise '0'. For "hello sil world" with an error in world the result is "01";
     * unlike parseResult, it matches silence markers by contains.
     */
    private String getWordStatus(List<Word> words) {
        String status = "";
        for (int i = 0; i < words.size(); i++) {
            // 跳过静音
            Word w = words.get(i);
            if (w.content.contains("silv") || w.content.contains("fil") || w.content.contains("sil")) {
                continue;
            }

            List<Syll> sylls = w.sylls;
           if (w.dp_message != 0) { // 非0 报错 置1
                status = status.concat("1");
            } else {
                int syllStatus = getSyllStatus(sylls);
                if (syllStatus != 0) {
                    status = status.concat("1");
                } else {
                    status = status.concat("0");
                }
            }
        }

        return status;
    }

    private int getSyllStatus(List<Syll> sylls) {
        // Returns 1 at the first non-silence syllable with serr_msg 1, otherwise 0, including for
        // a null or empty list.
        int status = 0;
        if (sylls != null) {
            // syllStatus 音节没问题置0；到队尾没有错误 表示全部音节没问题，也是0
            for (int i = 0; i < sylls.size(); i++) {
                Syll tmpSyll = sylls.get(i);
                if (tmpSyll.content.equals("silv") || tmpSyll.content.equals("fil") || tmpSyll.content.equals("sil")) {
                    continue;
                }
                if (tmpSyll.serr_msg == 1) { // 有错1
                    status = 1;// 置1
                    break; // 有一个是1就跳出音节循环
                }
            }
        }

        return status;
    }


    @Subscriber
    public void onMediaServiceEvent(MediaServiceEvent event) {
        // Event type 3 gets the same cleanup as onStopSound; every other type is ignored.
        int type = event.getType();

        switch (type) {
            case 3:
                view_sentence_list.stopSound();
                MediaService.stopReading(this);
                ATMediaService.resumeMusic(this);
                break;
            default:
                break;
        }
    }
}
