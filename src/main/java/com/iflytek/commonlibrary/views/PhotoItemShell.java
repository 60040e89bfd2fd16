/*
 * Builds a full-screen picture pager in code and fills it from the launching intent. The pictures
 * come from a string list of addresses, or else from a list of RevisalPicInfo reduced to one
 * address each. Each page is an ImageView loaded through Glide, and a tap on any picture closes
 * the activity. A counter row under the pager shows the one-based position and the total; it is
 * refreshed on every page change and set once for the starting index.
 */
package com.iflytek.commonlibrary.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.iflytek.commonlibrary.models.RevisalPicInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen picture viewer. Extras: "urls" (pictures, URLs or local paths), "index" (the one
 * shown first), "title"; "revise" gives the pictures as RevisalPicInfo instead of "urls".
 */
public class PhotoItemShell extends Activity {

	/**
	 * Picture addresses for the pager, one per page. The list is filled once in onCreate before
	 * the adapter is set, so getCount and instantiateItem read a fixed list.
	 */
	private List<String> mUrls = new ArrayList<String>();
	private TextView mIndexView;

	/** A courseware's pages from its first; from is the list it was opened from (coursewareFrom). */
	public static void startFromStudent(Context context, ArrayList<String> urls, String dynamicId, String title,
			int flowerCount, int from) {
		Intent intent = new Intent(context, PhotoItemShell.class);
		intent.putStringArrayListExtra("urls", urls);
		intent.putExtra("title", title);
		// A context that is not an activity cannot start an activity in the current task, so the
		// new-task flag is added only in that case.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// "urls" takes priority, and "revise" is read only when "urls" is absent. Anything other
		// than a List under "revise" leaves the viewer with no pages.
		ArrayList<String> urls = intent.getStringArrayListExtra("urls");
		if (urls != null) {
			mUrls.addAll(urls);
		} else {
			Serializable revise = intent.getSerializableExtra("revise");
			if (revise instanceof List) {
				for (Object info : (List<?>) revise) {
					// Every element of the "revise" list must be a RevisalPicInfo, or this cast
					// throws.
					RevisalPicInfo pic = (RevisalPicInfo) info;
					// The local path is preferred, and the server path is used when the local path
					// is null or empty.
					mUrls.add(TextUtils.isEmpty(pic.getPath()) ? pic.getSeverPath() : pic.getPath());
				}
			}
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setGravity(Gravity.CENTER);
		title.setText(intent.getStringExtra("title"));
		root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ViewPager pager = new ViewPager(this);
		// Height 0 with weight 1 gives the pager all the height left over after the title and
		// counter rows.
		root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		mIndexView = new TextView(this);
		mIndexView.setTextColor(Color.WHITE);
		mIndexView.setGravity(Gravity.CENTER);
		root.addView(mIndexView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mUrls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(PhotoItemShell.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				Glide.with(PhotoItemShell.this).load(mUrls.get(position)).into(image);
				container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Clamps the requested start into range. With 5 pictures, an index of 9 becomes 4 and -2
		// becomes 0. With no pictures, min gives -1 and max lifts it to 0.
		int index = Math.max(0, Math.min(intent.getIntExtra("index", 0), mUrls.size() - 1));
		pager.setCurrentItem(index);
		// Sets the counter for the starting page directly instead of waiting for a page change.
		showIndex(index);
	}

	private void showIndex(int position) {
		// Position 2 of seven pictures shows "3/7". An empty list shows nothing rather than "1/0".
		mIndexView.setText(mUrls.isEmpty() ? "" : (position + 1) + "/" + mUrls.size());
	}
}
