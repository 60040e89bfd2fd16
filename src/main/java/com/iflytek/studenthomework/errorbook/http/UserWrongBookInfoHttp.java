/*
 * Posts a user id, study section and optional bank code to the UrlFactoryEx.userWrongBookInfo()
 * endpoint, then parses the reply into UserWrongBookInfoModel. Each call rebuilds the body map and
 * starts the request.
 */
package com.iflytek.studenthomework.errorbook.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.UserWrongBookInfoModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * 用户错题信息
 */
public class UserWrongBookInfoHttp extends BaseHttp {

    public UserWrongBookInfoHttp() {
        mUrl = UrlFactoryEx.userWrongBookInfo();
    }

    public void userWrongBookInfo(String userid, int studySection, String bankcode, HttpRequestListener requestListener) {
        this.mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userid);
        mBodyParams.put("studySection", "" + studySection);
        // A null or empty bankcode leaves the key out of the body. The unbraced if covers only the
        // next put.
        if (!TextUtils.isEmpty(bankcode))
            mBodyParams.put("bankcode", bankcode);
        startHttpRequest(requestListener);
    }

    @Override
    public BaseModel handleResponse(String body) {
        return new Gson().fromJson(body, UserWrongBookInfoModel.class);
    }
}
