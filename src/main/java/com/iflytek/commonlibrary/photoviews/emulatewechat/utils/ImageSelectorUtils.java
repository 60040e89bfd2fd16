/*
 * Starts ImageSelectorActivity for a result, with the selection mode, the limit and the result key
 * as extras; the picked paths come back to the caller's onActivityResult under resultKey.
 */
package com.iflytek.commonlibrary.photoviews.emulatewechat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.commonlibrary.photoviews.emulatewechat.ImageSelectorActivity;

/**
 * 打开相册选图，结果为字符串列表extra(resultKey)
 */
public class ImageSelectorUtils {

	/**
	 * @param maxSelectCount 多选时最多张数，0为不限
	 */
	public static void openPhoto(Context context, int requestCode, boolean isSingle, int maxSelectCount, String resultKey) {
		// The context is cast to Activity in order to start for a result, so it must be an
		// Activity.
		Intent intent = new Intent(context, ImageSelectorActivity.class);
		intent.putExtra(ImageSelectorActivity.KEY_SINGLE, isSingle);
		intent.putExtra(ImageSelectorActivity.KEY_MAX, maxSelectCount);
		intent.putExtra(ImageSelectorActivity.KEY_RESULT, resultKey);
		((Activity) context).startActivityForResult(intent, requestCode);
	}
}
