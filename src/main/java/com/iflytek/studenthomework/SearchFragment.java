/*
 * Reuses the MCV home-page list to show search results. The query text comes from the activity's
 * "searchcontent" extra, and the header is set up for search.
 */
package com.iflytek.studenthomework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.studenthomework.app.mcvlist.McvHomePageFragment;
import com.iflytek.studenthomework.utils.UrlFactory;

public class SearchFragment extends McvHomePageFragment {
	private String mSearchContent;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list URL and query are assigned before delegating to the superclass.
		URL = UrlFactory.getMcvListUrl();
		mSearchContent = getActivity().getIntent().getStringExtra("searchcontent");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Hides the home-page entry, star and search controls and shows a back button that closes
		// the activity.
		mEntry.setVisibility(View.GONE);
		mBack.setBackgroundResource(R.drawable.back);
		mBack.setVisibility(View.VISIBLE);
		mStar.setVisibility(View.GONE);
		mScearch.setVisibility(View.GONE);
		mTitle.setText("搜索结果");
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}
	
	@Override
	protected void setUrl() {
		// The superclass fills mParams first. Then the search title and the school flag are added
		// on top.
		super.setUrl();
		mParams.put("title", mSearchContent);
		mParams.put("school", "true");
	}
}
