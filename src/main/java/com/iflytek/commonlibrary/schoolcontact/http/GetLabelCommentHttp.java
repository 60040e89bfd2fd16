/*
 * Requests the comment tags for one module type with a GET and parses them into
 * GetLabelCommentModel, whose data list holds the tag strings.
 */
package com.iflytek.commonlibrary.schoolcontact.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.schoolcontact.model.GetLabelCommentModel;

/**
 * Fetches the comment tags of a module (type 2: micro-lectures).
 */
public class GetLabelCommentHttp extends BaseHttp {

    public void getGetLabelComment(int type, HttpRequestListener listener) {
        // The type goes in the query string, so type 2 gives the label URL followed by "?type=2".
        mUrl = UrlFactory.getLabelComment() + "?type=" + type;
        mRequestMethod = HttpMethodType.GET;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, GetLabelCommentModel.class);
    }
}
