/*
 * Shows the current student's exam reports as a paged, pull-to-refresh list. After the activity is
 * created, the views and title are set up and the page in mCurrentPageNum is requested. A
 * successful response writes the exam total as one view per digit, adds the parsed reports to
 * mList, which the adapter shares, and moves the page forward through a listener. Pulling down
 * clears the list and starts again at page 1, and pulling up asks for the next page. Tapping a row
 * packs that exam into a JSON string and opens ScoreDetailShell with it.
 */
package com.iflytek.studenthomework.scoreinquiry;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.CommonAdapter;
import com.iflytek.studenthomework.adapter.ViewHolder;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.model.ScoreInquiryInfo;
import com.iflytek.studenthomework.scorequery.ScoreDetailShell;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ScoreInquiryHomepageFragment extends Fragment{
	
	/**
	 * Kept across view recreation so the same inflated layout and its list state are reused.
	 */
	private View mRootView;
	private PullToRefreshListView mPullToRefreshListView = null;
	private LoadingView mLoadingView = null;
	private ListView mListView = null;
	private ScoreInquiryAdapter mAdapter;
	/**
	 * Next page to request; set to 1 on pull-down and raised only by the parse listener after a
	 * successful response.
	 */
	private int mCurrentPageNum = 1;
	/**
	 * The same instance is handed to the adapter, so clearing or filling it and then calling
	 * notifyDataSetChanged refreshes the rows.
	 */
	private List<ScoreInquiryInfo> mList = new ArrayList<ScoreInquiryInfo>();
	/**
	 * The "total" string from the last successful response; each character becomes one digit view.
	 */
	private String mExamCount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (null == mRootView) {
			mRootView = inflater.inflate(R.layout.score_inquiry_homepage, container, false);
		}
		// A view can have only one parent, so the reused root is detached from its old container
		// before it is returned again.
		ViewGroup parent = (ViewGroup) mRootView.getParent();
		if (null != parent) {
			parent.removeView(mRootView);
		}
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Must run before getRequest, whose callbacks use mLoadingView, mPullToRefreshListView and
		// mListView.
		initView();
		initHead();
		getRequest();
	}
	
	
	private void initHead(){
		((TextView) mRootView.findViewById(R.id.center_title)).setText("成绩查询");
		mRootView.findViewById(R.id.finish).setVisibility(View.GONE);
		mRootView.findViewById(R.id.back).setVisibility(View.GONE);
	}

	private void initView(){
		mPullToRefreshListView = (PullToRefreshListView)mRootView.findViewById(R.id.material_list);
		mLoadingView = (LoadingView)mRootView.findViewById(R.id.loadview_assgin);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mLoadingView.startLoadingView();
				// Clearing and resetting the page keeps page 1 results from being appended after
				// old rows.
				mList.clear();
				if (null != mAdapter) {
					mAdapter.notifyDataSetChanged();
				}
				mCurrentPageNum = 1;
				getRequest();
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				mLoadingView.startLoadingView();
				// The page is not reset: after the last success, mCurrentPageNum already points at
				// the next page.
				getRequest();
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list position is one ahead of the mList index, so the header row the
				// refreshable list adds is skipped.
				toScoreDetail(mList.get(position-1));
			}
		});
	}
	
	private void toScoreDetail(ScoreInquiryInfo info){
		if(null != info){
			Intent intent = new Intent();
			intent.setClass(getActivity(), ScoreDetailShell.class);
			JSONObject data = new JSONObject();
			try {
				data.put("title", info.getExamName());
				data.put("id", info.getExamId());
				data.put("totalscore", info.getTotalScore());
				// Rank over class size, e.g. rank 5 of 40 gives "5/40".
				data.put("classlevel", info.getTotalClassRank()+"/"
						+info.getClassStuCount());
				data.put("gradelevel", info.getTotalSchoolRank()+"/"
						+info.getStuCount());
				data.put("classtopscore", info.getClassHighScore());
				data.put("classavgscore", info.getAvgScore());
				// Share of classmates ranked below the student, as a percent: with 40 students and
				// rank 5, (40-5)/(40*0.01) gives about 87.5, then "%" is appended.
				data.put("defeatcount", (StringUtils.parseInt(info.getClassStuCount())
									 -StringUtils.parseInt(info.getTotalClassRank()))
									 /(StringUtils.parseInt(info.getClassStuCount())*0.01f)+"%");
				
				intent.putExtra("data", data.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even if building the JSON failed; the started activity then gets no "data"
			// extra.
			startActivity(intent);
		}
	}

	private void getRequest() {
		RequestParams params = new RequestParams();
		params.put("studentId", Director.getCurrentUserInfo().getUserId());
		params.put("page", String.valueOf(mCurrentPageNum));
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getExamReport(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				mLoadingView.stopLoadingView();
				mPullToRefreshListView.onRefreshComplete();
				
				// Only request code 1 counts as success; any other code shows the failure toast.
				if (1 == CommonJsonParse.getRequestCode(result)) {
					JSONTokener tokener = new JSONTokener(result);
					JSONObject jsonObj = null;
					try {
						jsonObj = (JSONObject) tokener.nextValue();
						// optString returns an empty string when "total" is absent, so no digit
						// views are drawn.
						mExamCount = jsonObj.optString("total");
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The callback is the only place the page number advances, so a page that does
					// not trigger it is requested again.
					JsonParse.parseExamReport(mList, result, new JsonParse.ChangIndexListenner() {
						@Override
						public void changindex() {
							mCurrentPageNum ++;
						}
					});
					
					// Show the exam count one digit per view
					LinearLayout exam_lly = (LinearLayout) mRootView.findViewById(R.id.exam_lly);
					// Old digits are removed first so a refresh does not duplicate them; "12"
					// becomes two views, "1" and "2".
					exam_lly.removeAllViews();
					for(int i = 0; i <  mExamCount.length(); i ++){
						View view = View.inflate(NetworkUtils.getApplicationContext(), R.layout.examcount, null);
						TextView tv = (TextView) view.findViewById(R.id.examcount_tv);
						tv.setText(mExamCount.subSequence(i, i+1));
						exam_lly.addView(view);
					}
					
					// The adapter is created on the first success and bound to mList; later pages
					// only notify it.
					if (null == mAdapter) {
						mAdapter = new ScoreInquiryAdapter(NetworkUtils.getApplicationContext(), mList, R.layout.transcripts_item);
						mListView.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					
					
				} else {
						Toast.makeText(NetworkUtils.getApplicationContext(), "成绩单获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void fail(String result) {
				// Stops both indicators here too, so a failed pull does not stay in the refreshing
				// state.
				mLoadingView.stopLoadingView();
				mPullToRefreshListView.onRefreshComplete();
				Toast.makeText(NetworkUtils.getApplicationContext(), "成绩单获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	class ScoreInquiryAdapter extends CommonAdapter<ScoreInquiryInfo>{

		public ScoreInquiryAdapter(Context context, List<ScoreInquiryInfo> mDatas, int itemLayoutId) {
			super(context, mDatas, itemLayoutId);
		}

		@Override
		public void convert(ViewHolder helper, ScoreInquiryInfo item,
				boolean isselected) {
			// Class percentile for the row: with 40 students and rank 5, (40-5)/40 = 0.875 shows
			// as "87.50%"; Double.valueOf throws NumberFormatException on non-numeric strings.
			DecimalFormat df = new DecimalFormat("######0.00");
		    Double classcount = Double.valueOf(item.getClassStuCount());
		    Double totalClassRank = Double.valueOf(item.getTotalClassRank());
			Double classrank = (classcount-totalClassRank)/classcount;
			helper.setText(R.id.title,item.getExamName())
				  .setText(R.id.classrank, df.format(classrank*100)+"%")
				  .setText(R.id.average, "平均分："+item.getAvgScore()+"分 ")
				  .setText(R.id.highest_scroe, "最高分："+item.getClassHighScore()+"分 ")
				  .setText(R.id.score, item.getTotalScore())
				  .setText(R.id.ranking, item.getTotalClassRank());
		}
		
	}

}
