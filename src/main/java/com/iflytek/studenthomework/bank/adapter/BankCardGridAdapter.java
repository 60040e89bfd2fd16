/*
 * Fills a grid of answer-card cells, one per BankCardGridModel, each showing the model's title. A
 * cell is blue with white text when its question object has a non-empty stuAnswer or at least one
 * attachment, and gray otherwise. For items whose accessory count is above 1 and whose section
 * code is none of "02", "04", "3" or "6", a bracketed multi-part answer with an empty or "-1" part
 * turns the cell back to gray.
 */
package com.iflytek.studenthomework.bank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.module.bank.model.BankCardGridModel;
import com.iflytek.studenthomework.R;

import java.util.List;

public class BankCardGridAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	
	private List<BankCardGridModel> list;
	
	private Context context;

	/**
	 * Keeps the cell's TextView so recycled cells skip findViewById.
	 */
	class ViewHolder  {
		TextView text;
	}

	/**
	 * The list is held by reference, so changes made to it by the caller show after the grid is
	 * refreshed.
	 */
	public BankCardGridAdapter(Context context, List<BankCardGridModel> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BankCardGridModel getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.bank_card_grid_item,null);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			// The holder is stored as the tag so the else branch can recover it when the view is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 判断是否已答
		 * 客观题判断stuAnswer是否为空，主观判断附件是否有为0
		 */
		if((list.get(position).getObj().getStuAnswer().length()>0)||list.get(position).getObj().getAttach().size()>0){
			// Both branches set background and text color because a recycled cell still carries
			// the previous item's colors.
			holder.text.setBackgroundResource(R.drawable.bank_card_grid_item_blue);
			holder.text.setTextColor(Color.parseColor("#ffffff"));
		}else{
			holder.text.setBackgroundResource(R.drawable.bank_card_grid_item_gray);
			holder.text.setTextColor(Color.parseColor("#9f9f9f"));
		}
		/**
		 * 判断是否为客观多选题
		 */
		if (list.get(position).getObj().getAccessorycount()>1) {
			//如果为客观多选题判断是否答案是否不完整
			if(list.get(position).getObj().getStuAnswer().length()>1 
					&&!list.get(position).getObj().getSectionCode().equals("02")
					&&!list.get(position).getObj().getSectionCode().equals("04")
					&&!list.get(position).getObj().getSectionCode().equals("3")
					&&!list.get(position).getObj().getSectionCode().equals("6") ){
				// Strips the outer brackets and splits on "][": for "[A][-1][C]" this gives "A",
				// "-1" and "C", and the "-1" part makes the cell gray.
				String []anws=list.get(position).getObj().getStuAnswer().substring(1,list.get(position).getObj().getStuAnswer().length()-1 ).split("\\]\\[");
			if(anws.length>1){
		for(String t:anws){
			if( t==null|| t.length()==0 || t.equals("-1")){
				holder.text.setBackgroundResource(R.drawable.bank_card_grid_item_gray);
				holder.text.setTextColor(Color.parseColor("#9f9f9f"));
				break;
			}
		}
		}
			}
		}
		// The title is set on every call, whichever colors were chosen.
		holder.text.setText(list.get(position).getTitle());
		return convertView;
	}
}
