package com.iflytek.elpmobile.utils.asyhttp.helper;

import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;

/**
 * The framework's name for the app's form-POST client; it sends through HomeworkHttpHandler.
 */
public class AsyHttpHandlerHelper {
    private static final AsyHttpHandlerHelper sInstance = new AsyHttpHandlerHelper();

    public interface HttpCallBack extends HomeworkHttpHandler.HttpCallBack {
    }

    public static AsyHttpHandlerHelper getInstance() {
        return sInstance;
    }

    public void sendRequestUrl(RequestParams params, String url, HttpCallBack callBack) {
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, callBack);
    }
}
