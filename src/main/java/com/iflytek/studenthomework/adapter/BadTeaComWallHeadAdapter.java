/*
 * Fills a list view with label rows, each showing a label title and its total count. The whole
 * list is swapped through setmDetail, which also redraws the view. Rows come from one layout, and
 * a holder stored as the view's tag lets a reused view skip inflation and view lookups.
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

public class BadTeaComWallHeadAdapter extends BaseAdapter {

	private Context mContext;
	private List<TeaWallHeadLables> mTeaWallDetails;

	public BadTeaComWallHeadAdapter(Context context,
			List<TeaWallHeadLables> detail) {
		this.mContext = context;
		this.mTeaWallDetails = detail;
	}

	public void setmDetail(List<TeaWallHeadLables> mDetail) {
		this.mTeaWallDetails = mDetail;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows instead of failing before data
		// has been set.
		return mTeaWallDetails == null ? 0 : mTeaWallDetails.size();
	}

	@Override
	public TeaWallHeadLables getItem(int position) {
		return mTeaWallDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		private final View itemView;
		private final TextView bad_com_content;
		private final TextView bad_com_count;

		public ViewHolder(ViewGroup parent) {
			// Passing the parent with attachToRoot false gives the row layout params from the
			// parent without adding it; the list view attaches the row itself.
			itemView = LayoutInflater.from(mContext).inflate(
					R.layout.bad_comment_label, parent, false);

			bad_com_content = (TextView) itemView
					.findViewById(R.id.bad_com_content);
			bad_com_count = (TextView) itemView
					.findViewById(R.id.bad_com_count);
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
			// A reused view already carries the holder it was tagged with when first built, so its
			// text views are used without another lookup.
			holder = (ViewHolder) convertView.getTag();
		}

		TeaWallHeadLables item = getItem(position);
		holder.bad_com_content.setText(item.getTitle());
		// String.valueOf shows the total as text; an int passed straight to setText would be read
		// as a string resource id.
		holder.bad_com_count.setText(String.valueOf(item.getTotal()));
		return convertView;
	}
}
