/*
 * Binds a caller-owned list of PraiseModel reviews to ListView rows. Each row shows the reviewer's
 * avatar and name, time, a star rating, optional comment text and up to six tag labels. As in the
 * lecture list, rows are recycled through a ViewHolder kept in the view's tag. Because of that,
 * getView sets or hides every field on each call instead of trusting what the recycled view shows.
 * Optional fields that are null or empty hide their views rather than showing blanks.
 */
package com.iflytek.studenthomework.ConnectTeacher.fragment;

import com.iflytek.commonlibrary.models.PraiseModel;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PraiseListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<PraiseModel> list = new ArrayList<PraiseModel>();
	
	public PraiseListAdapter (Context context,List<PraiseModel> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PraiseModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, valid only while the list is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflating happens only for a fresh row; a recycled row reuses the holder from its tag.
		if(convertView == null){
			holder = new ViewHolder();
			// Inflated without attaching, since the ListView adds the returned view to itself.
			convertView = layoutInflater.inflate(R.layout.teacher_settings_praise_list_item, null,false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.ratting = (RatingBar) convertView.findViewById(R.id.ratting);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			
			holder.tag1 = (TextView) convertView.findViewById(R.id.tag1);
			holder.tag2 = (TextView) convertView.findViewById(R.id.tag2);
			holder.tag3 = (TextView) convertView.findViewById(R.id.tag3);
			holder.tag4 = (TextView) convertView.findViewById(R.id.tag4);
			holder.tag5 = (TextView) convertView.findViewById(R.id.tag5);
			holder.tag6 = (TextView) convertView.findViewById(R.id.tag6);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// A null or empty avatar URL loads a fixed drawable URI through the same circular options,
		// replacing any image left on a recycled row.
		if(getItem(position).getAvatar() != null && getItem(position).getAvatar().length() !=0){
			ImageLoader.getInstance().displayImage(getItem(position).getAvatar(), holder.avatar, StudentHomeworkApplication.getCircleImageOptions(), null);
		}else{
			ImageLoader.getInstance().displayImage("drawable://2130840664", holder.avatar, StudentHomeworkApplication.getCircleImageOptions(), null);
		}
		holder.name.setText(getItem(position).getUserName());
		holder.time.setText(getItem(position).getCreateTime());
		// The level is passed straight to the RatingBar, so how many stars fill depends on the
		// bar's star count and step size set in the layout.
		holder.ratting.setRating(getItem(position).getPraiseLevel());
		// The comment shows only when non-null and non-empty. The else branch must hide the view,
		// or a recycled row would keep the previous review's comment.
		if(getItem(position).getCommentContent() != null && getItem(position).getCommentContent().length() !=0){
			holder.content.setVisibility(View.VISIBLE);
			holder.content.setText(getItem(position).getCommentContent());
		}else{
			holder.content.setVisibility(View.GONE);
		}
		// The six tags follow one rule, each checked on its own: shown with its text when non-null
		// and non-empty, GONE otherwise. GONE views take no space, so for example tag1 and tag3
		// present with tag2 empty shows two labels side by side.
		if(getItem(position).getTag1() !=null && getItem(position).getTag1().length()>0){
			holder.tag1.setText(getItem(position).getTag1());
			holder.tag1.setVisibility(View.VISIBLE);
		}else{
			holder.tag1.setVisibility(View.GONE);
		}
		if(getItem(position).getTag2() !=null && getItem(position).getTag2().length()>0){
			holder.tag2.setText(getItem(position).getTag2());
			holder.tag2.setVisibility(View.VISIBLE);
		}else{
			holder.tag2.setVisibility(View.GONE);
		}
		if(getItem(position).getTag3() !=null && getItem(position).getTag3().length()>0){
			holder.tag3.setText(getItem(position).getTag3());
			holder.tag3.setVisibility(View.VISIBLE);
		}else{
			holder.tag3.setVisibility(View.GONE);
		}
		if(getItem(position).getTag4() !=null && getItem(position).getTag4().length()>0){
			holder.tag4.setText(getItem(position).getTag4());
			holder.tag4.setVisibility(View.VISIBLE);
		}else{
			holder.tag4.setVisibility(View.GONE);
		}
		if(getItem(position).getTag5() !=null && getItem(position).getTag5().length()>0){
			holder.tag5.setText(getItem(position).getTag5());
			holder.tag5.setVisibility(View.VISIBLE);
		}else{
			holder.tag5.setVisibility(View.GONE);
		}
		if(getItem(position).getTag6() !=null && getItem(position).getTag6().length()>0){
			holder.tag6.setText(getItem(position).getTag6());
			holder.tag6.setVisibility(View.VISIBLE);
		}else{
			holder.tag6.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * Caches one row's views; one instance per inflated row, stored as the row's tag.
	 */
	class ViewHolder{
		ImageView avatar;
		TextView name;
		TextView time;
		RatingBar ratting;
		TextView content;
		TextView tag1;
		TextView tag2;
		TextView tag3;
		TextView tag4;
		TextView tag5;
		TextView tag6;
	}

}
