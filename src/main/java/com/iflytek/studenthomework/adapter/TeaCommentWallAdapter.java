/*
 * Shows a timeline of comment entries, alternating two row layouts by position and styling each
 * row by its label type. getView keeps one view per position in a map. Its holder picks the left
 * or right layout from the position that getView has just stored in mPosition, so holders are
 * built only inside getView. setDataList appends to or replaces the held list and redraws.
 */
package com.iflytek.studenthomework.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.TeaCommentItemInfoEntity;

import java.util.List;

/**
 * 老师评价墙适配器
 */
public class TeaCommentWallAdapter extends BaseAdapter {

	private Context mContext;
	private List<TeaCommentItemInfoEntity> mDataList;
	/**
	 * Position of the row being built; the holder constructor reads it to choose the layout.
	 */
	private int mPosition = -1;
	/**
	 * Keeps each position's row view so the same position always gets back the layout chosen for
	 * its parity. Entries are only added here.
	 */
	private ArrayMap<Integer, View> mPosViewMap = new ArrayMap<Integer, View>();

	public TeaCommentWallAdapter(Context context, List<TeaCommentItemInfoEntity> dataList) {
		mContext = context;
		mDataList = dataList;
	}

	/**
	 * With isClear true the held list is emptied first, so the call replaces the data; otherwise
	 * new entries are appended. A null dataList adds nothing but still redraws. The list given to
	 * the constructor is changed in place.
	 */
	public void setDataList(List<TeaCommentItemInfoEntity> dataList, boolean isClear) {
		if (isClear) {
			mDataList.clear();
		}
		if (dataList != null) {
			mDataList.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Must be set before a holder is created, because the ViewHolder constructor reads it.
		mPosition = position;
		// The passed convertView is not used: position 3 always gets back the view first built for
		// position 3, so the left and right layouts never swap.
		if (mPosViewMap.get(position) != null) {
			convertView = mPosViewMap.get(position);
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = holder.itemView;
			mPosViewMap.put(position, convertView);
			convertView.setTag(holder);
		}

		// Content is rebound on every call, so a cached view shows current data after setDataList
		// changes the list.
		setItemViewContent(holder, position);
		return convertView;
	}

	private void setItemViewContent(ViewHolder holder, int position) {
		TeaCommentItemInfoEntity tempInfo = mDataList.get(position);
		// Type 0 sets text and restores the layout's background. Other types also get the bad-label colour. Types other than 1 and
		// 2 keep the layout's own text.
		if (tempInfo.getLabeltype() == 0) {
			holder.comment_type.setText("\u5956");
			holder.tea_issue.setText(tempInfo.getBankname() + "\u8001\u5e08\u9881\u53d1\u4e86");
			// newDrawable gives each row its own drawable made from the saved state, rather than
			// sharing one object between rows.
			holder.tea_com_rl.setBackgroundDrawable(holder.defaultBgState == null ? null : holder.defaultBgState.newDrawable());
		} else {
			changeRightConner(tempInfo, holder.comment_type, holder.tea_issue);
			holder.tea_com_rl.setBackgroundColor(mContext.getResources().getColor(R.color.lable_bad_color));
		}
		holder.tea_issue_content.setText(tempInfo.getTitle());
		holder.tv_item_time.setText(tempInfo.getAddtime());
	}

	/**
	 * 根据类型设置标签文字
	 * @param tempInfo
	 * @param typeText
	 * @param issueText
	 */
	private void changeRightConner(TeaCommentItemInfoEntity tempInfo, TextView typeText, TextView issueText) {
		if (tempInfo.getLabeltype() == 1) {
			typeText.setText("\u8bc4");
			issueText.setText(tempInfo.getBankname() + "\u8001\u5e08\u8bc4\u4ef7");
		} else if (tempInfo.getLabeltype() == 2) {
			typeText.setText("\u6253");
			issueText.setText(tempInfo.getBankname() + "\u8001\u5e08\u6253\u56de\u4e86\u60a8\u7684\u4f5c\u4e1a");
		}

	}

	class ViewHolder {

		private final View itemView;

		private final TextView comment_type;

		private final TextView tea_issue;

		private final TextView tea_issue_content;

		private final TextView tv_item_time;

		private RelativeLayout tea_com_rl;

		/**
		 * Saved right after inflation, before any colour is set, so type 0 rows can rebuild the
		 * layout's original background.
		 */
		private final Drawable.ConstantState defaultBgState;

		public ViewHolder() {
			// Odd positions use the left layout and even positions the right, e.g. position 0
			// right, 1 left, 2 right.
			if (mPosition % 2 != 0) {
				itemView = View.inflate(mContext, R.layout.tea_com_timer_l_item, null);
			} else {
				itemView = View.inflate(mContext, R.layout.tea_com_timer_r_item, null);
			}

			comment_type = (TextView) itemView.findViewById(R.id.comment_type);
			tea_issue = (TextView) itemView.findViewById(R.id.tea_issue);
			tea_issue_content = (TextView) itemView.findViewById(R.id.tea_issue_content);
			tv_item_time = (TextView) itemView.findViewById(R.id.tv_item_time);
			tea_com_rl = (RelativeLayout) itemView.findViewById(R.id.tea_com_rl);
			defaultBgState = tea_com_rl.getBackground() == null ? null : tea_com_rl.getBackground().getConstantState();
		}
	}
}
