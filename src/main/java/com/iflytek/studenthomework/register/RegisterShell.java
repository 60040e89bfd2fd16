/*
 * Hosts the registration screen: it inflates a base relative layout, then creates a
 * RegisterMainActor bound to that layout's container id and registers it so the actor's view
 * appears inside it.
 */
package com.iflytek.studenthomework.register;

import android.os.Bundle;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.studenthomework.R;

public class RegisterShell extends BaseShellEx {

    private BaseViewWrapper mActor;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        setContentView(R.layout.baserelativelayout);
        mActor = new RegisterMainActor(getContext(), R.id.baserelativelayout);
        registerViewGroup(mActor);
    }
}
