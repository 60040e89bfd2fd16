package com.iflytek.commonlibrary.utils;

import android.content.Context;

/**
 * Device kind checks.
 */
public class DeviceTools {

    /** A large or extra-large screen counts as a pad. */
    public static boolean isPad(Context context) {
        return CommonUtils.isTabletDevice(context);
    }
}
