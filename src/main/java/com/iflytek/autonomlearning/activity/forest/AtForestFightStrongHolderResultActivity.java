/*
 * Shows the end-of-stage result screen for a forest stronghold level. It reads its inputs from the
 * launching Intent: the stage model, the settlement response, a JSON score string, the total time
 * and a pass flag. It fills the banner, tips, tree icons and button labels for a win or a loss. It
 * then chains view animations so that banner, content and info all start together and the four
 * score bars grow when the info animation ends. The back key, the two buttons and the back icon
 * each post an AtMapEvent carrying the region and stage, then finish; the help icon opens a
 * reusable dialog instead.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.dialog.DialogAtForestStrongHolderResultHelp;
import com.iflytek.autonomlearning.event.AtMapEvent;
import com.iflytek.autonomlearning.model.ForestStrongHolderInfoModel;
import com.iflytek.autonomlearning.net.response.ForestStrongHolderSettlementResponse;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.autonomlearning.view.NumberRunningTextView;
import com.iflytek.xrx.xeventbus.EventBus;

import io.vov.vitamio.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The views are bound in initUE before setData fills them, and all displayed data comes from
 * Intent extras written by startActivity.
 */
public class AtForestFightStrongHolderResultActivity extends AtBaseActivity implements View
        .OnClickListener {
    /**
     * These five keys are shared by startActivity, which writes the extras, and setData, which
     * reads them back, so both sides must use the same constants.
     */
    private static final String STAGE_MODEL = "stage_model";
    private static final String RESPONSE_MODEL = "response_model";
    private static final String KEY_RESULT = "key_result";
    private static final String KEY_TIME = "key_time";
    private static final String KEY_PASS = "key_pass";
    private RelativeLayout rl_banner;
    private ImageView iv_banner_bg;
    private TextView tv_title;
    private TextView tv_banner_content;
    private LinearLayout ll_dimension;
    private TextView tv_banner_title;
    private ForestStrongHolderSettlementResponse mResponse;
    private ForestStrongHolderInfoModel mStageInfoModel;
    private JSONObject mStrongHolderQuestionResult;
    private RelativeLayout rl_tips;
    private LinearLayout ll_result_pic;
    private LinearLayout ll_button;
    private DialogAtForestStrongHolderResultHelp mHelpDialog;
    /**
     * Chooses the win or loss sound, texts, images and button labels, and which AtMapEvent codes
     * the buttons and back key post.
     */
    private boolean mIsPass = false;
    /**
     * True when Android restores the activity from saved state; setData then skips adding the bean
     * reward a second time.
     */
    private boolean mIsRecreated = false;
    private ImageView iv_dimension1;
    private ImageView iv_dimension2;
    private ImageView iv_dimension3;
    private ImageView iv_dimension4;
    private NumberRunningTextView tv_dimension1;
    private NumberRunningTextView tv_dimension2;
    private NumberRunningTextView tv_dimension3;
    private NumberRunningTextView tv_dimension4;
    private ImageView iv_tree1;
    private ImageView iv_tree2;
    private ImageView iv_tree3;
    private ImageView iv_sadly_chang;
    private Button btn_left;
    private Button btn_right;
    /**
     * The larger of the altered and original tree counts from the response. It drives the banner
     * and tip text, how many tree icons are shown, and the tree count sent with pass events.
     */
    private int mCurrentTreeNum;
    private TextView tv_tips;

    public AtForestFightStrongHolderResultActivity() {
    }

    /**
     * questionResult is a JSON string that setData parses, and totalTime is formatted there as
     * seconds. The model and response travel as Serializable extras.
     */
    public static void startActivity(Context context, ForestStrongHolderInfoModel stageInfoModel,
                                     ForestStrongHolderSettlementResponse response, String
                                             questionResult, int totalTime, boolean isPass) {
        Intent intent = new Intent();
        intent.setClass(context, AtForestFightStrongHolderResultActivity.class);
        intent.putExtra(STAGE_MODEL, stageInfoModel);
        intent.putExtra(RESPONSE_MODEL, response);
        intent.putExtra(KEY_RESULT, questionResult);
        intent.putExtra(KEY_TIME, totalTime);
        intent.putExtra(KEY_PASS, isPass);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_strong_holder_result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null Bundle means a restore rather than a fresh start; this must be known before
        // initUE reaches setData.
        mIsRecreated = savedInstanceState != null;
        super.onCreate(savedInstanceState);
        initUE();
    }

    public void initUE() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_help).setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);


        rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
        iv_banner_bg = (ImageView) findViewById(R.id.iv_banner_bg);
        tv_banner_title = (TextView) findViewById(R.id.tv_banner_title);
        tv_banner_content = (TextView) findViewById(R.id.tv_banner_content);


        ll_dimension = (LinearLayout) findViewById(R.id.ll_dimension);

        iv_dimension1 = (ImageView) findViewById(R.id.iv_dimension1);
        iv_dimension2 = (ImageView) findViewById(R.id.iv_dimension2);
        iv_dimension3 = (ImageView) findViewById(R.id.iv_dimension3);
        iv_dimension4 = (ImageView) findViewById(R.id.iv_dimension4);
        tv_dimension1 = (NumberRunningTextView) findViewById(R.id.tv_dimension1);
        tv_dimension2 = (NumberRunningTextView) findViewById(R.id.tv_dimension2);
        tv_dimension3 = (NumberRunningTextView) findViewById(R.id.tv_dimension3);
        tv_dimension4 = (NumberRunningTextView) findViewById(R.id.tv_dimension4);


        rl_tips = (RelativeLayout) findViewById(R.id.rl_tips);
        tv_tips = (TextView) findViewById(R.id.tv_tips);

        ll_result_pic = (LinearLayout) findViewById(R.id.ll_result_pic);
        iv_tree1 = (ImageView) findViewById(R.id.iv_tree1);
        iv_tree2 = (ImageView) findViewById(R.id.iv_tree2);
        iv_tree3 = (ImageView) findViewById(R.id.iv_tree3);
        iv_sadly_chang = (ImageView) findViewById(R.id.iv_sadly_chang);

        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        // Runs last so that every view setData and the animations touch is already bound.
        setData();
    }

    private void setData() {
        Intent intent = getIntent();
        mStageInfoModel = (ForestStrongHolderInfoModel) intent.getSerializableExtra(STAGE_MODEL);
        mResponse = (ForestStrongHolderSettlementResponse) intent.getSerializableExtra
                (RESPONSE_MODEL);
        try {
            // Malformed JSON is logged with the raw string and replaced by an empty object, so
            // every later optInt falls back to its default of 0.
            mStrongHolderQuestionResult = new JSONObject(intent.getStringExtra(KEY_RESULT));
        } catch (JSONException e) {
            Log.e("结算json异常", intent.getStringExtra(KEY_RESULT)+"");
            mStrongHolderQuestionResult = new JSONObject();
        }
        // Missing extras default to 0 seconds and to a loss.
        int totalTime = intent.getIntExtra(KEY_TIME, 0);
        mIsPass = intent.getBooleanExtra(KEY_PASS, false);

        // Takes the larger of the two tree counts. For example, original 1 and altered 3 gives 3;
        // if the two are equal, the original count is used.
        mCurrentTreeNum =
                (mResponse.getData().getAlteredTreeNum() > mResponse.getData().getOriginalTreeNum
                        ()) ? mResponse.getData().getAlteredTreeNum() : mResponse.getData()
                        .getOriginalTreeNum();

        // Adds the bean reward from the response. This runs only on a fresh start, not when the
        // activity is recreated from saved state.
        if (!mIsRecreated) SmartBeansManager.getInstance().addSmartBeans(mResponse.getData().getBeanward());

        tv_title.setText("寻找绿色种子");
        // Win branch: plays the win sound, uses the green win banner and labels the right button
        // for the next stage.
        if (mIsPass) {
            //胜利
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_WIN);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_win_green);
            tv_banner_title.setText("恭喜你已为小树成长做好准备！获得" + mCurrentTreeNum + "颗绿色图鉴！");
            tv_tips.setText("已在森林中为您种下" + String.valueOf(mCurrentTreeNum) + "颗树种，快去地图上看看吧！");


            // Shows at most three tree icons. A count of 2 shows tree1 and tree2; 0 shows none; 5
            // still shows only three.
            if (mCurrentTreeNum >= 1) iv_tree1.setVisibility(View.VISIBLE);
            if (mCurrentTreeNum >= 2) iv_tree2.setVisibility(View.VISIBLE);
            if (mCurrentTreeNum >= 3) iv_tree3.setVisibility(View.VISIBLE);

            btn_left.setText("先休息一下");
            btn_right.setText("继续下一关");

        } else {
            // Loss branch: plays the loss sound, shows the sad image and labels the right button
            // for a retry.
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_LOSS);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_loss_green);
            tv_banner_title.setText("啊哦~当前环境小树无法成长，再来一次吧~");
            tv_tips.setText("再次闯关提升各项数值，即可在地图上种下树种嗷~");
            iv_sadly_chang.setVisibility(View.VISIBLE);
            btn_left.setText("休息一下");
            btn_right.setText("再来一次");
        }

        // Builds the content text from the user's display name, totalScore (0 if absent) and the
        // time split into minutes and seconds. For example, totalTime 125 gives 125/60 = 2 minutes
        // and 125%60 = 5 seconds.
        tv_banner_content.setText("绿色使者" + GlobalInfo.getUserInfoModel().getData().getDisplayname
                () + "\n你在本关的得分是" + String.valueOf(mStrongHolderQuestionResult.optInt("totalScore",
                0)) + "分\n用时" + totalTime / 60 + "分" + totalTime % 60 + "秒");


        // These two calls start back to back, and runShowInfoAnim also calls runInfoAnim straight
        // away, so the banner, content and info animations all begin together.
        runBannerAnim();
        runShowInfoAnim();

    }

    private void runBannerAnim() {
        Animation headBannerAnim1 = AnimationUtils.loadAnimation(this, R.anim.result_banner);
        headBannerAnim1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set in onAnimationStart, so the banner is made visible exactly
                // when its animation begins.
                rl_banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl_banner.startAnimation(headBannerAnim1);
    }

    private void runShowInfoAnim() {
        Animation headBannerAnim2 = AnimationUtils.loadAnimation(this, R.anim.result_head);

        headBannerAnim2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set in onAnimationStart, so the content is made visible exactly
                // when its animation begins.
                tv_banner_content.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tv_banner_content.startAnimation(headBannerAnim2);
        // Started without waiting for the content animation to end.
        runInfoAnim();
    }

    private void runInfoAnim() {
        Animation headBannerAnim3 = AnimationUtils.loadAnimation(this, R.anim.result_info);
        // One Animation instance is shared by the four views below. Its end callback is the only
        // trigger for the score bars.
        headBannerAnim3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dimension bars start only after the info animation ends.
                runDimensionAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        ll_dimension.startAnimation(headBannerAnim3);
        rl_tips.startAnimation(headBannerAnim3);
        ll_result_pic.startAnimation(headBannerAnim3);
        ll_button.startAnimation(headBannerAnim3);
    }

    private void runDimensionAnim() {
        AnimatorSet animatorSet = new AnimatorSet();

        // Each score is turned into a 0 to 1 height ratio used as scaleY; for example, 85 gives
        // 0.85. A missing key gives 0, so that bar stays flat.
        float rate1 = (float) mStrongHolderQuestionResult.optInt("fluencyScore") / 100;
        float rate2 = (float) mStrongHolderQuestionResult.optInt("integrityScore") / 100;
        float rate3 = (float) mStrongHolderQuestionResult.optInt("accuracyScore") / 100;
        float rate4 = (float) mStrongHolderQuestionResult.optInt("standardScore") / 100;


        ObjectAnimator scaleYRate1 = ObjectAnimator.ofFloat(iv_dimension1, "scaleY", 0.0f, rate1);
        ObjectAnimator scaleYRate2 = ObjectAnimator.ofFloat(iv_dimension2, "scaleY", 0.0f, rate2);
        ObjectAnimator scaleYRate3 = ObjectAnimator.ofFloat(iv_dimension3, "scaleY", 0.0f, rate3);
        ObjectAnimator scaleYRate4 = ObjectAnimator.ofFloat(iv_dimension4, "scaleY", 0.0f, rate4);
        // The duration set on the AnimatorSet applies to all four child animators, so every bar
        // grows over the same second.
        animatorSet.setDuration(1000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The bars become visible only as they start growing from scale 0.
                iv_dimension1.setVisibility(View.VISIBLE);
                iv_dimension2.setVisibility(View.VISIBLE);
                iv_dimension3.setVisibility(View.VISIBLE);
                iv_dimension4.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.setInterpolator(new DecelerateInterpolator());
        // with() makes all four bars animate at the same time rather than one after another.
        animatorSet.play(scaleYRate1).with(scaleYRate2).with(scaleYRate3).with(scaleYRate4);
        animatorSet.start();

        // The numbers beside the bars show the same four scores as raw integers, with 0 when a key
        // is missing.
        tv_dimension1.setContent(String.valueOf(mStrongHolderQuestionResult.optInt("fluencyScore")));
        tv_dimension2.setContent(String.valueOf(mStrongHolderQuestionResult.optInt("integrityScore")));
        tv_dimension3.setContent(String.valueOf(mStrongHolderQuestionResult.optInt("accuracyScore")));
        tv_dimension4.setContent(String.valueOf(mStrongHolderQuestionResult.optInt("standardScore")));

    }

    /**
     * Posts the same events as the back icon and left button in onClick: code 1 with the tree
     * count on a pass, or code 0 without it on a loss. It then finishes.
     */
    @Override
    public void onBackPressed() {
        int chapterNum = mStageInfoModel.getRegion();
        int stageNum = mStageInfoModel.getStage();

        if (mIsPass) {
            EventBus.getDefault().post(new AtMapEvent(1)
                    .buildRegion(chapterNum)
                    .buildStage(stageNum)
                    .buildTreeNum(mCurrentTreeNum));
        } else {
            EventBus.getDefault().post(new AtMapEvent(0)
                    .buildRegion(chapterNum)
                    .buildStage(stageNum));
        }

        finish();
    }

    /**
     * Event codes: the back icon and left button post 1 on a pass or 0 on a loss; the right button
     * posts 2 with the tree count on a pass or 3 on a loss. Each of these finishes the activity,
     * while the help icon leaves it open.
     */
    @Override
    public void onClick(View v) {
        int chapterNum = mStageInfoModel.getRegion();
        int stageNum = mStageInfoModel.getStage();

        if (v.getId() == R.id.iv_back || v.getId() == R.id.btn_left) {
            if (mIsPass) {
                EventBus.getDefault().post(new AtMapEvent(1)
                        .buildRegion(chapterNum)
                        .buildStage(stageNum)
                        .buildTreeNum(mCurrentTreeNum));
            } else {
                EventBus.getDefault().post(new AtMapEvent(0)
                        .buildRegion(chapterNum)
                        .buildStage(stageNum));
            }
            finish();

        } else if (v.getId() == R.id.btn_right) {
            if (mIsPass) {
                EventBus.getDefault().post(new AtMapEvent(2)
                        .buildRegion(chapterNum)
                        .buildStage(stageNum)
                        .buildTreeNum(mCurrentTreeNum));
            } else {
                EventBus.getDefault().post(new AtMapEvent(3)
                        .buildRegion(chapterNum)
                        .buildStage(stageNum));
            }
            finish();

        } else if (v.getId() == R.id.iv_help) {
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.STAGE_DIALOG);
            // The help dialog is created on the first tap and reused after that.
            if (mHelpDialog == null)
                mHelpDialog = DialogAtForestStrongHolderResultHelp.newInstance();
            mHelpDialog.show(getFragmentManager(), "");
        }
    }
}
