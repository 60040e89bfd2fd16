package com.iflytek.commonlibrary.question.layouts;

import android.content.Context;

/**
 * Answer area of a true/false question.
 */
public abstract class JudgeWrapper extends ViewWrapper {
	public JudgeWrapper(Context cxt, boolean isCanEdit) {
		super(cxt, isCanEdit);
	}
}
