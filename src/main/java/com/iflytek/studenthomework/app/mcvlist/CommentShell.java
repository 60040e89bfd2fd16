/*
 * Hosts CommentActor as the activity's content: it builds the actor on the base layout container,
 * registers it, and forwards messages to it, while key presses go to the base class unchanged.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.studenthomework.R;

public class CommentShell extends BaseShellEx {
	private CommentActor mActor = null;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);
		// The activity itself is the context, which the actor casts to Activity when its back
		// button finishes the screen.
		mActor = new CommentActor(this, R.id.baselinelayout);
		this.registerViewGroup(mActor);
	}

	@Override
	public boolean handleMessage(Context context, int msgid, Object obj) {
		return mActor.handleMessage(context, msgid, obj);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {			
		return super.onKeyDown(keyCode, event);
	}
}
