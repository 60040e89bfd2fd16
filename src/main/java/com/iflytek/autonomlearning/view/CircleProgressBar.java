/*
 * Draws a faint full ring, a progress arc starting at the top, and a centred percentage label.
 * setProgressSmooth clamps the target to 0-100 and animates mProgress toward it over one second,
 * redrawing on each step.
 */
package com.iflytek.autonomlearning.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring showing a percentage (0-100) with the number in the middle; setProgressSmooth runs the ring
 * up to the new value.
 */
public class CircleProgressBar extends View {

    private static final int RING_COLOR = Color.parseColor("#33FFFFFF");
    private static final int PROGRESS_COLOR = Color.parseColor("#FFC107");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public CircleProgressBar(Context context) {
        super(context);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressSmooth(int progress) {
        // The animation starts from the current mProgress, which may be partway through an earlier
        // animation, so a new value continues from where the ring stands.
        ValueAnimator animator = ValueAnimator.ofInt(mProgress, Math.max(0, Math.min(100, progress)));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is a tenth of the shorter side, and the arc rectangle is inset by a full
        // stroke: a 200x200 view gives a 20 px stroke and a rectangle from 20 to 180.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(RING_COLOR);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(PROGRESS_COLOR);
        // The sweep is the progress as a share of 360 degrees, going clockwise from -90 (the top):
        // 25 gives 90 degrees.
        canvas.drawArc(mRect, -90, mProgress * 360 / 100f, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(mRect.height() / 3);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // Shifting by half of ascent plus descent centres the glyphs on the middle line instead of
        // placing the baseline there.
        canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }
}
