/*
 * Posts the current user's id to the lesson-update check endpoint and parses the JSON reply into
 * JudgeUpdateLessonRestModel with the inherited gson instance.
 */
package com.iflytek.studenthomework.login.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.model.JudgeUpdateLessonRestModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

public class NewLessonPromptHttp extends BaseHttp {
    public void sendjudgeUpdateRequest(HttpRequestListener l) {
        mUrl = UrlFactoryEx.judgeUpdate();
        mRequestMethod = HttpMethodType.POST;
        // The body map is rebuilt on each call, and GlobalVariables must already hold a current
        // user, because getUserId is called on it without a check.
        mBodyParams = new HashMap<>();
        mBodyParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        startHttpRequest(l);
    }

    @Override
    public BaseModel handleResponse(String jsonString) {
        JudgeUpdateLessonRestModel judgeUpdateLessonRestModel =
            gson.fromJson(jsonString, JudgeUpdateLessonRestModel.class);
        return judgeUpdateLessonRestModel;
    }
}
