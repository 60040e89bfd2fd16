/*
 * Asks the server whether a newer version exists and passes the outcome to the attached view.
 * getCheckUpdate starts a CheckUpdateHttp request, and its start and finish callbacks reach the
 * view only while one is attached. handleResponse turns the body into a CheckUpdateModel, or into
 * a plain BaseModel with code -1 when parsing throws or yields null.
 */
package com.iflytek.commonlibrary.module.update.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.module.update.iview.ICheckUpdateView;
import com.iflytek.commonlibrary.module.update.model.CheckUpdateModel;
import com.iflytek.elpmobile.utils.AppInfoUtils;

/**
 * 向服务器询问最新版本
 */
public class CheckUpdatePresenter extends BaseMvpPresenter<ICheckUpdateView> {

	public CheckUpdatePresenter(ICheckUpdateView view) {
		attachView(view);
	}

	public void getCheckUpdate(int clientType) {
		new CheckUpdateHttp().check(clientType, new BaseHttp.HttpRequestListener() {
			@Override
			public void onHttpRequestStart() {
				if (getView() != null) {
					getView().onCheckUpdateStart();
				}
			}

			@Override
			public void onHttpRequestFinished(BaseModel model) {
				if (getView() != null) {
					getView().onCheckUpdateReturned(model);
				}
			}
		});
	}

	/**
	 * GET jcservice/AppUpdate/checkUpdate?clienttype&versioncode
	 */
	public static class CheckUpdateHttp extends BaseHttp {
		public void check(int clientType, HttpRequestListener l) {
			// The query carries the client type and this app's versionCode; for example, type 1
			// and code 25 give "checkUpdate?clienttype=1&versioncode=25".
			mUrl = UrlFactory.getBaseUrl() + "jcservice/AppUpdate/checkUpdate?clienttype=" + clientType
					+ "&versioncode=" + AppInfoUtils.getVersionCode();
			startHttpRequest(l);
		}

		@Override
		public BaseModel handleResponse(String response) {
			try {
				CheckUpdateModel model = gson.fromJson(response, CheckUpdateModel.class);
				// Gson returns null for an empty body, which falls through to the code -1 reply
				// below, as a parse exception does.
				if (model != null) {
					return model;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			BaseModel model = new BaseModel();
			model.setCode(-1);
			model.setMsg("数据解析失败");
			return model;
		}
	}
}
