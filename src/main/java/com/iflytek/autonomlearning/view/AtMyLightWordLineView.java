/*
 * Shows one word with a speaker icon. Tapping the icon reports this row's index and word to the
 * speak listener, and a frame animation plays on the icon while the word is spoken. The animation
 * is taken from the icon's initial background the first time setData runs and is then replaced by
 * a static icon. startPhoneticAnim and stopPhoneticAnim swap the two.
 */
package com.iflytek.autonomlearning.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.forest.AtForestMyLightWordActivity;

public class AtMyLightWordLineView extends LinearLayout {

    private Context mContext;

    private TextView tv_word;
    private ImageView iv_phonetic;
    private RelativeLayout rl_phonetic;

    /**
     * Must be set before the icon is tapped, because the click handler calls it without a null
     * check.
     */
    private AtForestMyLightWordActivity.OnSpeakListener onSpeakListener;

    private AnimationDrawable phonetic_animation;
    private int mIndex;

    public AtMyLightWordLineView(Context context) {
        super(context);
        initView(context);
    }

    public AtMyLightWordLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtMyLightWordLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        this.setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_my_light_word_line, this);
        tv_word = (TextView) findViewById(R.id.tv_word);
        iv_phonetic = (ImageView) findViewById(R.id.iv_phonetic);
        rl_phonetic = (RelativeLayout) findViewById(R.id.rl_phonetic);
    }

    public void setData(int index, String word) {
        // Stores the index that the click reports. The click reads the word back from tv_word at
        // click time rather than capturing this argument.
        this.mIndex = index;
        this.tv_word.setText(word);
        // On the first call the layout's background is the AnimationDrawable; it is kept
        // here and then replaced by the static icon.
        if (iv_phonetic.getBackground() instanceof AnimationDrawable) {
            phonetic_animation = (AnimationDrawable) iv_phonetic.getBackground();
        }
        iv_phonetic.setBackgroundResource(R.drawable.at_phonetic_yellow_icon2);
        rl_phonetic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSpeakListener.onVoiceClick(mIndex, tv_word.getText().toString());
            }
        });
    }

    public void setOnSpeakListener(AtForestMyLightWordActivity.OnSpeakListener onSpeakListener) {
        this.onSpeakListener = onSpeakListener;
    }

    public void startPhoneticAnim() {
        // If setData has not yet captured the animation, this sets a null background and starts
        // nothing. The isRunning check keeps a second call from restarting a running animation.
        iv_phonetic.setBackgroundDrawable(phonetic_animation);
        if (phonetic_animation != null && !phonetic_animation.isRunning()) {
            phonetic_animation.start();
        }
    }

    public void stopPhoneticAnim() {
        // Stops only a running animation, then always restores the static icon, so it is harmless
        // to call when nothing is playing.
        if (phonetic_animation != null && phonetic_animation.isRunning()) {
            phonetic_animation.stop();
        }
        iv_phonetic.setBackgroundResource(R.drawable.at_phonetic_yellow_icon2);
    }
}
