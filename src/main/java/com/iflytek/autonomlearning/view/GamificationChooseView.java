/*
 * A quiz answer panel with four option buttons, shown either as a text question or as a
 * spoken-word question with a speaker button. A caller loads a question with setDataForChoose or
 * setDataForVoice, which first restore the button styles and clear the busy flag. A button tap or
 * abandon() then sets the busy flag, reports the result through OnConfirmListener, plays a sound
 * and runs runShowAnswerAnim. That animation fades btn_chooseTemp in, marks the matching button as
 * right, and calls onNext so the caller can move on. The speaker button and start() ask the
 * listener to play mVoiceStr, and startSpeakAnim/stopSpeakAnim drive the speaker icon's frame
 * animation.
 */
package com.iflytek.autonomlearning.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.river.AtRiverFightActivity;
import com.iflytek.autonomlearning.model.CheckpointInfoModel;
import com.iflytek.autonomlearning.utils.ATSoundPlayer;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GamificationChooseView extends LinearLayout {
    private Context mContext;
    private Button btn_chooseA;
    private Button btn_chooseB;
    private Button btn_chooseC;
    private Button btn_chooseD;
    private Button btn_chooseTemp;
    private TextView tv_choose_text;
    private LinearLayout ll_speak;
    private ImageView iv_speak_icon;
    /**
     * Compared after trimming against each button's trimmed text, both to judge a tap and to find
     * which button to reveal as correct.
     */
    private String mCorrectAnswer = "";
    private String mVoiceStr = "";
    private int buttonNormalTextColor;
    private int buttonSelectTextColor;
    /**
     * Set by the first answer tap or by abandon, and cleared only at the end of resetViews. While
     * it is set, further taps are ignored and the press animations do not run.
     */
    private boolean isbusy = false;
    /**
     * Cleared only by startSpeakAnim and never set back in this class. Until then, taps on the
     * speaker row do nothing.
     */
    private boolean isFirstVoice = true;

    private AtRiverFightActivity.OnConfirmListener onConfirmListener;
    private AnimationDrawable speak_animation;

    public GamificationChooseView(Context context) {
        super(context);
        initView(context);
    }

    public GamificationChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GamificationChooseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setOnConfirmListener(AtRiverFightActivity.OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    private void initView(Context context) {
        mContext = context;
        this.setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_gm_choose, this);

        tv_choose_text = (TextView) findViewById(R.id.tv_choose_text);
        ll_speak = (LinearLayout) findViewById(R.id.ll_speak);
        iv_speak_icon = (ImageView) findViewById(R.id.iv_speak_icon);
        btn_chooseA = (Button) findViewById(R.id.btn_chooseA);
        btn_chooseB = (Button) findViewById(R.id.btn_chooseB);
        btn_chooseC = (Button) findViewById(R.id.btn_chooseC);
        btn_chooseD = (Button) findViewById(R.id.btn_chooseD);
        btn_chooseTemp = (Button) findViewById(R.id.btn_chooseTemp);

        // The cast needs the icon's layout background to be an AnimationDrawable. The reference is
        // kept because resetViews and stopSpeakAnim replace the background with a static image,
        // and startSpeakAnim puts this drawable back.
        speak_animation = (AnimationDrawable) iv_speak_icon.getBackground();
        buttonNormalTextColor = Color.parseColor("#444444");
        buttonSelectTextColor = Color.parseColor("#ffffff");

        btn_chooseA.setOnClickListener(chooseClickListener);
        btn_chooseB.setOnClickListener(chooseClickListener);
        btn_chooseC.setOnClickListener(chooseClickListener);
        btn_chooseD.setOnClickListener(chooseClickListener);

        // The touch listener returns false, so the click listener still receives the tap after the
        // press animation starts.
        btn_chooseA.setOnTouchListener(buttonTouchListener);
        btn_chooseB.setOnTouchListener(buttonTouchListener);
        btn_chooseC.setOnTouchListener(buttonTouchListener);
        btn_chooseD.setOnTouchListener(buttonTouchListener);

        ll_speak.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replays the word only after startSpeakAnim has run at least once.
                if (!isFirstVoice) {
                    if (onConfirmListener != null) {
                        onConfirmListener.onVoiceClick(mVoiceStr);
                    }
                }
            }
        });
    }

    public void setDataForChoose(CheckpointInfoModel.QuestionsBean questionsBean) {
        resetViews();
        tv_choose_text.setVisibility(VISIBLE);
        ll_speak.setVisibility(GONE);
        mCorrectAnswer = questionsBean.getAnswer();
        tv_choose_text.setText(questionsBean.getQuestion());
        // The pipe is escaped because split takes a regex. For "cat|dog|pig", D gets empty text.
        // String.split also drops trailing empty entries, so "a|b||" yields only two options.
        String[] opts = questionsBean.getOpts().split("\\|");
        btn_chooseA.setText(opts.length > 0 ? opts[0] : "");
        btn_chooseB.setText(opts.length > 1 ? opts[1] : "");
        btn_chooseC.setText(opts.length > 2 ? opts[2] : "");
        btn_chooseD.setText(opts.length > 3 ? opts[3] : "");
    }

    public void setDataForVoice(CheckpointInfoModel.QuestionsBean questionsBean) {
        resetViews();
        ll_speak.setVisibility(VISIBLE);
        tv_choose_text.setVisibility(GONE);
        mCorrectAnswer = questionsBean.getAnswer();
        mVoiceStr = questionsBean.getWord();
        tv_choose_text.setText(questionsBean.getQuestion());
        String[] opts = questionsBean.getOpts().split("\\|");
        // Arrays.asList is a fixed-size list backed by opts, so shuffle reorders it in place. This
        // works because nothing is added or removed. In voice mode the option order differs from
        // the source.
        List<String> optList = Arrays.asList(opts);
        Collections.shuffle(optList);
        btn_chooseA.setText(optList.size() > 0 ? optList.get(0) : "");
        btn_chooseB.setText(optList.size() > 1 ? optList.get(1) : "");
        btn_chooseC.setText(optList.size() > 2 ? optList.get(2) : "");
        btn_chooseD.setText(optList.size() > 3 ? optList.get(3) : "");
    }

    /**
     * In choice mode mVoiceStr still holds the word from the last voice question, because
     * setDataForChoose does not change it.
     */
    public void start() {
        if (onConfirmListener != null) {
            onConfirmListener.onVoiceClick(mVoiceStr);
        }
    }

    /**
     * Treated as a wrong answer with no button chosen. Passing null skips the shake and makes the
     * reveal fade start without delay.
     */
    public void abandon() {
        isbusy = true;
        if (onConfirmListener != null) {
            onConfirmListener.onConfirm(false);
        }
        ATSoundPlayer.instance(mContext).play(ATSoundPlayer.RingerTypeEnum.SELECT_WRONG);
        runShowAnswerAnim(null);
    }

    private OnClickListener chooseClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isbusy) {
                isbusy = true;
                Button button = (Button) v;
                // Both texts are trimmed, so surrounding spaces in the option or the answer do not
                // affect the result.
                boolean isCorrect = StringUtils.isEqual(button.getText().toString().trim(), mCorrectAnswer.trim());
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(isCorrect);
                }
                if (isCorrect) {
                    // The chosen button is styled right here, and runShowAnswerAnim(null) then
                    // restyles the same button in the same way when its fade ends.
                    v.setBackgroundResource(R.drawable.at_fight_choose_right);
                    ((Button) v).setTextColor(buttonSelectTextColor);
                    Drawable right = getResources().getDrawable(R.drawable.at_choose_icon_right);
                    right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                    ((Button) v).setCompoundDrawables(null, null, right, null);
                    ATSoundPlayer.instance(mContext).play(ATSoundPlayer.RingerTypeEnum.SELECT_CORRECT);
                    runShowAnswerAnim(null);
                } else {
                    // A wrong pick keeps the trailing icon set by resetViews. Only the background
                    // and text colour change.
                    v.setBackgroundResource(R.drawable.at_fight_choose_wrong);
                    ((Button) v).setTextColor(buttonSelectTextColor);
                    ATSoundPlayer.instance(mContext).play(ATSoundPlayer.RingerTypeEnum.SELECT_WRONG);
                    runShowAnswerAnim(v);
                }
            }
        }
    };

    private OnTouchListener buttonTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!isbusy) {
                // DOWN plays the press-in animation, and UP or CANCEL plays the release animation,
                // so a drag off the button still springs back.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.choose_button_down);
                    v.startAnimation(shake);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.choose_button_up);
                    v.startAnimation(shake);
                }
            }
            return false;
        }
    };

    private void resetViews() {
        if (speak_animation != null && speak_animation.isRunning()) {
            speak_animation.stop();
        }
        // A single drawable instance is set as the trailing icon of all four buttons. Marking a
        // button right swaps in a separate right-icon drawable.
        Drawable right = getResources().getDrawable(R.drawable.at_choose_icon_wrong);
        right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
        // Replaces any running frame animation with the static speaker image.
        iv_speak_icon.setBackgroundResource(R.drawable.at_speak_icon3);

        btn_chooseA.setBackgroundResource(R.drawable.at_fight_choose_normal);
        btn_chooseA.setTextColor(buttonNormalTextColor);
        btn_chooseA.setCompoundDrawables(null, null, right, null);

        btn_chooseB.setBackgroundResource(R.drawable.at_fight_choose_normal);
        btn_chooseB.setTextColor(buttonNormalTextColor);
        btn_chooseB.setCompoundDrawables(null, null, right, null);

        btn_chooseC.setBackgroundResource(R.drawable.at_fight_choose_normal);
        btn_chooseC.setTextColor(buttonNormalTextColor);
        btn_chooseC.setCompoundDrawables(null, null, right, null);

        btn_chooseD.setBackgroundResource(R.drawable.at_fight_choose_normal);
        btn_chooseD.setTextColor(buttonNormalTextColor);
        btn_chooseD.setCompoundDrawables(null, null, right, null);

        // Cleared last, so the panel accepts taps only after every button has been restyled.
        isbusy = false;
    }

    public void startSpeakAnim() {
        isFirstVoice = false;
        // Needed because resetViews and stopSpeakAnim leave a static image as the background, and
        // only this call puts the AnimationDrawable back before it starts.
        iv_speak_icon.setBackgroundDrawable(speak_animation);
        if (speak_animation != null && !speak_animation.isRunning()) {
            speak_animation.start();
        }
    }

    public void stopSpeakAnim() {
        if (speak_animation != null && speak_animation.isRunning()) {
            speak_animation.stop();
        }
        iv_speak_icon.setBackgroundResource(R.drawable.at_speak_icon3);
    }

    private void runShowAnswerAnim(final View v) {
        if (v != null) {
            // The value runs 0 to 4 over 200 ms after a 100 ms delay. Scale is 1 −
            // 0.05·|sin(value·π)|, so at 0.5 it is 0.95 and at 1.0 it is 1.0. The button dips to
            // 95% four times and ends near full size.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0f, 4.0f);
            valueAnimator.setStartDelay(100);
            valueAnimator.setDuration(200);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float v1 = (float) (1 - 0.05 * Math.abs(Math.sin((double) (float) animation.getAnimatedValue() * Math.PI)));
                    v.setScaleX(v1);
                    v.setScaleY(v1);
                    v.requestLayout();
                }
            });
            valueAnimator.start();
        }
        final Button correctButton;
        // Buttons are checked in A, B, C, D order, and the first text match wins. If no button
        // matches, D is used.
        if (StringUtils.isEqual(btn_chooseA.getText().toString().trim(), mCorrectAnswer.trim())) {
            correctButton = btn_chooseA;
        } else if (StringUtils.isEqual(btn_chooseB.getText().toString().trim(), mCorrectAnswer.trim())) {
            correctButton = btn_chooseB;
        } else if (StringUtils.isEqual(btn_chooseC.getText().toString().trim(), mCorrectAnswer.trim())) {
            correctButton = btn_chooseC;
        } else {
            correctButton = btn_chooseD;
        }
        btn_chooseTemp.setText(correctButton.getText());
        // The overlay takes the correct button's text and LayoutParams, so it is laid out with the
        // same size rules.
        btn_chooseTemp.setLayoutParams(correctButton.getLayoutParams());
        // The keyframes 0, 1, 1 make alpha reach full in the first half and hold for the second
        // half, with deceleration applied to the whole run.
        ObjectAnimator anim = ObjectAnimator.ofFloat(btn_chooseTemp, "alpha", 0f, 1f, 1f);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                btn_chooseTemp.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The correct button is styled only after the fade ends, then the overlay is
                // hidden and onNext is called. The caller advances only after this point.
                correctButton.setBackgroundResource(R.drawable.at_fight_choose_right);
                correctButton.setTextColor(buttonSelectTextColor);
                Drawable right = getResources().getDrawable(R.drawable.at_choose_icon_right);
                right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
                correctButton.setCompoundDrawables(null, null, right, null);
                btn_chooseTemp.setVisibility(GONE);
                if (onConfirmListener != null) {
                    onConfirmListener.onNext();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // For a wrong pick the fade waits 200 ms, which overlaps the shake that runs from 100 to
        // 300 ms.
        anim.setDuration(500);
        anim.setStartDelay(200);
        // For abandon or a correct pick there is no shake, so the fade starts at once.
        if (v == null) {
            anim.setDuration(500);
            anim.setStartDelay(0);
        }
        anim.start();
    }
}
