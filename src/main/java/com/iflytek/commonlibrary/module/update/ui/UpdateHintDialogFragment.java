/*
 * Asks the user to fetch or install a newer build. When the package is already downloaded the
 * positive button installs it; otherwise it starts UpdateService.download() in the background. A
 * forced dialog cannot be cancelled and has no dismiss button.
 */
package com.iflytek.commonlibrary.module.update.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.elpmobile.utils.ToastUtil;

/**
 * 新版本提示：未下载时下载，已下载时安装；强制更新时不能关闭
 */
public class UpdateHintDialogFragment extends DialogFragment {

	public static UpdateHintDialogFragment newInstance(String info, boolean downloaded, boolean forceInstall,
													   boolean forceUpdate) {
		UpdateHintDialogFragment fragment = new UpdateHintDialogFragment();
		Bundle args = new Bundle();
		args.putString("info", info);
		args.putBoolean("downloaded", downloaded);
		// Either forcing flag on its own makes the dialog impossible to dismiss.
		args.putBoolean("force", forceInstall || forceUpdate);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final boolean downloaded = getArguments().getBoolean("downloaded");
		boolean force = getArguments().getBoolean("force");
		// Blocks back presses and outside taps while the update is forced.
		setCancelable(!force);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(downloaded ? "新版本已下载" : "发现新版本")
				.setMessage(getArguments().getString("info"))
				.setPositiveButton(downloaded ? "立即安装" : "立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (downloaded) {
							install();
						} else {
							ToastUtil.showShort(getActivity(), "正在后台下载新版本");
							// Downloads whatever the last UpdateService.start() stored; if no
							// check found a newer build, nothing happens.
							UpdateService.download();
						}
					}
				});
		if (!force) {
			builder.setNegativeButton("以后再说", null);
		}
		return builder.create();
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Opens the cached package file with the system installer, in a new task.
		intent.setDataAndType(Uri.fromFile(UpdateService.getApkFile()), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any failure to start the installer is shown as a toast instead of ending the app.
		try {
			getActivity().startActivity(intent);
		} catch (Exception e) {
			ToastUtil.showShort(getActivity(), "无法打开安装包");
		}
	}
}
