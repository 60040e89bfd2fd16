/*
 * Keeps one Dialog per ConfirmDialog, built on the first createDialog call and refilled on each
 * later call, so the same window and button listeners are reused. The click handlers read
 * mListener only when clicked, so a listener set before or after createDialog is used, and each
 * button closes the dialog after its listener runs.
 */
package com.iflytek.elpmobile.framework.commonui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

/**
 * Builds a yes/no dialog: a message with a cancel (left) and a sure (right) button. The listener
 * is asked at click time, then the dialog closes.
 */
public class ConfirmDialog {

    public interface ConfirmClickListener {
        void onCancelClick();

        void onSureClick();
    }

    private final Context mContext;
    private Dialog mDialog;
    private TextView mCancel;
    private TextView mSure;
    private ConfirmClickListener mListener;

    public ConfirmDialog(Context context) {
        mContext = context;
    }

    public Dialog createDialog(String message) {
        return createDialog(null, message, null, null);
    }

    /** A null title hides the title; a null button text keeps "取消" / "确定". */
    public Dialog createDialog(String title, String message, String cancelText, String sureText) {
        // The views and click handlers are set up only once; later calls change only the title,
        // message and button texts.
        if (mDialog == null) {
            mDialog = new Dialog(mContext, R.style.MyDialog);
            mDialog.setContentView(R.layout.library_common_dialog);
            mCancel = (TextView) mDialog.findViewById(R.id.library_dialog_cancel);
            mSure = (TextView) mDialog.findViewById(R.id.library_dialog_sure);
            mCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener the button still closes the dialog.
                    if (mListener != null) {
                        mListener.onCancelClick();
                    }
                    mDialog.dismiss();
                }
            });
            mSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onSureClick();
                    }
                    mDialog.dismiss();
                }
            });
        }
        TextView titleView = (TextView) mDialog.findViewById(R.id.library_dialog_title);
        // GONE rather than INVISIBLE, so a missing title takes no room in the layout.
        titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        ((TextView) mDialog.findViewById(R.id.library_dialog_message)).setText(message);
        setLeftRightTxt(cancelText, sureText);
        return mDialog;
    }

    /**
     * mCancel and mSure are set only inside createDialog, so calling this first throws a
     * NullPointerException. A null argument leaves that button's current text, which after an
     * earlier call is whatever was set then.
     */
    public void setLeftRightTxt(String left, String right) {
        if (left != null) {
            mCancel.setText(left);
        }
        if (right != null) {
            mSure.setText(right);
        }
    }

    public void setConfirmClickListener(ConfirmClickListener listener) {
        mListener = listener;
    }

    public void dismiss() {
        // Does nothing before createDialog or when the dialog is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
