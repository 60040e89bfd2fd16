/*
 * Activity that sets baselinelayout as its content, creates AnswerPreviewActor inside the
 * R.id.baselinelayout container and registers it through registerViewGroup.
 */
package com.iflytek.studenthomework.module.answerpreview;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.studenthomework.R;

public class AnswerPreviewShell extends BaseShellEx {
	
	private AnswerPreviewActor mActor;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		mActor = new AnswerPreviewActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}
	
}
