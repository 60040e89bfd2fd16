/*
 * Draws a versus scoreboard with two avatars, two scores, a progress bar, a clock and floating +n
 * hints. A setData method for the mode (stage or battle, with checkpoint or forest models) loads
 * the avatars and resets the counters mMyHealth and mEnemyHealth. start plays the opening
 * animation. After that, the matching changeScore method is called for each point and updates the
 * counters, the score texts and the bar together. In stage mode the bar fills toward the needed
 * count while the enemy count falls; in battle modes the bar shows the left score's share of the
 * total, and showTime only formats seconds.
 */
package com.iflytek.autonomlearning.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.model.ForestPkInfoModel;
import com.iflytek.autonomlearning.model.ForestStageInfoModel;
import com.iflytek.autonomlearning.utils.GlobalInfo;

public class GamificationScoreBoardView extends RelativeLayout {

    private Context mContext;
    private ImageView iv_left_avatar, iv_right_avatar, iv_vs;
    private TextView tv_score_left, tv_score_right, tv_time_left, tv_time_right,tv_hint_left,tv_hint_right;
    private TextView tv_left_name,tv_right_name;
    private ProgressBar progress_score;
    private LinearLayout ll_time;
    private RelativeLayout rl_board;
    private View rl_left_avatar, rl_right_avatar;

    /**
     * Counters read and written by every setData and changeScore method; the texts and bar are
     * refreshed from them only inside those methods, so the public setters change the counters
     * without updating the display.
     */
    private int mMyHealth = 0, mEnemyHealth = 0;

    public GamificationScoreBoardView(Context context) {
        super(context);
        initView(context);
    }

    public GamificationScoreBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GamificationScoreBoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and caches its children; every other method relies on
     * these lookups.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_gmscoreboard, this);
        rl_left_avatar = findViewById(R.id.rl_left_avatar);
        rl_right_avatar = findViewById(R.id.rl_right_avatar);
        rl_board = (RelativeLayout) findViewById(R.id.rl_board);
        iv_left_avatar = (ImageView) findViewById(R.id.iv_left_avatar);
        iv_right_avatar = (ImageView) findViewById(R.id.iv_right_avatar);
        progress_score = (ProgressBar) findViewById(R.id.progress_score);
        tv_score_left = (TextView) findViewById(R.id.tv_score_left);
        tv_score_right = (TextView) findViewById(R.id.tv_score_right);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        tv_time_left = (TextView) findViewById(R.id.tv_time_left);
        tv_time_right = (TextView) findViewById(R.id.tv_time_right);
        iv_vs = (ImageView) findViewById(R.id.iv_vs);
        tv_hint_left = (TextView) findViewById(R.id.tv_hint_left);
        tv_hint_right = (TextView) findViewById(R.id.tv_hint_right);
        tv_left_name = (TextView) findViewById(R.id.tv_left_name);
        tv_right_name = (TextView) findViewById(R.id.tv_right_name);
    }

    /**
     * Stage mode: the player starts at 0 and the enemy at the needed light count, which is also
     * the bar maximum, so each changeScoreForStage moves one point from right to left. Only the
     * enemy avatar has a default image if loading fails.
     */
    public void setDataForStage(CheckpointInfoModel checkpointInfoModel) {
        Glide.with(mContext)
                .load(GlobalInfo.getUserInfoModel().getData().getPhoto())
                .into(iv_left_avatar);
        Glide.with(mContext)
                .load(checkpointInfoModel.getCheckpointinfo().getEnemyavatar())
                .error(R.drawable.at_montser_default)
                .into(iv_right_avatar);
        mMyHealth = 0;
        mEnemyHealth = checkpointInfoModel.getCheckpointinfo().getNeedlightcount();
        tv_score_left.setText(String.valueOf(mMyHealth));
        tv_score_right.setText(String.valueOf(mEnemyHealth));

        progress_score.setMax(checkpointInfoModel.getCheckpointinfo().getNeedlightcount());
        progress_score.setProgress(mMyHealth);
    }

    /**
     * Same setup as the checkpoint stage, plus both display names; the enemy score still starts at
     * the needed count and changeScoreForBattle adds to it from there.
     */
    public void setDataForBattle(CheckpointInfoModel checkpointInfoModel) {
        Glide.with(mContext)
                .load(GlobalInfo.getUserInfoModel().getData().getPhoto())
                .into(iv_left_avatar);
        Glide.with(mContext)
                .load(checkpointInfoModel.getCheckpointinfo().getEnemyavatar())
                .error(R.drawable.at_montser_default)
                .into(iv_right_avatar);
        mMyHealth = 0;
        mEnemyHealth = checkpointInfoModel.getCheckpointinfo().getNeedlightcount();
        tv_score_left.setText(String.valueOf(mMyHealth));
        tv_score_right.setText(String.valueOf(mEnemyHealth));

        progress_score.setMax(checkpointInfoModel.getCheckpointinfo().getNeedlightcount());
        progress_score.setProgress(mMyHealth);

        tv_left_name.setText(GlobalInfo.getUserInfoModel().getData().getDisplayname());
        tv_right_name.setText(checkpointInfoModel.getCheckpointinfo().getEnemyname());
    }

    /**
     * Like the checkpoint stage, but the right side shows a fixed image and the count comes from
     * the stage model.
     */
    public void setDataForStage(ForestStageInfoModel stageInfoModel) {
        Glide.with(mContext)
                .load(GlobalInfo.getUserInfoModel().getData().getPhoto())
                .into(iv_left_avatar);
        Glide.with(mContext)
                .load(R.drawable.forest_light_fight)
                .into(iv_right_avatar);
        mMyHealth = 0;
        mEnemyHealth = stageInfoModel.getNeedLightCount();
        tv_score_left.setText(String.valueOf(mMyHealth));
        tv_score_right.setText(String.valueOf(mEnemyHealth));

        progress_score.setMax(stageInfoModel.getNeedLightCount());
        progress_score.setProgress(mMyHealth);
    }

    /**
     * Both scores start at 0; a max of 2 with progress 1 draws the bar half full, so neither side
     * leads before the first point.
     */
    public void setDataForBattle(ForestPkInfoModel pkInfoModel) {
        Glide.with(mContext)
                .load(GlobalInfo.getUserInfoModel().getData().getPhoto())
                .into(iv_left_avatar);
        Glide.with(mContext)
                .load(pkInfoModel.getOtherAvatar())
                .error(R.drawable.at_montser_default)
                .into(iv_right_avatar);
        mMyHealth = 0;
        mEnemyHealth = 0;
        tv_score_left.setText(String.valueOf(mMyHealth));
        tv_score_right.setText(String.valueOf(mEnemyHealth));

        progress_score.setMax(2);
        progress_score.setProgress(1);

        tv_left_name.setText(GlobalInfo.getUserInfoModel().getData().getDisplayname());
        tv_right_name.setText(pkInfoModel.getOtherName());
    }

    public void start() {
        runStartAnim();
    }

    /**
     * Splits seconds into two-digit minutes and seconds: 125 gives "02" and "05". Minutes of 100
     * or more are shown with all their digits.
     */
    public void showTime(int time) {
        if (time / 60 < 10) {
            tv_time_left.setText("0" + String.valueOf(time / 60));
        }
        else {
            tv_time_left.setText(String.valueOf(time / 60));
        }
        if (time % 60 < 10) {
            tv_time_right.setText("0" + String.valueOf(time % 60));
        }
        else {
            tv_time_right.setText(String.valueOf(time % 60));
        }
    }

    /**
     * Each call moves one point from right to left. The right count is clamped at 0, while the
     * left keeps growing and the bar stops at its maximum.
     */
    public void changeScoreForStage() {
        mMyHealth += 1;
        mEnemyHealth -= 1;
        if (mEnemyHealth < 0) mEnemyHealth = 0;
        tv_score_left.setText(String.valueOf(mMyHealth));
        tv_score_right.setText(String.valueOf(mEnemyHealth));

        progress_score.setProgress(mMyHealth);

        // Shows +1 over the left side and -1 over the right.
        runHintAnim(true,1);
        runHintAnim(false,-1);
    }

    /**
     * Only the scoring side grows, and the bar max is reset to the sum. Example: after the forest
     * battle setup, one point for the left gives max 1 and progress 1, a full bar; at 3 to 1 the
     * bar is three quarters full.
     */
    public void changeScoreForBattle(boolean myScore) {
        if (myScore){
            mMyHealth += 1;
            runHintAnim(true,1);
        }else {
            mEnemyHealth += 1;
            runHintAnim(false,1);
        }
        tv_score_left.setText(String.valueOf(mMyHealth));
        tv_score_right.setText(String.valueOf(mEnemyHealth));

        progress_score.setMax(mMyHealth+mEnemyHealth);
        progress_score.setProgress(mMyHealth);
    }

    /**
     * 把自己以及敌人的成绩放进来
     *
     * @param myScore
     * @param otherScore
     * @param otherTotalScore
     */
    public void changeScoreForForestBattle(int myScore, int otherScore, int otherTotalScore) {
        // The right score only rises: otherTotalScore replaces it when larger, and a smaller total
        // is ignored.
        if (otherTotalScore > mEnemyHealth) {
            mEnemyHealth = otherTotalScore;
        }
        // A negative myScore sends the point to the other side: only the right hint animates,
        // showing otherScore, and the left total is unchanged. A myScore of zero still counts as
        // the left side and shows a "0" hint.
        if (myScore >= 0) {
            mMyHealth += myScore;
            runHintAnim(true,myScore);
        }else {
            runHintAnim(false,otherScore);
        }
        tv_score_left.setText(String.valueOf(mMyHealth));
        tv_score_right.setText(String.valueOf(mEnemyHealth));

        // Example: left 6 and right 4 give max 10 and progress 6.
        progress_score.setMax(mMyHealth+mEnemyHealth);
        progress_score.setProgress(mMyHealth);
    }

    /**
     * Four animators start together: the board widens over 1 s, the score parts fade in over 1.5
     * s, the VS badge shrinks from 4x to its normal size over 1.2 s, and the badge then shakes for
     * 200 ms.
     */
    private void runStartAnim() {
        rl_board.setVisibility(VISIBLE);
        iv_vs.setVisibility(VISIBLE);
        // The width is written into the layout params, so requestLayout on each frame is what
        // makes the new width take effect.
        ValueAnimator exploreAnim = ValueAnimator.ofInt((int) getResources().getDimension(R.dimen.dimen_140), (int) getResources().getDimension(R.dimen.dimen_672));
        exploreAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int w = (int) animation.getAnimatedValue();
                rl_board.getLayoutParams().width = w;
                rl_board.requestLayout();
            }
        });
        exploreAnim.setDuration(1000);
        exploreAnim.setInterpolator(new DecelerateInterpolator());
        exploreAnim.start();
        // Starting below 0 keeps the parts fully transparent until the value passes 0; they then
        // fade in to full opacity by the end.
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(-0.5f, 1);
        alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                if (alpha >= 0) {
                    //动态改变某些部件的透明度
                    tv_score_left.setAlpha(alpha);
                    tv_score_right.setAlpha(alpha);
                    ll_time.setAlpha(alpha);
                    progress_score.setAlpha(alpha);
                }
                else {
                    tv_score_left.setAlpha(0);
                    tv_score_right.setAlpha(0);
                    ll_time.setAlpha(0);
                    progress_score.setAlpha(0);
                }
            }
        });
        alphaAnim.setDuration(1500);
        alphaAnim.start();


        final int vs_width_original = (int) getResources().getDimension(R.dimen.dimen_76);
        final int vs_height_original = (int) getResources().getDimension(R.dimen.dimen_100);
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(4f, 1f);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float temp = (float) animation.getAnimatedValue();
                //动态改变图片大小
                iv_vs.getLayoutParams().width = (int) (vs_width_original * temp);
                iv_vs.getLayoutParams().height = (int) (vs_height_original * temp);
                iv_vs.requestLayout();
                // Maps scale 4..1 to alpha 0..1: at 4 the alpha is 0, at 2.5 it is 0.5, and at 1
                // it is fully opaque.
                iv_vs.setAlpha(1 - (temp - 1) / 3);
            }
        });
        scaleAnim.setInterpolator(new AccelerateInterpolator());
        scaleAnim.setDuration(1200);
        scaleAnim.start();

        // Two full sine periods swing the badge between +5 and -5 degrees and end at 0, since
        // sin(4π) is 0.
        ValueAnimator shakeAnim = ValueAnimator.ofFloat(0, (float) (Math.PI * 4f));
        shakeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float temp = (float) animation.getAnimatedValue();
                //动态改变旋转角度
                float degress = (float) (5 * Math.sin(temp));
                iv_vs.setRotation(degress);
                iv_vs.requestLayout();

            }
        });
        // The 1200 ms delay matches the scale animation's duration, so the shake begins when the
        // shrink ends.
        shakeAnim.setStartDelay(1200);
        shakeAnim.setDuration(200);
        shakeAnim.start();
    }

    //彈幕動畫
    private void runHintAnim(final boolean isLeft,int value) {
        if (isLeft){
            // The left hint sits half an avatar width in from the board's left edge; the right
            // hint sits one avatar width in from the board's right edge.
            tv_hint_left.setX(rl_board.getX() + rl_left_avatar.getWidth()/2);
            tv_hint_left.setY(rl_board.getY());
            tv_hint_left.setText(value>0?"+"+String.valueOf(value):String.valueOf(value));
        }else {
            tv_hint_right.setX(rl_board.getX() + rl_board.getWidth()-rl_right_avatar.getWidth());
            tv_hint_right.setY(rl_board.getY());
            tv_hint_right.setText(value>0?"+"+String.valueOf(value):String.valueOf(value));
        }
        ValueAnimator anim = ValueAnimator.ofFloat(1, 0f);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float number = (float) animation.getAnimatedValue();
                if (isLeft){
                    // Y is scaled down to 0, so the hint rises from the board's top toward the
                    // parent's top; if the board's Y is 0, the hint does not move and only fades.
                    tv_hint_left.setY(rl_board.getY()*number);
                    tv_hint_left.setAlpha(number);
                    tv_hint_left.requestLayout();
                }else {
                    tv_hint_right.setY(rl_board.getY()*number);
                    tv_hint_right.setAlpha(number);
                    tv_hint_right.requestLayout();
                }
            }
        });
        anim.setDuration(900);
        anim.start();
    }

    /**
     * These accessors and setters touch only the counters, not the texts or the bar.
     */
    public int getmMyHealth() {
        return mMyHealth;
    }

    public void setmMyHealth(int mMyHealth) {
        this.mMyHealth = mMyHealth;
    }

    public int getmEnemyHealth() {
        return mEnemyHealth;
    }

    public void setmEnemyHealth(int mEnemyHealth) {
        this.mEnemyHealth = mEnemyHealth;
    }

}
