/*
 * Shows the result screen after a forest-light practice round. It reads the bean count, correct
 * count, elapsed time and a JSON array of per-question results from the launching Intent, credits
 * the beans, and fills in a banner. A chain of view animations then reveals the content in stages:
 * first the banner and text, then the bean group (only when the count is above zero), then the
 * button row. The per-question rows are built only once the button row's animation ends. The back
 * arrow and both buttons post an AtMyLightEvent carrying 0 or 1 before closing.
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
import com.iflytek.autonomlearning.event.AtMyLightEvent;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.autonomlearning.view.AtMyLightResultLineView;
import com.iflytek.autonomlearning.view.NumberRunningTextView;
import com.iflytek.xrx.xeventbus.EventBus;

import io.vov.vitamio.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;

public class AtForestMyLightResultActivity extends AtBaseActivity implements View.OnClickListener {

    private static final String KEY_RESULT = "key_result";
    private static final String KEY_ZHIDOU = "key_zhidou";
    private static final String KEY_RIGHT = "key_right";
    private static final String KEY_TIME = "key_time";
    private static final String KEY_RESPONSE = "key_response";
    private int mZhidouNum = 0;//智豆数量
    /**
     * True when the activity is rebuilt from saved state. setData uses it to skip crediting beans
     * again, so a recreated screen does not add the same beans twice.
     */
    private boolean mRestored = false;

    private JSONArray mQuestionResult;
    private LinearLayout ll_water;
    private ImageView iv_banner_bg;
    private TextView tv_banner_title, tv_banner_content, tv_zhidou2, tv_title;
    private LinearLayout ll_button, ll_zhidous_text, ll_zhidou;
    private RelativeLayout rl_banner, rl_zhidous;
    private Button btn_left, btn_right;
    private NumberRunningTextView tv_zhidou;


    /**
     * Packs the four values into extras under the KEY_ constants that setData reads back.
     * totalTime is treated as seconds, since setData splits it by 60.
     */
    public static void startActivity(Context context, String questionResultJSON, int zhidous, int rightNum, int totalTime) {
        Intent intent = new Intent();
        intent.setClass(context, AtForestMyLightResultActivity.class);
        intent.putExtra(KEY_RESULT, questionResultJSON);
        intent.putExtra(KEY_ZHIDOU, zhidous);
        intent.putExtra(KEY_RIGHT, rightNum);
        intent.putExtra(KEY_TIME, totalTime);
        context.startActivity(intent);

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initUE, because initUE runs setData, which checks this flag.
        mRestored = savedInstanceState != null;
        initUE();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_normal_result;
    }

    /**
     * Looks up every view that setData and the animations touch, and wires the back arrow and both
     * buttons to onClick. It calls setData last, so all view fields are assigned before any
     * animation starts.
     */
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

        setData();
    }

    private void setData() {
        Intent data = getIntent();
        // A missing extra defaults to 0, and a zero bean count keeps the whole bean group hidden
        // in the later animations.
        mZhidouNum = data.getIntExtra(KEY_ZHIDOU, 0);
        int time = data.getIntExtra(KEY_TIME, 0);
        int rightNum = data.getIntExtra(KEY_RIGHT, 0);
        try {
            // If the result string does not parse, an empty array is used instead and addLineView
            // then adds no rows.
            mQuestionResult = new JSONArray(data.getStringExtra(KEY_RESULT));
        } catch (JSONException e) {
            Log.e("结算json异常", "" + data.getStringExtra(KEY_RESULT));
            mQuestionResult = new JSONArray();
        }
        // Beans are credited once, when the screen is first built, without waiting for any
        // animation or button press.
        if (!mRestored) {
            SmartBeansManager.getInstance().addSmartBeans(mZhidouNum);
        }


        tv_title.setText("我的森林之光");


        //横幅
        ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_WIN);
        iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_win_green);
        tv_banner_title.setText("恭喜你完成练习！\n一鼓作气继续闯关吧！");
        btn_left.setText("先休息一下");
        btn_right.setText("继续练习");
        // Elapsed time is split with integer division and remainder, so 125 gives 2 minutes and 5
        // seconds. The display name is read from the global user info, which must already be
        // loaded.
        tv_banner_content.setText("绿色使者" + GlobalInfo.getUserInfoModel().getData().getDisplayname() + "\n"
                + "你在本关捕捉到" + String.valueOf(rightNum) + "个森林之光\n"
                + "用时" + (time / 60) + "分" + (time % 60) + "秒");

        //智豆
        tv_zhidou2.setText("+" + String.valueOf(mZhidouNum));
        // Both animations start together: the banner slides in while runShowInfoAnim drives the
        // rest of the chain.
        runBannerAnim();
        runShowInfoAnim();
    }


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


    //显示content
    private void runShowInfoAnim() {
        // The same Animation object is started on the banner text and, when beans were earned, on
        // the bean group, so both views play it together. With no beans the chain goes straight to
        // runInfoAnim; otherwise runInfoAnim is reached through runZhidousAnim after this
        // animation ends.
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
                    // The running-number view gets its target only after the bean group has
                    // appeared, so the count animates while visible.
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
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_ZHIDOU);
            rl_zhidous.startAnimation(anim);
        } else {
            runInfoAnim();
        }
    }


    //动画：智豆合并
    private void runZhidousAnim() {
        // runInfoAnim is triggered when this merge animation starts, not when it ends, so the
        // buttons come in while the beans are still moving.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.result_zhidous_centres);
        anim.setAnimationListener(new Animation.AnimationListener() {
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
        rl_zhidous.startAnimation(anim);
    }


    //动画：结算信息
    private void runInfoAnim() {
        // Two animations run here. The button row's animation ends by building the per-question
        // rows. The bean total's animation only plays when beans were earned, so ll_zhidou
        // otherwise stays hidden.
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.result_info);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll_button.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                addLineView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ll_button.startAnimation(anim);

        Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.result_zhidou);
        anim2.setAnimationListener(new Animation.AnimationListener() {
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
            ll_zhidou.startAnimation(anim2);
        }
    }

    private void addLineView() {
        // Adds one row per entry in mQuestionResult. The first argument alternates by index
        // parity, so rows 0, 1, 2 get true, false, true. optJSONObject yields null for an entry
        // that is not an object, and that null is passed on to the row.
        for (int i = 0; i < mQuestionResult.length(); i++) {
            AtMyLightResultLineView lineView = new AtMyLightResultLineView(this);
            lineView.setData(i % 2 == 0, i, mQuestionResult.optJSONObject(i));
            ll_water.addView(lineView);
        }
    }


    @Override
    public void onBackPressed() {
        // System back only closes the screen and posts no AtMyLightEvent, unlike the back arrow.
        finish();
    }

    @Override
    public void onClick(View view) {
        // The back arrow and the left button share event code 0, and the right button sends 1. The
        // event is posted before finish, so listeners learn the choice as this screen closes.
        if (view.getId() == R.id.iv_back || view.getId() == R.id.btn_left) {
            EventBus.getDefault().post(new AtMyLightEvent(0));
            finish();
        } else if (view.getId() == R.id.btn_right) {
            EventBus.getDefault().post(new AtMyLightEvent(1));
            finish();
        }
    }


}
