/*
 * Fills a grid of images with a thumbnail, a name and a selection mark for each one. A tap toggles
 * the item's isSelected flag, updates selectTotal and the map of chosen paths, and reports the new
 * count through TextCallback. If mCurrPicCount is -1 there is no limit. Otherwise a tap may toggle
 * only while Bimp.drr.size() + selectTotal + mCurrPicCount is below the max_pic_select_count
 * resource, with 3 given to parseInt as the fallback. At the limit, a tap can only deselect;
 * tapping an unselected item sends message 1 to the handler.
 */
package com.iflytek.studenthomework.photoviews;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.mcv.utility.Bimp;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.StudentHomeworkApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGridAdapter extends BaseAdapter {
	final String TAG = getClass().getSimpleName();
	Activity act;
	List<ImageItem> dataList;
	/**
	 * Each selected image path is stored as both key and value. It is added on select and removed
	 * on deselect.
	 */
	Map<String, String> map = new HashMap<String, String>();
	private TextCallback textcallback = null;
	/**
	 * Counts the selections made through taps in this adapter.
	 */
	private int selectTotal = 0;
	private Handler mHandler;
	/**
	 * Pictures the caller already holds; -1 removes the limit.
	 */
	private int mCurrPicCount;
	public interface TextCallback {
		public void onListen(int count);
	}
	
	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler handler, int currPicCount) {
		this.act = act;
		dataList = list;
		mHandler = handler;
		mCurrPicCount = currPicCount;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (dataList != null) {
			count = dataList.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// Reuses the recycled row's Holder so the views are looked up only when a row is first
		// inflated.
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text =  (TextView) convertView.findViewById(R.id.picname_txt);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ImageItem item = dataList.get(position);
		holder.iv.setTag(item.imagePath);
		holder.text.setText(item.name);
		ImageLoader.getInstance().displayImage("file://"+item.imagePath, holder.iv, StudentHomeworkApplication.getDisplayOption());
		if (item.isSelected) {
			holder.selected.setImageResource(R.drawable.icon_data_select);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			holder.selected.setImageResource(-1);
			holder.text.setBackgroundColor(Color.TRANSPARENT);
		}

		// Set on each bind, so it uses this bind's position, item and holder.
		holder.iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = dataList.get(position).imagePath;
				// mCurrPicCount为-1时不限制数量；否则最大能选择的数量由max_pic_select_count决定，并扣除当前已有的图片数量
				if(mCurrPicCount == -1){
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder.selected.setImageResource(R.drawable.icon_data_select);
						holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
						selectTotal ++;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.put(path, path);
					} else if (!item.isSelected) {
						holder.selected.setImageResource(-1);
						holder.text.setBackgroundColor(Color.TRANSPARENT);
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.remove(path);
					}
					return;
				}
				// The check uses the count before the toggle. Example: max 3, Bimp.drr.size() 1,
				// mCurrPicCount 0, selectTotal 1 gives 2 < 3, so selecting is allowed and
				// selectTotal becomes 2. The next tap on an unselected item gives 3, which fails
				// the check.
				if (Bimp.drr.size() + selectTotal + mCurrPicCount < StringUtils.parseInt(act.getResources().getString(R.string.max_pic_select_count), 3)) {

					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder.selected.setImageResource(R.drawable.icon_data_select);
						holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
						selectTotal ++;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.put(path, path);
					} else if (!item.isSelected) {
						holder.selected.setImageResource(-1);
						holder.text.setBackgroundColor(Color.TRANSPARENT);
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.remove(path);
					}
				} else if (Bimp.drr.size() + selectTotal + mCurrPicCount >= StringUtils.parseInt(act.getResources().getString(R.string.max_pic_select_count), 3)) {
					if(item.isSelected){
						item.isSelected = !item.isSelected;
						holder.selected.setImageResource(-1);
						holder.text.setBackgroundColor(Color.TRANSPARENT);
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						map.remove(path);
					}else{
						// 超过最大选择张数，通知界面提示
						Message message = Message.obtain(mHandler, 1);
						message.sendToTarget();
					}
				}

			}
		});
		return convertView;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}

}
