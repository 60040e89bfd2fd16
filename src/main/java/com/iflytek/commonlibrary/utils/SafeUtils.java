package com.iflytek.commonlibrary.utils;

/**
 * Codes of the safety management (SafeManage) that the app answers with its own prompt, so the
 * server's message is not toasted as well.
 */
public class SafeUtils {

    /** The school has switched the module off (SafeManage/checkModuleStatus). */
    private static final int CODE_MODULE_FORBIDDEN = -100;

    public static boolean isNeedCheck(int code) {
        return code == CODE_MODULE_FORBIDDEN;
    }
}
