/*
 * Reads an account record shared through a content provider at a fixed URI and turns it into a
 * UserTokenCache. getStudentSSOUser opens the stream, convertStreamToString reads it into text,
 * parseUserInfo reads the JSON, and decryptPassword decodes the pwd field. Any failure while
 * opening or reading gives null. A statusCode other than 1 gives a non-null but empty object.
 */
package com.iflytek.studenthomework.login;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentUserHelper {

	private static final String URI = "content://com.iflytek.iflylogin.userdata/cylogin.json";

	public static UserTokenCache getStudentSSOUser(Context context) {
		UserTokenCache userInfo = null;
		Uri URI_USER_DATA = Uri.parse(URI);
		InputStream is = null;

		try {
			// 读取固定的url，会返回一个InputStream
			is = context.getContentResolver().openInputStream(URI_USER_DATA);
			// InputStream==》String
			String data = convertStreamToString(is);
			// json格式化得到用户信息
			userInfo = parseUserInfo(data);
		} catch (Exception e) {
			e.printStackTrace();

		}
		// Stays null when opening, reading or parsing throws, so callers must check for null.
		return userInfo;
	}

	/**
	 * To convert the InputStream to String we use the BufferedReader.readLine()
	 * method. We iterate until the BufferedReader return null which means
	 * there's no more data to read. Each line will appended to a StringBuilder
	 * and returned as String.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try  {
			while ((line = reader.readLine()) != null) {
				// Every line, including the last, gets a trailing newline. An empty stream yields
				// "", which parseUserInfo turns into null.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				// The stream is closed here, so the caller must not reuse it.
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	private static UserTokenCache parseUserInfo(String jsonStr) {
		UserTokenCache userToken = null;
		if (TextUtils.isEmpty(jsonStr)) {
			return userToken;
		}
		userToken = new UserTokenCache();
		try {
			JSONObject jsonU = new JSONObject(jsonStr);
			// A missing or non-integer statusCode throws JSONException, and the method then
			// returns null.
			Integer statusCode = jsonU.getInt("statusCode");
			if (statusCode == 1) {
				JSONObject uiNode = jsonU.getJSONObject("userInfo");
				String loginName = uiNode.optString("loginName", "");
				String enPwd = uiNode.optString("pwd", "");
				userToken.setAccount(loginName);
				// An empty pwd is stored as "" without attempting decryption.
				userToken.setPassword(TextUtils.isEmpty(enPwd) ? "" : decryptPassword(enPwd));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error discards any partly filled object, while other Throwables fall through
			// and return what was already set.
			userToken = null;
		} catch (Throwable e) {
			// 其他异常忽略，返回已解析的部分
		}

		return userToken;
	}

	private static String decryptPassword(String data) {
		String s;
		try {
			DesCyUtils des = new DesCyUtils();
			s = des.decrypt(data);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed decryption stores an empty password, and the account name is kept.
			s = "";
		}
		return s;
	}

}
