/*
 * Loads one page of comments for a lesson. getCommentsHttp posts the page number, page size and
 * both lesson ids, and handleResponse parses the reply into CommentModel. Paging is driven
 * entirely by the caller, who advances the page between calls.
 */
package com.iflytek.studycenter.http;

import com.google.gson.Gson;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studycenter.model.CommentModel;

import java.util.HashMap;

public class McvGetCommentsHttp extends BaseHttp {
    private static final String PAGE_POSITION = "page";
    private static final String PAGE_SIZE = "pageSize";
    private static final String LESSON_ID = "lessonId";
    private static final String LESSON_DYNAMIC_ID = "lessonDynamicId";

    public void getCommentsHttp(int pagePosition,int pageSize,String lessonId, String lessonDynamicId,HttpRequestListener listener) {
        mUrl = UrlFactoryEx.getMcvComments();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        // The numbers go out as decimal text, so page 2 with pageSize 10 becomes "2" and "10".
        // Neither is range-checked here.
        mBodyParams.put(PAGE_POSITION, String.valueOf(pagePosition));
        mBodyParams.put(PAGE_SIZE, String.valueOf(pageSize));
        // The ids are stored as given, with no String.valueOf, so a null stays null in the map.
        mBodyParams.put(LESSON_ID,lessonId);
        mBodyParams.put(LESSON_DYNAMIC_ID,lessonDynamicId);
        startHttpRequest(listener);
    }


    @Override
    public BaseModel handleResponse(String result) {
        return new Gson().fromJson(result, CommentModel.class);
    }
}
