/*
 * A drop-down popup that lists menu entries as text rows in a vertical white LinearLayout, in the
 * order addAction is called. Each row's click dismisses the popup and passes the entry and its
 * index to onItemClick, which calls the listener if one is set; subclasses can override that hook.
 * show places the popup below an anchor view.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉菜单：按添加顺序列出菜单项，点击一项后关闭并回调该项及其位置
 */
public class SetUpPopWinEx extends PopupWindow {

    public interface OnSetUpItemOnClickListener {
        void onSetUpItemClick(SetUpActionItem item, int position);
    }

    private final Context mContext;
    private final LinearLayout mContainer;
    private final List<SetUpActionItem> mItems = new ArrayList<>();
    private OnSetUpItemOnClickListener mListener;

    /**
     * Sizes the popup to its content; the protected constructor takes an explicit width and height
     * for subclasses.
     */
    public SetUpPopWinEx(Context context) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected SetUpPopWinEx(Context context, int width, int height) {
        super(context);
        mContext = context;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        mContainer.setBackgroundColor(Color.WHITE);
        setContentView(mContainer);
        setWidth(width);
        setHeight(height);
        // Focusable and outside-touchable, together with a background drawable, let a tap outside
        // the popup or the back key close it; the transparent drawable keeps only the white
        // container visible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void addAction(SetUpActionItem item) {
        // The index is taken before the add, so entries are numbered 0, 1, 2 and so on, and each
        // row's listener keeps its own index.
        final int position = mItems.size();
        mItems.add(item);
        TextView view = new TextView(mContext);
        // 12dp converted to pixels; at density 3, pad is 36, which gives 72px side padding, 36px
        // vertical padding and an 18px icon gap.
        int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(0xFF333333);
        view.setText(item.mTitle);
        view.setCompoundDrawablePadding(pad / 2);
        // The title and icon are read once when the row is built, so later changes to the entry's
        // fields do not show.
        view.setCompoundDrawablesWithIntrinsicBounds(item.mDrawable, null, null, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the callback, so a listener that reopens or
                // changes the menu runs after it has closed.
                dismiss();
                onItemClick(mItems.get(position), position);
            }
        });
        mContainer.addView(view);
    }

    protected void onItemClick(SetUpActionItem item, int position) {
        if (mListener != null) {
            mListener.onSetUpItemClick(item, position);
        }
    }

    public void setSetUpItemOnClickListener(OnSetUpItemOnClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
