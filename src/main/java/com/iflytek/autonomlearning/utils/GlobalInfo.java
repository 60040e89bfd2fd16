/*
 * Static holders for app-wide values: the user id, a shared key, the user model and the current
 * game type.
 */
package com.iflytek.autonomlearning.utils;

import com.iflytek.autonomlearning.model.UserInfoModel;

/**
 *  全局变量 常量
 */
public class GlobalInfo {
    public static String USERID = "";

    public static String SHARE_LEARN = "learn";

    private static UserInfoModel sUserInfoModel;

    public static UserInfoModel getUserInfoModel() {
        // Lazily creates an empty model so this getter never returns null, even after
        // setUserInfoModel(null).
        if (sUserInfoModel == null) sUserInfoModel = new UserInfoModel();
        return sUserInfoModel;
    }

    public static void setUserInfoModel(UserInfoModel userInfoModel) {
        sUserInfoModel = userInfoModel;
    }


    private static int currGameType;

    public static int getCurrGameType() {
        return currGameType;
    }

    /**
     * Meant to hold a GameType constant. It defaults to 0, which matches none of them until set.
     */
    public static void setCurrGameType(int type) {
        currGameType = type;
    }


}
