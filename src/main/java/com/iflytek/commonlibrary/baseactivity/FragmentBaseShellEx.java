/*
 * Fragment-hosting base screen with the same lifecycle duties as the plain base screen. It carries
 * the global user through saved state under the "userinfo" key, hides the soft keyboard on a
 * touch-down, reports resume and pause to Umeng analytics, and empties the image loader caches on
 * destroy. onCreateShell must run before onTouchEvent can hide the keyboard, because onCreateShell
 * is where the input method service is obtained.
 */
package com.iflytek.commonlibrary.baseactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.framework.ui.impl.FragmentBaseShell;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * fragment中的 基类
 * 
 */
public class FragmentBaseShellEx extends FragmentBaseShell {
	
	InputMethodManager imm = null;
	
	/**
	 * Handles no messages and returns false for each one.
	 */
	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		return false;
	}
	
	@Override
    public void onCreateShell(Bundle savedInstanceState) {
        super.onCreateShell(savedInstanceState);
        
        // A saved user replaces the global one here, while onRestoreInstanceState later only fills
        // an empty slot.
        if (savedInstanceState != null) {
            Serializable userobj = savedInstanceState.getSerializable("userinfo");
            if (userobj != null && userobj instanceof UserInfo) {
            	GlobalVariables.setCurrentUserInfo((UserInfo) userobj);
            }
        }
		
		// The shared network context is set once, from whichever screen is created first while
		// none exists.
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
		
		// The keyboard is hidden only when a view has focus and is attached to a window; the event
		// is always passed on to the base class.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                	if(imm != null){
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
		// Both caches belong to the shared ImageLoader singleton, so clearing them affects every
		// screen that uses it, not only this one.
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearMemoryCache();
	}


	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Nothing is written when no user is held, so a later restore finds no "userinfo" entry
		// and keeps the global state as it is.
		if (GlobalVariables.getCurrentUserInfo() != null) {
            outState.putSerializable("userinfo", GlobalVariables.getCurrentUserInfo());
        }
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (GlobalVariables.getCurrentUserInfo() == null && savedInstanceState != null) {
            Serializable userobj = savedInstanceState.getSerializable("userinfo");
            if (userobj != null && userobj instanceof UserInfo) {
            	GlobalVariables.setCurrentUserInfo((UserInfo) userobj);
            }
        }
	}
}
