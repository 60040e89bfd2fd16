/*
 * Requests one page of a user's print records for a bank and study section. The URL is fixed in
 * the constructor. The reply is parsed into PrintErrorBookListModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.PrintErrorBookListModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

/**
 * <p>Description: 打印错题本列表</p>
 */

public class PrintErrorBookListHttp extends BaseHttp {

    public PrintErrorBookListHttp() {
        mUrl = UrlFactoryEx.printErrorBookList();
    }

    public void printErrorBookList(String userId, String bankCode, int studySection,
                                   int page, int pagesize, HttpRequestListener httpRequestListener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        mBodyParams.put("bankCode", bankCode);
        // Numbers are turned into strings with String.valueOf; for example, studySection 2 becomes
        // "2".
        mBodyParams.put("studySection", String.valueOf(studySection));
        mBodyParams.put("page", String.valueOf(page));
        // pagesize is omitted unless it is positive, while page is always sent as given.
        if (pagesize > 0) {
            mBodyParams.put("pagesize", String.valueOf(pagesize));
        }
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, PrintErrorBookListModel.class);
    }
}
