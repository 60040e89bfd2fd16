package com.iflytek.commonlibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time and the two date formats of lists (millisecond timestamps).
 */
public class TimeUtils {

    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /** Date and minute, e.g. "2018-05-04 09:30". */
    public static String formatData(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /** The day only, e.g. "2018-05-04", by which lists are grouped. */
    public static String transTimeFormatData(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
