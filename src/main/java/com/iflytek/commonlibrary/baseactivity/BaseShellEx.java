/*
 * Base screen that keeps the current user's info across state save and restore, hides the soft
 * keyboard when the screen is touched, reports resume and pause to Umeng analytics, and clears the
 * image loader's disc and memory caches on destroy. The user object goes through the static
 * GlobalVariables holder. onSaveInstanceState writes it under the "userinfo" key, and both
 * onCreateShell and onRestoreInstanceState read it back. onCreateShell also sets up the shared
 * network context once and gets the input method service that onTouchEvent needs.
 */
package com.iflytek.commonlibrary.baseactivity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class BaseShellEx extends BaseShell {

    /**
     * Set in onCreateShell; onTouchEvent checks it for null before use, so the keyboard is not
     * hidden until it is set.
     */
    InputMethodManager imm = null;

    /** The screen orientation (Configuration.ORIENTATION_*) when the screen was created. */
    protected int mInitOrientation;

    @Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        mInitOrientation = getResources().getConfiguration().orientation;

        // A saved user is restored here unconditionally, replacing any user already held globally;
        // the instanceof check drops a missing or foreign object.
        if (savedInstanceState != null) {
            Serializable userobj = savedInstanceState.getSerializable("userinfo");
            if (userobj != null && userobj instanceof UserInfo) {
                GlobalVariables.setCurrentUserInfo((UserInfo) userobj);
            }
        }

        // Only a screen created while no network context exists registers itself; later screens
        // leave the existing context in place.
        if(NetworkUtils.getApplicationContext() == null){
            NetworkUtils.onInitContext(this);
        }
        if (imm == null) {
            imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        }
        IniUtils.createFile(getContext().getPackageName());



    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only a finger going down hides the keyboard, and only when a focused view has a window
        // token; the event reaches the base handler in every case.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                if (imm != null) {
                    imm.hideSoftInputFromWindow(
                            getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        return super.onTouchEvent(event);
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    //图片加载库清理缓存
    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoader.getInstance().clearDiscCache();
        ImageLoader.getInstance().clearMemoryCache();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (GlobalVariables.getCurrentUserInfo() != null) {
            outState.putSerializable("userinfo", GlobalVariables.getCurrentUserInfo());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Unlike onCreateShell, this fills the global user only when none is held, so a user set
        // in between is not replaced.
        if (GlobalVariables.getCurrentUserInfo() == null && savedInstanceState != null) {
            Serializable userobj = savedInstanceState.getSerializable("userinfo");
            if (userobj != null && userobj instanceof UserInfo) {
                GlobalVariables.setCurrentUserInfo((UserInfo) userobj);
            }
        }
    }
}
