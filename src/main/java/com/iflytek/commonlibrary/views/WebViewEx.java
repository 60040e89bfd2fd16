/*
 * Sets up its settings and clients once in the constructor, and forwards the chrome client's
 * progress callbacks to one optional listener.
 */
package com.iflytek.commonlibrary.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebView: JavaScript and DOM storage on, links open in place, and the load progress
 * (0-100) goes to an OnPageLoadProgress listener.
 */
public class WebViewEx extends WebView {

    public interface OnPageLoadProgress {
        void progressChange(int progress);
    }

    /**
     * Read on each progress callback, so it can be set or replaced at any time; while it is null,
     * progress is dropped.
     */
    private OnPageLoadProgress mProgressListener;

    public WebViewEx(Context context) {
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        // A plain WebViewClient keeps navigation inside this view instead of handing links to
        // another app.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressListener != null) {
                    mProgressListener.progressChange(newProgress);
                }
            }
        });
    }

    public void setOnPageLoadProgressListener(OnPageLoadProgress listener) {
        mProgressListener = listener;
    }
}
