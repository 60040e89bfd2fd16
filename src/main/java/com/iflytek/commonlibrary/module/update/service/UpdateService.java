/*
 * Checks the server for a newer app build and downloads its package to one fixed file.
 * initDownloadParams sets the folder, file name and client type that later calls use, so it should
 * run first. start sends the check through CheckUpdatePresenter, keeps any newer build in sLatest,
 * tests whether the file already on disk is that build and passes the result to one of the two
 * static listeners. download() then fetches sLatest on a new thread and posts
 * UpgradeApkDownloadSuccessEvent on the main thread once the file is complete.
 */
package com.iflytek.commonlibrary.module.update.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.module.update.events.UpgradeApkDownloadSuccessEvent;
import com.iflytek.commonlibrary.module.update.iview.ICheckUpdateView;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;
import com.iflytek.commonlibrary.module.update.presenter.CheckUpdatePresenter;
import com.iflytek.commonlibrary.utils.FileUtils;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本检查与安装包下载
 */
public class UpdateService {
	/**
	 * 设置页面的手动检查
	 */
	public static final int TYPE_MANUAL = 5;

	public interface OnCheckUpdateListener {
		void onNewVersion(CheckUpdateModel.DataBean info, boolean downloaded);

		void onNoNewVersion();
	}

	public interface OnForceInstallListener {
		void onForceInstall(CheckUpdateModel.DataBean info, boolean downloaded);
	}

	/**
	 * Every call shares these fields; until initDownloadParams runs they keep their initial
	 * values, and sClientType stays 0.
	 */
	private static String sDownloadDir = "";
	private static String sApkName = "update.apk";
	private static int sClientType;
	private static OnCheckUpdateListener sOnCheckUpdateListener;
	private static OnForceInstallListener sOnForceInstallListener;
	/**
	 * Holds the newest build found by the last start(); download() with no argument reads it, so
	 * it stays null until a check finds one.
	 */
	private static CheckUpdateModel.DataBean sLatest;

	public static void initDownloadParams(String dir, String apkName, int clientType) {
		sDownloadDir = dir;
		sApkName = apkName;
		sClientType = clientType;
	}

	public static void setmOnCheckUpdateListener(OnCheckUpdateListener l) {
		sOnCheckUpdateListener = l;
	}

	public static void setOnForceInstallListener(OnForceInstallListener l) {
		sOnForceInstallListener = l;
	}

	public static File getApkFile() {
		return new File(sDownloadDir, sApkName);
	}

	/**
	 * 向服务器检查新版本，结果交给监听者
	 */
	public static void start(final Context context, final int type) {
		new CheckUpdatePresenter(new ICheckUpdateView() {
			@Override
			public void onCheckUpdateStart() {
			}

			@Override
			public void onCheckUpdateReturned(BaseModel baseModel) {
				// A failed response and an ok one without data both end up as "no new version".
				CheckUpdateModel.DataBean info = baseModel.isOk() ? ((CheckUpdateModel) baseModel).data : null;
				// The server's codeX is compared as an integer with the installed versionCode:
				// "120" against 118 is new, and "118" against 118 is not.
				if (info == null || StringUtils.parseInt(info.codeX) <= AppInfoUtils.getVersionCode()) {
					// The toast appears only on a manual check whose response is ok, so a failed
					// request never claims the app is current.
					if (type == TYPE_MANUAL && baseModel.isOk()) {
						ToastUtil.showShort(context, "当前已是最新版本");
					}
					if (sOnCheckUpdateListener != null) {
						sOnCheckUpdateListener.onNoNewVersion();
					}
					return;
				}
				sLatest = info;
				// Reads the cached file's package info, which is null when the file is missing or
				// is not a package, so downloaded is then false. A cached 119 against an offered
				// 120 is also false.
				PackageInfo apkInfo = context.getPackageManager().getPackageArchiveInfo(getApkFile().getPath(), 0);
				boolean downloaded = apkInfo != null && apkInfo.versionCode == StringUtils.parseInt(info.codeX);
				// A forced build goes to the force listener when one is set; otherwise it falls
				// through to the ordinary listener like any other new version.
				if (info.isForceInstall() && sOnForceInstallListener != null) {
					sOnForceInstallListener.onForceInstall(info, downloaded);
				} else if (sOnCheckUpdateListener != null) {
					sOnCheckUpdateListener.onNewVersion(info, downloaded);
				}
			}
		}).getCheckUpdate(sClientType);
	}

	/**
	 * 下载最近一次检查到的安装包，完成后发出UpgradeApkDownloadSuccessEvent
	 */
	public static void download() {
		if (sLatest != null) {
			download(sLatest);
		}
	}

	/**
	 * Overwrites the shared package file with the build at info.url on a background thread; the
	 * event is sent only after a complete download.
	 */
	public static void download(final CheckUpdateModel.DataBean info) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = getApkFile();
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					apk.getParentFile().mkdirs();
					conn = (HttpURLConnection) new URL(info.url).openConnection();
					in = conn.getInputStream();
					out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					for (int n; (n = in.read(buf)) > 0; ) {
						out.write(buf, 0, n);
					}
					// Closing inside try lets a failing final write reach the catch and delete the
					// file; the finally closes again for the paths that failed earlier.
					out.close();
					in.close();
				} catch (Exception e) {
					// Any failure removes the partial file and returns before the event, so
					// subscribers never receive a broken package, and no failure event is sent.
					apk.delete();
					return;
				} finally {
					FileUtils.close(out);
					FileUtils.close(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Posting through a main-looper Handler delivers the event to subscribers on the
				// UI thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						EventBus.getDefault().post(new UpgradeApkDownloadSuccessEvent(info));
					}
				});
			}
		}).start();
	}
}
