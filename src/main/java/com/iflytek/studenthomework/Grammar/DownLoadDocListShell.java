/*
 * Activity that hosts the download list: it sets the base layout, wraps it with a
 * DownLoadDocListActor registered with the shell, and forwards messages to that actor.
 */
package com.iflytek.studenthomework.Grammar;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.studenthomework.R;

public class DownLoadDocListShell extends BaseShellEx {

    private DownLoadDocListActor mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);

        // Passing this activity as the context is what lets the actor cast it to Activity to
        // finish on back.
        mActor = new DownLoadDocListActor(this, R.id.baselinelayout);

        registerViewGroup(mActor);
    }

    @Override
    public boolean handleMessage(Context context, int what, Object arg2) {
        return mActor.handleMessage(context, what, arg2);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
