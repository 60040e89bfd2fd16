/*
 * Converts dp to whole pixels by screen density, adding 0.5 before truncation.
 */
package com.iflytek.autonomlearning.view.cardStackViewpager.utils;

import android.content.Context;

public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
