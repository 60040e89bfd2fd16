/*
 * Requests the socket address and returns the raw response body as the msg of a BaseModel whose
 * code is set to 1, with no JSON parsing.
 */
package com.iflytek.autonomlearning.net;

import android.content.Context;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class GetSocketAddressHttp extends BaseHttp {
    public GetSocketAddressHttp(Context context) {
        // The URL is fixed once here, so getSocketAddress only has to start the request.
        mUrl = UrlFactoryAt.getSocketAddress();
    }

    public void getSocketAddress(HttpRequestListener listener) {
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        BaseModel baseModel = new BaseModel();
        baseModel.setCode(1);
        baseModel.setMsg(response);
        return baseModel;
    }
}
