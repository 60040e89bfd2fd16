/*
 * Lists album folders (ImageBucket) as plain text rows, one per folder, each showing the folder
 * name and its image count. The list can be swapped with setListDatas, and a null list shows no
 * rows.
 */
package com.iflytek.studenthomework.photoviews;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The picture folders of the album, one cell each: name and count.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity mActivity;
	private List<ImageBucket> mList;

	public ImageBucketAdapter(Activity activity, List<ImageBucket> list) {
		mActivity = activity;
		mList = list;
	}

	public void setListDatas(List<ImageBucket> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ImageBucket getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row only when it is a TextView, otherwise makes a new one, so
		// padding and text are set on every call.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(mActivity);
		text.setPadding(16, 24, 16, 24);
		text.setText(getItem(position).bucketName + "（" + getItem(position).count + "）");
		return text;
	}
}
