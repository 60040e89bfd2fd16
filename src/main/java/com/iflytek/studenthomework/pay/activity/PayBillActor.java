/*
 * Shows the current user's bill history as a paged pull-to-refresh list. onCreateView binds the
 * views, sets up the title bar and fetches the first page. Pulling down clears the list and
 * restarts from page 1; pulling up fetches the page held in mCurrentPageNum. Each reply goes with
 * the shared bill list to JsonParse.parseBill, whose callback advances the page counter. The inner
 * adapter renders that same list, so a notify after each reply refreshes the rows.
 */
package com.iflytek.studenthomework.pay.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.CommonUtilsEx;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class PayBillActor extends BaseViewWrapper implements View.OnClickListener {

	private PullToRefreshListView mPullToRefreshListView = null;
	private LoadingView mLoadingView = null;
	private ListView mListView = null;
	/**
	 * Page number sent with each request, starting at 1; only the parse callback raises it and
	 * only a pull-down resets it.
	 */
	private int mCurrentPageNum = 1;
	private Context mContext;
	/**
	 * Shared with the adapter as its data set, so it is changed in place and never replaced.
	 */
	private List<PayBillInfo> mBillListInfoList = new ArrayList<PayBillInfo>();
	private PayBillAdapter mAdapter;
	private TextView mNonedata;

	public PayBillActor(Context context, int layoutId) {
		super(context, layoutId);
		mContext = context;
	}

	@Override
	public void onCreateView() {
		super.onCreateView();
		// initView must run before getRequest, because the request callbacks use the loading view,
		// list and no-data label it looks up.
		initView();
		initHead();
		getRequest();
	}

	@Override
	public void onLoadView() {

	}

	private void getRequest() {
		RequestParams params = new RequestParams();
		params.put("userid", Director.getCurrentUserInfo().getUserId());
		// Sent as a string, so after two advances the request carries page=3.
		params.put("page", String.valueOf(mCurrentPageNum));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getBillData(), new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						mLoadingView.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();
						// Hands the shared list and raw reply to the parser; the listener raises
						// the page counter whenever the parser calls it, so the next pull-up asks
						// for the following page.
						JsonParse.parseBill(
								mBillListInfoList,
								result,
								new JsonParse.ChangIndexListenner() {
									@Override
									public void changindex() {
										mCurrentPageNum++;
									}
								});
						// Checked after parsing, so an empty result shows the no-data label and
						// any rows hide it.
						if (mBillListInfoList.size() < 1) {
							mNonedata.setVisibility(View.VISIBLE);
						} else {
							mNonedata.setVisibility(View.GONE);
						}
						// The adapter is built once, on the first successful reply, around the
						// same list instance; later replies only notify it.
						if (mAdapter == null) {
							mAdapter = new PayBillAdapter(mContext,
									mBillListInfoList,
									R.layout.paybill_listview_item);
							mListView.setAdapter(mAdapter);
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void fail(String result) {
						// On failure the list and page counter stay as they were, so another pull
						// repeats the same page.
						mLoadingView.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();
						ToastUtil.showShort(mContext, "账单数据获取失败");
					}
				});
	}

	private void initHead() {
		((TextView) findViewById(R.id.center_title)).setText("账单");
		// The finish button is hidden, and the back button closes the screen, which needs the
		// context passed in to be an Activity.
		findViewById(R.id.finish).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
	}

	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.material_list);
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		mNonedata = (TextView) findViewById(R.id.nonedata);
		mListView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mLoadingView.startLoadingView();
						// Clearing and notifying before the request removes old rows at once, and
						// the page reset makes the reload start from the first page.
						mBillListInfoList.clear();
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						}
						mCurrentPageNum = 1;
						getRequest();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						mLoadingView.startLoadingView();
						// No reset here: the request uses whatever page the last parse left in
						// mCurrentPageNum.
						getRequest();
					}
				});
	}

	@Override
	public int getLayoutId() {
		return R.layout.paybillhomepage;
	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {

	}

	class PayBillAdapter extends CommonAdapter<PayBillInfo> {

		public PayBillAdapter(Context context, List<PayBillInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, PayBillInfo item,
				boolean isselected) {
			helper.setText(R.id.paycout, item.getPTitle());
			// Price is shown as stored with the yuan sign appended, so 12.50 becomes 12.50元.
			helper.setText(R.id.paymoney, item.getPrice() + "元");
			// The status must parse as an integer or Integer.valueOf throws; -1, 0 and 1 pick the
			// failed, pending or success label with its colour, and any other value leaves the
			// state view untouched.
			int status = Integer.valueOf(item.getStatus());
			TextView textview = helper.getView(R.id.paystate);
			switch (status) {
			case -1:
				textview.setTextColor(Color.parseColor("#dedede"));
				textview.setText("支付失败");
				break;
			case 0:
				textview.setTextColor(Color.parseColor("#fc834e"));
				textview.setText("等待付款");
				break;
			case 1:
				textview.setTextColor(Color.parseColor("#6dc6f0"));
				textview.setText("交易成功");
				break;
			default:
				break;
			}
			// Creation time is formatted to minute precision.
			String time = CommonUtilsEx.getStringDate(item.getCreateTime(),
					"yyyy-MM-dd HH:mm");
			helper.setText(R.id.time, time);

		}
	}
}
