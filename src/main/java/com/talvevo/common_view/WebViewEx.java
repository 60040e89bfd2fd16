package com.talvevo.common_view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app WebView under the name the read-aloud evaluator uses.
 */
public class WebViewEx extends com.iflytek.commonlibrary.views.WebViewEx {
	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
