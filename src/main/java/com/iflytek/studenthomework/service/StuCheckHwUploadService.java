/*
 * Bound Android service that starts the homework upload threads and exposes them through one
 * BaseBinder. onCreate picks LAN or non-LAN mode for the check-info thread from whether LAN room
 * info exists, starts both threads, then passes their interfaces to the binder. onDestroy tells
 * both threads to stop.
 */
package com.iflytek.studenthomework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.threads.UpLoadCheckInfosThread;

/**
 * 启动服务
 */
public class StuCheckHwUploadService extends Service {

	/**
	 * 外部调用通过意图设置	启动服务的动作
	 */
	public static final String ACTION = "com.iflytek.studenthomework.service.StuCheckHwUploadService";
	/**
	 * 自定义Binder，用于aidl通信
	 */
	private BaseBinder mMyBinder = null;
	/**
	 * 服务类开启的线程，处理上传操作
	 */
	private UpLoadCheckInfosThread mThread = null;

	private UpLoadDoWorkThread mUpLoadDoWorkThread = null;

	@Override
	public void onCreate() {
		/**
		 * 初始化aidl通信
		 */
		if (mMyBinder == null) {
			mMyBinder = new BaseBinder();
		}
		/**
		 * 初始化、启动线程类
		 */
		if (mThread == null) {
			/**
			 * 局域网模式启动相关服务
			 */
			boolean isLan = GlobalVariables.getLanRoomInfo() != null;
			// The room info is read once, when the thread is built, and passed as a fixed flag.
			mThread = new UpLoadCheckInfosThread(getBaseContext(), isLan);
		}
		mThread.start();
		/**
		 * 初始化、启动做作上传线程
		 * 设置上传线程aidl调用
		 */
		if (mUpLoadDoWorkThread == null) {
			mUpLoadDoWorkThread = new UpLoadDoWorkThread(getBaseContext());
		}
		mUpLoadDoWorkThread.start();

		// Both threads are already built and started before their interfaces are handed to the
		// binder.
		mMyBinder.setTeaUploadInterface(mThread.getInterface());
		mMyBinder.setUploadDoworkInterface(mUpLoadDoWorkThread.getInterface());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mThread != null) {
			mThread.onDestroy();
		}
		if (mUpLoadDoWorkThread != null) {
			mUpLoadDoWorkThread.onDestroy();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		/**
		 * 绑定aidl通信
		 */
		return mMyBinder;
	}

}
