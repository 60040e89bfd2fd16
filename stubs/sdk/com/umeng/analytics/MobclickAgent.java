// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), a discontinued vendor SDK that no registry
// serves: nothing is sent; online parameters come from no server, so none is set.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    /** The online parameter of that key, "" when the (absent) server set none. */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
