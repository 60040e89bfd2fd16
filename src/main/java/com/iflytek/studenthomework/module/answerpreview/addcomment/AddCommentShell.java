/*
 * Hosts the add-phrase page: it sets the base layout, then creates AddCommentActor on the
 * baselinelayout container and registers it with the shell.
 */
package com.iflytek.studenthomework.module.answerpreview.addcomment;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.studenthomework.R;

public class AddCommentShell extends BaseShellEx{

	private AddCommentActor mActor;
	
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		
		setContentView(R.layout.baselinelayout);
		
		mActor = new AddCommentActor(this, R.id.baselinelayout);
		registerViewGroup(mActor);
	}

}
