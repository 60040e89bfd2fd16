/*
 * Reuses the list fragment it extends to show a collection list. It sets the collection URL before
 * the parent builds its view. It then hides the entry, star and search controls, titles the page,
 * and makes the back area close the hosting activity.
 */
package com.iflytek.studenthomework.app.mcvlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactory;

/**
 * 
 *	收藏列表
 */
public class CollectFragment extends McvHomePageFragment {

	private ImageTextContentImageButton mCollect;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// URL is assigned before delegating to the parent, so any use of it during the parent's
		// view creation gets the collection address.
		URL = UrlFactory.setCollectList();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mEntry.setVisibility(View.GONE);
		mBack.setBackgroundResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		// The back icon itself is not clickable; taps land on the surrounding mBack_rly, whose
		// listener finishes the hosting activity.
		mBack.setClickable(false);
		mStar.setVisibility(View.GONE);
		mScearch.setVisibility(View.GONE);

		mCollect = (ImageTextContentImageButton) LayoutInflater.from(
				NetworkUtils.getApplicationContext()).inflate(
				R.layout.mcv_listview_item, null).findViewById(
				R.id.collect_lly);
		mTitle.setText("收藏列表");
		mBack_rly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();

			}
		});
		mCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showLong(NetworkUtils.getApplicationContext(), "取消收藏");
			}
		});
	}

}
