package com.iflytek.elpmobile.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings: static access to one SharedPreferences file at a time. createFile(name)
 * opens a file and makes it the current one; until then the file named after the package is used.
 * Without an application context (NetworkUtils) the file used last is read, or, before any,
 * reads give the defaults and writes are dropped.
 */
public class IniUtils {
    protected static Map<String, SharedPreferences> sPreferencesMap = new HashMap<String, SharedPreferences>();
    private static String sCurrentName;

    public static void createFile(String name) {
        if (name != null && NetworkUtils.getApplicationContext() != null) {
            sCurrentName = name;
            prefs();
        }
    }

    /**
     * The current file of the application context NetworkUtils holds (the platform keeps one
     * instance per file).
     */
    private static SharedPreferences prefs() {
        Context context = NetworkUtils.getApplicationContext();
        if (context == null) {
            return sPreferencesMap == null || sPreferencesMap.isEmpty() ? null
                    : sPreferencesMap.values().iterator().next();
        }
        String name = sCurrentName != null ? sCurrentName : context.getPackageName();
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sPreferencesMap == null) {
            sPreferencesMap = new HashMap<String, SharedPreferences>();
        }
        sPreferencesMap.put(name, sp);
        return sp;
    }

    public static String getString(String key, String defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getString(key, defValue);
    }

    public static boolean putString(String key, String value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putString(key, value).commit();
    }

    public static int getInt(String key, int defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getInt(key, defValue);
    }

    public static boolean putInt(String key, int value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putInt(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putBoolean(key, value).commit();
    }

    public static long getLong(String key, long defValue) {
        SharedPreferences sp = prefs();
        return sp == null ? defValue : sp.getLong(key, defValue);
    }

    public static boolean putLong(String key, long value) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().putLong(key, value).commit();
    }

    public static boolean clear(String key) {
        SharedPreferences sp = prefs();
        return sp != null && sp.edit().remove(key).commit();
    }
}
