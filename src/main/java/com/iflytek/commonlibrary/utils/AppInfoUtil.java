/*
 * Reads the package name and version from the package manager and joins them with the device's
 * manufacturer, model and OS release in a JSON object. When the package lookup fails, the version
 * falls back to an empty name and code 0.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A short description of the app and device, sent along with failure reports.
 */
public class AppInfoUtil {

    public static class ShortAppInfo {
        private final String mPackageName;
        private final String mVersionName;
        private final int mVersionCode;

        /**
         * Package-private, so callers get instances through getShortAppInfo.
         */
        ShortAppInfo(String packageName, String versionName, int versionCode) {
            mPackageName = packageName;
            mVersionName = versionName;
            mVersionCode = versionCode;
        }

        /**
         * Builds a new object on each call, with the device fields read at call time; a
         * JSONException leaves the fields put so far.
         */
        public JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("package", mPackageName);
                json.put("versionName", mVersionName);
                json.put("versionCode", mVersionCode);
                json.put("model", Build.MANUFACTURER + "_" + Build.MODEL);
                json.put("osVersion", Build.VERSION.RELEASE);
            } catch (JSONException ignored) {
            }
            return json;
        }
    }

    public static ShortAppInfo getShortAppInfo(Context context) {
        String name = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(name, 0);
            return new ShortAppInfo(name, info.versionName, info.versionCode);
        } catch (Exception e) {
            // The package name is still reported when the version lookup fails.
            return new ShortAppInfo(name, "", 0);
        }
    }
}
