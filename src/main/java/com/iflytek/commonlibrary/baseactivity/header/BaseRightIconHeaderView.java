/*
 * Adds to the base title bar an icon slot 48dp wide, pinned right and as tall as the bar. It stays
 * empty and inert until setRightIcon fills it.
 */
package com.iflytek.commonlibrary.baseactivity.header;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A title bar with an icon button on the right.
 */
public class BaseRightIconHeaderView extends BaseHeaderView {
    private final ImageView mRightView;

    public BaseRightIconHeaderView(Context context, ViewGroup parent) {
        super(context, parent);
        mRightView = new ImageView(context);
        // CENTER draws the image at its own size in the middle of the slot, without scaling.
        mRightView.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mHeaderView.addView(mRightView, lp);
    }

    public void setRightIcon(int resId, View.OnClickListener listener) {
        mRightView.setImageResource(resId);
        mRightView.setOnClickListener(listener);
    }
}
