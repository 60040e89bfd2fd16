/*
 * A header view for a teacher list: a banner slideshow on top, then two rows of circular avatars
 * for the student's followed teachers and for the teachers who have tutored them. The constructor
 * inflates the layout and wires the rows in initView, then adds the slideshow in initPicPaths.
 * freshen sends one request per row. Each success callback parses its response into that row's
 * list, rebuilds the avatars, sets the label counts, and hides the row when the list is empty.
 * Both lists are fields shared between freshen and the callbacks.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BannerInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.BannerUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.SlideShowView;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.TeacherListInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.ConnectJsonParse;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflates its own layout into itself, so findViewById on this view resolves the header's
 * children.
 */
public class AllTeacherListHeadView extends LinearLayout {
	private Context mContext;
	private SlideShowView mSlideShowView;
	private LinearLayout mShowView_lly;
	private LinearLayout mSolicitudeteacher;
	private LinearLayout mOnceteacher;
	private TextView mOnceteacher_tv;
	private TextView mSolicitudeteacher_tv;
	/**
	 * Filled by the followed-teachers callback and emptied by freshen.
	 */
	private List<TeacherListInfo> mSolicitudeList = new ArrayList<TeacherListInfo>();
	/**
	 * Filled by the tutored-teachers callback and emptied by freshen.
	 */
	private List<TeacherListInfo> mOnceList = new ArrayList<TeacherListInfo>();

	public AllTeacherListHeadView(Context context) {
		super(context);
		mContext = context;
		// initView must run first: initPicPaths looks up showView_lly, which exists only after the
		// layout is inflated.
		initView();
		initPicPaths();
	}

	private void initPicPaths() {
		mShowView_lly = (LinearLayout) findViewById(R.id.showView_lly);
		mSlideShowView = new SlideShowView(mContext);
		mShowView_lly.addView(mSlideShowView);
		BannerUtils bu = new BannerUtils(mContext);
		// The slideshow is added empty and receives its data only when the banner lookup calls
		// back.
		bu.getBannerInfo("vdy",
				new BannerUtils.BannerOnCompletionListener() {

					@Override
					public void onCompleteAction(List<BannerInfo> bannerInfos) {
						mSlideShowView.initData(bannerInfos);
					}
				});
	}

	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated layout directly as this view's children.
		inflater.inflate(R.layout.allteacher_head_view, this);
		mSolicitudeteacher = (LinearLayout) findViewById(R.id.solicitudeteacher_lly);
		mOnceteacher = (LinearLayout) findViewById(R.id.onceteacher_lly);
		mOnceteacher_tv = (TextView) findViewById(R.id.onceteacher);
		mSolicitudeteacher_tv = (TextView) findViewById(R.id.solicitudeteacher);
		// When getIsreg returns 2, no requests are sent and both rows and labels stay hidden. The
		// click listeners are still attached to the hidden rows.
		if (GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
			freshen();
		} else {
			mSolicitudeteacher.setVisibility(View.GONE);
			mOnceteacher.setVisibility(View.GONE);
			mSolicitudeteacher_tv.setVisibility(View.GONE);
			mOnceteacher_tv.setVisibility(View.GONE);

		}
		mSolicitudeteacher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(mContext, TeacherListForConcernShell.class);
				// The "type" extra tells the list screen which list to open: 1 for this row, 0 for
				// the tutored row below.
				it.putExtra("type", 1);
				mContext.startActivity(it);
			}
		});
		mOnceteacher.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(mContext, TeacherListForConcernShell.class);
				it.putExtra("type", 0);
				mContext.startActivity(it);
			}
		});

	}

	/**
	 * Both requests are sent before the lists and avatar rows are cleared. Each success callback
	 * later refills its list and rebuilds its own row. Callers can use this to reload the header.
	 */
	public void freshen() {
		getSolicitudeteacher();
		getOnceteacher();

		if (mSolicitudeteacher != null) {
			mSolicitudeteacher.removeAllViews();
		}
		if (mOnceteacher != null) {
			mOnceteacher.removeAllViews();
		}

		mSolicitudeList.clear();
		mOnceList.clear();

	}

	private void getSolicitudeteacher() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("studentId", GlobalVariables.getCurrentUserInfo()
				.getUserId());
		HomeworkHttpHandler handle = HomeworkHttpHandler.getInstance();
		handle.sendRequestUrl(requestParams,
				UrlFactoryEx.getMyfocusTeacher(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String response) {
						// Ignore the result once the hosting activity is gone
						if (mContext instanceof Activity) {
							// The check applies only when the context is an Activity. For any
							// other context the callback always continues.
							if (CommonUtils
									.isActivityDestroyed((Activity) mContext)) {
								return;
							}
						}
						// A request code other than 200 shows a failure toast and leaves the row
						// as it was.
						if (com.iflytek.commonlibrary.jsonutils.CommonJsonParse
								.getRequestCode(response) != 200) {
							ToastUtil.showShort(mContext, "关注的老师信息获取失败");
							return;
						}

						ConnectJsonParse.parseTeacherList(mSolicitudeList,
								response,
								new ConnectJsonParse.ChangIndexListenner() {
									@Override
									public void changindex() {
									}
								});

						// Clears the row so repeated responses do not stack avatars.
						mSolicitudeteacher.removeAllViews();
						for (int i = 0; i < mSolicitudeList.size(); i++) {

							// The label is rewritten on every pass, so the counts shown come from
							// the last teacher in the list. For example, a last entry with online
							// count 2 and total 5 gives "(2/5)".
							mSolicitudeteacher_tv.setText("我关注的老师("
									+ mSolicitudeList.get(i).getmOnlineCount()
									+ "/"
									+ mSolicitudeList.get(i).getmTotalCount()
									+ ")");
							ImageView image = new ImageView(mContext);
							// Each avatar is a fixed 150×150 pixel image with 5 pixels of space on
							// the left and right.
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									150, 150);
							param.setMargins(5, 0, 5, 0);
							image.setLayoutParams(param);
							if (mSolicitudeList.get(i).getmAvatorUrl() == null
									|| mSolicitudeList.get(i).getmAvatorUrl()
											.length() == 0)
								ImageLoader.getInstance().displayImage(
										"drawable://" + R.drawable.icon_auther,
										image,
										CommonLibraryApplication
												.getCircleImageOptions(), null);
							else
								ImageLoader.getInstance()
										.displayImage(
												mSolicitudeList.get(i)
														.getmAvatorUrl(),
												image,
												CommonLibraryApplication
														.getCircleImageOptions(),
												null);
							mSolicitudeteacher.addView(image);
						}
						// An empty list hides both the row and its label, so no heading appears
						// without avatars.
						if (mSolicitudeList.size() == 0) {
							mSolicitudeteacher.setVisibility(View.GONE);
							mSolicitudeteacher_tv.setVisibility(View.GONE);
						} else {
							mSolicitudeteacher.setVisibility(View.VISIBLE);
							mSolicitudeteacher_tv.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void fail(String response) {
						if (mContext instanceof Activity) {
							if (CommonUtils
									.isActivityDestroyed((Activity) mContext)) {
								return;
							}
						}
						ToastUtil.showShort(mContext, "关注的老师信息获取失败");
					}
				});

	}

	/**
	 * Mirrors getSolicitudeteacher, but uses the tutored-teachers URL and fills mOnceList and
	 * mOnceteacher.
	 */
	private void getOnceteacher() {
		RequestParams requestParams = new RequestParams();
		requestParams.put("studentId", GlobalVariables.getCurrentUserInfo()
				.getUserId());
		HomeworkHttpHandler handle = HomeworkHttpHandler.getInstance();
		handle.sendRequestUrl(requestParams,
				UrlFactoryEx.getMyToturTeacher(),
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String response) {
						if (mContext instanceof Activity) {
							if (CommonUtils
									.isActivityDestroyed((Activity) mContext)) {
								return;
							}
						}
						if (com.iflytek.commonlibrary.jsonutils.CommonJsonParse
								.getRequestCode(response) != 200) {
							ToastUtil.showShort(mContext, "取辅导过的老师信息获取失败");
							return;
						}
						ConnectJsonParse.parseTeacherList(mOnceList, response,
								new ConnectJsonParse.ChangIndexListenner() {
									@Override
									public void changindex() {
									}
								});
						mOnceteacher.removeAllViews();
						for (int i = 0; i < mOnceList.size(); i++) {
							// As in the other row, the label ends up showing the last teacher's
							// online and total counts.
							mOnceteacher_tv.setText("辅导过我的老师("
									+ mOnceList.get(i).getmOnlineCount() + "/"
									+ mOnceList.get(i).getmTotalCount() + ")");
							ImageView image = new ImageView(mContext);
							LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
									150, 150);
							param.setMargins(5, 0, 5, 0);
							image.setLayoutParams(param);
							if (mOnceList.get(i).getmAvatorUrl() == null
									|| mOnceList.get(i).getmAvatorUrl()
											.length() == 0)
								ImageLoader.getInstance().displayImage(
										"drawable://" + R.drawable.icon_auther,
										image,
										CommonLibraryApplication
												.getCircleImageOptions(), null);
							else
								ImageLoader.getInstance()
										.displayImage(
												mOnceList.get(i).getmAvatorUrl(),
												image,
												CommonLibraryApplication
														.getCircleImageOptions(),
												null);
							mOnceteacher.addView(image);
						}
						// An empty list hides this row and its label.
						if (mOnceList.size() == 0) {
							mOnceteacher_tv.setVisibility(View.GONE);
							mOnceteacher.setVisibility(View.GONE);
						} else {
							mOnceteacher_tv.setVisibility(View.VISIBLE);
							mOnceteacher.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void fail(String response) {
						if (mContext instanceof Activity) {
							if (CommonUtils
									.isActivityDestroyed((Activity) mContext)) {
								return;
							}
						}
						ToastUtil.showShort(mContext, "取辅导过的老师信息获取失败");
					}
				});

	}
}
