/*
 * Fills a list view with label rows showing each label's title and total, using the good-comment
 * row layout. setmDetail replaces the whole list and redraws. Each new row keeps its holder in the
 * view tag, so a reused view is rebound without inflating it again or searching its children.
 */
package com.iflytek.studenthomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.TeaWallHeadLables;

import java.util.List;

public class GoodTeaComWallHeadAdapter extends BaseAdapter {

	private Context mContext;
	private List<TeaWallHeadLables> mDetail;

	public GoodTeaComWallHeadAdapter(Context context,
			List<TeaWallHeadLables> detail) {
		this.mContext = context;
		this.mDetail = detail;
	}

	public void setmDetail(List<TeaWallHeadLables> mDetail) {
		this.mDetail = mDetail;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Returning 0 for a null list lets the adapter be attached before any data has arrived.
		return mDetail == null ? 0 : mDetail.size();
	}

	@Override
	public TeaWallHeadLables getItem(int position) {
		return mDetail.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private final View itemView;
		private final TextView good_com_content;
		private final TextView good_com_count;

		public ViewHolder(ViewGroup parent) {
			// Inflating against the parent without attaching it gives the row correct layout
			// params; the list view adds the row itself.
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.good_comment_label, parent, false);

			good_com_content = (TextView) itemView
					.findViewById(R.id.good_com_content);
			good_com_count = (TextView) itemView
					.findViewById(R.id.good_com_count);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(parent);
			convertView = holder.itemView;
			convertView.setTag(holder);
		} else {
			// The holder was stored as the tag when this view was first inflated, so reuse only
			// rebinds its text.
			holder = (ViewHolder) convertView.getTag();
		}

		TeaWallHeadLables item = getItem(position);
		holder.good_com_content.setText(item.getTitle());
		// The count is turned into a string, because an int given directly to setText is looked up
		// as a resource id.
		holder.good_com_count.setText(String.valueOf(item.getTotal()));

		return convertView;
	}

}
