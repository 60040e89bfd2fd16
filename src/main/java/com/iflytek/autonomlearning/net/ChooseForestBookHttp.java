/*
 * Forest-mode book choice. It sends the user id, book code and book name as camelCase query
 * parameters and parses the reply into the same ChooseBookResponse type that ChooseBookHttp uses.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.ChooseBookResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class ChooseForestBookHttp extends BaseHttp {
    public void chooseForestBook(String userId, String bookCode, String bookName,HttpRequestListener listener) {
        mUrl = UrlFactoryAt.chooseBookForForest();

        mUrl = mUrl  + "?userId=" + userId + "&bookCode=" + bookCode + "&bookName=" + bookName;
        startHttpRequest(listener);
    }


    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, ChooseBookResponse.class);
    }
}
