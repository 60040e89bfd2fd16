/*
 * Posts the user id and module id to the module-status endpoint and parses the answer as a plain
 * BaseModel, so only BaseModel's own fields are filled.
 */
package com.iflytek.commonlibrary.schoolcontact.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;

import java.util.HashMap;

/**
 * Asks whether a module is open for the user; code -100 means it is closed (gagged).
 */
public class CheckModuleStatusHttp extends BaseHttp {

    public void requestCheckModuleStatus(String userId, int moduleId, HttpRequestListener listener) {
        // The request fields are set on this BaseHttp instance before startHttpRequest sends them.
        mUrl = UrlFactory.checkModuleStatus();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        mBodyParams.put("userid", userId);
        mBodyParams.put("moduleid", String.valueOf(moduleId));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, BaseModel.class);
    }
}
