/*
 * Posts userId and bookCode to the chapter-info endpoint and maps the JSON reply onto
 * MyLightChapterInfoResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.MyLightChapterInfoResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class MyLightChapterInfoHttp extends BaseHttp {

    public void getChapterInfo(String userId, String bookCode, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.forestGetChapterInfo();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        // Keys are camel-case here, unlike the lowercase userid and bookcode that MapInfoHttp
        // sends to its endpoint, so keep each endpoint's spelling as written.
        mBodyParams.put("userId", userId);
        mBodyParams.put("bookCode", bookCode);

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, MyLightChapterInfoResponse.class);
    }
}
