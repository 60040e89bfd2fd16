/*
 * Posts the current user's id and the chosen study section to the set-study-section URL as a POST
 * body. The JSON reply is parsed into a plain BaseModel and handed to the listener.
 */
package com.iflytek.studenthomework.personal.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

public class SetStudySectionHttp extends BaseHttp{

    public void doSetStudySection(String studySection, BaseHttp.HttpRequestListener listener) {
        mUrl = UrlFactoryEx.getSetStudySectionUrl();
        mRequestMethod = HttpMethodType.POST;

        mBodyParams = new HashMap<String, String>();
        mBodyParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        mBodyParams.put("studySection", studySection);

        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        // Gson reads only the BaseModel fields, so any extra data in the reply is dropped.
        return gson.fromJson(json, BaseModel.class);

    }

}
