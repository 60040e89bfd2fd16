/*
 * Reports the result of a forest-mode normal level by POST: user, book, sentence list, time spent,
 * module, level and pass flag. The reply is parsed into ForestNormalSettlementResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.ForestNormalSettlementResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class ForestNormalSettlementHttp extends BaseHttp {
    public void forestNormalSettlement(String userId, String bookCode, String sentenceList, int consumeTime, int module, int level, boolean isPass, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.forestNormalSettlement();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userId", userId);
        mBodyParams.put("bookCode", bookCode);
        mBodyParams.put("sentenceList", sentenceList);
        // Numbers are sent as decimal text. isPass becomes the string true or false through
        // String.valueOf, not 1 or 0, which differs from the int ispass used by the battle
        // settlement request.
        mBodyParams.put("consumeTime", String.valueOf(consumeTime));
        mBodyParams.put("module", String.valueOf(module));
        mBodyParams.put("level", String.valueOf(level));
        mBodyParams.put("isPass", String.valueOf(isPass));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, ForestNormalSettlementResponse.class);
    }
}
