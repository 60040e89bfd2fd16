/*
 * Posts a new review status for one wrong question, with the int status sent as its decimal
 * string, and parses the reply as a plain BaseModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class SetReviewStatusHttp extends BaseHttp {
    public void setReviewStatus(String userId, String wrongQueId, int status,
                                HttpRequestListener httpRequestListener) {
        mUrl = UrlFactoryEx.setReviewStatus();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        mBodyParams.put("wrongqueId", wrongQueId);
        // The status value is passed through unchanged; no range is checked here.
        mBodyParams.put("status", String.valueOf(status));
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return gson.fromJson(result, BaseModel.class);
    }
}
