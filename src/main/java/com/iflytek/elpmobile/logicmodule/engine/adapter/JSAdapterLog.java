package com.iflytek.elpmobile.logicmodule.engine.adapter;

import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Stand-in for the maker's AiET read-aloud engine: sends the reading page's console to the log.
 */
public class JSAdapterLog {
	public static void attachLog(WebView webView) {
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onConsoleMessage(ConsoleMessage message) {
				Log.d("EnglishEval", message.message());
				return true;
			}
		});
	}
}
