// Stand-in for the NetEase Yunxin IM SDK (com.netease.nimlib.sdk.NIMClient), a vendor SDK that no registry serves
// and whose servers can't be reached: a plain stand-in that accepts a login so the app's call screens can open.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {
    private static final AuthService AUTH = new AuthService();

    public static void init(Context context, LoginInfo info, SDKOptions options) {
    }

    /** The service of that type (AuthService). */
    public static <T> T getService(Class<T> type) {
        if (type == AuthService.class) {
            return type.cast(AUTH);
        }
        throw new IllegalArgumentException("no stand-in for " + type.getName());
    }
}
