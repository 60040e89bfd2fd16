/*
 * Handles taps on child items of the excellent homework list and routes each one by its voice
 * type. Types 1 and 3 first fetch the excellent list for the item's shwid, parse it into
 * ExcellentItemDetails, and then open ExcellentHomeWorkList through myHandler using the stored
 * mType. Every other type opens GoodHWActiMiddle directly with the work and shwid ids. The loading
 * view starts with the request, stops on failure, and is stopped again in onResume, which covers
 * returning from the opened screen.
 */
package com.iflytek.studenthomework;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentHomeWorkList;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ExcellentItemDetails;
import com.iflytek.commonlibrary.models.ExcellentWriter;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.homeworklist.GoodHWCommFragment;
import com.iflytek.studenthomework.model.GoodHWItemInfo;
import com.iflytek.studenthomework.webviewfragment.GoodHWActiMiddle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodHWFragment extends GoodHWCommFragment {
	private List<ExcellentItemDetails> mDetails;
	/**
	 * Set on each tap and read later by myHandler, so it always belongs to the most recent tap.
	 */
	private int mType = 0;//作业类型
	@Override
	public void setUrl() {
	}

	@Override
	public void setParams() {
	}

	@Override
	public void childClick(int groupPosition, int childPosition, ClickType type) {
		GoodHWItemInfo iteminfo = mAdapter.getChild(groupPosition, childPosition);
		mType = iteminfo.getVoiceType();

		if((iteminfo.getVoiceType() == 1)||(iteminfo.getVoiceType() == 3)) {
			initReadExcellentList(iteminfo);
		} else {
				Intent intent = new Intent(getActivity(),GoodHWActiMiddle.class);
				intent.putExtra("workid", iteminfo.getWorkId());
				// shwid is passed as a String here, while the work id keeps its own type.
				intent.putExtra("shwid", String.valueOf(iteminfo.getShwId()));
				startActivity(intent);
		}
	}
	
	@Override
	public void onFail(String result) {
	}
	
	private void initReadExcellentList(GoodHWItemInfo iteminfo) {
		if(mLoadingView != null) {
	    	mLoadingView.startLoadingView();
		}
		RequestParams params = new RequestParams();
		params.put("shwid",String.valueOf(iteminfo.getShwId()));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getExcellentList(),new HomeworkHttpHandler.HttpCallBack() {
			
			@Override
			public void success(String result) {
				// Responses that arrive after the fragment is detached are dropped, so no Toast or
				// navigation runs without an activity.
				if(CommonUtils.isFragmentDetached(GoodHWFragment.this)) {
					return;
				}
				// Only request code 1 counts as success. The parsed details go into mDetails
				// before the message is sent, because the handler reads that field.
				if(CommonJsonParse.getRequestCode(result) == 1) {
					mDetails = jsonParseExList(CommonJsonParse.getRequestData2(result));
					Message message = new Message();
					myHandler.sendMessage(message);
				} else {
					Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
					if(mLoadingView != null) {
				    	mLoadingView.stopLoadingView();
					}
				}
			}
			
			@Override
			public void fail(String result) {
				if(CommonUtils.isFragmentDetached(GoodHWFragment.this)) {
					return;
				}
				if(mLoadingView != null) {
			    	mLoadingView.stopLoadingView();
				}
				Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	@Override
	public void onResume() {
		if(mLoadingView != null) {
	    	mLoadingView.stopLoadingView();
		}
		super.onResume();
	}
	
	/**
	 * Expects an object whose list field holds an array; each entry has queid, title and an
	 * employees array of writers. optString returns a nested array as JSON text, which is then
	 * parsed again. Any JSONException, such as a missing list or employees field becoming an empty
	 * string, ends parsing and returns the items completed so far, possibly none.
	 */
	private List<ExcellentItemDetails> jsonParseExList(String data) {
		List<ExcellentItemDetails> mitemlist = new ArrayList<ExcellentItemDetails>();
		try {
			JSONObject json1 = new JSONObject(data);
			String list= json1.optString("list", "");
			JSONArray array = new JSONArray(list);
			for (int i = 0; i < array.length(); i++) {
				ExcellentItemDetails item = new ExcellentItemDetails();
				List<ExcellentWriter> writerList = new ArrayList<ExcellentWriter>();
				
				JSONObject jsonObj = array.getJSONObject(i);
				item.setQueid(jsonObj.optString("queid", ""));
				item.setTitle(jsonObj.optString("title", ""));
				// {"employees":[]}
				JSONArray jsonArray2 = new JSONArray(jsonObj.optString("employees", ""));
				for(int j= 0; j < jsonArray2.length(); j++) {
					ExcellentWriter wirter = new ExcellentWriter();
					JSONObject jsonObj1 = jsonArray2.getJSONObject(j);
					wirter.setUserid(jsonObj1.optString("userid", ""));
					wirter.setShwid(jsonObj1.optLong("shwid", 0));
					wirter.setDisplayname(jsonObj1.optString("displayname", ""));
					wirter.setPhoto(jsonObj1.optString("photo", ""));
					writerList.add(wirter);
				}
				item.setWriters(writerList);
				mitemlist.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mitemlist;
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Ignores the message once the fragment is no longer attached to an activity.
			if(!isAdded()|| getActivity()==null) {
				return;
			}
			//请求到数据，去跳转页面
			ExcellentHomeWorkList.startActivity(getContext(), mDetails,mType);
		}

	};
}
