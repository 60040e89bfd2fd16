/*
 * Lists the water-element words saved for one book code and reads a word aloud with cloud speech
 * synthesis when its pronunciation control is tapped. The book code travels as an Intent extra
 * into initData, which asks WaterElementHttp for the user's water info and fills the adapter, then
 * creates and configures the synthesizer before any tap can arrive. The adapter's current-element
 * index is state shared by the tap handler and the synthesis listener: onPronumciationClick moves
 * it and marks the tapped item as playing, and onCompleted clears that mark. onDestroy stops and
 * releases the synthesizer.
 */
package com.iflytek.autonomlearning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.adapter.WaterElementAdapter;
import com.iflytek.autonomlearning.model.WaterElementModel;
import com.iflytek.autonomlearning.net.WaterElementHttp;
import com.iflytek.autonomlearning.net.response.UserWaterInfoResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.IOnPronumciationClickListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.views.easyrecyclerview.EasyRecyclerView;
import com.iflytek.speech.media.record.IflyAudioPlay;

public class MyWaterElementActivity extends AtBaseActivity implements IOnPronumciationClickListener {

    /**
     * Cloud voice name handed to the synthesizer in setParam.
     */
    private static final String MAC_VOICER = "Catherine";
    private static final String ENGINE_TYPE = "cloud";
    /**
     * Intent extra key written by both start methods and read back in initData.
     */
    private static final String BOOK_CODE = "book_code";

    private ImageView iv_back;
    private TextView tv_guide;
    private EasyRecyclerView mEasyRecyclerView;
    // 语音合成对象
    private SpeechSynthesizer mTts;
    private String book_code;
    private WaterElementAdapter mWaterElementAdapter;
    private WaterElementHttp mWaterElementHttp;


    public static void start(Context context, String book_code) {
        Intent starter = new Intent(context, MyWaterElementActivity.class);
        starter.putExtra(BOOK_CODE, book_code);
        context.startActivity(starter);
    }

    /**
     * The book code comes from the logged-in user's info, so this getter chain needs GlobalInfo to
     * hold non-null user info and data when it is called.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MyWaterElementActivity.class);
        starter.putExtra(BOOK_CODE, GlobalInfo.getUserInfoModel().getData().getBookcode());
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters: initData builds the adapter and starts the request, initView then
        // attaches that adapter, and initEvent needs both the views and the adapter, so reordering
        // would hand null to the view or listener setup.
        initData();
        initView();
        initEvent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_water_element;
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pronunciation taps inside adapter rows come back to onPronumciationClick on this
        // activity.
        mWaterElementAdapter.setIOnPronumciationClickListener(this);
        tv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntroductionsActivity.start(MyWaterElementActivity.this);
            }
        });
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_guide = (TextView) findViewById(R.id.tv_guide);
        mEasyRecyclerView = (EasyRecyclerView) findViewById(R.id.recycler_view);
        mEasyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The empty layout appears only when showEmpty is called from the request callback.
        mEasyRecyclerView.setEmptyView(R.layout.view_empty_water);
        ((SimpleItemAnimator) mEasyRecyclerView.getmRecycler()
                .getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations were switched off just above so the notifyItemChanged calls that flip
        // an item's playing flag redraw the row without a cross-fade.
        mEasyRecyclerView.setAdapterWithProgress(mWaterElementAdapter);
    }

    private void initData() {
        book_code = getIntent().getStringExtra(BOOK_CODE);
        mWaterElementHttp = new WaterElementHttp();
        mWaterElementAdapter = new WaterElementAdapter(this);
        // The callback adds rows only when the response code is 1 and then checks the count. A
        // failed request therefore leaves the list empty and shows the empty view.
        mWaterElementHttp.getUserWaterInfo(book_code, GlobalInfo.USERID, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {

            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                // Only code 1 counts as success, and only then is the model cast to
                // UserWaterInfoResponse.
                if (model.getCode() == 1) {
                    UserWaterInfoResponse response = (UserWaterInfoResponse) model;
                    mWaterElementAdapter.addAll(response.data.waterinfo);
                }
                // This check runs after either outcome, so a failure or a successful response with
                // no water info both show the empty layout.
                if (mWaterElementAdapter.getCount() == 0) {
                    mEasyRecyclerView.showEmpty();
                }
            }
        });
        initMsc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the synthesizer is destroyed so no speech outlives the
        // screen.
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
    }

    private void initMsc() {
        // The app id is registered with the speech SDK before createSynthesizer is called on the
        // next line.
        SpeechUtility.createUtility(this, "appid" + "=" + getString(R.string.app_id));
        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        // 停止播放本地音频
        IflyAudioPlay.getInstansce(this).stopPlay();
        // 设置参数
        setParam();
    }

    /**
     * 合成回调监听。
     */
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
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            // The error argument is not checked, so any completion clears the playing flag on
            // whichever row the adapter currently marks and redraws only that row.
            int currElement = mWaterElementAdapter.getCurrElement();
            WaterElementModel item = mWaterElementAdapter.getItem(currElement);
            item.isPlaying = false;
            mWaterElementAdapter.notifyItemChanged(currElement);
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };
    /**
     * Initialization only logs the result code; a failed init is not otherwise handled.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("xrx", "InitListener init() code = " + code);
        }
    };

    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // ENGINE_TYPE is the constant "cloud", so this branch always runs and always sets voice,
        // speed 45, pitch 50 and volume 90.
        if (ENGINE_TYPE.equals("cloud")) {
            // 根据合成引擎设置相应参数
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("voice_name", MAC_VOICER);

            //设置合成语速
            mTts.setParameter("speed", "45");
            //设置合成音调
            mTts.setParameter("pitch", "50");
            //设置合成音量
            mTts.setParameter("volume", "90");
        }

        //设置采样率
        mTts.setParameter("sample_rate", "16000");
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频打断音乐播放
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter("ent", "x");

        //设置音频保存格式与路径
        mTts.setParameter("audio_format", "wav");
        // Synthesized audio is also written to this file under external storage.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    /**
     * mTtsListener receives the completion callback that resets the row's playing state.
     */
    public void playSpeech(String word) {
        mTts.startSpeaking(word, mTtsListener);
    }

    @Override
    public void onPronumciationClick(int position) {
        // Worked case: row 1 is playing and row 3 is tapped. lastItem is 1, row 1's flag is
        // cleared and its speech stopped, row 3 is flagged and becomes current, both rows are
        // redrawn, then row 3's word is spoken. With nothing played yet, lastItem is -1 and the
        // reset block is skipped.
        int lastItem = mWaterElementAdapter.getCurrElement();
        WaterElementModel item = mWaterElementAdapter.getItem(position);
        if (lastItem != -1) {
            WaterElementModel lastModel = mWaterElementAdapter.getItem(lastItem);
            lastModel.isPlaying = false;
            if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
            }
        }
        item.isPlaying = true;
        mWaterElementAdapter.setCurrElement(position);
        mWaterElementAdapter.notifyItemChanged(position);
        mWaterElementAdapter.notifyItemChanged(lastItem);
        playSpeech(item.word);
    }
}
