/*
 * Draws the ordinary TextView text turned 45 degrees anticlockwise about the view's centre;
 * setTextStr only sets the text.
 */
package com.iflytek.studenthomework.dohomework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A slanted label across a card's corner (e.g. "单词").
 */
public class RotateableTextView extends TextView {
	public RotateableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextStr(String text) {
		setText(text);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Save and restore bracket the rotation so it applies only to this view's own text
		// drawing.
		canvas.rotate(-45, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
