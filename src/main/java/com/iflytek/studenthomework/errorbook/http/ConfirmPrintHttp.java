/*
 * Posts print confirmation data for a user. The URL is set once in the constructor, so every call
 * on an instance goes to the same endpoint. The reply is parsed as a plain BaseModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

public class ConfirmPrintHttp extends BaseHttp {

    public ConfirmPrintHttp() {
        mUrl = UrlFactoryEx.confirmPrint();
    }

    public void confirmPrint(String userid, String printinfo,
                             HttpRequestListener httpRequestListener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userid);
        // printinfo is sent exactly as the caller passes it; nothing here builds or checks it.
        mBodyParams.put("printinfo", printinfo);
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, BaseModel.class);
    }
}
