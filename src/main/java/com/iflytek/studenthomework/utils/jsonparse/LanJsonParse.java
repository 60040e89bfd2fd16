/*
 * Reads response bodies that wrap their payload in a "result" object: one method builds a
 * UserInfo, the other extracts a file path.
 */
package com.iflytek.studenthomework.utils.jsonparse;

import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.utils.StringUtils;

import org.json.JSONObject;

public class LanJsonParse {
	/**
	 * Returns null for empty input. If parsing fails (bad JSON or no "result"), it returns the
	 * UserInfo created before parsing, with no fields set, not null.
	 */
	public static UserInfo parseUserInfo(String jsonString) {
		if (StringUtils.isEmpty(jsonString)) {
			return null;
		}
		UserInfo info =null;
		try {
			 info = new UserInfo();
			 JSONObject jsonObj = new JSONObject(jsonString);
			 JSONObject resultObj = jsonObj.getJSONObject("result");
			 String userid =resultObj.optString("id","");
			 String nickname =resultObj.optString("displayname","");
			 String classname =resultObj.optString("classnames","");   
			 String username =resultObj.optString("username","");
			 String usertype =resultObj.optString("usertype","");
			 info.setmUserType(usertype);
			 info.setUserId(userid);
			 info.setUserName(username);
			 info.setNickName(nickname);
			 info.setClassName(classname);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}
	

	/**
	 * Returns "" for empty input, on any parse failure, or when "path" is absent.
	 */
	public static String parseFilePath(String jsonString) {
		if (StringUtils.isEmpty(jsonString)) {
			return "";
		}
		String path = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			JSONObject resultObj = jsonObj.getJSONObject("result");
			path = resultObj.optString("path", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}
}
