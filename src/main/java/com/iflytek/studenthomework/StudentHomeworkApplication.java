/*
 * Sets up process-wide services when the app starts, and is the host that the shared libraries
 * call back into through FrameLibraryInterface and CommonLibraryInterface. onCreate runs its steps
 * in a fixed order: test flag, static instance, image loader, recorder, messaging SDK, statistics,
 * video components, refresh style, global variables, update download parameters and finally crash
 * reporting. The static DisplayImageOptions builders configure images for the ImageLoader set up
 * here, so that loader must be initialized before any display call uses them. The interface
 * callbacks forward photo picking, URL content caching and navigation to the login or main screen.
 */
package com.iflytek.studenthomework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.widget.Toast;

import com.iflytek.commonlibrary.CommonLibraryInterface;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageSelectorUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleBitmapDisplayer;
import com.iflytek.elpmobile.framework.FrameLibraryInterface;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.nimsdk.util.SystemUtil;
import com.iflytek.recinbox.bl.record.RecorderManager;
import com.iflytek.studenthomework.login.MainFragmentShell;
import com.iflytek.studenthomework.utils.LocalCacheManager;
import com.iflytek.sunflower.FlowerCollector;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import io.vov.vitamio.Vitamio;

import java.util.List;

/**
 * @ClassName StudentHomeworkApplication
 * @Description	 app入口
 */
public class StudentHomeworkApplication extends MultiDexApplication
		implements FrameLibraryInterface, CommonLibraryInterface {

	/**
	 * Holds the running Application, assigned in onCreate; getInstance returns null until then.
	 */
	private static Application mApplication;

	public static synchronized Application getInstance() {
		return mApplication;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// The test flag comes from a boolean resource, so its value depends on the resource set
		// the build packages.
		CommonUtils.STATIC_IS_TEST = getResources().getBoolean(R.bool.STATIC_IS_TEST);

		// Assigned right after super.onCreate, so any static getInstance caller during the later
		// init steps already gets this instance.
		mApplication = this;

		// ImageLoader throws IllegalStateException on display calls made before init, so it is
		// configured first, ahead of any screen that loads images.
		initImageLoader(getApplicationContext());
		
		RecorderManager.createInstance(this);

		//云信
        NIMClient.init(this, loginInfo(), options());

		//大数据统计.
		initBigData();
		//统计sdk初始化
		initFlowerCollectorSetting();
		
		//加载Vitamio各个平台的视频播放组件.
		loadVitamioLibs(this);
		//刷新样式
		CommonLibraryApplication.InitSmartRefreshLayout();

		// Stores the app context for library code, and marks this build as the student side rather
		// than the teacher side.
		GlobalVariables.setAppContext(this);
		//是否为老师端
		GlobalVariables.setIsTea(false);

		//下载时候需要
		UpdateService.initDownloadParams(LocalCacheManager.getInstance(getApplicationContext()).getAppDownloadDirName(), LocalCacheManager.getInstance(getApplicationContext()).getAppDownloadApkName(), getResources().getInteger(R.integer.client_type));

		// Crash reporting is started last, after the other SDKs are set up.
		initBugly();
	}

	/**
	 * 在主进程中安装视频播放组件.
	 * @param context 上下文参数.
	 */
	public void loadVitamioLibs(Context context){
		// The literal sits on the left of equals, so a null process name (no matching process)
		// simply skips installation; in any other process, such as a service process, nothing is
		// installed.
		String processName = getCurProcessName(context);

		if("com.iflytek.studenthomework".equals(processName) && !Vitamio.isInitialized(context))
		{
			// Vitamio.initialize runs in doInBackground, off the main thread; onPreExecute and
			// onPostExecute run on the main thread, which lets the Toast be shown there.
			new AsyncTask<Object, Object, Boolean>() {
				protected void onPreExecute() {
					Log.e("xrx","正在安装视频播放组件");
				};
				@Override
				protected Boolean doInBackground(Object... params) {
					return Vitamio.initialize(context);
				}

				protected void onPostExecute(Boolean inited) {
					if ( !inited ) {
						// Duration 0 is Toast.LENGTH_SHORT.
						Toast.makeText(context, "视频播放组件安装失败", 0).show();
					}else{
						Log.e("xrx","视频播放组件安装成功");
					}
				}
			}.execute();
		}
	}

	/**
	 * 获取当前的进程名.
	 * @param context 上下文参数.
	 * @return 进程名，未找到时为null
	 */
	public static String getCurProcessName(Context context) {
		// Finds this process by matching its pid against the system's list of running app
		// processes.
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		// Reached when no listed process has this pid.
		return null;
	}

	/**
	 * 腾讯bugly
	 */
	private void initBugly() {
		// The last argument false turns off the crash reporter's debug mode.
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

	/**
	 * 初始化统计sdk
	 */
	private void initFlowerCollectorSetting() {
		/**
		 * 错误报告以及调试开关
		 */
		FlowerCollector.setDebugMode(false);
		// The statistics SDK also records uncaught exceptions, with its debug logging turned off.
		FlowerCollector.setCaptureUncaughtException(true);
	}


	/**
	 * 大数据统计
	 */
	private void initBigData() {
	}

	private SDKOptions options() {
		return null;
	}

	private LoginInfo loginInfo() {
		return null;
	}

	/**
	 * 判断当前是否属于主进程
	 */

	public boolean inMainProcess() {
		// The main process is named after the package, while extra processes get a suffix such as
		// ":name", so only the main process matches.
		String packageName = getPackageName();
		String processName = SystemUtil.getProcessName(this);
        return packageName.equals(processName);
	}

	/**
	 * Worked sizes: disk cache 50 * 1024 * 1024 = 52,428,800 bytes, memory cache 2 * 1024 * 1024 =
	 * 2,097,152 bytes, and thread priority 5 - 2 = 3, below normal. With LIFO, the most recently
	 * requested image loads first.
	 */
	private static void initImageLoader(Context context)	{
		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				context);
		config.threadPriority(Thread.NORM_PRIORITY - 2); // 线程池线程优先级
		config.denyCacheImageMultipleSizesInMemory(); // 防止同一个图片保存多个大小不同的图片在内存的缓存中
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator()); // 磁盘缓存文件名字的生成器
		config.diskCacheSize(50 * 1024 * 1024); // 50 Mb 磁盘缓存的最大大小
		config.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024)); // 2 Mb 内存缓存
		config.tasksProcessingOrder(QueueProcessingType.LIFO); // 线程池内加载的任务队列的排序
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * Each call builds a new options object. EXACTLY scales the decoded image to the target view's
	 * size, and RGB_565 takes 2 bytes per pixel instead of 4, halving bitmap memory. Memory
	 * caching is not enabled here, unlike in getCircleImageOptions.
	 */
	public static DisplayImageOptions getDisplayOption()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.loading) // 在ImageView加载过程中，显示的图片。
				.showImageForEmptyUri(R.drawable.loaded_failed) // uri为空时显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码模式
				.cacheOnDisk(true) // 外存缓存
				.showImageOnFail(R.drawable.loaded_failed).build(); // 加载失败时显示的图片

		return options;
	} 

	/**
	 * Same as getDisplayOption but with no loading placeholder, and splash01 shown both for an
	 * empty URI and on failure.
	 */
	public static DisplayImageOptions getDisplayOption2()
	{
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.splash01) // uri为空时显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码模式
				.cacheOnDisk(true) // 外存缓存
				.showImageOnFail(R.drawable.splash01).build(); // 加载失败时显示的图片

		return options;
	}

	/**
	 * Falls back to the default avatar for both an empty URI and a failed load.
	 */
	public static DisplayImageOptions getDisplayOption3() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.user_avatar_default) // uri为空时显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码模式
				.cacheOnDisk(true) // 外存缓存
				.showImageOnFail(R.drawable.user_avatar_default).build(); // 加载失败时显示的图片

		return options;
	}

	/**
	 * Unlike getDisplayOption, an empty URI shows nopic, while a failed load still shows
	 * loaded_failed.
	 */
	public static DisplayImageOptions getHistoryDisplayOption() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageOnLoading(R.drawable.loading) // 在ImageView加载过程中，显示的图片。
				.showImageForEmptyUri(R.drawable.nopic) // uri为空时显示的图片
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码模式
				.cacheOnDisk(true) // 外存缓存
				.showImageOnFail(R.drawable.loaded_failed).build(); // 加载失败时显示的图片

		return options;
	}

	/**
	 * 获取默认的圆形头像显示配置对象.
	 */
	public static DisplayImageOptions getCircleImageOptions() {
		// resetViewBeforeLoading clears the view first, so a reused view does not briefly show the
		// previous picture before the new one arrives.
		DisplayImageOptions options = null;
		options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在sd卡中
				.displayer(new CircleBitmapDisplayer()) // 设置成圆形图像显示
				.resetViewBeforeLoading(true) // 设置图片在下载前是否重置，复位
				.build(); // 构建完成
		return options;
	}

	/**
	 * Frees both the disk and memory image caches.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// ImageLoader throws IllegalStateException when it is not initialized, so that case is
		// caught instead of crashing under low memory.
		try {
			ImageLoader.getInstance().clearDiskCache();
			ImageLoader.getInstance().clearMemoryCache();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxSelectCount, @NonNull String resultKey) {
		// Passes every argument unchanged to the shared image selector.
		ImageSelectorUtils.openPhoto(activity,requestCode, isSingle, maxSelectCount, resultKey);
	}

	/**
	 *	@Description : 跳转到判题模块
	 */
	@Override
	public void go2JudgePage(Activity activity, String shwId, String studentId, String comment, List<String> evaluateids,int requestCode, @NonNull String resultCommentKey, @NonNull String resultEvaluateidsKey, boolean isSupportOfflineConfirm) {
		//不再使用
	}

	@Override
	public void go2JudgePage(Fragment fragment, String shwId, String studentId, String comment, List<String> evaluateids,int requestCode, @NonNull String resultCommentKey, @NonNull String resultEvaluateidsKey, boolean isSupportOfflineConfirm) {
		//不再使用
	}

	@Override
	public void showRepulseDialog(Activity activity, List<String> initBackReasonIds, BackReasonIdCheckListener backReasonIdCheckListener) {
			//不使用
	}


	@Override
	public void jumpCourwareSchoolCollection(Activity activity, String id) {
		//不再使用
	}

	@Override
	public void jumpCourwareWebCollection(Activity activity, String id) {
		//不再使用
	}

	@Override
	public void jumpCourwareTeacherSeeList(Activity activity, String id) {
		//不再使用
	}

	@Override
	public void jumpCourwareTeacherFlowerList(Activity activity, String id) {
		//不再使用
	}

    @Override
    public String getVolumeUrlContent(Context context, String url) {
        // Reads the cached content stored for this URL through LocalCacheManager.
        return LocalCacheManager.getInstance(context).getUrlCacheContent(url);
    }

    @Override
    public boolean saveVolumeUrlContent(Context context, String content, String url) {
        // Returns LocalCacheManager's result for storing the content under this URL.
        return LocalCacheManager.getInstance(context).saveUrlCacheContent(content,url);
    }

	@Override
	public void startLoginActivity() {
		Intent intent = new Intent(this, StudentShell.class);
		// NEW_TASK is required because the activity is started from the Application context, not
		// from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The exit and logout flags are written before the login screen starts, so it sees them as
		// soon as it reads them; only then are the remaining screens closed through exitApp.
		IniUtils.clear("exit");
		//主动退出
		IniUtils.putBoolean("exit", true);
		//退出登录
		IniUtils.putBoolean("logout", true);
		startActivity(intent);
		AppModule.instace().exitApp();
	}

	@Override
	public void startMainActivity() {
		Intent intent = new Intent(this, MainFragmentShell.class);
		// NEW_TASK is needed here as well, since the caller is the Application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void startReportActivity(Activity activity) {

	}
}
