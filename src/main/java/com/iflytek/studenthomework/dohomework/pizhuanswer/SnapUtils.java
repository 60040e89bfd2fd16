package com.iflytek.studenthomework.dohomework.pizhuanswer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.iflytek.commonlibrary.director.GlobalVariables;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Screenshots of the current screen for annotation: the whole window (without the status bar
 * if asked) or a part of it, and saving one as the editor's cache picture.
 */
public class SnapUtils {

	public static Bitmap snapShot(Activity activity, boolean withoutStatusBar) {
		View view = activity.getWindow().getDecorView();
		int width = Math.max(1, view.getWidth());
		int height = Math.max(1, view.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		if (withoutStatusBar) {
			Rect frame = new Rect();
			view.getWindowVisibleDisplayFrame(frame);
			int top = Math.max(0, Math.min(frame.top, height - 1));
			bitmap = Bitmap.createBitmap(bitmap, 0, top, width, height - top);
		}
		return bitmap;
	}

	public static Bitmap snapShot(Activity activity, int x, int y, int width, int height) {
		Bitmap whole = snapShot(activity, false);
		x = Math.max(0, Math.min(x, whole.getWidth() - 1));
		y = Math.max(0, Math.min(y, whole.getHeight() - 1));
		width = Math.max(1, Math.min(width, whole.getWidth() - x));
		height = Math.max(1, Math.min(height, whole.getHeight() - y));
		return Bitmap.createBitmap(whole, x, y, width, height);
	}

	/** Writes the picture to the temp folder's cache.jpg, where the annotation editor reads it. */
	public static void saveBitmap(Bitmap bitmap, Context context) {
		try {
			File file = new File(GlobalVariables.getTempPath() + "cache.jpg");
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// the editor then opens without a picture
		}
	}
}
