/*
 * Requests the core knowledge tree for a question bank and phase code, and parses the reply into
 * KnowledgeModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.model.KnowledgeModel;

import java.util.HashMap;

public class ListCoreKnowledgeTreeHttp extends BaseHttp {
    public void listCoreKnowledgeTree(String bankCode, String phaseCode, HttpRequestListener httpRequestListener) {
        mUrl = UrlFactoryEx.listCoreKnowledgeTree();

        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("bankCode", bankCode);
        mBodyParams.put("phaseCode", phaseCode);
        // phaseCodeType is always sent as "0"; callers cannot change it.
        mBodyParams.put("phaseCodeType", String.valueOf(0));
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return gson.fromJson(result, KnowledgeModel.class);
    }
}
