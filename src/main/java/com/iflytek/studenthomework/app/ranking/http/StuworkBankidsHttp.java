/*
 * Requests the subject list for the current user with a POST and parses the JSON reply into a
 * RankingComReturnModel.
 */
package com.iflytek.studenthomework.app.ranking.http;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.model.RankingComReturnModel;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.HashMap;

public class StuworkBankidsHttp extends BaseHttp {

	@Override
	public BaseModel handleResponse(String responseJSON) {
		return gson.fromJson(responseJSON, RankingComReturnModel.class);
	}
	
	public void sendSubjectsRequest(HttpRequestListener requestListener) {
		// Sets the URL, method and body fields that BaseHttp reads before starting the request.
		// The body holds only the current user's id under "userid".
		mUrl = UrlFactoryEx.getStuworkBankids();
		mRequestMethod = HttpMethodType.POST;

		mBodyParams = new HashMap<String, String>();
		mBodyParams.put("userid", GlobalVariables.getCurrentUserInfo()
				.getUserId());

		startHttpRequest(requestListener);
	}
}
