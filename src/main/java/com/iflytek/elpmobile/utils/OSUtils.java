package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.os.Environment;

/**
 * Storage and screen facts of the device.
 */
public class OSUtils {
    public static boolean ExistSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The external storage folder, or the app's files folder when there is no card.
     */
    public static String getSdCardDirectory() {
        if (ExistSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        Context context = NetworkUtils.getApplicationContext();
        return context == null ? Environment.getDataDirectory().getAbsolutePath()
                : context.getFilesDir().getAbsolutePath();
    }

    public static int getScenceWidth() {
        return NetworkUtils.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return NetworkUtils.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
    }
}
