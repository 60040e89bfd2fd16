package com.iflytek.commonlibrary.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A spinner with a message, shown while a request or an evaluation runs.
 * Back closes it when it is cancelable, or when a BackClickListener is set, which then hears of it.
 */
public class LoadingDialog extends Dialog {

    public interface BackClickListener {
        void backCLick();
    }

    private BackClickListener mBackClickListener;
    private final TextView mMessage;

    public LoadingDialog(Context context, String msg, boolean cancelable) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        mMessage = new TextView(context);
        mMessage.setText(msg);
        mMessage.setPadding(pad, 0, 0, 0);
        layout.addView(mMessage);
        layout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        setContentView(layout);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    /** The dialog has no title bar: the title is its message. */
    @Override
    public void setTitle(CharSequence title) {
        mMessage.setText(title);
    }

    public void setBackClickListener(BackClickListener listener) {
        mBackClickListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mBackClickListener != null) {
            dismiss();
            mBackClickListener.backCLick();
        } else {
            super.onBackPressed();
        }
    }
}
