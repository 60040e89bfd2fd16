/*
 * Builds a status query for a user and module, sends it through the inherited request machinery,
 * and parses the reply into CheckStatusModel, attaching the caller's tag to the result.
 */
package com.iflytek.studenthomework.login.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.login.model.CheckStatusModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

public class CheckStatusHttp extends BaseHttp {
    public CheckStatusHttp() {
        this.mUrl = UrlFactoryEx.checkStatus();
    }

    public void getCheckStatus(String userid, int moduleid, Object tag,HttpRequestListener l) {
        // mUrl is reset before the query is appended, so repeated calls on one instance don't
        // stack query strings; e.g. userid "u1" and moduleid 3 give the base URL +
        // "?userid=u1&moduleid=3".
        this.mUrl = UrlFactoryEx.checkStatus();
        StringBuilder sb = new StringBuilder();
        sb.append("?userid=" + userid).append(
                "&moduleid=" + moduleid);
        mUrl += sb.toString();
        this.startHttpRequest(l, tag);
    }

    @Override
    public BaseModel handleResponse(String response) {
        Gson gson = new Gson();
        return gson.fromJson(response, CheckStatusModel.class);
    }
    @Override
    public BaseModel handleResponse(String response, Object tag) {
        // The model built by the base class is stamped with the tag passed to getCheckStatus, so
        // the listener receives it with the result.
        BaseModel statusModel = super.handleResponse(response, tag);
        statusModel.setTag(tag);
        return statusModel;
    }
}
