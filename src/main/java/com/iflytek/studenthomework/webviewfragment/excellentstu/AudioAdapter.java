/*
 * A ViewPager adapter that builds one page for each ExStudentInfo in the caller's list. Each page
 * is inflated fresh in instantiateItem and removed in destroyItem, with no reuse. A page shows an
 * AudioPlayView for the item's work URL, or a placeholder text when the URL is empty.
 */
package com.iflytek.studenthomework.webviewfragment.excellentstu;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.speech.media.AudioPlayView;
import com.iflytek.studenthomework.R;

import java.util.ArrayList;

public class AudioAdapter extends PagerAdapter {
	/**
	 * The empty default is replaced by the constructor argument. The adapter keeps that list
	 * itself, so getCount follows the caller's changes.
	 */
	private ArrayList<ExStudentInfo> mHomeworkInfos = new ArrayList<ExStudentInfo>();
	private Context mContext;

	public AudioAdapter(ArrayList<ExStudentInfo> infos, Context context) {
		this.mHomeworkInfos = infos;
		this.mContext = context;
	}

	/* 返回view是否来自对象 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough.
		return arg0 == arg1;
	}

	// 当前有多少个条目
	@Override
	public int getCount() {
		return mHomeworkInfos.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The page view is dropped from the pager and not recycled.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = View.inflate(mContext, R.layout.audio_list_item, null);

		AudioPlayView audioplayview_image_play = (AudioPlayView) view
				.findViewById(R.id.audioplayview_image_play);
		TextView tvNoPicOrAudio = (TextView) view
				.findViewById(R.id.tv_no_pic_or_audio);
		// An empty or null work URL selects the placeholder branch, and exactly one of the two
		// views is visible in either case.
		if (!TextUtils.isEmpty(mHomeworkInfos.get(position).getWorkUrl())) {
			audioplayview_image_play.setVisibility(View.VISIBLE);
			tvNoPicOrAudio.setVisibility(View.GONE);
			// getTime() is multiplied by 1000 before it is passed in; for example, 12 becomes
			// 12000.
			audioplayview_image_play.initData(mHomeworkInfos.get(position)
					.getTime() * 1000, "", mHomeworkInfos.get(position)
					.getWorkUrl(), true);
		} else {
			audioplayview_image_play.setVisibility(View.GONE);
			tvNoPicOrAudio.setVisibility(View.VISIBLE);
		}

		container.addView(view);

		return view;
	}
}
