/*
 * Feeds a grid one ImageView per picture URL, loaded through the Universal Image Loader singleton;
 * setData swaps the list and refreshes the grid.
 */
package com.iflytek.commonlibrary.bank.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a bank question's stem, one square cell each.
 */
public class BankPicGridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount works before setData; setData keeps the caller's list itself, not a
	 * copy.
	 */
	private List<String> mData = new ArrayList<String>();

	public BankPicGridAdapter(Context context) {
		mContext = context;
	}

	public void setData(List<String> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public String getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		// New cells are 100 dp square and centre-cropped; recycled cells keep that setup and only
		// get a new image.
		if (imageView == null) {
			imageView = new ImageView(mContext);
			int size = (int) (100 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage(getItem(position), imageView);
		return imageView;
	}
}
