/*
 * Treats its first child as a menu and its second as content, and opens or closes the menu by
 * translating both children rather than scrolling. The state lives in mClosed, and apply moves the
 * children to match it on every layout and every toggle. A horizontal drag past three touch slops
 * toggles the state. The listener hears only the two end positions, never the ones in between.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：第一个子View是菜单，第二个是内容。打开时菜单从左侧移入，内容右移菜单的宽度。
 */
public class SlideMenu extends FrameLayout {

	public interface ScrollListener {
		/**
		 * @param ratio 0为关闭，1为完全打开
		 */
		void onScrollXChanged(int scrollX, float ratio);
	}

	/**
	 * Starts closed, and apply reads this on every layout, so the first layout already hides the
	 * menu.
	 */
	private boolean mClosed = true;
	private boolean mShouldIntercept = true;
	private ScrollListener mScrollListener;
	private float mDownX;
	private final int mTouchSlop;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-applied after every layout because the offsets depend on the menu's width, which is
		// known only after layout.
		apply();
	}

	public void setScrollListener(ScrollListener listener) {
		mScrollListener = listener;
	}

	public void setShouldInterceptTouchEvent(boolean intercept) {
		mShouldIntercept = intercept;
	}

	public boolean isClosed() {
		return mClosed;
	}

	public void toggle() {
		mClosed = !mClosed;
		apply();
	}

	private void apply() {
		// With fewer than two children there is no menu-and-content pair, so nothing is moved.
		if (getChildCount() < 2) {
			return;
		}
		View menu = getChildAt(0);
		int width = menu.getWidth();
		menu.setTranslationX(mClosed ? -width : 0);
		menu.setVisibility(mClosed ? INVISIBLE : VISIBLE);
		getChildAt(1).setTranslationX(mClosed ? 0 : width);
		if (mScrollListener != null) {
			mScrollListener.onScrollXChanged(mClosed ? 0 : width, mClosed ? 0f : 1f);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mShouldIntercept) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - mDownX;
			// Takes over the gesture only for a drag in the useful direction: rightward when
			// closed, leftward when open, each beyond three times the touch slop.
			return (mClosed && dx > mTouchSlop * 3) || (!mClosed && dx < -mTouchSlop * 3);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
		} else if (mShouldIntercept && (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP)) {
			float dx = ev.getX() - mDownX;
			if ((mClosed && dx > mTouchSlop * 3) || (!mClosed && dx < -mTouchSlop * 3)) {
				toggle();
				// Resets the start point after a toggle, so the same drag must travel the
				// threshold again before it can toggle back.
				mDownX = ev.getX();
			}
		}
		// Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
		return true;
	}
}
