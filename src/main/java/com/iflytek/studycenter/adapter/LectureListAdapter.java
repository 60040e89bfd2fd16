/*
 * Fills a lecture list from a list of LectureModel, reusing row views through a ViewHolder kept in
 * each view's tag. Each row shows thumbnail, time, title with bank name, teacher avatar and name,
 * praise rate, buyer count, a price or free label, and a bought or not-bought section. Because
 * rows are recycled, getView sets both branches of every visibility and color so that no state
 * leaks from a previous item.
 */
package com.iflytek.studycenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.common.StudyCenterApplication;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.studycenter.StudyCenterTextView;
import com.iflytek.commonlibrary.utils.BuyData;
import com.iflytek.studycenter.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LectureListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<LectureModel> list = new ArrayList<>();
	
	/**
	 * The list passed in replaces the field's empty default and is used as is, so it must not be
	 * null: getCount calls size() on it.
	 */
	public LectureListAdapter(Context context,List<LectureModel> list){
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and its children looked up only once; recycled rows take their holder
		// back from the tag.
		if (convertView == null){
			holder =new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.studycenter_lecture_list_item, null);
			holder.thumb = (ImageView) convertView.findViewById(R.id.thumb);//视频缩略图
			holder.time = (TextView) convertView.findViewById(R.id.time);//最新更新时间
			holder.title = (StudyCenterTextView) convertView.findViewById(R.id.title);//标题
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);//教师头像
			holder.name = (TextView) convertView.findViewById(R.id.name);//教师姓名
			holder.praise = (TextView) convertView.findViewById(R.id.praise);//好评率
			holder.price_icon = (TextView) convertView.findViewById(R.id.price_icon);//货币标志  零元购则不显示
			holder.price = (TextView) convertView.findViewById(R.id.price);//货币价格  零元购则显示  免费
			holder.buynum = (TextView) convertView.findViewById(R.id.buynum);//购买人数
			holder.not_buy = (LinearLayout) convertView.findViewById(R.id.not_buy);
			holder.has_buy = (LinearLayout) convertView.findViewById(R.id.has_buy);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(getItem(position).getThumbnail(), holder.thumb, StudyCenterApplication.getLectureDisplayOption(),null);
		holder.time.setText(getItem(position).getCreateTime());
		holder.title.setAll(getItem(position).getTitle(),getItem(position).getBankName(),false);
		//设置头像 null 或者 "" 等于  默认
		if (getItem(position).getAvatar() == null || getItem(position).getAvatar().length() == 0){
			ImageLoader.getInstance().displayImage("drawable://"+R.drawable.user_avatar_default, holder.avatar, StudyCenterApplication.getCircleImageOptions(),null);
		}else {
			ImageLoader.getInstance().displayImage(getItem(position).getAvatar(), holder.avatar, StudyCenterApplication.getCircleImageOptions(),null);
		}
		holder.name.setText(getItem(position).getTeacherName());
		holder.praise.setText("好评率"+getItem(position).getLecPraise());
		holder.buynum.setText(getItem(position).getBuyNum()+"人购买");
		holder.price.setText(String.valueOf(getItem(position).getPrice()));
		// A price of exactly 0 shows the green text "免费" and hides the currency icon. Any other
		// price, for example 12.5, shows "12.5" in orange with the icon.
		if (getItem(position).getPrice() == 0.00){
			holder.price_icon.setVisibility(View.GONE);
			holder.price.setText("免费");
			holder.price.setTextColor(Color.parseColor("#2dd0aa"));
		}else {
			holder.price_icon.setVisibility(View.VISIBLE);
			holder.price.setText(String.valueOf(getItem(position).getPrice()));
			holder.price.setTextColor(Color.parseColor("#ff7d0f"));
		}
		//判断是否购买---未购买
		if (!getItem(position).isBought() && !BuyData.INSTANCE.isBuy(getItem(position).getId())){
			holder.has_buy.setVisibility(View.GONE);
			holder.not_buy.setVisibility(View.VISIBLE);
		}else {//已经购买
			holder.has_buy.setVisibility(View.VISIBLE);
			holder.not_buy.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder{
        ImageView thumb,avatar;
        TextView time,name,praise,price_icon,price,buynum;
        StudyCenterTextView title;
        LinearLayout has_buy,not_buy;
    }

}
