/*
 * Shows each ElectronicAutoFillAnswerModel as a padded TextView row labelled with its one-based
 * blank number and current answer. A tap on a row is passed as that row's position to the listener
 * set through setElectronicAutoFillItemClickListener.
 */
package com.iflytek.studenthomework.electronic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.model.ElectronicAutoFillAnswerModel;

import java.util.List;

/**
 * The blanks of an auto-fill question, one row each; a tap opens the keyboard for that blank.
 */
public class ElectronicCardItemAutoFillListAdapter extends BaseAdapter {

	public interface ElectronicAutoFillItemClickListener {
		void onItemClick(int position);
	}

	private Context mContext;
	private List<ElectronicAutoFillAnswerModel> mList;
	private ElectronicAutoFillItemClickListener mListener;

	public ElectronicCardItemAutoFillListAdapter(Context context, List<ElectronicAutoFillAnswerModel> list) {
		mContext = context;
		mList = list;
	}

	public void setElectronicAutoFillItemClickListener(ElectronicAutoFillItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ElectronicAutoFillAnswerModel getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView text = convertView == null ? new TextView(mContext) : (TextView) convertView;
		// 12 density-independent pixels converted to pixels; at a density of 2.0 this is 24.
		int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		String answer = getItem(position).getStr();
		// A null or empty answer shows the prompt instead of the text, so the second row with no
		// answer reads 第2空：点击作答.
		text.setText("第" + (position + 1) + "空：" + (answer == null || answer.length() == 0 ? "点击作答" : answer));
		// The listener is set again on each bind so a recycled row reports its current position;
		// with no listener set, taps do nothing.
		text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(position);
				}
			}
		});
		return text;
	}
}
