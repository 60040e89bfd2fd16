/*
 * Converts dp to whole pixels by screen density, rounding half away from zero.
 */
package com.iflytek.autonomlearning.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }
}
