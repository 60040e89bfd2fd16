/*
 * Binds a list of WordBean to report rows. getCount and getItem read the list held in mDatas, and
 * getView fills a reused or new WordsItemView with one bean, handing it a callback that refreshes
 * the whole list when that row reports a selection.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordBean;

import java.util.ArrayList;

/**
 * The rows of the word-reading report, one WordsItemView per word; playing one row's recording
 * stops the others'.
 */
public class WordsReportAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<WordBean> mDatas;

	public WordsReportAdapter(Context context, ArrayList<WordBean> datas) {
		mContext = context;
		mDatas = datas;
	}

	public void setDatas(ArrayList<WordBean> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of throwing.
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public WordBean getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a recycled view of the right type is reused; anything else is replaced by a new
		// row.
		final WordsItemView item = convertView instanceof WordsItemView ? (WordsItemView) convertView : new WordsItemView(mContext);
		item.setValue(getItem(position), new WordsItemView.CallBack() {
			@Override
			public void onSelect() {
				notifyDataSetChanged();
			}
		});
		return item;
	}
}
