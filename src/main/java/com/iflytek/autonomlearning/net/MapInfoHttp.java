/*
 * Posts a user id and book code to the unlock-level endpoint and maps the JSON reply onto
 * MapInfoResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.MapInfoResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class MapInfoHttp extends BaseHttp {

    public void getMapInfo(String userId, String bookCode, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.getUserUnlockLevel();
        mRequestMethod = HttpMethodType.POST;
        // A fresh map on every call keeps body entries from an earlier request on this same
        // instance out of the new request.
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        mBodyParams.put("bookcode", bookCode);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, MapInfoResponse.class);
    }
}
