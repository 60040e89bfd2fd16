/*
 * Adds a fuller Builder on top of CommonDialog, so its dialogs use the same layout and click
 * behaviour. build() writes only the texts that were set and leaves the layout's defaults for the
 * others. It then applies the cancel button's visibility, the cancelable flag and the listener.
 */
package com.iflytek.commonlibrary.dialogs;

import android.content.Context;

/**
 * The white prompt dialog built by its Builder: title, message, confirm and cancel texts, and an
 * optional cancel button. Its ConfirmClickListener is CommonDialog's.
 */
public class NewBgWhiteCornerDialog extends CommonDialog {

    public NewBgWhiteCornerDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private String mConfirmText;
        private String mCancelText;
        /**
         * Both default to true: the cancel button shows and back closes the dialog unless turned
         * off.
         */
        private boolean mCancelVisible = true;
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

        public Builder setConfirmText(String text) {
            mConfirmText = text;
            return this;
        }

        /**
         * Also sets the listener. It and setConfirmClickListener write the same field, so the
         * later call wins.
         */
        public Builder setConfirmText(String text, ConfirmClickListener listener) {
            mConfirmText = text;
            mListener = listener;
            return this;
        }

        public Builder setCancelText(String text) {
            mCancelText = text;
            return this;
        }

        public Builder setCancelTextVisible(boolean visible) {
            mCancelVisible = visible;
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
         * The message is always written, so a null message shows empty text, while null title,
         * confirm and cancel texts keep the layout's own. A null listener leaves confirm only
         * closing the dialog.
         */
        public NewBgWhiteCornerDialog build() {
            NewBgWhiteCornerDialog dialog = new NewBgWhiteCornerDialog(mContext);
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            dialog.setMessage(mMessage);
            if (mConfirmText != null) {
                dialog.setConfirmText(mConfirmText);
            }
            if (mCancelText != null) {
                dialog.setCancelText(mCancelText);
            }
            dialog.setCancelVisible(mCancelVisible);
            dialog.setCancelable(mCancelable);
            dialog.setConfirmClickListener(mListener);
            return dialog;
        }
    }
}
