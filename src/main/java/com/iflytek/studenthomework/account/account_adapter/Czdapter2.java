package com.iflytek.studenthomework.account.account_adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_bean.TaoCanVo;

import java.util.ArrayList;

/**
 * 能力训练套餐（type为0）的表格
 */
public class Czdapter2 extends BaseAdapter {
	private Context context;
	private final ArrayList<TaoCanVo> datas;

	public Czdapter2(Context context, ArrayList<TaoCanVo> datas) {
		this.context = context;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.grid_cz_item, null);
		}
		TaoCanVo taoCanVo = datas.get(position);
		((TextView) convertView.findViewById(R.id.tv_money)).setText("¥" + taoCanVo.getPrice());
		((TextView) convertView.findViewById(R.id.tv_introduct1)).setText(taoCanVo.getDesc());
		return convertView;
	}
}
