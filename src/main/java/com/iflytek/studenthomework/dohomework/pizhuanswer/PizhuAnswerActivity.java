/*
 * Runs an annotation screen over a captured screenshot. A CropView2 takes pen or eraser strokes
 * and a crop frame, and a popup seekbar sets the transparency of its white overlay, which is kept
 * in SharedPreferences. Confirm cuts the framed screen area into a PNG and returns its path as the
 * activity result. init reads the intent extras and wires the views. onWindowFocusChanged places
 * the popup once screen coordinates exist, and hideSeekBar closes the popup two seconds later
 * through the shared Timer unless the bar is being dragged. Confirm, close and back each call
 * cropView.savePathInfo before the screen ends.
 */
package com.iflytek.studenthomework.dohomework.pizhuanswer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dohomework.pizhuanswer.PaintPath.PenMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 批注答案
 * 
 */
public class PizhuAnswerActivity extends BaseShellEx implements OnClickListener {
	/**
	 * Also serves as the SharedPreferences file name in which the seekbar progress is stored.
	 */
	private static final String TAG = "PizhuAnswerActivity";
	private CropView2 cropView;
	private RelativeLayout rl_head;
	private TextView tv_confirm;
	private TextView tv_cancel;
	private TextView tv_close;
	private TextView tv_save;
	private ImageView iv_alpha;
	private ImageView iv_eraser;
	private ImageView iv_undo;
	private ImageView iv_backgroud;
	private PopupWindow popupWindow;

	// 透明度
	private static final float ALPHA = 0.6F;
	// 剪切编辑框的边框宽度
	private static final int BORDER_SIZE = 6;
	/**
	 * Screen position of cropView, refilled on every focus gain; its y value is the vertical
	 * offset at which the popup is shown.
	 */
	private int[] cropViewLocation;
	private SharedPreferences sp;
	private String cachePicPath;
	private Bitmap bitmap;
	/**
	 * True in pen mode; PaintOrEraser flips it together with the pen mode of cropView.
	 */
	private boolean isPaint = true;
	private int position;

	/**
	 * True from start to stop of a seekbar drag; it keeps the pending hide task from dismissing
	 * the popup and keeps iv_alpha from reshowing it.
	 */
	private boolean isTouchingSeekBar;
	private boolean isFirst = true;
	private View contentView;
	private Timer timer;
	/**
	 * True while a hide task is scheduled, so that stopping a drag does not queue a second one.
	 */
	private boolean isRunnig = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pizhuanswer);
		init();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Screen locations are only meaningful once the window is laid out, which is why they
			// are read here rather than in init.
			cropViewLocation = new int[2];
			cropView.getLocationOnScreen(cropViewLocation);
			// 避免弹窗在每次进入页面时弹出，只弹一次
			if (isFirst) {
				popupWindow.showAtLocation(iv_alpha, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
						0, cropViewLocation[1]);
				hideSeekBar();
				isFirst = false;
			}
			ImageView iv_arrow = (ImageView) contentView
					.findViewById(R.id.arrow);
			int[] alphaLocation = new int[2];
			iv_alpha.getLocationOnScreen(alphaLocation);
			LayoutParams lp = (LayoutParams) iv_arrow.getLayoutParams();
			// Centres the popup arrow under iv_alpha; for example, with iv_alpha at x 300 and
			// width 60, the left margin is 300 + 30 - 12 = 318.
			lp.setMargins(alphaLocation[0] + iv_alpha.getWidth() / 2 - 12, 0, 0,
					0);
			iv_arrow.setLayoutParams(lp);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.gc();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			// Setting the field to null makes the next iv_alpha click build a fresh popup around
			// the same contentView.
			popupWindow = null;
		}
	}

	@SuppressLint("InflateParams")
	private void init() {
		cachePicPath = getIntent().getStringExtra("cachePicPath");
		position = getIntent().getIntExtra("position", 0);
		String id = getIntent().getStringExtra("id");
		contentView = LayoutInflater.from(this).inflate(
				R.layout.alpha_popwindow, null);
		popupWindow = new PopupWindow(contentView);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		SeekBar seekBar = (SeekBar) contentView.findViewById(R.id.seekBar);
		// Progress 0–255 is inverted into the overlay alpha byte, so more progress means a more
		// transparent overlay.
		seekBar.setMax(255);
		seekBar.setProgress(getProgress());
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				cropView.setBackgroundColor(calcAlpha(255 - progress));
				// 存储透明度
				sp = getSharedPreferences(TAG, Context.MODE_PRIVATE);
				Editor editor = sp.edit();
				editor.putInt("progress", progress);
				editor.apply();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				isTouchingSeekBar = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				isTouchingSeekBar = false;
				// If a hide task is still pending, it will dismiss the popup itself once the drag
				// has ended.
				if (!isRunnig) {
					hideSeekBar();
				}
			}
		});

		// Needed before any hideSeekBar call; onDestroy cancels it.
		timer = new Timer();
		rl_head = (RelativeLayout) findViewById(R.id.rl_head);
		iv_backgroud = (ImageView) findViewById(R.id.iv_backgroud);
		cropView = (CropView2) findViewById(R.id.cropView);
		cropView.setQuestionId(id);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_save = (TextView) findViewById(R.id.tv_save);
		iv_alpha = (ImageView) findViewById(R.id.iv_alpha);
		iv_eraser = (ImageView) findViewById(R.id.iv_eraser);
		iv_undo = (ImageView) findViewById(R.id.iv_undo);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_close.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		iv_alpha.setOnClickListener(this);
		iv_eraser.setOnClickListener(this);
		iv_undo.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_confirm.setOnClickListener(this);
		cropView.setBackgroundColor(calcAlpha(255 - getProgress()));
	}

	/**
	 * 获取系统状态栏高度
	 */
	private int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private int getProgress() {
		sp = getSharedPreferences(TAG, Context.MODE_PRIVATE);
		// The default 153 gives calcAlpha 255 - 153 = 102, that is overlay colour #66ffffff.
		return sp.getInt("progress", 153);
	}

	/**
	 * 设置剪切框蒙层透明度
	 * 
	 */
	public int calcAlpha(int progress) {
		// Pads to two hex digits, for example 10 gives "a", then "0a", then #0affffff; input must
		// stay within 0–255 to yield a valid colour string.
		String alpha = Integer.toHexString(progress);
		if (alpha.length() <= 1) {
			alpha = "0" + alpha;
		}
		return Color.parseColor("#" + alpha + "ffffff");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			cropView.savePathInfo();
			// Blocks a second tap before finish takes effect; tv_cancel re-enables it.
			tv_confirm.setEnabled(false);
			if (cachePicPath != null) {
				bitmap = BitmapFactory.decodeFile(cachePicPath);
				if (bitmap != null) {
					// Drops the status bar and header from the full-screen capture; for example, a
					// 1920-pixel capture with a 72 status bar and a 120 header starts at y 192
					// with height 1728.
					bitmap = Bitmap.createBitmap(bitmap, 0,
							getStatusBarHeight(this) + rl_head.getHeight(),
							bitmap.getWidth(),
							bitmap.getHeight() - getStatusBarHeight(this)
									- rl_head.getHeight());
				}
				iv_backgroud
						.setImageBitmap(bitmap);
				Intent data = new Intent();
				String filePath = GlobalVariables.getTempPath()
						+ "cache_bak.jpg";
				// cropBitmap uses this bitmap only as a null check and captures the framed screen
				// region after iv_backgroud shows the trimmed image.
				data.putExtra("result", cropBitmap(bitmap, filePath));
				data.putExtra("position", position);
				// PizhuProcessor.onFinish reacts to request code 2008 with non-null data and
				// ignores this result code.
				setResult(0, data);
			}
			finish();
			break;
		case R.id.tv_close:
			cropView.savePathInfo();
			finish();
			break;
		case R.id.tv_save:
			isCroping(true);
			break;
		case R.id.tv_cancel:
			tv_confirm.setEnabled(true);
			isCroping(false);
			break;
		case R.id.iv_alpha:
			if (popupWindow == null) {
				popupWindow = new PopupWindow(contentView);
				popupWindow.setWidth(LayoutParams.MATCH_PARENT);
				popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
			}
			// Not reshown while the user is still dragging the bar.
			if (!popupWindow.isShowing() && !isTouchingSeekBar) {
				popupWindow.showAtLocation(iv_alpha,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, cropViewLocation[1]);
				hideSeekBar();
			}
			break;
		case R.id.iv_eraser:
			PaintOrEraser();
			break;
		case R.id.iv_undo:
			cropView.undo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		cropView.savePathInfo();
	}

	/**
	 * 剪切Bitmap
	 * 
	 * @param bitmap
	 * @param filePath
	 */
	private String cropBitmap(Bitmap bitmap, String filePath) {
		if (bitmap != null) {
			try {
					File fileImage = new File(filePath);
					if (!fileImage.exists()) {
						fileImage.createNewFile();
					}
					FileOutputStream out = new FileOutputStream(fileImage);
					// Converts the frame corner from cropView coordinates to screen coordinates
					// and skips the border; for example, corner (40,100) with a 72 status bar and
					// a 120 header gives x 46, y 298.
					Bitmap tempBitmap = SnapUtils.snapShot(
							this,
							cropView.cornerCoordinates[0][0] + BORDER_SIZE,
							getStatusBarHeight(this) + rl_head.getHeight()
									+ cropView.cornerCoordinates[0][1]
									+ BORDER_SIZE, cropView.borderWidth,
							cropView.borderHeight);
					tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
					return filePath;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached when the bitmap is null or writing fails, so the caller receives a null result
		// path.
		return null;
	}

	private void hideSeekBar() {
		isRunnig = true;
		// Timer tasks run off the UI thread, so the dismissal is posted back with runOnUiThread.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// 防止在拖动过程中消失
						if (!isTouchingSeekBar && popupWindow != null)
							popupWindow.dismiss();
						isRunnig = false;
					}
				});
			}
		}, 2000);
	}

	/**
	 * 剪切、取消剪切
	 */
	private void isCroping(boolean flag) {
		// Switches the toolbar between drawing tools and the crop cancel and confirm pair.
		iv_alpha.setVisibility(flag ? View.GONE : View.VISIBLE);
		iv_eraser.setVisibility(flag ? View.GONE : View.VISIBLE);
		iv_undo.setVisibility(flag ? View.GONE : View.VISIBLE);
		tv_close.setVisibility(flag ? View.GONE : View.VISIBLE);
		tv_save.setVisibility(flag ? View.GONE : View.VISIBLE);
		tv_cancel.setVisibility(flag ? View.VISIBLE : View.GONE);
		tv_confirm.setVisibility(flag ? View.VISIBLE : View.GONE);
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		cropView.setCroping(flag);
	}

	/**
	 * The icon shows the mode a tap will switch to: the paint icon while erasing, the eraser icon
	 * while painting.
	 */
	private void PaintOrEraser() {
		if (isPaint) {
			iv_eraser.setImageResource(R.drawable.comment_paint);
			isPaint = false;
			cropView.setPenMode(PenMode.ERASER);
		} else {
			iv_eraser.setImageResource(R.drawable.comment_eraser);
			isPaint = true;
			cropView.setPenMode(PenMode.PEN);
		}
	}
}
