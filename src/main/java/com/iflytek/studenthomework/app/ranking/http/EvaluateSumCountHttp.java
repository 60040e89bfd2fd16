/*
 * Posts the current user's id and a bank id to the URL from UrlFactoryEx.getEvaluateSumCount, then
 * parses the reply text into a TeaWallHeadLablesModel.
 */
package com.iflytek.studenthomework.app.ranking.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.model.TeaWallHeadLablesModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * 用法：
 *  new EvaluateSumCountHttp().getEvaluateSumCount("2222222", listener);
 */
public class EvaluateSumCountHttp extends BaseHttp{
    /**
     * The inherited URL, method and body fields must be set before startHttpRequest reads them; a
     * fresh body map per call means no parameter from an earlier call is carried over, and bankId
     * is sent as given, even when empty.
     */
    public void getEvaluateSumCount(String bankId, HttpRequestListener listener ) {
        mUrl = UrlFactoryEx.getEvaluateSumCount();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        mBodyParams.put("bankid", bankId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String content) {
        // Gson maps the JSON onto the model by field name.
        return gson.fromJson(content, TeaWallHeadLablesModel.class);
    }
}
