/*
 * Base activity that adds each instance to a shared static list in onCreate and removes it in
 * onDestroy, so killAllActivity can finish every live one. Each activity keeps one Toast and
 * changes its text on later showToast calls.
 */
package com.iflytek.studycenter;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;

import java.util.ArrayList;
import java.util.List;

public class StudyCenterBaseShell extends FragmentBaseShellEx {
	
	// Activity列表
	public static List<Activity> activityList = new ArrayList<Activity>();
	private Toast toast = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		activityList.remove(this);
	}

	public void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	// 关闭所有Activity
	public void killAllActivity() {
		// Finishes every activity still in the list.
		for (Activity activity : activityList) {
			activity.finish();
		}
	}

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
	}
}
