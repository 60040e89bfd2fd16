package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.FightSettlementResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class FightSettlementHttp extends BaseHttp {

    /**
     * 对战结算
     *
     * @param userId   用户id
     * @param bookCode 教材code
     * @param doWords  闯关小单词code,以’-‘分割
     * @param module   模式
     * @param level    关卡
     * @param rightCount  正确单词个数
     * @param gameType 判断是海洋版还是森林版
     * @param isPass 是否通关
     * @param consumeTime 消耗时间
     * @param listener 回调
     */
    public void updateUserCheckpointInfo(String userId, String bookCode, String doWords, int module, int level, int rightCount, int gameType, int isPass, int consumeTime, HttpRequestListener listener) {
        // POST form body with lower-case keys; numbers go as decimal strings. ispass is an int
        // flag here, while the forest settlements send isPass as true or false.
        mUrl = UrlFactoryAt.updateUserCheckpointInfo();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        mBodyParams.put("bookcode", bookCode);
        // All word codes travel as one string joined by '-', so two codes a and b are sent as a-b.
        mBodyParams.put("dowords", doWords);
        mBodyParams.put("module", String.valueOf(module));
        mBodyParams.put("level", String.valueOf(level));
        mBodyParams.put("rightcount", String.valueOf(rightCount));
        mBodyParams.put("gametype", String.valueOf(gameType));
        mBodyParams.put("ispass", String.valueOf(isPass));
        mBodyParams.put("consumetime", String.valueOf(consumeTime));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, FightSettlementResponse.class);
    }
}
