/*
 * Shows a list of photo paths as fixed-size tiles and lets the user delete them. The list is held
 * by reference, so a deletion edits the caller's own list. After a deletion the adapter refreshes
 * and tells the optional listener to save. Every getView call builds a fresh tile and ignores
 * convertView.
 */
package com.iflytek.commonlibrary.electronic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.electronic.other.ElectronicLoadImageUtil;

import java.util.List;

/**
 * The photos of a whole big question in a row; each has a delete mark that removes it.
 */
public class ElectronicHorizontalPicAdapter extends BaseAdapter {

	/**
	 * Called after each deletion, once the list has changed and a refresh has been requested.
	 */
	public interface SaveDataByStepListener {
		void saveData();
	}

	private Context mContext;
	private List<String> mPics;
	private SaveDataByStepListener mListener;

	public ElectronicHorizontalPicAdapter(Context context, List<String> pics) {
		mContext = context;
		mPics = pics;
	}

	public void setSaveDataByStepListener(SaveDataByStepListener listener) {
		mListener = listener;
	}

	@Override
	public int getCount() {
		return mPics.size();
	}

	@Override
	public String getItem(int position) {
		return mPics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// This is 80 dp in pixels: at density 2 the tile is 160 px and the delete mark a quarter
		// of that, 40 px.
		int size = (int) (80 * mContext.getResources().getDisplayMetrics().density);
		FrameLayout layout = new FrameLayout(mContext);
		layout.setLayoutParams(new ViewGroup.LayoutParams(size, size));
		ImageView image = new ImageView(mContext);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layout.addView(image, new FrameLayout.LayoutParams(size, size));
		ElectronicLoadImageUtil.loadImage(mContext, getItem(position), image);
		TextView delete = new TextView(mContext);
		delete.setText("×");
		delete.setTextColor(Color.WHITE);
		delete.setBackgroundColor(Color.parseColor("#E71121"));
		delete.setGravity(Gravity.CENTER);
		layout.addView(delete, new FrameLayout.LayoutParams(size / 4, size / 4, Gravity.TOP | Gravity.RIGHT));
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the position captured when this tile was built. notifyDataSetChanged
				// rebuilds the tiles, so later clicks use the renumbered positions.
				mPics.remove(position);
				notifyDataSetChanged();
				if (mListener != null) {
					mListener.saveData();
				}
			}
		});
		return layout;
	}
}
