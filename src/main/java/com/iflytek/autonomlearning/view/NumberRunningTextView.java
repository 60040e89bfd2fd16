/*
 * setContent cancels any count still running. It then either shows text that is not an integer as
 * it is, or animates the text from 0 to the parsed value over one second.
 */
package com.iflytek.autonomlearning.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Counts up from 0 to the number it is given; text that is not a whole number is shown as is.
 */
public class NumberRunningTextView extends TextView {

    private ValueAnimator mAnimator;

    public NumberRunningTextView(Context context) {
        super(context);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        // Cancelling first keeps an old count from overwriting the new text on its later frames.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        int target;
        try {
            // Surrounding spaces are trimmed: " 12" counts to 12, while "3.5" or "" is shown
            // unchanged; a negative value counts down from 0.
            target = Integer.parseInt(content.trim());
        } catch (NumberFormatException e) {
            setText(content);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, target);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.valueOf(animation.getAnimatedValue()));
            }
        });
        mAnimator = animator;
        animator.start();
    }
}
