/*
 * Lists the device's image folders in a grid. Startup and the refresh button both end by sending a
 * message to mHandler. Its handler stops the spinner, sets up AlbumHelper, loads the folders into
 * the static dataList and builds or updates the grid. Refresh first walks external storage on a
 * worker thread and has the media scanner scan every image file found. The handler message is
 * posted only after the last scan callback. Tapping a folder opens ImageGridActivity with that
 * folder's position and the carried-over picture count. The activity registers with
 * ActivityMananger and AppModule, and both registrations are removed in onDestroy.
 */
package com.iflytek.studenthomework.photoviews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 这个是用于进行图片浏览时的activity
 * 
 */
public class AlbumActivity extends BaseShellEx implements IMsgHandler {
	//显示手机里的所有图片的列表控件
	GridView gridView;
	//返回按钮
	private TextView backView;
	//手机里所有图片的列表数据
	public static List<ImageBucket> dataList;
	/**
	 * Created on the first non-empty load and reused after that, with new data pushed into it.
	 */
	ImageBucketAdapter adapter;// 自定义的适配器
	AlbumHelper helper;
	//当本地图片数量发生改变时控制刷新
	private TextView refreshTextView;
	
	public final static String EXTRA_IMAGE_POSTION = "postion";
	public static Bitmap bimap ;
	/**
	 * Read from the "piccount" extra (0 if absent) and forwarded unchanged to ImageGridActivity.
	 */
	private int mCurrPicCount;
	
	private LoadingView mLoadingView; // 加载

	/**
	 * Created on the main thread, so handleMessage runs there even when the message is sent from
	 * the scan thread. The message code is not checked: any message does a full reload.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mLoadingView.stopLoadingView();
			
			helper = AlbumHelper.getHelper();
			helper.init(getApplicationContext());
			
			initData();
			initView();
		}
	};
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.activity_image_bucket);
		ActivityMananger.getIntance().addActivity(this);
		AppModule.instace().RegisterShell(this);
		mCurrPicCount = getIntent().getIntExtra("piccount", 0);;
		// 加载
		mLoadingView = (LoadingView)findViewById(R.id.loadview);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		
		refreshTextView = (TextView) findViewById(R.id.img_refresh);
		refreshTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				refreshImg();
			}
		});
		// The first load goes through the same handler path that a refresh uses.
		mHandler.sendEmptyMessage(1);
	}
	
	private void refreshImg() {
		mLoadingView.startLoadingView();
		// Rescans every picture under the external storage root so newly added photos show up.
		// The walk runs off the main thread and the callback may too, so both only post to mHandler.
		final Context appContext = getApplicationContext();
		new Thread() {
			public void run() {
				final List<String> paths = new ArrayList<String>();
				collectFiles(Environment.getExternalStorageDirectory().getAbsoluteFile(), paths);
				// With no paths, scanFile would produce no callbacks, so the reload is posted
				// straight away.
				if (paths.isEmpty()) {
					mHandler.sendEmptyMessage(1);
					return;
				}
				// One scan callback is expected per path. With 3 paths, only the third callback
				// brings the count to 0 and posts the reload.
				final AtomicInteger remaining = new AtomicInteger(paths.size());
				// Passing null MIME types leaves the scanner to work out each file's type itself.
				MediaScannerConnection.scanFile(appContext, paths.toArray(new String[paths.size()]), null, new MediaScannerConnection.OnScanCompletedListener() {
				   public void onScanCompleted(String path, Uri uri) {
					   if (remaining.decrementAndGet() == 0) {
						   mHandler.sendEmptyMessage(1);
					   }
				   }
				});
			}
		}.start();
	}

	private void collectFiles(File dir, List<String> out) {
		// listFiles returns null for folders that cannot be read, which ends this branch instead
		// of throwing.
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				collectFiles(f, out);
			} else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
				out.add(f.getAbsolutePath());
			}
		}
	}
	
	/**
	 * 初始数据
	 */
	private void initData() {
		if(dataList!=null){
			dataList.clear();
		}
		dataList =  helper.getImagesBucketList(true);
		bimap = BitmapFactory.decodeResource(getResources(),	R.drawable.icon_addpic_unfocused);
	}

	/**
	 * 初始化展示文件夹的GridView
	 */
	private void initView() {
		backView = (TextView) findViewById(R.id.back_text);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlbumActivity.this.finish();
			}

		});
		// The grid is looked up once and kept for later reloads.
		if(gridView==null){
			gridView = (GridView) findViewById(R.id.gridview);
		}
		
		// The grid is shown by default; an empty folder list swaps it for the tip text.
		findViewById(R.id.tip_text).setVisibility(View.GONE);
		gridView.setVisibility(View.VISIBLE);
		if(dataList.size()==0){
			findViewById(R.id.tip_text).setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
		}else if(adapter!=null){
			adapter.setListDatas(dataList);
			adapter.notifyDataSetChanged();
		}else{
			adapter = new ImageBucketAdapter(AlbumActivity.this,dataList);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// position indexes dataList, the same static list ImageGridActivity can read.
					Intent intent = new Intent(AlbumActivity.this,ImageGridActivity.class);
					intent.putExtra("piccount", mCurrPicCount);
					intent.putExtra(EXTRA_IMAGE_POSTION, position);
					startActivity(intent);
				}

			});
		}
	}
     
	@Override
	public void onDestroy() {
		// Removing the activity from the tracker keeps finishActivitys from calling finish on an
		// activity that is already destroyed.
		super.onDestroy();
		AppModule.instace().UnRegisterShell(this);
		
		ActivityMananger.getIntance().removeActivity(this);
	}

	@Override
	public boolean handleMessage(Context arg0, int msgType, Object attachment) {
		return false;
	}
	
}
