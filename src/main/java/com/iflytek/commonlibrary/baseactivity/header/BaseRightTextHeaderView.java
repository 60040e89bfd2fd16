/*
 * Adds to the base title bar a right-pinned text made by addText and styled like the back text. It
 * stays blank and inert until setRightText gives it words and an action.
 */
package com.iflytek.commonlibrary.baseactivity.header;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A title bar with a text button on the right.
 */
public class BaseRightTextHeaderView extends BaseHeaderView {
    private final TextView mRightView;

    public BaseRightTextHeaderView(Context context, ViewGroup parent) {
        super(context, parent);
        mRightView = addText("", RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        mRightView.setText(text);
        mRightView.setOnClickListener(listener);
    }
}
