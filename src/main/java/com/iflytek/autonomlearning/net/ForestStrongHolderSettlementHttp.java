package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.ForestStrongHolderSettlementResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class ForestStrongHolderSettlementHttp extends BaseHttp {
    /**
     *
     * @param userId 用户id
     * @param bookCode 教材id
     * @param fluencyScore 流利度
     * @param integrityScore 语音完整性
     * @param accuracyScore 准确性
     * @param standardScore 标准度
     * @param totalScore 总分
     * @param consumeTime 耗时
     * @param module 模式
     * @param level 关卡
     * @param isPass 是否通关
     * @param chapterCode 章节Code
     * @param listener 回调
     */
    public void forestStrongHolderSettlement(String userId, String bookCode, int fluencyScore, int integrityScore, int accuracyScore, int standardScore, int totalScore, int consumeTime, int module, int level, boolean isPass, String chapterCode, BaseHttp.HttpRequestListener listener) {
        // Each score is sent as a decimal string, so 85 becomes "85". No range is enforced here,
        // so the server gets whatever the caller computed.
        mUrl = UrlFactoryAt.forestStrongHolderSettlement();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        // Twelve camel-case keys that must match the server names exactly; isPass goes as true or
        // false.
        mBodyParams.put("userId",userId);
        mBodyParams.put("bookCode",bookCode);
        mBodyParams.put("fluencyScore",String.valueOf(fluencyScore));
        mBodyParams.put("integrityScore",String.valueOf(integrityScore));
        mBodyParams.put("accuracyScore",String.valueOf(accuracyScore));
        mBodyParams.put("standardScore",String.valueOf(standardScore));
        mBodyParams.put("totalScore",String.valueOf(totalScore));
        mBodyParams.put("consumeTime",String.valueOf(consumeTime));
        mBodyParams.put("module",String.valueOf(module));
        mBodyParams.put("level",String.valueOf(level));
        mBodyParams.put("isPass",String.valueOf(isPass));
        mBodyParams.put("chapterCode",chapterCode);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json,ForestStrongHolderSettlementResponse.class);
    }
}
