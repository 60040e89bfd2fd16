/*
 * Posts a text comment on a lesson. sendComment fills the body with the lesson ids, the current
 * user's id, the text and a commentId, then starts the request, and the reply is parsed as a plain
 * BaseModel.
 */
package com.iflytek.studycenter.http;

import com.google.gson.Gson;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;

import java.util.HashMap;

public class McvSendCommentHttp extends BaseHttp {
    private static final String USER_ID = "userId";
    private static final String LESSON_ID = "lessonId";
    private static final String LESSON_DYNAMIC_ID = "lessonDynamicId";
    private static final String COMMENT = "comment";
    private static final String COMMENTID = "commentId";//评论id
    private static final String TYPE = "commentType";//评论类型（0文字 1图片）
    /**
     * 文字
     */
    private static final String TYPE_TEXT = "0";
    /**
     * 图片
     */
    private static final String TYPE_PIC = "1";

    /**
     * Both lesson ids are Strings with the dynamic id first, so callers must keep this order
     * because a swap would not be caught at compile time.
     */
    public void sendComment(String lessonDynamicId,String LessonId, String commentId,String content, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.sendMcvComment();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        // This method always sends the text type, so every comment sent through it is marked as
        // text.
        mBodyParams.put(TYPE,TYPE_TEXT);
        mBodyParams.put(LESSON_DYNAMIC_ID,lessonDynamicId);
        mBodyParams.put(LESSON_ID,LessonId);
        // The user id is taken from the global current user, which must be set before sending.
        mBodyParams.put(USER_ID,GlobalVariables.getCurrentUserInfo().getUserId());
        mBodyParams.put(COMMENT,content);
        // commentId is passed through unchanged and may be null.
        mBodyParams.put(COMMENTID, commentId);
        startHttpRequest(listener);
    }


    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, BaseModel.class);
    }
}
