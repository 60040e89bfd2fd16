package com.iflytek.commonlibrary.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;

/**
 * Asks whether the student's homework is closed; the reply is read as CheckStuHomeWorkIsOverModel JSON.
 */
public class CheckStuHomeWorkIsOverHttp extends BaseHttp {
    private static final String PATH = "homework/StudentHome-checkStuHomeWorkIsOver";

    public void checkStuHomeWorkIsOverHttp(String shwid, HttpRequestListener listener) {
        mUrl = UrlFactory.getBaseUrl() + PATH + "?shwid=" + shwid;
        mRequestMethod = HttpMethodType.GET;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, CheckStuHomeWorkIsOverModel.class);
    }
}
