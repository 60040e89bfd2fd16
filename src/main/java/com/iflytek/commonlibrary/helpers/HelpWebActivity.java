/*
 * Opens a help page. It reads the "url" extra, adds UrlFactory.getBaseUrl() in front when the
 * value does not start with "http", and loads the result into a WebView under a back button.
 */
package com.iflytek.commonlibrary.helpers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.studenthomework.R;

/**
 * 帮助页：显示extra "url"，相对地址按服务器地址解析
 */
public class HelpWebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_web);
		((TextView) findViewById(R.id.center_title)).setText("帮助");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String url = getIntent().getStringExtra("url");
		// Any value starting with "http", including https, is kept as it is; a value such as
		// "help/a.html" is joined directly after the base URL, with no separator added.
		if (url != null && !url.startsWith("http")) {
			url = UrlFactory.getBaseUrl() + url;
		}
		WebView webView = (WebView) findViewById(R.id.webview);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an outside browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
	}
}
