/*
 * Builds the student app's main screen: a FragmentTabHost with up to four tabs, an animated
 * indicator that follows the selected tab, and a badge showing the new Mcv count fetched from the
 * server. onCreate must set the layout, initialise the database and call setup on the tab host
 * before initTabView adds tabs. Creating tab 1's view assigns mNewMcvCount, which the count
 * request later fills. On startup the upload service is started and stored records left mid-upload
 * are reset. Picked or captured pictures are uploaded as the avatar in three sizes, and both
 * avatar views refresh when the upload succeeds.
 */
package com.iflytek.studenthomework;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.db.dao.CheckHwInfoDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.CheckHwInfo;
import com.iflytek.commonlibrary.module.classclique.homepage.CommunityHomePageFragment;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.updownload.helpers.UserHeadUploadHelper;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.AlbumBitmapUtils;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.io.FileUtils;
import com.iflytek.studenthomework.Grammar.GrammarHomePage;
import com.iflytek.studenthomework.app.mcvlist.McvHomePageFragment;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.studenthomework.common_ui.SwitchAnimationView;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.UrlFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragmentShell extends FragmentBaseShellEx {
	
	/**
	 * Stays true when there is no current user, so all four tabs are built in that case.
	 */
	private boolean mIsShowCommunity = true;
	/**
	 * Starts at zero, so the first back press always falls into the toast branch.
	 */
	private long lastTime;
	/**
	 * Each title is also the tab id, and the tab-change listener matches on it, so titles must
	 * stay distinct.
	 */
	private String[] mTitleArray = {
			"作业",
			"微课",
			"社区",
			"教案"
	};
	
	/**
	 * Index-aligned with mTitleArray and mFragmentArray; tab i takes entry i from each of the
	 * three arrays.
	 */
	private int[] mImageViewArray = {
			R.drawable.tab_homework_selector,
			R.drawable.tab_mcv_selector,
			R.drawable.tab_community_selector,
			R.drawable.tab_grammar_selector
	};
	
	private Class<?> mFragmentArray [] = {
			MainMenuFragment.class,
			McvHomePageFragment.class,
			CommunityHomePageFragment.class,
			GrammarHomePage.class
	};
	
	/**
	 * Holds the tab widget children in display order, which differs from array order when the
	 * community tab is hidden.
	 */
	private View [] mTabViewArray = null;
	private FragmentTabHost mTabHost = null;
	private FragmentManager mFragmentManager = null;
	private SwitchAnimationView mAnimationView = null;
	private TextView mNewMcvCount = null;
	private CheckHwInfoDAO mDao = null;
	private ProgressDialog mProgressDialog = null;
	private String mUserHeadPath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.im_fragment_tabview);
		Director.getInstance().initDB();
		mFragmentManager = getSupportFragmentManager();
		
		// The tab host must carry the platform id android.R.id.tabhost for the lookup and setup to
		// succeed.
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, mFragmentManager, R.id.realtabcontent);
		
		mAnimationView = (SwitchAnimationView) findViewById(R.id.animation_imageview);
		initTabView();
		//上传作业
		Log.e("---------sysuser---------","startservice");
		startService(new Intent("com.iflytek.studenthomework.service.StuCheckHwUploadService"));
		
		updateUpLoadStatus();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// press back twice within two seconds to exit
		if(keyCode == KeyEvent.KEYCODE_BACK){
			long now = System.currentTimeMillis();
			// Exits only when the second press comes under 2000 ms after the first. For example,
			// presses at 10000 and 11500 exit, but presses at 10000 and 12500 only show the toast
			// again and move lastTime to 12500.
			if(now - lastTime < 2000){
				AppModule.instace().exitApp();
				onDestroy();
				System.exit(0);
			} else {
				ToastUtil.showShort(this, R.string.exit_toast);
				lastTime = now;
			}
			// Back is consumed in both branches, so the default back handling never runs from this
			// screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * @Description: 作业正在上传时系统就被杀死
	 * 
	 */
	private void updateUpLoadStatus() {
		// Runs on each creation, before any new upload, so records stuck in the in-progress status
		// from a killed process can be picked up again.
		mDao = new CheckHwInfoDAO(null);
		List<CheckHwInfo> infos = mDao.findAll("");

		// A null result is skipped, leaving nothing to reset.
		if (infos != null) {
			Iterator<CheckHwInfo> iterator = infos.iterator();
			CheckHwInfo info;
			while (iterator.hasNext()) {
				info = iterator.next();
				// an interrupted upload is put back to waiting
				if (1047 == info.getStatus()) {
					info.setStatus(1051);
					mDao.update(info);
				}
			}
		}
	}

	/**
	 * 创建自定义TabItemView
	 */
	private void initTabView() {
		
		if(Director.getCurrentUserInfo() != null){
			mIsShowCommunity = Director.getCurrentUserInfo().getIsShowCommunity();
		}

		for (int i = 0; i < mTitleArray.length; i++) {
			// Skips index 2 only when community is hidden, so the remaining tabs are titles 0, 1
			// and 3.
			if (mIsShowCommunity||i!=2) {
				TabHost.TabSpec spec = mTabHost.newTabSpec(mTitleArray[i]).setIndicator(
						getTabItemView(i));
				mTabHost.addTab(spec, mFragmentArray[i], null);
			}
		}
		if (mIsShowCommunity) {
			mTabViewArray = new View[] {
					mTabHost.getTabWidget().getChildTabViewAt(0),
					mTabHost.getTabWidget().getChildTabViewAt(1),
					mTabHost.getTabWidget().getChildTabViewAt(2),
					mTabHost.getTabWidget().getChildTabViewAt(3) };
		} else {
			// With community hidden, widget position 2 holds the tab for title 3, not the
			// community tab.
			mTabViewArray = new View[] {
					mTabHost.getTabWidget().getChildTabViewAt(0),
					mTabHost.getTabWidget().getChildTabViewAt(1),
					mTabHost.getTabWidget().getChildTabViewAt(2) };
		}
		mAnimationView.setViews(mTabViewArray);
		// Places the indicator on the first tab, which the tab host selects by default.
		mAnimationView.initImageView(0);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				if (StringUtils.isEqual(mTitleArray[0], tabId)) {
					mAnimationView.switchIndex(0);
				} else if (StringUtils.isEqual(mTitleArray[1], tabId)) {
					mAnimationView.switchIndex(1);
				} else if (StringUtils.isEqual(mTitleArray[2], tabId)) {
					mAnimationView.switchIndex(2);
				} else if (StringUtils.isEqual(mTitleArray[3], tabId)) {
					// Maps title 3 to the indicator slot it actually occupies: slot 3 with four
					// tabs, or slot 2 when only three exist.
					if(mIsShowCommunity){
					mAnimationView.switchIndex(3);
					}
					else{
						mAnimationView.switchIndex(2);
					}
				}
			}
		});
		
		// Needs the tab views created above, because mNewMcvCount is only set while tab 1's view
		// is built.
		getCountData();
		
	}
	
	private void getCountData() {
		// Without a logged-in user no request is sent and the badge keeps its layout default.
		if (Director.getCurrentUserInfo() == null) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userid", Director.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getNewMcvcount(), new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						// Only code 1 updates the badge; any other code, and any failure callback,
						// leaves it as it was.
						switch (code) {
						case 1:
							try {
								JSONObject json = new JSONObject(result);
								String count = json.getString("count");
								if (mNewMcvCount != null) {
									// Works on the string's length, not its number. For example,
									// "120" shows "99+" at size 10, "0" hides the badge, and "7"
									// shows "7" at size 15.
									if (count.length() >= 3) {
										mNewMcvCount.setVisibility(View.VISIBLE);
										mNewMcvCount.setTextSize(10);
										mNewMcvCount.setText("99+");
									} else if (count.equals("0")) {
										mNewMcvCount.setVisibility(View.GONE);
									} else {
										mNewMcvCount.setVisibility(View.VISIBLE);
										mNewMcvCount.setTextSize(15);
										mNewMcvCount.setText(count);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						}
					}

					@Override
					public void fail(String result) {
					}
				});
	}
	
	/**
	 * 加载自定义项
	 */
	private View getTabItemView(int index) {
		View view;
		// Only tab 1 uses the layout with a count badge. Both layouts must contain the imageview
		// and textview ids read below.
		if(index != 1){
			view = LayoutInflater.from(this).inflate(R.layout.im_tab_item_view, null);
		} else {
			view = LayoutInflater.from(this).inflate(R.layout.tab_count_item_view, null);
			mNewMcvCount = (TextView)view.findViewById(R.id.newmcvcount);
		}
		
		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTitleArray[index]);
		return view;
	}
	
	@Override
	public boolean handleMessage(Context shellActivity, int msgCode, Object message) {
		switch(msgCode) {
		// Another component can send this code to refresh the badge. The method returns false for
		// every code.
		case 6550:
			getCountData();
			break;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopService();
		Director.getInstance().clear();
		// Overwrites the stored login entry whenever this activity is destroyed.
		IniUtils.putString("login", "");
	}
	
	private void stopService() {
		Log.e("---------sysuser---------","stopservice");
		stopService(new Intent("com.iflytek.studenthomework.service.StuCheckHwUploadService"));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
			String path = "";
			switch( requestCode ){
				// Reads a file path from the "uri" extra and rejects it with a toast if no file
				// exists there.
				case 2001:
					path = data.getStringExtra("uri");
					if(!new File(path).exists()){
						Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
						return;
					}
					break;
				// Any other request code returns here, so only the two picture results reach the
				// upload.
				default:
					return;
				case 2002://ALBUM
					Uri get_uri = data.getData();
					// Turns the album's content Uri into a file path; an empty result aborts with
					// a toast.
					path = AlbumBitmapUtils.getPath(this, get_uri);
					if(TextUtils.isEmpty(path)){
						Toast.makeText(this, "获取图片失败", Toast.LENGTH_SHORT).show();
						return;
					}
					break;	
			}
			
			uploadUserHead(path);
		}
	}
	
	private void showProgressDialog(){
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		
		// The custom layout is applied after show(), and it is reapplied on every call because the
		// one dialog instance is reused.
		mProgressDialog.show();
		mProgressDialog.setContentView(R.layout.login_dialog);
		TextView textView = (TextView)mProgressDialog.findViewById(R.id.msg_txt);
		textView.setText("正在上传头像中。。。");
	}
	
	private void dismissProgressDialog(){
		if(mProgressDialog != null){
			mProgressDialog.dismiss();
		}
	}
	
	/**
	 * Messages from the upload helper arrive here. The handler is created with no looper argument,
	 * so it binds to the thread that calls uploadUserHead, the UI thread when called from
	 * onActivityResult.
	 */
	@SuppressLint("HandlerLeak")
	class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The branch that shows the success toast and reloads both avatar views from
			// mUserHeadPath.
			case 1049:
				dismissProgressDialog();
				ToastUtil.showShort(MainFragmentShell.this, "头像上传成功!");
				showHeadImg();
				break;

			case 1048:
				dismissProgressDialog();
				ToastUtil.showShort(MainFragmentShell.this, "头像上传失败，请重试!");
				break;
			}
		}
	}

	private void uploadUserHead(String path) {
		// Kept so showHeadImg can load the same file after the asynchronous upload finishes.
		mUserHeadPath = path;
		
		showProgressDialog();

		// Writes 30x30 and 50x50 copies to fixed names in the temp directory, overwriting the
		// copies from any earlier upload.
		Bitmap bmp30 = BitmapUtils.getBitmapPath(path, 30, 30);
		String path30 = GlobalVariables.getTempPath() + "cache30.jpg";
		FileUtils.saveBitmap(bmp30, path30);

		Bitmap bmp50 = BitmapUtils.getBitmapPath(path, 50, 50);
		String path50 = GlobalVariables.getTempPath() + "cache50.jpg";
		FileUtils.saveBitmap(bmp50, path50);

		List<String> paths = new ArrayList<String>();
		// The original file is listed with a 180 suffix and the two copies with 30 and 50
		// suffixes, one entry per size, all sent in one helper call.
		paths.add(path + "?180.png");
		paths.add(path30 + "?30.png");
		paths.add(path50 + "?50.png");
		
		UserHeadUploadHelper imgHelper = new UserHeadUploadHelper(paths, new MyHandler());
		imgHelper.startUpload();
	}
	
	private void showHeadImg() {
		// Updates two avatar views by id; both must exist in the current view hierarchy for the
		// loads to apply.
		CircleProgressBar mAvator_img = (CircleProgressBar) this.findViewById(R.id.avator_menu);
		CircleProgressBar mSlideAvator_img = (CircleProgressBar) this.findViewById(R.id.avator_slidemenu);
		
		ImageLoader.getInstance().displayImage("file:///" + mUserHeadPath, mAvator_img, StudentHomeworkApplication.getDisplayOption());
		ImageLoader.getInstance().displayImage("file:///" + mUserHeadPath, mSlideAvator_img, StudentHomeworkApplication.getDisplayOption());
	}
}
