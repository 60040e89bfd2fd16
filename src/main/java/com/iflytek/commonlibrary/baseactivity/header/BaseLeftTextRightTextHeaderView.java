package com.iflytek.commonlibrary.baseactivity.header;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A title bar with a "取消" text on the left (it closes the screen) and a text button on the right.
 */
public class BaseLeftTextRightTextHeaderView extends BaseRightTextHeaderView {
    public BaseLeftTextRightTextHeaderView(Context context, ViewGroup parent) {
        super(context, parent);
        mLeftView.setText("取消");
    }
}
