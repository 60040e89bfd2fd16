/*
 * Supplies the unfollowed-teacher tab of the recommendation list to the TeacherRecomendActor base
 * by filling in its request URL and parameters, including type 0, and reacts when a row in this
 * tab is followed.
 */
package com.iflytek.studenthomework.app.teacher_recommend;

import android.content.Context;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.UrlFactory;

/**
 * Description:未关注老师列表 
 */
public class Unfocuse_Teacher extends TeacherRecomendActor {

	@Override
	protected void setUrl() {
		mCurType = 0;
		mUrl = UrlFactory.getTeaRecommendListUrl();
		mParams.put("userid",Director.getCurrentUserInfo().getUserId());
		mParams.put("type",mCurType+"");
		// Sends whatever value mCurPage holds at the moment setUrl runs.
		mParams.put("page",mCurPage+"");
	}

	@Override
	public boolean handleMessage(Context context, int what, Object obj) {
		switch(what){
		// Message 1 triggers restore(); every message returns false.
		case 1:
			restore();
		 break;
		}
		return false;
	}

	@Override
	public void  careOrcancelSuccess(int position,boolean isFoucs){
		// Following a teacher removes that row from this list and broadcasts through AppModule
		// with 0 and no payload; unfollow results change nothing here.
		if(isFoucs){//关注成功，从未关注列表删除一条数据
			mAdapter.removeData(position);
			AppModule.instace().broadcast(NetworkUtils.getApplicationContext() , 0, null);
		}
		
	}
}
