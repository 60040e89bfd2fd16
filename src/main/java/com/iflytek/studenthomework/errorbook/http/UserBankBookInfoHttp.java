/*
 * Posts a user's study section, bank code and textbook code to the UrlFactoryEx.userBankBookInfo()
 * endpoint, then parses the reply into UserBankBookInfoModel. Each call builds a fresh body map
 * before it starts the request.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.UserBankBookInfoModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * 用户课本信息
 */
public class UserBankBookInfoHttp extends BaseHttp {

    public UserBankBookInfoHttp() {
        mUrl = UrlFactoryEx.userBankBookInfo();
    }

    /**
     * Takes bankcode before bookcode, the reverse order of UserBankBookChapterInfoHttp. Both are
     * put as given with no empty check, so a null value goes into the map.
     */
    public void userBankBookInfo(String userid, int studySection, String bankcode, String bookcode,
                                 HttpRequestListener requestListener) {
        this.mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userid);
        mBodyParams.put("studySection", "" + studySection);
        mBodyParams.put("bankcode", bankcode);
        mBodyParams.put("bookcode", bookcode);
        startHttpRequest(requestListener);
    }

    @Override
    public BaseModel handleResponse(String body) {
        return new Gson().fromJson(body, UserBankBookInfoModel.class);
    }
}
