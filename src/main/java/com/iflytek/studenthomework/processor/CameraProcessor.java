/*
 * Lets a WebView page take or pick photos and receive each one back as JSON holding a base64 data
 * URI and a temp file path. initView must supply the WebView before playCamera opens the choose
 * dialog; the hosting activity then passes results to onFinish. onFinish processes one image
 * directly or runs a worker thread for album batches. Each image is rotated by its EXIF
 * orientation, saved as JPEG and pushed to the page through mHandler, using the event name from
 * the latest playCamera call. After releaseUI drops the WebView, results are ignored.
 */
package com.iflytek.studenthomework.processor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.PictureManager;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.ChooseDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: CameraProcessor
 * @Description: 拍照相关逻辑
 *
 */
public class CameraProcessor implements ICameraProcessor{

	// 临时文件保存路径
	private String mPhotoPath = GlobalVariables.getTempPath() + "cache.jpg";

	// 显示webview
	private WebView mWebView = null;
	
	// 事件名
	private String mEvtName = "";

	// 选择窗口
	private ChooseDialog mChooseDialog = null;
	
	// 进度等待窗
	private ProgressDialog mSaveDialog = null;
	// 标题
	private TextView mDialogTitle = null;

	/**
	 * Used for the progress dialog and for inflating its layout.
	 */
	private Context mCxt;
	/**
	 * 
	 * @Description : Constructor
	 * 
	 * @param cxt
	 */
	public CameraProcessor(Context cxt) {
		mCxt = cxt;
		mSaveDialog = new ProgressDialog(mCxt);
		// Uses the main looper because updateImage also runs on the batch thread, while the dialog
		// and WebView calls must run on the UI thread.
		mHandler = new Handler(cxt.getMainLooper()) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 提示信息
				case 1:
					int index = (Integer) msg.obj;
					showDialog("正在压缩第" + index + "张图片");
					break;
				// 文件操作失败
				case 2:
					ToastUtil.showShort(cxt, "图片压缩失败");
					break;
				case 3:
					dismissDialog();
					break;
				case 4:
					String jsonobj = (String) msg.obj;
					if (mWebView != null) {
						// The page receives eventDispatcher.trigger(eventName, json), where json
						// is the string built in updateImage with src and path keys.
						mWebView.loadUrl(String.format("javascript:eventDispatcher.trigger('%s', '%s')", mEvtName, jsonobj.toString()));
					}
					break;
				}
			};
		};
	}

	/**
	 * 初始化处理器
	 * 
	 * @param webview
	 */
	public void initView(WebView webview) {
		mWebView = webview;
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
	public void onFinish(final int requestCode, int resultCode, Intent data,int msg) {
		// 1000 reads the "result" extra, 2001 and 2003 read the "uri" extra, and 2002 with
		// RESULT_OK reads the list of picked paths.
		switch (requestCode) {
		case 1000:
			if (data != null) {
				updateImage(data.getStringExtra("result"));
			}
			break;
		case 2001:
			if (data != null) {
				updateImage(data.getExtras().getString("uri"));
				break;
			}
			return;
		case 2002:
			if(resultCode == Activity.RESULT_OK) {
				final ArrayList<String> imagePath = data.getStringArrayListExtra("select_result");
				if(imagePath != null && !imagePath.isEmpty()) {
					final List<String> paths = new ArrayList<String>();
					paths.addAll(imagePath);
					// Each picked image is processed in order on a worker thread, which posts code
					// 1 with its 1-based index before the work.
					new Thread() {
						
						public void run() {
							for(int i = 0; i < paths.size(); i++) {
								Message msg = mHandler.obtainMessage();
								msg.obj = i + 1;
								msg.what = 1;
								mHandler.sendMessage(msg);
								String path = paths.get(i);
								updateImage(path);
							}
							//隐藏对话框
							mHandler.sendEmptyMessage(3);
						}
					}.start();
					
				}
			}
			
			// This break runs clearBmp right after the thread starts, not after it finishes.
			break;
		case 2003:
			if (data != null) {
				updateImage(data.getExtras().getString("uri"));
				break;
			}
			return;
		}
		// Reached only by break; the return paths skip it.
		PictureManager.clearBmp();

	}
	

	/**
	 * 显示等待对话框
	 * 
	 * @param msg
	 */
	private void showDialog(String msg) {
		if (mSaveDialog.isShowing()) {
			mDialogTitle.setText(msg);
		} else {
			mSaveDialog.setCanceledOnTouchOutside(false);
			mSaveDialog.setCancelable(true);
			mSaveDialog.show();
			View view = View.inflate(mCxt,R.layout.login_dialog, null);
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
	 * Returns null when revitionBitmap fails; if the EXIF block cannot be read, the bitmap comes
	 * back unrotated.
	 */
	private Bitmap rotateBitmap(String path) {
		Bitmap bit = BitmapUtils.revitionBitmap(path);
		if (bit == null) {
			return null;
		} else {

			Matrix matrix = new Matrix();

			try {
				ExifInterface exif = new ExifInterface(path);
				if (exif != null) {
					// 读取图片中相机方向信息
					int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					switch (ori) {
					case ExifInterface.ORIENTATION_ROTATE_90:// 旋转90度
						matrix.setRotate(90);
						bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
						break;
					case ExifInterface.ORIENTATION_ROTATE_180:// 旋转180度
						matrix.setRotate(180);
						bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
						break;
					case ExifInterface.ORIENTATION_ROTATE_270:// 旋转270度
						matrix.setRotate(270);
						bit = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), matrix, true);
						break;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bit;
		}
	}
	/**
	 * 更新图片
	 * @param path
	 */
	private void updateImage(String path) {
		// Empty paths, a released WebView and undecodable images are skipped here, and none of
		// them posts a message.
		if (StringUtils.isEqual("", path)) {
			return;
		}
		if (mWebView == null) {
			return;
		}
		Bitmap bm;
		bm = rotateBitmap(path);
		if (bm==null) {
			return;
		}
		// The page's src comes from this in-memory JPEG at quality 100, not from the saved file.
		byte[] buffer = BitmapUtils.Bitmap2Bytes(bm,Bitmap.CompressFormat.JPEG, 100);
		String temppath = GlobalVariables.getTempPath() + System.currentTimeMillis() + ".jpg";
		boolean writeResult = FileUtils.saveBitmap(bm, temppath);
		StringBuffer image = FileProcessor.convertBase64(buffer);
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("src", image.toString());
			// A failed save posts only the failure toast; the page receives nothing for that
			// image.
			if (writeResult) {
				jsonobj.put("path",temppath);
			}else {
				mHandler.sendEmptyMessage(2);
				return ; 
			}
			Message msg = mHandler.obtainMessage();
			msg.obj = jsonobj.toString();
			msg.what = 4;
			msg.sendToTarget();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		bm.recycle();
	}



	/**
	 * 从data中获取位图
	 * 
	 * @param data
	 * @return
	 */
	public Bitmap getBitmap(Intent data) {
		Bitmap myBitmap = null;
		if (data == null) {
			return null;
		} else {
			myBitmap = (Bitmap) data.getParcelableExtra("data");
		}
		return myBitmap;
	}

	// 批量操作处理对象
	private Handler mHandler;

	/**
	 * 弹出拍照/选图窗口
	 * 
	 * @param evtName
	 * @param piccount 图片最大数量
	 */
	@Override
	public void playCamera(String evtName, int piccount) {
		if (mWebView == null) {
			return;
		}
		// Kept so that later results, including those from a batch thread, are sent under this
		// event name.
		mEvtName = evtName;
		String mPhotoPath = GlobalVariables.getTempPath() + "cache.jpg";
		// Created once and reused; later calls only update the picture count.
		if (mChooseDialog == null){
			mChooseDialog = new ChooseDialog((Activity) mWebView.getContext(), mPhotoPath, false);
		}
		mChooseDialog.setData(piccount);
		mChooseDialog.popSelectDialog();
	}

	/**
	 * After this call, updateImage and playCamera return early.
	 */
	public void releaseUI() {
		mWebView = null;
	}

	

}
