/*
 * Posts the deletion of one wrong question, identified by user id and question id, and parses the
 * reply as a plain BaseModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class DelWrongQueHttp extends BaseHttp {
    public void delWrongQue(String userId, String wrongQueId,
                            HttpRequestListener httpRequestListener) {
        mUrl = UrlFactoryEx.delWrongQue();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        // The key is spelled "wrongqueId", as in the edit and review-status requests.
        mBodyParams.put("wrongqueId", wrongQueId);
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return gson.fromJson(result, BaseModel.class);
    }
}
