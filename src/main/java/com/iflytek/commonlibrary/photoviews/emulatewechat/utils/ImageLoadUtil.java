/*
 * Wraps Glide loads of a path or URL into an image view, optionally with a listener, or with
 * placeholder and error images. Each call starts a request tied to the given context.
 */
package com.iflytek.commonlibrary.photoviews.emulatewechat.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;

/**
 * Glide加载图片
 */
public class ImageLoadUtil {

	public static void loadImageFromUrl(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}

	public static void loadImageFromUrl(Context context, String url, ImageView imageView,
										RequestListener<String, GlideDrawable> listener) {
		Glide.with(context).load(url).listener(listener).into(imageView);
	}

	/**
	 * @param placeholder 加载中显示的图，-1为不显示
	 * @param error 失败时显示的图，-1为不显示
	 */
	public static void loadImageFromUrl(Context context, String url, int placeholder, int error, ImageView imageView) {
		DrawableRequestBuilder<String> builder = Glide.with(context).load(url);
		// -1 skips the placeholder; any other value is passed to Glide as a drawable resource id.
		if (placeholder != -1) {
			builder = builder.placeholder(placeholder);
		}
		// The error image follows the same rule: -1 leaves it unset.
		if (error != -1) {
			builder = builder.error(error);
		}
		builder.into(imageView);
	}
}
