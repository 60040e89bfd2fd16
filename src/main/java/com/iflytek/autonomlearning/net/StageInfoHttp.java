/*
 * Posts the user id, book code, module, level and game type to the checkpoint-question endpoint
 * and maps the reply onto StageInfoResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.StageInfoResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

import java.util.HashMap;

public class StageInfoHttp extends BaseHttp {

    public void getStageInfo(String userId, String bookCode, int module, int level, int gametype, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.getCheckpointQuestion();
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        mBodyParams.put("bookcode", bookCode);
        // The numeric arguments are turned into strings for the body; for example module 3, level
        // 5 and gametype 2 are sent as "3", "5" and "2".
        mBodyParams.put("module", String.valueOf(module));
        mBodyParams.put("level", String.valueOf(level));
        mBodyParams.put("gametype", String.valueOf(gametype));
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, StageInfoResponse.class);
    }
}
