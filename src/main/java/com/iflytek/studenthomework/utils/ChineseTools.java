package com.iflytek.studenthomework.utils;

/**
 * Helpers for Chinese text.
 */
public class ChineseTools {

    /**
     * The text without spaces, tabs and line breaks.
     */
    public static String getStringNoBlank(String text) {
        return text == null ? "" : text.replaceAll("\\s", "");
    }

    /**
     * Whether the character is a Chinese character (a CJK ideograph).
     */
    public static boolean isChinese(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }
}
