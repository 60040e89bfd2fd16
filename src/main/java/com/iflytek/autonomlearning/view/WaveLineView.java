/*
 * Draws a sine path with two full periods across the width. While running, each frame moves the
 * phase on by 0.3 radians and schedules the next draw 40 ms later, so the wave travels. When
 * stopped, the amplitude is 0 and the line lies flat at mid height.
 */
package com.iflytek.autonomlearning.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A moving sine wave shown while recording; its height follows the volume (0-100).
 */
public class WaveLineView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private boolean mRunning;
    private float mPhase;
    /**
     * Starting volume; while running, any volume below 10 is drawn as 10.
     */
    private int mVolume = 10;

    public WaveLineView(Context context) {
        super(context);
        init();
    }

    public WaveLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        // A stroke of 3 dp, converted to pixels.
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(Color.parseColor("#2E7D32"));
    }

    public void startAnim() {
        mRunning = true;
        invalidate();
    }

    public void stopAnim() {
        mRunning = false;
        invalidate();
    }

    public void setVolume(int volume) {
        mVolume = Math.max(0, Math.min(100, volume));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float mid = getHeight() / 2f;
        // The amplitude is a share of half the height: a height of 100 and a volume of 50 give 25
        // px, and a volume of 0 still gives 5 px.
        float amplitude = mRunning ? mid * Math.max(10, mVolume) / 100f : 0;
        mPath.reset();
        mPath.moveTo(0, mid);
        for (int x = 0; x <= w; x += 4) {
            // Points are taken every 4 px, and x*4π/w spans two periods; max(1, w) avoids dividing
            // by zero before layout.
            mPath.lineTo(x, mid + amplitude * (float) Math.sin(x * 4 * Math.PI / Math.max(1, w) + mPhase));
        }
        canvas.drawPath(mPath, mPaint);
        if (mRunning) {
            mPhase += 0.3f;
            // The loop lives only in onDraw, so it keeps going while the view is drawn and ends at
            // the first draw after stopAnim.
            postInvalidateDelayed(40);
        }
    }
}
