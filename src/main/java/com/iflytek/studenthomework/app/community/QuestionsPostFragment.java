/*
 * Builds the "all questions" tab of the community screen: the header's back button is hidden, the
 * title is set, the right header button opens messages, and the list is filled through a
 * QuestionsPostAdapter. initView sets up the header before the base class wires the list, and the
 * base class calls getData after initView on first creation and again on each pull-down refresh.
 * getData rebuilds ten entries, and setAdapter attaches a new adapter, gives it to the base class
 * for row measuring and ends the refresh.
 */
package com.iflytek.studenthomework.app.community;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.community.message.MyMessageHomepageShell;
import com.iflytek.studenthomework.app.community.personage.PersonageHomepageShell;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;

import java.util.ArrayList;
import java.util.List;

public class QuestionsPostFragment extends BaseCommunityFragment implements
		View.OnClickListener {

	/** 前三排名的名字 */
	private TextView[] mRankNames;

	/** 前三排名的头像 */
	private CircleProgressBar[] mAvators;

	/** 列表数据适配器 */
	private QuestionsPostAdapter mAdapter;

	/**
	 * The same list is reused across loads and shared with the adapter, so it is cleared before
	 * being filled again.
	 */
	private List<CommunityQAHomePageInfo> mCommunityQAHomePageInfo = new ArrayList<CommunityQAHomePageInfo>();

	@Override
	protected void initView() {
		// The header views are in the same root view, so they can be set up before the list wiring
		// in the base class.
		initHead();
		super.initView();
	}

	private void initHead() {
		mRootView.findViewById(R.id.back).setVisibility(View.GONE);

		TextView centertitle = ((TextView) mRootView
				.findViewById(R.id.center_title));
		centertitle.setText("全部问答");

		// The button with id finish becomes the messages entry: transparent background, white text
		// and an icon on its right.
		Button message = (Button) mRootView.findViewById(R.id.finish);
		message.setBackgroundColor(Color.TRANSPARENT);
		message.setText("消息");
		message.setTextColor(Color.WHITE);
		message.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.dx_new_tips_small, 0);
		message.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		// Clearing first keeps a pull-down refresh from appending a second set of ten entries.
		mCommunityQAHomePageInfo.clear();
		for (int i = 0; i < 10; i++) {
			CommunityQAHomePageInfo info = new CommunityQAHomePageInfo();
			info.setCommentCount(10);
			info.setDate("11月11日 11:11");
			info.setGrade("初二");
			info.setIntegral("50");
			info.setAvator("http://fs.homework.example/aliba/avator/15/04/21/kl34aakks4fl1vtazixfng/180.png");
			info.setMcvPath("/Upload/MCV/15/05/05/zc-uai-k3plcza6c1yybpw.epg");
			info.setMcvThumbnail("http://file20.mafengwo.net/M00/A5/A2/wKgB21A2RWrZJkzKAAu3g7dMgtU59.jpeg");
			info.setMp3Path("http://mp3hot.9ku.com/hot/2014/08-15/645800.mp3");
			info.setName("测试用户");
			info.setPicCount(4);

			// The switch adds four picture URLs in order, so each entry has four pictures, which
			// matches PicCount of 4.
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

			// State 1 makes the adapter show the resolved label.
			info.setQAState(1);
			info.setSeeCount(50);
			info.setSubject("数学");
			info.setTitle("【求助】全都是泡沫");
			mCommunityQAHomePageInfo.add(info);
		}
		setAdapter();
	}

	private void setAdapter() {
		mAdapter = new QuestionsPostAdapter(
				getActivity());

		// The base class measures rows through mBaseAdapter for the quick-return offsets, so it
		// must point at the adapter in use.
		mBaseAdapter = mAdapter;

		mAdapter.setData(mCommunityQAHomePageInfo);
		mListView.setAdapter(mAdapter);

		// The message goes to the current thread's looper, so the refresh is marked complete only
		// after the current call has returned.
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
		// Shows the clicked position as a short toast.
		Toast.makeText(NetworkUtils.getApplicationContext(), "" + position,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish:
			// The messages button opens the message homepage.
			Intent intent = new Intent().setClass(getActivity(),
					MyMessageHomepageShell.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void ClickSend() {
		// The send button opens the personal homepage.
		Intent intent = new Intent().setClass(
				NetworkUtils.getApplicationContext(),
				PersonageHomepageShell.class);
		startActivity(intent);
	}
}
