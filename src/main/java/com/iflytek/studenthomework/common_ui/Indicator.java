package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.ArcShape;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.studenthomework.R;

/**
 * Draws mCount dots in a row and marks the one at mPosition. When both indicator drawables are set
 * they are used; otherwise one reused circle shape is drawn with the on/off colors.
 */
public class Indicator extends View {
	// 取得画图所需要的相关参数
	private static final int DEFAULT_COLOR_ON = 0xFFFFFFFF;
	private static final int DEFAULT_COLOR_OFF = 0xFF666666;
	private static final int DEFAULT_COUNT = 1;
	private static final float DEFAULT_SPACE = 4.0f;
	private int mColorOn, mColorOff, mPosition = 0, mCount = DEFAULT_COUNT;
	private float mSpace = DEFAULT_SPACE;
	private Drawable mIndicatorOn, mIndicatorOff;
	private float x;
	private float y;
	private float diameter;

	// circle used when no indicator drawables are configured
	ShapeDrawable drawable = new ShapeDrawable(new ArcShape(0, 360));

	/**
	 * Constructs an indicator from the attributes defined in xml.
	 * 
	 * @param context
	 *            Context
	 * @param attrs
	 *            AttributeSet
	 */
	public Indicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	/*
	 * Constructs an indicator with the default colors
	 */
	public Indicator(Context context) {
		super(context);
		mColorOn = DEFAULT_COLOR_ON;
		mColorOff = DEFAULT_COLOR_OFF;
	}

	/*
	 * Reads position, count, spacing, drawables and colors from the styled
	 * attributes
	 */
	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.Indicator, defStyle, 0);

		// Reads are by index into R.styleable.Indicator. Reordering the attrs there changes which
		// value each read gets.
		mPosition = typedArray.getInteger(1, 0);
		mCount = typedArray.getInteger(0, DEFAULT_COUNT);
		mSpace = typedArray.getDimension(2, DEFAULT_SPACE);
		mIndicatorOn = typedArray.getDrawable(5);
		mIndicatorOff = typedArray.getDrawable(6);

		// Bounds are fixed at intrinsic size here, so onDraw only has to translate the canvas to
		// place each drawable.
		if (mIndicatorOn != null) {
			mIndicatorOn.setBounds(0, 0, mIndicatorOn.getIntrinsicWidth(),
					mIndicatorOn.getIntrinsicHeight());
		}
		if (mIndicatorOff != null) {
			mIndicatorOff.setBounds(0, 0, mIndicatorOff.getIntrinsicWidth(),
					mIndicatorOff.getIntrinsicHeight());
		}
		mColorOn = typedArray.getInteger(3, DEFAULT_COLOR_ON);
		mColorOff = typedArray.getInteger(4, DEFAULT_COLOR_OFF);

		typedArray.recycle();
	}

	/**
	 * Returns the current position of indicator
	 * 
	 * @return position
	 */
	public int getPosition() {
		return mPosition;
	}

	/**
	 * Sets position of indicator
	 * 
	 * @param position
	 *            int
	 */
	public void setPosition(int position) {
		// An out-of-range position is ignored and the current position is kept.
		if (position < mCount && position >= 0) {
			this.mPosition = position;
			invalidate();
		}
	}

	/**
	 * Returns the count of indicator
	 * 
	 * @return count
	 */
	public int getCount() {
		return mCount;
	}

	/**
	 * Sets number of indicator
	 * 
	 * @param count
	 *            int
	 */
	public void setCount(int count) {
		// A negative count falls back to 1. A count of 0 is kept, and then mPosition becomes -1,
		// so no dot is drawn as on.
		this.mCount = count < 0 ? DEFAULT_COUNT : count;
		if (mPosition >= mCount) {
			mPosition = mCount - 1;
		}
		int width = getWidth();
		int height = getHeight();
		// The row width depends on the count, so the layout is recomputed with the current size.
		onSizeChanged(width, height, width, height);
		invalidate();
	}

	/**
	 * Recomputes the diameter and the start location of the indicators.
	 * 
	 * @param w
	 *            int
	 * @param h
	 *            int
	 * @param oldw
	 *            int
	 * @param oldh
	 *            int
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int viewSize = Math.min(w, h);
		int padding = getPaddingTop() + getPaddingBottom();
		if (mIndicatorOn != null && mIndicatorOff != null) {
			// The drawable height is used only when both drawables exist. Otherwise the dot fills
			// the smaller side minus the vertical padding.
			diameter = mIndicatorOn.getIntrinsicHeight();
		} else {
			diameter = viewSize - padding;
		}
		// For example, w=200, diameter=10, mSpace=4 and count=3 give icWidth=42 and x=79+2=81, so
		// the row is centred.
		float icWidth = mCount * (diameter + mSpace);
		x = (w - icWidth) / 2.0f + mSpace / 2;
		y = getPaddingTop();
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int drawX = (int) x;
		int drawY = (int) y;
		int size = (int) diameter;
		// Off dots shrink by a tenth on each side. A size of 20 gives an inset of 2, so the off
		// dot is 16 px.
		int inset = size / 10;
		if (mIndicatorOn != null && mIndicatorOff != null) {
			for (int i = 0; i < mCount; i++) {
				Drawable drawable = (i == mPosition) ? mIndicatorOn
						: mIndicatorOff;
				canvas.save();
				canvas.translate(drawX, drawY);
				drawable.draw(canvas);
				canvas.restore();
				// The compound assignment truncates to int, so a fractional mSpace is lost at
				// every step.
				drawX += size + mSpace;
			}
		} else {
			for (int i = 0; i < mCount; i++) {
				if (i == mPosition) {
					drawable.setBounds(drawX, drawY, drawX + size, drawY + size);
					drawable.getPaint().setColor(mColorOn);
				} else {
					drawable.setBounds(drawX + inset, drawY + inset, drawX + size - inset,
							drawY + size - inset);
					drawable.getPaint().setColor(mColorOff);
				}
				drawable.draw(canvas);
				drawX += size + mSpace;
			}
		}
	}
}
