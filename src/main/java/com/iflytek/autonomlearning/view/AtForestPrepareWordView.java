/*
 * A vertical row that shows one word with its phonetic text and a speaker icon, which can animate
 * while the word is read. setData fills the row and sends taps on the click area to the
 * OnSpeakListener, passing the row's index and word. The host then calls startPhoneticAnim and
 * stopPhoneticAnim to switch the icon between the animation and a still image.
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
import android.widget.TextView;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.forest.AtForestPrepareActivity;

public class AtForestPrepareWordView extends LinearLayout {

    private Context mContext;
    private TextView tv_word;
    private ImageView iv_word;
    private View view_click;
    private int mIndex;
    private String wordStr;
    private AnimationDrawable phonetic_animation;
    private AtForestPrepareActivity.OnSpeakListener onSpeakListener;

    public AtForestPrepareWordView(Context context) {
        super(context);
        initView(context);
    }

    public AtForestPrepareWordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtForestPrepareWordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_forest_centres_prepare_word, this);

        tv_word = (TextView) findViewById(R.id.tv_word);
        iv_word = (ImageView) findViewById(R.id.iv_word);
        view_click = findViewById(R.id.view_click);
    }

    public void setData(int index, String word, String phonetic) {
        mIndex = index;
        wordStr = word;
        tv_word.setText(word + phonetic);
        // The layout's own background is saved as the AnimationDrawable before the still icon
        // replaces it. So setData must run before startPhoneticAnim, and the cast throws if the
        // layout background is not an AnimationDrawable.
        phonetic_animation = (AnimationDrawable) iv_word.getBackground();
        iv_word.setBackgroundResource(R.drawable.at_centres_voice_2);

        view_click.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnSpeakListener must be called before the first tap, because the listener is
                // used here without a null check.
                onSpeakListener.onVoiceClick(mIndex, wordStr);
            }
        });
    }

    public void setOnSpeakListener(AtForestPrepareActivity.OnSpeakListener l) {
        onSpeakListener = l;
    }

    public void startPhoneticAnim() {
        // The saved animation is put back as the background even when it is null or already
        // running. It is then started only if it is idle.
        iv_word.setBackgroundDrawable(phonetic_animation);
        if (phonetic_animation == null || phonetic_animation.isRunning()) {
            return;
        }
        phonetic_animation.start();
    }

    /**
     * Stopping first and then restoring the still drawable leaves the icon in the same state
     * setData gave it, so the row can be started again later.
     */
    public void stopPhoneticAnim() {
        if (phonetic_animation != null && phonetic_animation.isRunning()) {
            phonetic_animation.stop();
        }
        iv_word.setBackgroundResource(R.drawable.at_centres_voice_2);
    }
}
