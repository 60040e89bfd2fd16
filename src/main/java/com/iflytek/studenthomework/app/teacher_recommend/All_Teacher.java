/*
 * List fragment for the all-teachers view: setUrl fills the shared request with type ALL, the user
 * id and the current page. After a follow or unfollow succeeds, it messages the focused and
 * unfocused lists. It reloads itself from page one when either of those codes reaches it.
 */
package com.iflytek.studenthomework.app.teacher_recommend;

import android.content.Context;

import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.studenthomework.director.Director;
import com.iflytek.studenthomework.utils.UrlFactory;

public class All_Teacher extends TeacherRecomendActor{
	
	@Override
	protected void setUrl()
	{
		mCurType=ALL;
		mUrl = UrlFactory.getTeaRecommendListUrl();
		mParams.put("userid", Director.getCurrentUserInfo().getUserId());
		mParams.put("type", mCurType+"");
		mParams.put("page", mCurPage+"");
	}
	
	@Override
	public void careOrcancelSuccess(int position,boolean isFoucs)
	{
		// Focused_Teacher reloads on UNFOCUSE, so that is the code sent to it.
		AppModule.instace().sendMessage(Focused_Teacher.class, NetworkUtils.getApplicationContext(),
	    		UNFOCUSE, null);
		AppModule.instace().sendMessage(Unfocuse_Teacher.class, NetworkUtils.getApplicationContext(),
	    		FOCUSED, null);
		
	}
	
	@Override
	public boolean handleMessage(Context arg0, int nMsgID, Object param)
	{
		 // Both codes fall through to the same reload, and false is returned in every case.
		 switch (nMsgID) {
		case UNFOCUSE:
		case FOCUSED:
			restore();
			break;

		default:
			break;
		}
		return false;
	}
}
