/*
 * Queries the play-time endpoint for a given safeid and parses the reply into
 * TimeCanPlayGameModel.
 */
package com.iflytek.studenthomework.login.http;

import com.google.gson.Gson;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.studenthomework.login.model.TimeCanPlayGameModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

public class TimeCanPlayGameHttp extends BaseHttp {
    public TimeCanPlayGameHttp() {
        this.mUrl = UrlFactoryEx.getTimeCanPlayGame();
    }

    public void timeCanPlayGame(String safeid,HttpRequestListener l) {
        // The base URL is restored before appending, so each call yields the base +
        // "?isNew=1&safeid=" + safeid; e.g. safeid "s9" ends the URL with "?isNew=1&safeid=s9".
        this.mUrl = UrlFactoryEx.getTimeCanPlayGame();
        mUrl = mUrl + "?isNew=1&safeid=" + safeid;
        this.startHttpRequest(l);
    }

    @Override
    public BaseModel handleResponse(String response) {
        Gson gson = new Gson();
        return gson.fromJson(response, TimeCanPlayGameModel.class);
    }
}
