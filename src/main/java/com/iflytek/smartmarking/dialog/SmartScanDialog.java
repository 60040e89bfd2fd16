/*
 * Shows a blocking dialog with one confirm text view; neither the back key nor an outside touch
 * can close it, so the confirm tap is the only exit the class itself offers. The optional listener
 * given through setOnSureClick runs first, with which set to 0, and the dialog dismisses right
 * after either way.
 */
package com.iflytek.smartmarking.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.smartmarking.R;

public class SmartScanDialog extends Dialog implements View.OnClickListener {
    private TextView tvSure;
    private DialogInterface.OnClickListener mOnClickListener;

    public SmartScanDialog(Context context) {
        super(context, R.style.DialogUtil);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_scan);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Views exist only once onCreate has run on first show, so tvSure stays null before that.
        tvSure = (TextView) findViewById(R.id.tv_sure);
        tvSure.setOnClickListener(this);
    }

    public void setOnSureClick(DialogInterface.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            if (mOnClickListener != null) {
                mOnClickListener.onClick(this, 0);
                dismiss();
            } else {
                dismiss();
            }
        }
    }
}
