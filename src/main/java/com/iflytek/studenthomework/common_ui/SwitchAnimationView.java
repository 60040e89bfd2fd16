/*
 * Slides an indicator image sideways so it sits centered under one of several views, such as a row
 * of tabs. setViews must be called before initImageView, which waits for the first draw pass,
 * reads the bitmap width and shifts the image under the starting view with a matrix. switchIndex
 * then animates from the current view to another with a TranslateAnimation measured from that
 * starting offset. Screen x positions of the views are read once, on first use, and cached.
 */
package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class SwitchAnimationView extends ImageView {

    private final long DEFAULT_DURATION = 300;

    private View[] mViews = null;

    private int[] mXLocation = null;

    private Matrix mMatrix = null;

    private int mCurrentIdex = 0;

    private int mBmpWidth = 0;

    private int mStartOffset = 0;

    private long mDuration = DEFAULT_DURATION;

    public SwitchAnimationView(Context context) {
        super(context);
    }

    public SwitchAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setViews(View[] views) {
        mViews = views;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void initImageView(int idx) {
        mCurrentIdex = idx;

        // Needs an attached parent; the pre-draw hook runs after layout, when the views have real
        // widths and screen positions.
        ViewTreeObserver obs = ((View) getParent()).getViewTreeObserver();

        //保证在动画开始前得到控件的宽度，总是在对用户请求进行相应之前调用
        obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // The listener stays registered, but this flag makes its body run on the first
                // draw only.
                if (!isLoading) {
                    // Assumes the image drawable is a BitmapDrawable; any other drawable fails
                    // this cast.
                    mBmpWidth = ((BitmapDrawable) getDrawable()).getBitmap().getWidth();

                    //计算初始X坐标
                    mStartOffset = getXPosition(mCurrentIdex) + getOffset(mCurrentIdex);

                    // 设置一次性的偏移
                    mMatrix = new Matrix();
                    mMatrix.postTranslate(mStartOffset, 0);
                    setImageMatrix(mMatrix);

                    //初始化完成
                    isLoading = true;
                }
                //继续绘制
                return true;
            }
        });

    }

    public void switchIndex(int dest) {
        if (dest != mCurrentIdex) {
            // Both x values are relative to the matrix offset. For example, with views at x 0 and
            // 200, each 200 wide, and a bitmap 60 wide, each offset is 70 and mStartOffset is 70;
            // switching from 0 to 1 animates from 0 to 270 - 70 = 200.
            int curX = getXPosition(mCurrentIdex) + getOffset(mCurrentIdex) - mStartOffset;
            int destX = getXPosition(dest) + getOffset(dest) - mStartOffset;
            mCurrentIdex = dest;
            Animation animation = new TranslateAnimation(curX, destX, 0, 0);
            // Keeps the image at the destination after the animation; the next switch recomputes
            // its start from the index, not from the drawn position.
            animation.setFillAfter(true);
            animation.setDuration(mDuration);
            startAnimation(animation);
        }
    }

    /**
     * 计算偏移量，让图片居中显示
     */
    private int getOffset(int idx) {
        if (idx < mViews.length) {
            // Half the spare width centers the bitmap under the view; if the bitmap is wider than
            // the view, the offset is clamped to 0 and the image starts at the view's left edge.
            int offset = (mViews[idx].getWidth() - mBmpWidth) / 2;
            if (offset < 0) {
                offset = 0;
            }
            return offset;
        }
        return 0;
    }

    private boolean isLoading = false;

    private boolean isXInit = false;

    private int getXPosition(int idx) {
        // Positions are captured once, so later layout changes are not reflected.
        if (!isXInit) {
            initXPosition();
            isXInit = true;
        }
        return mXLocation[idx];
    }

    private void initXPosition() {
        this.mXLocation = new int[mViews.length];
        int[] location = new int[2];
        for (int i = 0; i < mViews.length; i++) {
            // The array is reused for each view; element 0 holds the x coordinate.
            mViews[i].getLocationOnScreen(location);
            mXLocation[i] = location[0];
        }
    }
}
