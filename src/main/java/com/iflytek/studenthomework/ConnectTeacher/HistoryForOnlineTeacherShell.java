/*
 * A screen showing the student's history of online tutoring sessions as a paged, pull-to-refresh
 * list. onCreateShell builds the list and header, then requests the first page. Each success
 * response is parsed into mList, which the adapter displays. The page index advances only when the
 * parser calls back. Pulling down resets the index and the list; pulling up asks for the next
 * page.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.model.TeacherListInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.ConnectJsonParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class HistoryForOnlineTeacherShell extends BaseShellEx implements
		View.OnClickListener {
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mListView = null;
	private HistoryAdapter mAdapter;
	/**
	 * The page number sent as pageIndex. It starts at 1 and is reset to 1 on pull-down.
	 */
	private int mCurrentIndex = 1;
	/**
	 * Shared with the adapter, so parsed responses appear after notifyDataSetChanged.
	 */
	private List<TeacherListInfo> mList = new ArrayList<>();
	private TextView mNonedata;
	private LoadingView mLoading;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.historylist_main);
		// Keeps the soft keyboard hidden whenever this screen is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initUI();
		inithead();
		getRequest();
	}

	private void inithead() {
		ImageButton back = (ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		Button checkbtn = (Button) findViewById(R.id.finish);
		TextView centertitle = (TextView) findViewById(R.id.center_title);
		centertitle.setText("历史记录");
		// The shared header's finish button has no use here and is hidden.
		checkbtn.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes the screen.
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		default:

			break;
		}
	}

	private void getRequest() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
		requestParams.put("pageIndex", "" + mCurrentIndex);
		HomeworkHttpHandler handle = HomeworkHttpHandler.getInstance();
		handle.sendRequestUrl(requestParams,
				UrlFactoryEx.getStudyList(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String response) {
						// Responses that arrive after the activity is destroyed are dropped before
						// any view is touched.
						if (CommonUtils
								.isActivityDestroyed(HistoryForOnlineTeacherShell.this)) {
							return;
						}
						// The spinner and the pull-to-refresh indicator are stopped before the
						// status check, so they also end when the code is not 200.
						mLoading.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();
						if (CommonJsonParse.getRequestCode(response) != 200) {
							ToastUtil.showShort(HistoryForOnlineTeacherShell.this, "数据请求失败，请稍后再试");
							return;
						}
						ConnectJsonParse.parseHistoryList(mList, response,
								new ConnectJsonParse.ChangIndexListenner() {
									@Override
									public void changindex() {
										// The page index moves forward only when the parser
										// invokes this listener. Otherwise the next pull-up asks
										// for the same page again.
										mCurrentIndex++;
									}
								});
						if (mList.size() == 0) {
							mNonedata.setVisibility(View.VISIBLE);
						} else {
							mNonedata.setVisibility(View.GONE);
						}
						if (mAdapter != null) {
							mAdapter.notifyDataSetChanged();
						} else {

							// The adapter is created on the first successful response. Later
							// responses only notify it.
							mAdapter = new HistoryAdapter(
									HistoryForOnlineTeacherShell.this, mList,
									R.layout.history_item);
							mListView.setAdapter(mAdapter);
						}
					}

					@Override
					public void fail(String response) {
						if (CommonUtils
								.isActivityDestroyed(HistoryForOnlineTeacherShell.this)) {
							return;
						}
						mLoading.stopLoadingView();
						mPullToRefreshListView.onRefreshComplete();
						ToastUtil.showShort(HistoryForOnlineTeacherShell.this, "数据请求失败，请稍后再试");
					}
				});
	}

	private void initUI() {
		mPullToRefreshListView = (PullToRefreshListView) this
				.findViewById(R.id.material_list);
		mLoading = (LoadingView) findViewById(R.id.loadview);
		mLoading.loadView();
		mLoading.startLoadingView();
		mNonedata = (TextView) findViewById(R.id.nonedata);
		mListView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						// Resetting to page 1 and clearing the list before the request keeps old
						// rows from mixing with the fresh first page.
						mLoading.startLoadingView();
						mCurrentIndex = 1;
						mList.clear();
						if (mAdapter != null) {
							// Notifying here empties the visible list right away instead of
							// waiting for the response.
							mAdapter.notifyDataSetChanged();
						}
						getRequest();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase refreshView) {
						mLoading.startLoadingView();
						getRequest();
					}

				});

	}

	class HistoryAdapter extends BaseAdapterEx<TeacherListInfo> {
		public HistoryAdapter(Context context, List<TeacherListInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, TeacherListInfo item,
				boolean isselected, int position) {
			ImageView thumbnail = (ImageView) helper.getView(R.id.thumbnail);
			CircleProgressBar avator_menu = (CircleProgressBar) helper
					.getView(R.id.avator_menu);
			// Loads the teacher's avatar into a CircleProgressBar using the application's display
			// options.
			HomeworkImageLoader.getInstance().displayImage(
					item.getmAvatorUrl(), avator_menu,
					StudentHomeworkApplication.getDisplayOption(), null);
			TextView tv = (TextView) helper.getView(R.id.textView5);
			// An alpha of 100 out of 255 makes the label background partly transparent.
			tv.getBackground().setAlpha(100);
			// Duration is given in seconds; the string "null" means none
			String strtime = "0";
			// The duration is given in seconds, and the string "null" means zero. It is multiplied
			// by 1000 to get milliseconds: "12.5" becomes 12500. Any other non-numeric text makes
			// parseDouble throw.
			if (!"null".equals(item.getmSecond()))
				strtime = item.getmSecond();
			double time = Double.parseDouble(strtime) * 1000;
			long l = new Double(time).longValue();
			helper.setText(R.id.textView5,
					item.getmCreateTime() + "    "
							+ CommonUtils.getDateFormat(l))
					.setText(R.id.subject, item.getmBankName())
					.setText(R.id.name, item.getmTeacherName());
			// Picture URLs come as one comma-separated string, and only the first is shown.
			// "a.jpg,b.jpg" displays a.jpg. An empty string splits into a single empty entry,
			// which selects the default image.
			String[] url = item.getmPictureUrl().split(",");
			if (url != null && url.length > 0 && !url[0].isEmpty()) {
				HomeworkImageLoader.getInstance().displayImage(url[0],
						thumbnail,
						StudentHomeworkApplication.getHistoryDisplayOption(),
						null);
			} else {
				HomeworkImageLoader.getInstance()
						.displayImage(
								"drawable://"
										+ R.drawable.defauit_student_answer,
								thumbnail,
								StudentHomeworkApplication
										.getHistoryDisplayOption(), null);
			}

			LinearLayout flowe_lly = (LinearLayout) helper
					.getView(R.id.flower_lly);
			// Rows are recycled through the ViewHolder, so earlier flowers must be removed before
			// new ones are added.
			flowe_lly.removeAllViews();
			if (!item.getmStarAllCount().isEmpty()) {
				// Adds one flower image per star: "3" gives three flowers. An empty count adds
				// none.
				int count = Integer.parseInt(item.getmStarAllCount());
				for (int i = 0; i < count; i++) {

					ImageView image = new ImageView(mContext);
					image.setImageResource(R.drawable.flower);
					flowe_lly.addView(image);
				}
			}
		}

	}
}
