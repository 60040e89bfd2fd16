/*
 * Requests recommended questions for a textbook and unit. No user id is sent. The reply is parsed
 * into ErrorRecommendModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.ErrorRecommendModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

public class ErrorRecommendHttp extends BaseHttp {

    public void getErrorRecommend(String bookCode, String unitcode, HttpRequestListener httpRequestListener) {
        mUrl = UrlFactoryEx.getErrorRecommend();

        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        // These keys are all lowercase, unlike the camelCase bookCode used by other requests, and
        // are sent as written.
        mBodyParams.put("bookcode", bookCode);
        mBodyParams.put("unitcode", unitcode);
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return gson.fromJson(result, ErrorRecommendModel.class);
    }

}
