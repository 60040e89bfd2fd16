/*
 * Requests one page of evaluation timeline entries for the current user and a bank id, at a fixed
 * twelve entries per page, and parses the reply into a TeaCommentItemModel.
 */
package com.iflytek.studenthomework.app.ranking.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.model.TeaCommentItemModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * 用法：
 *      new EvaluateTimeLineHttp().getEvaluateTimeLine("", 1, listener);
 */
public class EvaluateTimeLineHttp extends BaseHttp{
    /**
     * All body values are put in as text, so the int page is turned into a string first, e.g. page
     * 3 is sent as "3".
     */
    public void getEvaluateTimeLine(String bankId,int page, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.getEvaluateTimeLine();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        mBodyParams.put("bankid",bankId);
        mBodyParams.put("page", String.valueOf(page));
        // The page size is fixed here and callers cannot change it.
        mBodyParams.put("pageSize", "12");
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {

        // The reply text is mapped onto TeaCommentItemModel by Gson.
        return gson.fromJson(json, TeaCommentItemModel.class);
    }
}
