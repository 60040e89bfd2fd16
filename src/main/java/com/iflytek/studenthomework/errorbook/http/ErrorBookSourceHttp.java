/*
 * Requests error-source information for a user, study section and question bank. The URL is fixed
 * in the constructor. The reply is parsed into ErrorBookSourceModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookSourceModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

public class ErrorBookSourceHttp extends BaseHttp {

    public ErrorBookSourceHttp() {
        mUrl = UrlFactoryEx.errorBookSourceInfo();
    }

    public void userErrorBookSource(String userId, int studySection, String bankCode,
                                    HttpRequestListener httpRequestListener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        // The int is turned into its decimal string by concatenation; for example, 3 becomes "3".
        mBodyParams.put("studySection", studySection + "");
        mBodyParams.put("bankCode", bankCode);
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, ErrorBookSourceModel.class);
    }
}
