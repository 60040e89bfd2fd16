// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateAgent), discontinued and its server gone: a check
// always reports "no update" (status 1), so nothing is ever downloaded. The app's own update check is UpdateService.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static UmengUpdateListener sListener;

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void update(Context context) {
        final UmengUpdateListener l = sListener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onUpdateReturned(1, null);
                }
            });
        }
    }

    public static void startDownload(Context context, UpdateResponse response) {
    }
}
