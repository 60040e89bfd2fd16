/*
 * Gates both touch entry points of ViewPager on one flag. When the flag is off, the pager neither
 * intercepts nor handles touches, so only setCurrentItem changes the page.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off (pages then change only by code).
 */
public class ViewPagerCompat extends ViewPager {

    private boolean mLeftRightScrollerEnable = true;

    public ViewPagerCompat(Context context) {
        super(context);
    }

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftRightSrollerEnable(boolean enable) {
        mLeftRightScrollerEnable = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false when disabled leaves the touch to the child pages instead of starting a
        // swipe.
        return mLeftRightScrollerEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mLeftRightScrollerEnable && super.onTouchEvent(ev);
    }
}
