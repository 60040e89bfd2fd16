/*
 * Single activity for offline mode that picks its content from the int extra "flag": 1638 shows
 * login, 1640 starts the homework upload service and shows the main menu, and 1641 shows the
 * classroom join screen. The back key is handled per flag, and the upload service is stopped
 * whenever the activity is destroyed.
 */
package com.iflytek.studenthomework.login.lan;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;

/**
 * 功能：离线学习页面容器（登录、首页、加入教室）
 *
 */
public class LanShell extends BaseShellEx {
    private BaseViewWrapperEx mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        // If the flag matches none of the three values, mActor stays null and null is registered.
        if (this.getIntent() != null && this.getIntent().getIntExtra("flag", 0) == 1638) {
            mActor = new LanLoginActor(this, R.id.baselinelayout);
        } else if (this.getIntent() != null && this.getIntent().getIntExtra("flag", 0) == 1640) {
            //启动服务，上传作业数据
            Log.e("-----devtag-----","startlanservice");
            Intent intent = new Intent();
            intent.setPackage(getPackageName());
            // The service is addressed by explicit package and class name, and stopService below
            // builds the same intent.
            intent.setComponent(new ComponentName("com.iflytek.studenthomework",
                    "com.iflytek.studenthomework.service.LanStuCheckHwUploadService"));
            startService(intent);
            mActor = new LanMainMenuActor(this, R.id.baselinelayout);
        } else if (this.getIntent() != null && this.getIntent().getIntExtra("flag", 0) == 1641) {
            mActor = new LanLinkActor(this, R.id.baselinelayout);
        }
        registerViewGroup(mActor);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // On the main menu the back key only shows a toast and returns false without calling
            // the base handler, so users leave through the exit entry.
            if (getIntent() != null && getIntent().getIntExtra("flag", 0) == 1640) {
                ToastUtil.showLong(getContext(),"请退出登录！");
                return result;
            } else if (getIntent() != null && getIntent().getIntExtra("flag", 0) == 1641) {
                // Leaving the join screen clears the saved base URL and the room info before the
                // default back handling runs.
                IniUtils.putString("baseurl","");
                GlobalVariables.setLanRoomInfo(null);
                return super.onKeyDown(keyCode, event);
            }
        }
        result = super.onKeyDown(keyCode, event);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs for every flag; stopping a service that was never started has no effect.
        stopService();
    }

    private void stopService() {
        //停止服务
        Log.e("-----devtag-----","stopservice");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.iflytek.studenthomework",
                "com.iflytek.studenthomework.service.LanStuCheckHwUploadService"));
        intent.setPackage(getPackageName());
        stopService(intent);
    }
}
