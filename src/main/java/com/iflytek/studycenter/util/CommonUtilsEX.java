package com.iflytek.studycenter.util;

import android.content.Context;

/**
 * Helpers of the study centre screens.
 */
public class CommonUtilsEX {

    /**
     * The status bar height in pixels, 0 where the system gives none.
     */
    public static int getStatusBarHeight(Context context) {
        return com.iflytek.commonlibrary.utils.ScreenUtil.getStatusBarHeight(context);
    }
}
