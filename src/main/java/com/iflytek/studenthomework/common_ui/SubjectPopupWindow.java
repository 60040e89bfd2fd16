package com.iflytek.studenthomework.common_ui;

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

	private int _finalX, _finalY;

	private Context mCtx = null;
	private RelativeLayout word_hidden_switch = null;
	private RelativeLayout word_hidden_kind = null;
	 
	public SubjectPopupWindow(Context context){
		// These offsets are for a 480x800 reference screen; initFinalOffset scales them to the
		// real screen.
		_refX = -221;
		_refY = -2;
		mCtx = context;
	}

	public void onCreate() {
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
		float _scaleY = (float)mScreenHeight / 800;

		_finalX = (int)((float)_refX * _scaleX);
		// E.g. on 1080x1920, -221 * 2.25 = -497.25, which truncates to -497.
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
		mPopupWindow.showAsDropDown(mControlTV, -100, 0);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
