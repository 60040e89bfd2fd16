/*
 * Requests lessons recommended next to a given one. The lesson id and the wanted count are posted,
 * and the reply is parsed into McvRecommendModel.
 */
package com.iflytek.studycenter.http;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studycenter.model.McvRecommendModel;

import java.util.HashMap;

public class McvRecommendHttp extends BaseHttp {
    public void getRecommendMcv(String mcvId, int size, HttpRequestListener listener) {
        mUrl = UrlFactoryEx.tuijianJINGSHANG();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<String, String>();
        // The caller's mcvId is sent under the key lessonId.
        mBodyParams.put("lessonId", mcvId);
        // The count is sent as decimal text, for example size 5 becomes "5".
        mBodyParams.put("size",String.valueOf(size));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        // Uses the inherited gson instance instead of creating a new Gson.
        return gson.fromJson(result, McvRecommendModel.class);
    }
}
