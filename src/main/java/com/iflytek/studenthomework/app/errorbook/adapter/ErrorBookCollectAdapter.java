/*
 * Lists a user's error-book collection entries and runs the per-entry menu actions. Each row binds
 * an image, an emoji-parsed mark and a formatted time. Tapping the image opens a picture viewer
 * over the whole list. Tapping the setup button stores the row in mCurrInfo and opens a popup
 * whose choices call back into onSetUpItemClick. Grasp/restore and delete call the server and, on
 * success, send message 2 to mHandler. Edit reopens ErrorBookShell with flag 104 for a result.
 * mHandler is assigned only in setBankID, which therefore has to run before a server call
 * succeeds.
 */
package com.iflytek.studenthomework.app.errorbook.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ErrorBookCollectionInfo;
import com.iflytek.commonlibrary.models.ErrorBookPicImage;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.ImageViewByWidth;
import com.iflytek.commonlibrary.views.PhotoItemShell;
import com.iflytek.commonlibrary.views.PictureViewerShell;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ConfirmDialog;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.iflytek.studenthomework.app.errorbook.activity.ErrorBookShell;
import com.iflytek.studenthomework.common_ui.SetUpActionItem;
import com.iflytek.studenthomework.common_ui.SetUpPopWinEx;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明:错题集合
 */
public class ErrorBookCollectAdapter extends BaseAdapterEx<ErrorBookCollectionInfo> implements SetUpPopWinEx.OnSetUpItemOnClickListener {
	/**
	 * Assigned the same list object that is handed to the base constructor, so removals here
	 * change the caller's list.
	 */
	private List<ErrorBookCollectionInfo> mDatas = new ArrayList<ErrorBookCollectionInfo>();
	private Context mContext;
	private SetUpPopWinEx mSetUpPopWin;
	/**
	 * Decides the first menu label and which isok value that item sends.
	 */
	private boolean isGrasp = false;
	/**
	 * The row whose menu was opened last. Menu actions act on this entry, not on a position.
	 */
	private ErrorBookCollectionInfo mCurrInfo;
	private int mBankid;
	private Handler mHandler;

	public ErrorBookCollectAdapter(Context context, List<ErrorBookCollectionInfo> datas, int mLayoutId) {
		super(context, datas, mLayoutId);
		this.mContext = context;
		this.mDatas = datas;
		SetUpStyle();
	}

	public void setGrasp(boolean isgrasp) {
		this.isGrasp = isgrasp;
		SetUpStyle();
	}

	public void setBankID(int bankid, Handler handler) {
		this.mBankid = bankid;
		this.mHandler = handler;
	}

	/**
	 * Builds a new popup on each call, so setGrasp replaces the menu. The add order fixes
	 * positions 0, 1 and 2 as grasp/restore, edit and delete.
	 */
	private void SetUpStyle() {
		mSetUpPopWin = new SetUpPopWinEx(mContext);
		mSetUpPopWin.setSetUpItemOnClickListener(this);
		if (isGrasp) {
			mSetUpPopWin.addAction(new SetUpActionItem("恢复"));
		} else {
			mSetUpPopWin.addAction(new SetUpActionItem("掌握"));
		}
		mSetUpPopWin.addAction(new SetUpActionItem("编辑"));
		mSetUpPopWin.addAction(new SetUpActionItem("删除"));
	}

	@Override
	public void convert(ViewHolder helper, final ErrorBookCollectionInfo item, boolean isselected, final int position) {
		ImageViewByWidth image = helper.getView(R.id.errorbook_image);
		TextView title = helper.getView(R.id.errorbook_title);
		TextView date = helper.getView(R.id.errorbook_date);
		TextView setup = helper.getView(R.id.errorbook_setup);

		displayImage(item.getPageurl(), image);
		SpannableString spannableString = ParseEmojiMessage.getExpressionString(mContext, item.getMark());
		title.setText(spannableString);
		String time = CommonUtils.getStringDate(item.getTime(), "yyyy-MM-dd HH:mm");
		date.setText(time);

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                ArrayList<String> allList = new ArrayList<>();
                picList(allList,item.getOriginalTitle());
                picList(allList,item.getRightAnswers());

				// Passes the whole collection, with the tapped row as the starting index.
				checkContent(mDatas,position);
			}
		});
		setup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrInfo = item;
				mSetUpPopWin.show(v);
			}
		});
	}

	@Override
	public void onSetUpItemClick(SetUpActionItem item, int position) {
		switch (position) {
			case 0: {
				// In the grasped view the first item restores with isok 0; otherwise it marks the
				// entry grasped with isok 1.
				if (isGrasp) {
					graspErrorBook(mCurrInfo, 0);
				} else {
					graspErrorBook(mCurrInfo, 1);
				}
			}
			break;
			case 1:
				editErrorBook(mCurrInfo);
				break;
			case 2:
				delCollectionDialog(mCurrInfo);
				break;
			default:
				break;
		}
	}

	/**
	 * 收集图片地址
	 */
	private void picList(List<String> allList,List<ErrorBookPicImage> picList){
		for (int i=0;i<picList.size();i++){
			allList.add(picList.get(i).getPath());
		}
	}

	/**
	 * 查看错题详情
	 * @param list   错题集合
	 * @param position  点击项的位置
	 */
	private void checkContent(List<ErrorBookCollectionInfo> list , int position){
		Intent intent = new Intent(mContext,PictureViewerShell.class);
		// The cast needs the list to be a serializable implementation such as ArrayList, or the
		// extra cannot be stored.
		intent.putExtra("list", (Serializable) list);
		intent.putExtra("index",position);
		mContext.startActivity(intent);
	}

	private void checkPic(ArrayList<String> list){
		Intent intent = new Intent(mContext,PhotoItemShell.class);
		intent.putStringArrayListExtra("urls",list);
		intent.putExtra("index",0);
		mContext.startActivity(intent);
	}
	/**
	 * 设置错题集合的状态（掌握或者恢复）
	 *
	 * @param info
	 * @param isGraspValue 掌握传1，恢复传0
	 */
	private void graspErrorBook(final ErrorBookCollectionInfo info, int isGraspValue) {
		RequestParams params = new RequestParams();
		params.put("wrongbookid", info.getId());   //错题ID
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());     //用户ID
		params.put("isok", String.valueOf(isGraspValue));        //掌握传1，恢复传0
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.setGraspErrorBook(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				// Callbacks can arrive after the host activity is destroyed, and this check then
				// skips toasts and list changes. A context that is not an Activity always passes.
				if(!((mContext instanceof Activity) && (CommonUtils.isActivityDestroyed((Activity) mContext)))) {
					if (CommonJsonParse.getRequestCode(result) != 1) {
						ToastUtil.showShort(mContext, "掌握错题集失败");
					} else {
						// Only after the server confirms does the entry leave this list, since it
						// now belongs to the other grasp state.
						mDatas.remove(info);
						mHandler.sendEmptyMessage(2);
						notifyDataSetChanged();
					}
				}
			}

			@Override
			public void fail(String result) {
				if(!((mContext instanceof Activity) && (CommonUtils.isActivityDestroyed((Activity) mContext)))) {
					ToastUtil.showShort(mContext, "掌握错题集失败");
				}
			}
		});
	}

	/**
	 * 删除错题集弹框
	 *
	 * @param item
	 */
	private void delCollectionDialog(final ErrorBookCollectionInfo item) {
		final ConfirmDialog cd = new ConfirmDialog(mContext);
		final Dialog dg = cd.createDialog("确定删除错题？");
		dg.show();
		cd.setConfirmClickListener(new ConfirmDialog.ConfirmClickListener() {
			@Override
			public void onSureClick() {
				// The row is removed at once, without waiting for the server. A server failure
				// later only shows a toast, and the row stays gone.
				delErrorBook(item);
				mDatas.remove(item);
				notifyDataSetChanged();
			}

			@Override
			public void onCancelClick() {
				dg.dismiss();
			}
		});
	}

	/**
	 * 删除错题集
	 *
	 * @param item
	 */
	private void delErrorBook(final ErrorBookCollectionInfo item) {
		RequestParams params = new RequestParams();
		params.put("wrongbookid", item.getId());   //错题ID
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());     //用户ID
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.setXDelErrorBook(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				if(!((mContext instanceof Activity) && (CommonUtils.isActivityDestroyed((Activity) mContext)))) {
					if (CommonJsonParse.getRequestCode(result) != 1) {
						ToastUtil.showShort(mContext, "删除错题集失败");
					} else {
						// On success only the handler is told, because the row was already removed
						// when the user confirmed.
						mHandler.sendEmptyMessage(2);
					}
				}
			}

			@Override
			public void fail(String result) {
				if(!((mContext instanceof Activity) && (CommonUtils.isActivityDestroyed((Activity) mContext)))) {
					ToastUtil.showShort(mContext, "删除错题集失败");
				}
			}
		});
	}

	/**
	 * 编辑错题集：跳转到错题的编辑页面
	 *
	 * @param item
	 */
	private void editErrorBook(ErrorBookCollectionInfo item) {
		Intent intent = new Intent(mContext, ErrorBookShell.class);
		Bundle bundle = new Bundle();
		// Serialises mCurrInfo rather than the item parameter; both are the same here, because
		// onSetUpItemClick passes mCurrInfo.
		bundle.putSerializable("CollectionInfo", mCurrInfo);
		intent.putExtra("bankid", mBankid);
		intent.putExtra("update", "update");
		// Flag 104 makes ErrorBookShell create ErrorBookAddActor. The update and bankid extras go
		// with it, and the result returns under request code 1.
		intent.putExtra("flag", 104);
		intent.putExtras(bundle);
		((Activity) mContext).startActivityForResult(intent, 1);
	}

	private void displayImage(String imageUrl, ImageView image) {
		// Uses the application-wide display options, the same as the add-picture grid.
		ImageLoader.getInstance().displayImage(imageUrl, image, StudentHomeworkApplication.getDisplayOption());
	}

}
