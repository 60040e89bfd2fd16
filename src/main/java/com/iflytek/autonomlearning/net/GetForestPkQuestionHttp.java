/*
 * Fetches the multiple-choice battle questions for the forest mode. It POSTs both players' ids and
 * modules and parses the reply into ForestPkQuestionResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.ForestPkQuestionResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class GetForestPkQuestionHttp extends BaseHttp {

    /**
     * AT 对战，获取对战问题， 选择题
     *
     * @param userIdFrom 用户id
     * @param moduleFrom 用户selbook,此处无用，默认从服务器获取
     * @param userIdTo   指定id
     * @param moduleTo   指定模式，根据不同模式返回不同的问题
     * @param listener   回调
     */
    public void getPkQuestion(String userIdFrom, int moduleFrom, String userIdTo, int moduleTo, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.getForestPkQuestion();
        mRequestMethod = HttpMethodType.POST;
        // All four values go into a fresh body map under camelCase keys, and the two module ints
        // are sent as decimal strings, e.g. 3 becomes "3".
        mBodyParams = new HashMap<>();
        mBodyParams.put("userIdFrom", userIdFrom);
        mBodyParams.put("moduleFrom", String.valueOf(moduleFrom));
        mBodyParams.put("userIdTo", userIdTo);
        mBodyParams.put("moduleTo", String.valueOf(moduleTo));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, ForestPkQuestionResponse.class);
    }
}
