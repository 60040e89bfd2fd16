/*
 * Shows an HTML page inside a dialog-styled layout, loading the base URL followed by the "url1"
 * extra. The page's JavaScript can call EventJsCallAndroidMethods under the name "commInterface".
 * The "url2" and "title" extras are handed to that bridge before the page loads.
 */
package com.iflytek.studenthomework.login;

import android.os.Bundle;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.onlinetutoring.EventJsCallAndroidMethods;
import com.iflytek.commonlibrary.views.WebViewEx;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.studenthomework.R;

public class MainMenuDialogActivity extends BaseShell {
    private EventJsCallAndroidMethods mMethods;
    private final String COMM_INTERFACE_NAME = "commInterface";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_html_dialog);
        WebViewEx wv = (WebViewEx) findViewById(R.id.show_html_wv);
        mMethods = new EventJsCallAndroidMethods(this, wv);
        String url1 = getIntent().getStringExtra("url1");
        String url2 = getIntent().getStringExtra("url2");
        String title = getIntent().getStringExtra("title");
        // This runs before the interface is registered and the page is loaded, so the bridge
        // already holds url2 and title when page script first calls it.
        mMethods.setUrl2(url2, title);
        wv.addJavascriptInterface(mMethods, COMM_INTERFACE_NAME);
        // Colour 0 has zero alpha, so the WebView is fully transparent and the dialog's own
        // background shows through.
        wv.setBackgroundColor(0); // 设置背景色
        wv.setInitialScale(100);
        // url1 is a relative path appended to the base URL, with no separator added here.
        wv.loadUrl(UrlFactory.getBaseUrl() + url1);
    }
}
