/*
 * Keeps the width it is given and derives its height from the drawable's intrinsic aspect ratio,
 * telling the callback each time that height changes. Without a drawable, or with no intrinsic
 * width, the normal ImageView measurement is used and no height is reported.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that fills its width and takes the height its picture's aspect ratio gives; the
 * CallBack hears each new height.
 */
public class ResizableHeightImageView extends ImageView {

    public interface CallBack {
        void onHeightMeasured(int measuredHeight);

        void onDetachedFromWindow();
    }

    private CallBack mCallBack;
    /**
     * -1 never equals a measured height, so the first height measured is always reported.
     */
    private int mLastHeight = -1;

    public ResizableHeightImageView(Context context) {
        this(context, null);
    }

    public ResizableHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FIT_XY stretches the picture to the measured box. That box already matches the picture's
        // ratio once onMeasure has set the height.
        setScaleType(ScaleType.FIT_XY);
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();
        if (d == null || d.getIntrinsicWidth() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Rounds up any fraction: width 300 with a 400x250 drawable gives 187.5, measured as 188.
        int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
        setMeasuredDimension(width, height);
        if (mCallBack != null && height != mLastHeight) {
            mLastHeight = height;
            mCallBack.onHeightMeasured(height);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCallBack != null) {
            mCallBack.onDetachedFromWindow();
        }
    }
}
