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
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
