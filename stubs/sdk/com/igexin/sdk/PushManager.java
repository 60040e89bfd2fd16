// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager), which no registry serves and whose push service
// can't be reached here: the service "runs" locally and has a client id, but no message ever arrives.
package com.igexin.sdk;

import android.content.Context;
import android.provider.Settings;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private boolean mRunning;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        mRunning = true;
    }

    public void stopService(Context context) {
        mRunning = false;
    }

    /** The device's push client id while the service runs (derived from the device id), else null. */
    public String getClientid(Context context) {
        if (!mRunning) {
            return null;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "cid" + (id == null ? context.getPackageName().hashCode() : id);
    }
}
