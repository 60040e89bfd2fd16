/*
 * A LinearLayout card for one vocabulary item: it shows the word, phonetic, meaning and score,
 * speaks the word through a SpeechSynthesizer, and records and scores the student's reading
 * through a shared SpeechEvaluator. Evaluation runs as a chain. start_reading starts the engine.
 * stop_reading calls clickEval 400 ms later, which stops the engine. onResult hands the final XML
 * to getEvuateScore, and translateMp3 converts the recording. The Mp3File callback on handler then
 * writes the score and MP3 path into the bound WordBean and posts a WordEvent. A local
 * isEvaluating flag and the persisted "isReading" flag in IniUtils mark a recording in progress;
 * WordRStateEvent broadcasts it to other views, and every end path clears it. setUpValue must bind
 * a WordBean before evaluation completes, since the success branch writes into it.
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
import android.view.ViewGroup;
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
import com.iflytek.studenthomework.dohomework.speech.EvaluateResultEvent;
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

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WordsView extends LinearLayout implements EvaluatorListener, View.OnClickListener {
    /**
     * Voice name handed to the synthesizer in setParam.
     */
    private String voicer = "Catherine";
    private String mEngineType = "cloud";
    private String TAG = "WordsView";
    private IflyAudioPlay audio;
    /**
     * Position sent in ResetCardStatus and EvaluateResultEvent; it is distinct from position,
     * which indexes datas for playback.
     */
    private int mReadPos = 0;
    private int mReadednum = 0;
    private int mAllcore = 0;
    private float wordScore = 0;
    private int mAllScore;
    /**
     * Overwritten per word inside comPineJson, so after the loop it holds only the last word's
     * duration.
     */
    private long audioDutation = 0;
    private boolean isEvaluating = false;
    /**
     * Total recording time in whole seconds that comPineJson adds to; it is not reset there.
     */
    private int second = 0;
    /**
     * Set in onBeginOfSpeech; stop_reading subtracts it to get the recording length.
     */
    private long mBeginTime = 0;// 录音开始时间
    /**
     * Playback length in milliseconds that progressRunnable divides into 100; it is set either
     * from the elapsed recording time or from the MP3 file's duration.
     */
    private long mAudioTimeLength;// 录音音频时长
    // 评测库
    private SpeechEvaluator mSpeechEngine;
    private JSONObject reportJson;// 报告的json对象
    private WordBean mData;
    private int position;

    private ImageView mExampleAudioStop, mExampleAudioPlay;
    private ImageView mExampleAudioRotate;
    private ImageView mExampleAudioDisable;
    private ImageView mMyReadingStop, mMyReadingPlay, mMyReadingDisable;
    private ImageView mStartReading;
    private ImageView mStartAnim;
    private ImageView mStopReading;
    private TextView mScore;
    private TextView mTvWordId;
    private TextView mTvScore;
    private CustomFontTextView mTvWord;
    private TextView mTvYinbiao;
    private TextView mTvMeaning;
    private RelativeLayout mReWord;
    private RelativeLayout mReEvaluate;
    private RelativeLayout mReEnRotateBg;
    private DynamicWave dynamicWave;

    private String mAudioPath;
    private long mAudioDuration;
    private Animation operatingAnim;
    private LoadingDialog mTransLoadView;
    private AnimationDrawable animation;

    /**
     * Its tag holds the exact progress as a Double, so that fractional steps can accumulate while
     * setProgress only receives whole numbers.
     */
    private RoundProgressBar mPlayProgress;
    private FrameLayout mFram;
    private PopupWindow mPopWindow;

    Handler handle = new Handler();
    /**
     * Progress ticker that runs every 100 ms during playback of the student's recording. Each tick
     * adds 10000.0 / mAudioTimeLength to the tag, which is the share of 100 that 100 ms
     * represents. For a 2000 ms recording that is 5 per tick, so 100 is reached after 20 ticks and
     * the loop stops on the next tick, when progress exceeds 100. If the length is 0 the step is
     * infinite, the int cast gives Integer.MAX_VALUE, and the loop stops after one tick.
     */
    Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            // The cast requires the tag to be a Double, which is why every reset sets it to 0.0
            // and not an int.
            mPlayProgress.setTag(((Double) mPlayProgress.getTag()) + 10000.0 / mAudioTimeLength);
            int progress = (int) ((Double) mPlayProgress.getTag()).doubleValue();
            mPlayProgress.setProgress(progress);
            if (progress > 100) {
                handle.removeCallbacks(progressRunnable);
            } else {
                handle.postDelayed(progressRunnable, 100);
            }
        }
    };

    /**
     * 条目点击回调
     */
    private CallBack callBack;

    /**
     * Builds the card around a caller-owned evaluator and word list. It creates its own
     * synthesizer, stops any global IflyAudioPlay playback, clears the shared reading flag so that
     * a stale value cannot block taps, and binds views. The edit-mode check skips the SDK calls in
     * layout previews.
     */
    public WordsView(Context context, ArrayList<WordBean> wordsevaluateicon,
                     SpeechEvaluator speechEngine,
                     CallBack callBack) {
        super(context);
        this.callBack = callBack;
        this.mContext = context;
        this.datas = wordsevaluateicon;
        this.mSpeechEngine = speechEngine;
        LayoutInflater.from(context).inflate(R.layout.words_group, this);

        if (!isInEditMode()) {
            // 进行相关初始化
            mTts = SpeechSynthesizer.createSynthesizer(context, mTtsInitListener);
            IflyAudioPlay.getInstansce(context).stopPlay();
            mTransLoadView = XrxDialogUtil.createLoadingDialog(getContext(), "评测中..");
            isEvaluating = false;
            IniUtils.clear("isReading");
            initView();
        }
    }

    @Override
    public void onVolumeChanged(int volume, byte[] data) {
    }

    @Override
    public void onBeginOfSpeech() {
        // This timestamp feeds the recording length computed in stop_reading.
        mBeginTime = System.currentTimeMillis();
    }

    @Override
    public void onEndOfSpeech() {
    }

    /*
     *   评测结果回调
     * */
    @Override
    public void onResult(final EvaluatorResult results, boolean isLast) {
        // Only the last chunk is scored, because the complete XML result arrives with isLast set.
        if (isLast) {
            getEvuateScore(results.getResultString());
            // Tells other cards that recording has ended; state is not cleared here, because the
            // MP3 step still runs.
            EventBus.getDefault().post(new WordRStateEvent(false));
        }
    }

    // 获取分数
    private void getEvuateScore(String xml_result) {
        XmlResultParser parser = new XmlResultParser();
        Result result = parser.parse(xml_result);
        // A rejected reading still gets a score, but it is halved below.
        boolean is_rejected = result.is_rejected;
        if (is_rejected) {
            ToastUtil.showShort(mContext, "放慢速度大声读，分数会更高哦!");
        }
        try {
            // 总分折合成100分制
            float score = (result.total_score) * 20;
            if (is_rejected) {
                mAllScore = getBaiFen(String.valueOf(score)) / 2;
            } else {
                mAllScore = getBaiFen(String.valueOf(score));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //合成MP3数据包
        translateMp3();
    }

    @Override
    public void onError(SpeechError speechError) {
        // The popup may belong to a window that is already gone, so dismissal is guarded by a
        // catch.
        try {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears both the local and the shared reading flags, so that start_reading and the word
        // taps work again after a failure.
        isEvaluating = false;
        IniUtils.clear("isReading");
        EventBus.getDefault().post(new WordRStateEvent(false));
        SpeechUtil.toast(mContext, speechError);
    }

    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
    }

    /**
     * 处理MP3转换的结果
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Mp3File.MSG_FAIL:// 失败
                    ToastUtil.showShort(getContext(), "数据获取失败，请重试！");
                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    isEvaluating = false;
                    IniUtils.clear("isReading");
                    break;
                case Mp3File.MSG_DONE:// 成功
                    mMyReadingPlay.setVisibility(VISIBLE);
                    mMyReadingDisable.setVisibility(INVISIBLE);
                    // Uses the duration of the converted MP3 file, not the elapsed time measured
                    // at stop_reading.
                    mAudioDuration = AudioTools.getDurationMillis(mAudioPath);
                    mTvScore.setText(mAllScore + "分");
                    mScore.setText(mAllScore + "分");
                    // Writes the results into the bound bean. Since it may be an element of datas,
                    // the WordEvent below carries the updated list.
                    mData.setWordScore(mAllScore);
                    mData.setWordAudioPath(mAudioPath);
                    mData.setEvaluated(true);
                    mData.setWordAudioPathLength(mAudioDuration);

                    // Posts the whole list under the "hadEvaluateWordNum" tag, so subscribers can
                    // recount the evaluated words.
                    EventBus.getDefault().post(new WordEvent(datas, ""), "hadEvaluateWordNum");

                    if (mPopWindow != null && mPopWindow.isShowing()) {
                        mPopWindow.dismiss();
                    }
                    isEvaluating = false;
                    IniUtils.clear("isReading");
                    break;
            }
        }
    };
    private ArrayList<WordBean> datas;
    private Context mContext;
    private int count;

    @Override
    protected void onAttachedToWindow() {
        FlowerCollector.onPageStart(TAG);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        FlowerCollector.onPageEnd(TAG);
        // The synthesizer created in the constructor is released here, so a card that is
        // reattached has no usable mTts.
        if (null != mTts) {
            mTts.destroy();
        }
        super.onDetachedFromWindow();
    }

    private InitListener mTtsInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d("code", "InitListener init() code = " + code);
        }
    };

    /**
     * 初始化视图
     */
    private void initView() {
        // Evaluator parameters are set here; because start_reading calls initView again, each
        // recording gets a new ise_audio_path.
        if (mSpeechEngine != null) {
            setWordsParams();
        }
        findViewById(R.id.tv_word).setOnClickListener(this);
        mReWord = (RelativeLayout) findViewById(R.id.re_word);
        mReEvaluate = (RelativeLayout) findViewById(R.id.re_evaluate);
        // 例文
        mTvWord = (CustomFontTextView) findViewById(R.id.tv_word);
        mTvYinbiao = (TextView) findViewById(R.id.tv_yinbiao);
        mTvMeaning = (TextView) findViewById(R.id.tv_meaning);
        mTvWordId = (TextView) findViewById(R.id.tv_wordId);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mScore = (TextView) findViewById(R.id.score);
        mReEnRotateBg = (RelativeLayout) findViewById(R.id.re_en_rotate_bg);
        mExampleAudioRotate = (ImageView) findViewById(R.id.example_audio_rotate);//转动的图片
        mExampleAudioStop = (ImageView) findViewById(R.id.example_audio_stop);//停止播放
        mExampleAudioPlay = (ImageView) findViewById(R.id.example_audio_play);
        mExampleAudioDisable = (ImageView) findViewById(R.id.example_audio_disable);


        // 我的朗读
        mStartReading = (ImageView) findViewById(R.id.start_reading);//开始朗读
        mStartAnim = (ImageView) findViewById(R.id.start_anim);
        mStopReading = (ImageView) findViewById(R.id.stop_reading);
        mFram = (FrameLayout) findViewById(R.id.fram);
        mPlayProgress = (RoundProgressBar) findViewById(R.id.play_progress);// 圆形进度条
        mMyReadingPlay = (ImageView) findViewById(R.id.my_reading_play);
        mMyReadingStop = (ImageView) findViewById(R.id.my_reading_stop);
        mMyReadingDisable = (ImageView) findViewById(R.id.my_reading_disable);
        dynamicWave = (DynamicWave) findViewById(R.id.dynamicWave);// 声音波纹

        // 设置点击事件监听器
        mExampleAudioPlay.setOnClickListener(this);
        mExampleAudioStop.setOnClickListener(this);
        mStartReading.setOnClickListener(this);
        mStopReading.setOnClickListener(this);

        // Hides and resets the progress ring; the 0.0 tag is needed by the Double cast in
        // progressRunnable.
        mPlayProgress.setVisibility(INVISIBLE);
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

    /**
     * Binds one WordBean to the card. A non-empty recorded path counts as already evaluated and
     * shows the stored score and the playback button; otherwise the score is blanked and playback
     * disabled. Phonetics made only of empty brackets, in five spacing variants, are shown as
     * blank text. position indexes datas for playback, and read_pos and readednum are kept for the
     * events.
     */
    public void setUpValue(WordBean data, int position, int read_pos, int readednum) {
        this.mData = data;
        // 显示评测相应的数值
        String _path = data.getWordAudioPath();
        if (_path != null && !_path.equals("") && _path.length() != 0) {
            mMyReadingPlay.setVisibility(VISIBLE);
            mMyReadingDisable.setVisibility(INVISIBLE);
            mTvScore.setText(data.getWordScore() + "分");
            mScore.setText(data.getWordScore() + "分");
        } else {
            mTvScore.setText("");
            mScore.setText("");
            mMyReadingPlay.setVisibility(INVISIBLE);
            mMyReadingDisable.setVisibility(VISIBLE);
        }
        mTvWordId.setText(data.getWordId());
        mTvWord.setText(data.getEvaluateWord());
        if (!TextUtils.equals("[]", data.getEvaluateWordYInbiao()) && !TextUtils.equals("[ ]", data.getEvaluateWordYInbiao()) && !TextUtils.equals(" [] ", data.getEvaluateWordYInbiao())
                && !TextUtils.equals(" [ ] ", data.getEvaluateWordYInbiao()) && !TextUtils.equals("[] ", data.getEvaluateWordYInbiao())) {
            mTvYinbiao.setText(data.getEvaluateWordYInbiao());
        } else {
            mTvYinbiao.setText("");
        }
        mTvMeaning.setText(data.getEvaluateWordMeanning());

        this.position = position;
        this.mReadPos = read_pos;
        this.mReadednum = readednum;
    }

    /**
     * Expands (true) or collapses (false) the evaluation area. When expanded, the score shows
     * inside the panel; when collapsed, the header score shows instead, and any playback of the
     * student's recording is stopped and its progress reset.
     */
    public void setre_evaluateVisi(boolean isvis) {
        mReEvaluate.setVisibility(isvis ? VISIBLE : GONE);
        if (isvis) {
            mScore.setVisibility(VISIBLE);
            mTvScore.setVisibility(INVISIBLE);
        } else {
            mScore.setVisibility(INVISIBLE);
            mTvScore.setVisibility(VISIBLE);
            mMyReadingPlay.setVisibility(VISIBLE);
            mMyReadingStop.setVisibility(INVISIBLE);
            mPlayProgress.setVisibility(INVISIBLE);
            if (audio != null) {
                audio.stopPlay();
            }
            // 关闭定时器什么的
            handle.removeCallbacks(progressRunnable);
            mPlayProgress.setProgress(0);
            mPlayProgress.setTag(0.0);
        }
    }

    /**
     * Dispatches every button and text tap on the card; each case first stops the audio that
     * conflicts with it before starting its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 例文
            case R.id.example_audio_play:// 例文(点击播放);
                // 将其他正在播放的内容进行停止
                if (null != audio) {
                    audio.stopPlay();
                    mMyReadingPlay.setVisibility(VISIBLE);
                    mMyReadingStop.setVisibility(INVISIBLE);
                    mPlayProgress.setVisibility(INVISIBLE);
                }
                // 关闭定时器什么的
                handle.removeCallbacks(progressRunnable);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(0.0);
                mExampleAudioStop.setVisibility(INVISIBLE);
                // Shows the spinning placeholder until the synthesizer reports onSpeakBegin, which
                // swaps it for the speaking animation.
                mReEnRotateBg.setVisibility(VISIBLE);
                mExampleAudioPlay.setVisibility(INVISIBLE);
                setAnimation();
                // 调用接口
                palyExampleAudio();
                break;
            case R.id.example_audio_stop:// 例文(点击中断)
                if (null != mTts) {
                    mTts.stopSpeaking();
                }
                mReEnRotateBg.setVisibility(INVISIBLE);
                mExampleAudioPlay.setVisibility(VISIBLE);
                mExampleAudioStop.setVisibility(INVISIBLE);
                break;
            // 例文转动的图片点击中断
            case R.id.example_audio_rotate:
                // Cancels only the spinner animation; the synthesizer is not stopped in this
                // branch.
                stopAnimation();
                mExampleAudioPlay.setVisibility(VISIBLE);
                mReEnRotateBg.setVisibility(INVISIBLE);
                break;
            // 我的朗读
            case R.id.start_reading:// 开始朗读
                // 如果当前正在其他条目朗读中,则进行提示
                if (isEvaluating) {
                    ToastUtil.showShort(mContext, "当前正处于朗读或者评测中...请稍等");
                    return;
                }

                if (null != mTts) {
                    mTts.stopSpeaking();
                }

                isEvaluating = true;// 正在朗读标记
                if (isEvaluating) {
                    // 只有当前的界面点击朗读以后才进行相应
                    EventBus.getDefault().post(new WordRStateEvent(true));
                }
                // Persists the flag so the word-tap branch, possibly on other cards, can see that
                // a recording is running.
                IniUtils.putBoolean("isReading", isEvaluating);

                // Rebinding views also re-applies the evaluator parameters, giving this recording
                // a fresh audio path and resetting the progress ring.
                initView();
                EventBus.getDefault().post(new ResetCardStatus(mReadPos, true));// 传递Position
                // 停止例文(自动)
                stopAnimation();
                if ((null != animation) && animation.isRunning()) {
                    stopSpeakAnimation();
                    mReEnRotateBg.setVisibility(INVISIBLE);
                    mExampleAudioPlay.setVisibility(VISIBLE);
                    mExampleAudioStop.setVisibility(INVISIBLE);
                }
                // 停止音频播放
                if (null != audio) {
                    audio.stopPlay();
                    mMyReadingPlay.setVisibility(VISIBLE);
                    mMyReadingStop.setVisibility(INVISIBLE);
                    mPlayProgress.setVisibility(INVISIBLE);
                    // 关闭定时器什么的
                    handle.removeCallbacks(progressRunnable);
                    mPlayProgress.setProgress(0);
                    mPlayProgress.setTag(0.0);
                }
                mExampleAudioDisable.setVisibility(VISIBLE);
                mReEnRotateBg.setVisibility(INVISIBLE);
                mExampleAudioPlay.setVisibility(INVISIBLE);
                // 按钮切换到第二张
                mFram.setVisibility(VISIBLE);
                mMyReadingDisable.setVisibility(VISIBLE);
                mMyReadingPlay.setVisibility(INVISIBLE);
                // 获取相应的宽度进行处理
                cir_audio = (CircleWaveView) findViewById(R.id.cir_audio);
                // Sizes the wave with half the start button's measured height and the button's
                // parent height divided by 2.6; both are 0 if the views have not been laid out
                // yet.
                cir_audio.init(mStartReading.getMeasuredHeight() / 2, ((RelativeLayout) mStartReading.getParent()).getMeasuredHeight() / 2.6f);
                cir_audio.setVisibility(VISIBLE);
                mStartReading.setVisibility(INVISIBLE);
                mStartAnim.setVisibility(VISIBLE);
                mStopReading.setVisibility(VISIBLE);
                if (handler != null) {
                    // 开始评测
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String[] strings = mTvWord.getText().toString().split("\\s+");
                            String newmsg;
                            if (strings.length > 1) {
                                String temp = mTvWord.getText().toString();
                                newmsg = formatTextLittleSen(temp).replaceAll("\\s+", "\n");
                            } else {
                                newmsg = formatText(mTvWord.getText().toString());
                            }

                            mSpeechEngine.startEvaluating("[word]\n" + newmsg, null, WordsView.this);
                        }
                    }, 0);
                }
                break;
            case R.id.stop_reading:// 点击,中断朗读
                mStopReading.setVisibility(INVISIBLE);
                mStartReading.setVisibility(VISIBLE);
                // Elapsed time since speech began; this becomes the playback length if the
                // recording is replayed before the MP3 step updates it.
                mAudioTimeLength = System.currentTimeMillis() - mBeginTime;
                if ((null != animation) && animation.isRunning()) {
                    stopSpeakAnimation();
                }
                mStartAnim.setVisibility(INVISIBLE);
                // Assumes start_reading already looked up cir_audio; that lookup is the only
                // assignment of this field.
                cir_audio.setVisibility(INVISIBLE);
                mExampleAudioDisable.setVisibility(INVISIBLE);
                mExampleAudioPlay.setVisibility(VISIBLE);
                mFram.setVisibility(VISIBLE);
                if (handler != null) {
                    // 延时400毫秒后停止评测
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickEval();
                        }
                    }, 400);
                }
                break;
            case R.id.my_reading_play:// 回放语音
                //将其他正在播放的内容进行停止
                if (null != mTts) {
                    mTts.stopSpeaking();
                }
                stopAnimation();
                if ((null != animation) && animation.isRunning()) {
                    stopSpeakAnimation();
                }
                mReEnRotateBg.setVisibility(INVISIBLE);
                mExampleAudioPlay.setVisibility(VISIBLE);
                mExampleAudioStop.setVisibility(INVISIBLE);

                mPlayProgress.setVisibility(VISIBLE);
                mMyReadingPlay.setVisibility(INVISIBLE);
                mMyReadingStop.setVisibility(VISIBLE);

                audio = IflyAudioPlay.getInstansce(mContext);
                try {
                    // Plays from datas at position, not from mData; the two are the same only when
                    // setUpValue was given datas.get(position).
                    mAudioPath = datas.get(position).getWordAudioPath();
                    mAudioTimeLength = AudioTools.getDurationMillis(mAudioPath);
                    File file = new File(mAudioPath);
                    // IflyAudioPlay takes the folder and the file name separately, so the path is
                    // split here. A null or missing path throws into the catch below, which
                    // restores the buttons and skips starting the progress ticker.
                    audio.startPlay(file.getParentFile().getAbsolutePath(), file.getName());
                } catch (Exception e) {
                    if (audio != null)
                        audio.stopPlay();
                    mMyReadingPlay.setVisibility(VISIBLE);
                    mMyReadingStop.setVisibility(INVISIBLE);
                    mPlayProgress.setVisibility(INVISIBLE);
                    ToastUtil.showShort(mContext, "录音播放失败，请重试！");
                    break;
                }
                handle.post(progressRunnable);

                // 自动播放完成后调用监听事件
                audio.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer arg0) {
                        mMyReadingPlay.setVisibility(VISIBLE);
                        mMyReadingStop.setVisibility(INVISIBLE);
                        mPlayProgress.setVisibility(INVISIBLE);
                        // 关闭定时器什么的
                        handle.removeCallbacks(progressRunnable);
                        mPlayProgress.setProgress(0);
                        mPlayProgress.setTag(0.0);
                        // 释放相应的资源,保证再次播放可以使用
                        audio.player.stop();
                        audio.player.release();
                        audio.player = new MediaPlayer();
                    }
                });
                break;
            case R.id.my_reading_stop:// 回放语音中断
                mMyReadingPlay.setVisibility(VISIBLE);
                mMyReadingStop.setVisibility(INVISIBLE);
                mPlayProgress.setVisibility(INVISIBLE);
                if (null != audio) {
                    audio.stopPlay();// 停止音频播放
                }
                // 关闭定时器什么的
                handle.removeCallbacks(progressRunnable);
                mPlayProgress.setProgress(0);
                mPlayProgress.setTag(0.0);
                break;
            case R.id.tv_word:
            case R.id.tv_yinbiao:
            case R.id.tv_meaning:
            case R.id.re_word:
            case R.id.tv_wordId:
                // 判断是否在朗读中
                boolean state = IniUtils.getBoolean("isReading", false);
                if (state) {
                    // 只有不在朗读的时候才进行操作
                    ToastUtil.showShort(mContext, "当前正处于朗读或者评测中...请稍等");
                    return;
                } else {
                    // Only a collapsed card speaks the example, because this tap is about to
                    // expand it.
                    if (mReEvaluate.getVisibility() != VISIBLE) {
                        mExampleAudioStop.setVisibility(INVISIBLE);
                        mReEnRotateBg.setVisibility(VISIBLE);
                        mExampleAudioPlay.setVisibility(INVISIBLE);
                        setAnimation();
                        palyExampleAudio();
                    }
                    // Toggles the panel; the callback fires only when the panel ends up expanded.
                    boolean visi = (mReEvaluate.getVisibility() != VISIBLE);
                    setre_evaluateVisi(visi);
                    if (mReEvaluate.getVisibility() == VISIBLE && callBack != null) {
                        callBack.onItemClick(position);
                    }
                }
            break;
        }
    }

    // 点击评测
    private void clickEval() {
        // 停止朗读
        if (mSpeechEngine.isEvaluating()) {
            mSpeechEngine.stopEvaluating();
            // 弹出的对话框
            showPopWindow(mStopReading);
        } else {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            isEvaluating = false;
            IniUtils.clear("isReading");
        }
    }

    /**
     * 处理中文以及无意义符号 只保留26个字母
     */
    private synchronized String formatText(String para) {
        char[] chSpe = para.trim().toCharArray();
        StringBuilder str = new StringBuilder();
        String arg = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        for (int i = 0; i < chSpe.length; i++) {
            if (arg.contains(String.valueOf(chSpe[i]))) {
                str.append(chSpe[i]);
            } else {
                // Appending an empty string adds nothing; unmatched characters are dropped.
                str.append("");
            }
        }
        return str.toString();
    }

    // 保留26个字母以及半角和全角空格
    private synchronized String formatTextLittleSen(String para) {
        char[] chSpe = para.trim().toCharArray();
        StringBuilder str = new StringBuilder();
        String arg = " ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz　";
        for (int i = 0; i < chSpe.length; i++) {
            if (arg.contains(String.valueOf(chSpe[i]))) {
                str.append(chSpe[i]);
            } else {
                str.append("");
            }
        }
        return str.toString();
    }

    // 朗读弹出popwindow
    private void showPopWindow(View parent) {
        // Shows a blocking-looking popup centred over the window while scoring runs. It is not
        // focusable and ignores outside touches; it is closed by the error, MSG_DONE, MSG_FAIL and
        // back-key paths, or by clickEval when the engine is idle.
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_loading, null);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setContentView(view);
        mPopWindow.setFocusable(false);
        mPopWindow.setBackgroundDrawable(null);
        mPopWindow.setOutsideTouchable(false);
        mPopWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also abandons the wait for scoring, clearing both reading flags; a result that
        // arrives later still runs the MP3 step.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPopWindow != null && mPopWindow.isShowing()) {
                mPopWindow.dismiss();
            }
            isEvaluating = false;
            IniUtils.clear("isReading");
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setAnimation() {
        // A linear interpolator gives the example spinner a constant rotation speed.
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.en_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            mExampleAudioRotate.startAnimation(operatingAnim);
        }
    }

    /* 朗读例文
    */
    private void palyExampleAudio() {
        FlowerCollector.onEvent(mContext, "tts_play");
        // 设置参数
        setParam();
        // Speaks the displayed word text, not a stored field. Return codes 0 and 21001 pass
        // silently, and any other code is shown in a toast.
        int code = mTts.startSpeaking(mTvWord.getText().toString(), mTtsListener);
        if (code != 0 && code != 21001) {
            ToastUtil.showShort(mContext, "语音合成失败,错误码: " + code);
        }
    }

    private void stopAnimation() {
        // Hides the spinner before cancelling, so it disappears even if the animation never
        // started.
        mExampleAudioRotate.setVisibility(INVISIBLE);
        if (operatingAnim != null && operatingAnim.hasStarted()) {
            operatingAnim.cancel();
            mExampleAudioRotate.clearAnimation();
        }
    }

    // 开始说话的动画效果
    private void startSpeakAnim() {
        // Makes the example-stop button the tap target while speaking, with its frame-animation
        // background playing.
        mExampleAudioStop.setVisibility(VISIBLE);
        mExampleAudioStop.setBackgroundResource(R.drawable.en_play);
        // animation is shared with startReadAnim; it holds whichever frame animation was started
        // last, and that is the one stopSpeakAnimation stops.
        animation = (AnimationDrawable) mExampleAudioStop.getBackground();
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    // 开始朗读的动画效果
    private void startReadAnim() {
        mStartAnim.setVisibility(VISIBLE);
        mStartAnim.setBackgroundResource(R.drawable.word_play);
        animation = (AnimationDrawable) mStartAnim.getBackground();
        if (!animation.isRunning()) {
            animation.start();
        }
    }

    // 停止说话的动画效果
    private void stopSpeakAnimation() {
        // There is no null check here; every caller first checks that animation is non-null and
        // running.
        animation.stop();
    }

    // 添加波纹效果
    private CircleWaveView cir_audio;

    /**
     * tts监听器
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            // Runs whether synthesis finished or failed, so the play button always returns.
            mExampleAudioStop.setVisibility(INVISIBLE);
            mReEnRotateBg.setVisibility(INVISIBLE);
            mExampleAudioPlay.setVisibility(VISIBLE);
            // 说话的图片状态重新设置
            if (animation != null && animation.isRunning()) {
                stopSpeakAnimation();
            }
        }

        @Override
        public void onSpeakBegin() {
            // Replaces the loading spinner with the speaking animation once audio actually starts.
            stopAnimation();
            startSpeakAnim();
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    private SpeechSynthesizer mTts;

    /*
     * 评测的参数
     * */
    private void setWordsParams() {
        // Configures word-reading evaluation in US English, with XML results at 16 kHz.
        mSpeechEngine.setParameter("language", "en_us");// 语言设定
        mSpeechEngine.setParameter("channel ", "jc");
        mSpeechEngine.setParameter("category", "read_word"); // 设置评测题型
        // 设置字符编码格式
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("subject", "see");
        mSpeechEngine.setParameter("vad_bos", "30000");
        mSpeechEngine.setParameter("vad_eos", "30000");
        mSpeechEngine.setParameter("vad_enable", "0");
        mSpeechEngine.setParameter("speech_timeout", "-1");
        // 设置评测等级..
        mSpeechEngine.setParameter("result_level", "complete");
        mSpeechEngine.setParameter("timeout", "60000");// 60s
        mSpeechEngine.setParameter("sub", "see");
        mSpeechEngine.setParameter("timeout", "60000");// 60s
        mSpeechEngine.setParameter("plev", "0");
        // 设置语音采样率
        int sample_rate = 16000;
        mSpeechEngine.setParameter("sample_rate", String.valueOf(sample_rate));
        mSpeechEngine.setParameter("text_encoding", "utf-8");
        mSpeechEngine.setParameter("result_type", "xml");
        mSpeechEngine.setParameter("audio_format", "wav");
        // A millisecond timestamp folder makes each call's recording path unique; translateMp3
        // reads this same parameter back as the conversion source.
        String audioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + "/msc/ise.wav";
        mSpeechEngine.setParameter("ise_audio_path", audioPath);
    }

    // 语音合成的参数
    private void setParam() {
        // Clearing "params" first drops settings left from earlier synthesis calls before the new
        // ones are applied.
        mTts.setParameter("params", null);
        //设置调用云端引擎
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            // 设置发音人音色
            mTts.setParameter("voice_name", voicer);
            mTts.setParameter("speed", "45");
            //还可以自定义语调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "90");
        }
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存路径
        mTts.setParameter("audio_format", "wav");
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
        // 设置数据通路采样率为16KHz
        mTts.setParameter("sample_rate", "16000");
        // 设置播放流集类型Stream type，该参数决定播放时使用的声音通道
        mTts.setParameter("stream_type", "3");
    }

    /**
     * Implemented by the owner of the card; it receives this card's position when the evaluation
     * panel is expanded.
     */
    public interface CallBack {
        public void onItemClick(int position);
    }

    /**
     * Rounds a decimal string half-up to an integer, so "85.5" gives 86 and "85.4" gives 85. A
     * non-numeric string such as "NaN" throws, and getEvuateScore catches it.
     */
    private int getBaiFen(String argScore) {
        // 结果四舍五入
        BigDecimal TResultNew = new BigDecimal(argScore).setScale(0, BigDecimal.ROUND_HALF_UP);
        return TResultNew.intValue();
    }

    // 将返回的数据的pcm格式转化为MP3格式,结果可以直接操作
    private void translateMp3() {
        // Converts the evaluator's saved recording into a new timestamped MP3 file under the temp
        // path. Completion or failure is reported as MSG_DONE or MSG_FAIL to handler.
        Mp3File mp3File = new Mp3File();
        mp3File.setPcmPath(mSpeechEngine.getParameter("ise_audio_path"));
        mp3File.setHandle(handler);
        // mAudioPath is replaced before conversion, so from this point it names the new MP3 even
        // if the conversion fails.
        this.mAudioPath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".mp3";
        mp3File.setPcmTmpFile(mAudioPath);
        mp3File.openPcmFile();
    }

    /*
     * 合成本次评测的jsonobject的实体
     * */
    private JSONObject comPineJson(ArrayList<WordBean> datas) {
        int mScore = 0;
        audioDutation = 0;
        wordScore = 0;
        // 计算总时长和平均成绩
        for (WordBean word : datas) {
            int score = word.getWordScore();
            wordScore += CommonUtils.getNumber((float) (score * 1.0 / datas.size()), 2);
            mScore += word.getWordScore();
            audioDutation = AudioTools.getDurationMillis(word.getWordAudioPath());
            // Adds each recording's length rounded up to whole seconds, so 1500 ms adds 2.
            second += Math.ceil(audioDutation * 1.0 / 1000);
        }
        wordScore = CommonUtils.getNumber(wordScore, 2);

        //合成评测的json对象
        JSONObject alljsoninfo = null;
        try {
            alljsoninfo = new JSONObject();
            alljsoninfo.put("cerScore", wordScore);
            alljsoninfo.put("fluency_score", 0);
            alljsoninfo.put("speed_score", 0);
            alljsoninfo.put("phone_score", 0);
            alljsoninfo.put("tone_score", 0);
            alljsoninfo.put("standard_score", 0);
            alljsoninfo.put("accuracy_score", 0);
            alljsoninfo.put("integrity_score", 0);
            alljsoninfo.put("homeworktype", "2");

            JSONArray cellWordArray = new JSONArray();
            JSONObject wordObj = new JSONObject();
            JSONArray wordsArray = new JSONArray();
            for (int i = 0; i < datas.size(); i++) {
                WordBean wordBean = datas.get(i);
                JSONObject wordJsonObj = new JSONObject();
                // Joins the word, phonetic and meaning with two spaces for the display line.
                wordJsonObj.put("cerCellWord", wordBean.getEvaluateWord() + "  " + wordBean.getEvaluateWordYInbiao() + "  " + wordBean.getEvaluateWordMeanning());
                wordJsonObj.put("cerCellResultNum", wordBean.getWordScore());
                wordJsonObj.put("soundmark", wordBean.getEvaluateWordYInbiao());
                wordJsonObj.put("paraphrase", wordBean.getEvaluateWordMeanning());
                wordJsonObj.put("wordAudioPath", wordBean.getWordAudioPath());
                wordJsonObj.put("wordCode", wordBean.getWordId());
                wordJsonObj.put("isEvaluate", wordBean.isEvaluated());
                wordsArray.put(wordJsonObj);
            }
            wordObj.put("cerCellList", wordsArray);
            cellWordArray.put(wordObj);
            alljsoninfo.put("cerSectionList", cellWordArray);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return alljsoninfo;
    }


    private void sendMessAge() {
        int countNUM = mReadednum;
        // A non-positive count passed in through setUpValue falls back to the persisted "count"
        // value, or 0 if it is absent.
        countNUM = countNUM <= 0 ? IniUtils.getInt("count", 0) : countNUM;
        EventBus.getDefault().post(new EvaluateResultEvent(mReadPos, mAudioPath, second, wordScore, countNUM, reportJson.toString()));
    }
}
