/*
 * Asks the update server for the latest version and reacts to the answer. The update and
 * manualUpdate methods run the same check. Only a manual check shows toasts (when mShowToast is
 * set) and the dialog. Either kind calls the UI listener when the server's version code is above
 * the installed one. The server data is kept in mInfo so that onUpdateConfirm, called from the
 * dialog's confirm button, can start the download.
 */
package com.iflytek.AppUpdate;

import android.app.Activity;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;
import com.iflytek.commonlibrary.module.update.presenter.CheckUpdatePresenter;
import com.iflytek.commonlibrary.module.update.service.UpdateService;
import com.iflytek.elpmobile.utils.AppInfoUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

/**
 * 检查更新：自动检查只刷新界面，手动检查弹出更新提示框
 */
public class AppUpdate implements UpdateDialog.UpdateDialogListener {
	private Activity mActivity;
	private boolean mShowToast;
	private UpdateDialog mUpdateDialog;
	private AfterUpdateActionListener mUpdateUIListener;
	private CheckUpdateModel.DataBean mInfo;

	public AppUpdate(Activity activity, boolean showToast) {
		mActivity = activity;
		mShowToast = showToast;
	}

	public void setUpdateDialog(UpdateDialog dialog) {
		mUpdateDialog = dialog;
	}

	public void setUpdateUIListener(AfterUpdateActionListener listener) {
		mUpdateUIListener = listener;
	}

	public void update(int clientType) {
		check(clientType, false);
	}

	public void manualUpdate(int clientType) {
		check(clientType, true);
	}

	private void check(int clientType, final boolean manual) {
		new CheckUpdatePresenter.CheckUpdateHttp().check(clientType, new BaseHttp.HttpRequestListener() {
			@Override
			public void onHttpRequestStart() {
			}

			@Override
			public void onHttpRequestFinished(BaseModel model) {
				// The answer can arrive after the screen has started closing, so toasts and
				// dialogs are skipped then.
				if (mActivity.isFinishing()) {
					return;
				}
				if (!model.isOk()) {
					if (manual && mShowToast) {
						ToastUtil.showShort(mActivity, model.getMsg());
					}
					return;
				}
				// mInfo is set here, before the version comparison, so it holds whatever the last
				// successful check returned.
				mInfo = ((CheckUpdateModel) model).data;
				// codeX is parsed to an int and compared with the installed version code. For
				// example, 12 against an installed 12 counts as up to date; only 13 or more goes
				// on.
				if (mInfo == null || StringUtils.parseInt(mInfo.codeX) <= AppInfoUtils.getVersionCode()) {
					if (manual && mShowToast) {
						ToastUtil.showShort(mActivity, "当前已是最新版本");
					}
					return;
				}
				if (mUpdateUIListener != null) {
					mUpdateUIListener.updateUI();
				}
				// The dialog must be given through setUpdateDialog beforehand; otherwise a manual
				// check that finds a new version shows nothing.
				if (manual && mUpdateDialog != null) {
					mUpdateDialog.setMessage(mInfo.info);
					mUpdateDialog.show();
				}
			}
		});
	}

	@Override
	public void onUpdateConfirm() {
		if (mInfo != null) {
			ToastUtil.showShort(mActivity, "正在后台下载新版本");
			UpdateService.download(mInfo);
		}
	}
}
