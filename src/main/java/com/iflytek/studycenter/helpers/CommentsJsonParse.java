/*
 * Turns server JSON responses into model objects with Gson. parseComments first checks that the
 * text parses as a JSON object and returns null if it does not. The other two methods pass the
 * string straight to Gson, so malformed input there surfaces as Gson's own runtime exception.
 */
package com.iflytek.studycenter.helpers;

import com.google.gson.Gson;
import com.iflytek.studycenter.model.CommentModel;
import com.iflytek.studycenter.model.ReturnType;
import com.iflytek.studycenter.model.ReturnTypePraiseCollect;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentsJsonParse {
	public static CommentModel parseComments(String comments) {

		CommentModel oneComments = null;
		try {
			// Text that is not a JSON object throws JSONException here, which is caught, and the
			// method returns null.
			JSONObject obj = new JSONObject(comments);
			obj.optString("data");
			Gson gson = new Gson();
			oneComments = gson.fromJson(comments, CommentModel.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return oneComments;
	}

	public static ReturnType getJsonParse(String result) {
		Gson gson = new Gson();
		ReturnType returnType = gson.fromJson(result, ReturnType.class);
		return returnType;
	}

	public static ReturnTypePraiseCollect getJsonParsePraiseCollect(String result) {
		Gson gson = new Gson();
		ReturnTypePraiseCollect returnType = gson.fromJson(result, ReturnTypePraiseCollect.class);
		return returnType;
	}

}
