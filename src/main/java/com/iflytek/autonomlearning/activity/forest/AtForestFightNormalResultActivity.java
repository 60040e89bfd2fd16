/*
 * Shows the settlement screen after a normal forest stage, for both a pass and a failure.
 * startActivity packs the stage model, the per-question result JSON, the settlement response, the
 * total time and the pass flag into intent extras. onCreate notes whether the page is being
 * recreated, initUE binds the views, and setData reads the extras, credits beans, fills in the
 * texts and starts a chain of view animations. The chain runs from the banner and content, through
 * the bean reward, to the buttons and per-question rows. The back key and the buttons post an
 * AtMapEvent whose code depends on the pass flag and the button pressed, then finish.
 */
package com.iflytek.autonomlearning.activity.forest;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.iflytek.autonomlearning.model.ForestStageInfoModel;
import com.iflytek.autonomlearning.net.response.ForestNormalSettlementResponse;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.autonomlearning.view.GamificationForestNormalResultLineView;
import com.iflytek.autonomlearning.view.NumberRunningTextView;
import com.iflytek.xrx.xeventbus.EventBus;

import io.vov.vitamio.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 普通关卡结算（闯关成功 / 失败 结算页面）
 */
public class AtForestFightNormalResultActivity extends AtBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys written by startActivity and read back in setData, so each pair must stay
     * identical.
     */
    private static final String STAGE_MODEL = "stage_model";
    private static final String KEY_RESULT = "key_result";
    private static final String KEY_RESPONSE = "key_response";
    private static final String KEY_TIME = "key_time";
    private static final String KEY_PASS = "key_pass";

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
    private Button btn_left, btn_right;
    private LinearLayout ll_water;

    private ForestStageInfoModel mStageInfoModel;
    private JSONArray mNormalQuestionResult;
    private ForestNormalSettlementResponse mResponse;
    /**
     * Bean reward taken from the settlement response; when it is zero, the bean views are not
     * shown and the bean-count animation is skipped.
     */
    private int mZhidouNum = 0;
    private boolean mIsPass = false;
    /**
     * True when the activity is rebuilt from saved state; setData uses it to avoid crediting the
     * reward a second time.
     */
    private boolean mRestored = false;

    /**
     * setData dereferences the stage model and the response without null checks, so both must be
     * non-null. questionResultJSON should be a JSON array of objects carrying an "isPass" flag,
     * one per question.
     */
    public static void startActivity(Context context, ForestStageInfoModel stageInfoModel, String questionResultJSON, ForestNormalSettlementResponse response, int totalTime, boolean isPass) {
        Intent i = new Intent();
        i.setClass(context, AtForestFightNormalResultActivity.class);
        i.putExtra(STAGE_MODEL, stageInfoModel);
        i.putExtra(KEY_RESULT, questionResultJSON);
        i.putExtra(KEY_RESPONSE, response);
        i.putExtra(KEY_TIME, totalTime);
        i.putExtra(KEY_PASS, isPass);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initUE, because initUE calls setData, which reads this flag.
        mRestored = savedInstanceState != null;
        initUE();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_normal_result;
    }

    public void initUE() {
        findViewById(R.id.iv_back).setOnClickListener(this);

        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
        iv_banner_bg = (ImageView) findViewById(R.id.iv_banner_bg);
        tv_banner_title = (TextView) findViewById(R.id.tv_banner_title);
        tv_banner_content = (TextView) findViewById(R.id.tv_banner_content);
        rl_zhidous = (RelativeLayout) findViewById(R.id.rl_zhidous);
        ll_zhidous_text = (LinearLayout) findViewById(R.id.ll_zhidous_text);
        tv_zhidou = (NumberRunningTextView) findViewById(R.id.tv_zhidou);
        ll_zhidou = (LinearLayout) findViewById(R.id.ll_zhidou);
        tv_zhidou2 = (TextView) findViewById(R.id.tv_zhidou2);
        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        ll_water = (LinearLayout) findViewById(R.id.ll_water);

        // Runs last because it writes into the views looked up above.
        setData();
    }

    /**
     * 读取结算数据并显示结果
     */
    private void setData() {
        Intent i = getIntent();
        mStageInfoModel = (ForestStageInfoModel) i.getSerializableExtra(STAGE_MODEL);
        mResponse = (ForestNormalSettlementResponse) i.getSerializableExtra(KEY_RESPONSE);
        // getData() is used directly, so the response must carry its data block.
        mZhidouNum = mResponse.getData().getBeanward();
        int time = i.getIntExtra(KEY_TIME, 0);
        mIsPass = i.getBooleanExtra(KEY_PASS, false);
        int trueNum = 0;
        try {
            // Counts the entries whose "isPass" is true; for example,
            // [{"isPass":true},{"isPass":false},{"isPass":true}] gives trueNum 2. If the string
            // cannot be parsed, the error is logged, the count stays 0 and an empty array is kept
            // so that addLineView can still look up rows.
            mNormalQuestionResult = new JSONArray(i.getStringExtra(KEY_RESULT));
            for (int k = 0; k < mNormalQuestionResult.length(); ++k) {
                if (mNormalQuestionResult.optJSONObject(k).optBoolean("isPass")) {
                    ++trueNum;
                }
            }
        } catch (JSONException e) {
            Log.e("结算json异常", "" + i.getStringExtra(KEY_RESULT));
            mNormalQuestionResult = new JSONArray();
        }
        // The bean reward is credited only on the first creation of this page, not when it is
        // recreated, before any animation plays.
        if (!mRestored) {
            SmartBeansManager.getInstance().addSmartBeans(mZhidouNum);
        }
        tv_title.setText("第" + mStageInfoModel.getStageIndex() + "关");
        // The pass flag selects the sound, the banner background, the banner text and both button
        // labels. The right-hand label ("next stage" or "try again") matches the event code that
        // onClick posts for that button.
        if (mIsPass) {
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_WIN);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_win_green);
            tv_banner_title.setText("恭喜你捕捉到足够的森林之光！\n闯关成功！");
            btn_left.setText("先休息一下");
            btn_right.setText("继续下一关");
        } else {
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_LOSS);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_loss_green);
            tv_banner_title.setText("啊哦~\n森林之光溜走啦，再来一次吧~");
            btn_left.setText("休息一下");
            btn_right.setText("再来一次");
        }
        // time is split into minutes and seconds with integer division and remainder, so 135
        // becomes "2分15秒".
        tv_banner_content.setText("绿色使者" + GlobalInfo.getUserInfoModel().getData().getDisplayname() + "\n你在本关捕捉到" + String.valueOf(trueNum) + "个森林之光\n用时" + time / 60 + "分" + time % 60 + "秒");
        tv_zhidou2.setText("+" + String.valueOf(mZhidouNum));
        // Both animations start in the same frame, so the banner and the detail text enter
        // together.
        runBannerAnim();
        runShowInfoAnim();
    }

    /**
     * The banner is made visible in onAnimationStart, so it appears exactly when its animation
     * begins.
     */
    private void runBannerAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.result_banner);
        anim.setAnimationListener(new Animation.AnimationListener() {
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
        rl_banner.startAnimation(anim);
    }

    /**
     * Shows the detail text and, when there is a bean reward, animates the bean block with the
     * same animation object. With no reward, the chain jumps straight to runInfoAnim. With a
     * reward, the bean count is filled in and runZhidousAnim runs when the head animation ends,
     * and runZhidousAnim then starts runInfoAnim.
     */
    private void runShowInfoAnim() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.result_head);
        anim.setAnimationListener(new Animation.AnimationListener() {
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
                    // Hands the reward to the running-number view as a string, once the bean block
                    // has finished entering.
                    tv_zhidou.setContent(String.valueOf(mZhidouNum));
                    runZhidousAnim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        tv_banner_content.startAnimation(anim);
        if (mZhidouNum > 0) {
            // The bean sound plays only when there is a reward to show.
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_ZHIDOU);
            rl_zhidous.startAnimation(anim);
        } else {
            runInfoAnim();
        }
    }

    /**
     * Runs the bean block's second animation; the lower section starts together with it rather
     * than after it.
     */
    private void runZhidousAnim() {
        //智豆数动画
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.result_zhidous_centres);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Starting the info animation here makes the buttons and the "+N" label enter
                // while the bean count animates.
                runInfoAnim();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_zhidous.startAnimation(anim);
    }

    /**
     * Animates the button row and, if beans were won, the "+N" row. The per-question rows are
     * added only after the button animation ends.
     */
    private void runInfoAnim() {
        //底下信息动画
        Animation buttonAnim = AnimationUtils.loadAnimation(this, R.anim.result_info);
        buttonAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Rows are added only once the buttons have finished entering, so they do not
                // appear during the earlier animations.
                addLineView();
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
        // The "+N" row is animated and made visible only for a positive reward; otherwise its
        // visibility is left as the layout defines it.
        if (mZhidouNum > 0)
            ll_zhidou.startAnimation(zhidouAnim);
    }

    /**
     * Builds one row per entry in the response's light-type list, pairing each with the question
     * result at the same index.
     */
    private void addLineView() {
        for (int i = 0; i < mResponse.getData().getLightType().size(); ++i) {
            GamificationForestNormalResultLineView lineView = new GamificationForestNormalResultLineView(this);
            // The first argument is true for even rows (0, 2, 4…), so rows alternate. If the
            // result array is shorter than the light-type list, optJSONObject passes null for the
            // extra rows.
            lineView.setData(i % 2 == 0, i, mNormalQuestionResult.optJSONObject(i), mResponse.getData().getLightType().get(i));
            ll_water.addView(lineView);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key does the same as the on-screen back and left buttons: it posts code
        // 1 after a pass or 0 after a failure, then closes the page.
        int region = mStageInfoModel.getRegion();
        int stage = mStageInfoModel.getStage();
        if (mIsPass) {
            EventBus.getDefault().post(new AtMapEvent(1).buildRegion(region).buildStage(stage));
        } else {
            EventBus.getDefault().post(new AtMapEvent(0).buildRegion(region).buildStage(stage));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        int region = mStageInfoModel.getRegion();
        int stage = mStageInfoModel.getStage();
        // Back arrow and left button post code 1 after a pass or 0 after a failure. The right
        // button posts 2 after a pass or 3 after a failure. Every event carries the stage's region
        // and stage number.
        if (v.getId() == R.id.iv_back || v.getId() == R.id.btn_left) {
            if (mIsPass) {
                EventBus.getDefault().post(new AtMapEvent(1).buildRegion(region).buildStage(stage));
            } else {
                EventBus.getDefault().post(new AtMapEvent(0).buildRegion(region).buildStage(stage));
            }
            finish();
        } else if (v.getId() == R.id.btn_right) {
            if (mIsPass) {
                EventBus.getDefault().post(new AtMapEvent(2).buildRegion(region).buildStage(stage));
            } else {
                EventBus.getDefault().post(new AtMapEvent(3).buildRegion(region).buildStage(stage));
            }
            finish();
        }
    }

}
