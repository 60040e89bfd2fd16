/*
 * Null-tolerant string checks: null counts as empty, and two nulls compare as equal.
 */
package com.iflytek.commonlibrary.expandmedalmodel.myUtil;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
