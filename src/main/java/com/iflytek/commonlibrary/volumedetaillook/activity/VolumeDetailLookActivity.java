/*
 * Opens the answer detail of one student's homework under that student's name. The start method
 * packs the name, position, state, homework id, main id and self flag into the intent as extras.
 * onCreateShell titles the screen with the name and passes the homework id to
 * AnswerDetailShell.showDetail.
 */
package com.iflytek.commonlibrary.volumedetaillook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.homeworkdetail.other.HomeworkState;
import com.iflytek.commonlibrary.module.answerpreview.detail.AnswerDetailShell;

/**
 * A phase-test card as answered, with the keys: a student's homework ("shwid") opened by name.
 */
public class VolumeDetailLookActivity extends FragmentBaseShellEx {

	public static void start(Activity activity, String stuName, int position, HomeworkState state, String shwid,
			String mainId, boolean isSelf) {
		Intent intent = new Intent(activity, VolumeDetailLookActivity.class);
		intent.putExtra("stuName", stuName);
		intent.putExtra("position", position);
		intent.putExtra("state", state);
		intent.putExtra("shwid", shwid);
		intent.putExtra("mainId", mainId);
		intent.putExtra("isSelf", isSelf);
		activity.startActivity(intent);
	}

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// A missing stuName extra gives a null title.
		setTitle(getIntent().getStringExtra("stuName"));
		AnswerDetailShell.showDetail(this, getIntent().getStringExtra("shwid"));
	}
}
