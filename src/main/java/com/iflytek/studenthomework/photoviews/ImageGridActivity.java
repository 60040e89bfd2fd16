/*
 * Shows the images of one album folder in a three-column grid under a 完成 button, with the layout
 * built in code. The folder is the bucket at the position passed in the intent, and an
 * out-of-range position shows an empty grid. On 完成 the adapter's picked values are appended to
 * Bimp.drr and every screen registered with ActivityMananger is finished, this one included.
 */
package com.iflytek.studenthomework.photoviews;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.mcv.utility.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one album folder ("postion"); the ones picked go to Bimp.drr on "完成" and the
 * album screens close. "piccount" counts against the pick limit.
 */
public class ImageGridActivity extends FragmentBaseShellEx {
	private ImageGridAdapter mAdapter;

	/**
	 * Any message this handler receives shows the pick-limit toast, and the handler is handed to
	 * the adapter below.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Toast.makeText(ImageGridActivity.this, "最多选择" + getString(com.iflytek.studenthomework.R.string.max_pic_select_count) + "张图片", Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		// Registered so that finishActivitys on 完成 closes this screen along with the others;
		// onDestroy removes it again.
		ActivityMananger.getIntance().addActivity(this);
		List<ImageBucket> buckets = AlbumHelper.getHelper().getImagesBucketList(false);
		int position = getIntent().getIntExtra(AlbumActivity.EXTRA_IMAGE_POSTION, 0);
		List<ImageItem> items = position < buckets.size() ? buckets.get(position).imageList : new ArrayList<ImageItem>();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button done = new Button(this);
		done.setText("完成");
		layout.addView(done);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		layout.addView(grid);
		setContentView(layout);
		mAdapter = new ImageGridAdapter(this, items, mHandler, getIntent().getIntExtra("piccount", 0));
		grid.setAdapter(mAdapter);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bimp.drr.addAll(mAdapter.map.values());
				ActivityMananger.getIntance().finishActivitys();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityMananger.getIntance().removeActivity(this);
	}
}
