/*
 * Shows the result of a forest battle between the user and an opponent. A caller passes the battle
 * model, both sides' correct counts, question counts and times in seconds, and whether the
 * opponent gave up, all as startActivity extras. onCreate binds the views, and setData reads the
 * extras back, decides win, loss or draw, and fills the sounds, images, button texts, avatars,
 * names, scores and times. setData then starts the banner and head animations; the head
 * animation's end starts the info animation, and that animation's end fills the two progress
 * rings. The right button posts an event for the same region and stage before closing, while the
 * back icon and left button only close.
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

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;
import com.iflytek.autonomlearning.event.AtMapEvent;
import com.iflytek.autonomlearning.model.ForestPkInfoModel;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.autonomlearning.view.CircleProgressBar;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.xrx.xeventbus.EventBus;

public class AtForestFightBattleResultActivity extends AtBaseActivity implements  View.OnClickListener{
    private static final String STAGE_MODEL = "stage_model";
    /**
     * Battle model read from the intent in setData; it is kept as a field because the progress
     * step and the retry click read its question list, region and stage after setData returns.
     */
    private ForestPkInfoModel mInfoModel;
    private static final String KEY_MY_CORRECT_NUM = "my_correct_num";
    private static final String KEY_MY_QUESTION_NUM = "my_question_num";
    private static final String KEY_ENEMY_CORRECT_NUM = "enemy_correct_num";
    private static final String KEY_ENEMY_QUESTION_NUM = "enemy_question_num";
    private static final String KEY_MY_TIME = "my_time";
    private static final String KEY_ENEMY_TIME = "enemy_time";
    private static final String KEY_ENEMY_ABANDON = "enemy_abandon";
    /**
     * Correct counts are stored as fields rather than locals so the info animation's end callback,
     * which runs later, can still read them for the progress rings.
     */
    private int mMyCorrectNum = 0;
    private int mEnemyCorrectNum = 0;
    private boolean mEnemyAbandon = false;

    private RelativeLayout rl_banner ;
    private ImageView iv_banner_bg ;
    private ImageView iv_result ;
    private ImageView iv_hint ;
    private RelativeLayout rl_result ;
    private RelativeLayout rl_head ;
    private RelativeLayout rl_mine ;
    private RelativeLayout rl_other ;
    private ImageView iv_mine_avatar ;
    private ImageView iv_other_avatar ;
    private TextView tv_mine_name ;
    private TextView tv_other_name ;
    private ImageView iv_mine_crown ;
    private ImageView iv_other_crown ;
    private RelativeLayout rl_info ;
    private CircleProgressBar progress_left ;
    private CircleProgressBar progress_right ;
    private TextView tv_info_left ;
    private TextView tv_info_right ;
    private TextView tv_info_time_left ;
    private TextView tv_info_time_right ;
    private LinearLayout ll_button ;
    private Button btn_left ;
    private Button btn_right ;



    /**
     * Packs every argument under the key constants that setData reads back. The model is read with
     * getSerializableExtra, so it must travel as a Serializable. Times are whole seconds, as
     * formatTime expects.
     */
    public static void startActivity(Context context, ForestPkInfoModel model, int myCorrectNum, int myQuestionNum,
                                     int enemyCorrectNum, int enemyQuestionNum, int myTime, int enemyTime, boolean enemyAbandon) {
        Intent intent = new Intent();
        intent.setClass(context, AtForestFightBattleResultActivity.class);
        intent.putExtra(STAGE_MODEL, model);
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
        // initUE looks views up and writes into them, so it runs after super.onCreate.
        initUE();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forest_battle_result;
    }

    /**
     * Binds every view field first and only then calls setData, because setData and the animations
     * it starts write into those fields.
     */
    private void initUE() {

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
        setData();
    }

    private void setData(){
        Intent intent = getIntent();
        // Any extra that was not supplied falls back to 0 or false.
        mInfoModel = (ForestPkInfoModel) intent.getSerializableExtra(STAGE_MODEL);
        mMyCorrectNum = intent.getIntExtra(KEY_MY_CORRECT_NUM, 0);
        int myQuestionNum = intent.getIntExtra(KEY_MY_QUESTION_NUM, 0);
        // Caps the reported question count at the model's question count; for example, 12 reported
        // against a list of 10 becomes 10.
        if (myQuestionNum > mInfoModel.getQuestionList().size()) {
            myQuestionNum = mInfoModel.getQuestionList().size();
        }
        mEnemyCorrectNum = intent.getIntExtra(KEY_ENEMY_CORRECT_NUM, 0);
        int enemyQuestionNum = intent.getIntExtra(KEY_ENEMY_QUESTION_NUM, 0);
        // Same cap for the opponent; the capped value later decides whether the opponent gets the
        // hang image on a win.
        if (enemyQuestionNum > mInfoModel.getQuestionList().size()) {
            enemyQuestionNum = mInfoModel.getQuestionList().size();
        }
        int myTime = intent.getIntExtra(KEY_MY_TIME, 0);
        int enemyTime = intent.getIntExtra(KEY_ENEMY_TIME, 0);
        mEnemyAbandon = intent.getBooleanExtra(KEY_ENEMY_ABANDON, false);

        // The sign of win picks the outcome. The correct-count difference decides, and only a tie
        // on correct answers falls back to time, where the faster side wins. For example, 5 vs 5
        // correct with my 40 s against the enemy's 55 s gives 55 - 40 = 15, a win; 4 vs 6 correct
        // gives -2, a loss whatever the times.
        int win;
        if ((mMyCorrectNum - mEnemyCorrectNum) == 0) {
            win = enemyTime - myTime;
        } else {
            win = mMyCorrectNum - mEnemyCorrectNum;
        }
        // The abandon flag counts as a win even when win is zero or negative, so a player behind
        // on score still sees the win screen, with the abandon hint.
        if (win > 0 || mEnemyAbandon) {// 平时的胜利和敌方认输的失败
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_WIN);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_win_green);
            iv_result.setBackgroundResource(R.drawable.at_result_win);
            if (mEnemyAbandon) {
                iv_hint.setBackgroundResource(R.drawable.at_result_hint_abandon);
            } else {
                iv_hint.setBackgroundResource(R.drawable.at_result_hint_win);
            }
            iv_mine_crown.setBackgroundResource(R.drawable.at_result_crown);
            btn_left.setText("先休息一下");
            btn_right.setText("再次挑战");
            // On a win, an opponent who answered fewer questions than the model holds (e.g. 7 of
            // 10) gets the hang image in the opponent crown slot; after a full set, that slot is
            // left untouched.
            if (enemyQuestionNum < mInfoModel.getQuestionList().size()){
                iv_other_crown.setBackgroundResource(R.drawable.at_result_hang);
            }
        } else if (win < 0) {
            // On a loss the crown goes to the opponent's side and the buttons get the loss texts.
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_LOSS);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_loss_green);
            iv_result.setBackgroundResource(R.drawable.at_result_loss);
            iv_hint.setBackgroundResource(R.drawable.at_result_hint_loss);
            iv_other_crown.setBackgroundResource(R.drawable.at_result_crown);
            btn_left.setText("我回去练练再来");
            btn_right.setText("重新证明自己");
        } else {
            // A draw means equal correct counts and equal times. It uses the win sound and win
            // banner with the draw result and hint images, and neither side gets a crown.
            ATSoundPlayer.instance(this).play(ATSoundPlayer.RingerTypeEnum.RESULT_WIN);
            iv_banner_bg.setBackgroundResource(R.drawable.at_result_banner_win_green);
            iv_result.setBackgroundResource(R.drawable.at_result_draw);
            iv_hint.setBackgroundResource(R.drawable.at_result_hint_draw);
            btn_left.setText("先休息一下");
            btn_right.setText("再次挑战");
        }
        // The user's avatar and name come from the global user info and the opponent's from the
        // model; Glide crops each avatar to a circle and shows a fallback drawable if loading
        // fails.
        Glide.with(this).load(GlobalInfo.getUserInfoModel().getData().getPhoto()).error(R.drawable.at_montser_none).transform(new GlideCircleTransform(this)).into(iv_mine_avatar);
        Glide.with(this).load(mInfoModel.getOtherAvatar()).error(R.drawable.at_montser_default).transform(new GlideCircleTransform(this)).into(iv_other_avatar);
        tv_mine_name.setText(GlobalInfo.getUserInfoModel().getData().getDisplayname());
        tv_other_name.setText(mInfoModel.getOtherName());
        tv_info_left.setText(String.valueOf(mMyCorrectNum));
        tv_info_right.setText(String.valueOf(mEnemyCorrectNum));
        // Times go through formatTime, so 125 seconds shows as 2''5.
        tv_info_time_left.setText(formatTime(myTime));
        tv_info_time_right.setText(formatTime(enemyTime));
        // Banner and head animations start together here; the info block follows from the head
        // animation's end callback.
        runBannerAnim();
        runHeadAnim();
    }

    /**
     * Splits a second count into hours, minutes and seconds by integer division and remainder; for
     * example, 3725 gives hour 1, min 2, sec 5 and the text 1'2''5. Hours appear only once at
     * least one full hour has passed, and no part is zero-padded, so 65 gives 1''5.
     */
    private String formatTime(int timeSec) {
        String time;
        int hour = 0;
        int min = 0;
        int sec = 0;
        hour = timeSec / 3600;
        min = timeSec % 3600 / 60;
        sec = timeSec % 60;
        if (hour > 0) {
            time = String.valueOf(hour) + "\'" + String.valueOf(min) + "\'\'" + String.valueOf(sec);
        } else {
            time = String.valueOf(min) + "\'\'" + String.valueOf(sec);
        }
        return time;
    }

    @Override
    public void onClick(View v) {
        // The back icon and the left button both just close the screen.
        if (v.getId() == R.id.iv_back){//返回键
            finish();
        } else if (v.getId() == R.id.btn_left) {
            finish();
        } else if (v.getId() == R.id.btn_right) {//再次挑战
            // Builds an AtMapEvent with code 3 and this battle's region and stage indices, posts
            // it on the default EventBus, then closes this screen.
            EventBus.getDefault().post(new AtMapEvent(3).buildRegion(mInfoModel.getRegionIndex()).buildStage(mInfoModel.getStageIndex()));
            finish();
        }
    }

    /**
     * Loads the banner animation and makes the banner visible when that animation starts.
     */
    private void runBannerAnim(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.result_banner);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        rl_banner.startAnimation(animation);
    }

    /**
     * Runs the head animation on the result layout. Its start callback makes the head row visible,
     * and its end callback chains to runInfoAnim, so the info block waits for the head to finish.
     */
    private void runHeadAnim(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.result_head);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rl_head.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runInfoAnim();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rl_result.startAnimation(animation);
    }

    /**
     * Runs one animation on both the info block and the button row; the info block turns visible
     * when it starts.
     */
    private void runInfoAnim(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.result_info);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                rl_info.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fills each ring from that side's correct count and the model's question count
                // once the info block has finished its entry animation.
                progress_left.setProgressSmooth(mMyCorrectNum / mInfoModel.getQuestionList().size());
                progress_right.setProgressSmooth(mEnemyCorrectNum / mInfoModel.getQuestionList().size());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setStartOffset(0);
        rl_info.startAnimation(animation);
        // The same Animation object is started on the button row as on the info block.
        ll_button.startAnimation(animation);
    }
}
