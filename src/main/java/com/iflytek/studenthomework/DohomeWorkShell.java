/*
 * Provides the activity shell for DoHomeworkActor and guards how the user leaves the screen. The
 * hardware back key and the actor's back button both go through exitDialog, which shows a
 * confirmation dialog. Confirming stops playback and recording through closeRecordPlay and then
 * finishes the activity. Activity results and message types 2001 and SUBMIT_STATUS_CHANGED are
 * forwarded to the actor, and type 2010 finishes the shell.
 */
package com.iflytek.studenthomework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.studenthomework.interfaces.BackListenner;
import com.uraroji.garage.android.lame.Mp3Recorder;

/**
 * 做作业Shell
 */
public class DohomeWorkShell extends BaseShellEx implements BackListenner {

    private DoHomeworkActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        // Passing this works because the actor casts its context to BackListenner, which this
        // shell implements.
        mActor = new DoHomeworkActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and returns true, so the default finish never runs;
        // leaving happens only through the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Mp3Recorder.isRecording()) {
                ToastUtil.showShort(this, "请完成录音");
            } else {
                exitDialog();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示确定离开对话框
     */
    private void showExitDialog() {

        final ConfirmDialog confirmDialog = new ConfirmDialog(this);
        confirmDialog.createDialog("提示", "是否确认离开?", null, null).show();
        confirmDialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
            @Override
            public void onSureClick() {
                // The actor's recording and playback are stopped before finish so they do not
                // outlive the screen.
                if (mActor != null) {
                    mActor.closeRecordPlay();
                }
                finish();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActor != null) {
            mActor.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean handleMessage(Context context, int reqType, Object data) {
        switch (reqType) {
            case 2001:
            case DoHomeworkActor.SUBMIT_STATUS_CHANGED:
                // After forwarding, every message type still reaches super.handleMessage.
                mActor.handleMessage(context, reqType, data);
                break;
            case 2010:// 结束当前Shell
                finish();
                break;
        }
        return super.handleMessage(context, reqType, data);
    }

    @Override
    public void exitDialog() {
        this.showExitDialog();
    }

}
