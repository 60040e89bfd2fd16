/*
 * Posts a user id, study section and optional textbook code to the
 * UrlFactoryEx.userBankBookCardInfo() endpoint, then parses the reply into ErrorBookModel. Each
 * call rebuilds the body map and starts the request.
 */
package com.iflytek.studenthomework.errorbook.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * 用户错题本信息
 */
public class UserErrorBookCardHttp extends BaseHttp {

    public UserErrorBookCardHttp() {
        mUrl = UrlFactoryEx.userBankBookCardInfo();
    }

    public void userErrorBookCardInfo(String userid, int studySection, String bookcode, HttpRequestListener requestListener) {
        this.mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userid);
        mBodyParams.put("studySection", "" + studySection);
        // A null or empty bookcode leaves the key out of the body instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(bookcode)) {
            mBodyParams.put("bookcode", bookcode);
        }
        startHttpRequest(requestListener);
    }

    @Override
    public BaseModel handleResponse(String body) {
        return new Gson().fromJson(body, ErrorBookModel.class);
    }
}
