/*
 * Shows the correcting dialog layout in the shared dialog style; the back key can cancel it but
 * touches outside it cannot, and it has no buttons or callbacks of its own.
 */
package com.iflytek.smartmarking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.iflytek.smartmarking.R;

public class SmartCorrectDialog extends Dialog {

    public SmartCorrectDialog(Context context) {
        super(context, R.style.DialogUtil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_correct);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }
}
