/*
 * Fragment for followed teachers: setUrl requests type FOCUSED with the user id and page. When a
 * teacher is unfollowed here, the row is removed locally and FOCUSED is broadcast. Receiving
 * UNFOCUSE makes the list reload from page one.
 */
package com.iflytek.studenthomework.app.teacher_recommend;

import android.content.Context;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.UrlFactory;

public class Focused_Teacher extends TeacherRecomendActor{

	@Override
    protected void setUrl()
    {
		mCurType=FOCUSED;
		mUrl = UrlFactory.getTeaRecommendListUrl();
		mParams.put("userid", Director.getCurrentUserInfo().getUserId());
		mParams.put("type", mCurType+"");
		mParams.put("page", mCurPage+"");
    }
	
	@Override
	public void careOrcancelSuccess(int position,boolean isFoucs)
	{
		// Only an unfollow changes this list; a successful follow leaves it untouched.
		if(!isFoucs){
			mAdapter.removeData(position);/*如果取消关注需要刷新数据*/
	    	// This class ignores FOCUSED in handleMessage, so the broadcast does not reload the
	    	// row list it just trimmed.
	    	AppModule.instace().broadcast(NetworkUtils.getApplicationContext(), FOCUSED, null);
		}
		
		
	}
	
	@Override
	public boolean handleMessage(Context arg0, int nMsgID, Object param)
	{
		 switch (nMsgID) {
			case UNFOCUSE:
				restore();
				break;
	
			default:
			 break;
		 } 
		 return false;
	}
}
