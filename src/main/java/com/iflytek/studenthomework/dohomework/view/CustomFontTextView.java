package com.iflytek.studenthomework.dohomework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text view of words and sentences to be read.
 */
public class CustomFontTextView extends TextView {
	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
