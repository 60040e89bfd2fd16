package com.iflytek.studenthomework.errorbook.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.UserMasteredInfoModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

/**
 * 用户掌题信息
 */
public class UserMasteredInfoHttp extends BaseHttp {

    public UserMasteredInfoHttp() {
        mUrl = UrlFactoryEx.userMasteredInfo();
    }

    /**
     * Parameters go in the query string, not the body; mRequestMethod is not set here.
     */
    public void userMasteredInfo(String userid, int studySection, String bankcode, HttpRequestListener requestListener) {


        // Built from the stored URL each time, so a repeated request does not append a second
        // query. Values are concatenated as they are: a null bankcode appears as "null".
        this.mUrl = UrlFactoryEx.userMasteredInfo() + "?userid=" + userid + "&studySection=" + studySection + "&bankcode=" + bankcode;
        startHttpRequest(requestListener);
    }

    @Override
    public BaseModel handleResponse(String body) {
        return new Gson().fromJson(body, UserMasteredInfoModel.class);
    }
}
