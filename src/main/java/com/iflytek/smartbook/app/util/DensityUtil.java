/*
 * Converts dp to pixels and rounds by adding 0.5, so 3 dp at density 1.5 gives 5 px.
 */
package com.iflytek.smartbook.app.util;

import android.content.Context;

/**
 * dp to pixel conversion.
 */
public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
