/*
 * Runs one asynchronous form-encoded HTTP request per call through the shared OkHttp client and
 * turns the reply into a BaseModel that a subclass parses. A subclass fills mUrl, mRequestMethod
 * and the body and header maps, then calls startHttpRequest. The callback reads the body on
 * OkHttp's thread and posts success or failure to the manager's Handler, so handleResponse and the
 * listener run there. Failures, including non-2xx replies and body read errors, become a BaseModel
 * with code -1000.
 */
package com.iflytek.commonlibrary.common;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public abstract class BaseHttp {
    protected Gson gson = new Gson();
    public enum HttpMethodType {GET, POST}

    /**
     * With GET, mBodyParams are never sent.
     */
    protected HttpMethodType mRequestMethod = HttpMethodType.GET;
    protected String mUrl;
    protected HashMap<String, String> mBodyParams;
    protected HashMap<String, String> mHeaderParams;

    public interface HttpRequestListener {
        void onHttpRequestStart();

        void onHttpRequestFinished(BaseModel model);
    }

    /**
     * Set only when a non-null listener is passed; a null listener leaves the previous one in
     * place.
     */
    private HttpRequestListener mListener;

    private Call mCall;

    protected void startHttpRequest(HttpRequestListener listener) {
        startHttpRequest(listener, null);
    }

    /**
     * The tag is handed to handleResponse(String, Object) with the reply.
     */
    protected void startHttpRequest(HttpRequestListener listener, final Object tag) {
        if (listener != null) {
            mListener = listener;
            mListener.onHttpRequestStart();
        }
        OkHttpClient okHttpClient = HttpRequestManager.getInstance().getOkHttpClient();
        // The request is built from the fields as they are now, so they must be set before this
        // call.
        mCall = okHttpClient.newCall(buildRequest(mUrl, mBodyParams, mHeaderParams, mRequestMethod));
        mCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverDataFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful accepts 2xx codes only; a 404 reply takes the else branch with the
                // message "error code404".
                if (response.isSuccessful()) {
                    String body;
                    try {
                        // string() reads the whole body and closes it; this still runs on OkHttp's
                        // callback thread.
                        body = response.body().string();
                    } catch (IOException e) {
                        deliverDataFailure(e);
                        return;
                    }
                    deliverDataSuccess(body, tag);
                } else {
                    Exception e = new Exception("error code" + response.code());
                    // Closing the unread body lets the connection be released.
                    response.body().close();
                    deliverDataFailure(e);
                }

            }
        });
    }

    public abstract BaseModel handleResponse(String response);

    /**
     * Subclasses override this to use the tag; the default drops it.
     */
    public BaseModel handleResponse(String response, Object tag) {
        return handleResponse(response);
    }

    private BaseModel handlerError(final Exception e) {
        BaseModel baseModel = new BaseModel();
        // Both branches use code -1000; only the message tells a timeout apart from other
        // failures.
        if (e instanceof SocketTimeoutException) {
            baseModel.setCode(-1000);
            baseModel.setMsg("网络超时");
        } else {
            baseModel.setCode(-1000);
            baseModel.setMsg("网络异常，请检查网络");
        }
        return baseModel;
    }

    private void deliverDataSuccess(final String response, final Object tag) {
        HttpRequestManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // handleResponse is called inside the posted runnable, so parsing runs on the
                // handler's thread, not the network thread.
                returnResult(response, handleResponse(response, tag));
            }
        });
    }

    private void deliverDataFailure(final Exception e) {
        HttpRequestManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // There is no raw body on failure, so null is passed.
                returnResult(null, handlerError(e));
            }
        });
    }

    private void returnResult(String response, BaseModel data) {
        if (this.mListener != null) {
            this.mListener.onHttpRequestFinished(data);
            // Listeners of this type also get the raw body string, which is null on failure.
            if (this.mListener instanceof HttpRequestListenerIml) {
                ((HttpRequestListenerIml) this.mListener).onHttpRequestFinished(response, data);
            }
        }
    }

    public void cancelRequest() {
        if (mCall != null) {
            // Only the most recently started call of this object is cancelled.
            mCall.cancel();
        }
    }

    private Request buildRequest(String url, Map<String, String> params, Map<String, String> headers, HttpMethodType methodType) {
        Request.Builder builder = new Request.Builder();
        builder.url(url);
        if (headers != null) {
            builder.headers(Headers.of(headers));
        }
        if (methodType == HttpMethodType.GET) {
            builder.get();
        } else if (methodType == HttpMethodType.POST) {
            builder.post(buildFormData(params));
        }
        return builder.build();
    }

    private RequestBody buildFormData(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // Null params give an empty form body, so a POST still carries a body.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }
}
