/*
 * Every public method goes through show(), which skips a null context and a null or empty message
 * and otherwise shows a short toast. Error, notice and hook toasts therefore look the same.
 */
package com.iflytek.commonlibrary.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toasts: errors, notices, a "done" (hook) toast and the two common failures.
 */
public class XrxToastUtil {

    public static void showErrorToast(Context context, String msg) {
        show(context, msg);
    }

    /**
     * The resource id is resolved to text before show() applies its checks.
     */
    public static void showErrorToast(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void showNoticeToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showHookToast(Context context, String msg) {
        show(context, msg);
    }

    public static void showNoNetToast(Context context) {
        show(context, "当前网络不可用\n请检查网络设置");
    }

    public static void showGetFailToast(Context context) {
        show(context, "请求失败\n请稍后再试");
    }

    private static void show(Context context, String msg) {
        // An empty message is skipped rather than shown as a blank toast.
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
