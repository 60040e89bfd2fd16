/*
 * Factory methods that build the two smart-marking dialogs without showing them, so callers must
 * call show() themselves; the scan dialog gets the confirm listener, which may be null, in which
 * case confirming only dismisses it.
 */
package com.iflytek.smartmarking.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.smartmarking.dialog.SmartCorrectDialog;
import com.iflytek.smartmarking.dialog.SmartScanDialog;

public class SmartDialogUtil {
    public static SmartScanDialog createSmartScanDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        SmartScanDialog dialog = new SmartScanDialog(context);
        dialog.setOnSureClick(onClickListener);
        return dialog;
    }

    public static SmartCorrectDialog createSmartCorrectDialog(Context context) {
        SmartCorrectDialog dialog = new SmartCorrectDialog(context);
        return dialog;
    }
}
