/*
 * Hosts the student list screen: it sets one container layout, builds a NewStudentListActor inside
 * it, and forwards activity results and messages to that actor.
 */
package com.iflytek.studenthomework.checkhomework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.studenthomework.R;

public class StudentListShell extends BaseShellEx {
    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baselinelayout);
        mActor = new NewStudentListActor(this, R.id.baselinelayout);
        registerViewGroup(mActor);
    }

    private NewStudentListActor mActor;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActor != null) {
            mActor.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Once the actor exists, its answer is final; the base handler is used only if onCreateShell
     * has not run.
     */
    @Override
    public boolean handleMessage(Context context, int msgID, Object msginfo) {
        if (mActor != null)
            return mActor.handleMessage(context, msgID, msginfo);
        return super.handleMessage(context, msgID, msginfo);

    }
}
