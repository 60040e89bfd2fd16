/*
 * Posts an edited wrong question. The body matches the add request plus wrongqueId, and the reply
 * uses the same AddWrongQueResultModel.
 */
package com.iflytek.studenthomework.errorbook.http;

import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.errorbook.entity.ManualQueInfoEntity;
import com.iflytek.studenthomework.errorbook.model.AddWrongQueResultModel;

import java.util.HashMap;

public class EditWrongQueHttp extends BaseHttp {
    public void editWrongQue(String wrongQueId, String userId, ManualQueInfoEntity manualQueInfoEntity,
                             HttpRequestListener httpRequestListener) {
        mUrl = UrlFactoryEx.editWrongQue();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("wrongqueId", wrongQueId);
        mBodyParams.put("userid", userId);
        // As with adding, the entity is serialised with the inherited gson into a single queinfo
        // string.
        mBodyParams.put("queinfo", gson.toJson(manualQueInfoEntity));
        startHttpRequest(httpRequestListener);
    }

    @Override
    public BaseModel handleResponse(String result) {
        return gson.fromJson(result, AddWrongQueResultModel.class);
    }
}
