/*
 * Posts the user, book and module to fetch forest test-point questions, and parses the reply into
 * ForestStrongHolderInfoResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.ForestStrongHolderInfoResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class ForestStrongHolderInfoHttp extends BaseHttp {

    public void getStageInfo(String userId, String bookCode, int module, int level, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.getTestpointQuestionForest();
        mRequestMethod = HttpMethodType.POST;
        // A fresh body map is built on each call, and module is sent as decimal text.
        mBodyParams = new HashMap<>();
        mBodyParams.put("userId", userId);
        mBodyParams.put("bookCode", bookCode);
        mBodyParams.put("module", String.valueOf(module));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, ForestStrongHolderInfoResponse.class);
    }
}
