/*
 * Finds the running process's name by matching its own pid against the ActivityManager's list of
 * running app processes.
 */
package com.iflytek.nimsdk.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 进程信息
 */
public class SystemUtil {

	/**
	 * @return 当前进程名，找不到时为null
	 */
	public static String getProcessName(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		int pid = android.os.Process.myPid();
		// The list can be null; that case, or no matching pid, yields null.
		if (am.getRunningAppProcesses() != null) {
			for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
				if (info.pid == pid) {
					return info.processName;
				}
			}
		}
		return null;
	}
}
