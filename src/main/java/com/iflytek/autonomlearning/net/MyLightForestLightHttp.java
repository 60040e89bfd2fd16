/*
 * Posts the user id, book code and chapter code to the forest-light endpoint and maps the JSON
 * reply onto MyLightForestLightResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.MyLightForestLightResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class MyLightForestLightHttp extends BaseHttp {

    public void getForestLight(String userId, String bookCode, String chapterCode, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.forestGetForestLight();
        mRequestMethod = HttpMethodType.POST;
        // The map is rebuilt on each call, so all three entries always come from the current
        // arguments and not from a previous request on the same instance.
        mBodyParams = new HashMap<>();
        mBodyParams.put("userId", userId);
        mBodyParams.put("bookCode", bookCode);
        mBodyParams.put("chapterCode", chapterCode);

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, MyLightForestLightResponse.class);
    }
}
