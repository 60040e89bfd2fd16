package com.iflytek.commonlibrary.common;

/**
 * A BaseHttp listener that also receives the raw reply (null when the call failed).
 */
public abstract class HttpRequestListenerIml implements BaseHttp.HttpRequestListener {
    public abstract void onHttpRequestFinished(String response, BaseModel baseModel);
}
