/*
 * A score-detail tab that lists the student's per-subject scores for one exam. initView reads the
 * defeat count, class top and average scores and the title from the fragment arguments. The base
 * class then sends the request, and handleSucData parses the reply into mInfos, the same list the
 * adapter displays. Each row's detail button starts ScoreInquiryShell with a JSON "data" extra
 * whose keys match the ones SubjectReportActor.initView reads.
 */
package com.iflytek.studenthomework.scorequery;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.scoreinquiry.ScoreInquiryShell;
import com.iflytek.studenthomework.scorequery.model.ReportCardInfo;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 成绩详情
 * 
 */
public class ReportCardItemActor extends ScoreDetailActor {

	/**
	 * Owned by this fragment and shared with mAdapter; the adapter shows whatever the parser puts
	 * here.
	 */
	private List<ReportCardInfo> mInfos = new ArrayList<ReportCardInfo>();
	private TextView mDefeatTv = null;
	private ListView mListView = null;
	private MyAdapter mAdapter = null;
	private String mDefeatCount = null;
	/**
	 * Class-wide values from the arguments. Bundle.getFloat returns 0 when a key is absent.
	 */
	private float mClassTopScore = 0.0f, mClassAvgScore = 0.0f;
	private String mTitle = null;

	@Override
	int getLayout() {
		return R.layout.score_card_main;
	}

	@Override
	void initView() {
		mLoadView = (LoadingView) findViewById(R.id.loadview);
		mListView = (ListView) findViewById(R.id.score_detail_lv);
		mDefeatTv = (TextView) findViewById(R.id.show_debeat_tv);
		// The adapter is created once so it keeps wrapping the same mInfos list.
		if (null == mAdapter) {
			mAdapter = new MyAdapter(getActivity(), mInfos,
					R.layout.score_content_item);
		}
		mListView.setAdapter(mAdapter);
		mLoadView.loadView();
		mLoadView.setVisibility(View.VISIBLE);
		mDefeatCount = getArguments().getString("defeatcount");
		mClassTopScore = getArguments().getFloat("topscore");
		mClassAvgScore = getArguments().getFloat("avgscore");
		mTitle = getArguments().getString("title");
	}

	/**
	 * Builds the "data" extra for one row. Subject, score and rank come from the row; topscore,
	 * avgscore and title are the same for every row. Exceptions are swallowed, so a failed put
	 * leaves that key out and the rest of the object is still sent.
	 */
	private String getValues(ReportCardInfo info) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("bankname", info.getBankName());
			obj.put("score", info.getScore());
			obj.put("rank", info.getClassRank());
			obj.put("topscore", mClassTopScore);
			obj.put("avgscore", mClassAvgScore);
			obj.put("title", mTitle);
		} catch (Exception e) {
		}
		return obj.toString();
	}

	@Override
	String setUrl() {
		return UrlFactory.getExamScoreDetail();
	}

	@Override
	void handleSucData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.optInt("code");
			// With a code other than 1 nothing changes: the list and the defeat text keep their
			// previous state and no message is shown.
			if (code == 1) {
				String data = obj.optString("list");
				JsonParse.parseExamDetailJson(mInfos, data);
				mAdapter.notifyDataSetChanged();
				// 设置战胜百分比
				mDefeatTv.setText(getString(R.string.debeat_text1) + mDefeatCount
						+ getString(R.string.debeat_text2));
			}
		} catch (Exception e) {
			// The toast appears only while mIsLoaded is false; the base class sets it true at the
			// end of onActivityCreated.
			if (!mIsLoaded) {
				ToastUtil.showShort(getActivity(), "获取数据失败");
			}
		}
	}

	/**
	 * Binds one ReportCardInfo per row; numbers are turned into strings because setText here takes
	 * text.
	 */
	class MyAdapter extends BaseAdapterEx<ReportCardInfo> {

		public MyAdapter(Context context, List<ReportCardInfo> mDatas,
				int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, final ReportCardInfo item,
				boolean isselected, int position) {
			// 设置显示科目
			helper.setText(R.id.show_subject_tv, item.getBankName());
			// 设置显示得分
			helper.setText(R.id.show_score_tv, String.valueOf(item.getScore()));
			// 设置显示等级
			helper.setText(R.id.show_level_tv, item.getLevel());
			// 设置显示排名
			helper.setText(R.id.show_rank_tv, String.valueOf(item.getClassRank()));
			// 设置显示详情
			helper.getView(R.id.show_detail_tv).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// item is final, so each click sends the values of the row it was
							// bound to.
							Intent intent = new Intent();
							intent.putExtra("data", getValues(item));
							intent.setClass(mContext, ScoreInquiryShell.class);
							mContext.startActivity(intent);
						}
					});
		}
	}
}
