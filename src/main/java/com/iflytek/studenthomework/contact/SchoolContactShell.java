/*
 * Activity that hosts one of two page wrappers, chosen by the intent's "flag" extra. A flag of
 * 1028 selects ChatHomePage and 1033 selects NoticeReplyHomePage. After that, messages, activity
 * results and back presses are passed to the chosen wrapper.
 */
package com.iflytek.studenthomework.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.studenthomework.R;

/**
 * 学校联系
 * 消息展示页面
 */
public class SchoolContactShell extends BaseShellEx {
	private BaseViewWrapperEx mActor;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.baselinelayout);

		// Callers must pass flag 1028 or 1033, because every later method uses mActor without
		// checking it for null.
		if (getIntent()!=null && getIntent().getIntExtra("flag", 0) == 1028) {// 从列表点击某一条消息展示消息列表
			mActor = new ChatHomePage(this, R.id.baselinelayout);
		}else if (getIntent()!=null && getIntent().getIntExtra("flag", 0) == 1033) {
			mActor = new NoticeReplyHomePage(this,R.id.baselinelayout);
		}
		mActor.setSavedInstanceState(savedInstanceState);
		registerViewGroup(mActor);
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		// The cast needs the chosen wrapper to implement IMsgHandler, and its answer is returned
		// as whether the message was handled.
		return ((IMsgHandler)mActor).handleMessage(context, what, obj);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mActor.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		// Only ChatHomePage handles back itself. For NoticeReplyHomePage, or when the wrapper has
		// no context, the activity's default back behavior runs.
		if (mActor.getContext() !=null &&mActor instanceof ChatHomePage) {
			mActor.onBackPressed();
		}else {
			super.onBackPressed();
		}
	}
}
