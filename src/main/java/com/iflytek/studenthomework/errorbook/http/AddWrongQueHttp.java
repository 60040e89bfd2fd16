/*
 * Posts a manually entered wrong question for a user. The body holds userid and queinfo, which is
 * the entity serialised to JSON with the inherited gson. The reply is parsed into
 * AddWrongQueResultModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.entity.ManualQueInfoEntity;
import com.iflytek.studenthomework.errorbook.model.AddWrongQueResultModel;

import java.util.HashMap;

public class AddWrongQueHttp extends BaseHttp {
    public void addWrongQue(String userId, ManualQueInfoEntity manualQueInfoEntity,
                            HttpRequestListener httpRequestListener) {
        mUrl = UrlFactoryEx.addWrongQue();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        // The whole entity travels as a single JSON string field rather than as separate form
        // fields.
        mBodyParams.put("queinfo", gson.toJson(manualQueInfoEntity));
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return gson.fromJson(result, AddWrongQueResultModel.class);
    }
}
