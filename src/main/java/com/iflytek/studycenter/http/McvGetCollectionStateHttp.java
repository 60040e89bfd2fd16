/*
 * Queries the collect/praise state of a lesson for the current user. getCollectionState posts the
 * user, lesson and dynamic lesson ids and starts the request, and handleResponse turns the JSON
 * reply into ReturnTypePraiseCollect.
 */
package com.iflytek.studycenter.http;

import com.google.gson.Gson;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studycenter.model.ReturnTypePraiseCollect;

import java.util.HashMap;

public class McvGetCollectionStateHttp extends BaseHttp {
    private static final String USER_ID = "userId";
    private static final String LESSON_ID = "lessonId";
    private static final String LESSON_DYNAMIC_ID = "lessonDynamicId";

    public void getCollectionState(String lessonId,String lessonDynamicId, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.isCollectPraiseLesson();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        // The user id is read from the global current user, so one must be set before this call.
        mBodyParams.put(USER_ID,GlobalVariables.getCurrentUserInfo().getUserId());
        // A null id becomes the string "null" here, not an absent value.
        mBodyParams.put(LESSON_ID,String.valueOf(lessonId));
        mBodyParams.put(LESSON_DYNAMIC_ID,String.valueOf(lessonDynamicId));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        // Parsed into the subclass so the state fields can be read, not just the base ones.
        return new Gson().fromJson(result, ReturnTypePraiseCollect.class);
    }
}
