/*
 * An abstract fragment base for the score-detail tabs. It inflates the subclass layout once and
 * reuses the same root view whenever the fragment's view is recreated. On the first
 * onActivityCreated it reads "examid", calls initView and sends a request; subclasses supply the
 * layout, the URL and the success handling. Failed requests post LOAD_DATA_FAILED to myHandler,
 * which shows a toast.
 */
package com.iflytek.studenthomework.scorequery;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.director.Director;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public abstract class ScoreDetailActor extends Fragment {
	private View mRootView;

	protected static final int LOAD_DATA_FAILED = 0x65;
	/**
	 * Becomes true after the first onActivityCreated and stays true, so the setup and the first
	 * request run once per fragment instance.
	 */
	protected boolean mIsLoaded = false;
	protected String mExamId = null;
	/**
	 * Set by subclasses in initView; every use here checks for null.
	 */
	protected LoadingView mLoadView = null;

	/**
	 * 获取布局
	 */
	abstract int getLayout();

	/**
	 * 初始化 View
	 */
	abstract void initView();

	/**
	 * 设置接口
	 */
	abstract String setUrl();

	/**
	 * 处理请求成功回调数据
	 * 
	 * @param json
	 */
	abstract void handleSucData(String json);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cached root may still be attached to a parent from an earlier view; a view can have
		// only one parent, so it is detached before it is returned.
		if (mRootView == null)
			mRootView = inflater.inflate(getLayout(), container, false);
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null)
			parent.removeView(mRootView);
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (!mIsLoaded) {
			// "examid" must be in the arguments before initView, because getParams sends mExamId.
			mExamId = getArguments().getString("examid");
			initView();
			httpRequest();
		}
		mIsLoaded = true;
	}

	/**
	 * Starts the spinner, sends studentid and examid to the subclass URL, and hands the raw reply
	 * to handleSucData. The response code is checked by the subclasses, not here.
	 */
	protected void httpRequest() {
		if (null != mLoadView) {
			mLoadView.startLoadingView();
		}
		String url =  setUrl();
		HomeworkHttpHandler.getInstance().sendRequestUrl(getParams(), url,
				new HomeworkHttpHandler.HttpCallBack() {
			
					@Override
					public void success(String result) {
						if (null != mLoadView) {
							mLoadView.stopLoadingView();
						}
						handleSucData(result);
					}
					@Override
					public void fail(String result) {
						if (null != mLoadView) {
							mLoadView.stopLoadingView();
						}
						myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
			
					}
				});
	}

	private RequestParams getParams() {
		RequestParams params = new RequestParams();
		// 当前学生ID
		params.put("studentid", Director.getCurrentUserInfo().getUserId());
		params.put("examid", mExamId);
		return params;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
	 * failure toast runs on that thread.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FAILED:
				ToastUtil.showShort(
						NetworkUtils.getApplicationContext(),
						"数据请求失败，请重新加载");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Looks up views in the cached root; returns null before onCreateView has inflated it.
	 */
	public View findViewById(int id) {
		return mRootView != null ? mRootView.findViewById(id) : null;
	}
}
