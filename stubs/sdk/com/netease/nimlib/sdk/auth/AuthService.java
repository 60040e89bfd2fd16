// Stand-in for the NetEase Yunxin IM SDK (com.netease.nimlib.sdk.auth.AuthService): login to the IM servers, which
// can't be reached here. Any account with a token is accepted; a missing one fails with NIM's code 302.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;

public class AuthService {
    /** NIM's code for a wrong account or token. */
    private static final int BAD_ACCOUNT = 302;

    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        boolean ok = info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        return new AbortableFuture<>(info, ok ? 0 : BAD_ACCOUNT);
    }
}
