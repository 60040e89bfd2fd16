/*
 * Posts a user's study section, textbook code and optional bank code to the endpoint from
 * UrlFactoryEx.userBankBookInfo(), then parses the reply into UserBankBookChapterInfoModel. The
 * constructor fixes the URL. Each call to userBankBookChapterInfo sets POST, replaces the body map
 * and starts the request, and handleResponse turns the body text into the model with a new Gson.
 */
package com.iflytek.studenthomework.errorbook.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.UserBankBookChapterInfoModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * 用户课本章节信息
 */
public class UserBankBookChapterInfoHttp extends BaseHttp {

    public UserBankBookChapterInfoHttp() {
        mUrl = UrlFactoryEx.userBankBookInfo();
    }

    public void userBankBookChapterInfo(String userid, int studySection, String bookcode, String bankcode,
                                        HttpRequestListener requestListener) {
        this.mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userid);
        mBodyParams.put("studySection", "" + studySection);
        // bookcode is always sent, as an empty string when it is null or empty, while a null or
        // empty bankcode is left out of the body entirely.
        if (!TextUtils.isEmpty(bookcode)) {
            mBodyParams.put("bookcode", bookcode);
        } else {
            mBodyParams.put("bookcode", "");
        }
        if (!TextUtils.isEmpty(bankcode)) {
            mBodyParams.put("bankcode", bankcode);
        }
        startHttpRequest(requestListener);
    }

    @Override
    public BaseModel handleResponse(String body) {
        return new Gson().fromJson(body, UserBankBookChapterInfoModel.class);
    }
}
