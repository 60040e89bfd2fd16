/*
 * Lists the student's wrong-question folders and lets each one be renamed, moved up or down, or
 * deleted from a popup menu. Tapping a row's settings icon stores that row's index in mPosition
 * and shows ErrorBookFileSetPopWin. onItemClick then acts on the row at mPosition, and the menu
 * index (0 rename, 1 up, 2 down, 3 delete) follows the order in which initData adds the actions.
 * Renaming sets the row's status flag, and convert then shows an edit box in place of the name; OK
 * or cancel clears the flag again. Each change is applied to mDataList and redrawn at once, and a
 * server request is sent without waiting for its reply.
 */
package com.iflytek.studenthomework.app.errorbook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.common_ui.ErrorBookFileActionItem;
import com.iflytek.studenthomework.common_ui.ErrorBookFileSetPopWin;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.model.ErrorBookFileInfo;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.List;

public class ErrorBookFileAdapter extends BaseAdapterEx<ErrorBookFileInfo>
		implements ErrorBookFileSetPopWin.OnItemOnClickListener {

	/**
	 * These view fields are reassigned on every convert call, so they refer to the views of
	 * whichever row was bound last.
	 */
	private TextView mFileName;
	/**
	 * Index of the row whose settings menu was opened last; the menu actions and the OK and cancel
	 * handlers all act on this row.
	 */
	private int mPosition;
	private List<ErrorBookFileInfo> mDataList;
	private ErrorBookFileSetPopWin ebFileSetPopWin;
	private RelativeLayout file_show_rlt;
	private LinearLayout file_ren_llt;
	private EditText newFileName_edt;
	private TextView ok_tv;
	private TextView off_tv;
	private EditText selectedName_edt;

	public ErrorBookFileAdapter(Context context, List<ErrorBookFileInfo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		mDataList = mDatas;
		// The popup is built once here, with this adapter as its click listener, before initData
		// fills in its four actions.
		ebFileSetPopWin = new ErrorBookFileSetPopWin(mContext, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ebFileSetPopWin.setItemOnClickListener(this);
		initData();
	}

	@Override
	public void convert(ViewHolder helper, ErrorBookFileInfo item, boolean isselected, final int position) {
		mFileName = helper.getView(R.id.errorbook_file_name_tv);
		TextView fileNum = helper.getView(R.id.errorbook_file_num_tv);
		ImageView image = helper.getView(R.id.errorbook_file_image);
		ImageView fileSet = helper.getView(R.id.errorbook_file_set_iv);

		file_show_rlt = helper.getView(R.id.errorbook_file_show);
		file_ren_llt = helper.getView(R.id.errorbook_file_ren);

		ok_tv = helper.getView(R.id.errorbook_file_ok);
		off_tv = helper.getView(R.id.errorbook_file_off);
		newFileName_edt = helper.getView(R.id.errorbook_filename_et);

		mFileName.setText(item.getFileName());

		// selectedName_edt tracks the edit box of the row at mPosition and is cleared on each bind; the
		// OK handler reads the new name from it.
		if (mPosition == position) {
			selectedName_edt = new EditText(mContext);
			selectedName_edt = newFileName_edt;
			selectedName_edt.setText(null);
		}

		// A true status means rename mode: the edit box replaces the name display and the keyboard
		// is shown for it.
		if (!item.getStatus()) {
			file_ren_llt.setVisibility(View.GONE);
			file_show_rlt.setVisibility(View.VISIBLE);
		} else {
			file_ren_llt.setVisibility(View.VISIBLE);
			file_show_rlt.setVisibility(View.GONE);
			CommonUtils.showKeyboard(mContext, newFileName_edt);
		}

		// The count gets a leading space as a separator from the text before it.
		fileNum.setText(" " + String.valueOf(item.getErrorbookNum()));

		// The auto-archive folder always shows a fixed red name and has no settings icon, so its
		// menu cannot be opened from its row.
		if (item.getIsAuto()) {
			image.setBackgroundResource(R.drawable.errorbook_file_auto);
			mFileName.setTextColor(Color.RED);
			mFileName.setText("作业自动归档-错题集");
			fileSet.setVisibility(View.GONE);
		} else {
			mFileName.setTextColor(Color.parseColor("#555555"));
			fileSet.setVisibility(View.VISIBLE);
		}

		fileSet.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mPosition must be stored before the popup shows, because onItemClick reads it
				// rather than receiving the row.
				mPosition = position;
				ebFileSetPopWin.show(v);
			}
		});

		ok_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The suffix is added before the duplicate check; typing "数学" yields "数学-错题集", and
				// that full name is compared with the existing names.
				String fileName = selectedName_edt.getText().toString() + "-错题集";
				// Emptiness is tested on the raw input, because the suffixed name is never empty.
				if (selectedName_edt.getText().toString().isEmpty()) {
					Toast.makeText(NetworkUtils.getApplicationContext(), "请输入内容", Toast.LENGTH_SHORT).show();
				} else if (isFileName(fileName)) {
					Toast.makeText(NetworkUtils.getApplicationContext(), "此文件夹已有", Toast.LENGTH_SHORT).show();
				} else {
					newFile(fileName);
				}
			}
		});

		off_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Cancel leaves rename mode for the row at mPosition without saving, and hides the
				// keyboard.
				mDataList.get(mPosition).setStatus(false);
				CommonUtils.hideKeyboard(newFileName_edt);
				notifyDataSetChanged();
			}
		});

	}

	@Override
	public void onItemClick(ErrorBookFileActionItem item, int position) {
		switch (position) {
		// Rename: setting the status flag makes the next bind show the edit box for this row.
		case 0:
			mDataList.get(mPosition).setStatus(true);
			notifyDataSetChanged();
			break;

		case 1:
			// Moving up is allowed only when mPosition is greater than 1, so the rows at indexes 0
			// and 1 never move up.
			if (mPosition > 1) {
				// 请求交换两个文件夹的位置
				interactionFile(mDataList.get(mPosition - 1).getId(), mDataList.get(mPosition).getId());
				// The local swap happens right after the request is sent and does not depend on
				// its result.
				ErrorBookFileInfo info = mDataList.get(mPosition);
				mDataList.set(mPosition, mDataList.get(mPosition - 1));
				mDataList.set(mPosition - 1, info);
				notifyDataSetChanged();
			}
			break;
		case 2:
			// Moving down is allowed only when the row is not the last one.
			if (mPosition < mDataList.size() - 1) {
				interactionFile(mDataList.get(mPosition + 1).getId(), mDataList.get(mPosition).getId());
				ErrorBookFileInfo info = mDataList.get(mPosition);
				mDataList.set(mPosition, mDataList.get(mPosition + 1));
				mDataList.set(mPosition + 1, info);
				notifyDataSetChanged();
			}
			break;
		case 3:
			// Only empty folders can be deleted; a folder with any wrong questions is refused with
			// a toast.
			if (mDataList.get(mPosition).getErrorbookNum() > 0) {
				ToastUtil.showShort(NetworkUtils.getApplicationContext(), "当前文件夹包含数据，删除不了");
			} else {
				delFile(mDataList.get(mPosition).getId());
				// The row is removed locally at once by index, so mPosition no longer points at
				// the deleted folder.
				mDataList.remove(mPosition);
				notifyDataSetChanged();
			}
			break;

		default:
			break;
		}

	}

	private void newFile(String fileName) {
		// Repeated fast taps are ignored, so one confirmation sends one rename request.
		if (!CommonUtils.isFastDoubleClick()) {
			newRequestFile(fileName);
			CommonUtils.hideKeyboard(newFileName_edt);
			// The new name is shown locally before the server replies; a failure only shows a
			// toast.
			mDataList.get(mPosition).setFileName(fileName);
			mDataList.get(mPosition).setStatus(false);
			notifyDataSetChanged();
		}
	}

	private void newRequestFile(String fileName) {
		RequestParams params = new RequestParams();
		// The folder is identified by its id and the new title includes the suffix.
		params.put("folderid", mDataList.get(mPosition).getId());
		params.put("title", fileName);

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getErrorBookUpdateFile(),
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						if (code != 1) {
							ToastUtil.showShort(NetworkUtils.getApplicationContext(), "重命名文件夹失败");
						}
					}

					@Override
					public void fail(String result) {
						ToastUtil.showShort(NetworkUtils.getApplicationContext(), "重命名文件夹失败");
					}
				});
	}

	private void interactionFile(String f1, String f2) {
		RequestParams params = new RequestParams();
		params.put("folderid1", f1);
		params.put("folderid2", f2);

		// Sends the ids of the two folders being swapped; a response code other than 1 shows a
		// toast, and the fail callback does nothing.
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.setErrorBookInteractionFile(),
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						if (code != 1) {
							ToastUtil.showShort(NetworkUtils.getApplicationContext(), "错题集文件夹交互失败");
						}
					}

					@Override
					public void fail(String result) {
					}
				});
	}

	private void delFile(String folderid) {
		RequestParams params = new RequestParams();
		params.put("folderid", folderid);
		params.put("userid", Director.getCurrentUserInfo().getUserId());

		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getDelErrorBookFile(),
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						int code = CommonJsonParse.getRequestCode(result);
						// Only a response code of -1 shows the failure toast here, while the other
						// requests treat any code other than 1 as failure.
						if (code == -1) {
							ToastUtil.showShort(NetworkUtils.getApplicationContext(), "删除文件夹失败");
						}
					}

					@Override
					public void fail(String result) {
						ToastUtil.showShort(NetworkUtils.getApplicationContext(), "删除文件夹失败");
					}
				});
	}

	/**
	 * Returns true at the first stored folder name that equals fileName exactly, including its
	 * suffix; otherwise it returns false.
	 */
	private Boolean isFileName(String fileName) {
		int size = mDataList.size();
		for (int i = 0; i < size; i++) {
			if (mDataList.get(i).getFileName().equals(fileName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The order of these calls fixes the menu indexes that onItemClick switches on: rename 0, up
	 * 1, down 2, delete 3.
	 */
	private void initData() {
		ebFileSetPopWin.addAction(new ErrorBookFileActionItem(mContext, "重命名", R.drawable.errorbook_file_set_ren));
		ebFileSetPopWin.addAction(new ErrorBookFileActionItem(mContext, "向上移动", R.drawable.errorbook_file_set_up));
		ebFileSetPopWin.addAction(new ErrorBookFileActionItem(mContext, "向下移动", R.drawable.errorbook_file_set_down));
		ebFileSetPopWin.addAction(new ErrorBookFileActionItem(mContext, "删除该文件夹", R.drawable.errorbook_file_set_remove));
	}

}
