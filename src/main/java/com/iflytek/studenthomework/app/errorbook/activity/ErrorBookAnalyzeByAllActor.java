/*
 * Shows error-question statistics for the current user. On creation it starts a loading view,
 * requests the overall analysis, parses it into one shared model, and fills four count labels and
 * two chart views. Two filter buttons open one shared popup of four time ranges. Picking a range
 * that differs from the button's text re-requests either subject data or attribute data, with the
 * item position as "type", and then rebuilds the charts from the same model. A failed first load
 * closes the activity; a failed filter request only shows a toast.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.errorbook.views.DountChartView;
import com.iflytek.studenthomework.app.errorbook.views.OptionAnalyChartView;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.studenthomework.common_ui.SetUpActionItem;
import com.iflytek.studenthomework.common_ui.SetUpPopWinEx;
import com.iflytek.studenthomework.model.ErrorBookStatisticAnalysisInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.ErrorBookJsonParse;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 错题全部统计
 * 
 */
public class ErrorBookAnalyzeByAllActor extends BaseViewWrapperEx implements SetUpPopWinEx.OnSetUpItemOnClickListener{
	protected LoadingView mLoadingView;
	private Context mContext;
	private OptionAnalyChartView mOptionAnalyChartView;
	private DountChartView mDountChartView;
	
	private TextView mErrorQuesCout_tv; // 错题总数
	private TextView mAutoErrorQues_tv; // 作业自动归档错题
	private TextView mErrorWeekCount_tv; // 本周错题
	private TextView mErrorMonthCount_tv; // 本月错题
	
	private TextView mSubjectScreen_tv; // 按学科筛选
	private TextView mAttributeScreen_tv; // 按属性筛选
	
	private LinearLayout mSubject_chart_lly,mAttribute_Chart_lly; 
	
	/**
	 * Every response is parsed into this one instance, both the first load and each filter result,
	 * and httpSuccess always redraws from it.
	 */
	private ErrorBookStatisticAnalysisInfo mAllInfo = new ErrorBookStatisticAnalysisInfo();
	/**
	 * This is set in onClick just before the popup is shown. It decides which button's text is
	 * compared and replaced, which URL requestData uses, and how the response is parsed. The
	 * callback uses the value the field had when the request was sent.
	 */
	private boolean isCilkSubject = false; // false:属性筛选 true:学科筛选 
	
	private SetUpPopWinEx mSetUpPopWin ;
	
	public ErrorBookAnalyzeByAllActor(Context context, int id) {
		super(context, id);
		this.mContext = context;
	}

	@Override
	public void onLoadView() {

	}

	@Override
	public void onCreateView() {
		// The order matters: the request callback stops mLoadingView and fills the labels, so
		// initView must have looked them up before getHttpRequest sends anything.
		initHead();
		initView();
		getHttpRequest();
	}

	@Override
	public void onCloseView() {

	}

	@Override
	public void onReleaseView() {

	}

	/**
	 * 初始化顶部布局
	 */
	private void initHead() {
		TextView center_title = (TextView) findViewById(R.id.center_title);
		// The right-hand title button is hidden; only the back button fh is routed to onClick.
		findViewById(R.id.finish).setVisibility(View.GONE);
		findViewById(R.id.fh).setOnClickListener(this);
		center_title.setText("错题统计");
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		// The loader runs until a callback of getHttpRequest or requestData calls stopLoadingView.
		mLoadingView.setVisibility(View.VISIBLE);
		mLoadingView.loadView();
		mLoadingView.startLoadingView();
		
		mErrorQuesCout_tv = (TextView) findViewById(R.id.errorquescout_tv);
		mAutoErrorQues_tv = (TextView) findViewById(R.id.autoerrorques_tv);
		mErrorWeekCount_tv = (TextView) findViewById(R.id.errorweekcount_tv);
		mErrorMonthCount_tv = (TextView) findViewById(R.id.errormonthcount_tv);
		
		mSubjectScreen_tv =  (TextView) findViewById(R.id.subjectscreen_tv);
		mAttributeScreen_tv =  (TextView) findViewById(R.id.attributescreen_tv);
		
		mSubject_chart_lly =  (LinearLayout) findViewById(R.id.subject_chart_lly);
		mAttribute_Chart_lly =  (LinearLayout) findViewById(R.id.attribute_chart_lly);
		
		mSubjectScreen_tv.setOnClickListener(this);
		mAttributeScreen_tv.setOnClickListener(this);
		
		// Both chart views are created once and reused for every refresh; httpSuccess detaches
		// them before adding them again.
		mOptionAnalyChartView = new OptionAnalyChartView(mContext);
		mDountChartView = new DountChartView(mContext);
		
		mSetUpPopWin = new SetUpPopWinEx(mContext);
		// The position of each item (0 to 3 in this order) is sent unchanged as "type" by
		// requestData; for example, "近一月" is position 2 and is sent as "2".
		mSetUpPopWin.addAction(new SetUpActionItem("全部"));
		mSetUpPopWin.addAction(new SetUpActionItem("近一周"));
		mSetUpPopWin.addAction(new SetUpActionItem("近一月"));
		mSetUpPopWin.addAction(new SetUpActionItem("近半年"));
		mSetUpPopWin.setSetUpItemOnClickListener(this);
	}

	/**
	 * 请求网络 所有学科错题统计
	 */
	private void getHttpRequest(){
		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams,
				UrlFactoryEx.getErrorBookAnalyze(), new HomeworkHttpHandler.HttpCallBack() {
					
					@Override
					public void success(String result) {
						mLoadingView.stopLoadingView();
						// Only result code 1 counts as success; any other code is handled like a
						// network failure, with a toast and the activity finishing.
						if(CommonJsonParse.getRequestCode(result) == 1){
							// 解析
							ErrorBookJsonParse.parseErrorBookAnalyze(result, mAllInfo);
							httpSuccess();
						}else{
							ToastUtil.showShort(mContext, "请求失败请重试");
							((Activity)mContext).finish();
						}
					}
					
					@Override
					public void fail(String result) {
						mLoadingView.stopLoadingView();
						ToastUtil.showShort(mContext, "请求失败请重试");
						((Activity)mContext).finish();
					}
				});
	}
	
	/**
	 * 请求网络正常
	 */
	private void httpSuccess(){
		// 清空图表
		mSubject_chart_lly.removeAllViews();
		// Removing the old children first is required because the reused chart views would still
		// have a parent, and Android throws when adding a view that already has one.
		mAttribute_Chart_lly.removeAllViews();
		
		// Appending "" turns the count into text before it is set.
		mErrorQuesCout_tv.setText(mAllInfo.getErrorQuesAllCount() + "");
		mAutoErrorQues_tv.setText("其中（作业自动归档）：" + mAllInfo.getAUTOErrorQuesCount() + "道");
		mErrorWeekCount_tv.setText(mAllInfo.getWeekErrorQuesCount() + "");
		mErrorMonthCount_tv.setText(mAllInfo.getMonthErrorQuesCount() + "");
		
		// 初始化图表
		mOptionAnalyChartView.initView(mAllInfo.getDistributionList());
		// mHandler goes to the attribute chart so that a message with what 1 can resize
		// mAttribute_Chart_lly.
		mDountChartView.initView(mAllInfo.getAttributeList(),mAllInfo.getAttributeListCount(),mHandler);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		mSubject_chart_lly.addView(mOptionAnalyChartView, p);
		mAttribute_Chart_lly.addView(mDountChartView, p);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fh:
			((Activity)mContext).finish();
			break;
		case R.id.subjectscreen_tv: // 学科筛选
			isCilkSubject = true;
			mSetUpPopWin.show(v);
			break;
		case R.id.attributescreen_tv: // 属性筛选
			isCilkSubject = false;
			mSetUpPopWin.show(v);
			break;
		}
	}

	/**
	 * 时间选择框回调
	 * @param item
	 * @param position
	 */
	@Override
	public void onSetUpItemClick(SetUpActionItem item, int position) {
		// The loader starts before the comparison, so each branch must stop it, either directly or
		// through requestData's callback.
		mLoadingView.startLoadingView();
		CharSequence title = item.mTitle;
		if(isCilkSubject){
			// Picking the range already shown on the button sends no request and only stops the
			// loader.
			if (title.equals(mSubjectScreen_tv.getText().toString())) {
				mLoadingView.stopLoadingView();
			} else {
				// The button text changes before the request, so it keeps the new range even if
				// the request fails.
				mSubjectScreen_tv.setText(title + "");
				requestData(position);
			}
		}else{
			if (title.equals(mAttributeScreen_tv.getText().toString())) {
				mLoadingView.stopLoadingView();
			} else {
				mAttributeScreen_tv.setText(title + "");
				requestData(position);
			}
		}
	}
	
	/**
	 * 请求网络刷新数据
	 * @param count
	 */
	private void requestData(int count){
		RequestParams requestParams = new RequestParams();
		requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		requestParams.put("type", count + "");
		// The copy is passed to parseErrorBookScreen so the parse matches the URL chosen just
		// below.
		final boolean isSubjectRequest = isCilkSubject;
		String url;
		if(isCilkSubject){
			// Subject filtering uses the bank details URL; attribute filtering uses the tag
			// details URL.
			url = UrlFactoryEx.getBankDetails();
			}else{
				url = UrlFactoryEx.getTagDetails();
			}
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams,
				url, new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {
						mLoadingView.stopLoadingView();
						if(CommonJsonParse.getRequestCode(result) == 1){
							ErrorBookJsonParse.parseErrorBookScreen(result, mAllInfo, isSubjectRequest);
							httpSuccess();
						}else{
							// Unlike the first load, a failed refresh keeps the screen open with
							// the previous charts.
							ToastUtil.showShort(mContext, "请求失败请重试");
						}
					}

					@Override
					public void fail(String result) {
						mLoadingView.stopLoadingView();
						ToastUtil.showShort(mContext, "请求失败请重试");
					}
				});
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.errorbook_analyze_main;
	}
	
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 设置属性图表尺寸
				// For message 1, arg1 is the height and arg2 the width, both applied directly to
				// the attribute chart container's layout params.
				int height = msg.arg1;
				int width = msg.arg2;
				ViewGroup.LayoutParams lp = mAttribute_Chart_lly.getLayoutParams();
				lp.height = height;
				lp.width = width;
				mAttribute_Chart_lly.setLayoutParams(lp);
				break;
			}
		};
	};
}
