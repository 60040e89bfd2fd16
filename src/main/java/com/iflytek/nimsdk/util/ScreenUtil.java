package com.iflytek.nimsdk.util;

import android.content.Context;

/**
 * Screen and status bar sizes in pixels; width and status bar come from the common library's
 * ScreenUtil.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return com.iflytek.commonlibrary.utils.ScreenUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusHeight(Context context) {
        return com.iflytek.commonlibrary.utils.ScreenUtil.getStatusBarHeight(context);
    }
}
