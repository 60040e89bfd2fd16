/*
 * Posts a user id, phase code and optional bank code to the
 * UrlFactoryEx.userBankBookSwitchChapterInfo() endpoint, then parses the reply into
 * ErrorBookTeachMaterialModel. The request method sets POST, rebuilds the body map and starts the
 * request, and handleResponse does the Gson parse.
 */
package com.iflytek.studenthomework.errorbook.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.ErrorBookTeachMaterialModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * 切换班级获取教材信息及章节信息
 */
public class UserBankBookSwitchChapterInfoHttp extends BaseHttp {

    public UserBankBookSwitchChapterInfoHttp() {
        mUrl = UrlFactoryEx.userBankBookSwitchChapterInfo();
    }

    // 用户切换班级
    public void userBankBookSwitchChapterInfo(String userid, int studySection, String bankcode,
                                              HttpRequestListener requestListener) {
        this.mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        // The keys here are camel-case userId, phaseCode and bankCode, unlike the lowercase userid
        // and studySection keys the sibling requests send. The studySection argument goes out
        // under phaseCode.
        mBodyParams.put("userId", userid);
        mBodyParams.put("phaseCode", "" + studySection);
        if (!TextUtils.isEmpty(bankcode)) {
            mBodyParams.put("bankCode", bankcode);
        }
        startHttpRequest(requestListener);
    }

    @Override
    public BaseModel handleResponse(String body) {
        return new Gson().fromJson(body, ErrorBookTeachMaterialModel.class);
    }
}
