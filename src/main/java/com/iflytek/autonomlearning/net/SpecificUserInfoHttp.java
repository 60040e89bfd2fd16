/*
 * Fetches a user's information for a given game type through an explicit GET and maps the JSON
 * reply onto SpecificUserInfoModel.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.model.SpecificUserInfoModel;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class SpecificUserInfoHttp extends BaseHttp{
    /**
     * 获取用户信息
     *
     * @param userid   用户ID
     * @param listener HttpRequestListener
     */
    public void getSpecificUserInfo(String userid, int gameType, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.getSpecificUserInfo();
        // Set explicitly, so the request is a GET whatever this instance's method field held
        // before, and the parameters travel in the query string.
        mRequestMethod = HttpMethodType.GET;
        mUrl += "?userId=" + userid + "&gameType=" + gameType;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, SpecificUserInfoModel.class);
    }
}
