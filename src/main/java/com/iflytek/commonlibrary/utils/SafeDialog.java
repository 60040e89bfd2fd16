/*
 * Builds a two-button dialog from library_common_dialog whose setters return the dialog itself, so
 * calls chain. show() first unwraps the context to find an Activity and does nothing while that
 * Activity is finishing. The cancel button always dismisses and then tells the Callback. The
 * confirm button either hands control to the Callback, which must dismiss the dialog itself, or
 * dismisses when no Callback is set.
 */
package com.iflytek.commonlibrary.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

/**
 * A title, a message and two buttons. Without a Callback the confirm button just closes it; with
 * one, the Callback decides. It is not shown over an activity that is finishing.
 */
public class SafeDialog extends Dialog {

    public interface Callback {
        void onCancelClick();

        void onConfirmClick();
    }

    private final TextView mTitle;
    private final TextView mContent;
    private final TextView mConfirm;
    private final View mCancel;
    /**
     * Null until setListener. The click handlers read it at click time, so it may be set or
     * replaced after construction.
     */
    private Callback mListener;

    public SafeDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.library_common_dialog);
        mTitle = (TextView) findViewById(R.id.library_dialog_title);
        mContent = (TextView) findViewById(R.id.library_dialog_message);
        mConfirm = (TextView) findViewById(R.id.library_dialog_sure);
        mCancel = findViewById(R.id.library_dialog_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback sees it
                // already closed.
                dismiss();
                if (mListener != null) {
                    mListener.onCancelClick();
                }
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a Callback set, the dialog stays open after a confirm click until the
                // Callback calls dismiss().
                if (mListener != null) {
                    mListener.onConfirmClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    public SafeDialog setTitleText(String text) {
        mTitle.setText(text);
        return this;
    }

    public SafeDialog setContentText(String text) {
        mContent.setText(text);
        return this;
    }

    public SafeDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public SafeDialog setCancelViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        mCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public SafeDialog setListener(Callback listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void show() {
        Context context = getContext();
        // Unwraps ContextWrappers such as a theme wrapper until an Activity or a plain context is
        // found. An Activity is itself a ContextWrapper, hence the second condition.
        while (context instanceof android.content.ContextWrapper && !(context instanceof Activity)) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        // A context that is not an Activity, such as the application, skips this check and the
        // dialog is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        super.show();
    }
}
