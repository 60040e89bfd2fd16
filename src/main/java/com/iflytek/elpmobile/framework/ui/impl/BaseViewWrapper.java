/*
 * BaseShell.registerViewGroup calls attach once, which sets the shell, inflates the layout into
 * the container and then calls onCreateView; onLoadView, onCloseView and onReleaseView then come
 * from the shell's resume, pause and destroy. View lookups search the actor's own root view first
 * and fall back to the whole activity.
 */
package com.iflytek.elpmobile.framework.ui.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * An "actor": the content of a shell. It fills the view with id viewId of its shell with the
 * layout getLayoutId() when the shell registers it, and then follows the shell's life cycle.
 */
public abstract class BaseViewWrapper implements View.OnClickListener {
    protected Context mContext;
    protected BaseShell mViewGroup;
    private final int mViewId;
    private View mRootView;

    public BaseViewWrapper(Context context, int viewId) {
        mContext = context;
        mViewId = viewId;
    }

    public abstract int getLayoutId();

    public abstract void onLoadView();

    public abstract void onCloseView();

    public abstract void onReleaseView();

    public void onCreateView() {
    }

    void attach(BaseShell shell) {
        mViewGroup = shell;
        // A wrapper built with a null context gets the shell here; until then getResources and
        // startActivity throw a NullPointerException.
        if (mContext == null) {
            mContext = shell;
        }
        View container = shell.findViewById(mViewId);
        // Without a layout id, or when the container is not a ViewGroup, the container itself is
        // the root view, and it is null if the id is not found.
        mRootView = container;
        if (getLayoutId() != 0 && container instanceof ViewGroup) {
            // Inflated against the container only to get its layout params, then added with
            // MATCH_PARENT params, which replace them.
            mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), (ViewGroup) container, false);
            ((ViewGroup) container).addView(mRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        onCreateView();
    }

    public View findViewById(int id) {
        View view = mRootView == null ? null : mRootView.findViewById(id);
        // Falls back to the activity, so a view outside this actor's layout can also be found.
        if (view == null && getActivity() != null) {
            view = getActivity().findViewById(id);
        }
        return view;
    }

    public void setOnClickListener(int id) {
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        if (mContext instanceof Activity) {
            return (Activity) mContext;
        }
        return mViewGroup;
    }

    public Intent getIntent() {
        return getActivity() == null ? null : getActivity().getIntent();
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    public void startActivity(Intent intent) {
        mContext.startActivity(intent);
    }
}
