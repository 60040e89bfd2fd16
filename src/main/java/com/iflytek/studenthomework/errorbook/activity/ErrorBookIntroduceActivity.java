/*
 * Shows a fixed explanation page for the error book in a WebView under a header titled "错题说明".
 * start opens it from any activity. Nothing is read from the intent, and the page is loaded once
 * when the UI is built.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.studenthomework.R;

public class ErrorBookIntroduceActivity extends ZYPTBaseActivity
{
    /**
     * Computed once when the class loads: the upload domain from UrlFactory plus a fixed path to
     * the page.
     */
    private static final String ERROR_BOOK_INTRODUCE_URL = UrlFactory.getFileUploadDomain() + "aliba/appbanner/html/wrongque/html/wrongExplain.html";
    private WebView mWebView;
    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, ErrorBookIntroduceActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parentView)
    {
        BaseHeaderView headerView = new BaseHeaderView(this, parentView);
        headerView.setTitle("错题说明");
        return headerView;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_error_book_introduce;
    }

    @Override
    protected void handleIntent(Intent intent)
    {

    }

    @Override
    protected void initUI()
    {
        mWebView = (WebView)findViewById(R.id.webview);
        mWebView.loadUrl(ERROR_BOOK_INTRODUCE_URL);
    }
}
