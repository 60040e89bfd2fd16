/*
 * A progress ring. setProgress stores a percentage and schedules a redraw. onDraw paints a full
 * grey circle, then a blue arc clockwise from the top sized to the value, and the value with a
 * percent sign in the centre.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download ring: a grey circle, a blue arc for the progress (0-100) and the percentage inside.
 */
public class TasksCompletedView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgress;

    public TasksCompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(6 * density);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(16 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * postInvalidate lets this be called from a non-UI thread. Values are not clamped: 150 still
     * draws a full ring but shows "150%".
     */
    public void setProgress(int progress) {
        mProgress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        // The inset keeps the stroke, which is drawn centred on the path, inside the view's
        // bounds.
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mRingPaint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.parseColor("#3F8EFC"));
        // For example, progress 25 sweeps 90 degrees, from twelve to three o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mRingPaint);
        // Subtracting half of ascent plus descent centres the text vertically on the middle line.
        canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
    }
}
