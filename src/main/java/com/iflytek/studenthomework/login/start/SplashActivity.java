/*
 * Shows a full-screen splash image for two seconds and then opens the next screen. initView picks
 * one of four image files under the app root path, by device type and starting orientation, and
 * loads it with the shared image loader. A delayed handler task then calls startMainActivity and
 * finishes this activity, so the splash leaves the back stack. The back key is ignored while the
 * splash is shown.
 */
package com.iflytek.studenthomework.login.start;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.DeviceTools;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.login.MainFragmentShell;
import com.iflytek.studenthomework.main.HomepageShell;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * description:启动页面
 * 
 */
public class SplashActivity extends BaseShellEx {

	/**
	 * Set once in initView from DeviceTools and used only to choose the image file.
	 */
	private boolean isPad;
	private LinearLayout ll_splash;
	private ImageView iv_bg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initView();

		// The task is posted from onCreate and runs 2000 ms later; finishing right after starting
		// the next screen keeps back from returning to the splash.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startMainActivity();
				finish();
			}
		}, 2000);
		
	}

	/**
	 * Left empty so pressing back does nothing during the two-second delay.
	 */
	@Override
	public void onBackPressed() {
	}

	private void startMainActivity() {
		Intent intent;
		// A nonzero isreg value opens HomepageShell and zero opens MainFragmentShell; both get the
		// same extra.
		if (GlobalVariables.getCurrentUserInfo().getIsreg() != 0) {
			intent = new Intent(getContext(), HomepageShell.class);
		} else {
			intent = new Intent(getContext(), MainFragmentShell.class);
		}

		intent.putExtra("form", false);
		startActivity(intent);
	}

	private void initView() {
		ll_splash = (LinearLayout) findViewById(R.id.ll_splash);
		iv_bg = (ImageView) findViewById(R.id.iv_bg);
		// FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
		iv_bg.setScaleType(ImageView.ScaleType.FIT_XY);

		isPad = DeviceTools.isPad(this);
		// Files ending in 1 are used on tablets and 0 otherwise, and the h variant is used when
		// the activity did not start in portrait; for example, a phone started in landscape loads
		// splash_commonhstart0.png.
		if (isPad) {
			if (mInitOrientation == Configuration.ORIENTATION_PORTRAIT) {
				ImageLoader.getInstance().displayImage(
						"file:///" + GlobalVariables.getAppRootPath2() + "/splash_commonstart1.png", iv_bg,
						StudentHomeworkApplication.getDisplayOption2());
			} else {
				ImageLoader.getInstance().displayImage(
						"file:///" + GlobalVariables.getAppRootPath2() + "/splash_commonhstart1.png",iv_bg,
						StudentHomeworkApplication.getDisplayOption2());
			}
		} else {
			if (mInitOrientation == Configuration.ORIENTATION_PORTRAIT) {
				ImageLoader.getInstance().displayImage(
						"file:///" + GlobalVariables.getAppRootPath2() + "/splash_commonstart0.png", iv_bg,
						StudentHomeworkApplication.getDisplayOption2());
			} else {
				ImageLoader.getInstance().displayImage(
						"file:///" + GlobalVariables.getAppRootPath2() + "/splash_commonhstart0.png",iv_bg,
						StudentHomeworkApplication.getDisplayOption2());
			}
		}
	}
}
