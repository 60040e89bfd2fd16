/*
 * Draws a single row in onDraw: the title at the left, the count at the right, and between them a
 * grey track with a blue fill for mProgress out of mTotal. The setters only store a value and call
 * invalidate, so the row redraws with the new numbers.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A unit row of the error book: its title, a bar of the questions already reviewed and the count
 * still to grasp ("待掌握 6/10").
 */
public class ProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mTitle = "";
    private int mProgress;
    private int mGrasp;
    private int mTotal;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size, minimum height and bar height are given in dp and scaled by density, so the
        // row keeps the same proportions on any screen.
        mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        setMinimumHeight((int) (40 * getResources().getDisplayMetrics().density));
    }

    public void seTitle(String title) {
        mTitle = title;
        invalidate();
    }

    public void setProgressValue(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setReviseGraspValue(int grasp, int total) {
        mGrasp = grasp;
        mTotal = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        // Centres the text vertically. Ascent is negative, so subtracting half the sum of ascent
        // and descent moves the baseline below the middle by the right amount.
        float textY = h / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
        mPaint.setColor(Color.parseColor("#333333"));
        canvas.drawText(mTitle, 0, textY, mPaint);
        String count = "待掌握 " + mGrasp + "/" + mTotal;
        float countWidth = mPaint.measureText(count);
        canvas.drawText(count, getWidth() - countWidth, textY, mPaint);
        // The track runs from 16 px after the title to 16 px before the count, so it shrinks as
        // either text grows.
        float left = mPaint.measureText(mTitle) + 16;
        float right = getWidth() - countWidth - 16;
        float barH = 8 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawRect(left, (h - barH) / 2, right, (h + barH) / 2, mPaint);
        if (mTotal > 0 && right > left) {
            mPaint.setColor(Color.parseColor("#3F8EFC"));
            // Progress is capped at mTotal. With 80 px of track, progress 3 of 4 fills 60 px and
            // progress 6 of 4 fills all 80. The mTotal > 0 check above keeps this from dividing by
            // zero.
            float done = left + (right - left) * Math.min(mProgress, mTotal) / mTotal;
            canvas.drawRect(left, (h - barH) / 2, done, (h + barH) / 2, mPaint);
        }
    }
}
