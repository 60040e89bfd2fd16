/*
 * Builds a multipart POST in which each Param is a text part, in the order given, followed by the
 * file as part "file". It sends the request asynchronously on the shared OkHttp client. The
 * outcome reaches a ResultCallback through HttpRequestManager's handler. A successful status
 * delivers the body text to onResponse. A network failure, a non-success status or a body read
 * error goes to onError together with the original request.
 */
package com.iflytek.commonlibrary.updownload;

import com.iflytek.commonlibrary.common.HttpRequestManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Multipart file uploads (to the LAN classroom server): the file as part "file" plus text fields.
 * The callback runs on the main thread.
 */
public class OkHttpClientManager {

    /**
     * A text form field; a null value is sent as an empty string.
     */
    public static class Param {
        String key;
        String value;

        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * postAsyn always uses T = String, the raw response body.
     */
    public abstract static class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }

    /**
     * params may be empty, so only the file part is sent; contentType goes through MediaType.parse
     * and becomes the file part's type.
     */
    public static void postAsyn(String url, final ResultCallback<String> callback, File file, String contentType,
                                Param... params) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Param param : params) {
            body.addFormDataPart(param.key, param.value == null ? "" : param.value);
        }
        body.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(contentType), file));
        final Request request = new Request.Builder().url(url).post(body.build()).build();
        HttpRequestManager.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, request, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-success status is turned into an IOException such as "http 404" after
                    // closing the body, so it takes the same error path as a read failure.
                    if (!response.isSuccessful()) {
                        response.body().close();
                        throw new IOException("http " + response.code());
                    }
                    // Read on OkHttp's thread before posting, because string() blocks and the body
                    // can be consumed only once.
                    final String text = response.body().string();
                    HttpRequestManager.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(text);
                        }
                    });
                } catch (IOException e) {
                    deliverError(callback, request, e);
                }
            }
        });
    }

    private static void deliverError(final ResultCallback<String> callback, final Request request, final Exception e) {
        HttpRequestManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }
}
