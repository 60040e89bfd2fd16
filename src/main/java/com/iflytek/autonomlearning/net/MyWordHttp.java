/*
 * Fetches a page of a user's word book from one of two endpoints, chosen by the current game type,
 * and maps the reply onto MyWordBookResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.MyWordBookResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class MyWordHttp extends BaseHttp {
    /**
     * page is only read in this class, so every call asks for page 1.
     */
    private int page = 1;
    private int pagesize = 20;

    public void getMyWordBook(String userid, HttpRequestListener listener) {
        // Game type 2 uses the forest URL, 12 per page and camel-case userId/pageSize, and any
        // other type uses 20 with lowercase names.
        if(GlobalInfo.getCurrGameType() == 2){
            pagesize = 12;
            mUrl = UrlFactoryAt.getMyWordBookForForest();
            mUrl += "?userId=" + userid + "&page=" + page + "&pageSize=" + pagesize;
        }else{
            pagesize = 20;
            mUrl = UrlFactoryAt.getMyWordBook();
            mUrl += "?userid=" + userid + "&page=" + page + "&pagesize=" + pagesize;
        }
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, MyWordBookResponse.class);
    }
}
