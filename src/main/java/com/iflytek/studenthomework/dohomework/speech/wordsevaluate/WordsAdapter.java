/*
 * Backs a list of WordBean rows with WordsView items that share the speech engine, read position
 * and read count given at construction. Each row gets this adapter as its callback: onItemClick
 * stores the tapped position and refreshes, so only that row shows its re-evaluate control, which
 * starts on row 0.
 */
package com.iflytek.studenthomework.dohomework.speech.wordsevaluate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean.WordBean;

import java.util.ArrayList;
import java.util.List;

public class WordsAdapter extends BaseAdapter implements WordsView.CallBack {
	private Context context;
	private ArrayList<WordBean> datas;
	private int mRead_pos = 0;
	private int mReadednum = 0;
	private SpeechEvaluator mSpeechEngine;
	/**
	 * Holds each newly created row view; reused rows are not added again.
	 */
	private List<WordsView> viewList;
	private int mPos = 0;

	public  WordsAdapter(Context context, ArrayList<WordBean> datas,
			int read_pos, int readednum, SpeechEvaluator speechEngine) {
		this.context = context;
		this.datas = datas;
		this.mRead_pos = read_pos;
		this.mReadednum = readednum;
		this.mSpeechEngine = speechEngine;
		viewList = new ArrayList<WordsView>();
	}

	
	public void setDatas(ArrayList<WordBean> datas) {
		this.datas = datas;
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WordsView itemView = null;
		if (convertView == null) {
			itemView = new WordsView(context, datas, mSpeechEngine,
					WordsAdapter.this);
			convertView = itemView;
			viewList.add(itemView);
		}
		// A reused row is re-bound to the new position, so the visibility is set in both branches
		// below.
		itemView = (WordsView) convertView;
		itemView.setUpValue(datas.get(position), position, mRead_pos,
				mReadednum);
		if (mPos == position) {
			itemView.setre_evaluateVisi(true);

		} else {
			itemView.setre_evaluateVisi(false);
		}

		return convertView;
	}

	@Override
	public void onItemClick(int position) {
		this.mPos = position;
		notifyDataSetChanged();
	}
}
