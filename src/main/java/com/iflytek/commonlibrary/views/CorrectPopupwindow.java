/*
 * Builds a popup that lists proNum numbered question rows, each with three tappable images, and
 * keeps each row's choice as a state from 0 to 3 in mList. The constructor fills mList before
 * attaching MyAdapter. Each image tap writes its state into that row's entry and calls
 * notifyDataSetChanged, so getView redraws the row through setImgState.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.CheckHWPupInfo;
import com.iflytek.elpmobile.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 批改作业时弹出窗的显示和处理
**/
public class CorrectPopupwindow extends PopupWindow{

	private Context context;
	private int proNum;
	private LayoutInflater inflater;
	/**
	 * One entry per row. An mState of 0 means no image is selected; 1 to 3 select the first to
	 * third image.
	 */
	private List<CheckHWPupInfo> mList = new ArrayList<CheckHWPupInfo>();

	public CorrectPopupwindow(Context context, int proNum) {
		super(context);
		this.context = context;
		this.proNum = proNum;
		// The rows are created before the adapter is attached, so the list starts out with its
		// full row count.
		setData();
		inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.correct_popup_window, null);
		ListView lv = (ListView) view.findViewById(R.id.lv_btns);
		MyAdapter myadapter = new MyAdapter();
		lv.setAdapter(myadapter);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        // 动画效果
        this.setAnimationStyle(R.style.PopupwindowAnim);
        // 不设置背景
        this.setBackgroundDrawable(null);
	}
	
	/**
	 * Adds proNum entries, all in state 0; with proNum 0 or less, the list and the popup stay
	 * empty.
	 */
	private void setData(){
		for (int i = 0; i < proNum; i++) {
			CheckHWPupInfo info = new CheckHWPupInfo();
			info.setmState(0);
			mList.add(info);
		}
	}
	
	class MyAdapter extends BaseAdapter{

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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in their tag; new rows inflate with the
			// application context rather than the popup's context.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(NetworkUtils.getApplicationContext()).inflate(R.layout.correct_popupwindow_item,null);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_num);
				holder.img1 = (ImageView) convertView.findViewById(R.id.img_1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.img_2);
				holder.img3 = (ImageView) convertView.findViewById(R.id.img_3);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			//设置题号并按状态显示图片
			holder.tv.setText(""+(position + 1));
			// All three images are reset to their off form first, so a recycled row never keeps
			// the previous row's selection.
			holder.img1.setImageResource(R.drawable.right_off);
			holder.img2.setImageResource(R.drawable.hright_off);
			holder.img3.setImageResource(R.drawable.error_off);
			setImgState(holder,mList.get(position).getmState());
			// Listeners are set again on every bind and capture the current position, so a
			// recycled view always writes to the row it now shows. Tapping an image that is
			// already on leaves the state as it is, and none of these listeners return a row to 0.
			holder.img1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mList.get(position).setmState(1);
					notifyDataSetChanged();
				}
			});
			holder.img2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mList.get(position).setmState(2);
					notifyDataSetChanged();
				}
			});
			holder.img3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mList.get(position).setmState(3);
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * 设置选中不同状态时的图片改变
	 * @param holder
	 * @param state
	 */
	private void setImgState(ViewHolder holder,int state){
		// States outside 0 to 3 change nothing here, so the images keep the off form set in
		// getView.
		if (state == 0) {
			holder.img1.setImageResource(R.drawable.right_off);
			holder.img2.setImageResource(R.drawable.hright_off);
			holder.img3.setImageResource(R.drawable.error_off);
		}else if (state == 1) {
			holder.img1.setImageResource(R.drawable.right_on);
			holder.img2.setImageResource(R.drawable.hright_off);
			holder.img3.setImageResource(R.drawable.error_off);
		}else if(state == 2){
			holder.img1.setImageResource(R.drawable.right_off);
			holder.img2.setImageResource(R.drawable.hright_on);
			holder.img3.setImageResource(R.drawable.error_off);
		}else if (state == 3) {
			holder.img1.setImageResource(R.drawable.right_off);
			holder.img2.setImageResource(R.drawable.hright_off);
			holder.img3.setImageResource(R.drawable.error_on);
		}
	}

	final class ViewHolder{
		TextView tv;
		ImageView img1,img2,img3;
	}
}
