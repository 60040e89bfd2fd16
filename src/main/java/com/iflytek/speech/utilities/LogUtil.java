package com.iflytek.speech.utilities;

import android.util.Log;

/**
 * Debug logging of the speech library, off unless switched on.
 */
public class LogUtil {
	private static boolean sDebug = false;

	public static void setDEBUG(boolean debug) {
		sDebug = debug;
	}

	public static void debug(String tag, String message) {
		if (sDebug) {
			Log.d(tag, message);
		}
	}

	public static void debug(String tag, String method, String message) {
		if (sDebug) {
			Log.d(tag, method + ": " + message);
		}
	}
}
