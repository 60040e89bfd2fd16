package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Two rings widening from the record button while a word is being recorded.
 */
public class CircleWaveView extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mInner;
	private float mOuter;
	private float mPhase;

	public CircleWaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor("#3F8EFC"));
		mPaint.setStrokeWidth(3);
	}

	/** The radius of the button the rings start from and the widest they grow. */
	public void init(int innerRadius, float outerRadius) {
		mInner = innerRadius;
		mOuter = Math.max(outerRadius, innerRadius + 1);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mOuter <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		for (int i = 0; i < 2; i++) {
			float t = (mPhase + i * 0.5f) % 1f;
			mPaint.setAlpha((int) (255 * (1 - t)));
			canvas.drawCircle(cx, cy, mInner + (mOuter - mInner) * t, mPaint);
		}
		mPhase = (mPhase + 0.02f) % 1f;
		if (getVisibility() == VISIBLE) {
			postInvalidateDelayed(40);
		}
	}
}
