/*
 * Shows a paged, pull-to-refresh list of print records fetched from the server, and lets the user
 * download a record's PDF, open it, delete the record or ask for it to be regenerated.
 * onCreateView wires the views and then requests page mCurrentPageNum. The parser appends results
 * into mList, which the adapter shares by reference, so a notify is enough to show new rows. A tap
 * checks the local DAO by record id: a stored record opens its saved PDF, otherwise the file is
 * downloaded on a worker thread behind a cancellable progress dialog and recorded in the DAO on
 * success.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.DownLoadUtils;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.dao.DownLoadErrorBookLocalDao;
import com.iflytek.studenthomework.model.DownLoadErrorBookInfo;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class DownloadErrorBoolActor extends BaseViewWrapper {
	private Context mContext;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private MyAdapter mAdapter;
	private LoadingView mLoadingView;
	private DownLoadErrorBookLocalDao mDAO;
	/**
	 * Starts at 1 and moves forward only through the parser's changindex callback; a pull-down
	 * resets it to 1.
	 */
	private int mCurrentPageNum = 1;
	/**
	 * The adapter holds this same list instance, so clearing, parsing into it or removing from it
	 * changes the visible rows once the adapter is notified.
	 */
	private List<DownLoadErrorBookInfo> mList = new ArrayList<DownLoadErrorBookInfo>();
	/**
	 * Read from the launching intent's "bankid" extra, defaulting to 0 when the extra is absent,
	 * and sent as the bankid request parameter.
	 */
	private int mbankid=getIntent().getIntExtra("bankid",0);


	public DownloadErrorBoolActor(Context context, int layoutId) {
		super(context, layoutId);
		mContext = context;
	}

	@Override
	public void onCreateView() {
		super.onCreateView();

		// initView must run first, because the request callbacks use mLoadingView and
		// mPullToRefreshListView, which are assigned there.
		initView();
		getHttpRequest();

	}

	/**
	 * Posts userid, bankid and the current page number; both callbacks stop the loading view and
	 * end the refresh animation, unless the host Activity is already destroyed.
	 */
	private void getHttpRequest() {
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("bankid", mbankid+"");
		params.put("page", "" + mCurrentPageNum);
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactoryEx.getPrintList(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						// Returning early skips every view update when the response arrives after
						// the Activity was torn down.
						if (mContext instanceof Activity) {
							if (CommonUtils.isActivityDestroyed((Activity) mContext)) {

								return;
							}
						}
						mLoadingView.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();
						// Any request code other than 1 counts as failure; the list is left
						// unchanged and a load-failure toast is shown.
						if (CommonJsonParse.getRequestCode(result) != 1) {
							ToastUtil.showShort(mContext, "数据加载失败，请稍后再试");
						} else {
							// The page number advances only when the parser invokes this callback,
							// so a response that never invokes it makes the next pull-up request
							// the same page again.
							JsonParse.parseDownLoadErrorBook(mList, result,
									new JsonParse.ChangIndexListenner() {

										@Override
										public void changindex() {
											mCurrentPageNum++;
										}
									});
							// The adapter is created lazily on the first successful response and
							// bound to mList; later responses only notify it.
							if (mAdapter == null) {
								mAdapter = new MyAdapter(mContext, mList,
										R.layout.item_download_error_book);
								mListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						}
					}

					@Override
					public void fail(String result) {
						if (mContext instanceof Activity) {
							if (CommonUtils.isActivityDestroyed((Activity) mContext)) {

								return;
							}
						}
						mLoadingView.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();
						ToastUtil.showShort(mContext, "数据加载失败，请稍后再试");
					}
				});
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.center_title)).setText("打印列表");
		// Local store of downloaded records, looked up by record id to decide between opening a
		// saved file and downloading one.
		mDAO = new DownLoadErrorBookLocalDao(null);
		findViewById(R.id.finish).setVisibility(View.GONE);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.download_lv);
		mListView = mPullToRefreshListView.getRefreshableView();
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		// The spinner starts before the first request; the success and fail callbacks stop it.
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase refreshView) {
						mLoadingView.startLoadingView();
						// Clearing and notifying before the reset makes stale rows vanish at once,
						// so the reply repopulates the list from page 1.
						mList.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						mCurrentPageNum = 1;
						getHttpRequest();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						// Pull-up keeps the list and the page number, so the response appends the
						// next page below the existing rows.
						mLoadingView.startLoadingView();
						getHttpRequest();
					}
				});
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 下拉刷新头部占用第一个位置
						DownLoadErrorBookInfo info = mList
								.get(position - 1);
						// With no local record, the download needs the network and status 2. For
						// example, status 0 or 1 only shows a toast saying generation must finish
						// first.
						if (mDAO == null || mDAO.find(info.getId()) == null) {

							if (!GlobalVariables.getNetWorkStatu()) {
								ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");
							} else {
								if (info.getStatus() == 2) {
									mAdapter.showDialogdownload(info);
								} else {
									ToastUtil.showShort(mContext, "请生成成功以后下载素材");
								}
							}

						} else {
							DownLoadErrorBookInfo daoinfo = mDAO
									.find(info.getId());
							// Any exception from building or launching the PDF intent is caught
							// and reported with a toast asking the user to install a PDF viewer.
							try {
								Intent intent = CommonUtilsEx
										.getPdfFileIntent(daoinfo.getLocalPath());
								startActivity(intent);
							} catch (Exception e) {
								ToastUtil.showShort(mContext,
										"请先下载支持打开PDF的程序");
							}
						}
					}
				});
	}

	@Override
	public void onLoadView() {

	}

	@Override
	public void onCloseView() {
	}

	@Override
	public void onReleaseView() {

	}

	@Override
	public int getLayoutId() {
		return R.layout.downloaderrorbooke_main;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Casts mContext to Activity, so the back button assumes the host context is an Activity.
		case R.id.back:
			((Activity) mContext).finish();
			break;

		default:
			break;
		}
	}

	/**
	 * mStatus_tv and mDownload are reassigned in every convert call, so setStatus always styles
	 * the row currently being bound.
	 */
	class MyAdapter extends BaseAdapterEx<DownLoadErrorBookInfo> {
		private TextView mStatus_tv;
		private ImageView mDownload;
		/**
		 * Written by the dialog's cancel button on the UI thread and read by the download worker
		 * through isCannel; the atomic makes the change visible across threads.
		 */
		public AtomicBoolean mbCancelDownload = new AtomicBoolean(false);
		private Thread mThread;
		private boolean isSuccess = false;
		/**
		 * The no-argument Handler binds to the looper of the thread that creates the adapter;
		 * message 1 from the worker refreshes the list on that thread.
		 */
		private Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		};

		public MyAdapter(Context context, List<DownLoadErrorBookInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, final DownLoadErrorBookInfo item,
				boolean isselected, int position) {
			helper.getView(R.id.subject).setVisibility(View.GONE);
			String time = CommonUtils.getStringDate(item.getCreateTime(),
					"yyyy-MM-dd HH:mm");
			helper.setText(R.id.title, "" + item.getTitle()).setText(R.id.time,
					"" + time);
			mStatus_tv = (TextView) helper.getView(R.id.textView1);
			mDownload = (ImageView) helper.getView(R.id.download);
			ImageView thumbnail = (ImageView) helper.getView(R.id.thumbnail);
			ImageView del = (ImageView) helper.getView(R.id.del);
			del.setVisibility(View.VISIBLE);
			thumbnail.setImageResource(R.drawable.pdf);
			// Called after both views are fetched, because setStatus writes to the mStatus_tv and
			// mDownload fields.
			setStatus(item.getStatus(), item.getId());
			del.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delItem(item);
				}

			});
			// setOnClickListener marks the view clickable again, so this listener fires even where
			// setStatus turned clicking off, as for status 3.
			mDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!GlobalVariables.getNetWorkStatu()) {
						ToastUtil.showShort(mContext, "网络连接不可用,请连接网络!");
					} else {
						// Status 2 downloads the file, status 3 (generation failed) sends a
						// regenerate request, and any other status does nothing.
						if (item.getStatus() == 2) {
							showDialogdownload(item);
						} else if (item.getStatus() == 3) {
							delHtttpRequest(item, false);
						}
					}
				}

			});
		}

		public void showDialogdownload(final DownLoadErrorBookInfo item) {
			final ProgressDialog progressDialog = new ProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Resetting the flag before each download keeps an earlier cancel from aborting this
			// one.
			mbCancelDownload.set(false);
			progressDialog.setTitle("正在下载");
			progressDialog.setProgress(0);
			progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消下载",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							progressDialog.dismiss();
							// The worker sees the flag through isCannel and download returns
							// false; because the flag is set, the worker then skips the failure
							// toast.
							mbCancelDownload.set(true);
							ToastUtil.showShort(mContext, "下载已取消");
						}
					});
			// A maximum of 100 matches the percentage computed in onProgress.
			progressDialog.setMax(100);
			progressDialog.show();
			mThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The worker thread prepares a Looper because downLoadSuccess starts an
					// Activity from this thread; its toast is posted through myHandler.
					Looper.prepare();
					// Runs on the worker thread, so success handling in downLoadSuccess happens
					// off the UI thread.
					isSuccess = download(progressDialog, item);
					if (isSuccess) {
						progressDialog.dismiss();
						downLoadSuccess(item);
					} else if (!isCancelDownload()) {
						((Activity) mContext).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressDialog.dismiss();
								ToastUtil.showShort(mContext, "下载失败，请稍后再试");
							}
						});
					}
				}
			});
			mThread.start();
		}

		private boolean isCancelDownload() {
			return mbCancelDownload.get();
		}

		/**
		 * Maps the record status to row styling. 0 and 1 mean generating, with the button hidden.
		 * 2 means ready, shown as downloaded when the DAO already holds the id. 3 means generation
		 * failed. Any other value changes nothing.
		 */
		private void setStatus(int statu, String id) {
			switch (statu) {
			case 0:
			case 1:
				mDownload.setClickable(false);
				mStatus_tv.setText("正在生成...");
				mDownload.setVisibility(View.GONE);
				mStatus_tv.setTextColor(Color.parseColor("#838383"));
				break;
			case 2:
				if (mDAO != null && mDAO.find(id) != null) {
					mDownload.setClickable(false);
					mStatus_tv.setText("已下载");
					mDownload.setImageResource(R.drawable.isdown_ico);
					mDownload.setVisibility(View.VISIBLE);
					mStatus_tv.setTextColor(Color.parseColor("#36c1db"));
				} else {
					mDownload.setClickable(true);
					mStatus_tv.setText("成功生成");
					mDownload.setVisibility(View.VISIBLE);
					mDownload.setImageResource(R.drawable.down_ico);
					mStatus_tv.setTextColor(Color.parseColor("#36c1db"));
				}
				break;
			case 3:
				mDownload.setClickable(false);
				mStatus_tv.setText("生成失败");
				mDownload.setVisibility(View.VISIBLE);
				mDownload.setImageResource(R.drawable.sendmessage_fail);
				mStatus_tv.setTextColor(Color.parseColor("#f58900"));
				break;
			default:
				break;
			}
		}

		private boolean download(final ProgressDialog progressDialog,
				DownLoadErrorBookInfo item) {
			DownLoadUtils.IHttpDownload downloadListener = new DownLoadUtils.IHttpDownload() {

				@Override
				public void onProgress(final long offset, final long length) {
					((Activity) mContext).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Integer percentage, truncated; for example offset 512 of length 2048
							// gives 512*100/2048 = 25.
							long p = offset * 100 / length;
							progressDialog.setProgress((int) p);
						}
					});
				}

				@Override
				public void onFinish(int errcode) {

				}

				@Override
				public boolean isCannel() {
					return isCancelDownload();
				}
			};

			// Saves to <doc download dir>/<id>.pdf; downLoadSuccess rebuilds the same path for the
			// DAO, so the two must stay in sync. The boolean result is the download's success.
			return DownLoadUtils.downLoad(mContext, item.getDownloadUrl(),
					GlobalVariables.getDOCDownLoadPath() + "/" + item.getId()
							+ ".pdf", downloadListener);
		}

		/**
		 * Stores the local path and inserts the record, so later taps open the file instead of
		 * downloading it. It then posts message 1 to redraw the row as downloaded and launches the
		 * PDF viewer.
		 */
		private void downLoadSuccess(DownLoadErrorBookInfo item) {
			// 生成数据库记录
			item.setLocalPath(GlobalVariables.getDOCDownLoadPath() + "/"
					+ item.getId() + ".pdf");
			mDAO.insert(item);
			myHandler.sendEmptyMessage(1);
			try {
				Intent intent = CommonUtilsEx.getPdfFileIntent(item.getLocalPath());
				startActivity(intent);
			} catch (Exception e) {
				// The toast is posted through myHandler instead of being shown directly on the
				// worker thread.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showShort(mContext, "请先下载支持打开PDF的程序");
					}
				});
			} 
		}

		private void delItem(final DownLoadErrorBookInfo item) {

			// Deletion goes through a confirm dialog; only the confirm button sends the delete
			// request.
			final ConfirmDialog dialog = new ConfirmDialog(mContext);
			dialog.createDialog("确定删除？").show();
			dialog.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {

				@Override
				public void onSureClick() {
					delHtttpRequest(item, true);
				}

				@Override
				public void onCancelClick() {
					dialog.dismiss();
				}
			});

		}

		/**
		 * Both actions send recordid and userid; isDel picks the delete endpoint or the regenerate
		 * endpoint.
		 */
		public void delHtttpRequest(final DownLoadErrorBookInfo item,
				final boolean isDel) {
			final RequestParams params = new RequestParams();
			params.put("recordid", item.getId());
			params.put("userid", GlobalVariables.getCurrentUserInfo()
					.getUserId());
			String url = "";
			if (isDel) {
				url = UrlFactoryEx.getDelPrintListItem();
			} else {
				url = UrlFactoryEx.getReCreatePrint();
			}
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
					new HomeworkHttpHandler.HttpCallBack() {

						@Override
						public void success(String result) {
							if (mContext instanceof Activity) {
								if (CommonUtils
										.isActivityDestroyed((Activity) mContext)) {
									return;
								}
							}
							if (CommonJsonParse.getRequestCode(result) != 1) {
								ToastUtil.showShort(mContext, "请求失败请重试");
							} else {
								// On success a delete removes the item from the shared list, and a
								// regenerate sets status 0 so the row shows as generating again.
								if (isDel) {
									mList.remove(item);
									notifyDataSetChanged();
								} else {
									item.setStatus(0);
									notifyDataSetChanged();
								}
							}

						}

						@Override
						public void fail(String result) {
							if (mContext instanceof Activity) {
								if (CommonUtils
										.isActivityDestroyed((Activity) mContext)) {
									return;
								}
							}
							ToastUtil.showShort(mContext, "请求失败请重试");
						}

					});

		}

	}
}
