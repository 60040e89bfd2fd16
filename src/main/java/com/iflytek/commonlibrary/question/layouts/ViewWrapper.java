package com.iflytek.commonlibrary.question.layouts;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Draws the answer area of one big question into a container, by question type. isCanEdit is
 * false once the homework may only be viewed.
 */
public abstract class ViewWrapper {
	protected Context cxt;
	protected boolean isCanEdit;

	public ViewWrapper(Context cxt, boolean isCanEdit) {
		this.cxt = cxt;
		this.isCanEdit = isCanEdit;
	}

	public abstract void setViewValues(Object obj, LinearLayout container);
}
