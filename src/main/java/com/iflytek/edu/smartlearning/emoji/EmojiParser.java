/*
 * Replaces each code point above U+FFFF in a text with its lower-case hex value as a bracketed tag
 * and leaves every other character as it is; ParseEmojiMessage turns such tags back. One shared
 * instance is created lazily on first request.
 */
package com.iflytek.edu.smartlearning.emoji;

import android.content.Context;

/**
 * Turns the emoji characters of a text into "[0x1f60d]" tags, so that the server keeps plain text.
 */
public class EmojiParser {

    private static EmojiParser sInstance;

    public static synchronized EmojiParser getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EmojiParser();
        }
        return sInstance;
    }

    public String parseEmoji(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (int codePoint : toCodePointArray(text)) {
            if (Character.isSupplementaryCodePoint(codePoint)) {
                // For example, U+1F60D becomes [0x1f60d]. Symbols inside the Basic Multilingual
                // Plane are not tagged.
                out.append("[0x").append(Integer.toHexString(codePoint)).append("]");
            } else {
                out.appendCodePoint(codePoint);
            }
        }
        return out.toString();
    }

    public static int[] toCodePointArray(String text) {
        int[] codePoints = new int[text.codePointCount(0, text.length())];
        // Advances by the width of the code point just stored: 2 chars for a surrogate pair,
        // otherwise 1. An unpaired surrogate counts as one code point of width 1.
        for (int i = 0, j = 0; i < text.length(); i += Character.charCount(codePoints[j - 1])) {
            codePoints[j++] = text.codePointAt(i);
        }
        return codePoints;
    }
}
