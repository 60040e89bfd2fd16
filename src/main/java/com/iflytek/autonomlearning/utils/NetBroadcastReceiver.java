/*
 * Turns each connectivity broadcast into one integer state for the evevt listener, where 0 covers
 * every connected type other than Wi-Fi, not only mobile.
 */
package com.iflytek.autonomlearning.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports connectivity changes to evevt: 1 wifi, 0 mobile, -1 no network.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    public NetEvevt evevt;

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no listener set, nothing is reported, and broadcasts with other actions are
        // ignored.
        if (evevt == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager, no active network, or a network that is not yet connected
        // all fall through to -1.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        int state = -1;
        if (info != null && info.isConnected()) {
            state = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
        }
        evevt.onNetChange(state);
    }

    public interface NetEvevt {
        void onNetChange(int netMobile);
    }
}
