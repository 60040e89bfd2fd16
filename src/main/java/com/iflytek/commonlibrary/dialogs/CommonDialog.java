/*
 * Wraps the shared dialog layout in a Dialog subclass. Its setters fill the title, message and
 * button views and return the dialog for chaining. The views are looked up once in the
 * constructor, so any setter works before show(). Builder collects a title, message, cancelable
 * flag and listener, and puts them on a new dialog in build().
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

/**
 * A title, a message, a cancel and a confirm button. Either button closes the dialog; confirm then
 * tells the ConfirmClickListener.
 */
public class CommonDialog extends Dialog {

    /**
     * Called after the dialog has been dismissed, with the confirm view that was tapped.
     */
    public interface ConfirmClickListener {
        void onConfirmClick(View view);
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mConfirm;
    private final TextView mCancel;
    /**
     * This is null until set and is read at tap time, so a listener set after show() still takes
     * effect.
     */
    private ConfirmClickListener mConfirmClickListener;

    public CommonDialog(Context context) {
        super(context, R.style.MyDialog);
        setContentView(R.layout.library_common_dialog);
        mTitle = (TextView) findViewById(R.id.library_dialog_title);
        mMessage = (TextView) findViewById(R.id.library_dialog_message);
        mConfirm = (TextView) findViewById(R.id.library_dialog_sure);
        mCancel = (TextView) findViewById(R.id.library_dialog_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mConfirmClickListener != null) {
                    mConfirmClickListener.onConfirmClick(v);
                }
            }
        });
    }

    /**
     * Both overloads write the layout's own title view rather than the window title.
     */
    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        mTitle.setText(titleId);
    }

    public CommonDialog setMessage(String message) {
        mMessage.setText(message);
        return this;
    }

    public CommonDialog setMessage(int messageId) {
        mMessage.setText(messageId);
        return this;
    }

    public CommonDialog setConfirmText(String text) {
        mConfirm.setText(text);
        return this;
    }

    public CommonDialog setConfirmText(int textId) {
        mConfirm.setText(textId);
        return this;
    }

    /**
     * Sets the text and the listener together. A null listener leaves confirm only closing the
     * dialog.
     */
    public CommonDialog setConfirmText(String text, ConfirmClickListener listener) {
        mConfirm.setText(text);
        mConfirmClickListener = listener;
        return this;
    }

    public CommonDialog setConfirmClickListener(ConfirmClickListener listener) {
        mConfirmClickListener = listener;
        return this;
    }

    public CommonDialog setCancelText(String text) {
        mCancel.setText(text);
        return this;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
     */
    public CommonDialog setCancelVisible(boolean visible) {
        mCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        /**
         * Dialogs can be cancelled with the back key unless this is turned off.
         */
        private boolean mCancelable = true;
        private ConfirmClickListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder setConfirmClickListener(ConfirmClickListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Without a title, the layout's default title stays. The message is always set, so a null
         * message shows empty text. A null listener leaves confirm only closing the dialog.
         */
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(mContext);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            dialog.setMessage(mMessage);
            dialog.setCancelable(mCancelable);
            dialog.setConfirmClickListener(mListener);
            return dialog;
        }
    }
}
