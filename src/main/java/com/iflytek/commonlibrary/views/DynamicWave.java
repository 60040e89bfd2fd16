/*
 * Draws a sine wave across the view as short line segments, one every 4 px. While the view is
 * visible, each draw moves the phase 8 px along and asks for another draw 60 ms later, so the wave
 * keeps moving without an outside timer.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The moving sound wave shown while a reading is recorded: a sine line that shifts while visible.
 */
public class DynamicWave extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mOffset;

    public DynamicWave(Context context) {
        this(context, null);
    }

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#3F8EFC"));
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float mid = getHeight() / 2f;
        float amp = getHeight() / 3f;
        float lastY = mid;
        for (int x = 1; x < w; x += 4) {
            // One period spans a third of the width and the amplitude is a third of the height.
            // For example, a 300 px wide view has a 100 px period. The max keeps the divisor at
            // least 1 on very narrow views.
            float y = mid + amp * (float) Math.sin((x + mOffset) * 2 * Math.PI / Math.max(w / 3, 1));
            canvas.drawLine(x - 4, lastY, x, y, mPaint);
            lastY = y;
        }
        if (getVisibility() == VISIBLE) {
            // The offset wraps at the view width so it stays bounded. Once the view is no longer
            // VISIBLE, no further redraw is requested.
            mOffset = (mOffset + 8) % Math.max(w, 1);
            postInvalidateDelayed(60);
        }
    }
}
