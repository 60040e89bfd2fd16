package com.iflytek.commonlibrary.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.LoginModel;
import com.iflytek.commonlibrary.models.UserInfoModel;

import java.util.HashMap;

/**
 * Login, the user's details and logout; the replies are read as LoginModel, UserInfoModel and BaseModel JSON.
 */
public class UserHttp extends BaseHttp {
    private static final String LOGIN = "jcservice/User/login";
    private static final String USER_DETAIL = "jcservice/User/getUserDetailInfo";
    private static final String LOGINOUT = "jcservice/User/loginout";

    public void login(String userName, String encryptedPwd, String osType, String mac, boolean isGame,
                      String device, int clientType, HttpRequestListener listener) {
        mUrl = UrlFactory.getBaseUrl() + LOGIN;
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("username", userName);
        mBodyParams.put("password", encryptedPwd);
        mBodyParams.put("ostype", osType);
        mBodyParams.put("mac", mac);
        mBodyParams.put("isgame", isGame ? "1" : "0");
        mBodyParams.put("device", device);
        mBodyParams.put("clienttype", String.valueOf(clientType));
        startHttpRequest(listener, LOGIN);
    }

    public void getUserDetailInfo(String userId, HttpRequestListener listener) {
        mUrl = UrlFactory.getBaseUrl() + USER_DETAIL + "?userid=" + userId;
        mRequestMethod = HttpMethodType.GET;
        startHttpRequest(listener, USER_DETAIL);
    }

    public void loginout(String userId, HttpRequestListener listener) {
        mUrl = UrlFactory.getBaseUrl() + LOGINOUT;
        mRequestMethod = HttpMethodType.POST;
        mBodyParams = new HashMap<>();
        mBodyParams.put("userid", userId);
        startHttpRequest(listener, LOGINOUT);
    }

    @Override
    public BaseModel handleResponse(String response) {
        return gson.fromJson(response, BaseModel.class);
    }

    @Override
    public BaseModel handleResponse(String response, Object tag) {
        if (LOGIN.equals(tag)) {
            return gson.fromJson(response, LoginModel.class);
        }
        if (USER_DETAIL.equals(tag)) {
            return gson.fromJson(response, UserInfoModel.class);
        }
        return handleResponse(response);
    }
}
