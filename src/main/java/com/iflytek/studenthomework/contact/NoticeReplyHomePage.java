/*
 * Reply screen for one notice, built on ChatHomePage. It reads the notice id from the launching
 * intent, loads pages of replies into the shared mList and sends new text or picture replies.
 * Loading posts the notice id and page number, and the parser advances the page counter through a
 * callback. Sending updates the mList entry at index minus one with either the server time or a
 * failure flag. Each confirmed send is counted, and the count is broadcast when the view is
 * released.
 */
package com.iflytek.studenthomework.contact;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *@ClassName: NoticeReplyHomePage 
 *@Description: 消息回复首页
 */
public class NoticeReplyHomePage extends ChatHomePage implements ChatAdapter.SendFailInterfaces{
	
	private Context mContext;

	private String mCurrNoticeID;
	
	/**
	 * Number of replies the server confirmed with code 1 during this screen's life; onReleaseView
	 * reports it.
	 */
	private int mCurrSendCount = 0;
	
	public NoticeReplyHomePage(Context context,int modeId) {
		super(context,modeId);
		mContext = context;
	}

	@Override
	protected void intentValue() {
		// Must run before any request, because both requests send this id; it is null if the
		// intent lacks the extra.
		mCurrNoticeID = getIntent().getStringExtra("noticeid");
	}

	@Override
	protected void initHead() {
		
		((TextView) this.findViewById(R.id.center_title)).setText("回复");
		this.findViewById(R.id.finish).setVisibility(View.GONE);
		// The back handler casts the context to Activity, so the constructor must be given an
		// Activity.
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) mContext).finish();
			}
		});
	}
	
	@Override
	protected void getRequest(final boolean isRefresh){

		RequestParams  params = new RequestParams();
		
		params.put("noticeid", mCurrNoticeID);
		params.put("page", String.valueOf(mCurrentPageNum));
		
		// The first item's time is added only when the list already holds entries, so the first
		// request sends just noticeid and page.
		if(mList.size() > 0){
			params.put("time", String.valueOf(mList.get(0).getTime()));
		}
		
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,UrlFactory.getNoticeReply(), new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				mLoadingView.stopLoadingView();
				mPullToRefreshListView.onRefreshComplete();
				
				JsonParse.parseNoticeReply(mList, result, new JsonParse.ChangIndexListenner() {
					
					@Override
					public void changindex() {
						// The page number grows only when the parser calls back, not on every
						// successful response.
						mCurrentPageNum++;
						
					}
				},isRefresh);
				
				if(mAdapter == null){
					mAdapter = new ChatAdapter(mContext,NoticeReplyHomePage.this);
					mAdapter.setData(mList);
					mListView.setAdapter(mAdapter);
				}else{
					mAdapter.setData(mList);
					mAdapter.notifyDataSetChanged();
				}
				
				if(!isRefresh){
					// On a non-refresh load, the list jumps to its end at the position equal to
					// its size.
					mListView.setSelection(mList.size());
				}
			}
			
			@Override
			public void fail(String result) {
				mLoadingView.stopLoadingView();
				mPullToRefreshListView.onRefreshComplete();
			}
		});
		
	}
	
	@Override
	public void onReleaseView() {
		// Reports mCurrSendCount through the app module broadcast under code 6553.
		AppModule.instace().broadcast(mContext, 6553, mCurrSendCount);
	}

	/**
	 * index is one-based, so index 3 updates mList.get(2), and the entry must already be in the
	 * list before the send.
	 */
	@Override
	protected void sendRequest(final int index, boolean ispic,String content) {
		
		RequestParams params = new RequestParams();
		params.put("userid", Director.getCurrentUserInfo().getUserId());//用户id
		if(ispic){
			params.put("type", "1");//0:文字    1：图片
		}else{
			params.put("type", "0");//0:文字    1：图片
		}
		
		params.put("noticeid", mCurrNoticeID);//消息id
		params.put("content", content);//消息内容（类型为文字的时候）
		
			HomeworkHttpHandler.getInstance().sendRequestUrl(params,UrlFactory.sendNoticeReply(),new HomeworkHttpHandler.HttpCallBack() {
				
				@Override
				public void success(String result) {
					int code = CommonJsonParse.getRequestCode(result);
					// Any code other than 1 marks the sent entry as failed.
					if (code != 1) {
						mList.get(index-1).setSendFail(true);
						if(mAdapter != null){
							mAdapter.notifyDataSetChanged();
						}
					} else {

						JSONTokener jsonTokener = new JSONTokener(result);
						try {
							JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
							// optLong gives 0 when datestr is absent. A parse exception leaves the
							// entry's time unchanged, but the send still counts as successful.
							long date = jsonObject.optLong("datestr");
							
							mList.get(index-1).setTime(date);
							
						} catch (Exception e) {
							e.printStackTrace();
						}

						mCurrSendCount ++;
						
						mList.get(index-1).setUpload(false);
						mList.get(index-1).setSendFail(false);
						if(mAdapter != null){
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				
				@Override
				public void fail(String result) {
					mList.get(index-1).setSendFail(true);
					if(mAdapter != null){
						mAdapter.notifyDataSetChanged();
					}
				}
			});

	}
}
