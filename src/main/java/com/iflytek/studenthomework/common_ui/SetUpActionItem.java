/*
 * Holds a title and an optional drawable for one action item; the constructors that take a Context
 * load them from resource ids, and the title-only constructor leaves the drawable null.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SetUpActionItem {
	
	public CharSequence mTitle;

	public Drawable mDrawable;

	public SetUpActionItem(CharSequence title) {
		mTitle = title;
	}
	
	public SetUpActionItem(Drawable drawable, CharSequence title) {
		mDrawable = drawable;
		mTitle = title;
	}
	
	public SetUpActionItem(Context context, int titleId, int drawableId) {
		mTitle = context.getResources().getText(titleId);
		mDrawable = context.getResources().getDrawable(drawableId);
	}
	
	public SetUpActionItem(Context context, CharSequence title, int drawableId) {
		mTitle = title;
		mDrawable = context.getResources().getDrawable(drawableId);
	}
	

}
