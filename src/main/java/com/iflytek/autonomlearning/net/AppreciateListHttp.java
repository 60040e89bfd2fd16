/*
 * Requests the handbook list by appending the user id, safe id and current game type as query
 * parameters, then parses the reply into GetHandBookResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.GetHandBookResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class AppreciateListHttp extends BaseHttp {

    /**
     * 通过通知获取手册列表接口
     *
     * @param userid   123
     * @param safeid   56789
     * @param listener 回调
     */
    public void getHandBook(String userid, String safeid, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.getHandBook();
        mUrl = mUrl + "?userid=" + userid + "&" + "safeid=" + safeid + "&gametype=" + GlobalInfo.getCurrGameType();
        startHttpRequest(listener);
    }

    /**
     * Parses with Gson and no catch, unlike CanPkHttp, so malformed JSON raises a
     * JsonSyntaxException out of this method.
     */
    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, GetHandBookResponse.class);
    }
}
