/*
 * Draws a grey full circle with a blue arc over it whose sweep follows the clamped progress.
 */
package com.iflytek.speech.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0-100) of a recording or its playback.
 */
public class RoundProgressBar extends View {
	private int mProgress;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(6);
	}

	/**
	 * Clamps to 0-100 and calls postInvalidate, so it may be called from a worker thread.
	 */
	public synchronized void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float inset = 6;
		// The 6 px inset matches the stroke width so the ring is not clipped at the edges.
		RectF oval = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
		mPaint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, mPaint);
		mPaint.setColor(Color.parseColor("#3F8EFC"));
		// Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent, so 25 gives a
		// quarter ring.
		canvas.drawArc(oval, -90, 360f * mProgress / 100, false, mPaint);
	}
}
