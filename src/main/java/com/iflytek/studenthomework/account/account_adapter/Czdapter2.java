/*
 * Draws each package in the parent adapter's list as a grid_cz_item cell showing a price with a
 * yuan sign and a description.
 */
package com.iflytek.studenthomework.account.account_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_bean.TaoCanVo;

import java.util.ArrayList;

/**
 * 能力训练套餐（type为0）的表格: Czdapter's list, each item a grid cell with price and description
 */
public class Czdapter2 extends Czdapter {
	private Context context;

	public Czdapter2(Context context, ArrayList<TaoCanVo> datas) {
		super(context, datas);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled cell is reused, and only a null convertView inflates a new one.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.grid_cz_item, null);
		}
		// getItem comes from Czdapter and is cast here, so the list must hold TaoCanVo items.
		TaoCanVo taoCanVo = (TaoCanVo) getItem(position);
		((TextView) convertView.findViewById(R.id.tv_money)).setText("¥" + taoCanVo.getPrice());
		((TextView) convertView.findViewById(R.id.tv_introduct1)).setText(taoCanVo.getDesc());
		return convertView;
	}
}
