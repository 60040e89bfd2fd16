/*
 * Lists every image in the device's media store in a grid, newest first, and returns the chosen
 * file paths. In single mode the first tap returns that one path. In multi mode taps toggle a
 * selection, limited by KEY_MAX when it is positive, and the done button returns the selection.
 * The result is a string list stored under the extra name the caller passed as KEY_RESULT.
 */
package com.iflytek.commonlibrary.photoviews.emulatewechat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.commonlibrary.photoviews.emulatewechat.utils.ImageLoadUtil;
import com.iflytek.studenthomework.R;

import java.util.ArrayList;

/**
 * 相册选图：单选时点一下即返回，多选时点"完成"返回
 */
public class ImageSelectorActivity extends Activity {
	public static final String KEY_SINGLE = "single";
	public static final String KEY_MAX = "max";
	public static final String KEY_RESULT = "resultKey";

	private final ArrayList<String> mPaths = new ArrayList<String>();
	private final ArrayList<String> mSelected = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_selector);
		// Defaults to single selection and, for multi mode, to no limit (0).
		final boolean single = getIntent().getBooleanExtra(KEY_SINGLE, true);
		final int max = getIntent().getIntExtra(KEY_MAX, 0);
		// Only the file path column is read, sorted by date added, newest first.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPaths.add(cursor.getString(0));
			}
			cursor.close();
		}
		// The empty hint shows when the store returns no rows or the query gives no cursor.
		findViewById(R.id.tv_empty).setVisibility(mPaths.isEmpty() ? View.VISIBLE : View.GONE);
		final TextView done = (TextView) findViewById(R.id.tv_done);
		done.setVisibility(single ? View.GONE : View.VISIBLE);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWith(mSelected);
			}
		});
		findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.gridview);
		grid.setAdapter(new ArrayAdapter<String>(this, 0, mPaths) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_image_selector, parent, false);
				}
				String path = mPaths.get(position);
				ImageLoadUtil.loadImageFromUrl(ImageSelectorActivity.this, path,
						(android.widget.ImageView) convertView.findViewById(R.id.iv_image));
				// The check mark follows mSelected, so recycled cells are reset every time they
				// are bound.
				convertView.findViewById(R.id.check).setVisibility(mSelected.contains(path) ? View.VISIBLE : View.GONE);
				return convertView;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = mPaths.get(position);
				// In multi mode a tap on a selected path removes it, and a tap on a new path once
				// max is reached only refreshes the grid: with max 3 and three already chosen, a
				// fourth tap is ignored.
				if (single) {
					mSelected.add(path);
					finishWith(mSelected);
				} else if (mSelected.remove(path) || (max > 0 && mSelected.size() >= max)) {
					((ArrayAdapter<?>) parent.getAdapter()).notifyDataSetChanged();
				} else {
					mSelected.add(path);
					((ArrayAdapter<?>) parent.getAdapter()).notifyDataSetChanged();
				}
				// The count label is refreshed after every tap.
				done.setText("完成(" + mSelected.size() + ")");
			}
		});
	}

	private void finishWith(ArrayList<String> paths) {
		Intent data = new Intent();
		// The list is stored under the caller's own key, so the caller must read that same key.
		data.putStringArrayListExtra(getIntent().getStringExtra(KEY_RESULT), paths);
		setResult(RESULT_OK, data);
		finish();
	}
}
