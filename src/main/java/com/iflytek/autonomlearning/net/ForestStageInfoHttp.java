/*
 * Posts the user, book, module and level to fetch forest checkpoint questions, and parses the
 * reply into ForestStageInfoResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.ForestStageInfoResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class ForestStageInfoHttp extends BaseHttp {

    public void getStageInfo(String userId, String bookCode, int module, int level, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.getCheckpointQuestionForest();
        mRequestMethod = HttpMethodType.POST;
        // Every body value is a string, so the two ints become decimal text: module 2 and level 5
        // are sent as "2" and "5".
        mBodyParams = new HashMap<>();
        mBodyParams.put("userId", userId);
        mBodyParams.put("bookCode", bookCode);
        mBodyParams.put("module", String.valueOf(module));
        mBodyParams.put("level", String.valueOf(level));
        startHttpRequest(listener);
    }


    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, ForestStageInfoResponse.class);
    }
}
