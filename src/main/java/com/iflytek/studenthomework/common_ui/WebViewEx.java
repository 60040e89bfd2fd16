package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app WebView under the name the old homework screen uses.
 */
public class WebViewEx extends com.iflytek.commonlibrary.views.WebViewEx {
	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
