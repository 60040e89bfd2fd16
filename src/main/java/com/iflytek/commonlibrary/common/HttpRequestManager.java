/*
 * Holds one shared OkHttpClient, created on the first getInstance call with a 15-second connect
 * timeout and 30-second read and write timeouts, together with a Handler for the main thread.
 */
package com.iflytek.commonlibrary.common;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one OkHttp client of the app and the main-thread handler that results are posted to.
 */
public class HttpRequestManager {
    private static HttpRequestManager sInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mHandler;

    private HttpRequestManager() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        // Bound to the main looper rather than the calling thread's, so work posted here runs on
        // the UI thread whichever thread first calls getInstance.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized HttpRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpRequestManager();
        }
        return sInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public Handler getHandler() {
        return mHandler;
    }
}
