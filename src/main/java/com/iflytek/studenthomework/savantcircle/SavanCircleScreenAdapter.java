/*
 * Provides a list of two fixed sort options and tracks one selected row, which starts as the first
 * row. Tapping a row records its position, reports the row and its KeyModel to the optional
 * listener and redraws the list, so that only that row shows as selected. getSelectKey and
 * getSelectValue read the current choice for callers.
 */
package com.iflytek.studenthomework.savantcircle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studycenter.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

public class SavanCircleScreenAdapter extends BaseAdapter{

	/**
	 * Filled once by parseJson in the constructor and not changed afterwards, so it always holds
	 * the two entries.
	 */
	private List<KeyModel> list=new ArrayList<KeyModel>();
	private Context context;
	private LayoutInflater layoutInflater;
	private KVClickListener listener;
	
	/**
	 * Index into list; 0 selects the "-AddTime" entry by default.
	 */
	private int selectPosition=0;
	
	public SavanCircleScreenAdapter(Context context,KVClickListener listener){
		this.context=context;
		layoutInflater=LayoutInflater.from(context);
		// A null listener leaves the field null, and the click handler checks for that before
		// calling it.
		if (listener!=null) {
			this.listener=listener;
		}
		parseJson();
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public KeyModel getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Returns the code of the chosen entry, for example "-AddTime" by default or "-ViewCount"
	 * after row 1 is tapped.
	 */
	public String getSelectKey(){
		return selectPosition>-1?list.get(selectPosition).getCode():"";
	}
	public String getSelectValue(){
		return selectPosition>-1?list.get(selectPosition).getValue():"";
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			convertView=layoutInflater.inflate(R.layout.studycenter_kv_item, null);
			holder.layout=(RelativeLayout) convertView.findViewById(R.id.layout);
			holder.text=(TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		holder.text.setText(list.get(position).getValue());
		// Set on every bind because a recycled row keeps the selected state of whichever row it
		// showed before.
		if (position==selectPosition) {
			holder.layout.setSelected(true);
		}else {
			holder.layout.setSelected(false);
		}
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPosition=position;
				if (listener!=null) {
					listener.onClick(position, list.get(position));
				}
				// Redraws all rows so that the previously selected row loses its mark.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	class ViewHolder{
		RelativeLayout layout;
		TextView text;
	}
	
	public static interface KVClickListener{
		void onClick(int groupPosition,KeyModel model);
	}
	
	private void parseJson(){
		// Position 0 is the "-AddTime" entry and position 1 is "-ViewCount"; getSelectKey relies
		// on this order.
		list.add(new KeyModel("-AddTime", "最新"));
		
		list.add(new KeyModel("-ViewCount", "最热"));
	}
	
}
