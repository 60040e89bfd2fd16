package com.iflytek.commonlibrary.views.html;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that shows an HTML fragment (option texts of bank questions).
 */
public class HtmlTextView extends TextView {
	public HtmlTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHtmlText(String html) {
		setText(html == null ? "" : Html.fromHtml(html));
	}
}
