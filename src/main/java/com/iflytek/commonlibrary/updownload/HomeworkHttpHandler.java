/*
 * sendRequestUrl copies the params into a form body and posts it asynchronously on the shared
 * OkHttp client. Every outcome goes through deliver, which posts to HttpRequestManager's handler.
 * The bad-URL, transport-error, body-read-error and HTTP-status paths each end in one deliver
 * call.
 */
package com.iflytek.commonlibrary.updownload;

import com.iflytek.commonlibrary.common.HttpRequestManager;
import com.iflytek.elpmobile.http.RequestParams;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a request as a form POST (UTF-8) to an absolute URL and hands the reply's body, or the
 * reason for a failure, to the callback on the main thread. A null callback means fire and forget.
 */
public class HomeworkHttpHandler {
    private static HomeworkHttpHandler sInstance;

    public interface HttpCallBack {
        void success(String result);

        void fail(String result);
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized HomeworkHttpHandler getInstance() {
        if (sInstance == null) {
            sInstance = new HomeworkHttpHandler();
        }
        return sInstance;
    }

    public void sendRequestUrl(RequestParams params, String url, final HttpCallBack callBack) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.getUrlParams().entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        Request request;
        try {
            // OkHttp rejects a malformed or non-HTTP URL here with IllegalArgumentException, which
            // is reported as a network failure instead of being thrown.
            request = new Request.Builder().url(url).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            deliver(callBack, false, "网络异常，请检查网络");
            return;
        }
        HttpRequestManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callBack, false, "网络异常，请检查网络");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result;
                try {
                    // A null body counts as an empty string.
                    result = response.body() == null ? "" : response.body().string();
                } catch (IOException e) {
                    deliver(callBack, false, "网络异常，请检查网络");
                    return;
                }
                if (response.isSuccessful()) {
                    deliver(callBack, true, result);
                } else {
                    // A non-2xx status reports only its code, for example "error code500", and the
                    // body is dropped.
                    deliver(callBack, false, "error code" + response.code());
                }
            }
        });
    }

    private void deliver(final HttpCallBack callBack, final boolean ok, final String result) {
        // The null check lives here, so every path can call deliver without its own test.
        if (callBack == null) {
            return;
        }
        // Posting moves the callback off OkHttp's worker thread, since the shown callers update
        // views in success and fail.
        HttpRequestManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callBack.success(result);
                } else {
                    callBack.fail(result);
                }
            }
        });
    }
}
