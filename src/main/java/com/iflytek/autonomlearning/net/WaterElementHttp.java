/*
 * Sends bookcode and userid as query parameters to the user-water-info endpoint and maps the reply
 * onto UserWaterInfoResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.UserWaterInfoResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class WaterElementHttp extends BaseHttp {
    /**
     * 获取用户开通的水域信息
     *
     * @param bookcode
     * @param userid
     * @param listener
     */
    public void getUserWaterInfo(String bookcode, String userid, HttpRequestListener listener) {
        // The request method stays at whatever the instance already holds, unlike the classes here
        // that set POST or GET explicitly.
        mUrl = UrlFactoryAt.getUserWaterInfo();
        mUrl += "?bookcode=" + bookcode + "&userid=" + userid;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, UserWaterInfoResponse.class);
    }
}
