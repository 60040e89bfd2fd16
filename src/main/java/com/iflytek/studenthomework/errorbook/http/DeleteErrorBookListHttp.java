/*
 * Posts userid and printId to an endpoint fixed in the constructor, and parses the reply as a
 * plain BaseModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * <p>Description: 删除打印错题本列表 http</p>
 */

public class DeleteErrorBookListHttp extends BaseHttp {

    public DeleteErrorBookListHttp() {
        mUrl = UrlFactoryEx.delPrintErrorBookList();
    }

    public void delPrintErrorBookList(String userid,
                                      String printId, HttpRequestListener httpRequestListener) {
        mRequestMethod = HttpMethodType.POST;
        // The body map is rebuilt on each call, so a reused instance carries no fields over from
        // an earlier call.
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userid);
        mBodyParams.put("printId", printId);

        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, BaseModel.class);
    }
}
