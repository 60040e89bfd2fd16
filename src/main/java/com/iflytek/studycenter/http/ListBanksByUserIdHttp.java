/*
 * Fetches a user's question-bank list. The constructor sets a base URL, getListBanksByUserId
 * rebuilds it with userId and safeid query parameters and sends the request, and handleResponse
 * parses the JSON reply into ListBanksByUserIdModel.
 */
package com.iflytek.studycenter.http;

import com.google.gson.Gson;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.Grammar.model.ListBanksByUserIdModel;

/**
 * 题库列表.
 */
public class ListBanksByUserIdHttp extends BaseHttp {
    public ListBanksByUserIdHttp() {
        mUrl = UrlFactoryEx.getListBanksByUserId();
    }

    public void getListBanksByUserId(String userId, String safeid, HttpRequestListener listener) {
        // The whole URL is rebuilt from the base on every call, so repeated calls never stack
        // query strings.
        mUrl = UrlFactoryEx.getListBanksByUserId()+"?userId="+userId+"&safeid="+safeid;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, ListBanksByUserIdModel.class);
    }

}
