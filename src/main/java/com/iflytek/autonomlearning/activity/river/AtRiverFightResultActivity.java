/*
 * Shows the outcome screen of a head-to-head quiz battle against an enemy. A static launcher packs
 * the reward, both sides' correct and question counts, times and an abandon flag into Intent
 * extras. onCreate binds the views and then reads the extras back in setData, which picks win,
 * loss or draw, fills avatars, names, scores and times, credits the reward once and starts the
 * entry animations. Those animations chain through listener callbacks: banner and head first, then
 * the bean row, then the info panel, whose end fills both progress rings. Both buttons close the
 * screen; the right one first posts a map event for the same region and stage.
 */
package com.iflytek.autonomlearning.activity.river;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.event.AtMapEvent;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.utils.SmartBeansManager;
import com.iflytek.autonomlearning.view.CircleProgressBar;
import com.iflytek.autonomlearning.view.NumberRunningTextView;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.xrx.xeventbus.EventBus;

public class AtRiverFightResultActivity extends AtBaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by startActivityForBattle and setData; renaming one on only one side makes
     * setData fall back to its defaults (0 or false, or a null model).
     */
    private static final String STAGE_MODEL = "stage_model";
    private static final String KEY_ZHIDOU = "key_zhidou";
    private static final String KEY_MY_CORRECT_NUM = "my_correct_num";
    private static final String KEY_MY_QUESTION_NUM = "my_question_num";
    private static final String KEY_ENEMY_CORRECT_NUM = "enemy_correct_num";
    private static final String KEY_ENEMY_QUESTION_NUM = "enemy_question_num";
    private static final String KEY_MY_TIME = "my_time";
    private static final String KEY_ENEMY_TIME = "enemy_time";
    private static final String KEY_ENEMY_ABANDON = "enemy_abandon";

    private RelativeLayout rl_banner;
    private ImageView iv_banner_bg;
    private ImageView iv_result;
    private ImageView iv_hint;
    private RelativeLayout rl_result;
    private RelativeLayout rl_head;
    private RelativeLayout rl_mine;
    private RelativeLayout rl_other;
    private ImageView iv_mine_avatar;
    private ImageView iv_other_avatar;
    private TextView tv_mine_name;
    private TextView tv_other_name;
    private ImageView iv_mine_crown;
    private ImageView iv_other_crown;

    private RelativeLayout rl_zhidous;
    private LinearLayout ll_zhidous_text;
    private NumberRunningTextView tv_zhidou;
    private LinearLayout ll_zhidou;
    private TextView tv_zhidou2;
    private RelativeLayout rl_info;
    private CircleProgressBar progress_left;
    private CircleProgressBar progress_right;
    private TextView tv_info_left;
    private TextView tv_info_right;
    private TextView tv_info_time_left;
    private TextView tv_info_time_right;
    private LinearLayout ll_button;
    private Button btn_left;
    private Button btn_right;

    private CheckpointInfoModel mCheckpointInfoModel;
    /**
     * Beans earned in this battle; any value above zero turns on the bean row and its extra
     * animation step in runHeadAnim and runInfoAnim.
     */
    private int mZhidouNum = 0;
    private int mMyCorrectNum = 0;//答题正确数
    private int mEnemyCorrectNum = 0;//答题正确数
    private boolean mEnemyAbandon = false;
    /**
     * True when onCreate receives a saved state, so setData can skip crediting beans a second time
     * when the activity is rebuilt.
     */
    private boolean mRecreated = false;

    /**
     * 闯关对战结果通用
     */
    public static void startActivityForBattle(Context context, CheckpointInfoModel infoModel, int zhidouNum,
                                              int myCorrectNum, int myQuestionNum,
                                              int enemyCorrectNum, int enemyQuestionNum,
                                              int myTime, int enemyTime, boolean enemyAbandon) {
        // Every value is stored under a key that setData reads with the matching getter; the model
        // is read back with getSerializableExtra and cast.
        Intent intent = new Intent();
        intent.setClass(context, AtRiverFightResultActivity.class);
        intent.putExtra(STAGE_MODEL, infoModel);
        intent.putExtra(KEY_ZHIDOU, zhidouNum);
        intent.putExtra(KEY_MY_CORRECT_NUM, myCorrectNum);
        intent.putExtra(KEY_MY_QUESTION_NUM, myQuestionNum);
        intent.putExtra(KEY_ENEMY_CORRECT_NUM, enemyCorrectNum);
        intent.putExtra(KEY_ENEMY_QUESTION_NUM, enemyQuestionNum);
        intent.putExtra(KEY_MY_TIME, myTime);
        intent.putExtra(KEY_ENEMY_TIME, enemyTime);
        intent.putExtra(KEY_ENEMY_ABANDON, enemyAbandon);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means this instance is being rebuilt rather than opened fresh, which
        // guards the bean credit in setData.
        mRecreated = savedInstanceState != null;
        initUE();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_autonom_fight_result;
    }

    private void initUE() {
        // The back arrow, left button and right button all route to this activity's onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        rl_banner = (RelativeLayout) findViewById(R.id.rl_banner);
        iv_banner_bg = (ImageView) findViewById(R.id.iv_banner_bg);
        iv_result = (ImageView) findViewById(R.id.iv_result);
        iv_hint = (ImageView) findViewById(R.id.iv_hint);
        rl_result = (RelativeLayout) findViewById(R.id.rl_result);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_mine = (RelativeLayout) findViewById(R.id.rl_mine);
        rl_other = (RelativeLayout) findViewById(R.id.rl_other);
        iv_mine_avatar = (ImageView) findViewById(R.id.iv_mine_avatar);
        iv_other_avatar = (ImageView) findViewById(R.id.iv_other_avatar);
        tv_mine_name = (TextView) findViewById(R.id.tv_mine_name);
        tv_other_name = (TextView) findViewById(R.id.tv_other_name);
        iv_mine_crown = (ImageView) findViewById(R.id.iv_mine_crown);
        iv_other_crown = (ImageView) findViewById(R.id.iv_other_crown);

        rl_zhidous = (RelativeLayout) findViewById(R.id.rl_zhidous);
        ll_zhidous_text = (LinearLayout) findViewById(R.id.ll_zhidous_text);
        tv_zhidou = (NumberRunningTextView) findViewById(R.id.tv_zhidou);
        ll_zhidou = (LinearLayout) findViewById(R.id.ll_zhidou);
        tv_zhidou2 = (TextView) findViewById(R.id.tv_zhidou2);
        rl_info = (RelativeLayout) findViewById(R.id.rl_info);
        progress_left = (CircleProgressBar) findViewById(R.id.progress_left);
        progress_right = (CircleProgressBar) findViewById(R.id.progress_right);
        tv_info_left = (TextView) findViewById(R.id.tv_info_left);
        tv_info_right = (TextView) findViewById(R.id.tv_info_right);
        tv_info_time_left = (TextView) findViewById(R.id.tv_info_time_left);
        tv_info_time_right = (TextView) findViewById(R.id.tv_info_time_right);
        ll_button = (LinearLayout) findViewById(R.id.ll_button);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);

        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);

        // setData needs every view field looked up above, so it must run after them.
        setData();
    }

    private void setData() {
        Intent intent = getIntent();
        mCheckpointInfoModel = (CheckpointInfoModel) intent.getSerializableExtra(STAGE_MODEL);
        mZhidouNum = intent.getIntExtra(KEY_ZHIDOU, 0);
        mMyCorrectNum = intent.getIntExtra(KEY_MY_CORRECT_NUM, 0);
        int myQuestionNum = intent.getIntExtra(KEY_MY_QUESTION_NUM, 0);
        // Caps the reported count at the number of questions in the stage, so the wrong-answer
        // figure and the "hang" check below never go past the stage size.
        if (myQuestionNum > mCheckpointInfoModel.getQuestions().size()) {
            myQuestionNum = mCheckpointInfoModel.getQuestions().size();
        }
        mEnemyCorrectNum = intent.getIntExtra(KEY_ENEMY_CORRECT_NUM, 0);
        int enemyQuestionNum = intent.getIntExtra(KEY_ENEMY_QUESTION_NUM, 0);
        if (enemyQuestionNum > mCheckpointInfoModel.getQuestions().size()) {
            enemyQuestionNum = mCheckpointInfoModel.getQuestions().size();
        }
        int myTime = intent.getIntExtra(KEY_MY_TIME, 0);
        int enemyTime = intent.getIntExtra(KEY_ENEMY_TIME, 0);
        mEnemyAbandon = intent.getBooleanExtra(KEY_ENEMY_ABANDON, false);

        //显示胜利失败等
        int winState;//0为平局，大于0为胜利，小于0为失败
        // Correct counts decide first; only on a tie does time decide. Example: 8 vs 8 correct, my
        // 50 s, enemy 62 s gives 62 - 50 = 12, a win. With 6 vs 8 correct the result is -2, a
        // loss, whatever the times.
        if (mMyCorrectNum - mEnemyCorrectNum == 0) {
            winState = enemyTime - myTime;//用时少且正确
        } else {
            winState = mMyCorrectNum - mEnemyCorrectNum;//大于0为胜利
        }
        // An enemy abandon forces the win branch even when winState is zero or negative.
        if (winState > 0 || mEnemyAbandon) {//胜利
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_WIN);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_win);
            iv_result.setBackgroundResource(R.drawable.at_result_win);
            if (mEnemyAbandon) {    //敌人弃权
                iv_hint.setBackgroundResource(R.drawable.at_result_hint_abandon);
            } else {
                iv_hint.setBackgroundResource(R.drawable.at_result_hint_win);
            }
            iv_mine_crown.setBackgroundResource(R.drawable.at_result_crown);
            btn_left.setText("先休息一下");
            btn_right.setText("再次挑战");
            // Marks the enemy with the hang image when they answered fewer questions than the
            // stage holds, for example 7 of 10 after the cap above.
            if (enemyQuestionNum < mCheckpointInfoModel.getQuestions().size()) {//对手中途中断
                iv_other_crown.setBackgroundResource(R.drawable.at_result_hang);
            }
        } else if (winState < 0) {//失败
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_LOSS);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_loss);
            iv_result.setBackgroundResource(R.drawable.at_result_loss);
            iv_hint.setBackgroundResource(R.drawable.at_result_hint_loss);
            iv_other_crown.setBackgroundResource(R.drawable.at_result_crown);
            btn_left.setText("我回去练练再来");
            btn_right.setText("重新证明自己");
        } else {//平局
            // A draw reuses the win sound, win banner and win button labels, and shows only a
            // different result and hint image; neither side gets a crown.
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_WIN);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_win);
            iv_result.setBackgroundResource(R.drawable.at_result_draw);
            iv_hint.setBackgroundResource(R.drawable.at_result_hint_draw);
            btn_left.setText("先休息一下");
            btn_right.setText("再次挑战");
        }

        // Both avatars are cropped to circles; a failed load shows one of two different fallback
        // images.
        Glide.with(this)
                .load(GlobalInfo.getUserInfoModel().getData().getPhoto())
                .error(R.drawable.at_montser_none)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
                .into(iv_mine_avatar);
        Glide.with(this)
                .load(mCheckpointInfoModel.getCheckpointinfo().getEnemyavatar())
                .error(R.drawable.at_montser_default)
                .transform(new BitmapTransformation[]{new GlideCircleTransform(this)})
                .into(iv_other_avatar);
        tv_mine_name.setText(GlobalInfo.getUserInfoModel().getData().getDisplayname());
        tv_other_name.setText(mCheckpointInfoModel.getCheckpointinfo().getEnemyname());
        // Credits the earned beans to the shared bean count when the result screen is first built, not
        // when a button is pressed.
        if (!mRecreated) {
            // Runs as the result is shown, not on any button press; skipping it on a rebuild keeps
            // a rotation from adding the same reward twice.
            SmartBeansManager.getInstance().addSmartBeans(mZhidouNum);
        }
        tv_zhidou2.setText("+" + mZhidouNum);

        //答题对错数与用时
        String textLeft = String.valueOf(mMyCorrectNum) + "/" + String.valueOf(myQuestionNum - mMyCorrectNum);
        Spannable spannableLeft = new SpannableString(textLeft);
        spannableLeft.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_40)), 0, String.valueOf(mMyCorrectNum).length(), 0);
        tv_info_left.setText(spannableLeft);
        String textRight = String.valueOf(mEnemyCorrectNum) + "/" + String.valueOf(enemyQuestionNum - mEnemyCorrectNum);
        Spannable spannableRight = new SpannableString(textRight);
        spannableRight.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_40)), 0, String.valueOf(mEnemyCorrectNum).length(), 0);
        tv_info_right.setText(spannableRight);
        tv_info_time_left.setText(formatTime(myTime));
        tv_info_time_right.setText(formatTime(enemyTime));


        // Banner and head animations start together; everything after them is started from
        // animation callbacks, not from here.
        runBannerAnim();
        runHeadAnim();
    }

    /**
     * Splits seconds into hours, minutes and seconds and drops the hour part when it is zero.
     * Example: 125 gives "2''5"; 3725 gives 1 hour, 2 minutes, 5 seconds, so "1'2''5".
     */
    private String formatTime(int time) {
        int hour = (time / 3600);
        int min = (time % 3600) / 60;
        // Seconds are taken straight modulo 60, which equals (time % 3600) % 60 because 3600 is a
        // multiple of 60.
        int sec = (time % 60);
        return hour > 0 ? String.valueOf(hour) + "'" + String.valueOf(min) + "''" + String.valueOf(sec) : String.valueOf(min) + "''" + String.valueOf(sec);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_right) {
            // Sends the region and stage of this battle back to the map screen before closing, so
            // the listener can start that stage again.
            EventBus.getDefault().post(new AtMapEvent(0).buildRegion(mCheckpointInfoModel.getCheckpointinfo().getRegion())
                    .buildStage(mCheckpointInfoModel.getCheckpointinfo().getStage()));
            finish();
        }
    }

    private void runBannerAnim() {
        Animation bannerAnim = AnimationUtils.loadAnimation(this, R.anim.result_banner);
        bannerAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The banner is made visible only as its animation starts, so it never shows
                // before the slide begins.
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
     * The animation is loaded for the head but run on rl_result, and the callbacks reveal the head
     * and, when beans were earned, the bean block.
     */
    private void runHeadAnim() {
        Animation headAnim = AnimationUtils.loadAnimation(this, R.anim.result_head);
        headAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rl_head.setVisibility(View.VISIBLE);
                if (mZhidouNum > 0) {
                    rl_zhidous.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Decides the next step: with a reward, the counter gets its number and the bean
                // animation runs, which in turn starts the info panel; with none, the info panel
                // starts right away.
                if (mZhidouNum > 0) {
                    ll_zhidous_text.setVisibility(View.VISIBLE);
                    tv_zhidou.setContent(String.valueOf(mZhidouNum));
                    runZhidousAnim();
                } else {
                    runInfoAnim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_result.startAnimation(headAnim);
    }

    /**
     * The reward sound and the info panel both start as soon as this animation begins, so the bean
     * pop and the info slide-in overlap rather than run one after the other.
     */
    private void runZhidousAnim() {
        Animation zhidousAnim = AnimationUtils.loadAnimation(this, R.anim.result_zhidous);
        zhidousAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ATSoundPlayer.instance(AtRiverFightResultActivity.this).play(ATSoundPlayer.RingerTypeEnum.RESULT_ZHIDOU);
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

    private void runInfoAnim() {
        Animation infoAnim = AnimationUtils.loadAnimation(this, R.anim.result_info);
        infoAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rl_info.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Turns the correct count into a whole percentage of the stage size using integer
                // division. Example: 7 correct of 12 questions gives 700 / 12 = 58.
                progress_left.setProgressSmooth(mMyCorrectNum * 100 / mCheckpointInfoModel.getQuestions().size());
                progress_right.setProgressSmooth(mEnemyCorrectNum * 100 / mCheckpointInfoModel.getQuestions().size());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // One Animation object drives both the info panel and the button row, so they move
        // together and its end callback fills both progress rings.
        rl_info.startAnimation(infoAnim);
        ll_button.startAnimation(infoAnim);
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
        // With a reward, the small "+N" row animates into view; without one, it is hidden and the
        // info animation's start offset is set to zero, so the panel and buttons are not held back
        // by any delay in the animation resource.
        if (mZhidouNum > 0) {
            ll_zhidou.startAnimation(zhidouAnim);
        } else {
            infoAnim.setStartOffset(0L);
            ll_zhidou.setVisibility(View.GONE);
        }
    }
}
