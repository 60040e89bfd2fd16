/*
 * Binds a caller-owned list of LectureModel entries to ListView rows. Each row shows the lecture's
 * thumbnail, time, title with bank name, teacher avatar and name, praise rate, buyer count, price,
 * and a bought or not-bought panel. The list is held by reference, so the owner adds or clears
 * entries and then calls notifyDataSetChanged. Rows are recycled through a ViewHolder kept in the
 * row view's tag.
 */
package com.iflytek.studenthomework.ConnectTeacher.fragment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.studycenter.StudyCenterTextView;
import com.iflytek.commonlibrary.utils.BuyData;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LectureListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<LectureModel> list = new ArrayList<LectureModel>();

	public LectureListAdapter(Context context , List<LectureModel> list) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public LectureModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they only match an entry while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the ListView has no recycled view to pass in; otherwise the
		// holder stored in the tag avoids repeating the findViewById lookups.
		if(convertView == null){
			holder = new ViewHolder();

			// With a null parent the root's layout attributes from XML are not applied; the
			// ListView attaches the row itself.
			convertView = layoutInflater.inflate(R.layout.studycenter_lecture_list_item, null);
			holder.thumb = (ImageView)convertView.findViewById(R.id.thumb);
			holder.time = (TextView)convertView.findViewById(R.id.time);
			holder.title = (StudyCenterTextView)convertView.findViewById(R.id.title);

			holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.praise = (TextView)convertView.findViewById(R.id.praise);
			holder.price_icon = (TextView)convertView.findViewById(R.id.price_icon);
			holder.price = (TextView)convertView.findViewById(R.id.price);
			holder.buynum = (TextView)convertView.findViewById(R.id.buynum);

			holder.not_buy = (LinearLayout)convertView.findViewById(R.id.not_buy);
			holder.has_buy = (LinearLayout)convertView.findViewById(R.id.has_buy);


			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		// Every field is set on every call, because a recycled row still shows the previous
		// lecture's values until overwritten.
		ImageLoader.getInstance().displayImage(getItem(position).getThumbnail(), holder.thumb, StudentHomeworkApplication.getDisplayOption(), null);
		holder.time.setText(getItem(position).getCreateTime());
		holder.title.setAll(getItem(position).getTitle(), getItem(position).getBankName(),false);

		// A null or empty avatar URL falls back to a fixed drawable URI, so a recycled row never
		// keeps another teacher's avatar.
		if(getItem(position).getAvatar() != null && getItem(position).getAvatar().length() !=0){
			ImageLoader.getInstance().displayImage(getItem(position).getAvatar(), holder.avatar, StudentHomeworkApplication.getCircleImageOptions(), null);
		}else{
			ImageLoader.getInstance().displayImage("drawable://2130840664", holder.avatar, StudentHomeworkApplication.getCircleImageOptions(), null);
		}
		holder.name.setText(getItem(position).getTeacherName());
		holder.praise.setText("好评率"+getItem(position).getLecPraise());
		holder.buynum.setText(getItem(position).getBuyNum()+"人购买");
		holder.price.setText(String.valueOf(getItem(position).getPrice()));
		// Only a price of exactly 0 hides the currency icon, shows the free label and switches the
		// text colour. For example, price 0 gives no icon and the free label, while price 5 gives
		// the icon and the text 5.
		if(getItem(position).getPrice() == 0){
		    holder.price_icon.setVisibility(View.GONE);
		    holder.price.setText("免费");
		    holder.price.setTextColor(Color.parseColor("#2dd0aa"));
		}else{
		    holder.price_icon.setVisibility(View.VISIBLE);
            holder.price.setText(String.valueOf(getItem(position).getPrice()));
            holder.price.setTextColor(Color.parseColor("#ff7d0f"));
		}
		// The bought panel shows if either the model's own flag or the shared BuyData record for
		// this lecture id says bought. A purchase recorded in BuyData therefore appears on the
		// next redraw without reloading the list.
		if(getItem(position).isBought() || BuyData.INSTANCE.isBuy(getItem(position).getId())){
			holder.has_buy.setVisibility(View.VISIBLE);
			holder.not_buy.setVisibility(View.GONE);
		}else{
			holder.has_buy.setVisibility(View.GONE);
			holder.not_buy.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * One holder per inflated row, attached as its tag, caching the child views that getView
	 * fills.
	 */
	class ViewHolder{
		ImageView thumb;
		TextView time;
		StudyCenterTextView title;

		ImageView avatar;
		TextView name;
		TextView praise;
		TextView price_icon;
		TextView price;
		TextView buynum;

		LinearLayout not_buy;
		LinearLayout has_buy;

	}
}
