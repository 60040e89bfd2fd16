/*
 * Shows one word card of a reading exercise: the word, its phonetic text, meaning and score, with
 * buttons to hear an example, record the student and replay the recording. Example audio comes
 * from the speech synthesizer when the hidden hint text has no "@", otherwise MediaService streams
 * an mp3 whose URL is built from the part after the last "@". A recording goes start_reading,
 * stop_reading, clickEval, onResult, getEvuateScore, translateMp3, and finally the handler's
 * MSG_DONE case, which writes score and audio path back into the bound WordBean and posts the
 * whole list. The isEvaluating field plus the stored "isReading" flag act as a busy lock, and the
 * static sServerAudioOwner picks which card reacts to server playback events. setUpValue must be
 * called before any tap, since the click paths read mData, position and the hint text.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.event.MediaServiceEvent;
import com.iflytek.commonlibrary.services.MediaService;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.DynamicWave;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.audio.Mp3File;
import com.iflytek.speech.media.record.IflyAudioPlay;
import com.iflytek.speech.utilities.RoundProgressBar;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.ise.result.Result;
import com.iflytek.studenthomework.dohomework.ise.result.xml.XmlResultParser;
import com.iflytek.studenthomework.dohomework.speech.ResetCardStatus;
import com.iflytek.studenthomework.dohomework.speech.SpeechUtil;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.CircleWaveView;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordBean;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordEvent;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordRStateEvent;
import com.iflytek.studenthomework.dohomework.view.CustomFontTextView;
import com.iflytek.studenthomework.utils.AudioTools;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Registers itself with the shared SpeechEvaluator as the listener, so each card receives the
 * callbacks for its own recordings; every button goes through the single onClick switch.
 */
public class NewWordsView extends LinearLayout implements EvaluatorListener, View.OnClickListener {
    private TextView mTvWordId;
    private CustomFontTextView mTvWord, mTvWordHint;
    private TextView mTvYinbiao, mTvMeaning, mTvScore;
    private TextView mScore;
    private CircleWaveView cir_audio;//两个圆圈波纹
    private RoundProgressBar mPlayProgress;//跟读播放进度
    private ImageView mExampleAudioStop, mStartReading, mStopReading,
            mStartAnim, mExampleAudioPlay, mExampleAudioDisable, mMyReadingPlay, mMyReadingStop, mMyReadingDisable;//停止、开始跟读、停止跟读
    private ImageView mExampleAudioRotate;//播放示例音调
    private DynamicWave dynamicWave;//跟读波浪
    private LoadingDialog mTransLoadView;
    private PopupWindow mPopWindow;
    private Context mContext;
    private SpeechSynthesizer mTts;
    private String voicer = "Catherine";
    private String mEngineType = "cloud";
    private RelativeLayout mReEnRotateBg, mReEvaluate, mReWord;
    private WordBean mData;
    private IflyAudioPlay audio;
    private String TAG = "WordsView";
    /**
     * position indexes datas when replaying the recording and is passed to callBack; mReadPos is
     * sent in ResetCardStatus when recording starts; mReadednum is only stored.
     */
    private int position, mReadPos = 0, mReadednum = 0, mAllcore = 0;
    private float wordScore = 0f;
    private long audioDutation = 0, mAudioDuration;//由任务拿到的录音路径文件——计算时间长度值
    private FrameLayout mFram;
    /**
     * Overwritten twice per attempt: translateMp3 sets the new mp3 path, and my_reading_play
     * reloads it from datas before playing.
     */
    private String mAudioPath;// 录音路径
    /**
     * Set when recording starts and cleared on every ending path (MSG_DONE, MSG_FAIL, onError,
     * clickEval with no running evaluator, back key), always together with the stored "isReading"
     * flag.
     */
    private boolean isEvaluating = false;
    private int second = 0;
    /**
     * Set by getEvuateScore but shown on screen and stored in mData only once the handler receives
     * MSG_DONE.
     */
    private int mAllScore;//计算后的分值
    /**
     * Used as a path segment in the server mp3 URL between "book/enaudio/" and "/word/".
     */
    private String mAudioCode = "";

    //跟读播放控制
    private long mAudioTimeLength, mBeginTime;

    private Animation operatingAnim;
    /**
     * Holds whichever frame animation was started last, either on the example stop icon or on the
     * recording indicator, so stopSpeakAnimation stops only that one.
     */
    private AnimationDrawable animation;

    private ArrayList<WordBean> datas;
    /**
     * Static, so all cards share it; a card claims it just before starting MediaService playback
     * and releases it on detach, and only the owner reacts to MediaServiceEvent types 1 and 2.
     */
    private static NewWordsView sServerAudioOwner;
    /**
     * Receives the Mp3File completion messages set in translateMp3, and also runs the posted tasks
     * that start evaluating and call clickEval.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Mp3File.MSG_DONE:
                    mMyReadingPlay.setVisibility(View.VISIBLE);
                    mMyReadingDisable.setVisibility(View.INVISIBLE);
                    // The duration is measured from the finished mp3, so it matches what
                    // my_reading_play will later play.
                    mAudioDuration = AudioTools.getDurationMillis(mAudioPath);
                    mTvScore.setText(String.valueOf(mAllScore) + "分");
                    mScore.setText(String.valueOf(mAllScore) + "分");
                    // Results go into mData, the bean given to setUpValue; the event carries the
                    // whole datas list so a subscriber sees every card's evaluated state at once.
                    mData.setWordScore(mAllScore);
                    mData.setWordAudioPath(mAudioPath);
                    mData.setEvaluated(true);
                    mData.setWordAudioPathLength(mAudioDuration);
                    EventBus.getDefault().post(new WordEvent(datas, ""), "hadEvaluateWordNum");
                    if (mPopWindow != null) {
                        if (mPopWindow.isShowing()) {
                            mPopWindow.dismiss();
                        }
                    }
                    // Releasing both flags here lets start_reading and the word taps work again;
                    // MSG_FAIL does the same so a failed attempt does not lock the card.
                    isEvaluating = false;
                    IniUtils.clear("isReading");
                    break;
                case Mp3File.MSG_FAIL:
                    ToastUtil.showShort(getContext(), "数据获取失败，请重试！");
                    if (mPopWindow != null) {
                        if (mPopWindow.isShowing()) {
                            mPopWindow.dismiss();
                        }
                    }
                    isEvaluating = false;
                    IniUtils.clear("isReading");
                    break;
            }
        }
    };
    private JSONObject reportJson;
    /**
     * Kept apart from handler so removeCallbacks(progressRunnable) cannot drop the evaluation
     * tasks queued there.
     */
    Handler handle = new Handler();
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // The view's tag holds the progress as a Double percent; each 100 ms tick adds 100 ms
            // as a share of mAudioTimeLength. For a 2000 ms recording the step is 10000/2000 =
            // 5.0, so the 20th tick reaches 100 and the 21st reaches 105 and stops. With a length
            // of 0 the step is infinite, the int cast gives Integer.MAX_VALUE and ticking stops on
            // the first run.
            mPlayProgress.setTag(((Double) mPlayProgress.getTag()) + 10000.0 / mAudioTimeLength);
            int mProgress = (int) ((Double) mPlayProgress.getTag()).doubleValue();
            mPlayProgress.setProgress(mProgress);
            // Stopping only once past 100 lets the bar be drawn full on the tick that lands
            // exactly on 100.
            if (mProgress > 100) {
                handle.removeCallbacks(progressRunnable);
            } else {
                handle.postDelayed(progressRunnable, 100);
            }
        }
    };
    /**
     * Only logs the init code; a failed init is not handled here.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("code", "InitListener init() code = " + code);
        }
    };
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {
            // When audio actually starts, the rotating "loading" image is replaced by the speaking
            // frame animation on the stop icon.
            stopAnimation();
            startSpeakAnim();
        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Runs whether or not error is null, so the play button returns even after a failed
            // synthesis.
            mExampleAudioStop.setVisibility(View.INVISIBLE);
            mReEnRotateBg.setVisibility(View.INVISIBLE);
            mExampleAudioPlay.setVisibility(View.VISIBLE);
            if (animation != null && animation.isRunning()) {
                stopSpeakAnimation();
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * Keeps references to the caller's list and evaluator rather than copies, so updates to mData
     * inside the list are visible to the caller. Views are inflated and wired only outside the
     * layout editor; the shared IflyAudioPlay instance is stopped so no earlier recording keeps
     * playing on a new card.
     */
    public NewWordsView(Context context, ArrayList<WordBean> data, SpeechEvaluator speechEngine, final CallBack callBack, String audioCode) {
        super(context);
        this.callBack = callBack;
        mContext = context;
        datas = data;
        mSpeechEngine = speechEngine;
        mAudioCode = audioCode;
        LayoutInflater.from(context).inflate(R.layout.words_group, this);
        if (!isInEditMode()) {
            // 初始化合成对象
            mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
            IflyAudioPlay.getInstansce(context).stopPlay();
            mTransLoadView = XrxDialogUtil.createLoadingDialog(getContext(), "评测中..");
            initView();
        }
    }

    @Override
    public void onVolumeChanged(int arg0, byte[] arg1) {
    }

    @Override
    public void onBeginOfSpeech() {
        // Start time for the elapsed-time length that stop_reading computes.
        mBeginTime = System.currentTimeMillis();
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onResult(EvaluatorResult result, boolean isLast) {
        // Partial results are ignored; only the final one is scored, and the false state is posted
        // right after conversion has been handed off.
        if (isLast) {
            getEvuateScore(result.getResultString());

            EventBus.getDefault().post(new WordRStateEvent(false));
        }
    }

    /**
     * Scales the parsed total by 20, rounds it half up and halves it (integer division) when the
     * engine rejected the reading. Example: total_score 3.74 gives 74.8, "74.8" rounds to 75, and
     * a rejected reading stores 75 / 2 = 37. If rounding throws, mAllScore keeps its previous
     * value; translateMp3 runs either way, so MSG_DONE always reports some score.
     */
    private void getEvuateScore(String xml) {
        XmlResultParser resultParser = new XmlResultParser();
        Result result = resultParser.parse(xml);

        boolean is_rejected = result.is_rejected;

        if (is_rejected) {
            ToastUtil.showShort(mContext, "放慢速度大声读，分数会更高哦!");
        }
        try {

            float totalScore = result.total_score * 20;

            if (is_rejected) {
                // Float concatenation gives the shortest decimal text, so BigDecimal rounds "74.8"
                // instead of the float's binary expansion.
                mAllScore = getBaiFen(totalScore + "") / 2;
            } else {
                mAllScore = getBaiFen(totalScore + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        translateMp3();

    }

    @Override
    public void onError(SpeechError error) {
        // Dismissing is wrapped in try so the busy flags below are still cleared if the popup's
        // window is already gone.
        try {
            if (mPopWindow != null) {
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        isEvaluating = false;
        IniUtils.clear("isReading");
        EventBus.getDefault().post(new WordRStateEvent(false));
        SpeechUtil.toast(mContext, error);
    }

    @Override
    public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

    }


    @Override
    protected void onAttachedToWindow() {
        // Registering on attach is what lets onWordsMediaServiceEvent receive events; the matching
        // unregister is in onDetachedFromWindow.
        FlowerCollector.onPageStart(TAG);// 页面统计
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        FlowerCollector.onPageEnd(TAG);
        EventBus.getDefault().unregister(this);
        // Releasing ownership keeps a detached card from being treated as the owner of later
        // playback events.
        if (sServerAudioOwner == this) {
            sServerAudioOwner = null;
        }
        MediaService.stopReading(mContext);
        if (mTts != null) {
            // The synthesizer is created only in the constructor, so after this the card's TTS is
            // not rebuilt.
            mTts.destroy();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Called from the constructor and again on every start_reading; the second call re-applies the
     * evaluator parameters, which gives each attempt a new timestamped recording path, and resets
     * the progress tag to 0.0. Finding views and setting listeners again only repeats the same
     * bindings.
     */
    private void initView() {
        if (mSpeechEngine != null) {
            setWordsParams();
        }

        (findViewById(R.id.tv_word)).setOnClickListener(this);

        mReWord = (RelativeLayout) findViewById(R.id.re_word);
        mReEvaluate = (RelativeLayout) findViewById(R.id.re_evaluate);
        mTvWord = (CustomFontTextView) findViewById(R.id.tv_word);
        mTvWordHint = (CustomFontTextView) findViewById(R.id.tv_word_hint);
        mTvYinbiao = (TextView) findViewById(R.id.tv_yinbiao);
        mTvMeaning = (TextView) findViewById(R.id.tv_meaning);
        mTvWordId = (TextView) findViewById(R.id.tv_wordId);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mScore = (TextView) findViewById(R.id.score);

        mReEnRotateBg = (RelativeLayout) findViewById(R.id.re_en_rotate_bg);
        mExampleAudioRotate = (ImageView) findViewById(R.id.example_audio_rotate);//播放示例音调
        mExampleAudioStop = (ImageView) findViewById(R.id.example_audio_stop);
        mExampleAudioPlay = (ImageView) findViewById(R.id.example_audio_play);
        mExampleAudioDisable = (ImageView) findViewById(R.id.example_audio_disable);

        mStartReading = (ImageView) findViewById(R.id.start_reading);
        mStartAnim = (ImageView) findViewById(R.id.start_anim);
        mStopReading = (ImageView) findViewById(R.id.stop_reading);
        mFram = (FrameLayout) findViewById(R.id.fram);
        mPlayProgress = (RoundProgressBar) findViewById(R.id.play_progress);
        mMyReadingPlay = (ImageView) findViewById(R.id.my_reading_play);
        mMyReadingStop = (ImageView) findViewById(R.id.my_reading_stop);
        mMyReadingDisable = (ImageView) findViewById(R.id.my_reading_disable);
        dynamicWave = (DynamicWave) findViewById(R.id.dynamicWave);
        mExampleAudioPlay.setOnClickListener(this);//播放示例音调
        mExampleAudioStop.setOnClickListener(this);
        mStartReading.setOnClickListener(this);
        mStopReading.setOnClickListener(this);
        mPlayProgress.setVisibility(View.INVISIBLE);
        mPlayProgress.setProgress(0);
        mPlayProgress.setTag(0.0);
        mReWord.setOnClickListener(this);
        mMyReadingPlay.setOnClickListener(this);
        mMyReadingStop.setOnClickListener(this);
        mTvWord.setOnClickListener(this);
        mTvYinbiao.setOnClickListener(this);
        mTvMeaning.setOnClickListener(this);
        mTvWordId.setOnClickListener(this);
        mExampleAudioRotate.setOnClickListener(this);

    }

    public void setUpValue(WordBean data, int position, int read_pos, int mReadednum) {
        mData = data;

        String url = data.getWordAudioPath();
        if (url != null && !url.equals("") && url.length() != 0) {
            mMyReadingPlay.setVisibility(View.VISIBLE);
            mMyReadingDisable.setVisibility(View.INVISIBLE);
            mTvScore.setText(data.getWordScore() + "分");
            mScore.setText(data.getWordScore() + "分");
        } else {
            mTvScore.setText("");
            mScore.setText("");
            mMyReadingPlay.setVisibility(View.INVISIBLE);
            mMyReadingDisable.setVisibility(View.VISIBLE);
        }

        mTvWordId.setText(data.getWordId());
        mTvWordHint.setText(data.getEvaluateWord());
        mTvWord.setText(data.getEvaluateWord().replaceAll("@\\d+", ""));
        // Phonetic text is blanked when it is any of these five empty-bracket spellings; any other
        // value is shown as is.
        if (!TextUtils.equals("[]", data.getEvaluateWordYInbiao())
                && !TextUtils.equals("[ ]", data.getEvaluateWordYInbiao())
                && !TextUtils.equals(" [] ", data.getEvaluateWordYInbiao())
                && !TextUtils.equals(" [ ] ", data.getEvaluateWordYInbiao())
                && !TextUtils.equals("[] ", data.getEvaluateWordYInbiao())) {
            mTvYinbiao.setText(data.getEvaluateWordYInbiao());
        } else {
            mTvYinbiao.setText("");
        }
        mTvMeaning.setText(data.getEvaluateWordMeanning());
        this.position = position;
        this.mReadPos = read_pos;
        this.mReadednum = mReadednum;
    }

    /**
     * true expands the evaluate panel and shows the score inside it; false collapses it, moves the
     * score to the word row, stops any replay and resets the progress bar so a hidden card is not
     * left playing.
     */
    public void setre_evaluateVisi(boolean isvis) {
        if (isvis) {
            this.mReEvaluate.setVisibility(View.VISIBLE);
            mScore.setVisibility(View.VISIBLE);
            mTvScore.setVisibility(View.INVISIBLE);
        } else {
            this.mReEvaluate.setVisibility(View.GONE);
            mScore.setVisibility(View.INVISIBLE);
            mTvScore.setVisibility(View.VISIBLE);
            mMyReadingPlay.setVisibility(View.VISIBLE);
            mMyReadingStop.setVisibility(View.INVISIBLE);
            mPlayProgress.setVisibility(View.INVISIBLE);
            if (audio != null) {
                audio.stopPlay();
            }
            handle.removeCallbacks(progressRunnable);
            mPlayProgress.setProgress(0);
            mPlayProgress.setTag(0.0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Synthesized speech and the student's recording are stopped first so only one sound
            // plays at a time.
            case R.id.example_audio_play:
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                if (audio != null) {
                    audio.stopPlay();
                    mMyReadingPlay.setVisibility(View.VISIBLE);
                    mMyReadingStop.setVisibility(View.INVISIBLE);
                    mPlayProgress.setVisibility(View.INVISIBLE);
                }
                handle.removeCallbacks(progressRunnable);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(0.0);
                mExampleAudioStop.setVisibility(View.INVISIBLE);
                mReEnRotateBg.setVisibility(View.VISIBLE);
                mExampleAudioPlay.setVisibility(View.INVISIBLE);
                String mWord = mTvWordHint.getText().toString().trim();
                int indexOf = mWord.lastIndexOf("@");
                // With no "@", lastIndexOf gives -1 and substring(0) returns the whole word; that
                // value is only used in the server branch. With "apple@123" the id is "123" and
                // the URL ends in "/word/" + encoded "123" + ".mp3".
                String senId = mWord.substring(indexOf + 1, mWord.length());
                if (indexOf == -1) {
                    setAnimation();
                    palyExampleAudio();
                } else {
                    String mp3Url = UrlFactory.getFileUploadDomain() + "book/enaudio/" + mAudioCode + "/word/" + CommonUtils.getEncodeStr(senId.trim()) + ".mp3";
                    // Ownership is claimed before starting so the type 1 and 2 events of this
                    // playback update this card and no other.
                    sServerAudioOwner = this;
                    MediaService.startReading(mContext, mp3Url);
                }
                break;
            // Stops both possible sources, since the button does not record which one is playing.
            case R.id.example_audio_stop:
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                MediaService.stopReading(mContext);
                mReEnRotateBg.setVisibility(View.INVISIBLE);
                mExampleAudioPlay.setVisibility(View.VISIBLE);
                mExampleAudioStop.setVisibility(View.INVISIBLE);
                break;
            case R.id.example_audio_rotate:
                // Only the animation and buttons change here; neither audio source is told to
                // stop.
                stopAnimation();
                mExampleAudioPlay.setVisibility(View.VISIBLE);
                mReEnRotateBg.setVisibility(View.INVISIBLE);
                break;
            case R.id.start_reading:
                // A tap during an attempt only warns; the busy flags stay until the attempt ends.
                if (isEvaluating) {
                    ToastUtil.showShort(mContext, "当前正处于朗读或者评测中...请稍等");
                    break;
                }
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                MediaService.stopReading(mContext);
                // The stored "isReading" flag is what the word-tap branch checks, so a running
                // attempt also blocks those taps.
                isEvaluating = true;
                if (isEvaluating) {
                    EventBus.getDefault().post(new WordRStateEvent(true));
                }
                IniUtils.putBoolean("isReading", isEvaluating);
                // Re-running initView here sets a fresh ise_audio_path, which translateMp3 later
                // reads back through getParameter.
                initView();
                EventBus.getDefault().post(new ResetCardStatus(mReadPos, true));
                stopAnimation();
                if (animation != null && animation.isRunning()) {
                    stopSpeakAnimation();
                    mReEnRotateBg.setVisibility(View.INVISIBLE);
                    mExampleAudioPlay.setVisibility(View.VISIBLE);
                    mExampleAudioStop.setVisibility(View.INVISIBLE);
                }
                if (audio != null) {
                    audio.stopPlay();
                    mMyReadingPlay.setVisibility(View.VISIBLE);
                    mMyReadingStop.setVisibility(View.INVISIBLE);
                    mPlayProgress.setVisibility(View.INVISIBLE);
                    handle.removeCallbacks(progressRunnable);
                    mPlayProgress.setProgress(0);
                    mPlayProgress.setTag(0.0);
                }
                mExampleAudioDisable.setVisibility(View.VISIBLE);
                mReEnRotateBg.setVisibility(View.INVISIBLE);
                mExampleAudioPlay.setVisibility(View.INVISIBLE);
                mFram.setVisibility(View.VISIBLE);
                mMyReadingDisable.setVisibility(View.VISIBLE);
                mMyReadingPlay.setVisibility(View.INVISIBLE);
                cir_audio = (CircleWaveView) findViewById(R.id.cir_audio);
                // The wave is sized from measured heights: a 120 px button and a 260 px parent
                // give an inner radius 60 and 260 / 2.6 = 100. This relies on layout having run,
                // which a tap guarantees.
                cir_audio.init(mStartReading.getMeasuredHeight() / 2, ((RelativeLayout) mStartReading.getParent()).getMeasuredHeight() / 2.6f);
                cir_audio.setVisibility(View.VISIBLE);
                mStartReading.setVisibility(View.INVISIBLE);
                mStartAnim.setVisibility(View.VISIBLE);
                mStopReading.setVisibility(View.VISIBLE);
                if (handler != null) {
                    // Posting with zero delay lets the visibility changes above be handled before
                    // the evaluator starts.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Multi-word text keeps only letters and spaces and puts each word on
                            // its own line; a single word keeps letters only. "ice-cream cone"
                            // becomes "icecream\ncone", and "don't" becomes "dont". The "[word]\n"
                            // prefix is sent ahead of the text.
                            String[] split = mTvWord.getText().toString().split("\\s+");
                            String formatText = "";
                            if (split.length > 1) {
                                String tvWordStr = mTvWord.getText().toString();
                                tvWordStr = formatTextLittleSen(tvWordStr).replaceAll("\\s+", "\n");
                                formatText = tvWordStr;
                            } else {
                                formatText = formatText(mTvWord.getText().toString());
                            }
                            mSpeechEngine.startEvaluating("[word]\n" + formatText, null, NewWordsView.this);
                        }
                    }, 0);
                }
                break;
            case R.id.stop_reading:
                mStopReading.setVisibility(View.INVISIBLE);
                mStartReading.setVisibility(View.VISIBLE);
                // Elapsed time since onBeginOfSpeech; replaying the recording later replaces it
                // with the file's measured length.
                mAudioTimeLength = System.currentTimeMillis() - mBeginTime;
                if (animation != null && animation.isRunning()) {
                    stopSpeakAnimation();
                }
                mStartAnim.setVisibility(View.INVISIBLE);
                cir_audio.setVisibility(View.INVISIBLE);
                mExampleAudioDisable.setVisibility(View.INVISIBLE);
                mExampleAudioPlay.setVisibility(View.VISIBLE);

                mFram.setVisibility(View.VISIBLE);
                // clickEval runs 400 ms later instead of at once, so the evaluator keeps the last
                // moment of speech.
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEval();
                        }
                    }, 400);
                }
                break;
            case R.id.my_reading_play:
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                MediaService.stopReading(mContext);
                stopAnimation();
                if (animation != null && animation.isRunning()) {
                    stopSpeakAnimation();
                }
                mReEnRotateBg.setVisibility(View.INVISIBLE);
                mExampleAudioPlay.setVisibility(View.VISIBLE);
                mExampleAudioStop.setVisibility(View.INVISIBLE);

                mPlayProgress.setVisibility(View.VISIBLE);
                mMyReadingPlay.setVisibility(View.INVISIBLE);
                mMyReadingStop.setVisibility(View.VISIBLE);
                // IflyAudioPlay is a shared instance, so stopping it elsewhere also stops this
                // playback.
                audio = IflyAudioPlay.getInstansce(mContext);
                try {
                    // The path is read from datas by position, not from mData. If reading or
                    // starting fails, playback is stopped, the play button is restored and the
                    // student is told.
                    mAudioPath = datas.get(position).getWordAudioPath();
                    mAudioTimeLength = AudioTools.getDurationMillis(mAudioPath);
                    File file = new File(mAudioPath);
                    audio.startPlay(file.getParentFile().getAbsolutePath(), file.getName());
                } catch (Exception e) {
                    if (audio != null) {
                        audio.stopPlay();
                    }
                    mMyReadingPlay.setVisibility(View.VISIBLE);
                    mMyReadingStop.setVisibility(View.INVISIBLE);
                    mPlayProgress.setVisibility(View.INVISIBLE);
                    ToastUtil.showShort(mContext, "录音播放失败，请重试！");
                    break;
                }
                // Progress ticks start only after startPlay returned without throwing.
                handle.post(progressRunnable);
                // The completion listener is set after startPlay; on completion the player is
                // released and replaced with a new MediaPlayer so the shared instance can play
                // again.
                audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mMyReadingPlay.setVisibility(View.VISIBLE);
                        mMyReadingStop.setVisibility(View.INVISIBLE);
                        mPlayProgress.setVisibility(View.INVISIBLE);
                        handle.removeCallbacks(progressRunnable);
                        mPlayProgress.setProgress(0);
                        mPlayProgress.setTag(0.0);
                        audio.player.stop();
                        audio.player.release();
                        audio.player = new MediaPlayer();
                    }
                });
                break;
            // Stops the replay and clears the bar so the next play starts from 0.
            case R.id.my_reading_stop:
                mMyReadingPlay.setVisibility(View.VISIBLE);
                mMyReadingStop.setVisibility(View.INVISIBLE);
                mPlayProgress.setVisibility(View.INVISIBLE);
                if (audio != null) {
                    audio.stopPlay();
                }
                handle.removeCallbacks(progressRunnable);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(0.0);
                break;
            case R.id.tv_word:
            case R.id.tv_yinbiao:
            case R.id.tv_meaning:
            case R.id.re_word:
            case R.id.tv_wordId:
                if (mTts != null) {
                    mTts.stopSpeaking();
                }
                MediaService.stopReading(mContext);
                // Uses the stored flag rather than isEvaluating, so it reflects whatever
                // start_reading last wrote and the ending paths last cleared.
                boolean isReading = IniUtils.getBoolean("isReading", false);
                if (isReading) {
                    ToastUtil.showShort(mContext, "当前正处于朗读或者评测中...请稍等");
                } else {
                    // A tap on a collapsed card plays the example and expands it; a tap on an
                    // expanded card only collapses it, and callBack fires only when the card ends
                    // up expanded.
                    if (mReEvaluate.getVisibility() != VISIBLE) {//当前GONE
                        mExampleAudioStop.setVisibility(View.INVISIBLE);
                        mReEnRotateBg.setVisibility(View.VISIBLE);
                        mExampleAudioPlay.setVisibility(View.INVISIBLE);

                        mWord = mTvWordHint.getText().toString().trim();
                        indexOf = mWord.lastIndexOf("@");
                        senId = mWord.substring(indexOf + 1, mWord.length());
                        if (indexOf == -1) {
                            setAnimation();
                            palyExampleAudio();
                        } else {
                            String mp3Url = UrlFactory.getFileUploadDomain() + "book/enaudio/" + mAudioCode + "/word/" + CommonUtils.getEncodeStr(senId) + ".mp3";
                            sServerAudioOwner = this;
                            MediaService.startReading(mContext, mp3Url);
                        }
                    }
                    // Passing the negated visibility toggles the panel: GONE becomes visible and
                    // visible becomes GONE.
                    setre_evaluateVisi(mReEvaluate.getVisibility() != VISIBLE);
                    if (mReEvaluate.getVisibility() == VISIBLE) {
                        if (callBack != null) {
                            callBack.onItemClick(position);
                        }
                    }
                }
                break;
        }
    }

    /**
     * If the evaluator is still recording, stopping it brings the final result to onResult and the
     * popup shows while waiting. If it has already stopped (a result or error came first), this
     * only clears the popup and the busy flags.
     */
    private void clickEval() {
        if (mSpeechEngine.isEvaluating()) {
            mSpeechEngine.stopEvaluating();

            showPopWindow(mStopReading);
        } else {
            if (mPopWindow != null) {
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }
            isEvaluating = false;
            IniUtils.clear("isReading");
        }
    }

    /**
     * Called with the card position when a tap expands the card.
     */
    public interface CallBack {
        void onItemClick(int pos);
    }

    private SpeechEvaluator mSpeechEngine;
    private CallBack callBack;//点击选择需要去展示的内容

    /**
     * Keeps only ASCII letters A–Z and a–z after trimming, dropping digits, punctuation and
     * spaces, for single-word text sent to the evaluator.
     */
    private synchronized String formatText(String text) {
        char[] chs = text.trim().toCharArray();
        StringBuilder resultstr = new StringBuilder();
        String match = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < chs.length; i++) {
            if (match.contains(String.valueOf(chs[i]))) {
                resultstr.append(chs[i]);
            } else {
                resultstr.append("");
            }
        }

        return resultstr.toString();
    }

    /**
     * Like formatText but also keeps the ASCII space and the full-width ideographic space, so
     * words stay apart in a short phrase. trim only strips characters up to U+0020, so a leading
     * full-width space survives.
     */
    private synchronized String formatTextLittleSen(String text) {
        char[] chs = text.trim().toCharArray();
        StringBuilder resultstr = new StringBuilder();
        String match = " ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz　";//只匹配字母和空格
        for (int i = 0; i < chs.length; i++) {
            if (match.contains(String.valueOf(chs[i]))) {
                resultstr.append(chs[i]);
            } else {
                resultstr.append("");
            }
        }

        return resultstr.toString();
    }

    // 停止跟读后等待评测结果时弹窗显示
    private void showPopWindow(View v) {
        // A new popup is built on each stop and kept in mPopWindow so the result, error and
        // back-key paths can dismiss it. It is made non-focusable after construction and ignores
        // outside touches, so it cannot be closed by tapping elsewhere.
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.pop_loading, null);
        mPopWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(contentView);
        mPopWindow.setFocusable(false);
        mPopWindow.setBackgroundDrawable(null);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the popup and both busy flags before the normal key handling runs, even if
        // an evaluation is still pending.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopWindow != null) {
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
            }
            isEvaluating = false;
            IniUtils.clear("isReading");
        }

        return super.onKeyDown(keyCode, event);
    }

    private void setAnimation() {
        // A linear interpolator keeps the rotation at constant speed instead of easing in and out.
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.en_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            mExampleAudioRotate.startAnimation(operatingAnim);
        }
    }

    private void stopAnimation() {
        // The rotating image is hidden on every call, even when no animation had started.
        mExampleAudioRotate.setVisibility(View.INVISIBLE);
        if (operatingAnim != null && operatingAnim.hasStarted()) {
            operatingAnim.cancel();
            mExampleAudioRotate.clearAnimation();
        }
    }

    /*
     * 播放动画
     *
     */
    private void startSpeakAnim() {
        // The frame animation drawable is set as the background and kept in animation so
        // onCompleted and stop paths can stop it later.
        mExampleAudioStop.setVisibility(View.VISIBLE);
        mExampleAudioStop.setBackgroundResource(R.drawable.en_play);
        animation = (AnimationDrawable) mExampleAudioStop.getBackground();
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    private void startReadAnim() {
        // Same as startSpeakAnim but on the recording indicator; it also replaces the drawable
        // held in animation.
        mStartAnim.setVisibility(View.VISIBLE);
        mStartAnim.setBackgroundResource(R.drawable.word_play);
        animation = (AnimationDrawable) mStartAnim.getBackground();
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    private void stopSpeakAnimation() {
        // Callers check animation for null first, since no animation may have been started yet.
        animation.stop();
    }

    private void setWordsParams() {
        // Configures English word reading with XML results, endpoint values of 30000, timeout
        // 60000, 16000 Hz wav recording. The recording path includes the current time in
        // milliseconds, so each call gives a new folder and an earlier attempt's file is not
        // overwritten.
        mSpeechEngine.setParameter("language", "en_us");
        mSpeechEngine.setParameter("channel ", "jc");
        mSpeechEngine.setParameter("category", "read_word");
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("subject", "see");
        // 设置最长前端点
        mSpeechEngine.setParameter("vad_bos", "30000");
        // 尾端点
        mSpeechEngine.setParameter("vad_eos", "30000");
        mSpeechEngine.setParameter("vad_enable", "0");

        mSpeechEngine.setParameter("speech_timeout", "-1");

        mSpeechEngine.setParameter("result_level",
                "complete");

        mSpeechEngine.setParameter("timeout", "60000");
        mSpeechEngine.setParameter("sub", "see");

        mSpeechEngine.setParameter("timeout", "60000");

        mSpeechEngine.setParameter("plev", "0");

        mSpeechEngine.setParameter("sample_rate", "16000");

        mSpeechEngine.setParameter("text_encoding",
                "utf-8");

        // 设置结果为xml格式以便后续分析
        mSpeechEngine.setParameter("result_type", "xml");

        mSpeechEngine.setParameter("audio_format", "wav");
        String path = GlobalVariables.getTempPath()
                + System.currentTimeMillis() + "/msc/ise.wav";// 设置ise路径
        mSpeechEngine.setParameter("ise_audio_path", path);

    }

    /**
     * Rounds half up to a whole number: "74.5" gives 75 and "74.49" gives 74. Text that BigDecimal
     * cannot parse, such as "NaN", throws NumberFormatException, which getEvuateScore catches.
     */
    private int getBaiFen(String fen) {
        return (new BigDecimal(fen).setScale(0, BigDecimal.ROUND_HALF_UP))
                .intValue();

    }

    /**
     * Gives Mp3File the evaluator's recording path and a new timestamped .mp3 path, with handler
     * as the place its MSG_DONE or MSG_FAIL arrives. mAudioPath is assigned before the file is
     * opened, so MSG_DONE stores this new path.
     */
    private void translateMp3() {
        Mp3File mp3File = new Mp3File();
        mp3File.setPcmPath(mSpeechEngine.getParameter("ise_audio_path"));
        mp3File.setHandle(handler);
        mAudioPath = GlobalVariables.getTempPath()
                + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();

    }

    /**
     * On the card that started server playback, type 1 shows the rotating image and type 2
     * switches to the speaking animation. Type 3 restores the play button.
     */
    @Subscriber
    public void onWordsMediaServiceEvent(MediaServiceEvent event) {
        int type = event.getType();
        if (type == 1 && sServerAudioOwner == this) {
            setAnimation();
        } else if (type == 2 && sServerAudioOwner == this) {
            stopAnimation();
            startSpeakAnim();

        } else if (type == 3) {
            mExampleAudioStop.setVisibility(View.INVISIBLE);
            mReEnRotateBg.setVisibility(View.INVISIBLE);
            mExampleAudioPlay.setVisibility(View.VISIBLE);
            if (animation != null && animation.isRunning()) {
                stopSpeakAnimation();
            }
        }
    }

    private void palyExampleAudio() {
        // Speaks the visible word with the "@digits" marker already removed by setUpValue.
        FlowerCollector.onEvent(mContext, "tts_play");
        // 设置参数
        setParam();
        int code = mTts.startSpeaking(mTvWord.getText().toString(), mTtsListener);
        // A return of 0 or 21001 is treated as no error; any other code is shown to the student in
        // a toast.
        if (code != 0 && code != 21001) {
            ToastUtil.showShort(mContext, "语音合成失败,错误码: " + code);
        }
    }

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // mEngineType is set only at declaration to "cloud", so this branch always runs in the
            // shown code.
            mTts.setParameter("engine_type", "cloud");
            // 设置发音人
            mTts.setParameter("voice_name", voicer);
            // 设置合成语速
            mTts.setParameter("speed", "45");
            // 设置合成音调
            mTts.setParameter("pitch", "50");
            // 设置合成音量
            mTts.setParameter("volume", "90");

        }
        mTts.setParameter("sample_rate", "16000");
        // 设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        // 设置音频保存路径
        mTts.setParameter("audio_format", "wav");
        // The synthesized audio is also saved to a fixed file on external storage, replaced on
        // each playback.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }
}
