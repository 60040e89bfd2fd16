/*
 * Sends the POST request that fetches a homework paper for answering and turns the response into a
 * model. The constructor fixes the target URL. doWorkBy2Client builds a fresh body of the homework
 * id plus an encode flag and starts the request through BaseHttp. handleResponse passes the raw
 * response text to ParseUtil for parsing.
 */
package com.iflytek.studenthomework.volume.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.HttpRequestListenerIml;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.volume.util.ParseUtil;

import java.util.HashMap;

/**
 *  获取作答试卷相关的http请求，也用于获取加密的试卷内容
 */

public class DoWorkBy2ClientHttp extends BaseHttp {

    public DoWorkBy2ClientHttp() {
        // The URL is set once per instance; every call to doWorkBy2Client posts to it.
        this.mUrl = UrlFactoryEx.getHomeworkInfolUrl();
    }

    /**
     * @param isEncode true:获取加密的作答试卷；false:获取非加密的试卷
     */
    public void doWorkBy2Client(String shwId,boolean isEncode, HttpRequestListenerIml onHttpRequestListThree) {
        this.mRequestMethod = HttpMethodType.POST;
        // A new map on each call, so parameters from an earlier call never carry over.
        mBodyParams = new HashMap<>();
        mBodyParams.put("shwId", shwId);
        // The flag goes out as the string "1" when an encrypted paper is wanted and "0" otherwise.
        String isFlag = isEncode ? "1" : "0";
        mBodyParams.put("encode", isFlag);
        startHttpRequest(onHttpRequestListThree);
    }

    @Override
    public BaseModel handleResponse(String response) {

        // Returns whatever ParseUtil builds from the raw response text.
        return ParseUtil.parseResponse2WorkCardQuestionModel(response);
    }
}
