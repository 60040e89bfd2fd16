/*
 * Fetches all handbook entries for a user and a book, with the current game type placed first in
 * the query string, and parses the reply into GetHandBookAllResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.GetHandBookAllResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class GetHandBookAllHttp extends BaseHttp {
    public void getHandBookAll(String userid, String bookcode, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.getHandBookAll();
        // GlobalInfo.getCurrGameType is read when the URL is built, so the request carries the
        // game type current at that moment.
        mUrl = mUrl  +"?gametype=" + GlobalInfo.getCurrGameType() + "&userid="+userid + "&" + "bookcode="+bookcode;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, GetHandBookAllResponse.class);
    }
}
