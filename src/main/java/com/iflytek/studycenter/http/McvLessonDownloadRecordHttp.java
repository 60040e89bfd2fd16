/*
 * Records that a courseware item was downloaded. The constructor fixes the endpoint once,
 * coursewareDownloadRecord posts the user, lesson and dynamic lesson ids, and the reply is parsed
 * as a plain BaseModel.
 */
package com.iflytek.studycenter.http;

import com.google.gson.Gson;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

/**
 * 课件下载记录.
 */
public class McvLessonDownloadRecordHttp extends BaseHttp {
    public McvLessonDownloadRecordHttp() {
        // The URL is set only here, so every request from this instance goes to that one endpoint.
        mUrl = UrlFactoryEx.mcvLessonDownloadRecord();
    }

    public void coursewareDownloadRecord(String userid, String lessonId, String lessonDynamicId,HttpRequestListener listener) {
        mRequestMethod=HttpMethodType.POST;
        mBodyParams=new HashMap<>();
        // The user id is taken from the caller, not from the global current user.
        mBodyParams.put("userId",userid);
        mBodyParams.put("lessonId",lessonId);
        mBodyParams.put("lessonDynamicId",lessonDynamicId);
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, BaseModel.class);
    }
}
