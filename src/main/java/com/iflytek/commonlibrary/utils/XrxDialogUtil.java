/*
 * Creates LoadingDialog and ChooseDialog instances without showing them; the shorter overloads
 * pass cancelable = true. cancelDialog dismisses only a non-null dialog that is showing. The
 * tourist prompt is a ChooseDialog with a fixed message and only a right button.
 */
package com.iflytek.commonlibrary.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.commonlibrary.utils.dialog.ChooseDialog;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;

/**
 * Builds the app's common dialogs; callers show them.
 */
public class XrxDialogUtil {

    /**
     * Cancelable by default, so back closes the spinner.
     */
    public static LoadingDialog createLoadingDialog(Context context, String msg) {
        return createLoadingDialog(context, msg, true);
    }

    public static LoadingDialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        return new LoadingDialog(context, msg, cancelable);
    }

    /**
     * Accepts null and a dialog that is already closed, so cleanup code can call it without
     * checking first.
     */
    public static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static ChooseDialog createChooseDialog(Context context, String msg, String leftText, String rightText,
                                                  DialogInterface.OnClickListener leftListener,
                                                  DialogInterface.OnClickListener rightListener) {
        // Cancelable defaults to true here.
        return createChooseDialog(context, msg, leftText, rightText, leftListener, rightListener, true);
    }

    public static ChooseDialog createChooseDialog(Context context, String msg, String leftText, String rightText,
                                                  DialogInterface.OnClickListener leftListener,
                                                  DialogInterface.OnClickListener rightListener, boolean cancelable) {
        return new ChooseDialog(context, msg, leftText, rightText, leftListener, rightListener, cancelable);
    }

    /** Tells a visitor (isreg 2) that the feature needs an account; the button runs the listener. */
    public static ChooseDialog createTouristDialog(Context context, DialogInterface.OnClickListener listener) {
        // A null left text makes ChooseDialog skip the negative button, leaving only "确定", which
        // runs the given listener.
        return new ChooseDialog(context, "游客身份不能使用该功能，请注册或登录后使用", null, "确定",
                null, listener, true);
    }
}
