/*
 * Posts the user id and book code to the forest unlock-level endpoint and parses the reply into
 * MapInfoResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.MapInfoResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class ForestMapInfoHttp extends BaseHttp {
    public void getMapInfo(String userId, String bookCode, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.getUserUnlockLevelForest();
        mRequestMethod = HttpMethodType.POST;
        // A new map is built on each call, so body parameters from an earlier request on this
        // instance are not sent again.
        mBodyParams = new HashMap<>();
        mBodyParams.put("userId",userId);
        mBodyParams.put("bookCode",bookCode);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, MapInfoResponse.class);
    }

}
