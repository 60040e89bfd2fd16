/*
 * Builds a bottom sheet in code. The Builder collects DialogItems, a cancel listener and the
 * outside-touch flag, and build() passes them to the private constructor. The constructor adds one
 * TextView row per item followed by a "取消" row, then pins the window to the bottom at full width.
 * Item rows dismiss before running their listener, so they never reach the CancelListener. The
 * cancel row, back and an outside touch all go through cancel(), which fires the OnCancelListener
 * and thus the CancelListener.
 */
package com.iflytek.commonlibrary.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet at the bottom of the screen: one row per DialogItem and a "取消" row. A tap on a row
 * closes the sheet and runs the row's listener; "取消" (or back) tells the CancelListener.
 */
public class BottomCommonDialog extends Dialog {

    public interface CancelListener {
        void onCancelClick();
    }

    public static class DialogItem {
        private final String mText;
        private final int mTextColor;
        private final View.OnClickListener mListener;

        public DialogItem(String text, View.OnClickListener listener) {
            this(text, Color.parseColor("#333333"), listener);
        }

        public DialogItem(String text, int textColor, View.OnClickListener listener) {
            mText = text;
            mTextColor = textColor;
            mListener = listener;
        }
    }

    /**
     * Private, so sheets come only from Builder.build(). The items list must not be null, because
     * the loop iterates it directly.
     */
    private BottomCommonDialog(Context context, List<DialogItem> items, final CancelListener cancelListener) {
        super(context);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        for (final DialogItem item : items) {
            TextView row = addRow(layout, item.mText, item.mTextColor);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss() does not fire the OnCancelListener, so choosing an item never
                    // calls the CancelListener.
                    dismiss();
                    if (item.mListener != null) {
                        item.mListener.onClick(v);
                    }
                }
            });
        }
        TextView cancel = addRow(layout, "取消", Color.parseColor("#666666"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel() rather than dismiss(), so the OnCancelListener below runs, just
                // as for back and an outside touch.
                cancel();
            }
        });
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (cancelListener != null) {
                    cancelListener.onCancelClick();
                }
            }
        });
        setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Gravity BOTTOM with a MATCH_PARENT width makes the window span the bottom edge; the
        // window may be null, hence the check.
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView addRow(LinearLayout layout, String text, int color) {
        TextView row = new TextView(getContext());
        // Converts 14dp to pixels, truncated by the cast: density 3.0 gives 42 px, and density
        // 1.33 gives 18.62, which becomes 18.
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(Gravity.CENTER);
        // The size is in sp, so it follows the user's font scale.
        row.setTextSize(16);
        row.setText(text);
        row.setTextColor(color);
        layout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Starts empty, so a sheet built without items shows only the "取消" row.
         */
        private List<DialogItem> mItems = new ArrayList<>();
        /**
         * Defaults to true, so an outside tap cancels the sheet and calls the CancelListener.
         */
        private boolean mCanceledOnTouchOutside = true;
        private CancelListener mCancelListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setDialogItems(List<DialogItem> items) {
            mItems = items;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            return this;
        }

        public Builder setCancelListener(CancelListener listener) {
            mCancelListener = listener;
            return this;
        }

        public BottomCommonDialog build() {
            BottomCommonDialog dialog = new BottomCommonDialog(mContext, mItems, mCancelListener);
            dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            return dialog;
        }
    }
}
