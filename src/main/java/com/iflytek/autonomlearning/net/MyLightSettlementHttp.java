/*
 * Reports a practice result by posting the user id with the passed and total counts to the
 * settlement endpoint, then maps the reply onto MyLightSettlementResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.MyLightSettlementResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class MyLightSettlementHttp extends BaseHttp {
    /**
     * 沧笔练习结算
     *
     * @param userId    用户id
     * @param passCount 测验通过数量
     * @param allCount  测验总数量
     * @param listener  HttpRequestListener
     */
    public void forestMyLightSettlement(String userId, int passCount, int allCount,
                                        HttpRequestListener listener) {
        mUrl = UrlFactoryAt.forestMyLightSettlement();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userId", userId);
        // Body values are strings, so the counts go through String.valueOf; for example 7 passed
        // out of 10 sends passCount "7" and allCount "10", and neither count is range-checked
        // here.
        mBodyParams.put("passCount", String.valueOf(passCount));
        mBodyParams.put("allCount", String.valueOf(allCount));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, MyLightSettlementResponse.class);
    }
}
