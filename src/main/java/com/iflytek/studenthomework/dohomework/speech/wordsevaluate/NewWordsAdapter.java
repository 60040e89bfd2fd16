/*
 * Adapter that shows each WordBean in a NewWordsView row. Every row shares one speech evaluator
 * and audio code and reports clicks back through `NewWordsView.CallBack`. `mPos` tracks the last
 * clicked row, and after each click every row is redrawn so that only that row shows its
 * re-evaluate control.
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

public class NewWordsAdapter extends BaseAdapter implements
		NewWordsView.CallBack {

	private Context context;
	private ArrayList<WordBean> datas;
	private int mRead_pos = 0;
	private int mReadednum = 0;
	private List<NewWordsView> viewList;
	private SpeechEvaluator mSpeechEngine;
	/**
	 * The row whose re-evaluate control is visible; starts at 0, so the first row shows it before
	 * any click.
	 */
	private int mPos = 0;
	private String audioCode;

	public NewWordsAdapter(Context context, ArrayList<WordBean> datas,
			int read_pos, int readednum, SpeechEvaluator speechEngine,String mAudioCode) {

		this.context = context;
		this.datas = datas;
		this.mRead_pos = read_pos;
		this.mReadednum = readednum;
		this.mSpeechEngine = speechEngine;
		viewList = new ArrayList<NewWordsView>();
		this.audioCode = mAudioCode;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Only new views are built here; recycled ones are rebound by setUpValue below.
			convertView = new NewWordsView(context, datas, mSpeechEngine, this,audioCode);
			viewList.add((NewWordsView) convertView);
			
		}
		NewWordsView itemView = (NewWordsView) convertView;
		itemView.setUpValue(datas.get(position), position, mRead_pos,mReadednum);
		// 重新评测1中的标志位来控制是否显示
		if (mPos == position) {
			itemView.setre_evaluateVisi(true);
		} else {
			itemView.setre_evaluateVisi(false);
		}
		return convertView;
	}

	@Override
	public void onItemClick(int position) {
		// 点任意的哪一个条目，都把标志位设为该条目的position
		this.mPos = position;
		notifyDataSetChanged();
	}
}
