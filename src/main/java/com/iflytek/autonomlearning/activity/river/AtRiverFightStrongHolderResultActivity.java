/*
 * Shows the result screen after a river stage fight. The launching Intent supplies the checkpoint,
 * the settlement response, the bean count, the time taken, the number of correct answers and the
 * pass flag. The screen credits the beans once, then runs a chain of view animations that ends by
 * adding one row per water item. Tapping a row speaks its text through the cloud speech
 * synthesizer, and a shared index tracks which row is animating. The back icon, the left and right
 * buttons and the back key each post an AtMapEvent on the EventBus telling the map where to go
 * next, then close the screen.
 */
package com.iflytek.autonomlearning.activity.river;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.event.AtMapEvent;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.net.response.FightSettlementResponse;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.autonomlearning.view.GamificationResultLineView;
import com.iflytek.autonomlearning.view.NumberRunningTextView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.speech.media.record.IflyAudioPlay;
import com.iflytek.xrx.xeventbus.EventBus;

public class AtRiverFightStrongHolderResultActivity extends AtBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys. startActivityForStage writes them and setData reads them back, so both
     * sides must use these same constants.
     */
    private static final String STAGE_MODEL = "stage_model";
    private static final String KEY_ZHIDOU = "key_zhidou";
    private static final String KEY_TIME = "key_time";
    private static final String KEY_RIGHT = "key_right";
    private static final String KEY_PASS = "key_pass";
    private static final String WATER_MODEL = "water_model";
    private TextView tv_title;
    private RelativeLayout rl_banner;
    private ImageView iv_banner_bg;
    private TextView tv_banner_title;
    private TextView tv_banner_content;
    private RelativeLayout rl_zhidous;
    private LinearLayout ll_zhidous_text;
    private NumberRunningTextView tv_zhidou;
    private LinearLayout ll_zhidou;
    private TextView tv_zhidou2;
    private LinearLayout ll_button;
    private Button btn_left;
    private Button btn_right;
    private CheckpointInfoModel mCheckpointInfoModel;
    private LinearLayout ll_water;
    private FightSettlementResponse fightSettlementResponse;
    /**
     * Index of the ll_water child whose text is speaking or last spoke. The synthesizer callbacks
     * cast that child to GamificationResultLineView to start and stop its animation, so it must
     * point at an existing row.
     */
    private int mCurrentVoiceViewIndex = 0;
    private int mZhidouNum = 0;
    private boolean mIsPass = false;
    /**
     * True when onCreate receives saved state. setData uses it so that beans are not credited a
     * second time when the activity is re-created.
     */
    private boolean mIsRecreated = false;

    /**
     * Toggles speech per row. In the first case, row 1 is speaking and row 3 is tapped: row 1
     * stops animating, the index becomes 3 and row 3 starts speaking. In the second case, the
     * speaking row itself is tapped: speech and its animation stop and nothing new plays. In the
     * last case, nothing is speaking: the tapped row becomes current and speaks.
     */
    private OnSpeakListener speakListener = new OnSpeakListener() {
        @Override
        public void onVoiceClick(int viewIndex, String audioUrl) {
            if (mTts.isSpeaking() && viewIndex != mCurrentVoiceViewIndex) {
                mTts.stopSpeaking();
                ((GamificationResultLineView) ll_water.getChildAt(mCurrentVoiceViewIndex)).stopPhoneticAnim();
                mCurrentVoiceViewIndex = viewIndex;
                playSpeech(audioUrl);
            } else if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
                ((GamificationResultLineView) ll_water.getChildAt(mCurrentVoiceViewIndex)).stopPhoneticAnim();
            } else {
                mCurrentVoiceViewIndex = viewIndex;
                playSpeech(audioUrl);
            }
        }
    };

    /**
     * Implemented by speakListener and handed to each row. viewIndex is the row's position in
     * ll_water, and audioUrl is the string passed on to playSpeech.
     */
    public interface OnSpeakListener {
        void onVoiceClick(int viewIndex, String audioUrl);
    }


    /**
     * Packs all result data into the Intent. The two models travel as Serializable extras because
     * setData reads them with getSerializableExtra. second is the total time in seconds.
     */
    public static void startActivityForStage(Context context, CheckpointInfoModel checkpointInfoModel, FightSettlementResponse fightSettlementResponse, int zhiDouNum, int second, int rightNum, boolean isPass) {
        Intent intent = new Intent();
        intent.setClass(context, AtRiverFightStrongHolderResultActivity.class);
        intent.putExtra(STAGE_MODEL, checkpointInfoModel);
        intent.putExtra(WATER_MODEL, fightSettlementResponse);
        intent.putExtra(KEY_ZHIDOU, zhiDouNum);
        intent.putExtra(KEY_TIME, second);
        intent.putExtra(KEY_RIGHT, rightNum);
        intent.putExtra(KEY_PASS, isPass);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsRecreated = savedInstanceState != null;
        // initUE runs first because setData, called at its end, fills the views it looks up. The
        // synthesizer is created afterwards, in initMsc.
        initUE();
        initMsc();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autonom_centres_result;
    }

    public void initUE() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title = ((TextView) findViewById(R.id.tv_title));
        rl_banner = ((RelativeLayout) findViewById(R.id.rl_banner));
        iv_banner_bg = ((ImageView) findViewById(R.id.iv_banner_bg));
        tv_banner_title = ((TextView) findViewById(R.id.tv_banner_title));
        tv_banner_content = ((TextView) findViewById(R.id.tv_banner_content));
        rl_zhidous = ((RelativeLayout) findViewById(R.id.rl_zhidous));
        ll_zhidous_text = ((LinearLayout) findViewById(R.id.ll_zhidous_text));
        tv_zhidou = ((NumberRunningTextView) findViewById(R.id.tv_zhidou));
        ll_zhidou = ((LinearLayout) findViewById(R.id.ll_zhidou));
        tv_zhidou2 = ((TextView) findViewById(R.id.tv_zhidou2));
        ll_button = ((LinearLayout) findViewById(R.id.ll_button));
        btn_left = ((Button) findViewById(R.id.btn_left));
        btn_right = ((Button) findViewById(R.id.btn_right));
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        ll_water = (LinearLayout) findViewById(R.id.ll_water);
        // Called last because it writes into every view found above. The checkpoint extra must be
        // present, since setData dereferences it without a null check.
        setData();
    }

    private void setData() {
        Intent intent = getIntent();
        mCheckpointInfoModel = (CheckpointInfoModel) intent.getSerializableExtra(STAGE_MODEL);
        fightSettlementResponse = (FightSettlementResponse) intent.getSerializableExtra(WATER_MODEL);
        mZhidouNum = intent.getIntExtra(KEY_ZHIDOU, 0);
        int second = intent.getIntExtra(KEY_TIME, 0);
        int rightNum = intent.getIntExtra(KEY_RIGHT, 0);
        mIsPass = intent.getBooleanExtra(KEY_PASS, false);

        // Beans are credited only on the first creation, not after a restore.
        if (!mIsRecreated) {
            SmartBeansManager.getInstance().addSmartBeans(mZhidouNum);
        }

        tv_title.setText(mCheckpointInfoModel.getCheckpointinfo().getLevelname());

        if (mIsPass) {
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_WIN);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_centres_banner_win);
            tv_banner_title.setText("恭喜你获得了足够的净水元素\n成功击败" + mCheckpointInfoModel.getCheckpointinfo().getEnemyname() + "！");
            btn_left.setText("先休息一下");
            btn_right.setText("继续下一关");

            // The region 8, stage 6 checkpoint gets special buttons when passed. The left button
            // becomes "restart adventure" and the right one is hidden; the navigation code below
            // sends this case to region 9.
            if (mCheckpointInfoModel.getCheckpointinfo().getRegion() == 8 && mCheckpointInfoModel.getCheckpointinfo().getStage() == 6) {
                btn_left.setText("重新冒险");
                btn_right.setVisibility(View.GONE);
            }
        } else {
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_LOSS);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_centres_banner_loss);
            tv_banner_title.setText("啊哦~\n净水元素不足，再来一次吧~");
            btn_left.setText("休息一下");
            btn_right.setText("再来一次");
        }
        // The seconds are split into minutes and seconds, so 125 gives "2分5秒". rightNum fills both
        // the correct-answer count and the water-element count.
        tv_banner_content.setText("净水小勇士" + GlobalInfo.getUserInfoModel().getData().getDisplayname() + "\n你在本关共答对" + String.valueOf(rightNum) + "题\n获得了" + String.valueOf(rightNum) + "个净水元素\n用时" + second / 60 + "分" + second % 60 + "秒");
        tv_zhidou2.setText("+" + String.valueOf(mZhidouNum));

        // Both animations start together. runShowInfoAnim drives the rest of the chain, which ends
        // with runInfoAnim adding the water rows.
        runBannerAnim();
        runShowInfoAnim();
    }

    private void runBannerAnim() {
        Animation bannerAnim = AnimationUtils.loadAnimation(this, R.anim.result_banner);
        bannerAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rl_banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_banner.startAnimation(bannerAnim);
    }

    /**
     * With beans above 0, infoAnim also runs on rl_zhidous. Its end shows the running bean counter
     * and starts runZhidousAnim. With 0 beans the bean panel stays hidden and runInfoAnim is
     * called at once, so the buttons appear without waiting.
     */
    private void runShowInfoAnim() {
        Animation infoAnim = AnimationUtils.loadAnimation(this, R.anim.result_head);
        infoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tv_banner_content.setVisibility(View.VISIBLE);
                if (mZhidouNum > 0) {
                    rl_zhidous.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mZhidouNum > 0) {
                    ll_zhidous_text.setVisibility(View.VISIBLE);
                    tv_zhidou.setContent(String.valueOf(mZhidouNum));
                    runZhidousAnim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_banner_content.startAnimation(infoAnim);

        if (mZhidouNum > 0) {
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_ZHIDOU);
            rl_zhidous.startAnimation(infoAnim);
        } else {
            runInfoAnim();
        }
    }

    /**
     * Starting this animation is what triggers runInfoAnim. This way the buttons begin appearing
     * while the bean panel is still animating, rather than after it.
     */
    private void runZhidousAnim() {
        Animation zhidousAnim = AnimationUtils.loadAnimation(this, R.anim.result_zhidous_centres);
        zhidousAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                runInfoAnim();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_zhidous.startAnimation(zhidousAnim);
    }

    /**
     * The water rows are added only when the button animation ends. Rows do not exist until then,
     * so speech taps cannot happen earlier. The "+N" bean label animates only when beans were
     * earned.
     */
    private void runInfoAnim() {
        Animation buttonAnim = AnimationUtils.loadAnimation(this, R.anim.result_info);
        buttonAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addWaterView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_button.startAnimation(buttonAnim);

        Animation zhidouAnim = AnimationUtils.loadAnimation(this, R.anim.result_zhidou);
        zhidouAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_zhidou.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (mZhidouNum > 0) {
            ll_zhidou.startAnimation(zhidouAnim);
        }
    }

    /**
     * Adds one row per water item. Even indexes get true as the first argument, which alternates
     * the rows. The index i is what speakListener later passes to ll_water.getChildAt, so the rows
     * are expected to occupy ll_water in this order from position 0.
     */
    private void addWaterView() {
        for (int i = 0; i < fightSettlementResponse.getData().getWater().size(); i++) {
            GamificationResultLineView view = new GamificationResultLineView(this);
            view.setData(i % 2 == 0, i, fightSettlementResponse.getData().getWater().get(i), fightSettlementResponse.getData().isPrimary());
            view.setOnSpeakListener(speakListener);
            ll_water.addView(view);
        }
    }

    /**
     * Same navigation as the back icon and left button. Passing region 8, stage 6 posts type 0 to
     * region 9, stage 0. Another pass posts type 1 with the next checkpoint, for example region 3,
     * stage 6 goes to region 4, stage 1 and region 3, stage 2 goes to stage 3. A failure posts
     * type 0 with region 0, stage 0.
     */
    @Override
    public void onBackPressed() {
        if (mIsPass && mCheckpointInfoModel.getCheckpointinfo().getRegion() == 8 && mCheckpointInfoModel.getCheckpointinfo().getStage() == 6) {
            EventBus.getDefault().post(new AtMapEvent(0).buildRegion(9).buildStage(0));
            finish();
        } else if (mIsPass) {
            int region = mCheckpointInfoModel.getCheckpointinfo().getRegion();
            int stage = mCheckpointInfoModel.getCheckpointinfo().getStage();
            if (stage < 6) {
                stage = stage + 1;
            } else {
                if (region == 8) {
                    region = 0;
                    stage = 0;
                } else {
                    region = region + 1;
                    stage = 1;
                }
            }
            EventBus.getDefault().post(new AtMapEvent(1).buildRegion(region).buildStage(stage));
        } else {
            EventBus.getDefault().post(new AtMapEvent(0).buildRegion(0).buildStage(0));
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // The back icon and left button share the onBackPressed logic; both end by finishing the
        // activity.
        if (view.getId() == R.id.iv_back || view.getId() == R.id.btn_left) {
            if (mIsPass && mCheckpointInfoModel.getCheckpointinfo().getRegion() == 8 && mCheckpointInfoModel.getCheckpointinfo().getStage() == 6) {
                EventBus.getDefault().post(new AtMapEvent(0).buildRegion(9).buildStage(0));
                finish();
            } else if (mIsPass) {
                int region = mCheckpointInfoModel.getCheckpointinfo().getRegion();
                int stage = mCheckpointInfoModel.getCheckpointinfo().getStage();
                if (stage < 6) {
                    stage = stage + 1;
                } else {
                    if (region == 8) {
                        region = 0;
                        stage = 0;
                    } else {
                        region = region + 1;
                        stage = 1;
                    }
                }
                EventBus.getDefault().post(new AtMapEvent(1).buildRegion(region).buildStage(stage));
            } else {
                EventBus.getDefault().post(new AtMapEvent(0).buildRegion(0).buildStage(0));
            }
            finish();
        } else if (view.getId() == R.id.btn_right) {
            int region = mCheckpointInfoModel.getCheckpointinfo().getRegion();
            int stage = mCheckpointInfoModel.getCheckpointinfo().getStage();
            if (mIsPass) {
                if (stage < 6) {
                    stage = stage + 1;
                } else {
                    if (region == 8) {
                        region = 0;
                        stage = 0;
                    } else {
                        region = region + 1;
                        stage = 1;
                    }
                }
                EventBus.getDefault().post(new AtMapEvent(2).buildRegion(region).buildStage(stage));
            } else {
                //继续
                EventBus.getDefault().post(new AtMapEvent(0).buildRegion(region).buildStage(stage));
            }
            finish();
        }
    }

    /*************** 音频播放 ***************/

    private static final String MAC_VOICER = "Catherine";  // 默认发音人
    private static final String ENGINE_TYPE = "cloud";     // 默认云端发音
    /**
     * Created in initMsc after the views are set up; onDestroy checks it for null before releasing
     * it.
     */
    private SpeechSynthesizer mTts;                              // 语音合成对象

    /**
     * Stops any speech in progress and destroys the synthesizer so it is not left running after
     * the screen closes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 退出时释放连接
        if (null != mTts) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
    }

    /**
     * 初始化语音
     */
    private void initMsc() {
        // 设置你申请的应用appid
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));

        // 初始化合成对象
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);

        // Stops any audio that IflyAudioPlay is playing so it does not overlap with synthesized
        // speech on this screen.
        IflyAudioPlay.getInstansce(this).stopPlay();
        // Must follow createSynthesizer, because setParam calls mTts directly.
        setParam();
    }

    /**
     * Only logs the init result code; an initialization failure is not otherwise acted on here.
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("xrx", "InitListener init() code = " + code);
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {

        // Relies on mCurrentVoiceViewIndex having been set by speakListener before playSpeech, so
        // the tapped row starts its animation.
        @Override
        public void onSpeakBegin() {
            ((GamificationResultLineView) ll_water.getChildAt(mCurrentVoiceViewIndex)).startPhoneticAnim();
        }

        @Override
        public void onSpeakPaused() {
        }

        @Override
        public void onSpeakResumed() {
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        // Stops the current row's animation when synthesis finishes, whether or not an error is
        // reported.
        @Override
        public void onCompleted(SpeechError error) {
            ((GamificationResultLineView) ll_water.getChildAt(mCurrentVoiceViewIndex)).stopPhoneticAnim();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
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
            // ENGINE_TYPE is the constant "cloud", so this branch always runs. Speed, pitch and
            // volume are passed to the synthesizer as numeric strings.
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
        // 设置采样率
        mTts.setParameter("sample_rate", "16000");
        // Value 3 matches Android's AudioManager.STREAM_MUSIC, so the speech plays on the media
        // stream.
        mTts.setParameter("stream_type", "3");
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter("ent", "x");

        //设置合成音频保存路径，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter("audio_format", "wav");
        // Saves the synthesized audio under the external storage root, which needs storage write
        // permission as the comment above notes.
        mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    /**
     * Hands the row's string to startSpeaking, which synthesizes it as text. Playback progress is
     * reported through mTtsListener.
     */
    public void playSpeech(String eva) {
        mTts.startSpeaking(eva, mTtsListener);
    }
}
