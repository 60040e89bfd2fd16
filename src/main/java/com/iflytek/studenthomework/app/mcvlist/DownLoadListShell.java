/*
 * Activity shell for the download list: it sets the base layout, builds a DownLoadListActor on
 * that layout's container and registers it, then forwards messages to it.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.studenthomework.R;

/**
 * 下载列表
 */
public class DownLoadListShell extends BaseShellEx {
    private DownLoadListActor mActor = null;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        // Comes first because the actor is constructed against R.id.baselinelayout from this
        // layout.
        setContentView(R.layout.baselinelayout);
        mActor = new DownLoadListActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    @Override
    public boolean handleMessage(Context context, int action, Object obj) {
        // The actor always returns false, so this never reports a message as handled.
        return mActor.handleMessage(context, action, obj);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
