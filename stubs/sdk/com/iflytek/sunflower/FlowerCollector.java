// Stand-in for iFlytek's Sunflower analytics SDK (com.iflytek.sunflower.FlowerCollector), which no registry serves:
// nothing is recorded or sent.
package com.iflytek.sunflower;

import android.content.Context;

import com.iflytek.sunflower.entity.UserEntity;

public class FlowerCollector {
    public enum UserState { Login, Logout }

    public static void setDebugMode(boolean debug) {
    }

    public static void setCaptureUncaughtException(boolean capture) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void bindUser(Context context, UserState state, UserEntity user) {
    }
}
