/*
 * Requests statistics for a user's study section as a POST whose body carries the section and four
 * boolean flags, then parses the reply into UserStatisticsInfoModel. UserStatisticsInfoByBookHttp
 * parses into the same model. Each call builds a new body map before starting the request.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.UserStatisticsInfoModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * 获取错题或掌题信息
 */
public class UserStatisticsInfoHttp extends BaseHttp {

    public UserStatisticsInfoHttp() {
        mUrl = UrlFactoryEx.userStatisticsInfo();
    }

    public void userStatisticsInfo(String userid, int studySection, boolean needBank,
                                   boolean needReason, boolean needDifficulty, boolean needQuesType, HttpRequestListener requestListeners) {
        this.mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userid);
        mBodyParams.put("studySection", String.valueOf(studySection));
        // String.valueOf sends each flag as the text "true" or "false". The by-book variant
        // instead puts its flags, bookcode and bankcode in the query string, adds needChapter and
        // has no needBank.
        mBodyParams.put("needBank", String.valueOf(needBank));
        mBodyParams.put("needReason", String.valueOf(needReason));
        mBodyParams.put("needDifficulty", String.valueOf(needDifficulty));
        mBodyParams.put("needQuesType", String.valueOf(needQuesType));
        startHttpRequest(requestListeners);
    }

    @Override
    public BaseModel handleResponse(String body) {
        return new Gson().fromJson(body, UserStatisticsInfoModel.class);
    }
}
