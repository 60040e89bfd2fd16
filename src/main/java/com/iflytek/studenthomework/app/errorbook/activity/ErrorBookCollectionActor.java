/*
 * Shows a paged, pull-to-refresh list of collected error-book questions, filtered by the folder,
 * bank and work ids from the launching intent, with a search bar that can be toggled. onCreateView
 * builds the header and views and then calls getRequest, which posts the current page and filters.
 * On a success code, the callback clears the lists according to mCurType and passes the body to
 * setSuccess, which parses it into mList and binds or refreshes the adapter. Every trigger (pull
 * down, pull up, search, return from editing) sets mCurType and mCurrentPageNum just before
 * getRequest, so the callback acts on the mode set last. Pressing back returns the row count to
 * the caller.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.errorbook.adapter.ErrorBookCollectionAdapter;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.commonlibrary.models.ErrorBookCollectionInfo;
import com.iflytek.studenthomework.model.ErrorBookCollectionTaskInfo;
import com.iflytek.studenthomework.utils.jsonparse.ErrorBookJsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ErrorBookCollectionActor extends BaseViewWrapperEx implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected Context mContext;

	@Override
	public int getLayoutId() {
		return R.layout.errorbook_collection;
	}

	@Override
	public void onLoadView() {

	}

	@Override
	public void onCreateView() {
		// initView must run before getRequest, because the request starts mLoadingView and the
		// callbacks use mPullToRefreshListView, and both are looked up there.
		initHead();
		initView();
		// The first successful response then clears only mList before parsing into it.
		mCurType = ERRORBOOK;
		getRequest();
	}

	// 作业本标志0，错题本标志1；
	// 刷新方式REFRESH = 3，加载更多LOADMMORE = 2
	protected final static int HOMEWORK = 0;
	protected final static int ERRORBOOK = 1;
	protected final static int LOADMMORE = 2;
	protected final static int REFRESH = 3;
	/**
	 * URL is read at each request, so a subclass can replace it before calling getRequest.
	 */
	protected String URL = UrlFactory.getErrorBookCollection();
	protected List<ErrorBookCollectionTaskInfo> mTaskList = new ArrayList<ErrorBookCollectionTaskInfo>();
	/**
	 * mCurType holds both the data kind (HOMEWORK or ERRORBOOK) and the fetch mode (REFRESH or
	 * LOADMMORE). The success callback reads it to decide which lists to clear.
	 */
	protected int mCurType = HOMEWORK;
	protected String mTitle;// 头部标题
	protected String mFolderid;
	protected String mBankid;
	protected String mWorkid;
	protected PullToRefreshListView mPullToRefreshListView = null;
	protected ErrorBookCollectionAdapter mAdapter = null;
	protected List<ErrorBookCollectionInfo> mList = null;
	protected LoadingView mLoadingView = null;
	protected ListView mListView = null;
	protected TextView mNonedata;
	protected RelativeLayout mAdd_rlt;

	// 搜索
	protected TextView mSearchTitle;
	protected EditText mSearch_et;
	protected String mSearchName;
	protected RelativeLayout mSearch_rly;
	protected boolean isSearchShow = false;
	protected ImageView mSearchDrop;
	protected LinearLayout mSearchState;
	/**
	 * Pages start at 1. A pull-up increments the page before requesting, and a failed or non-1
	 * response steps it back, so a failed page 3 leaves the value at 2.
	 */
	protected int mCurrentPageNum = 1;// 默认加载第一页

	public ErrorBookCollectionActor(Context context, int layoutId) {
		super(context, layoutId);
		Intent intent = getIntent();
		mTitle = intent.getStringExtra("title");
		mFolderid = intent.getStringExtra("folderid");
		mBankid = intent.getStringExtra("bankid");
		mWorkid = intent.getStringExtra("workid");
		// workid is always put into the request, so a missing extra becomes an empty string here.
		if (null == mWorkid) {
			mWorkid = "";
		}
		mContext = context;
		mCurrentPageNum = 1; // 默认加载第一页
	}

	/**
	 * The header's add button is reused as a search toggle: it gets the search icon, and its click
	 * goes through onClick to searchCourse.
	 */
	protected void initHead() {
		// 头部
		TextView title = (TextView) findViewById(R.id.center_title);
		title.setText(mTitle);
		findViewById(R.id.finish).setVisibility(View.GONE);
		ImageView addFile = (ImageView) findViewById(R.id.add_btn);
		addFile.setBackgroundResource(R.drawable.search_icon);
		addFile.setVisibility(View.VISIBLE);
		addFile.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	public void initView() {
		// 搜索
		mSearch_rly = (RelativeLayout) findViewById(R.id.errorbook_search);
		mSearch_et = (EditText) findViewById(R.id.search_edit_Text);
		mSearchTitle = (TextView) findViewById(R.id.spinner_search_matter);
		mSearchState = (LinearLayout) findViewById(R.id.errorbook_search_state);
		mSearchTitle.setText(" 搜标题");
		Button search_off = (Button) findViewById(R.id.search_off);
		TextView search_ok = (TextView) findViewById(R.id.search_ok);
		mSearchDrop = (ImageView) findViewById(R.id.image_search_drop);
		// The category drop arrow stays hidden on this screen; the task subclass makes it visible.
		mSearchDrop.setVisibility(View.GONE);

		// 添加按钮
		mAdd_rlt = (RelativeLayout) findViewById(R.id.errorbook_collection_add_rlt);
		findViewById(R.id.errorbook_collection_add).setOnClickListener(this);

		// list
		mList = new ArrayList<ErrorBookCollectionInfo>();
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		mNonedata = (TextView) findViewById(R.id.nonedata);
		mListView = mPullToRefreshListView.getRefreshableView();
		search_off.setOnClickListener(this);
		search_ok.setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		// Pull down reloads page 1 in REFRESH mode, which clears both lists on success. Pull up
		// requests the next page in LOADMMORE mode, which keeps the existing rows before parsing.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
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
		mSearch_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed; any other action returns false,
				// so the default handling proceeds.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					handled = true;
				}
				return handled;
			}
		});
	}

	/**
	 * Sends one page with the current filters. Only a response code of 1 clears and parses.
	 * Otherwise the previous rows stay as they are and the loading view is stopped.
	 */
	public void getRequest() {
		mLoadingView.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("userid", Director.getCurrentUserInfo().getUserId());
		// folderid and title are sent only when they are set, while bankid and workid are put
		// unconditionally.
		if (mFolderid != null) {
			params.put("folderid", mFolderid);
		}
		params.put("bankid", mBankid);
		params.put("workid", mWorkid);
		// mSearchName stays set after a search, so later pulls and page loads keep filtering by
		// it; an empty search box sends an empty title.
		if (mSearchName != null) {
			params.put("title", mSearchName);
		}
		params.put("page", String.valueOf(mCurrentPageNum));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, URL, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				int code = CommonJsonParse.getRequestCode(result);
				if (1 == code) {
					// HOMEWORK clears only mTaskList and ERRORBOOK only mList, and the remaining
					// case, REFRESH, clears both.
					if (LOADMMORE != mCurType) { // 不是加载更多才清空原先数据
						if (mCurType == HOMEWORK) {
							mTaskList.clear();
						} else if (ERRORBOOK == mCurType) {
							mList.clear();
						} else {
							mTaskList.clear();
							mList.clear();
						}
					}

					setSuccess(result);
				} else {
					// This undoes the pull-up's page increment so the next pull-up asks for the
					// same page again; a failed page 2 leaves mCurrentPageNum at 1.
					if (LOADMMORE == mCurType) {
						mCurrentPageNum = mCurrentPageNum - 1;
					}
					mLoadingView.stopLoadingView();
					mPullToRefreshListView.onRefreshComplete();
				}
			}

			@Override
			public void fail(String result) {
				// Same page rollback as for a non-1 code, and a network error toast is also shown.
				if (LOADMMORE == mCurType) {
					mCurrentPageNum = mCurrentPageNum - 1;
				}
				mLoadingView.stopLoadingView();
				mPullToRefreshListView.onRefreshComplete();
				ToastUtil.showShort(mContext, "网络连接异常，请检查您的网络");
			}
		});
	}

	/**
	 * Parses into the existing mList and then refreshes the view; the task subclass overrides this
	 * to parse task rows instead.
	 */
	public void setSuccess(String result) {
		// 设置 list
		ErrorBookJsonParse.parseCollection(mList, result);
		initListView();
	}

	public void initListView() {
		// The empty-state text is based on the whole list after parsing, so a load-more page with
		// no new rows keeps it hidden when earlier rows exist.
		if (mList.size() < 1) {
			mNonedata.setVisibility(View.VISIBLE);
		} else {
			mNonedata.setVisibility(View.GONE);
		}

		// The adapter is built once around mList, with the bank and work ids current at that
		// moment, and later calls reuse it.
		if (mAdapter == null) {
			mAdapter = new ErrorBookCollectionAdapter(mContext, mList, R.layout.errorbook_collection_item, mBankid, mWorkid);
			// 显示list
			mListView.setAdapter(mAdapter);
		} else {
			// Setting the adapter again rebinds the list from its start, which fits a refresh; for
			// load-more, only notifying keeps the rows already on screen in place.
			if (LOADMMORE != mCurType) { // 加载更多的时候，不需要重新绑定数据
				mListView.setAdapter(mAdapter);
			}
			mAdapter.notifyDataSetChanged();
		}

		// After a successful parse, the spinner and the pull state are reset here.
		mLoadingView.stopLoadingView();// 停止等待框
		// 停止刷新
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back: {
				// 回到错题本
				if (mCurType == HOMEWORK) {
					//从作业本直接打开精编题集,返回作业本也要刷新作业本数量
					Intent intent = new Intent(mContext, ErrorBookShell.class);
					// The caller receives the row count as RESULT_OK: flag 103 when mCurType is
					// HOMEWORK, otherwise flag 101 with folderid and curType. After a pull,
					// mCurType holds REFRESH or LOADMMORE, so the branch and the curType extra
					// follow the last fetch mode.
					int num = mList.size();
					intent.putExtra("num", num);
					intent.putExtra("flag", 103);
					((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				} else {
					// 回到作业中的错题本
					Intent intent = new Intent(mContext, ErrorBookShell.class);
					int num = mList.size();
					intent.putExtra("num", num);
					intent.putExtra("folderid", mFolderid);
					intent.putExtra("curType", mCurType);
					intent.putExtra("flag", 101);
					((Activity) mContext).setResult(Activity.RESULT_OK, intent);
				}
				((Activity) mContext).finish();
				break;
			}
			case R.id.add_btn:
				// 搜索
				searchCourse();
				break;
			case R.id.search_off:// 清除搜索内容
				// Only the text is cleared; the active mSearchName filter stays until the next
				// search.
				mSearch_et.setText("");
				break;
			case R.id.search_ok// 提交搜索
					:
				search();
				break;
			case R.id.errorbook_collection_add:
				// 编辑试题
				addErrorBook();
				break;
			default:
				break;
		}
	}

	/**
	 * Opens the shell with flag 104 and request code 1; a RESULT_OK return reaches
	 * onActivityResult, which reloads page 1.
	 */
	private void addErrorBook() {
		Intent it = new Intent(mContext, ErrorBookShell.class);
		it.putExtra("folderid", mFolderid);
		it.putExtra("bankid", mBankid);
		it.putExtra("workid", mWorkid);
		it.putExtra("flag", 104);
		((Activity) mContext).startActivityForResult(it, 1);
	}

	/**
	 * isSearchShow records which state is shown, so each call flips the bar and the keyboard
	 * together.
	 */
	public void searchCourse() {
		if (isSearchShow) {
			mSearch_rly.setVisibility(View.GONE);
			CommonUtils.hideKeyboard(mSearch_et);
			isSearchShow = false;
		} else {
			mSearch_rly.setVisibility(View.VISIBLE);
			CommonUtils.showKeyboard(mContext, mSearch_et);
			isSearchShow = true;
		}
	}

	public void search() {
		// The text is read before the double-click guard, so even a suppressed tap updates
		// mSearchName for later requests. Otherwise searchCourse toggles the bar, hiding it while
		// it is shown, and the list reloads from page 1 in REFRESH mode.
		mSearchName = mSearch_et.getText().toString();
		if (!CommonUtils.isFastDoubleClick()) {
			CommonUtils.hideKeyboard(mSearch_et);
			searchCourse();
			mCurrentPageNum = 1;
			mCurType = REFRESH;
			getRequest();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK return reloads page 1 in ERRORBOOK mode, so only mList is cleared before
		// parsing again; requestCode and data are not read.
		switch (resultCode) {
			case Activity.RESULT_OK:// 编辑试题返回
				mCurrentPageNum = 1;
				mCurType = ERRORBOOK;
				getRequest();
				break;
			default:
				break;
		}
	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {
	}
}
