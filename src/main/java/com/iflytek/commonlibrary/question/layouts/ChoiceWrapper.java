package com.iflytek.commonlibrary.question.layouts;

import android.content.Context;

/**
 * Answer area of a choice question.
 */
public abstract class ChoiceWrapper extends ViewWrapper {
	public ChoiceWrapper(Context cxt, boolean isCanEdit) {
		super(cxt, isCanEdit);
	}
}
