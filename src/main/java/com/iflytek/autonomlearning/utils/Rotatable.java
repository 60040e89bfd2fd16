/*
 * A Builder collects the root view, the ids of its front and back children, the axis and the
 * half-turn count, and build() looks both children up once in the root. rotate animates the root's
 * rotationX or rotationY from its current value to an absolute target angle. Every animation frame
 * calls showSide, so the visible child flips as the angle crosses 90 and 270 degrees. The last
 * started animator is kept so that a tap is ignored while a turn is still running.
 */
package com.iflytek.autonomlearning.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Turns a two-sided card (a root view holding a front and a back child) around the X axis
 * (direction 1) or the Y axis (direction 2). Past 90 degrees the back side shows instead of the
 * front.
 */
public class Rotatable {

    public static final int ROTATE_X = 1;
    public static final int ROTATE_Y = 2;

    private final View mRoot;
    private final View mFront;
    private final View mBack;
    /**
     * Axis used by taps; rotate takes its own direction argument instead.
     */
    private final int mDirection;
    private final int mRotationCount;
    private ObjectAnimator mAnimator;

    private Rotatable(Builder builder) {
        mRoot = builder.root;
        // findViewById gives null for an id that is not under the root, and showSide needs both
        // views.
        mFront = mRoot.findViewById(builder.frontId);
        mBack = mRoot.findViewById(builder.backId);
        mDirection = builder.direction;
        mRotationCount = builder.rotationCount;
    }

    /**
     * With touch enabled a tap turns the card by rotationCount half turns.
     */
    public void setTouchEnable(boolean enable) {
        mRoot.setOnClickListener(enable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a running turn are dropped, so turns never overlap.
                if (mAnimator != null && mAnimator.isRunning()) {
                    return;
                }
                // The target is relative to the current angle: at 180 with a count of 1, a tap
                // goes to 360, which shows the front again.
                rotate(mDirection, getRotation() + 180f * mRotationCount, 500, null);
            }
        } : null);
        mRoot.setClickable(enable);
    }

    /**
     * Animates the card to the given angle.
     */
    public void rotate(int direction, float toDegrees, int duration, Animator.AnimatorListener listener) {
        // Any direction other than ROTATE_X animates rotationY.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mRoot, direction == ROTATE_X ? "rotationX" : "rotationY",
                direction == ROTATE_X ? mRoot.getRotationX() : mRoot.getRotationY(), toDegrees);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                showSide((float) animation.getAnimatedValue());
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        // This is only read by the running check in the tap handler; an earlier animator is not
        // cancelled here.
        mAnimator = animator;
        animator.start();
    }

    private float getRotation() {
        return mDirection == ROTATE_X ? mRoot.getRotationX() : mRoot.getRotationY();
    }

    private void showSide(float degrees) {
        // Folds any angle into 0-360 by magnitude: -200 becomes 200 and 450 becomes 90.
        float angle = Math.abs(degrees) % 360f;
        // Exactly 90 and exactly 270 still count as the front.
        boolean back = angle > 90f && angle < 270f;
        mFront.setVisibility(back ? View.GONE : View.VISIBLE);
        mBack.setVisibility(back ? View.VISIBLE : View.GONE);
    }

    public static class Builder {
        private final View root;
        private int frontId;
        private int backId;
        /**
         * Defaults are the Y axis and one half turn, so a tap turns the card 180 degrees.
         */
        private int direction = ROTATE_Y;
        private int rotationCount = 1;

        public Builder(View root) {
            this.root = root;
        }

        public Builder sides(int frontId, int backId) {
            this.frontId = frontId;
            this.backId = backId;
            return this;
        }

        public Builder direction(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder rotationCount(int rotationCount) {
            this.rotationCount = rotationCount;
            return this;
        }

        public Rotatable build() {
            return new Rotatable(this);
        }
    }
}
