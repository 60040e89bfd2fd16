/*
 * Shows a popup panel below the activity's finish button, 58% of the screen wide, with an offset
 * scaled from a 480x800 layout. onCreate must run before showPopWindow, isShowing or dismiss,
 * because it reads the screen size, computes the offsets, finds the anchor and builds the
 * PopupWindow. The nested builder offers a second path: it wraps a caller-supplied view in a new
 * PopupWindow, to be shown with showAsDropDown.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.studenthomework.R;

public class SubjectPopupWindow implements View.OnClickListener {
	private int mScreenWidth;
	private int mScreenHeight;
	private Button mControlTV;
	private PopupWindow mPopupWindow = null;
	private View mMenuView = null;

	private int _refX, _refY;

	/**
	 * Scaled offsets that showPopWindow passes to showAsDropDown; they stay zero until onCreate
	 * runs.
	 */
	private int _finalX, _finalY;

	private Context mCtx = null;
	private RelativeLayout word_hidden_switch = null;
	private RelativeLayout word_hidden_kind = null;
	 
	/**
	 * The context is cast to Activity in onCreate, so it must be one for that path.
	 */
	public SubjectPopupWindow(Context context){
		// These offsets are for a 480x800 reference screen; initFinalOffset scales them to the
		// real screen.
		_refX = -221;
		_refY = -2;
		mCtx = context;
	}

	public void onCreate() {
		// The screen size has to be read before initFinalOffset, which scales by it.
		mScreenWidth = OSUtils.getScenceWidth();
		mScreenHeight = OSUtils.getScreenHeight();

		// 初始化偏移量
		initFinalOffset();
		// 位置初始化
		mControlTV = (Button)((Activity)mCtx).findViewById(R.id.finish);
		// 设置面板
		mMenuView = ActivityCenter.getView(mCtx, R.layout.subject_popupwindow);
		// The width is 58% of the screen, e.g. 1080 * 0.58 = 626 px.
		mPopupWindow = new PopupWindow(mMenuView, (int)(mScreenWidth * 0.58), ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background lets touches outside the popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体可点击
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);

		initView();
	}

	private void initView() {
	}

	private void initFinalOffset() {
		float _scaleX = (float)mScreenWidth / 480;
		// For the Y axis on 1080x1920, the scale is 1920 / 800 = 2.4, so -2 becomes -4.8,
		// truncated toward zero to -4.
		float _scaleY = (float)mScreenHeight / 800;

		_finalX = (int)((float)_refX * _scaleX);
		// E.g. on 1080x1920, _finalX above is -221 * 2.25 = -497.25, which truncates to -497.
		_finalY = (int)((float)_refY * _scaleY);
	}

	@Override
	public void onClick(View v) {
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	/* 显示弹出窗 */
	public void showPopWindow() {
		int[] location = new int[2];
		mControlTV.getLocationOnScreen(location);
		// The negative X offset moves the popup left of the anchor's left edge, and the small
		// negative Y offset lifts it slightly.
		mPopupWindow.showAsDropDown(mControlTV, _finalX, _finalY);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public SubjectPopupWindow showAsDropDown(View anchor) {
		mPopupWindow.showAsDropDown(anchor);
		return this;
	}

	public void hidePopupWindow() {
		// The null check lets this run before onCreate or create has set the window, which
		// dismiss() does not allow.
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	/**
	 * Builds a popup around a given content view: size, animation and dismiss listener.
	 */
	public static class PopupWindowBuilder {
		private final SubjectPopupWindow mWindow;
		private View mView;
		private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		/**
		 * -1 means no style was set, so create keeps PopupWindow's default animation.
		 */
		private int mAnimationStyle = -1;
		private PopupWindow.OnDismissListener mOnDismissListener;

		public PopupWindowBuilder(Context context) {
			mWindow = new SubjectPopupWindow(context);
		}

		public PopupWindowBuilder setView(View view) {
			mView = view;
			return this;
		}

		public PopupWindowBuilder size(int width, int height) {
			mWidth = width;
			mHeight = height;
			return this;
		}

		public PopupWindowBuilder setAnimationStyle(int animationStyle) {
			mAnimationStyle = animationStyle;
			return this;
		}

		public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
			mOnDismissListener = listener;
			return this;
		}

		public SubjectPopupWindow create() {
			// Width and height stay WRAP_CONTENT if size was never called.
			PopupWindow popup = new PopupWindow(mView, mWidth, mHeight);
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			if (mAnimationStyle != -1) {
				popup.setAnimationStyle(mAnimationStyle);
			}
			popup.setOnDismissListener(mOnDismissListener);
			// Only the window is set on this instance; onCreate is not called, so the anchor and
			// offsets stay unset.
			mWindow.mPopupWindow = popup;
			return mWindow;
		}
	}
}
