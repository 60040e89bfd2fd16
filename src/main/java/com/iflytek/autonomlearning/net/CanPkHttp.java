/*
 * Asks the server whether a battle challenge is allowed for a given user, game type, module and
 * level, sent as query parameters. The reply is parsed into CanPkResponse.
 */
package com.iflytek.autonomlearning.net;

import com.iflytek.autonomlearning.net.response.CanPkResponse;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;

public class CanPkHttp extends BaseHttp {
    /**
     * 判断挑战申请接口
     *
     * @param userid   用户id
     * @param module   所在模块
     * @param level    所在闯关
     * @param listener 回调
     */
    public void canPk(String userid, int gameType, int module, int level, HttpRequestListener listener) {
        mUrl = UrlFactoryAt.canPk();
        mUrl = mUrl + "?userid=" + userid + "&gametype=" + gameType + "&module=" + module + "&level=" + level;
        startHttpRequest(listener);
    }

    @Override
    public BaseModel handleResponse(String json) {
        // If parsing throws any exception, a plain BaseModel with code -1 and a fixed error
        // message is returned instead, so the caller always gets a model rather than an exception.
        BaseModel baseModel;
        try {
            baseModel = gson.fromJson(json, CanPkResponse.class);
        } catch (Exception e) {
            baseModel = new BaseModel();
            baseModel.setCode(-1);
            baseModel.setMsg("数据异常");
        }

        return baseModel;
    }
}
