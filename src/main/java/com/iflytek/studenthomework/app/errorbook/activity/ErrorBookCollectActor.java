/*
 * Lists one subject's error questions, taken from the "SubjectInfoList" intent extra, with three
 * tabs that switch the question type of an embedded ErrorBookCollectView. Tapping the title opens
 * the screen popup in mode 1, which filters the list. The print menu's first item opens the same
 * popup in mode 2, which prints; its second item opens the print-list screen directly.
 * mSelectPopWin records the mode so clickOk knows what to do with the chosen bundle. The collect
 * view reports counts back through mHandler, and adding a question launches ErrorBookShell for a
 * result, then reloads the current tab.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.SelectDatePopupWindows;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.studenthomework.common_ui.ErrorBookScreenPopWin;
import com.iflytek.studenthomework.common_ui.SetUpActionItem;
import com.iflytek.studenthomework.common_ui.SetUpPopWinEx;
import com.iflytek.studenthomework.model.ErrorBookSubjectInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

public class ErrorBookCollectActor extends BaseViewWrapperEx implements SetUpPopWinEx.OnSetUpItemOnClickListener, ErrorBookScreenStatrtView.ClickInterface {
	
	private TextView mAuto,mManual,mGrasp;
	private View  mAuto_bar,mManual_bar,mGrasp_bar;
	private ImageView mAdd;
	private Button mPrint;
	private int mCurrentNum = 0;
	/**
	 * Popup mode: 1 means filter the list and 2 means print. It is set just before showing
	 * mScreenPopwin and read in clickOk.
	 */
	private int mSelectPopWin = 0;
	
	private Context mContext;
	
	private ErrorBookScreenPopWin mScreenPopwin;
	private SelectDatePopupWindows mSelectDateDialog;
	private ErrorBookCollectView mCollectView;
	private LinearLayout mTab;
	private TextView mScreen;
	
	/**
	 * These tab values are also passed to setQuetype as the question type, so changing them
	 * changes what the collect view loads.
	 */
	private final static int GRASP_TAB = 0;
	private final static int MANUAL_TAB = 1;
	private final static int AUTO_TAB = 2;

	
	private int mCurrrentTab  = AUTO_TAB; // 当前的Tab

	private SetUpPopWinEx mSetUpPopWin ;
	
	private ErrorBookSubjectInfo mSubjectInfo;
	
	private int mAddNum = 0;

	/**
	 * Set by handler message 1 and decremented by message 2; the title shows this count.
	 */
	private int mCurrCount;
	
	
	public ErrorBookCollectActor(Context context, int id) {
		super(context, id);
		this.mContext = context;
		// The subject info is read in the constructor because initHead and initView both
		// dereference it, so the extra must be present.
		mSubjectInfo = (ErrorBookSubjectInfo)getIntent().getSerializableExtra("SubjectInfoList");
	}

	@Override
	public int getLayoutId() {
		return R.layout.errorbook_collect;
	}

	@Override
	public void onLoadView() {

	}

	@Override
	public void onCreateView() {
		// initSelectView must run before any click or handleMessage call, because those
		// dereference mScreenPopwin.
		initHead();
		initView();
		initSelectView();
	}
	
	/**
	 * 初始化头
	 */
	private void initHead() {
		mPrint = (Button) findViewById(R.id.finish);
		mPrint.setText("打印");
		mPrint.setTextSize(18);
		mPrint.setBackgroundColor(Color.TRANSPARENT);
		mScreen = (TextView) findViewById(R.id.center_title);
		mScreen.setTextSize(20);
		mScreen.setText(mSubjectInfo.getSubject());
		mPrint.setOnClickListener(this);
		findViewById(R.id.center_title_iv).setVisibility(View.VISIBLE);
		findViewById(R.id.fh).setOnClickListener(this);
		findViewById(R.id.center_title_ll).setOnClickListener(this);
		mSetUpPopWin = new SetUpPopWinEx(mContext);
		mSetUpPopWin.setSetUpItemOnClickListener(this);
		// Adds the two print items; onSetUpItemClick relies on their positions being 0 and 1.
		SetUpStyle();
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		// The collect view receives the subject id to load and mHandler to report question counts.
		mCollectView = new ErrorBookCollectView(mContext,mSubjectInfo.getId(),mHandler);
		
		mTab = (LinearLayout) findViewById(R.id.tab_views);
		
		//添加按钮
		mAdd = (ImageView) findViewById(R.id.errorbook_collect_add);
		//tab
		mAuto = (TextView) findViewById(R.id.auto_filing);
		mManual = (TextView) findViewById(R.id.manual_filing);
		mGrasp = (TextView) findViewById(R.id.grasp);
		//tab_bar
		 mAuto_bar = findViewById(R.id.auto_bar);
		 mManual_bar = findViewById(R.id.manual_bar);
		 mGrasp_bar = findViewById(R.id.grasp_bar);
		//add listener
		 mAdd.setOnClickListener(this); 
		 mAuto.setOnClickListener(this); 
		 mManual.setOnClickListener(this); 
		 mGrasp.setOnClickListener(this); 
		// default view
		 mAuto.setSelected(true);
		 tabStyle(AUTO_TAB);
		 // add MyCollectView
		 mTab.addView(mCollectView);
		 
		 mCollectView.setQuetype(AUTO_TAB);
	}
	
	private void initSelectView(){
		// Guarded so repeated calls reuse the same screen popup.
		if (mScreenPopwin == null) {
			mScreenPopwin = new ErrorBookScreenPopWin(getContext(), this);
			mScreenPopwin.setFocusable(true);
		}
		mSelectDateDialog = new SelectDatePopupWindows(getContext());
	}
	
	public boolean handleMessage(Context context, int what, Object message) {
		return mScreenPopwin.handleMessage(context, what, message);
	}
	
/************************************************************ Tab控制及手动添加错题集  *************************************************************/
	
	
	/**
	 * 切换标签
	 * @param tag 标签
	 */
	private void tabStyle(int tag){
        // Exactly one flag is set for a known tab; for example, tabStyle(MANUAL_TAB) selects only
        // mManual and colors only mManual_bar. An unknown tag deselects all three.
        boolean isSturank = false;
        boolean isCorrate = false;
        boolean isAskman = false;
        if(tag == AUTO_TAB){
        	isSturank = true;
        }else if(tag == MANUAL_TAB){
        	isCorrate = true;
        }else if(tag == GRASP_TAB){
        	isAskman = true;
        }
        tabStyleTwo(isSturank, mAuto, mAuto_bar);
        tabStyleTwo(isCorrate, mManual, mManual_bar);
        tabStyleTwo(isAskman, mGrasp, mGrasp_bar);
	}
	
	/**
	 * 切换标签
	 * @param tag boolean
	 */
	private void tabStyleTwo(boolean tag,TextView text_v,View view){
		if(tag){
			text_v.setSelected(true);
			view.setBackgroundColor(getResources().getColor(R.color.head_bg_color));
		}else{
			text_v.setSelected(false);
			view.setBackgroundColor(Color.parseColor("#F3F3F3"));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fh:
			back();
			break;
		case R.id.center_title_ll:
			mSelectPopWin = 1;
			mScreenPopwin.showPopupWindow(v,mSelectPopWin);
			break;
		case R.id.finish:
			mSetUpPopWin.show(v);
			break;
		case R.id.auto_filing:
			// Tapping the tab that is already active does nothing, so it does not reload the list.
			if(mCurrrentTab != AUTO_TAB){
				 mCurrrentTab = AUTO_TAB;
				tabStyle(AUTO_TAB);
				mCollectView.setQuetype(AUTO_TAB);
			}
			break;
		case R.id.manual_filing:
			if(mCurrrentTab != MANUAL_TAB){
			 mCurrrentTab = MANUAL_TAB;
			tabStyle(MANUAL_TAB);
			mCollectView.setQuetype(MANUAL_TAB);
			}
			break;
		case R.id.grasp:
			if(mCurrrentTab != GRASP_TAB){
			 mCurrrentTab = GRASP_TAB;
			tabStyle(GRASP_TAB);
			mCollectView.setQuetype(GRASP_TAB);
			}
			break;
		case R.id.errorbook_collect_add: // 跳转到手动添加错题界面
			// Uses flag 104 with the subject id; onActivityResult reloads the current tab when
			// this screen returns RESULT_OK.
			Intent intent = new Intent(mContext,ErrorBookShell.class);
			intent.putExtra("bankid", mSubjectInfo.getId());
			intent.putExtra("flag", 104);
			((Activity)mContext).startActivityForResult(intent, 1);
			break;
		}
	}

	/**
	 * 返回
	 */
	private void back(){
		((Activity)mContext).setResult(Activity.RESULT_OK);
		((Activity)mContext).finish();
	}
	
	/**
	 * 刷新错题集
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any result returned with RESULT_OK reloads the current
		// tab through setQuetype.
		switch (resultCode) {
		case Activity.RESULT_OK:
			mAddNum += 1;
			// 如果增加一题,则刷新
			// 获取当前页
			mCollectView.setQuetype(mCurrrentTab);
			break;
		}
	}
	
	/**
	 * 设置popwinwow弹窗数据
	 */
	private void SetUpStyle(){
		mSetUpPopWin.addAction(new SetUpActionItem("打印错题"));
		mSetUpPopWin.addAction(new SetUpActionItem("打印列表"));
	}

	@Override
	public void onSetUpItemClick(SetUpActionItem item, int position) {
		// Position 0 ("打印错题") asks for print options in popup mode 2; position 1 ("打印列表") opens
		// the print screen with flag 106 without a request.
		if(position == 0){
			mSelectPopWin = 2;
			mScreenPopwin.showPopupWindow(findViewById(R.id.center_title_ll),mSelectPopWin);
		}
		if(position == 1){
			Intent intent = new Intent();
			intent.setClass(mContext, ErrorBookShell.class);
			intent.putExtra("flag", 106);
			intent.putExtra("bankid", mSubjectInfo.getId());
			startActivity(intent);
		}
	}

	@Override
	public void clickItem(boolean isStart) {
		// A second tap while the date picker is open is ignored; isStart is passed on as
		// setIsFirst.
		if (!mSelectDateDialog.isShowing()) {
			mSelectDateDialog.setFocusable(true);
			mSelectDateDialog.setIsFirst(isStart);
			mSelectDateDialog.showAsDropDown(findViewById(R.id.center_title_ll));
		}
	}

	/**
	 * 筛选确定点击
	 */
	@Override
	public void clickOk(Bundle bundle) {
		mScreenPopwin.dismiss();
		// The mode stored when the popup was opened decides whether the bundle filters the list or
		// starts a print request.
		if(mSelectPopWin == 1){
			 mCollectView.setScreen(bundle);
		}
		if(mSelectPopWin == 2){
			 printErrorBook(bundle);
		}
	}
	/**
	 * 取消
	 */
	@Override
	public void clickOff() {
		mScreenPopwin.dismiss();
	}
	
	/**
	 * 打印错题集
	 * @param bundle
	 */
	private void printErrorBook(Bundle bundle){
		RequestParams requestParams = new RequestParams();
		
		String starttime = bundle.getString("starttime");
		String endtime = bundle.getString("endtime");
		String source = bundle.getString("source");
		String cause = bundle.getString("cause");
		// The title joins subject, start and end with no spaces; for example, subject "X", start
		// "a" and end "b" give "Xa~~~b".
		String title = mSubjectInfo.getSubject() + starttime + "~~~" + endtime;

		requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		requestParams.put("bankid", mSubjectInfo.getId() + "");
		requestParams.put("title", title);
		requestParams.put("starttime", starttime );
		requestParams.put("endtime", endtime);
		// The bundle's "source" is sent as "label" and its "cause" as "type".
		requestParams.put("label", source);
		requestParams.put("type", cause);
		
		HomeworkHttpHandler.HttpCallBack httpCallBack = new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				// Responses that arrive after the activity is destroyed are dropped, so no toast
				// or screen launch happens on a finished activity.
				if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
					return;
				}
				if(CommonJsonParse.getRequestCode(result) == 1){
					// 请求成功,跳转打印错题界面
					Intent intent = new Intent();
					intent.setClass(mContext, ErrorBookShell.class);
					// A successful print request opens the same print-list screen as menu item
					// "打印列表".
					intent.putExtra("flag", 106);
					intent.putExtra("bankid", mSubjectInfo.getId());
					startActivity(intent);
				}else{
					ToastUtil.showShort(mContext, "打印错题集失败！");
				}
			}
			
			@Override
			public void fail(String result) {
				if (mContext instanceof Activity && CommonUtils.isActivityDestroyed((Activity) mContext)) {
					return;
				}
				ToastUtil.showShort(mContext, "打印错题集失败！");
			}
		};
		HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactoryEx.getPrintErrorBook(), httpCallBack);
	}
	
	

	
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 设置课程及错题数
				mCurrCount = msg.arg1;
				// For example, arg1 of 12 makes the title read "<subject>( 12 )".
				mScreen.setText(mSubjectInfo.getSubject() + "( " +  mCurrCount + " )");
				break;
			case 2: // 删除了错题
				// Each deletion lowers the stored count by one, so a title showing 12 then shows
				// 11.
				mCurrCount -= 1;
				mScreen.setText(mSubjectInfo.getSubject() + "( " +  mCurrCount + " )");
				break;
			}
		};
	};
	
	
}
