/*
 * Posts a wrong-question id to the endpoint from com.iflytek.common.UrlFactoryEx, a different
 * factory from the one the sibling requests use, then parses the reply into WrongDetailModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.WrongDetailModel;

import java.util.HashMap;

/**
 * 错题集题目列表各个题目的详情
 */
public class WrongQueDetailHttp extends BaseHttp {
    public void getWrongQueDetail(String wrongqueId,HttpRequestListener requestListener){
        // The URL is set here rather than in a constructor, so mUrl is assigned only once this
        // method runs.
        this.mUrl = UrlFactoryEx.getWrongQueDetail();
        this.mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("wrongqueId",wrongqueId);
        startHttpRequest(requestListener);
    }
    @Override
    public BaseModel handleResponse(String body) {
        return gson.fromJson(body, WrongDetailModel.class);
    }
}
