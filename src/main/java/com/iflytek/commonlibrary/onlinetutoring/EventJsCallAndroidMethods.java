/*
 * Exposes two methods to page script: one closes the hosting activity, and the other opens the
 * detail page given to setUrl2 in WebviewForCourseware and then closes. setUrl2 should run before
 * the page calls toDetail, which otherwise does nothing.
 */
package com.iflytek.commonlibrary.onlinetutoring;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.iflytek.commonlibrary.courseware.WebviewForCourseware;
import com.iflytek.commonlibrary.director.UrlFactory;

/**
 * What the online-tutoring event page may call ("commInterface"): close the dialog, or open the
 * event's detail page (url2) under its title.
 */
public class EventJsCallAndroidMethods {

    private final Activity mActivity;
    private String mUrl2;
    private String mTitle;

    public EventJsCallAndroidMethods(Activity activity, WebView webView) {
        mActivity = activity;
    }

    public void setUrl2(String url2, String title) {
        mUrl2 = url2;
        mTitle = title;
    }

    @JavascriptInterface
    public void closeDialog() {
        mActivity.finish();
    }

    @JavascriptInterface
    public void toDetail() {
        // With no detail address set, or an empty one, the page stays open.
        if (mUrl2 == null || mUrl2.length() == 0) {
            return;
        }
        Intent intent = new Intent(mActivity, WebviewForCourseware.class);
        // Addresses starting with http (https as well) are used as they are; others are joined to
        // the base URL, so "/event/12" becomes the base URL followed by "/event/12".
        intent.putExtra("url", mUrl2.startsWith("http") ? mUrl2 : UrlFactory.getBaseUrl() + mUrl2);
        intent.putExtra("title", mTitle);
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
