/*
 * Builds storage paths under the external storage directory, creating them when missing: an app
 * root of EnglishEval/<package name>/, a temp folder inside it, and timestamped audio file paths
 * under temp. The package name is cached in a static field that onInit fills from the application
 * context. Also offers a basic network check.
 */
package com.talvevo.model;

import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.OSUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.io.File;

public class GlobalVariables {

	private static String sPacketName = "";

	/**
	 * Treats having any local IP address as being online; reachability is not tested.
	 */
	public static boolean getNetWorkStatu() {
		return NetworkUtils.getLocalIpAddress() != null;
	}

	private static void onInit() {
		// Queried only while the cached name is empty; if no context is available yet, it stays
		// empty and is retried on the next call.
		if (StringUtils.isEmpty(GlobalVariables.sPacketName)) {
			if (NetworkUtils.getApplicationContext() != null) {
				GlobalVariables.sPacketName = NetworkUtils
						.getApplicationContext().getPackageName();
			}
		}
	}

	public static String getAppRootPath() {
		StringBuilder sbPath = new StringBuilder();

		// 先获取sdcard目录
		sbPath.append(OSUtils.getSdCardDirectory());
		sbPath.append(File.separator);
		// 再添加应用APP目录名称
		sbPath.append("EnglishEval");
		// 在添加包名目录
		sbPath.append(File.separator);

		// Relies on onInit having run first; getTempPath calls it before building this path.
		sbPath.append(GlobalVariables.sPacketName);
		sbPath.append(File.separator);

		File file = new File(sbPath.toString());
		// Creates the whole directory chain if needed; the returned path always ends with a
		// separator.
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + File.separator;
	}

	/**
	 * 获得临时文件目录变量
	 * 
	 * @return
	 */
	public static String getTempPath() {
		onInit();
		String strRoot = GlobalVariables.getAppRootPath();
		File file = new File(strRoot + "temp");
		if (!file.exists()) {
			file.mkdirs();
		}
		return file.getAbsolutePath() + File.separator;
	}

	public static String getAudioPath() {
		String strPath = GlobalVariables.getTempPath();
		// Named by the current millisecond, e.g. ".../temp/<millis>.mp3", so two calls within the
		// same millisecond return the same path.
		strPath += System.currentTimeMillis() + ".mp3";
		return strPath;
	}
}
