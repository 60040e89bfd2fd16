/*
 * A WebView that reports its page height and taps. Its own client waits for a page to finish, then
 * posts a task that turns the content height into screen pixels and hands it to the CallBack. The
 * CallBack also hears when the view leaves the window. A GestureDetector sees every touch before
 * the WebView handles it, and only a single tap calls the click listener.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView as tall as its page: when the page has loaded, the CallBack hears its height. A tap
 * (not a scroll) goes to the "can click" listener.
 */
public class HeightWrapContentWebView extends WebView {

    public interface CallBack {
        void onHeightMeasured(int measuredHeight);

        void onDetachedFromWindow();
    }

    private CallBack mCallBack;
    private View.OnClickListener mCanClickListener;
    private final GestureDetector mTapDetector;

    public HeightWrapContentWebView(Context context) {
        this(context, null);
    }

    public HeightWrapContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        // This client is what reports heights. A later setWebViewClient from a caller replaces it,
        // and heights are then no longer reported.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The height is read in a posted task, after onPageFinished has returned, not
                // inside the callback itself.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mCallBack != null) {
                            float density = getResources().getDisplayMetrics().density;
                            // getContentHeight is in CSS pixels, so it is scaled by density: 800
                            // at density 2 gives 1600 px.
                            mCallBack.onHeightMeasured((int) (getContentHeight() * density));
                        }
                    }
                });
            }
        });
        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (mCanClickListener != null) {
                    mCanClickListener.onClick(HeightWrapContentWebView.this);
                }
                // The return value has no effect, because onTouchEvent ignores what the detector
                // returns.
                return false;
            }
        });
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public void setCanClickListener(View.OnClickListener listener) {
        mCanClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector only watches. Every event still goes to the WebView, so scrolling and links
        // keep working.
        mTapDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The callback hears of the detach after the WebView's own detach handling has run.
        if (mCallBack != null) {
            mCallBack.onDetachedFromWindow();
        }
    }
}
