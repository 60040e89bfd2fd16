/*
 * Shows a badge the student has just earned. start() puts a HornorModel into the Intent under
 * KEY_MODEL, and onCreate reads it back to fill in the badge name, condition and picture. The OK
 * button closes the page.
 */
package com.iflytek.commonlibrary.expandmedalmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.studenthomework.R;

/**
 * 获得徽章的提示页
 */
public class ObtainMedalDialogActivity extends Activity {
	private static final String KEY_MODEL = "hornor";

	public static void start(Context context, HornorModel model) {
		Intent intent = new Intent(context, ObtainMedalDialogActivity.class);
		intent.putExtra(KEY_MODEL, model);
		// Starting an activity from a context that is not an Activity, such as the application
		// context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obtain_medal);
		HornorModel model = (HornorModel) getIntent().getSerializableExtra(KEY_MODEL);
		// With no model extra the views keep their layout defaults, but the OK button is still
		// wired to close the page.
		if (model != null) {
			((TextView) findViewById(R.id.tv_medal_name)).setText("恭喜获得「" + model.getHonorTitle() + "」徽章");
			((TextView) findViewById(R.id.tv_medal_condition)).setText(model.getHonorCondition());
			Glide.with(this).load(model.getPicPath()).placeholder(R.drawable.medal_default)
					.into((ImageView) findViewById(R.id.iv_medal));
		}
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
