/*
 * A screen with two tabs, for homework still to be checked and homework already checked. Tapping a
 * tab header marks it selected and swaps the matching fragment into the container, and back closes
 * the screen. Each fragment is created on first use and kept in a field, so switching tabs reuses
 * the same instance.
 */
package com.iflytek.studenthomework.checkhomework;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.R;

/**
 * 批改作业：未批改和已批改两个列表
 */
public class CheckHomeWorkListShell extends FragmentBaseShellEx implements View.OnClickListener {
	private Fragment mUnCheckFragment;
	private Fragment mCheckedFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_homework_list);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.tv_uncheck).setOnClickListener(this);
		findViewById(R.id.tv_checked).setOnClickListener(this);
		// The screen opens on the unchecked tab.
		showTab(true);
	}

	private void showTab(boolean unCheck) {
		findViewById(R.id.tv_uncheck).setSelected(unCheck);
		findViewById(R.id.tv_checked).setSelected(!unCheck);
		Fragment fragment;
		if (unCheck) {
			if (mUnCheckFragment == null) {
				mUnCheckFragment = new UnCheckFragment();
			}
			fragment = mUnCheckFragment;
		} else {
			if (mCheckedFragment == null) {
				mCheckedFragment = new CheckedFragment();
			}
			fragment = mCheckedFragment;
		}
		// replace removes whatever fragment the container holds first. commitAllowingStateLoss
		// lets the swap run even after state is saved, though the swap may then be lost on
		// restore.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.tv_uncheck:
				showTab(true);
				break;
			case R.id.tv_checked:
				showTab(false);
				break;
			default:
				break;
		}
	}
}
