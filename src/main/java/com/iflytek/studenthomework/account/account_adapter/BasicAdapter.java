/*
 * Base for lists of strings: the count, items and ids all come from the list given to the
 * constructor, and each subclass supplies getView.
 */
package com.iflytek.studenthomework.account.account_adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 文字列表的公共适配器，子类只写getView
 */
public abstract class BasicAdapter extends BaseAdapter {
	/**
	 * Kept by reference, so the caller's later changes show after notifyDataSetChanged.
	 */
	private final ArrayList<String> datas;

	public BasicAdapter(Context context, ArrayList<String> datas) {
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
