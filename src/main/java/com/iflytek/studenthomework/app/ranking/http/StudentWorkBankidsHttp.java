/*
 * Posts only the current user's id to the URL from UrlFactoryEx.getStuworkBankids and parses the
 * reply into a RankingComReturnModel.
 */
package com.iflytek.studenthomework.app.ranking.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.model.RankingComReturnModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * 用法：
 *      new StudentWorkBankidsHttp().sendSubjectsRequest(listener);
 */
public class StudentWorkBankidsHttp extends BaseHttp {
    /**
     * GlobalVariables.getCurrentUserInfo() must return user info here, since getUserId is called
     * on its result directly; the id is read at call time, not when the object is built.
     */
    public void sendSubjectsRequest(HttpRequestListener listener) {
        mUrl = UrlFactoryEx.getStuworkBankids();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {

        return gson.fromJson(json, RankingComReturnModel.class);
    }
}
