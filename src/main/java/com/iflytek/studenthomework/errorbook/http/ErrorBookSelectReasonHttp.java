/*
 * Fetches the list of selectable error reasons with a POST that takes no caller parameters. The
 * reply is parsed into ErrorBookSelectReasonModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookSelectReasonModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

/**
 * 描述：错题原因选择
 */

public class ErrorBookSelectReasonHttp extends BaseHttp {

    public ErrorBookSelectReasonHttp() {
        mUrl = UrlFactoryEx.ErrorBookSelectReason();
    }

    public void errorBookSelectReason(HttpRequestListener httpRequestListener) {
        // mBodyParams is not assigned here, so the body is whatever the base class holds.
        mRequestMethod = HttpMethodType.POST;
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, ErrorBookSelectReasonModel.class);
    }

}
