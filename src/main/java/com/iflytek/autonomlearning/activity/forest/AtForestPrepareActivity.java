/*
 * Shows the preparation screen for one forest stage: a title, a notice of how many lights the
 * stage holds and needs, and a two-sided card whose front lists the stage's words and whose back
 * shows its sentences. The stage model arrives through the intent, fills the views once in
 * onCreate, and is handed on to the fight screen after a health-deduction request succeeds. Word
 * rows call back through speakListener, which drives a cloud speech synthesizer and starts or
 * stops each row's phonetic animation. mCurrentVoiceViewIndex links the synthesizer's completion
 * callback to the row that is playing. Card flips are guarded by isAniming and use either a 3D
 * rotation or, on models matched by isHuaWei, a horizontal slide.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.AtWebViewActivity;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.dialog.DialogAtForbidden;
import com.iflytek.autonomlearning.dialog.DialogAtLoading;
import com.iflytek.autonomlearning.dialog.DialogMapHint;
import com.iflytek.autonomlearning.event.AtTimerEvent;
import com.iflytek.autonomlearning.model.ForestStageInfoModel;
import com.iflytek.autonomlearning.net.UrlFactoryAt;
import com.iflytek.autonomlearning.net.UseHealthHttp;
import com.iflytek.autonomlearning.net.response.UserHealthResponse;
import com.iflytek.autonomlearning.services.BloodService;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.BloodManager;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.Rotatable;
import com.iflytek.autonomlearning.view.AtForestPrepareWordView;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.expandmedalmodel.myUtil.StringUtil;
import com.iflytek.commonlibrary.services.MediaService;
import com.iflytek.commonlibrary.utils.ScreenUtil;
import com.iflytek.speech.media.record.IflyAudioPlay;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.ArrayList;

/**
 * description:森林关卡准备界面
 */
public class AtForestPrepareActivity extends AtBaseActivity implements View.OnClickListener {
    private final static String TAG = AtForestPrepareActivity.class.getSimpleName();
    /**
     * Intent extra key shared by startActivity, which writes the stage model, and onCreate, which
     * reads it back as a Serializable.
     */
    private final static String STAGE_MODEL = "stage_model";

    private ForestStageInfoModel mStageInfoModel;

    private TextView tv_notice;
    private TextView tv_title;
    private TextView tv_back;

    protected DialogAtLoading mLoadingDialog;
    protected DialogAtForbidden mForbiddenDialog;
    protected DialogMapHint mHintDialog;

    private int screenWidth;

    private LinearLayout ll_front;
    /**
     * Child position in ll_front of the word row that was last started; both speakListener and the
     * synthesizer's onCompleted use it to find the row whose animation to stop.
     */
    private int mCurrentVoiceViewIndex = 0;

    private RelativeLayout rl_card_root;
    private RelativeLayout rl_card_front;
    private RelativeLayout rl_card_back;
    // 动画是否正在执行
    private boolean isAniming = false;

    /**
     * Launches this screen from any Context; the model travels under STAGE_MODEL and is read back
     * in onCreate with getSerializableExtra.
     */
    public static void startActivity(Context context, ForestStageInfoModel model) {
        Intent intent = new Intent(context, AtForestPrepareActivity.class);
        intent.putExtra(STAGE_MODEL, model);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The model is read before the init calls because initData fills the views from it; initUE
        // must run before initData, which writes into the views initUE looks up.
        mStageInfoModel = (ForestStageInfoModel) getIntent().getSerializableExtra(STAGE_MODEL);
        // 初始化UI
        initUE();
        // 设置数据
        initData();
        // 初始化语音播放器
        initMsc();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_prepare;
    }

    // 初始化UI
    private void initUE() {
        this.findViewById(R.id.iv_back).setOnClickListener(this);
        tv_title = (TextView) this.findViewById(R.id.tv_title);
        this.findViewById(R.id.iv_help).setOnClickListener(this);

        tv_notice = (TextView) this.findViewById(R.id.tv_notice);
        this.findViewById(R.id.btn_start).setOnClickListener(this);

        this.findViewById(R.id.btn_front).setOnClickListener(this);
        this.findViewById(R.id.btn_back).setOnClickListener(this);

        ll_front = (LinearLayout) this.findViewById(R.id.ll_front);
        tv_back = (TextView) this.findViewById(R.id.tv_back);
        // ScrollingMovementMethod lets the sentence text on the card back scroll when it is longer
        // than the view.
        tv_back.setMovementMethod(ScrollingMovementMethod.getInstance());

        rl_card_root = (RelativeLayout) findViewById(R.id.rl_card_root);
        rl_card_front = (RelativeLayout) findViewById(R.id.rl_card_front);
        rl_card_back = (RelativeLayout) findViewById(R.id.rl_card_back);

        // Needs rl_card_root looked up first. The starting state has the front visible and the
        // back invisible; cardTurnover picks its direction from these visibilities.
        setCameraDistance();
        rl_card_back.setVisibility(View.INVISIBLE);
        rl_card_front.setVisibility(View.VISIBLE);

        // Cached for the slide animations, which move each face by exactly one screen width.
        screenWidth = ScreenUtil.getScreenWidth(this);
    }

    // 设置数据
    private void initData() {
        tv_title.setText("第" + mStageInfoModel.getStageIndex() + "关");

        String total = String.valueOf(mStageInfoModel.getTotalLightCount());
        String need = String.valueOf(mStageInfoModel.getNeedLightCount());
        SpannableStringBuilder s = new SpannableStringBuilder("本关共有" + total + "个森林之光藏在课文中，至少需要捕捉" + need + "个才能过关嗷！");
        // The span offsets count characters of the literal text: the prefix before total is 4
        // characters and the text between total and need is 17. With total "12" and need "8" the
        // first highlight covers [4, 6) and the second [23, 24). Changing either literal means
        // changing these offsets.
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd634")), 4, 4 + total.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#ffd634")), 4 + total.length() + 17, 4 + total.length() + 17 + need.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_notice.setText(s);

        // One word view per list entry is added to ll_front in list order, so the i passed to
        // setData equals the row's child position, which speakListener relies on through
        // getChildAt.
        for (int i = 0; i < mStageInfoModel.getWordList().size(); i ++) {
            AtForestPrepareWordView view = new AtForestPrepareWordView(this);
            ForestStageInfoModel.WordListBean b = mStageInfoModel.getWordList().get(i);
            String explain = b.getWord();

            String parase = "";
            // The paraphrase text starts with a space; the soundmark is placed before the
            // paraphrase only when StringUtil reports it non-empty.
            if (StringUtil.isEmpty(b.getSoundmark())) {
                parase = " " + b.getParaphrase();
            } else {
                parase = " " + b.getSoundmark() + " " + b.getParaphrase();
            }

            // The shown word is the text after the first ']' up to the next '@', so "[a]apple@b"
            // becomes "apple". With no ']' indexOf gives -1 and the first substring keeps the
            // whole string.
            int index1 = explain.indexOf("]");
            explain = explain.substring(index1 + 1,explain.length());

            int index2 = explain.indexOf("@");
            explain = explain.substring(0 , index2);

            view.setData(i,explain,parase);
            view.setOnSpeakListener(speakListener);
            ll_front.addView(view);
        }

        // Each sentence loses everything up to and including its first ']' and is followed by two
        // spaces, so the back text ends with two trailing spaces.
        String str = "";
        for (int i = 0; i < mStageInfoModel.getSentenceList().size(); i ++) {
            ForestStageInfoModel.SentenceListBean sb = mStageInfoModel.getSentenceList().get(i);
            String sentence = sb.getSentence();

            int firstIndex = sentence.indexOf("]");
            sentence = sentence.substring(firstIndex + 1, sentence.length());

            str = str + sentence + "  ";
        }
        tv_back.setText(str);
    }

    @Override
    public void onClick(View v) {
        // Both card buttons flip the card. Help and start first stop MediaService reading before
        // leaving this view; start spends the stage's getExpendPower amount through useBlood, and
        // the fight screen opens only if that request succeeds.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_help) {
            MediaService.stopReading(this);
            AtWebViewActivity.startActivity(this, UrlFactoryAt.getWebViewForestNormalPrepare(), "小畅悄悄话", 2);
        } else if (id == R.id.btn_start) {
            MediaService.stopReading(this);
            useBlood(mStageInfoModel.getExpendPower());
        } else if (id == R.id.btn_front || id == R.id.btn_back) {
            cardTurnover();
        }
    }

    /**
     * The loading dialog is created on first use and reused for later requests;
     * dismissLoadingDialog does nothing until one exists.
     */
    protected void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new DialogAtLoading(this);
        }
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 请求扣除血量
     */
    private void useBlood(int usepower) {
        // Sends the deduction request for GlobalInfo.USERID; the listener shows the loading dialog
        // when the request starts and dismisses it before acting on the response code.
        UseHealthHttp useHealthHttp = new UseHealthHttp();
        useHealthHttp.getUseHealth(GlobalInfo.USERID, usepower, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                showLoadingDialog();
            }

            @Override
            public void onHttpRequestFinished(BaseModel response) {
                dismissLoadingDialog();
                // Code -10 opens the forbidden dialog, built once from the response's gametime
                // list and reused afterwards; it is shown only when not already visible, and
                // pressing OK dismisses it and calls killAll.
                if (response.getCode() == -10) {
                    //恢复学习弹窗
                    if (mForbiddenDialog == null) {
                        mForbiddenDialog = DialogAtForbidden.newInstance((ArrayList) ((UserHealthResponse) response).getData().getGametime());
                    }
                    if (!mForbiddenDialog.isVisible()) {

                        ATSoundPlayer.instance(getContext()).play(ATSoundPlayer.RingerTypeEnum.STAGE_NO_POWER);
                        mForbiddenDialog.show(getSupportFragmentManager(), "");
                        mForbiddenDialog.setDialogButtonClickListener(new DialogAtForbidden.DialogButtonClickListener() {
                            @Override
                            public void onOk() {
                                mForbiddenDialog.dismiss();
                                killAll();
                            }
                        });
                    }

                } else if (response.getCode() != 1) {
                    // Any code other than -10 and 1 plays the no-power sound and shows the hint
                    // dialog; the user stays on this screen.
                    showNoPowerDialog();
                } else {
                    // On success a negative blood value is clamped to 0 before it is stored in
                    // BloodManager.
                    if (((UserHealthResponse) response).getData().getCurrentblood() < 0) {
                        ((UserHealthResponse) response).getData().setCurrentblood(0);
                    }
                    BloodManager.getInstance().setCurrBlood(((UserHealthResponse) response).getData().getCurrentblood());
                    // When blood is below the user's maximum, BloodService is started with
                    // 60*60-60 = 3540 and a per-minute timer event with a countdown of 59 is
                    // posted. The fight screen then opens with the same stage model and this
                    // screen finishes.
                    if (BloodManager.getInstance().getCurrBlood() < GlobalInfo.getUserInfoModel().getData().getBloodmax()) {
                        BloodService.startService(getContext(), (60 * 60) - 60);
                        EventBus.getDefault().post(new AtTimerEvent(AtTimerEvent.EVENT_PER_MINUTE).buildCountDownMinute(59));
                    }
                    AtForestFightNormalActivity.startActivity(getContext(),mStageInfoModel);
                    //退出
                    finish();
                }
            }
        });
    }

    protected void showNoPowerDialog() {
        ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.STAGE_NO_POWER);
        // A new DialogMapHint is built on each call and added through the framework
        // FragmentManager with commitAllowingStateLoss, which commits even after the activity
        // state has been saved.
        mHintDialog = DialogMapHint.newInstanceOneKey(R.drawable.at_map_dialog_bg_head_no_power,
                "",
                "哎呦！已经没力气啦~\n需要更多体力才能继续嗷！", "知道啦");
        if (!mHintDialog.isAdded()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(mHintDialog, getClass().getSimpleName());
            transaction.commitAllowingStateLoss();
        }
    }

    private void setCameraDistance() {
        // The distance is 24000 scaled by display density, so the perspective of the Y-axis flip
        // on rl_card_root scales with the screen density.
        int distance = 24000;
        float scale = getResources().getDisplayMetrics().density * distance;
        rl_card_root.setCameraDistance(scale);
    }

    /**
     * description:翻转卡片
     */
    public void cardTurnover() {
        // Clicks are dropped while a flip runs; each branch sets isAniming true when its animation
        // starts and false when it ends. Front visible flips to the back, otherwise a visible back
        // flips to the front, and with neither visible nothing happens.
        if (isAniming) return;
        if (rl_card_front.getVisibility() == View.VISIBLE) {
            if (isHuaWei()) {
                showHuaWeiBackView();
            } else {
                // The back face is pre-rotated 180 degrees so that after the root turns by -180 it
                // does not appear mirrored. Rotatable, with touch disabled, then animates the root
                // over 1500 ms.
                rl_card_back.setRotationY(180);
                Rotatable rotatable = new Rotatable.Builder(rl_card_root).sides(R.id.rl_card_front, R.id.rl_card_back).direction(Rotatable.ROTATE_Y).rotationCount(1)
                        .build();
                rotatable.setTouchEnable(false);
                rotatable.rotate(Rotatable.ROTATE_Y, -180f, 1500, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isAniming = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAniming = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        } else if (rl_card_back.getVisibility() == View.VISIBLE) {
            if (isHuaWei()) {
                showHuaWeiFrontView();
            } else {
                Rotatable rotatable = new Rotatable.Builder(rl_card_root).sides(R.id.rl_card_front, R.id.rl_card_back).direction(Rotatable.ROTATE_Y).rotationCount(1)
                        .build();
                rotatable.setTouchEnable(false);
                // Turning the root back to 0 degrees shows the front again; the back keeps the
                // 180-degree rotation set on the first flip.
                rotatable.rotate(Rotatable.ROTATE_Y, 0f, 1500, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        isAniming = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        isAniming = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        }
    }

    private boolean isHuaWei() {
        // Matches when Build.MODEL, lowercased, contains "huawei"; such devices get the slide
        // animations instead of the rotation.
        return Build.MODEL.toLowerCase().contains("huawei");
    }

    /**
     * Slides the back face right by one screen width while the front slides in from the left, both
     * together over 600 ms. onAnimationStart makes the front visible and places it at
     * -screenWidth; at the end the back is set GONE, which cardTurnover reads to pick the next
     * direction.
     */
    private void showHuaWeiFrontView() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim_back_out = ObjectAnimator.ofFloat(rl_card_back, "translationX", 0f, screenWidth);
        ObjectAnimator anim_front_out = ObjectAnimator.ofFloat(rl_card_front, "translationX", -screenWidth, 0f);
        animatorSet.setDuration(600);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(anim_front_out).with(anim_back_out);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rl_card_front.setVisibility(View.VISIBLE);
                rl_card_front.setX(-screenWidth);
                isAniming = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rl_card_back.setVisibility(View.GONE);
                isAniming = false;
            }
        });
        animatorSet.start();
    }

    /**
     * Counterpart of showHuaWeiFrontView: the front slides left off screen while the back, made
     * visible and placed at screenWidth, slides in to 0; at the end the front is GONE.
     */
    private void showHuaWeiBackView() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim_front_out = ObjectAnimator.ofFloat(rl_card_front, "translationX", 0f, -screenWidth);
        ObjectAnimator anim_back_out = ObjectAnimator.ofFloat(rl_card_back, "translationX", screenWidth, 0f);
        animatorSet.setDuration(600);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.play(anim_back_out).with(anim_front_out);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                rl_card_back.setVisibility(View.VISIBLE);
                rl_card_back.setX(screenWidth);
                isAniming = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rl_card_front.setVisibility(View.GONE);
                isAniming = false;
            }
        });
        animatorSet.start();
    }

    // 语音合成
    private SpeechSynthesizer mTts;
    /**
     * 出现的发音人
     */
    private static final String MAC_VOICER = "Catherine";
    /**
     * 使用的引擎：云端
     */
    private static final String ENGINE_TYPE = SpeechConstant.TYPE_CLOUD;

    /**
     * 语音合成初始化
     */
    private void initMsc() {
        // The utility is created with the app id before createSynthesizer. Audio already playing
        // through IflyAudioPlay is then stopped, and setParam runs last, so mTts must exist by
        // then.
        SpeechUtility.createUtility(this, SpeechConstant.APPID + "=" + getString(R.string.app_id));
        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        // 停止当前音频播放
        IflyAudioPlay.getInstansce(this).stopPlay();
        setParam();
    }

    /**
     * 参数设置
     */
    private void setParam() {
        //设置参数
        mTts.setParameter(SpeechConstant.PARAMS, null);
        // The PARAMS reset above clears earlier settings before each one is set again. ENGINE_TYPE
        // is fixed to TYPE_CLOUD, so this branch always runs, choosing the MAC_VOICER voice with
        // speed 45, pitch 50 and volume 90.
        if (ENGINE_TYPE.equals(SpeechConstant.TYPE_CLOUD)) {
            //设置使用云端引擎
            mTts.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
            //设置发音人
            mTts.setParameter(SpeechConstant.VOICE_NAME, MAC_VOICER);
            //设置合成语速
            mTts.setParameter(SpeechConstant.SPEED, "45");
            //设置合成音调
            mTts.setParameter(SpeechConstant.PITCH, "50");
            //设置合成音量
            mTts.setParameter(SpeechConstant.VOLUME, "90");
        }

        //设置采样率
        mTts.setParameter(SpeechConstant.SAMPLE_RATE, "16000");
        //设置播放器音频流类型
        mTts.setParameter(SpeechConstant.STREAM_TYPE, "3");
        // 设置播放合成音频打断音乐播放，默认为true
        mTts.setParameter(SpeechConstant.KEY_REQUEST_FOCUS, "true");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mTts.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        mTts.setParameter(SpeechConstant.ENT, "x");

        // Synthesized audio is saved under the msc folder of external storage.
        mTts.setParameter(SpeechConstant.TTS_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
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
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
        }

        // Runs when an utterance ends or fails; it stops the animation of the row at
        // mCurrentVoiceViewIndex, which speakListener set when playback began.
        @Override
        public void onCompleted(SpeechError error) {
            ((AtForestPrepareWordView) (ll_front.getChildAt(mCurrentVoiceViewIndex))).stopPhoneticAnim();
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            // Only logs the init code; playSpeech does not wait for it.
            Log.d("xrx", "InitListener init() code = " + code);
        }
    };

    @Override
    public void onDestroy() {
        // Reading is stopped before super.onDestroy; the synthesizer is then stopped and
        // destroyed, guarded because mTts is set only by initMsc.
        MediaService.stopReading(this);
        super.onDestroy();
        if (null != mTts) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();

        }
    }

    public void playSpeech(String speakStr) {
        // Starts synthesis of the given text with mTtsListener, so completion reaches onCompleted;
        // initMsc must have run first.
        mTts.startSpeaking(speakStr, mTtsListener);
    }

    /**
     * Contract between word rows and this screen: index is the row's child position in ll_front
     * and str the text to speak.
     */
    public interface OnSpeakListener {
        void onVoiceClick(int index, String str);
    }

    private OnSpeakListener speakListener = new OnSpeakListener() {
        @Override
        public void onVoiceClick(int index, String str) {
            // Three cases. Another row is playing: speech stops, the old row's animation stops,
            // and the tapped row becomes current and plays. The same row is playing: the tap stops
            // it. Nothing is playing: the tapped row becomes current and plays. For example,
            // tapping row 2 while row 0 speaks stops row 0 and plays row 2.
            if (mTts.isSpeaking() && index != mCurrentVoiceViewIndex) {
                mTts.stopSpeaking();
                ((AtForestPrepareWordView) (ll_front.getChildAt(mCurrentVoiceViewIndex))).stopPhoneticAnim();
                mCurrentVoiceViewIndex = index;
                ((AtForestPrepareWordView) (ll_front.getChildAt(mCurrentVoiceViewIndex))).startPhoneticAnim();
                playSpeech(str);
            } else if (mTts.isSpeaking()) {
                mTts.stopSpeaking();
                ((AtForestPrepareWordView) (ll_front.getChildAt(mCurrentVoiceViewIndex))).stopPhoneticAnim();
            } else {
                mCurrentVoiceViewIndex = index;
                ((AtForestPrepareWordView) (ll_front.getChildAt(mCurrentVoiceViewIndex))).startPhoneticAnim();
                playSpeech(str);
            }
        }
    };
}
