package com.iflytek.studycenter.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web client of the parent-pays QR page; tells its listener when the page has loaded.
 */
public class PayCodeWv extends WebViewClient {

    public interface WebViewLoadInterface {
        void loadFinish();
    }

    private WebViewLoadInterface mListener;

    public PayCodeWv(WebViewLoadInterface listener) {
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mListener != null) {
            mListener.loadFinish();
        }
    }
}
