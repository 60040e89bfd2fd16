/*
 * Reads the versionCode of the app's own package.
 */
package com.iflytek.elpmobile.utils;

import android.content.Context;

/**
 * Facts about the installed app.
 */
public class AppInfoUtils {
    public static int getVersionCode() {
        Context context = NetworkUtils.getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
