// Stand-in for the NetEase Yunxin IM SDK (com.netease.nimlib.sdk.AbortableFuture): a pending request; its result
// is delivered on the main thread to the callback set.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

public class AbortableFuture<T> {
    private final T mResult;
    private final int mFailCode;

    /** A request that succeeds with result, or, when failCode is not 0, fails with that code. */
    public AbortableFuture(T result, int failCode) {
        mResult = result;
        mFailCode = failCode;
    }

    public void setCallback(final RequestCallback<T> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (mFailCode == 0) {
                    callback.onSuccess(mResult);
                } else {
                    callback.onFailed(mFailCode);
                }
            }
        });
    }
}
