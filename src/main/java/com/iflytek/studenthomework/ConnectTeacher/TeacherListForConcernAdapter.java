/*
 * Adapts a teacher list for a ListView, with a header row at position 0 that shows the current
 * filter and sort labels; every teacher row is shifted by one index. Header taps go to the
 * ClickScreen callback. Row taps open TeacherDetailsShell. The call button, active only for status
 * 5, fetches the student's balance, logs in to the NIM SDK and opens an outgoing MeetingActivity
 * session. Users with getIsreg() == 2 get a tourist dialog instead of the details screen or a
 * call. setData and setInterface should both be called before the list renders, because the header
 * reads the labels and forwards clicks to mClickScreen.
 */
package com.iflytek.studenthomework.ConnectTeacher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.nimsdk.activity.MeetingActivity;
import com.iflytek.nimsdk.model.RtsInfoModel;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.StylesDialog;
import com.iflytek.studenthomework.model.TeacherListInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeacherListForConcernAdapter extends BaseAdapter {
	/**
	 * View type codes returned by getItemViewType: the header row is SCREEN_VIEW and every teacher
	 * row is LIST_VIEW.
	 */
	public interface PostViewType {
		int SCREEN_VIEW = 0;
		int LIST_VIEW = 1;
	}

	private List<TeacherListInfo> mList = new ArrayList<TeacherListInfo>();

	private Context mContext;

	private String mFilter_name;
	private String mSort_name;

	private ClickScreen mClickScreen;

	private LoadingDialog mLoadingDialog;

	public TeacherListForConcernAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list reference and does not call notifyDataSetChanged itself.
	 */
	public void setData(List<TeacherListInfo> data, String filter_text, String sort_text) {
		mList = data;
		mFilter_name = filter_text;
		mSort_name = sort_text;
	}

	public void setInterface(ClickScreen clickScreen) {
		mClickScreen = clickScreen;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? PostViewType.SCREEN_VIEW : PostViewType.LIST_VIEW;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getCount() {
		// Adds one row for the header; for example, 3 teachers give 4 rows. A null list gives 0
		// rows, so the header is not shown either.
		return mList != null ? mList.size() + 1 : 0;
	}

	@Override
	public TeacherListInfo getItem(int position) {
		// Position 0 (the header) and out-of-range positions return null; position 3 maps to mList
		// index 2.
		return (mList != null && position > 0 && position < getCount()) ? mList.get(position - 1) : null;
	}

	@Override
	public long getItemId(int position) {
		return position + 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// ListView only hands back a convertView of the same view type, so a recycled holder's
			// header or row fields match the position.
			if (position == 0) {
				convertView = ActivityCenter.getView(mContext, R.layout.allteacherlist_screen_view);
				holder.mFilter_text = (TextView) convertView.findViewById(R.id.filter_text);
				holder.mSort_text = (TextView) convertView.findViewById(R.id.sort_text);
				convertView.setTag(holder);
			} else {
				convertView = ActivityCenter.getView(mContext, R.layout.allteacherlist_item);
				holder.mMain_rly = (RelativeLayout) convertView.findViewById(R.id.main_rly);
				holder.mName = (TextView) convertView.findViewById(R.id.name);
				holder.mGrade = (TextView) convertView.findViewById(R.id.grade);
				holder.mSubject = (TextView) convertView.findViewById(R.id.subject);
				holder.mRates = (TextView) convertView.findViewById(R.id.rates);
				holder.mScore = (TextView) convertView.findViewById(R.id.score);
				holder.mCount = (TextView) convertView.findViewById(R.id.count);
				holder.mShout_btn = (Button) convertView.findViewById(R.id.shout_btn);
				holder.mCircleProgressBar = (CircleProgressBar) convertView.findViewById(R.id.avator_menu);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position > 0) {
			initListItemData(holder, position);
		} else if (position == 0) {
			// Prefixing with "" lets a null label be concatenated without an exception.
			holder.mFilter_text.setText("" + mFilter_name);
			holder.mSort_text.setText("" + mSort_name);
			holder.mFilter_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mClickScreen.clickFilter();
				}
			});
			holder.mSort_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mClickScreen.clickSort();
				}
			});
		}
		return convertView;
	}

	private void initListItemData(ViewHolder holder, int position) {
		final TeacherListInfo info = getItem(position);
		//显示老师名字
		if (info.getmIsFree()) {
			holder.mName.setText(info.getmTeacherName() + "老师");
		} else {
			if (info.getmTeacherName() != null && info.getmTeacherName().length() > 0) {
				holder.mName.setText(info.getmTeacherName().substring(0, 1) + "老师");
			}
		}
		holder.mRates.setText(info.getmTutorPrice() + "元/分钟");
		holder.mCount.setText("答疑" + info.getmTutorCount() + "次");
		holder.mScore.setText("评分 " + info.getmStarLevel() + "分");
		// The first two characters are shown as the section and the rest as the subject, e.g.
		// "高中数学" splits into "高中" and "数学". Names of two characters or fewer appear whole in both
		// fields.
		if (info.getmBankName().length() > 2) {
			holder.mGrade.setText(info.getmBankName().substring(0, 2));
			holder.mSubject.setText(info.getmBankName().substring(2, info.getmBankName().length()));
		} else {
			holder.mGrade.setText(info.getmBankName() + "");
			holder.mSubject.setText(info.getmBankName() + "");
		}

		//显示老师头像
		if (info.getmAvatorUrl() == null || info.getmAvatorUrl().length() == 0) {
			ImageLoader.getInstance().displayImage("drawable://2130837916", holder.mCircleProgressBar, CommonLibraryApplication.getDisplayOption(), null);
		} else {
			ImageLoader.getInstance().displayImage(info.getmAvatorUrl(), holder.mCircleProgressBar, CommonLibraryApplication.getDisplayOption());
		}

		//老师状态显示
		switch (info.getmStatus()) {
			case 2:
			case 3:
				holder.mShout_btn.setBackgroundResource(R.drawable.circular_offline_button);
				holder.mShout_btn.setText("离线");
				holder.mShout_btn.setTextColor(Color.parseColor("#919191"));
				holder.mShout_btn.setOnClickListener(null);
				break;
			case 4:
				holder.mShout_btn.setBackgroundResource(R.drawable.circular_busy_button);
				holder.mShout_btn.setText("忙碌...");
				holder.mShout_btn.setTextColor(Color.parseColor("#ffffff"));
				holder.mShout_btn.setOnClickListener(null);
				break;
			case 5:

				holder.mShout_btn.setBackgroundResource(R.drawable.circular_shout_button);
				holder.mShout_btn.setText("呼叫老师");
				holder.mShout_btn.setTextColor(Color.parseColor("#ffffff"));
				holder.mShout_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Registered users start the call flow; tourists get a dialog whose button
						// closes the hosting activity.
						if (GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
							getDataFromNet(info);
						} else {
							XrxDialogUtil.createTouristDialog(mContext, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((Activity) mContext).finish();
								}
							}).show();
						}
					}
				});
				break;
		}

		//单击进入老师详情
		holder.mMain_rly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (GlobalVariables.getCurrentUserInfo().getIsreg() != 2) {
					Intent intent = new Intent();
					intent.setClass(mContext, TeacherDetailsShell.class);
					intent.putExtra("info", info);
					mContext.startActivity(intent);
				} else {
					XrxDialogUtil.createTouristDialog(mContext, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity) mContext).finish();
						}
					}).show();
				}

			}
		});
	}

	public interface ClickScreen {
		void clickFilter();

		void clickSort();
	}

	/**
	 * A single holder class serves both row types; the header fills only mFilter_text and
	 * mSort_text.
	 */
	class ViewHolder {
		RelativeLayout mMain_rly;
		TextView mName;
		TextView mGrade;
		TextView mSubject;
		TextView mRates;
		TextView mScore;
		TextView mCount;

		Button mShout_btn;
		CircleProgressBar mCircleProgressBar;

		TextView mFilter_text;
		TextView mSort_text;
	}

	//获取网易云信账户
	private void getDataFromNet(final TeacherListInfo item) {

		// Asks for the student's account, whose balance decides whether a call may start. The fail
		// callback does nothing, so a failed request shows no message.
		RequestParams params = new RequestParams();
		params.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
		String url = UrlFactoryEx.getNEStudent();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				// Skips the dialog and the call if the hosting activity has been destroyed
				// meanwhile.
				if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext))
					return;
				if (CommonJsonParse.getRequestCode(result) == 200) {
					try {

						JSONObject object = new JSONObject(result).getJSONObject("data").getJSONObject("neUser");
						String balance = object.optString("balance");
						// An empty or non-numeric balance throws here. The catch then ends the
						// attempt with a toast and no call.
						BigDecimal data1 = new BigDecimal(balance);
						BigDecimal data2 = new BigDecimal("3");
						// Example: a balance of "2.5" with a paid teacher opens StylesDialog,
						// while a balance of "10" or a free teacher logs in with 10.0f.
						if (data1.compareTo(data2) < 0 && !item.getmIsFree()) {
							shOwDialog();
						} else {
							NimLogin(item, data1.floatValue());
						}
					} catch (Exception e) {
						ToastUtil.showShort(mContext, "用户信息获取失败,请重新呼叫");
					}
				}
			}

			@Override
			public void fail(String result) {
			}
		});
	}

	private void shOwDialog() {
		final Dialog dialog = new StylesDialog(mContext);
		dialog.show();
	}

	private void NimLogin(final TeacherListInfo item, final float balance){
		// The loading dialog is cancelled in each callback unless the activity is already
		// destroyed.
		final Dialog dialog = XrxDialogUtil.createLoadingDialog(mContext, "呼叫请求中....");
		dialog.show();
		LoginInfo info = new LoginInfo(GlobalVariables.getCurrentUserInfo().getAccid(), GlobalVariables.getCurrentUserInfo().getToken());
		RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {

			@Override
			public void onException(Throwable e) {
				if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext))
					return;
				XrxDialogUtil.cancelDialog(dialog);
				ToastUtil.showShort(mContext, "用户信息获取失败,请重新呼叫");
			}

			@Override
			public void onFailed(int code) {
				if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext))
					return;
				XrxDialogUtil.cancelDialog(dialog);
				ToastUtil.showShort(mContext, "用户信息获取失败,请重新呼叫");
			}

			@Override
			public void onSuccess(LoginInfo param) {
				if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext))
					return;
				XrxDialogUtil.cancelDialog(dialog);
				RtsInfoModel model = new RtsInfoModel();
				model.setBankName(item.getmBankName());
				model.setClassName(item.getmSchoolName());
				model.setFree(item.getmIsFree());
				model.setSchoolTeacher(item.getmIsSchoolTeacher());
				model.setStuAvatar(GlobalVariables.getCurrentUserInfo().getAvator());
				// Call time in seconds from the balance and the per-minute price; for example, 10
				// at 0.5 per minute gives 10 / 0.5 × 60 = 1200. A zero balance gives 0 without
				// dividing.
				float second = balance == 0 ? 0 : balance / item.getmTutorPrice() * 60;
				model.setStubalancesec(second);
				model.setStuId(GlobalVariables.getCurrentUserInfo().getUserId());
				model.setTeaAvatar(item.getmAvatorUrl());
				model.setTeaId(item.getmTeacherId());
				model.setTeaName(item.getmTeacherName());
				model.setStuName(GlobalVariables.getCurrentUserInfo().getUserName());
				// Applies the same display-name rule as the list row, so a paid teacher "ABC"
				// appears as "A老师".
				if (model.isFree()) {
					model.setTeaName(model.getTeaName() + "老师");
				} else {
					if (model.getTeaName() != null && model.getTeaName().length() > 0) {
						model.setTeaName(model.getTeaName().substring(0, 1));
					}
					model.setTeaName(model.getTeaName() + "老师");
				}

				// Opens the outgoing session to the teacher's NIM account, carrying the model
				// built above.
				MeetingActivity.outcomingSession(mContext, item.getmAccid(), 1, model);
			}
		};
		// Logs in with the current user's accid and token; the callback above runs once the SDK
		// answers.
		NIMClient.getService(AuthService.class).login(info).setCallback(callback);
	}
}
