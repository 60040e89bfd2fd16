/*
 * Shows one teacher's homework as a paged list that can be pulled down to reload or pulled up to
 * load more, with pages fetched over HTTP. onActivityCreated reads the teacher from the arguments,
 * binds the views once and asks for page 1. Each pull sets isRefresh before calling httpRequest,
 * because setUrl, onSuccess and the error handler all read that flag. Replies that are timeouts or
 * HTML pages go to myHandler as error codes. Other replies go to onSuccess, which parses them into
 * mHomeListInfos, the list the adapter shows.
 */
package com.iflytek.studenthomework.app.teacher_recommend.teahome;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.TeaHomeworkInfo;
import com.iflytek.studenthomework.model.TeacherRecommendInfo;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class HomeListActor extends Fragment implements IMsgHandler {

	private View mRootView;
	/**
	 * Makes sure the views are bound and the first request is sent only once, even when the view
	 * is rebuilt and onActivityCreated runs again.
	 */
	private boolean mIsLoaded = false;
	private LoadingView mLoadingView = null;
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mListView = null;
	/**
	 * The 1-based page number sent as "page". It is stepped back when a load-more brings nothing
	 * new or fails, so the next pull-up asks for the same page again.
	 */
	private int mCurPage = 0;
	private boolean isRefresh = false;
	private TeacherRecommendInfo mCurTeaInfo = null;
	private TextView mNullDataTv = null;
	private String mUrl = null;
	private RequestParams mParams = new RequestParams();
	private List<TeaHomeworkInfo> mHomeListInfos = null;
	private HomeListListAdapter mAdapter = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is cached so the list survives view re-creation. It must be detached from
		// its old parent first, because a view with a parent cannot be added to another container.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.teahome_homelist_tab,
					container, false);
		}
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (parent != null) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	public View findViewById(int id) {
		return (mRootView != null) ? mRootView.findViewById(id) : null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			// setUrl reads the teacher id from this object. It stays null when no arguments were
			// given.
			mCurTeaInfo = (TeacherRecommendInfo) getArguments().getSerializable(
					"tea_base_info");
		}

		if (!mIsLoaded) {
			initView();
			isRefresh = true;
			httpRequest();
		}
		mIsLoaded = true;
	}

	public void initView() {
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mNullDataTv = (TextView) findViewById(R.id.null_data_tv);
		mLoadingView.loadView();
		mNullDataTv.setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.teacher_recommend_lv);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = true;
						httpRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isRefresh = false;
						httpRequest();
					}
				});
	}
	
	public void httpRequest() {
		if (mLoadingView != null) {
			mLoadingView.startLoadingView();
		}
		// Example: the first load asks for page 1, a pull-up asks for page 2, and a pull-down goes
		// back to page 1.
		if (isRefresh) {
			mCurPage = 1;
		} else {
			mCurPage++;
		}
		setUrl();
		// Both callbacks end the pull animation and stop the loading view before they look at the
		// result.
		HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, mUrl,
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void fail(String result) {
						mPullToRefreshListView
						.onRefreshComplete();
						if (mLoadingView != null) {
							mLoadingView.stopLoadingView();
						}
						myHandler.sendEmptyMessage(8211);
					}

					@Override
					public void success(String result) {
						mPullToRefreshListView
						.onRefreshComplete();
						if (mLoadingView != null) {
							mLoadingView.stopLoadingView();
						}
						// A reply passed to success can still be a failure. Text holding the
						// timeout marker, or an HTML page, is treated as an error.
						if (result.contains("socket time out")) {
							myHandler
									.sendEmptyMessage(8210);
						} else if (result.contains("<!DOCTYPE HTML")) {
							myHandler.sendEmptyMessage(8211);
						} else {
							onSuccess(result);
						}
					}
				});
	}
	
	private void setUrl() {
		mUrl = UrlFactory.getTeaHomeListUrl();
		// The same params object is used for every request.
		mParams.put("teacherid", mCurTeaInfo.getTeaId());
		mParams.put("page", mCurPage+"");
	}

	private void onSuccess(String result) {
		if (mHomeListInfos == null) {
			mHomeListInfos = new ArrayList<TeaHomeworkInfo>();
		}
		if (isRefresh) {
			// A refresh clears the list so page 1 replaces the old rows. A load-more appends to
			// them.
			mHomeListInfos.clear();
		}
		int psize = mHomeListInfos.size();
		JsonParse.parseTeaHomeList(mHomeListInfos, result);
		// Example: 20 rows are shown and page 3 is requested. If parsing adds nothing, the size
		// stays 20 and mCurPage goes back to 2.
		if (!isRefresh && psize == mHomeListInfos.size()) {
			mCurPage--;
		}
		if (mHomeListInfos.size() == 0) {
			mNullDataTv.setVisibility(View.VISIBLE);
			mNullDataTv.setText("暂无数据");
			if (mAdapter != null) {
	            mAdapter.notifyDataSetChanged();
			}
		} else {
			// Reached only when a load-more added no rows, because after a refresh psize is 0 and
			// the list is not empty.
			if (psize == mHomeListInfos.size()) {
				ToastUtil.showShort(NetworkUtils.getApplicationContext(),
						"当前已是最后一条记录！");
				if (mAdapter != null) {
		            mAdapter.notifyDataSetChanged();
				}
			} else {
				mNullDataTv.setVisibility(View.GONE);
				// The adapter is made once and wraps mHomeListInfos itself. Later parses fill that
				// same list and only need notifyDataSetChanged.
				if (mAdapter == null) {
					mAdapter = new HomeListListAdapter(NetworkUtils.getApplicationContext(), mHomeListInfos, R.layout.teahome_homelist_item);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void showErrorMsg(String text) {
		// Errors during a refresh replace the list area with text. Errors during a load-more only
		// show a toast, so the loaded rows stay visible.
		if (isRefresh) {
			mNullDataTv.setVisibility(View.VISIBLE);
			mNullDataTv.setText(text);
		} else {
			ToastUtil.showShort(NetworkUtils.getApplicationContext(), text);
		}
	}

	// 8211: request failed; 8210: socket timeout
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed load-more rolls the page back so a retry asks for the same page.
			if (!isRefresh) {
				mCurPage--;
			}
			switch (msg.what) {
			case 8210:
			case 8211:
				showErrorMsg("数据请求失败，请重新加载");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		return false;
	}
}
