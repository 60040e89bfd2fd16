/*
 * Shows one of two rule pages in a WebView. start puts the choice into the intent under KEY_EXP,
 * and onCreate reads it back to pick both the title text and the page path appended to the base
 * URL.
 */
package com.iflytek.commonlibrary.studentranking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.studenthomework.R;

/**
 * 经验值或徽章的规则说明页
 */
public class CommonWebViewShell extends Activity {
	private static final String KEY_EXP = "isExp";

	/**
	 * @param isExperience true为经验值规则，false为徽章规则
	 */
	public static void start(Context context, boolean isExperience) {
		Intent intent = new Intent(context, CommonWebViewShell.class);
		intent.putExtra(KEY_EXP, isExperience);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_web);
		// A missing extra defaults to true, so an intent not built by start shows the experience
		// rules.
		boolean isExperience = getIntent().getBooleanExtra(KEY_EXP, true);
		((TextView) findViewById(R.id.center_title)).setText(isExperience ? "经验值规则" : "徽章规则");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient makes links open inside this WebView.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(UrlFactory.getBaseUrl() + (isExperience ? "help/exprule.html" : "help/medalrule.html"));
	}
}
