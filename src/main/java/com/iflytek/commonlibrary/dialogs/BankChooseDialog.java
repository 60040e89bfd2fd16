/*
 * Builds a dialog from the shared dialog layout with its title hidden, but does not show it. The
 * layout's cancel and confirm views become the left and right buttons, and they carry the caller's
 * texts.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

/**
 * A message with a left and a right button; either closes the dialog, then tells the listener.
 */
public class BankChooseDialog {

    public interface DialogClickListener {
        void onLeftClick();

        void onRightClick();
    }

    private final Context mContext;

    public BankChooseDialog(Context context) {
        mContext = context;
    }

    /**
     * Each call makes a new Dialog, which the caller must show(). The listener may be null, in
     * which case both buttons only close the dialog.
     */
    public Dialog createDialog(String message, String leftText, String rightText, final DialogClickListener listener) {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        dialog.setContentView(R.layout.library_common_dialog);
        dialog.findViewById(R.id.library_dialog_title).setVisibility(View.GONE);
        ((TextView) dialog.findViewById(R.id.library_dialog_message)).setText(message);
        TextView left = (TextView) dialog.findViewById(R.id.library_dialog_cancel);
        TextView right = (TextView) dialog.findViewById(R.id.library_dialog_sure);
        left.setText(leftText);
        right.setText(rightText);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so the listener runs with it already closed and
                // can open another one.
                dialog.dismiss();
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        return dialog;
    }
}
