/*
 * Fragment that lists teachers matching a display name. checkSearch stores the name, empties any
 * loaded rows and reloads from page one. setUrl then sends that name with the user id and page but
 * no type value. The base class's empty-data label is hidden after view setup, and framework
 * messages are ignored.
 */
package com.iflytek.studenthomework.app.teacher_recommend;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.UrlFactory;

/**
 * 
 * 教师查询页面
 */
public class Search_Teacher extends TeacherRecomendActor  implements TeacherRecomendSearch.SrearchInterfaces{ 
	
	public String mSearchName = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	@Override
	public void initView()
	{	
		super.initView();
		mNullDataTv.setVisibility(View.GONE);

	}
	@Override
	protected void setUrl()
	{
		mUrl = UrlFactory.getTeaRecommendListUrl();
		// mSearchName stays null until checkSearch is called.
		mParams.put("displayname", mSearchName);
		mParams.put("userid", Director.getCurrentUserInfo().getUserId());
		mParams.put("page", mCurPage+"");
	}

	@Override
	public void checkSearch(String searchName)
	{
		mSearchName=searchName; 
		//首次加载未返回前列表尚未创建
		if(mCurInfos!=null)
		{
			mCurInfos.clear();
		}
		// restore sets refresh mode, so the response replaces the list instead of appending to it.
		restore();
	}
	
	@Override
	public boolean handleMessage(Context arg0, int nMsgID, Object param)
	{
		return false;
	}
	
}
