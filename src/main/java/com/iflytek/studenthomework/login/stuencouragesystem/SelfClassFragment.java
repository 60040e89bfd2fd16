/*
 * Shows an experience-value ranking for the class as a pull-to-refresh list, fetched with the
 * current user's id and school id. onCreateView builds the views and sends the first request, and
 * each pull-down sends another. A reply with code 1 is parsed by onSuccess into mExperialRanks,
 * with the user's own row first and the list rows after it. The isPullUpToLoadMore flag is shared
 * by the pull listener and the reply callback and is read when the reply arrives, so a reply that
 * comes in after a pull-up is not parsed.
 */
package com.iflytek.studenthomework.login.stuencouragesystem;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.login.stuencouragesystem.adapter.ExperialValueAdapter;
import com.iflytek.studenthomework.login.stuencouragesystem.model.ExperialValueRankModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class SelfClassFragment extends Fragment {
	private PullToRefreshListView mRefreshListView;
	private ListView mListView;
	private View view = null;
	private LinearLayout mLlempty_view;
	private ExperialValueAdapter adapter;
	private List<ExperialValueRankModel> mExperialRanks = new ArrayList<ExperialValueRankModel>();
	private LoadingView mLoadview;
	/**
	 * Compared with the own row's rownum; with 20, a rownum of 21 or more takes the first branch
	 * in onSuccess, though both branches add the same row.
	 */
	private final int RANKNUM=20;
	/**
	 * Set to the list size on each pull-up and compared with that same size straight away.
	 */
	private int countNUm=0;
	/**
	 * True after a pull-up; false after creation or a pull-down. success() skips onSuccess while
	 * it is true.
	 */
	private boolean isPullUpToLoadMore=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_selfclass, container, false);
		initView();
		getDataFromNet();
		// Resetting after the send still works, because the flag is only read when the reply comes
		// back.
		isPullUpToLoadMore=false;
		return view;

	}

	private void initView() {
		mRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.refreshListView);
		// The same hint is set for both the pull and release states of the top loading layout
		// only.
		mRefreshListView.getLoadingLayoutProxy(true, false).setPullLabel(
				"手松开即刷新，每日定时更新哦！");
		mRefreshListView.getLoadingLayoutProxy(true, false).setReleaseLabel(
				"手松开即刷新，每日定时更新哦！");
		mListView = mRefreshListView.getRefreshableView();
		mLlempty_view = (LinearLayout) view
				.findViewById(R.id.ll_empty_view);
		mLoadview = (LoadingView) view.findViewById(R.id.loadview);
		mLoadview.loadView();
		mRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isPullUpToLoadMore=false;
						getDataFromNet();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isPullUpToLoadMore=true;
						getDataFromNet();
						// The list is created with the fragment and never set to null, so this
						// block runs on every pull-up; countNUm equals the size just read, so the
						// toast shows each time, before the reply arrives.
						if(mExperialRanks!=null||mExperialRanks.size()>0){
							countNUm=mExperialRanks.size();
							if(isPullUpToLoadMore&&countNUm==mExperialRanks.size()){
								ToastUtil.showShort(getActivity(), "已经是最后一条数据了");
							}
						}
					}
				});
	}

	private void getDataFromNet() {
		// Started for each request here and stopped in both callbacks below.
		if (mLoadview != null) {
			mLoadview.startLoadingView();
		}
		RequestParams mParams = new RequestParams();
		mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		mParams.put("schoolid", GlobalVariables.getCurrentUserInfo()
				.getSchoolId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(
				mParams,
				UrlFactoryEx.getSelfClassExperialValueRank(),
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void fail(String result) {
						// Replies can arrive after the fragment is detached; the check keeps the
						// callback from touching views or getActivity() then.
						if (!CommonUtils.isFragmentDetached(SelfClassFragment.this)) {
							mRefreshListView.onRefreshComplete();
							if (mLoadview != null) {
								mLoadview.stopLoadingView();
							}
							Toast.makeText(getActivity(), "获取数据失败",
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void success(String result) {
						if (!CommonUtils.isFragmentDetached(SelfClassFragment.this)) {
							mRefreshListView.onRefreshComplete();
							if (mLoadview != null) {
								mLoadview.stopLoadingView();
							}
							if (!CommonUtils.isFragmentDetached(SelfClassFragment.this)) {
								// Only code-1 replies are parsed, and only while the flag is
								// false; any other reply leaves the list as it was and shows no
								// message.
								if (CommonJsonParse.getRequestCode(result) == 1&&!isPullUpToLoadMore) {
									onSuccess(result);
								}
							}
							
						}
					}
				});
	}

	private void onSuccess(String result) {
		// A full refresh rebuilds the list from empty, so rows from earlier replies are not kept.
		if(!isPullUpToLoadMore){
			mExperialRanks.clear();
		}
		try {
			JSONObject json = new JSONObject(result);
			JSONObject data = json.optJSONObject("data");
			// A missing data or list object throws here. The catch below handles it, and
			// only the rows added so far are kept. A missing myRank adds no own row.
			JSONObject myRank = data.optJSONObject("myRank");
			if (myRank == null) myRank = new JSONObject();
			String myid = myRank.optString("id");
			int rownum = myRank.optInt("rownum");
			String mydisplayname = myRank.optString("displayName");
			String myavator = myRank.optString("avator");
			int myexp = myRank.optInt("exp");
			int mylevel = myRank.optInt("level");
			JSONArray jsonArray = data.optJSONArray("list");
			int length = jsonArray.length();
			// The own row is added only when myRank's id matches the logged-in user's id. It goes
			// in at index 0 with the server's rownum and an empty title.
			if (TextUtils.equals(myid, GlobalVariables.getCurrentUserInfo()
					.getUserId())&&rownum>RANKNUM) {
				ExperialValueRankModel Model = new ExperialValueRankModel(myid,
						myavator, rownum, mydisplayname, "", mylevel, myexp);
				mExperialRanks.add(0, Model);
			}else if(TextUtils.equals(myid, GlobalVariables.getCurrentUserInfo()
					.getUserId())){
				ExperialValueRankModel Model = new ExperialValueRankModel(myid,
						myavator, rownum, mydisplayname, "", mylevel, myexp);
				mExperialRanks.add(0, Model);
			}
			// List rows get their rank from their position: index 0 is rank 1 and index 4 is rank
			// 5. A user whose id is also in the list appears twice, once on top and once in place.
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				String id = jsonObject.optString("id");
				String displayname = jsonObject.optString("displayName");
				String avator = jsonObject.optString("avator");
				int exp = jsonObject.optInt("exp");
				int level = jsonObject.optInt("level");
				if (StringUtils.isEqual(id, myid)) {
					ExperialValueRankModel Model = new ExperialValueRankModel(
							id, avator, i + 1, displayname, "", level, exp);
					mExperialRanks.add(Model);

				} else {
					ExperialValueRankModel Model = new ExperialValueRankModel(
							id, avator, i + 1, displayname, "", level, exp);
					mExperialRanks.add(Model);
				}
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty result shows the empty view and hands the emptied list to an existing adapter.
		if (mExperialRanks == null || mExperialRanks.size() == 0) {
			mLlempty_view.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.setDatas(mExperialRanks);
			}
		} else {
			mLlempty_view.setVisibility(View.GONE);

			// The first non-empty result creates the adapter over mExperialRanks itself. Later
			// results set the same adapter on the list again and pass it the refilled list.
			if (adapter == null) {
				adapter = new ExperialValueAdapter(getActivity(),
						mExperialRanks);
				mListView.setAdapter(adapter);
			} else {
				mListView.setAdapter(adapter);
				adapter.setDatas(mExperialRanks);
			}
		}
	}
}
