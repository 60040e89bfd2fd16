/*
 * A vertical list that slides down into place on showMySelf and slides up out of sight on
 * closeMySelf, each over 300 ms. The mIsOpen flag, shared by both animations, makes a repeated
 * call do nothing and lets a hide that ends after a later show leave the view visible. It starts
 * closed, so closeMySelf has no effect until showMySelf has run.
 */
package com.iflytek.studenthomework.app.ranking.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
显示老师评语墙科目列表的补间动画recycleview
 */

public class SubjectsSpreadRecycleView extends RecyclerView {
    /**
     * Flipped as soon as an animation starts, not when it ends, so it reflects the last request.
     */
    private boolean mIsOpen;

    public SubjectsSpreadRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayoutManager built from a context alone lays items out vertically.
        LayoutManager lm = new LinearLayoutManager(getContext());
        setLayoutManager(lm);
    }
    public void closeMySelf() {
        hideClassRV();
    }
    public void showMySelf() {
        showClassRV();
    }
    /**
     * 展开科目列表RecyclerView
     */
    private void showClassRV() {
        if (!mIsOpen) {
            int h = getHeight();
            // A view not yet laid out, e.g. still GONE, has height 0; measure(0, 0) passes
            // UNSPECIFIED specs, so the measured height is the full content height.
            if (h <= 0) {
                measure(0, 0);
                h = getMeasuredHeight();
            }
            // With h = 240 the list starts 240 px above its place and slides down to 0.
            ObjectAnimator animator = ObjectAnimator.ofFloat(SubjectsSpreadRecycleView.this, "translationY", -h, 0).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Made visible when the slide starts so the motion is seen.
                    setVisibility(View.VISIBLE);
                }
            });
            animator.start();
            mIsOpen = true;
        }
    }

    /**
     * 隐藏科目列表RecyclerView
     */
    private void hideClassRV() {
        if (mIsOpen) {
            // Slides up by the current height; if the height is 0 the view does not move but is
            // still hidden at the end.
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, -getHeight()).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {


                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Checked again because showMySelf may run during the 300 ms; in that case the
                    // view stays visible.
                    if (!mIsOpen) {
                        setVisibility(View.GONE);
                    }
                }
            });
            animator.start();
            mIsOpen = false;
        }
    }
}
