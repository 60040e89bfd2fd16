/*
 * Loads book lists for a study phase page by page: getBookListForGame fetches the current page,
 * and getMore increments the page counter first. Repeated getMore calls on one instance therefore
 * request pages 2, 3 and onward, with the page size staying at 20.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.BookListResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class SelectBookHttp extends BaseHttp {
    /**
     * Starts at 1 and is only ever incremented, so reusing the instance for another phase
     * continues from the last page reached.
     */
    private int page = 1;
    private int pageSize = 20;

    /**
     * 获取书籍列表
     *
     * @param phasecode
     * @param listener
     */
    public void getBookListForGame(String phasecode, HttpRequestListener listener) {
        // Game type 2 selects the forest list with camel-case phaseCode/pageSize, and other types
        // use lowercase parameter names.
        if(GlobalInfo.getCurrGameType() == 2){
            mUrl = UrlFactoryAt.getBookListForForest();
            mUrl += "?phaseCode=" + phasecode + "&page=" + page + "&pageSize=" + pageSize;
        }else{
            mUrl = UrlFactoryAt.getBookListForGame();
            mUrl += "?phasecode=" + phasecode + "&page=" + page + "&pagesize=" + pageSize;
        }
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, BookListResponse.class);
    }

    public void getMore(String studysection, HttpRequestListener listener) {
        page++;
        getBookListForGame(studysection, listener);
    }
}
