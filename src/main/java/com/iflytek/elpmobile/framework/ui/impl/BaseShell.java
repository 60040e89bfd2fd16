package com.iflytek.elpmobile.framework.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the app's screens. The life cycle is handed on as hooks: onCreateShell (create),
 * onLoadShell (resume), onCloseShell (pause) and onReleaseShell (destroy); the actors registered
 * with registerViewGroup follow it with onCreateView, onLoadView, onCloseView and onReleaseView.
 * A shell receives AppModule messages while it lives.
 */
public class BaseShell extends FragmentActivity implements IMsgHandler {
    private final List<BaseViewWrapper> mViewWrappers = new ArrayList<BaseViewWrapper>();
    private boolean mShellResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppModule.instace().RegisterShell(this);
        onCreateShell(savedInstanceState);
    }

    public void onCreateShell(Bundle savedInstanceState) {
    }

    public void onLoadShell() {
    }

    public void onCloseShell() {
    }

    public void onReleaseShell() {
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        return false;
    }

    public Activity getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    /**
     * Shows the actor's layout inside the view it was created for and starts its life cycle.
     */
    public void registerViewGroup(BaseViewWrapper wrapper) {
        if (wrapper == null || mViewWrappers.contains(wrapper)) {
            return;
        }
        mViewWrappers.add(wrapper);
        wrapper.attach(this);
        if (mShellResumed) {
            wrapper.onLoadView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mShellResumed = true;
        onLoadShell();
        for (BaseViewWrapper wrapper : new ArrayList<BaseViewWrapper>(mViewWrappers)) {
            wrapper.onLoadView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShellResumed = false;
        onCloseShell();
        for (BaseViewWrapper wrapper : new ArrayList<BaseViewWrapper>(mViewWrappers)) {
            wrapper.onCloseView();
        }
    }

    @Override
    protected void onDestroy() {
        AppModule.instace().UnRegisterShell(this);
        for (BaseViewWrapper wrapper : new ArrayList<BaseViewWrapper>(mViewWrappers)) {
            wrapper.onReleaseView();
        }
        mViewWrappers.clear();
        onReleaseShell();
        super.onDestroy();
    }
}
