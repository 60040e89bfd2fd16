package com.iflytek.autonomlearning.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens a hidden row part by growing its height from 0, or closes a shown one by shrinking it,
 * and leaves it GONE when closed. The caller starts it on the same view.
 */
public class SentenceListExpandAnimation extends Animation {

    private final View mView;
    private final boolean mOpening;
    private final int mHeight;

    public SentenceListExpandAnimation(View view, int duration) {
        mView = view;
        mOpening = view.getVisibility() != View.VISIBLE;
        int width = ((View) view.getParent()).getWidth();
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHeight = view.getMeasuredHeight();
        setDuration(duration);
        if (mOpening) {
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        if (interpolatedTime < 1f) {
            params.height = (int) (mHeight * (mOpening ? interpolatedTime : 1f - interpolatedTime));
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (!mOpening) {
                mView.setVisibility(View.GONE);
            }
        }
        mView.requestLayout();
    }
}
