/*
 * Feeds a grid of avatar drawables, one cell per resource id in the given list.
 */
package com.iflytek.studenthomework.personal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.iflytek.studenthomework.R;

import java.util.ArrayList;

/**
 * 卡通头像表格，每格一张图和一个选中标记(R.id.check)
 */
public class SettingsEditAvatarGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private ArrayList<Integer> mList;

	public SettingsEditAvatarGridAdapter(Context context, ArrayList<Integer> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled cell is offered; otherwise the old cell is reused
			// with a new image.
			convertView = View.inflate(mContext, R.layout.settings_edit_avatar_item, null);
		}
		((ImageView) convertView.findViewById(R.id.avatar)).setImageResource(mList.get(position));
		return convertView;
	}
}
