/*
 * Fetches a user's basic information with a GET that carries userId and safeid, and maps the reply
 * onto UserInfoModel.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.model.UserInfoModel;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class UserInfoHttp extends BaseHttp {
    /**
     * 获取用户信息
     * @param userid
     * @param safeid
     * @param listener
     */
    public void getUserInfo(String userid, String safeid, HttpRequestListener listener) {
        // This points at the basic-info endpoint, not UrlFactoryAt.getUserInfo, even though the
        // method is named getUserInfo.
        mUrl = UrlFactoryAt.getBasicUserInfo();
        mRequestMethod = HttpMethodType.GET;
        mUrl += "?userId=" + userid + "&safeid=" + safeid;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, UserInfoModel.class);
    }
}
