package com.iflytek.commonlibrary.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a left and a right button, each with its own listener.
 * (Not the photo-source chooser studenthomework.common_ui.ChooseDialog, which is no Dialog.)
 */
public class ChooseDialog extends AlertDialog {

    public ChooseDialog(Context context, String msg, String leftText, String rightText,
                        DialogInterface.OnClickListener leftListener,
                        DialogInterface.OnClickListener rightListener, boolean cancelable) {
        super(context);
        setMessage(msg);
        if (leftText != null) {
            setButton(BUTTON_NEGATIVE, leftText, leftListener);
        }
        setButton(BUTTON_POSITIVE, rightText, rightListener);
        setCancelable(cancelable);
    }
}
