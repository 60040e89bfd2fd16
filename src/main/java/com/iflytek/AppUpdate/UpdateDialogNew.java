/*
 * Dialog offering to install an APK that is already downloaded. The positive button opens the file
 * at mApkPath through an ACTION_VIEW intent with the package-archive MIME type; the negative one
 * only closes the dialog.
 */
package com.iflytek.AppUpdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 静默下载完成后提示安装
 */
public class UpdateDialogNew extends AlertDialog {
	private String mApkPath;

	public UpdateDialogNew(final Activity activity) {
		super(activity);
		setTitle("新版本已下载");
		setButton(BUTTON_POSITIVE, "立即安装", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// The path is read only at tap time, so setInstallApkFilePath must be called
				// before the button is tapped.
				intent.setDataAndType(Uri.fromFile(new File(mApkPath)), "application/vnd.android.package-archive");
				activity.startActivity(intent);
			}
		});
		setButton(BUTTON_NEGATIVE, "以后再说", (OnClickListener) null);
	}

	public void setUpdateInfo(UpdateInfo info) {
		setMessage(info.getInfo());
	}

	public void setInstallApkFilePath(String path) {
		mApkPath = path;
	}
}
