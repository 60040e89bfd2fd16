package com.iflytek.playvideo.util;

import android.content.Context;

/**
 * Short toasts of the video player library (the app's ToastUtil).
 */
public class ToastUtil {
	public static void showShort(Context context, String text) {
		com.iflytek.elpmobile.utils.ToastUtil.showShort(context, text);
	}
}
