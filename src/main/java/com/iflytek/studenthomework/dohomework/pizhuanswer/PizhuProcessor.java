/*
 * Launches the annotation screen and turns its result into an image for one of three listener
 * kinds. cropView captures the current screen and opens PizhuAnswerActivity with request code
 * 2008. onFinish takes that activity result, compresses the returned image into a new JPEG under
 * the temp path and passes the path to the listener set by the constructor. Each constructor sets
 * exactly one listener. The id counter lets only the first of several quick calls launch the
 * screen.
 */
package com.iflytek.studenthomework.dohomework.pizhuanswer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.FileUtils;
import com.iflytek.studenthomework.bank.BankCardPageShell;
import com.iflytek.studenthomework.electronic.ElectronicCardPageShell;
import com.iflytek.studenthomework.volume.listener.AddImageListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

/**
 * 批注功能的入口类，PizhuAnswerActivity为编辑界面
 */

public class PizhuProcessor implements IPizhuInterface {
	// 防止多次点击，导致连续生成多张批注图片
	private int id;
	private Context context;
	private BankCardPageShell.AddImageListener addBankImageListener = null;
	private ElectronicCardPageShell.AddImageListener addElectronicImageListener = null;
	private AddImageListener addVolumeImageListener = null;
	/**
	 * Stored on each launch, but onFinish takes the position from the result intent instead.
	 */
	private int position = -1;

	/**
	 * BankCardPageShell 使用的构造函数
	 */
	public PizhuProcessor(Context cxt,
			BankCardPageShell.AddImageListener listener) {
		context = cxt;
		addBankImageListener = listener;
		init();
	}

	/**
	 * 电子卷的构造函数
	 */
	public PizhuProcessor(Context cxt,
			ElectronicCardPageShell.AddImageListener listener) {
		context = cxt;
		addElectronicImageListener = listener;
		init();
	}

	/**
	 * AddImageListener 使用的构造函数
	 */
	public PizhuProcessor(Context cxt, AddImageListener listener) {
		context = cxt;
		addVolumeImageListener = listener;
		init();
	}

	private void init() {

	}

	/**
	 * 压缩图片并保存到临时目录
	 * 
	 * @return 新图片路径，解码失败时为空字符串
	 */
	public String updateImage(String path) {
		String temppath = "";
		BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
		factoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, factoryOptions);
		// Caps decoded size near two million pixels; for example, 3000×4000 = 12,000,000 gives a
		// sample size of 6.
		if (factoryOptions.outHeight * factoryOptions.outWidth > 2000000) {
			factoryOptions.inSampleSize = (int) Math
					.ceil(factoryOptions.outHeight * factoryOptions.outWidth
							/ 2000000f);
		} else {
			factoryOptions.inSampleSize = 1;
		}
		factoryOptions.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, factoryOptions);
		if (bitmap != null) {
			temppath = GlobalVariables.getTempPath()
					+ System.currentTimeMillis() + ".jpg";
			try {
				// Native compression is tried first; if it throws, the bitmap is written as a JPEG
				// at quality 80 through an in-memory buffer.
				NativeUtil.compressBitmap(bitmap, temppath);
			} catch (Exception e) {

				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
				FileOutputStream fstream = null;
				try {
					fstream = new FileOutputStream(new File(temppath));
					bStream.writeTo(fstream);
					fstream.close();
					bStream.close();

				} catch (IOException e1) {
					e1.printStackTrace();
					// A write failure returns an empty path, the same as a failed decode.
					temppath = "";
				} finally {
					FileUtils.close(fstream);
				}
				bitmap.recycle();
			}

		}
		return temppath;
	}

	@Override
	public void cropView(String questionId, int piccount, int position) {
		// Counts calls; only the first launches, and a reset 1000 ms later through a Handler on
		// the calling thread's looper allows the next launch.
		id++;
		if (id == 1) {
			// The activity is told to read cache.jpg under the temp path; the capture itself is
			// written by SnapUtils.saveBitmap.
			String tempPath = GlobalVariables.getTempPath() + "cache.jpg";
			Bitmap bitmap = SnapUtils.snapShot((Activity) context, true);
			SnapUtils.saveBitmap(bitmap, context);
			this.position = position;
			Intent data = new Intent(context, PizhuAnswerActivity.class);
			data.putExtra("cachePicPath", tempPath);
			data.putExtra("piccount", piccount);
			data.putExtra("position", this.position);
			data.putExtra("id", questionId);
			((Activity) context).startActivityForResult(data, 2008);
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					id = 0;
				}
			}, 1000);
		}
	}

	@Override
	public void onFinish(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2008:
			if (data != null) {
				SystemClock.sleep(300);
				// The path passed on is empty when the returned image could not be decoded or
				// rewritten.
				String path = updateImage(data.getStringExtra("result"));
				if (addElectronicImageListener != null) {
					addElectronicImageListener.onImageReturn(
							data.getIntExtra("position", 0), path);
				}
				if (addBankImageListener != null) {
					addBankImageListener.onImageReturn(data.getIntExtra("position", 0), path);			
				}
				if (addVolumeImageListener != null) {
					// The volume listener takes a list, so the single path is wrapped in a
					// one-item list.
					List<String> src = new ArrayList<String>();
					src.add(path);
					addVolumeImageListener.onImageReturn(
							data.getIntExtra("position", 0), src);
				}
			}
			break;

		default:
			break;
		}

	}

}
