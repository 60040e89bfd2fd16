/*
 * Reuses the collection screen to list homework tasks, each with a count of collected questions,
 * and a popup switches between that task list and the plain question collection. mChoose selects
 * the mode: itemGradeClick sets it together with the matching URL and mCurType and then reloads
 * page 1. setSuccess parses into mTaskList for tasks, or hands question results to the parent's
 * mList handling. Tapping a task opens its collection and records the task's id, so the count
 * returned on RESULT_OK is written back into that row.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.errorbook.adapter.ErrorBookCollectionTaskAdapter;
import com.iflytek.studenthomework.common_ui.ErrorBookSearchPopWin;
import com.iflytek.studenthomework.utils.jsonparse.ErrorBookJsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

public class ErrorBookCollectionTaskActor extends
		ErrorBookCollectionActor implements ErrorBookSearchPopWin.ItemClickListener {
	/**
	 * This field hides the parent's mAdapter, while the parent's initListView still uses its own
	 * field, so the two modes keep separate adapters on the same ListView.
	 */
	private ErrorBookCollectionTaskAdapter mAdapter = null;

	public ErrorBookCollectionTaskActor(Context context, int resId) {
		super(context, resId);
	}

	@Override
	public void onCreateView() {
		// URL is replaced before the first getRequest, and HOMEWORK mode makes the first success
		// clear only mTaskList.
		URL = UrlFactory.getErrorBookCollectionTask();
		initHead();
		initView();
		mCurType = HOMEWORK;
		getRequest();
	}

	// 下拉列表
	private ErrorBookSearchPopWin mSearchPopWin = null;
	// 判断数据,作业精编题集;题目精编题集
	private int mChoose = 0;

	@Override
	public void initView() {
		super.initView();
		mSearchPopWin = new ErrorBookSearchPopWin(mContext);
		// 搜索
		mSearchTitle.setText(" 搜作业");
		mAdd_rlt.setVisibility(View.GONE);
		mSearchState.setVisibility(View.VISIBLE);
		mSearchDrop.setVisibility(View.VISIBLE);

		mSearchPopWin.setItemClickListener(this);
		mSearchState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchPopWin.showPopupWindow(v);
			}
		});

		// Replaces the listener that super.initView installed with one that behaves the same way.
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// 刷新
						mCurrentPageNum = 1;
						mCurType = REFRESH;
						getRequest();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// 加载更多
						mCurrentPageNum = mCurrentPageNum + 1;
						mCurType = LOADMMORE;
						getRequest();
					}
				});
	}

	// 记录点击的作业id，返回后更新数量
	private String mTaskWorkid;

	@Override
	public void setSuccess(String result) {
		// mChoose 1 uses the parent's parsing into mList and its adapter, and any other value
		// parses task rows.
		if (mChoose == 1) {
			super.setSuccess(result);
		} else {
			// 设置 list
			ErrorBookJsonParse.parseCollectionTask(mTaskList, result);
			initTaskListView();
		}
	}

	public void initTaskListView() {
		if (mTaskList.size() < 1) {
			mNonedata.setVisibility(View.VISIBLE);
		} else {
			mNonedata.setVisibility(View.GONE);
		}

		if (mAdapter == null) {
			mAdapter = new ErrorBookCollectionTaskAdapter(mContext, mTaskList,
					R.layout.errorbook_collection_task_item);
			// 显示list
			mListView.setAdapter(mAdapter);
		} else {
			if (LOADMMORE != mCurType) {// 加载更多的时候，不需要重新绑定数据
				mListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
		}

		mLoadingView.stopLoadingView();// 停止等待框
		// 停止刷新
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void search() {
		super.search();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1,
			int index, long arg3) {
		if (mChoose == 0) {
			// One is subtracted from the clicked position, so position 1 maps to mTaskList index
			// 0.
			mTaskWorkid = mTaskList.get(index - 1).getId();
			//打开精编题集
			Intent intent = new Intent(mContext, ErrorBookShell.class);
			intent.putExtra("title", mTaskList.get(index - 1).getTaskName());
			intent.putExtra("workid", mTaskList.get(index - 1).getId());
			intent.putExtra("bankid", mBankid);
			intent.putExtra("flag", 102);
			((Activity) mContext).startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Null data is ignored. On RESULT_OK, the returned num (1 when absent) overwrites the
		// count of the row whose id matches mTaskWorkid; num 4 sets that task's count to 4. This
		// replaces the parent's reload.
		if (data != null) {
			switch (resultCode) {
			case Activity.RESULT_OK:// 查看题集返回更新数量
				int num = data.getIntExtra("num", 1);
				for (int i = 0; i < mTaskList.size(); i++) {
					if (mTaskWorkid.equals(mTaskList.get(i).getId())) {
						mTaskList.get(i).setErrorbookNum(num);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		}

	}

	@Override
	public void itemGradeClick(int choose) {
		if (choose == 0) {
			mChoose = 0;
			mSearchTitle.setText(" 搜作业");
			URL = UrlFactory.getErrorBookCollectionTask();
			mCurType = HOMEWORK;
		} else if (choose == 1) {
			mChoose = 1;
			mSearchTitle.setText(" 搜标题");
			URL = UrlFactory.getErrorBookCollection();
			mCurType = ERRORBOOK;
		}
		// workid is sent empty and the page resets to 1. HOMEWORK or ERRORBOOK makes the success
		// clear only the chosen list, and a choose other than 0 or 1 reloads in the current mode.
		mWorkid = "";
		mCurrentPageNum = 1;
		getRequest();
	}
}
