/*
 * Requests a user's banks by appending query parameters to the URL and parses the reply with Gson
 * into ListBanksByUserIdModel, which reaches the listener as a BaseModel.
 */
package com.iflytek.studenthomework.Grammar.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.Grammar.model.ListBanksByUserIdModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

public class ListBanksByUserIdHttp extends BaseHttp {
    public ListBanksByUserIdHttp() {
        mUrl = UrlFactoryEx.getListBanksByUserId();
    }

    public void getListBanksByUserId(String userId, String safeid, HttpRequestListener httpRequestListener) {
        // Rebuilt from the base URL on every call, so parameters never pile up across calls; for
        // userId 42 and safeid s1 the suffix is ?userId=42&safeid=s1.
        mUrl = UrlFactoryEx.getListBanksByUserId() + "?userId=" + userId+"&safeid="+safeid;
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return new Gson().fromJson(response, ListBanksByUserIdModel.class);
    }
}
