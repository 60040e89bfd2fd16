package com.iflytek.commonlibrary.threads;

import android.os.Binder;

import com.iflytek.commonlibrary.models.HomeWorkInfoLocal;
import com.iflytek.commonlibrary.updownload.UploadDoworkInterface;

/**
 * The upload service's binder: screens hand it homework to upload (setDoworkInfo), cancel one
 * (cancelWorkUpload), and hand it classmates' homework they checked (setCheckInfo).
 */
public class BaseBinder extends Binder {
	private UploadDoworkInterface mUploadDoworkInterface;
	private UpLoadCheckInfosThread.CheckInfoInterface mTeaUploadInterface;

	public void setUploadDoworkInterface(UploadDoworkInterface uploadDoworkInterface) {
		mUploadDoworkInterface = uploadDoworkInterface;
	}

	public void setTeaUploadInterface(UpLoadCheckInfosThread.CheckInfoInterface teaUploadInterface) {
		mTeaUploadInterface = teaUploadInterface;
	}

	/** Queues a saved or submitted homework (a HomeWorkInfoLocal) for upload. */
	public void setDoworkInfo(Object info) {
		if (mUploadDoworkInterface != null && info instanceof HomeWorkInfoLocal) {
			mUploadDoworkInterface.setDoworkInfo((HomeWorkInfoLocal) info);
		}
	}

	public void cancelWorkUpload(String shwid) {
		if (mUploadDoworkInterface != null) {
			mUploadDoworkInterface.cancelWorkUpload(shwid);
		}
	}

	/** Queues the marks given to a classmate's homework for upload. */
	public void setCheckInfo(String shwid, String checkJson) {
		if (mTeaUploadInterface != null) {
			mTeaUploadInterface.setCheckInfo(shwid, checkJson);
		}
	}
}
