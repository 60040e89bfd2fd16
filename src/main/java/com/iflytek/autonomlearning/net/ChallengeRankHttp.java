/*
 * Fetches the ranking list for a user and a rank type, tagged with the current game type, and
 * parses the reply into ChallengeResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.ChallengeResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class ChallengeRankHttp extends BaseHttp {
    /**
     * 排行榜接口
     */
    public void challengeRank(String userid, int type, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.challengeRank();
        // safeid is filled with the same userid value, and the game type is read from GlobalInfo
        // when the request is built.
        mUrl = mUrl + "?userid=" + userid + "&type=" + type + "&safeid=" + userid + "&gametype=" + GlobalInfo.getCurrGameType();
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        return gson.fromJson(json, ChallengeResponse.class);
    }
}
