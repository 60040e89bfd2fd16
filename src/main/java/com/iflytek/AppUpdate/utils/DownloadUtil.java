/*
 * Keeps one DownloadUtil per configuration name in a static map. Each instance holds the
 * application context and an optional content observer.
 */
package com.iflytek.AppUpdate.utils;

import android.content.Context;
import android.database.ContentObserver;

import java.util.HashMap;
import java.util.Map;

/**
 * 每个下载文件一个实例，观察系统下载进度
 */
public class DownloadUtil {

	public interface onDownLoadCallBack {
		void onDownload(int downloadedsize, int totalsize, int status);
	}

	private static final Map<String, DownloadUtil> sInstances = new HashMap<String, DownloadUtil>();
	private Context mContext;
	private ContentObserver mObserver;

	private DownloadUtil(Context context) {
		// The application context is kept so the cached instance does not hold on to an activity.
		mContext = context.getApplicationContext();
	}

	/**
	 * The method is synchronized so that callers with the same name get the same instance. The
	 * context passed by any later call for that name is ignored.
	 */
	public static synchronized DownloadUtil getInstance(Context context, String confname) {
		DownloadUtil util = sInstances.get(confname);
		if (util == null) {
			util = new DownloadUtil(context);
			sInstances.put(confname, util);
		}
		return util;
	}

	public void unregisterContentObserver() {
		if (mObserver != null) {
			mContext.getContentResolver().unregisterContentObserver(mObserver);
			// Clearing the field makes a second call do nothing.
			mObserver = null;
		}
	}
}
