package com.iflytek.commonlibrary.electronic.other;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a question or answer picture, a URL or a local path, into an image view.
 */
public class ElectronicLoadImageUtil {
	public static void loadImage(Context context, String url, ImageView imageView) {
		if (context == null || imageView == null || TextUtils.isEmpty(url)) {
			return;
		}
		Glide.with(context).load(url).dontAnimate().into(imageView);
	}
}
