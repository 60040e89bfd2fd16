/*
 * Requests a ranking list for a user at class, school or nation scope, tagged with the current
 * game type, and maps the reply onto RankResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.RankResponse;
import com.iflytek.autonomlearning.utils.GlobalInfo;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class PassRankHttp extends BaseHttp {
    //班级
    public static final int TYPE_CLASS = 0;
    //学校
    public static final int TYPE_SCHOOL = 1;
    //全国
    public static final int TYPE_NATION = 2;

    public void passRank(String userid, int type, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.passRank();
        // The user id is sent twice, as userid and safeid, and type is passed through as given, so
        // it should be one of the three constants above.
        mUrl += "?userid=" + userid + "&type=" + type + "&gametype=" + GlobalInfo.getCurrGameType() + "&safeid=" + userid;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, RankResponse.class);
    }
}
