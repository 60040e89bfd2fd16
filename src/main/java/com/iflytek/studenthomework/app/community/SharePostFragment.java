/*
 * Builds the share tab of the community screen with the same list, adapter and refresh flow as the
 * questions tab, but with a single entry, and with a send button that only shows a toast. getData
 * clears and refills the shared list, then setAdapter attaches a new QuestionsPostAdapter, hands
 * it to the base class for row measuring and ends any running refresh.
 */
package com.iflytek.studenthomework.app.community;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;

import java.util.ArrayList;
import java.util.List;

public class SharePostFragment extends BaseCommunityFragment implements
		View.OnClickListener {

	/** 列表数据适配器 */
	private QuestionsPostAdapter mAdapter;

	/**
	 * Shared with the adapter and cleared on each load, so a refresh replaces the entry rather
	 * than adding a second one.
	 */
	private List<CommunityQAHomePageInfo> mCommunityQAHomePageInfo = new ArrayList<CommunityQAHomePageInfo>();

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void getData() {
		mCommunityQAHomePageInfo.clear();

		CommunityQAHomePageInfo info = new CommunityQAHomePageInfo();
		info.setCommentCount(10);
		info.setDate("11月11日 11:11");
		info.setGrade("初二");
		info.setIntegral("50");
		info.setAvator("http://fs.homework.example/aliba/avator/15/04/21/kl34aakks4fl1vtazixfng/180.png");
		info.setMcvPath("/Upload/MCV/15/05/05/zc-uai-k3plcza6c1yybpw.epg");
		info.setMcvThumbnail("http://192.168.0.4:9885/Upload/MCV/14/05/30/32hkatuj7jbkxgmvk-cyqw__/thumbnail.jpg");
		info.setMp3Path("http://mp3hot.9ku.com/hot/2014/08-15/645800.mp3");
		info.setName("测试用户");
		// The adapter shows this count (5) as the label, independent of the four URLs added below.
		info.setPicCount(5);

		// Adds four pictures in order; the first one becomes the row thumbnail.
		for (int j = 0; j < 4; j++) {
			switch (j) {
			case 0:
				info.addQAPicInfo("http://file21.mafengwo.net/M00/A5/79/wKgB21A2RUzwJi4BAAk0KD0rHUA83.jpeg");
				break;

			case 1:
				info.addQAPicInfo("http://file20.mafengwo.net/M00/08/28/wKgB21Azm7uTMDN1AAzFXCEDKmM42.jpeg");
				break;
			case 2:
				info.addQAPicInfo("http://file20.mafengwo.net/M00/A5/A2/wKgB21A2RWrZJkzKAAu3g7dMgtU59.jpeg");
				break;
			case 3:
				info.addQAPicInfo("http://file20.mafengwo.net/M00/A5/9A/wKgB21A2RWSIJfdbAAnzXLZwY9U25.jpeg");
				break;

			default:
				break;
			}
		}

		info.setQAState(1);
		info.setSeeCount(50);
		info.setSubject("数学");
		info.setTitle("【求助】全都是泡沫");
		mCommunityQAHomePageInfo.add(info);

		setAdapter();
	}

	private void setAdapter() {
		mAdapter = new QuestionsPostAdapter(
				getActivity());

		// The base class measures row heights through mBaseAdapter, so it must point at the
		// adapter now attached.
		mBaseAdapter = mAdapter;

		mAdapter.setData(mCommunityQAHomePageInfo);
		mListView.setAdapter(mAdapter);

		// The message is handled on the current thread's looper after this call returns, which
		// ends a pull-down refresh.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mPullToRefreshListView.onRefreshComplete();
			}
		}.sendEmptyMessage(1);
	}

	@Override
	protected void OnItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping a row only ends a running refresh.
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	protected void ClickSend() {
		Toast.makeText(NetworkUtils.getApplicationContext(), "分享", Toast.LENGTH_SHORT)
		.show();
	}

}
