/*
 * Extends BaseViewWrapper with empty lifecycle and state hooks, a layout id of 0, a holder for a
 * saved-state Bundle, and back handling that finishes the host activity.
 */
package com.iflytek.commonlibrary.baseactivity;

import android.content.Context;
import android.os.Bundle;

import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;

public class BaseViewWrapperEx extends BaseViewWrapper {

    protected Bundle savedInstanceState = null;
    public BaseViewWrapperEx(Context context, int viewId) {
        super(context, viewId);

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onLoadView() {

    }

    @Override
    public void onCloseView() {

    }

    @Override
    public void onReleaseView() {

    }

    public void onSaveInstanceState(Bundle outState) {

    }


    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }
    /**
     * Back pressed while this actor shows: closes the screen unless an actor handles it.
     */
    public void onBackPressed() {
        // When getActivity returns null the back press is ignored.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Only stores the Bundle in the protected field; nothing in this class reads it afterwards.
     */
    public void setSavedInstanceState(Bundle savedInstanceState)
    {
        this.savedInstanceState = savedInstanceState;
    }

}
