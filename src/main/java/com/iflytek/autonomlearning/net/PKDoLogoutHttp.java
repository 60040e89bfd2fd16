/*
 * Posts the user id to the user-offline endpoint and parses the reply as a plain BaseModel, so
 * only its shared fields such as code and msg are available.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class PKDoLogoutHttp extends BaseHttp {
    public void doLogout(String userId, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.doPkLogout();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, BaseModel.class);
    }
}
