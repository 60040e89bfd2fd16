/*
 * Event object that carries the update info of an installer package whose download has finished;
 * it holds only that reference.
 */
package com.iflytek.commonlibrary.module.update.events;

import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;

/**
 * 新版本安装包下载完成
 */
public class UpgradeApkDownloadSuccessEvent {
	public CheckUpdateModel.DataBean mUpdateInfo;

	public UpgradeApkDownloadSuccessEvent(CheckUpdateModel.DataBean updateInfo) {
		mUpdateInfo = updateInfo;
	}
}
