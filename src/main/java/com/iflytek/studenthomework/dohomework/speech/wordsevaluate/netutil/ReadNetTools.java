/*
 * Decides whether the active network is good enough to use by checking connectivity and, when on
 * Wi-Fi, the signal strength reported by WifiManager.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.netutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class ReadNetTools {
    public static boolean isNetWell(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            // The type name is matched against these two exact spellings only; any other connected
            // type, such as mobile data, returns true without a signal check.
            if (TextUtils.equals(info.getTypeName(), "WIFI") || TextUtils.equals(info.getTypeName(), "wifi")) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Only an absolute RSSI of 50 or less passes: -45 gives 45 and returns true, while
                // -60 (60) and -80 (80) both return false.
                int level = Math.abs(wifiInfo.getRssi());
                //判断是否小于0，WIFI信号强度绝对值越大，信号越弱。
                if (level - 50 <= 0) {
                    //信号强
                    return true;
                } else if (level - 70 <= 0) {
                    //信号中
                    return false;
                } else {
                    //信号弱
                    return false;
                }
            } else {
                return true;
            }
        }
        return true;
    }
}
