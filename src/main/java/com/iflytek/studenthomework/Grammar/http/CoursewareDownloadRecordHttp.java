/*
 * Sends a download record to the server as a POST whose body carries userId, docId and
 * shareDynamicId, then parses the reply with Gson into a plain BaseModel. The URL is set once in
 * the constructor, and each call to coursewareDownloadRecord builds a fresh body map before
 * starting the request.
 */
package com.iflytek.studenthomework.Grammar.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

public class CoursewareDownloadRecordHttp extends BaseHttp{
    public CoursewareDownloadRecordHttp() {
        mUrl = UrlFactoryEx.coursewareDownloadRecord();
    }
    public void coursewareDownloadRecord( String userId, String docId, String shareDynamicId,HttpRequestListener listener) {
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userId", userId);
        mBodyParams.put("docId", docId);
        mBodyParams.put("shareDynamicId", shareDynamicId);

        startHttpRequest(listener);
    }
    @Override
    public BaseModel handleResponse(String response) {
        return new Gson().fromJson(response, BaseModel.class);
    }
}
