/*
 * Opens a private preferences file named after the current user's id, so each signed-in user reads
 * and writes a separate store. One method returns that store and the other returns an editor on
 * it, so writes through the editor land in the same file.
 */
package com.iflytek.studenthomework.login.sign;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.commonlibrary.director.GlobalVariables;

public class SharedpreferenceUtil {
	public static SharedPreferences.Editor getEditor(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(GlobalVariables.getCurrentUserInfo().getUserId(),
				Activity.MODE_PRIVATE);
		return mySharedPreferences.edit();
	}

	public static SharedPreferences getSharePerferences(Context context){
		SharedPreferences mySharedPreferences = context.getSharedPreferences(GlobalVariables.getCurrentUserInfo().getUserId(),
				Activity.MODE_PRIVATE);
		return mySharedPreferences;
	}

}
