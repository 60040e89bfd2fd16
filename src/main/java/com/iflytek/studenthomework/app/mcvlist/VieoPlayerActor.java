/*
 * Plays a local video file inside a view wrapper, taking the file path and title from the hosting
 * activity's intent extras "filename" and "title". A native decoder library file must exist in the
 * Vitamio download folder before a player can be built. If it is already there, the libraries are
 * loaded and a VovVideoView is added to the layout at once. Otherwise a worker thread downloads it
 * while a non-cancelable dialog shows the percentage, and after loading, the libExtract callback
 * posts to mHandler, which builds and attaches the player. Closing the view stops playback and
 * releasing it calls playback.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.mcv.data.io.ReaderManager;
import com.iflytek.studenthomework.R;
import com.iflytek.videoplayer.view.VovVideoView;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.FileUtils;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Passed to Vitamio.setOnClickListener in onCreateView, which lets Vitamio call libExtract on this
 * instance.
 */
public class VieoPlayerActor  extends BaseViewWrapper implements Vitamio.LibExtractListener{
	private LinearLayout mVieoView_lly;
	private VovVideoView mVovVideoView;
	//标题
	private String mTitle;
	//本地路径
	private String mFilePath;
	private Thread mThread;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Both extras are read in the constructor, so the intent must carry them before the wrapper is
	 * created; a missing extra leaves its field null.
	 */
	public VieoPlayerActor(Context context, int containerId) {
		super(context, containerId);
		mContext = context;
		Intent intent = getIntent();
		mFilePath = intent.getStringExtra("filename");
		mTitle = intent.getStringExtra("title");
	}
	@Override
	public void onCreateView() {
		super.onCreateView();
		// Registered before iniView, so a listener is in place before iniView loads the decoder
		// libraries.
		Vitamio.setOnClickListener(this);
		initHead();
		iniView();
		
	}

	/**
	 * 
	 *过程：初始化头部
	 */
	private void initHead()
	{
		TextView center_title = (TextView) findViewById(R.id.center_title);

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				((Activity) mContext).finish();
				
			}
		});
		findViewById(R.id.finish).setVisibility(View.GONE);
		// Concatenating with an empty string shows a missing title as the text "null" instead of
		// throwing.
		center_title.setText(mTitle+"");
		
	}
	
	/**
	 * 
	 *过程：  处理点击事件
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		
	}
	/**
	 * 
	 *过程：  初始化界面
	 * 第一次 都要判断.so 是否存在		
	 *存在  直接使用
	 *不存在 要下载.so  在使用
	 */
	private void iniView()
	{
		//根布局 来自定义播放器的布局
		mVieoView_lly = (LinearLayout)findViewById(R.id.demo_lly);
		// -1 is MATCH_PARENT for width and height, so the player fills the container.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
		//so 的地址
		final File soFile = new File(FileUtils.getSoDownLoadPath() + "libarm.so");
		// A Handler built with no looper argument binds to the thread running iniView, so
		// handleMessage creates and attaches the player on that thread; it acts on any message,
		// whatever its what value.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				mVovVideoView = new VovVideoView(mContext);
				LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(-1, -1);
				//设置播放视频路径
				mVovVideoView.setVideoPath(mFilePath);
				//设置根布局中的子元素
				mVieoView_lly.addView(mVovVideoView, localLayoutParams);
			};
		};

		//如果不存在 然后去下载
		if(!soFile.exists()){
			// Only this branch creates the dialog; the worker thread and the download callbacks
			// reach it through the final local.
			final ProgressDialog progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Clears the flag that isCannel reports, so a new download is not treated as cancelled
			// from the start.
			mbCancelDownload.set(false);
			progressDialog.setTitle("正在下载视频解码器");
			progressDialog.setProgress(0);
			progressDialog.setMax(100);
			//进度条不可取消
			progressDialog.setCancelable(false);
			progressDialog.show();
			mThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Gives the worker thread a looper, so code it runs that creates a Handler
					// does not throw.
					Looper.prepare();
					boolean downloadFlag = download("https://files.example/aliba/setting/libarm.so", 
							FileUtils.getSoDownLoadPath() + "libarm.so", progressDialog);
					// 消除进度对话框
					if (downloadFlag){
						// On success the libraries are loaded here, but the player appears only
						// later, when libExtract posts to mHandler.
						progressDialog.dismiss();
						//加载解码库
						VovVideoView.loadVitamioLibs((Activity)mContext);
					} else {
						((Activity)mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// On failure the dismissal and toast run on the UI thread, and no
								// player is created, leaving the container empty.
								progressDialog.dismiss();
								ToastUtil.showShort(mContext, "下载失败，请稍后再试");
							}
						});
					}
				}
			});
			mThread.start();
		}else{//如果存在 就直接使用
			//加载解码库
			VovVideoView.loadVitamioLibs((Activity)mContext);
			// When the library file already exists, the player is built directly in this call
			// instead of through mHandler.
			mVovVideoView = new VovVideoView(mContext);
			//本地路径
			mVovVideoView.setVideoPath(mFilePath);
			//设置子元素
			mVieoView_lly.addView(mVovVideoView, localLayoutParams);
		}

	}
	/**
	 * 
	 *过程：	 下载操作
	 */
	private boolean download(String url, String fileName, final ProgressDialog progressDialog) {

		// Progress, cancel and finish callbacks handed to ReaderManager for this one download;
		// onFinish does nothing.
		ReaderManager.IHttpDownload callBac = new ReaderManager.IHttpDownload() {
			@Override
			public void onProgress(final long offset, final long length) {
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//设置进度
						long progress = offset * 100 / length;
						// Progress is offset*100/length in long arithmetic, so 512 of 2048 bytes
						// gives 25, within the 0–100 range set by setMax; a zero length throws
						// ArithmeticException.
						progressDialog.setProgress((int) progress);
					}
				});
			}

			@Override
			public boolean isCannel() {
				// Answers the downloader's cancel query from mbCancelDownload.
				return isCancelDownload();
			}

			@Override
			public void onFinish(int resoult) {
			}
		};
		// The boolean returned here is what run uses to pick the success or failure branch.
		boolean downloadFlag = ReaderManager.downLoad(mContext, url, fileName, callBac);
		return downloadFlag;
	}

	/**
	 * The flag is atomic, so a read on the download thread sees a value set on another thread.
	 */
	private boolean isCancelDownload() {
		return mbCancelDownload.get();
	}

	// 下载so 库的标记字段
	public AtomicBoolean mbCancelDownload = new AtomicBoolean(false);
	@Override
	public int getLayoutId() {
		return R.layout.videoplayer_main;
	}
	@Override
	public void onLoadView() {
		
	}
	@Override
	public void onCloseView() {
		//停止播放
		if(mVovVideoView!=null){
			// Null until a player is built, which is the case while the decoder is still
			// downloading or after a failed download.
			mVovVideoView.stopVideo();
		}
	}
	@Override
	public void onReleaseView() {
		//重启
		if(mVovVideoView!=null){
		   mVovVideoView.playback();
		}
	}
	public boolean handleMessage(Context context, int msgId, Object param) {
		return false;
	}
	/**
	 * Sends message 0 to mHandler, which iniView creates before loading the libraries, so this
	 * must not fire before onCreateView.
	 */
	@Override
	public void libExtract() {
		//解压完成，通知主线程创建播放器
		mHandler.sendEmptyMessage(0);	
	}

}
