/*
 * Shows the error-book folders of one subject, taken from the launching intent's "SubjectInfoList"
 * extra, and lets the user add folders. A load runs in two steps: getRequest fetches the
 * auto-archive count, and its success calls getRequestFile, which appends one page of folders to
 * mList. initListView then binds mList to the list. mList and mCurrentPageNum are shared by the
 * refresh listeners, the request callbacks, the click handlers and onActivityResult. Folder rows
 * open ErrorBookShell, and counts sent back from it are written into the matching mList entry.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.errorbook.adapter.ErrorBookFileAdapter;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.model.ErrorBookFileInfo;
import com.iflytek.studenthomework.model.ErrorBookSubjectInfo;
import com.iflytek.studenthomework.utils.jsonparse.ErrorBookJsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 错题本文件夹界面
 */
public class ErrorBookFileActor extends BaseViewWrapperEx implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private Context mContext = null;

	/** 文件夹列表 **/
	private PullToRefreshListView mPullToRefreshListView = null;

	private ErrorBookFileAdapter mAdapter = null;

	/** 文件夹数据 **/
	private List<ErrorBookFileInfo> mList = null;

	/** 可加载view **/
	private LoadingView mLoadingView = null;

	private ListView mListView = null;

	private ErrorBookSubjectInfo mSubjectInfo;

	private LinearLayout newFile;

	private EditText newFileName_edt;

	private TextView ok_tv, off_tv;
	/**
	 * True while the new-folder panel is treated as visible; newFileShow flips it on each call.
	 */
	private boolean isSearchShow = false;

	/**
	 * One-based page index sent as "page". Pull-up raises it before requesting, and every failure
	 * path lowers it again when it is above 1.
	 */
	private int mCurrentPageNum = 1;

	private TextView mNonedata;

	public ErrorBookFileActor(Context context, int viewId) {
		super(context, viewId);

		mContext = context;
		// The subject comes only from the intent, so it must be present before onCreateView runs;
		// initHead and every request dereference it.
		mSubjectInfo = (ErrorBookSubjectInfo) getIntent().getSerializableExtra(
				"SubjectInfoList");
	}

	@Override
	public int getLayoutId() {
		return R.layout.errorbook_file;
	}

	@Override
	public void onLoadView() {

	}

	@Override
	public void onCreateView() {
		initHead();
		initView();
		// Starts the first load on page 1 with an empty mList, so the auto-archive entry becomes
		// the first row.
		getRequest();

	}

	/**
	 * 初始化title
	 */
	private void initHead() {
		TextView title = (TextView) findViewById(R.id.center_title);
		title.setText(mSubjectInfo.getSubject() + "-错题集");
		findViewById(R.id.finish).setVisibility(View.GONE);

		ImageView addFile = (ImageView) findViewById(R.id.add_btn);
		addFile.setBackgroundResource(R.drawable.errorbook_add_file);
		addFile.setVisibility(View.VISIBLE);
		addFile.setOnClickListener(this);

		findViewById(R.id.back).setOnClickListener(this);

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		mList = new ArrayList<ErrorBookFileInfo>();
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		newFile = (LinearLayout) findViewById(R.id.errorbook_newfile);
		mLoadingView.loadView();
		mNonedata = (TextView) findViewById(R.id.nonedata);

		newFileName_edt = (EditText) findViewById(R.id.errorbook_filename_et);
		ok_tv = (TextView) findViewById(R.id.errorbook_file_ok);
		off_tv = (TextView) findViewById(R.id.errorbook_file_off);

		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setOnItemClickListener(this);
		newFile.setOnClickListener(this);
		ok_tv.setOnClickListener(this);
		off_tv.setOnClickListener(this);

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is reset and the list emptied before the request, so the
						// auto-archive entry is added again instead of duplicated.
						mCurrentPageNum = 1;
						mList.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						getRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-up asks for the next page; the new items are appended after the
						// rows already in mList.
						mCurrentPageNum++;
						getRequest();

					}
				});
		newFileName_edt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView vtv, int actionId,
							KeyEvent event) {
						// 6 is the platform value of EditorInfo.IME_ACTION_DONE, so the keyboard's
						// done key submits the same way as the OK button.
						if (actionId == 6) {
							newFile();
							return true;
						}
						return false;

					}
				});
	}

	/**
	 * Starts the loading view and asks for the auto-archive count; only a success with code 1 goes
	 * on to fetch folders.
	 */
	private void getRequest() {
		mLoadingView.startLoadingView();
		RequestParams params = new RequestParams();
		params.put("userid",
				Director.getCurrentUserInfo().getUserId());
		params.put("bankids", String.valueOf(mSubjectInfo.getId()));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getErrorBookFileNum(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						if (code == 1) {
							int count = ErrorBookJsonParse
									.parseFileAuto(result);
							// The count is used only on page 1. For later pages the request still
							// runs, but its result is dropped before chaining to getRequestFile.
							if (mCurrentPageNum < 2) {
								ErrorBookFileInfo ebook = new ErrorBookFileInfo();
								ebook.setFileName("作业自动归档-错题集");
								ebook.setErrorbookNum(count);
								ebook.setIsAuto(true);
								// The auto entry gets an empty id, which is what a result lookup
								// in onActivityResult must match for it.
								ebook.setId("");
								mList.add(ebook);
							}
							getRequestFile();
						} else {
							// A non-1 code ends the load without a toast, undoing a pull-up's page
							// increment the same way loadFail does.
							if (mCurrentPageNum > 1) {
								mCurrentPageNum--;
							}
							mLoadingView.stopLoadingView();
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void fail(String result) {
						loadFail();
					}
				});
	}

	private void getRequestFile() {
		RequestParams params = new RequestParams();
		params.put("userid",
				Director.getCurrentUserInfo()
						.getUserId());
		params.put("page", String.valueOf(mCurrentPageNum));
		params.put("bankid", String.valueOf((mSubjectInfo.getId())));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getErrorBookFile(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						if (code == 1) {
							// parseFile adds this page's folders into the shared mList, after any
							// auto entry or earlier pages.
							ErrorBookJsonParse.parseFile(mList, result);
							initListView();
						} else {
							if (mCurrentPageNum > 1) {
								mCurrentPageNum--;
							}
							mLoadingView.stopLoadingView();
							mPullToRefreshListView.onRefreshComplete();
						}
					}

					@Override
					public void fail(String result) {
						loadFail();
					}
				});
	}

	private void loadFail() {
		// A failed pull-up gives its page back, so the next pull-up asks for it again.
		if (mCurrentPageNum > 1) {
			mCurrentPageNum--;
		}
		mLoadingView.stopLoadingView();
		mPullToRefreshListView.onRefreshComplete();
		Toast.makeText(
				NetworkUtils.getApplicationContext(),
				"网络连接异常，请检查您的网络", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called after each successful load or folder creation. The adapter is built once around
	 * mList, and later calls only notify it, because the same list object is mutated in place.
	 */
	private void initListView() {
		// The empty-data text is shown only when mList has no entries at all, counting the auto
		// entry.
		if (mList.size() < 1) {
			mNonedata.setVisibility(View.VISIBLE);
		} else {
			mNonedata.setVisibility(View.GONE);
		}
		if (mAdapter == null) {
			mAdapter = new ErrorBookFileAdapter(mContext, mList,
					R.layout.errorbook_file_item);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// After a successful folder load, the loading view and refresh indicator are stopped here.
		mLoadingView.stopLoadingView();
		mPullToRefreshListView.onRefreshComplete();

	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				Intent intent = new Intent(mContext, ErrorBookShell.class);
				// The size sent back counts every loaded row, including the auto-archive entry.
				// For example, the auto entry plus three folders gives 4.
				int num = mList.size();
				intent.putExtra("num", num);
				intent.putExtra("backid", mSubjectInfo.getId());
				intent.putExtra("flag", 100);
				((Activity) mContext)
						.setResult(Activity.RESULT_OK, intent);
				((Activity) mContext).finish();
				break;
			case R.id.add_btn:
				newFileShow();
				break;
			case R.id.errorbook_file_ok:
				newFile();
				break;
			case R.id.errorbook_file_off:
				// Setting the flag first makes newFileShow take its hide branch, so the cancel
				// button always closes the panel.
				isSearchShow = true;
				newFileShow();
				break;
	
		}
	}

	/**
	 * Toggles the new-folder panel and the keyboard together. If the flag is false, it shows the
	 * panel and sets the flag; otherwise it hides both and clears the flag.
	 */
	private void newFileShow() {
		if (isSearchShow) {
			newFile.setVisibility(View.GONE);
			CommonUtils.hideKeyboard(newFileName_edt);
			isSearchShow = false;
		} else {
			newFile.setVisibility(View.VISIBLE);
			CommonUtils.showKeyboard(mContext, newFileName_edt);
			isSearchShow = true;
		}
	}

	private void newFile() {
		String fileName = newFileName_edt.getText().toString();

		// Fast repeated taps are ignored, so one tap cannot send two create requests.
		if (!CommonUtils.isFastDoubleClick()) {
			// The empty check runs before the suffix is added. Otherwise a blank name would become
			// just "-错题集" and pass.
			if (fileName.isEmpty()) {
				Toast.makeText(
						NetworkUtils.getApplicationContext(),
						"请输入内容", Toast.LENGTH_SHORT).show();
			} else {
				// The suffix is appended so the duplicate check compares full folder names. Typing
				// "Unit1" checks "Unit1-错题集" against every loaded row.
				fileName += "-错题集";
				if (isFileName(fileName)) {
					Toast.makeText(
							NetworkUtils.getApplicationContext(),
							"此文件夹已有", Toast.LENGTH_SHORT).show();
				} else {
					// getRequestAddFile reads the EditText itself, so it must run before the field
					// is cleared on the next lines. Swapped, it would send only the suffix as the
					// title.
					getRequestAddFile();
					newFile.setVisibility(View.GONE);
					newFileName_edt.setText("");
					CommonUtils.hideKeyboard(newFileName_edt);
					isSearchShow = false;
				}
			}
		}
	}

	/**
	 * A linear scan with an exact, case-sensitive match. It covers only folders already loaded
	 * into mList, not pages not yet fetched.
	 */
	private Boolean isFileName(String fileName) {
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			if (mList.get(i).getFileName().equals(fileName)) {
				return true;
			}
		}
		return false;
	}

	private void getRequestAddFile() {
		// The name is rebuilt from the field here rather than passed in, which is why the caller's
		// order matters.
		final String fileName = newFileName_edt.getText().toString() + "-错题集";
		RequestParams params = new RequestParams();
		params.put("userid",
				Director.getCurrentUserInfo().getUserId());
		params.put("title", fileName);
		params.put("bankid", String.valueOf(mSubjectInfo.getId()));
		params.put("banktype", mSubjectInfo.getBanktype());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.setErrorBookAddFile(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						// On success the new folder is added at the end of mList with count 0 and
						// the server's id, without reloading the list. A failure does nothing
						// visible.
						if (code == 1) {
							String folderid = ErrorBookJsonParse
									.parseFileId(result);
							ErrorBookFileInfo ebFileInfo = new ErrorBookFileInfo();
							ebFileInfo.setErrorbookNum(0);
							ebFileInfo.setFileName(fileName);
							ebFileInfo.setIsAuto(false);
							ebFileInfo.setId(folderid);
							mList.add(ebFileInfo);
							initListView();
						}
					}

					@Override
					public void fail(String result) {
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// List positions are one ahead of mList indexes, so position 1 maps to index 0. Index 0 is
		// the auto-archive entry after a page-1 load.
		if((position - 1) == 0){
			Intent intent = new Intent(mContext,ErrorBookShell.class);
			intent.putExtra("title",mList.get(position - 1).getFileName());
			intent.putExtra("folderid",mList.get(position - 1).getId());
			intent.putExtra("bankid",String.valueOf(mSubjectInfo.getId()));
			intent.putExtra("flag", 103);
			// The first row is opened without asking for a result, so its count is not updated by
			// onActivityResult.
			startActivity(intent);
		}else{
			Intent intent = new Intent(mContext,ErrorBookShell.class);
			intent.putExtra("title",mList.get(position - 1).getFileName());
			intent.putExtra("folderid",mList.get(position - 1).getId());
			intent.putExtra("bankid",String.valueOf(mSubjectInfo.getId()));
			intent.putExtra("flag", 102);
			((Activity) mContext)
			.startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked; any RESULT_OK result updates counts, whatever the request
		// code.
		switch (resultCode) {
			case Activity.RESULT_OK:
				// A missing "num" extra counts as 1. Every entry whose id equals the returned
				// "folderid" gets that count, and the adapter is notified after each match.
				int num = data.getIntExtra("num", 1);
				String folderid = data.getStringExtra("folderid");
				for (int i = 0; i < mList.size(); i++) {
					if (folderid.equals(mList.get(i).getId())) {
						mList.get(i).setErrorbookNum(num);
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
		}
	}
	
}
