package com.iflytek.playvideo.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts of the video player library.
 */
public class ToastUtil {
	public static void showShort(Context context, String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
