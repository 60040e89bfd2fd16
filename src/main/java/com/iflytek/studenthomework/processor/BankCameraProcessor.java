/*
 * Turns camera shots and album picks into downscaled, upright JPEG files in the temp folder and
 * hands their paths to whichever of three image listeners the constructor received. playCamera
 * records the target position and starts the camera screen with request code 2001, and the
 * activity routes its result into onFinish. Decoding and compressing happen in updateImage, which
 * runs on a worker thread for album batches, so every dialog, toast and listener call goes through
 * mHandler using codes 1 to 6. position is shared state read when codes 4 and 6 are handled, so
 * results belong to the latest playCamera call.
 */
package com.iflytek.studenthomework.processor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.PictureManager;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.HomeworkDetailFragmentShell;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.bank.BankCardPageShell;
import com.iflytek.studenthomework.dohomework.NewDohomeWorkShell;
import com.iflytek.studenthomework.electronic.ElectronicCardPageShell;
import com.mobile.customcamera.CameraActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bither.util.NativeUtil;

/**
 * 
 * @ClassName: BankCameraProcessor
 * @Description: 题库录入拍照逻辑
 *
 */
public class BankCameraProcessor implements ICameraProcessor {

	/**
	 * Must be an Activity when playCamera runs, because it is cast to start the camera for a
	 * result.
	 */
	private Context context;

	// 临时文件保存路径
	private String mPhotoPath = GlobalVariables.getTempPath() + "cache.jpg";

	// 事件名
	private String mEvtName = "";

	// 添加图片监听接口
	private BankCardPageShell.AddImageListener addImageListener = null;

	// 电子答题卡添加图片监听接口
	private ElectronicCardPageShell.AddImageListener addImageListenerNew = null;

	/**
	 * Unlike the other two listeners, this one receives whole path lists (code 6) and cancellation
	 * (code 5) rather than single paths.
	 */
	private com.iflytek.studenthomework.volume.listener.AddImageListener addImageListenerNew2 = null;

	// 批量操作处理对象
	private Handler mHandler;

	// 图片添加位置
	private int position = -1;

	// 进度等待窗
	private ProgressDialog mSaveDialog = null;
	// 标题
	private TextView mDialogTitle = null;

	/**
	 * 
	 * @Description : Constructor
	 * 
	 * @param cxt
	 * @param mAddImageListener
	 *            添加图片事件监听器
	 */
	public BankCameraProcessor(Context cxt, BankCardPageShell.AddImageListener mAddImageListener) {
		// Each constructor sets exactly one listener; the other two stay null and their handler
		// branches are skipped.
		this.context = cxt;
		addImageListener = mAddImageListener;
		mSaveDialog = new ProgressDialog(cxt);
		init();
	}

	public BankCameraProcessor(Context cxt, ElectronicCardPageShell.AddImageListener mAddImageListener) {
		this.context = cxt;
		addImageListenerNew = mAddImageListener;
		mSaveDialog = new ProgressDialog(cxt);
		init();
	}

	public BankCameraProcessor(Context cxt, com.iflytek.studenthomework.volume.listener.AddImageListener addImageListener) {
		this.context = cxt;
		this.addImageListenerNew2 = addImageListener;
		mSaveDialog = new ProgressDialog(cxt);
		init();
	}

	private void init() {
		// Bound to the main looper so that messages posted from the batch thread are handled on
		// the UI thread, where dialogs and toasts run.
		mHandler = new Handler(context.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 提示信息
				case 1:
					// msg.obj is the 1-based image index, e.g. 3 while the third picked image is
					// processed.
					int index = (Integer) msg.obj;
					showDialog("正在添加第" + index + "张图片");
					break;
				// 文件操作失败
				case 2:
					ToastUtil.showShort(context, "图片压缩失败");
					break;
				case 3:
					dismissDialog();
					break;
				case 4:
					// Posted once per written file, so a batch of three album picks calls
					// onImageReturn three times with the same position.
					String jsonobj = (String) msg.obj;
					if (addImageListener != null)
						addImageListener.onImageReturn(position, jsonobj.toString());
					if (addImageListenerNew != null)
						addImageListenerNew.onImageReturn(position, jsonobj.toString());
					break;
				case 5:
					if (addImageListenerNew2 != null) {
						addImageListenerNew2.onCancelled();
					}
					break;
				case 6:
					// The list can hold empty strings for images that failed, so its order matches
					// the picked images one to one.
					final List<String> paths = (List<String>) msg.obj;
					if (addImageListenerNew2 != null) {
						addImageListenerNew2.onImageReturn(position, paths);
					}
					break;
				default:
					break;
				}
			};
		};

	}

	/**
	 * 拍照返回处理
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 *            操作数据对象
	 */
	@Override
	public void onFinish(final int requestCode, int resultCode, final Intent data, int msg) {
		// 1000 carries a file path in the "result" extra, 2001 is the camera screen started by
		// playCamera, and 2003 carries a "uri" extra.
		switch (requestCode) {
		case 1000:
			if (data != null) {
				updateImage(data.getStringExtra("result"));
			}
			break;
		case 2001:
			// 相册多选返回
			if (resultCode == 2002) {

				if (data != null) {
					// A missing or empty selection ends here without posting any message.
					final ArrayList<String> imagePath = data.getStringArrayListExtra("select_result");
					if (imagePath == null || imagePath.isEmpty()) {
						return;
					}
					final List<String> paths = new ArrayList<String>();
					paths.addAll(imagePath);
					final List<String> compressedImagePaths = new ArrayList<String>();
					// Compression runs off the main thread, and each iteration posts code 1 first
					// so the dialog shows the count before that image is worked on.
					new Thread() {

						public void run() {
							for (int i = 0; i < paths.size(); i++) {
								Message msg = mHandler.obtainMessage();
								msg.obj = i + 1;
								msg.what = 1;
								mHandler.sendMessage(msg);
								String path = paths.get(i);
								compressedImagePaths.add(updateImage(path));
							}
							// 隐藏对话框
							mHandler.sendEmptyMessage(3);
							// Posted after code 3, so the dialog is dismissed before the listener
							// receives the full list.
							mHandler.sendMessage(mHandler.obtainMessage(6, compressedImagePaths));
						}
					}.start();
				}
				// Returning here means PictureManager.clearBmp is not called for album batches.
				return;
			}
			// A cancel still falls through, so when data is present its "uri" is processed as
			// well.
			if (resultCode == Activity.RESULT_CANCELED) {
				mHandler.sendEmptyMessage(5);
			}
			if (data != null) {
				List<String> compressedImagePaths = new ArrayList<String>();
				// This single image is processed on the calling thread and wrapped in a
				// one-element list, giving the listener the same shape as a batch.
				compressedImagePaths.add(updateImage(data.getExtras().getString("uri")));
				mHandler.sendMessage(mHandler.obtainMessage(6, compressedImagePaths));
				break;
			}
			return;
		case 2003:
			if (data != null) {
				updateImage(data.getExtras().getString("uri"));
				break;
			}
			return;
		}
		// Reached only through a break; every return above skips it.
		PictureManager.clearBmp();
	}

	/**
	 * 显示等待对话框
	 * 
	 * @param msg
	 */
	private void showDialog(String msg) {
		// mDialogTitle is set on the first show, so later calls only swap the text, e.g. from
		// image 1 to image 2.
		if (mSaveDialog.isShowing()) {
			mDialogTitle.setText(msg);
		} else {
			mSaveDialog.setCanceledOnTouchOutside(false);
			mSaveDialog.setCancelable(true);
			mSaveDialog.show();
			View view = View.inflate(context, R.layout.login_dialog, null);
			mDialogTitle = (TextView) view.findViewById(R.id.msg_txt);
			mDialogTitle.setText(msg);
			mSaveDialog.setContentView(view);
		}
	}

	/**
	 * 取消等待对话框
	 */
	private void dismissDialog() {
		if (mSaveDialog.isShowing()) {
			mSaveDialog.dismiss();
		}
	}

	/**
	 * 更新图片
	 * 
	 * @param path
	 * @return
	 */
	public String updateImage(String path) {
		// Stays "" when the file cannot be decoded or written, and then no message 4 is sent.
		String temppath = "";
		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// The first pass reads only the dimensions, without allocating pixels.
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bmpFactoryOptions);
		// 像素数超过200万时按比例采样
		if (((bmpFactoryOptions.outHeight) * (bmpFactoryOptions.outWidth)) > 2000000) {
			// Example: a 4000x3000 photo has 12,000,000 pixels, so fc is 6, its square root is
			// about 2.45, and a sample size of 3 is requested.
			float fc = (float) ((bmpFactoryOptions.outHeight) * (bmpFactoryOptions.outWidth)) / 2000000f;
			bmpFactoryOptions.inSampleSize = (int) Math.ceil(Math.sqrt(fc));
		} else {
			bmpFactoryOptions.inSampleSize = 1;
		}
		bmpFactoryOptions.inJustDecodeBounds = false;
		// A missing or non-image file gives a null bmp, and then neither the failure toast nor a
		// result is posted.
		Bitmap bmp = BitmapFactory.decodeFile(path, bmpFactoryOptions);
		if (bmp != null) {
			// Only the 90, 180 and 270 degree cases rotate; 0 keeps the bitmap as decoded.
			int mDegree = getBitmapDegree(path);
			if (mDegree > 0) {
				Matrix matrix = new Matrix();
				matrix.setRotate(mDegree);
				Bitmap rotateBmp = Bitmap.createBitmap(bmp, 0, 0, bmpFactoryOptions.outWidth, bmpFactoryOptions.outHeight, matrix, true);
				// The original is recycled only when a rotated copy exists.
				if (rotateBmp != null) {
					bmp.recycle();
					bmp = rotateBmp;
				}
			}
			temppath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".jpg";
			try {
				// Native compression is tried first; any exception falls back to Bitmap.compress
				// at JPEG quality 80 into the same path.
				NativeUtil.compressBitmap(bmp, temppath);
			} catch (Exception e) {
				ByteArrayOutputStream bStream = new ByteArrayOutputStream();
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, bStream);
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(new File(temppath));
					bStream.writeTo(fos);
					bStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
					temppath = "";
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e2) {
							e2.printStackTrace();
							temppath = "";
						}
					}
				}
				bmp.recycle();
			}
			// Sent for every image that was written, including each image of a batch. A failed
			// write shows the failure toast instead.
			if (!temppath.isEmpty()) {
				Message msg = mHandler.obtainMessage();
				msg.obj = temppath;
				msg.what = 4;
				msg.sendToTarget();
			} else {
				mHandler.sendEmptyMessage(2);
			}
		}
		return temppath;
	}

	/**
	 * 读取图片旋转角度
	 * 
	 * @param filepath
	 * @return
	 */
	public static int getBitmapDegree(String filepath) {
		// Stays 0 for normal, flipped or unknown orientation tags, and when the file cannot be
		// read.
		int mDegree = 0;

		try {
			ExifInterface exifInterface = new ExifInterface(filepath);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				mDegree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				mDegree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				mDegree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mDegree;
	}

	/**
	 * 从data中获取位图
	 * 
	 * @param data
	 * @return
	 */
	public Bitmap getBitmap(Intent data) {
		// Returns null for a null intent or when the "data" extra is absent.
		Bitmap myBitmap = null;
		if (data == null) {
			return null;
		} else {
			myBitmap = (Bitmap) data.getParcelableExtra("data");
		}
		return myBitmap;
	}

	/**
	 * 启动拍照界面
	 * 
	 * @param evtName
	 * @param piccount
	 * @param position
	 */
	public void playCamera(String evtName, int piccount, int position) {
		// Stored for codes 4 and 6, which report results at this position.
		this.position = position;
		mEvtName = evtName;
		// This local path is used here; the field of the same name is not.
		String mPhotoPath = GlobalVariables.getTempPath() + "cache.jpg";
		Intent intent = new Intent(context, CameraActivity.class);
		File file = new File(mPhotoPath);
		// Any earlier cache.jpg is removed before the camera is told to write there.
		if (file.exists()) {
			file.delete();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		// Only these two hosting screens get the width and height padding extras.
		if (context instanceof NewDohomeWorkShell || context instanceof HomeworkDetailFragmentShell) {
			intent.putExtra(context.getString(R.string.widthpadding), 0.1f);
			intent.putExtra(context.getString(R.string.heightpadding), 0.2f);
		}
		// Passes the album option and the piccount limit on to the camera screen.
		intent.putExtra("isshowalbum", true);
		intent.putExtra("picsize", piccount);
		((Activity) context).startActivityForResult(intent, 2001);
	}

	@Override
	public void playCamera(String evtName, int piccount) {
		
	}

}
