/*
 * Posts a lesson action to the praise/collect endpoint. The body holds the current user's id, the
 * lesson id, the dynamic lesson id and a numeric type, and the reply is parsed as a plain
 * BaseModel. The meaning of each type value is set by the caller and the server, not here.
 */
package com.iflytek.studycenter.http;

import com.google.gson.Gson;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;

import java.util.HashMap;

/**
 * MCV 添加收藏、分享、点赞、下载次数接口
 */
public class McvAddWatchCountHttp extends BaseHttp {

    private static final String USER_ID = "userId";
    private static final String LESSON_ID = "lessonId";
    private static final String LESSON_DYNAMIC_ID = "lessonDynamicId";
    private static final String TYPE = "type";


    /**
     * Each call resets the URL, switches to POST and builds a new body map, so no values from an
     * earlier call are reused.
     */
    public void methodByType(String lessonId,String lessonDynamicId,int type, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.praiseCollectLesson();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        // The user id comes from the global current user, not from a parameter, so that user must
        // be set before calling.
        mBodyParams.put(USER_ID,GlobalVariables.getCurrentUserInfo().getUserId());
        // String.valueOf on a null String gives the text "null", so a missing id is sent as that
        // word rather than left out.
        mBodyParams.put(LESSON_ID, String.valueOf(lessonId));
        mBodyParams.put(LESSON_DYNAMIC_ID,String.valueOf(lessonDynamicId));
        mBodyParams.put(TYPE,String.valueOf(type));
        startHttpRequest(listener);
    }


    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, BaseModel.class);
    }
}
