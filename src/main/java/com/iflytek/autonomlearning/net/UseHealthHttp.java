/*
 * Posts a user id and a health change to the use-blood endpoint and maps the reply onto
 * UserHealthResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.UserHealthResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class UseHealthHttp extends BaseHttp{

    /**
     * 使用生命值
     *
     * @param userId     用户id
     * @param blood      -1使用一滴，1增加一滴
     * @param listener   HttpRequestListener
     */
    public void getUseHealth(String userId, int blood, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.getUserHealth();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        // Sent as text, so using one is "-1" and adding one is "1", and any other integer is
        // passed on unchanged.
        mBodyParams.put("blood", String.valueOf(blood));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, UserHealthResponse.class);
    }
}
