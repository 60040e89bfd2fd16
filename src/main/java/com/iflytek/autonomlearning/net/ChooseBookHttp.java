/*
 * Tells the server which publisher edition and book a user picked, sent as query parameters, and
 * parses the reply into ChooseBookResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.ChooseBookResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class ChooseBookHttp extends BaseHttp {

    /**
     * 选择书本接口
     *
     * @param userid      用户id
     * @param publishcode 版本code book1
     * @param bookcode    书本code book1_15DH
     * @param listener    回调
     */
    public void chooseBook(String userid, String publishcode, String bookcode, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.chooseBook();
        // Keys here are lowercase (userid, publishcode, bookcode), unlike the camelCase keys used
        // by the forest book request.
        mUrl = mUrl + "?userid=" + userid + "&publishcode=" + publishcode + "&bookcode=" + bookcode;
        startHttpRequest(listener);
    }


    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, ChooseBookResponse.class);
    }
}
