/*
 * Turns a byte count into text by dividing by 1024 until the value drops below 1024 or the unit
 * reaches GB.
 */
package com.iflytek.commonlibrary.utils;

import java.util.Locale;

/**
 * Human-readable sizes.
 */
public class DocFormatUtils {

    /** E.g. 0 gives "0 B", 1536 gives "1.50 KB", 3 * 1024 * 1024 gives "3.00 MB". */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // The loop stops at GB, so 2 TB (2 × 1024⁴ bytes) prints as "2048.00 GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Plain bytes print as a whole number. Larger units keep two decimals, so 5000 gives "4.88
        // KB".
        return unit == 0 ? (long) size + " B" : String.format(Locale.CHINA, "%.2f %s", size, units[unit]);
    }
}
