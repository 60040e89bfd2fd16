/*
 * Shows one subject's score details and a trend chart. The details come from a JSON object in the
 * launching intent's "data" extra; the trend data is fetched from the server. onCreateView runs
 * three steps in order: initView parses the extra, fills the text views and wires the class/school
 * toggle; initHead builds the title bar; getRequest starts the asynchronous fetch. The toggle
 * listeners, showChartView and the request callback share mIsclass and mList. mChartView stays
 * null until a successful response builds the chart.
 */
package com.iflytek.studenthomework.scoreinquiry;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.model.ScoreTrendInfo;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Wraps the subject_particulars layout; the close, release and load hooks do nothing here.
 */
public class SubjectReportActor extends BaseViewWrapperEx{
	
	private LoadingView mLoadingView = null; 
	private AreaChartView mChartView;   
	private List<ScoreTrendInfo> mList = new ArrayList<ScoreTrendInfo>();
	
	/**
	 * Chooses which trend series the chart draws: true for class, false for school; it starts on
	 * class.
	 */
	private Boolean mIsclass = true;
	
	private String mScore;//分数
	private String mRank;//排名
	private String mAvgscore;//平均分
	private String mTopscore;//班级最高分
	private String mBankname;
	private String mTitle;
	private Context mContext;

	public SubjectReportActor(Context context, int layoutId) {
		super(context, layoutId);
		mContext = context;
	}
	
	@Override
	public void onLoadView() {

	}
	@Override
	public void onCreateView() {
		super.onCreateView();
		initView();
		initHead();
		getRequest();
	}
	
	private void initHead(){
		//title
		TextView title = (TextView) findViewById(R.id.center_title);
		// mBankname is assigned in initView, so initHead must run after it; called earlier, the
		// concatenation would read "null成绩详情".
		title.setText(mBankname+"成绩详情");
		
		findViewById(R.id.finish).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
			}
		});
	}
	
	private void initView(){
			mLoadingView = (LoadingView)findViewById(R.id.loadview_assgin);
			mLoadingView.loadView();
			mLoadingView.startLoadingView();

			// The extra must hold a JSON object at the top level. Only JSONException is caught: if
			// a key is missing, that field and every field read after it stay null.
			String data = getIntent().getStringExtra("data");
			JSONTokener tokener = new JSONTokener(data);
			try {
				JSONObject jsonObj = (JSONObject) tokener.nextValue();
				mScore = jsonObj.getString("score");
				mRank = jsonObj.getString("rank");
				mAvgscore = jsonObj.getString("avgscore");
				mTopscore = jsonObj.getString("topscore");
				mBankname = jsonObj.getString("bankname");
				mTitle = jsonObj.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			TextView title = (TextView)findViewById(R.id.title);
			title.setText(mTitle);
			
			TextView score = (TextView)findViewById(R.id.score);
			// A null score shows as "我的得分:null" because string concatenation turns null into
			// "null".
			score.setText("我的得分:"+mScore);
			
			TextView highest_tv = (TextView)findViewById(R.id.highest_tv);
			highest_tv.setText(mTopscore);
			 
			TextView average = (TextView)findViewById(R.id.average);
			average.setText(mAvgscore);
			 
			TextView ranking = (TextView)findViewById(R.id.ranking);
			ranking.setText(mRank);
			 
			final TextView classtrend = (TextView)findViewById(R.id.classtrend);
			final TextView schooltrend = (TextView)findViewById(R.id.schooltrend);
			classtrend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is stored even before the chart exists, so showChartView later
					// picks up whichever tab was chosen last.
					mIsclass = true;
					// 图表在数据返回后才创建
					if (mChartView != null) {
						mChartView.initView(mList,mIsclass);
						// postInvalidate schedules a redraw so the chart shows the newly selected
						// series.
						mChartView.postInvalidate();
					}
					classtrend.setBackgroundColor(Color.parseColor("#34c0db"));
					classtrend.setTextColor(Color.parseColor("#FFFFFF"));
					schooltrend.setBackgroundColor(Color.parseColor("#FFFFFF"));
					schooltrend.setTextColor(Color.parseColor("#34c0db"));
				}
			});
			schooltrend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mIsclass = false;
					if (mChartView != null) {
						mChartView.initView(mList,mIsclass);
						mChartView.postInvalidate();
					}
					schooltrend.setBackgroundColor(Color.parseColor("#34c0db"));
					schooltrend.setTextColor(Color.parseColor("#FFFFFF"));
					classtrend.setBackgroundColor(Color.parseColor("#FFFFFF"));
					classtrend.setTextColor(Color.parseColor("#34c0db"));
				}
			});
	}
	
	 /**
	  * Called from the success callback after mList is filled. It wraps a new AreaChartView, sized
	  * to the full screen in pixels and centred, inside a RelativeLayout and a FrameLayout that
	  * carries the chart background. The result is appended to chart_lly, so each call adds
	  * another chart.
	  */
	 private void showChartView(){
		 LinearLayout containlly = (LinearLayout) findViewById(R.id.chart_lly);
	        mChartView = new AreaChartView(mContext);
	        mChartView.initView(mList,mIsclass);
	        FrameLayout content = new FrameLayout(mContext);
	        FrameLayout.LayoutParams param =new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
	        		FrameLayout.LayoutParams.MATCH_PARENT); 
	        param.gravity = Gravity.CENTER;
	        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
	        int scrWidth = dm.widthPixels;
	        int scrHeight = dm.heightPixels;
	        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(scrWidth, scrHeight);
	        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	        RelativeLayout chartLayout = new RelativeLayout(mContext);
	        chartLayout.addView(mChartView, layoutParams);
	        content.addView(chartLayout);
	        content.setBackgroundResource(R.drawable.chart_dian_bk);
	        containlly.addView(content);
	 
	 }
	
	 /**
	  * Sends only the current user's id as "studentid". Both callbacks stop the loading view that
	  * initView started, so the spinner never outlives the request.
	  */
	 private void getRequest(){
		 RequestParams params = new RequestParams();
		 params.put("studentid", Director.getCurrentUserInfo().getUserId());
		 HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getSubjectReport(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				mLoadingView.stopLoadingView();
				// Any response code other than 1 counts as failure: it shows the same toast as a
				// transport failure and leaves mList and the chart untouched.
				if(CommonJsonParse.getRequestCode(result) !=1)
				{
					Toast.makeText(NetworkUtils.getApplicationContext(),	"成绩单获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				else{
					// The parsed list must be filled before showChartView, because the chart reads
					// mList when it is built.
					JsonParse.parseSubjectReport(mList, result);
					showChartView();
				}
			}
			
			@Override
			public void fail(String result) {
				mLoadingView.stopLoadingView();
				Toast.makeText(NetworkUtils.getApplicationContext(),	"成绩单获取失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		});
	 }
	

	@Override
	public void onCloseView() {
		
		
	}

	@Override
	public void onReleaseView() {
		
		
	}

	 @Override
	    public int getLayoutId() {
	        return R.layout.subject_particulars;
	    }
}
