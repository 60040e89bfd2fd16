package com.iflytek.elpmobile.framework.msg.interfaces;

import android.content.Context;

/**
 * Receiver of the app-wide messages that AppModule broadcasts or sends.
 */
public interface IMsgHandler {
    boolean handleMessage(Context context, int what, Object obj);
}
