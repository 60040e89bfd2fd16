/*
 * Requests chapter information for one textbook within a question bank and study section. The URL
 * is fixed in the constructor. The reply is parsed into ErrorBookChapterModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookChapterModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

public class ErrorBookChapterInfoHttp extends BaseHttp {

    public ErrorBookChapterInfoHttp() {
        mUrl = UrlFactoryEx.errorBookchapterInfo();
    }

    public void errorBookChapterInfo(String userId, String bookCode, String bankCode,
                                     String studySection, HttpRequestListener httpRequestListener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        mBodyParams.put("bookCode", bookCode);
        mBodyParams.put("bankCode", bankCode);
        // studySection arrives as a string and is sent as given. All four keys are always put,
        // even when a value is null.
        mBodyParams.put("studySection", studySection);
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, ErrorBookChapterModel.class);
    }
}
