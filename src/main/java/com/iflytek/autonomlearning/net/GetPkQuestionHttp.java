package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.GetPkQuestionResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class GetPkQuestionHttp extends BaseHttp {

    /**
     * 获取用户和对手的沧笔竞赛题库
     *
     * @param useridfrom 自己id
     * @param modulefrom 自己单元
     * @param levelfrom  自己关
     * @param useridto   对手id
     * @param moduleto   对手单元
     * @param levelto    对手关
     * @param listener
     */
    public void getPkQuestion(String useridfrom, int modulefrom, int levelfrom, String useridto, int moduleto, int levelto, HttpRequestListener listener) {
        // The base URL is reassigned before the query is appended, so each call starts from a
        // clean endpoint and earlier parameters never stack up.
        mUrl = UrlFactoryAt.getPkQuestion();
        mUrl += "?useridfrom=" + useridfrom + "&modulefrom=" + modulefrom + "&useridto=" + useridto + "&levelfrom=" + levelfrom + "&moduleto=" + moduleto + "&levelto=" + levelto;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        // The body must match the field names of GetPkQuestionResponse.
        return gson.fromJson(response, GetPkQuestionResponse.class);
    }
}
