/*
 * Shows a popup grid of BankInfo titles and reports which one the user taps. The constructor
 * starts loading the list through ScreenInIts into mDatas, and createDialog builds an adapter over
 * that same list, so data that arrives later refills the list and refreshes the grid in place.
 * Tapping an item records its position, passes the item to the listener and dismisses the dialog,
 * and every dismissal calls onSubjectDismiss. createDialog must run before show or dismiss do
 * anything.
 */
package com.iflytek.studenthomework.common_ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.model.BankInfo;
import com.iflytek.studenthomework.model.GradeInfo;
import com.iflytek.studenthomework.model.Tags;
import com.iflytek.studenthomework.utils.ScreenInIts;

import java.util.ArrayList;
import java.util.List;

public class SubjectDialog {
	/** 当前选择的图库title */
	private int mSelectedPostion = 0;
	/**
	 * Stays null until createDialog runs, and until then show and dismiss do nothing.
	 */
	private Dialog mDialog = null;
	private Context mCtx = null;
	private CommonAdapter<BankInfo> mAdapter = null;
	/**
	 * Never replaced, only cleared and refilled, because the adapter keeps a reference to this
	 * same list.
	 */
	private List<BankInfo> mDatas = new ArrayList<BankInfo>();
	private GridView mGrideView = null;
	private ItemClickListener mListener = null ;

	public SubjectDialog(Context ctx, int seletedPosition) {
		mCtx = ctx;
		mSelectedPostion = seletedPosition;
		initDataList();
	}

	public Dialog createDialog(boolean isAddFirst) {
		mDialog = new Dialog(mCtx, R.style.MyDialog);
		mDialog.setContentView(R.layout.subject_listview);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (mListener != null) {
					mListener.onSubjectDismiss();
				}
			}
		});

		mGrideView = (GridView) mDialog.findViewById(R.id.id_grideview);
		mGrideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, a tap neither records the position nor closes the dialog.
				if (mListener != null) {
					mSelectedPostion = position;
					mListener.itemClick(mDatas.get(position));
					// Dismissing here fires the dismiss listener above, so onSubjectDismiss
					// follows every itemClick.
					dismiss();
				}
			}
		});

		try {
			if (mDatas != null) {
				mAdapter = new CommonAdapter<BankInfo>(mCtx, mDatas, R.layout.subject_item) {

					@Override
					public void convert(ViewHolder helper, BankInfo item, boolean isSelected) {
						// 重写CommonAdapter基础功能
						mGrideView.setSelector(new ColorDrawable(0));
						TextView text = (TextView) helper.getView(R.id.subject_item_text);
						// The highlighted entry gets white text on the blue rounded background;
						// other entries get grey text, and resource 0 clears any background a
						// recycled item view still carries.
						if (isSelected) {
							text.setTextColor(0xFFFFFFFF);
							text.setBackgroundResource(R.drawable.subject_blue_round_rect);
						} else {
							text.setBackgroundResource(0);
							text.setTextColor(Color.parseColor("#7E8283"));
						}

						text.setText(item.getTitle());
					}
				};
			}
			// The stored position is applied before the adapter is attached, so the first layout
			// already shows the highlight.
			mAdapter.setSelectedPosition(mSelectedPostion);
			mGrideView.setAdapter(mAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mDialog;
	}

	private void initDataList() {
		ScreenInIts scrennList = new ScreenInIts();
		scrennList.initGradeList(new ScreenInIts.CallBack() {

			@Override
			public void execute(List<GradeInfo> gradeList, List<BankInfo> bankList, List<Tags> tagsList) {
				if (bankList != null) {
					// A null list keeps the previous one. The list the adapter holds is refilled.
					mDatas.clear();
					mDatas.addAll(bankList);
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * 点击事件处理接口
	 */
	public interface ItemClickListener {
		public void itemClick(BankInfo item);

		public void onSubjectDismiss();
	};

	public void setItemClickListener(ItemClickListener listener) {
		mListener = listener;
	}

	public void show() {
		if (mDialog != null) {
			if (!mDialog.isShowing()) {
				mDialog.show();
			}
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}
}
