/*
 * Gives each fragment one lazily made main-thread Handler whose messages go to an overridable
 * handleMessage.
 */
package com.iflytek.studenthomework.login.register;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

/**
 * 注册、找回密码步骤的基类：提供一个把消息交给handleMessage的Handler
 */
public class BaseFragment extends Fragment {
	private Handler mHandler;

	public Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					BaseFragment.this.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}

	/**
	 * Ignores every message by default; subclasses override it to act on what they post.
	 */
	public void handleMessage(Message msg) {
	}
}
