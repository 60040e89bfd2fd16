/*
 * Extends ViewPager with three switches: an orientation read by a wrapped page transformer, a
 * no-scroll flag that refuses touch handling, and a speed for scrolls started by code that
 * replaces the pager's private scroller through reflection. In VERTICAL mode, the wrapper cancels
 * the pager's horizontal slide, lets the supplied transformer place the page, then adds a vertical
 * offset of one page height per unit of position.
 */
package com.iflytek.autonomlearning.view.cardStackViewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A ViewPager whose pages can lie one below the other (VERTICAL): each page is moved from its
 * horizontal slot to the vertical one before the page transformer runs. Swiping can be turned off,
 * and page changes by code scroll at the given speed (pixels per millisecond).
 */
public class OrientedViewPager extends ViewPager {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * Read on every transform call, so a change shows at the next scroll or layout pass.
     */
    private Orientation mOrientation = Orientation.HORIZONTAL;
    private boolean mNoScroll;

    public OrientedViewPager(Context context) {
        super(context);
    }

    public OrientedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    public void setNoScroll(boolean noScroll) {
        mNoScroll = noScroll;
    }

    public void setAutoVelocity(final int velocity) {
        try {
            // mScroller is a private ViewPager field; if reflection fails, the exception is
            // swallowed and the default scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, new Scroller(getContext(), new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // Linear interpolation keeps the scroll speed constant.
                    return t;
                }
            }) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // The duration is distance over speed, ignoring the pager's own value: 1000 px
                    // at velocity 2 takes 500 ms. A velocity of 0 or less is treated as 1, and the
                    // duration is at least 1 ms.
                    super.startScroll(startX, startY, dx, dy, Math.max(1, Math.abs(dx) / Math.max(1, velocity)));
                }
            });
        } catch (ReflectiveOperationException e) {
            // keeps the default speed
        }
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                if (mOrientation == Orientation.VERTICAL) {
                    // Undoes the pager's own horizontal placement so the page stays in place;
                    // resetting Y clears the previous frame's offset before the transformer runs.
                    page.setTranslationX(-page.getWidth() * position);
                    page.setTranslationY(0);
                }
                transformer.transformPage(page, position);
                if (mOrientation == Orientation.VERTICAL) {
                    // Added after the transformer so any translationY it set is kept and shifted:
                    // position 1 puts the page one full height below.
                    page.setTranslationY(page.getTranslationY() + page.getHeight() * position);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With mNoScroll set, touches are neither intercepted nor handled, so child views still
        // receive them and swipes do nothing.
        return !mNoScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !mNoScroll && super.onTouchEvent(ev);
    }
}
