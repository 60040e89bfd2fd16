/*
 * Wraps a two-button prompt dialog built lazily on the context it is given. createDialog reuses
 * one Dialog across calls, rebinds both button listeners each time and clears "isshowgetui".
 * Cancel clears "tostudycenter". Confirm sets "tostudycenter1" and "tostudycenter2", then either
 * broadcasts code 4224 when MainFragmentShell is on top of the most recent task or starts
 * MainFragmentShell in a new task.
 */
package com.getui.receiver;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iflytek.edu.R;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.studenthomework.login.MainFragmentShell;

import java.util.List;

public class MyGeTuiMsgDialog {
	private Dialog mDialog = null;
	private Context mCtx = null;
	
	public MyGeTuiMsgDialog(Context ctx){
		mCtx = ctx;
		
	}
	public Dialog createDialog(){
		if(mDialog == null){
			mDialog = new Dialog(mCtx,R.style.MyDialog);
			mDialog.setContentView(com.iflytek.studenthomework.R.layout.getui_msg_dialog);
			// Touching outside does not close it, so the dialog ends only through its two buttons.
			mDialog.setCanceledOnTouchOutside(false);
		}
		TextView canceltv = (TextView) mDialog.findViewById(com.iflytek.studenthomework.R.id.tuisong_cancel_tv);
		TextView suretv = (TextView) mDialog.findViewById(com.iflytek.studenthomework.R.id.tuisong_sure_tv);
		canceltv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IniUtils.putBoolean("tostudycenter",false);
				mDialog.dismiss();		
			}
		});
		 suretv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				clickToCls();
			}
		});
		// Cleared when the dialog is built, before it is shown, so a pending prompt request counts
		// as consumed.
		IniUtils.putBoolean("isshowgetui", false);
		return mDialog;
	}
	
	
	private void clickToCls() {
		boolean iscurrun = false;
		// Compared as a fully qualified class-name string against the top activity.
		String mainstr = "com.iflytek.studenthomework.login.MainFragmentShell";
		ActivityManager am = (ActivityManager) mCtx.getSystemService(Context.ACTIVITY_SERVICE);
		// getRunningTasks(1) returns at most the most recent task; since Android 5.0 it reports
		// only the caller's own tasks.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		ActivityManager.RunningTaskInfo info = list.get(0);
		if(info.topActivity.getClassName().equals(mainstr)){
			iscurrun = true;
		}
		
		IniUtils.putBoolean("tostudycenter1",true);
		IniUtils.putBoolean("tostudycenter2",true);
		
		if(iscurrun == true){
			AppModule.instace().broadcast(mCtx, 4224,null);
		}else{
			Intent intent = new Intent();
			intent.setClass(mCtx, MainFragmentShell.class);
			// NEW_TASK is needed here because the receiver passes an application context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // mCtx是应用的上下文
			mCtx.startActivity( intent );
		}
	}
	
}
