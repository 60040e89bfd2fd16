/*
 * Shows a static full-screen introduction whose content comes entirely from the
 * activity_introductions layout that getLayoutId hands to the base class. Its only behaviour is
 * the back image, which closes the screen, and start opens it from any Context.
 */
package com.iflytek.autonomlearning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.autonomlearning.R;
import com.iflytek.autonomlearning.activity.base.AtBaseActivity;

/**
 * 游戏简介
 */
public class IntroductionsActivity extends AtBaseActivity {

	public static void start(Context context) {
		Intent starter = new Intent(context, IntroductionsActivity.class);
		context.startActivity(starter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_introductions;
	}

}
