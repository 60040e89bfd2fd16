package com.iflytek.elpmobile.utils;

import android.widget.TextView;

/**
 * Null-safe string tests and number parsing with defaults.
 */
public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * Whether the field shows no text.
     */
    public static boolean isEmpty(TextView view) {
        return view == null || isEmpty(view.getText());
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isContains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int defValue) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long parseLong(String s, long defValue) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static float parseFloat(String s, float defValue) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return defValue;
        }
    }
}
