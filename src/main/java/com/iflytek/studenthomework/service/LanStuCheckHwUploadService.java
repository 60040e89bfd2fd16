/*
 * Runs the LAN-mode upload work as a bound Android service. On creation it builds one BaseBinder,
 * starts an UpLoadCheckInfosThread fixed to LAN mode and an UpLoadDoWorkThread, then hands both
 * threads' interfaces to the binder so bound clients can reach them. On destruction it tells both
 * threads to stop.
 */
package com.iflytek.studenthomework.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.iflytek.commonlibrary.threads.BaseBinder;
import com.iflytek.commonlibrary.threads.UpLoadCheckInfosThread;

/**
 * @p_Name LanStuCheckHwUploadService
 * @p_Description 局域网模式下的上传服务类
 * 启动服务，启动上传线程
 * 通过Binder提供上传线程的调用接口
 */


public class LanStuCheckHwUploadService extends Service {

    public static final String ACTION = "com.iflytek.studenthomework.service.LanStuCheckHwUploadService";

    private BaseBinder mMyBinder = null;

    private UpLoadCheckInfosThread mThread = null;

    private UpLoadDoWorkThread mUpLoadDoWorkThread = null;

    @Override
    public void onCreate() {

        if (mMyBinder == null) {
            mMyBinder = new BaseBinder();
        }

        if (mThread == null) {
                   // The second argument is always true here, so the check-info thread runs in LAN
                   // mode whatever the room info is.
                   mThread = new UpLoadCheckInfosThread(getBaseContext(), true);
        }
        mThread.start();

        if (mUpLoadDoWorkThread == null) {
            mUpLoadDoWorkThread = new UpLoadDoWorkThread(getBaseContext());
        }
        mUpLoadDoWorkThread.start();

        // Wiring happens only after both threads are built and started, so each getInterface call
        // is made on an existing thread object.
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
        // Every bind returns the same binder that onCreate created.
        return mMyBinder;
    }
}
