/*
 * Binds each collected wrong-question entry to a list row. A row shows the title, source and
 * formatted time, plus up to three image tiles: the original question, the student's answer and
 * the correct answer. Each tile shows its group's first picture and a count. Tapping a tile opens
 * PhotoItemShell with every picture path of that group. The edit icon opens ErrorBookShell for a
 * result, passing the entry and the bank and work ids given to the constructor. The delete icon
 * leads through a confirmation dialog to a server request, and on success the entry is removed
 * from mDataList and the rows are refreshed.
 */
package com.iflytek.studenthomework.app.errorbook.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.app.errorbook.activity.ErrorBookShell;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.commonlibrary.models.ErrorBookCollectionInfo;
import com.iflytek.commonlibrary.models.ErrorBookPicImage;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题详情
 */
public class ErrorBookCollectionAdapter extends BaseAdapterEx<ErrorBookCollectionInfo> {

	/**
	 * Set once in the constructor and only read when building the edit Intent, where both go out
	 * as the "bankid" and "workid" extras.
	 */
	private String mBankid;
	private String mWorkid;

	/**
	 * Keeps the list reference that is also passed to the superclass constructor; delCollection
	 * removes entries from it before calling notifyDataSetChanged.
	 */
	private List<ErrorBookCollectionInfo> mDataList;

	public ErrorBookCollectionAdapter(Context context, List<ErrorBookCollectionInfo> mDatas, int itemLayoutId, String bankid, String workid) {
		super(context, mDatas, itemLayoutId);
		mDataList = mDatas;
		mBankid = bankid;
		mWorkid = workid;
	}

	@Override
	public void convert(ViewHolder helper, final ErrorBookCollectionInfo item, boolean isselected, int position) {
		TextView title = helper.getView(R.id.errorbook_collection_title);
		TextView source = helper.getView(R.id.errorbook_collection_source);
		TextView time = helper.getView(R.id.errorbook_collection_time);

		ImageView delete = helper.getView(R.id.errorbook_collection_delete);
		ImageView update = helper.getView(R.id.errorbook_collection_update);

		ImageView originalTitle = helper.getView(R.id.errorbook_collection_originalTitle);
		ImageView myAnswer = helper.getView(R.id.errorbook_collection_myAnswer);
		ImageView rightAnswers = helper.getView(R.id.errorbook_collection_rightAnswers);

		RelativeLayout originalTitle_rlt = helper.getView(R.id.errorbook_collection_originalTitle_rlt);
		RelativeLayout myAnswer_rlt = helper.getView(R.id.errorbook_collection_myAnswer_rlt);
		RelativeLayout rightAnswers_rlt = helper.getView(R.id.errorbook_collection_rightAnswers_rlt);

		TextView originalTitle_tv = helper.getView(R.id.errorbook_collection_originalTitle_tv);
		TextView myAnswer_tv = helper.getView(R.id.errorbook_collection_myAnswer_tv);
		TextView rightAnswers_tv = helper.getView(R.id.errorbook_collection_rightAnswers_tv);

		title.setText(item.getTitle() + "");
		source.setText(item.getSource());

		// Formats the entry's time with the pattern year-month-day hour:minute before it is shown.
		String date = CommonUtils.getStringDate(item.getTime(), "yyyy-MM-dd HH:mm");
		time.setText(date);

		// An empty picture group hides its tile with INVISIBLE rather than GONE, so the tile keeps
		// its space and the other two tiles do not shift.
		if (item.getOriginalTitle().size() < 1) {
			originalTitle_rlt.setVisibility(View.INVISIBLE);
		} else {
			originalTitle_rlt.setVisibility(View.VISIBLE);
			displayImage(item.getOriginalTitle().get(0).getPath(), originalTitle);
			// The count comes from getoTitleNum, not from the size of the picture list; a value of
			// 3 gives the label "原题(3)".
			originalTitle_tv.setText("原题" + "(" + String.valueOf(item.getoTitleNum()) + ")");
		}
		if (item.getMyAnswer().size() < 1) {
			myAnswer_rlt.setVisibility(View.INVISIBLE);
		} else {
			myAnswer_rlt.setVisibility(View.VISIBLE);
			displayImage(item.getMyAnswer().get(0).getPath(), myAnswer);
			myAnswer_tv.setText("我的作答" + "(" + String.valueOf(item.getmAnswerNum()) + ")");
		}
		if (item.getRightAnswers().size() < 1) {
			rightAnswers_rlt.setVisibility(View.INVISIBLE);
		} else {
			rightAnswers_rlt.setVisibility(View.VISIBLE);
			displayImage(item.getRightAnswers().get(0).getPath(), rightAnswers);
			rightAnswers_tv.setText("正确答案" + "(" + String.valueOf(item.getrAnswerNum()) + ")");
		}

		originalTitle_rlt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The path list is built when the tile is tapped, from the item captured when the
				// row was bound.
				checkPic(picList(item.getOriginalTitle()));
			}
		});
		myAnswer_rlt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkPic(picList(item.getMyAnswer()));
			}
		});
		rightAnswers_rlt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				checkPic(picList(item.getRightAnswers()));
			}
		});

		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				delCollectionDialog(item);
			}
		});

		update.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The hosting context must be an Activity, because the cast below fails otherwise;
				// the result comes back with request code 1.
				Intent intent = new Intent(mContext, ErrorBookShell.class);
				Bundle bundle = new Bundle();
				// The whole entry travels as a Serializable in a Bundle that is merged into the
				// Intent's extras.
				bundle.putSerializable("CollectionInfo", item);
				intent.putExtra("bankid", mBankid);
				intent.putExtra("workid", mWorkid);
				intent.putExtra("update", "update");
				intent.putExtra("flag", 104);
				intent.putExtras(bundle);
				((Activity) mContext).startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Asks for confirmation. On confirm, the server request is sent; the row is removed locally
	 * once the server reports success.
	 */
	private void delCollectionDialog(final ErrorBookCollectionInfo item) {
		// The dialog has only the title text; the other three arguments are null.
		final ConfirmDialog cd = new ConfirmDialog(mContext);
		final Dialog dg = cd.createDialog("确定删除错题？", null, null, null);
		dg.show();
		cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
			@Override
			public void onSureClick() {
				delCollection(item);
			}

			@Override
			public void onCancelClick() {
				// Only cancel dismisses the dialog here; confirm hands off to delCollection.
				dg.dismiss();
			}
		});

	}

	/**
	 * Deletes one entry by wrongbookid for the current user. The row is removed only when the
	 * response code is 1.
	 */
	private void delCollection(final ErrorBookCollectionInfo info) {
		final RequestParams params = new RequestParams();
		params.put("wrongbookid", info.getId());
		params.put("userid", Director.getCurrentUserInfo().getUserId());

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.setDelErrorBook(),
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						// Any code other than 1 counts as failure, shows a toast and leaves the
						// list untouched.
						int code = CommonJsonParse.getRequestCode(result);
						if (code != 1) {
							ToastUtil.showShort(NetworkUtils.getApplicationContext(), "删除失败，请稍后再试");
							return;
						}
						// List.remove(Object) removes the first element that equals info, then the
						// adapter redraws without it.
						mDataList.remove(info);
						notifyDataSetChanged();
					}

					@Override
					public void fail(String result) {
						// A transport failure shows the same message as a rejected delete.
						ToastUtil.showShort(NetworkUtils.getApplicationContext(), "删除失败，请稍后再试");
					}
				});
	}

	private void displayImage(String imageUrl, ImageView image) {
		HomeworkImageLoader.getInstance().displayImage(imageUrl, image,
				StudentHomeworkApplication.getDisplayOption(), null);
	}

	/**
	 * Copies each picture's path in list order; an empty group gives an empty list.
	 */
	private ArrayList<String> picList(List<ErrorBookPicImage> picList) {
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < picList.size(); i++) {
			list.add(picList.get(i).getPath());
		}
		return list;
	}

	/**
	 * The viewer always opens at index 0, the first picture, whichever tile was tapped.
	 */
	private void checkPic(ArrayList<String> list) {
		Intent intent = new Intent(mContext, PhotoItemShell.class);
		intent.putStringArrayListExtra("urls", list);
		intent.putExtra("index", 0);
		mContext.startActivity(intent);
	}
}
