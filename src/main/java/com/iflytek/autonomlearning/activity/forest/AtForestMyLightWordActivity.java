/*
 * Lists the words passed in through the Intent, one row per word, and reads a word aloud with a
 * cloud speech synthesizer when its row asks to speak. Rows call back through OnSpeakListener with
 * their index and word. The activity keeps the playing row in mCurrentVoiceViewIndex, starts or
 * stops synthesis, and toggles that row's phonetic animation. The synthesizer is created and
 * configured in onCreate after the rows are built, and it is stopped and released in onDestroy.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.AtWebViewActivity;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.net.UrlFactoryAt;
import com.iflytek.autonomlearning.view.AtMyLightWordLineView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.speech.media.record.IflyAudioPlay;

import java.util.ArrayList;
import java.util.List;

public class AtForestMyLightWordActivity extends AtBaseActivity implements View.OnClickListener {

    private static String WORD_LIST = "word_list";
    private LinearLayout ll_words;
    /**
     * Index of the row currently or last played, used as a child index into ll_words. It matches
     * list position because initView adds the rows in list order.
     */
    private int mCurrentVoiceViewIndex = 0;
    private List<String> mWordList = new ArrayList<>();

    // 语音合成
    private static final String ENGINE_TYPE = "cloud";
    private static final String MAC_VOICER = "Catherine";
    private SpeechSynthesizer mTts;
    private OnSpeakListener speakListener = new OnSpeakListener() {
        @Override
        public void onVoiceClick(int playing, String word) {
            // There are three cases. If another row is tapped while speaking, the old speech and
            // animation stop and playback switches to the new row. If the same row is tapped while
            // speaking, it acts as a stop toggle. If nothing is speaking, the tapped row starts.
            // For example, if row 2 is speaking and row 4 is tapped, row 2's animation stops, the
            // index becomes 4, and row 4 starts.
            if (mTts.isSpeaking() && playing != mCurrentVoiceViewIndex) {
                mTts.stopSpeaking();
                AtMyLightWordLineView wordLineView = (AtMyLightWordLineView) ll_words.getChildAt(mCurrentVoiceViewIndex);
                wordLineView.stopPhoneticAnim();

                mCurrentVoiceViewIndex = playing;
                playSpeech(word);
                AtMyLightWordLineView newWordLineView = (AtMyLightWordLineView) ll_words.getChildAt(mCurrentVoiceViewIndex);
                newWordLineView.startPhoneticAnim();
            } else if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
                AtMyLightWordLineView wordLineView = (AtMyLightWordLineView) ll_words.getChildAt(mCurrentVoiceViewIndex);
                wordLineView.stopPhoneticAnim();
            } else {
                mCurrentVoiceViewIndex = playing;
                playSpeech(word);
                AtMyLightWordLineView wordLineView = (AtMyLightWordLineView) ll_words.getChildAt(mCurrentVoiceViewIndex);
                wordLineView.startPhoneticAnim();
            }
        }
    };

    public static void startActivity(Context context, ArrayList<String> wordList) {
        Intent starter = new Intent(context, AtForestMyLightWordActivity.class);
        starter.putStringArrayListExtra(WORD_LIST, wordList);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mWordList = getIntent().getStringArrayListExtra(WORD_LIST);
        // initView must follow the list read, because it loops over mWordList to build the rows.
        initView();
        initMsc();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_mylight_word;
    }

    private void initView() {
        ll_words = (LinearLayout) findViewById(R.id.ll_words);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        for (int i = 0; i < mWordList.size(); i++) {
            AtMyLightWordLineView wordLineView = new AtMyLightWordLineView(this);
            wordLineView.setData(i, mWordList.get(i));
            wordLineView.setOnSpeakListener(speakListener);
            ll_words.addView(wordLineView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_help) {
            AtWebViewActivity.startActivity(this, UrlFactoryAt.getWebViewForestMyLight(), "小畅悄悄话", 2);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mTts) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }
    }

    /**
     * createUtility has to run before createSynthesizer, and setParam needs the created mTts, so
     * these steps keep this order.
     */
    private void initMsc() {
        // 应用程序入口处调用,避免手机内存过小，杀死后台进程后通过历史intent进入Activity造成SpeechUtility对象为null
        SpeechUtility.createUtility(this, "appid" + "=" + getString(R.string.app_id));
        //1.创建 SpeechSynthesizer 对象, 第二个参数：本地合成时传 InitListener
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        // Stops playback on the shared IflyAudioPlay instance before the synthesizer is used.
        IflyAudioPlay.getInstansce(this).stopPlay();
        //2.合成参数设置
        setParam();
    }

    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("xrx", "InitListener init() code = " + code);
        }
    };

    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (ENGINE_TYPE.equals("cloud")) {
            // ENGINE_TYPE is the constant "cloud", so this branch always runs and these voice,
            // speed, pitch and volume settings always apply. Every value is passed to the
            // synthesizer as a string.
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", MAC_VOICER);
            //设置合成语速
            mTts.setParameter("speed", "45");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "90");
        }
        //设置采样率和播放器音频流类型
        mTts.setParameter("sample_rate", "16000");
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("ent", "x");
        mTts.setParameter("audio_format", "wav");
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }


    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError error) {
            // When synthesis finishes, the row at the stored index stops its animation. The error
            // argument is not checked, so a failed synthesis also ends the animation.
            AtMyLightWordLineView wordLineView = (AtMyLightWordLineView) ll_words.getChildAt(mCurrentVoiceViewIndex);
            wordLineView.stopPhoneticAnim();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

        }
    };

    public void playSpeech(String inputWord) {
        // Progress and completion are reported to mTtsListener, whose onCompleted ends the current
        // row's animation.
        mTts.startSpeaking(inputWord, mTtsListener);
    }

    /**
     * Implemented by speakListener. The index a row passes is used directly as its child position
     * in ll_words, so it must be the position given to setData.
     */
    public interface OnSpeakListener {

        void onVoiceClick(int index, String word);
    }
}
