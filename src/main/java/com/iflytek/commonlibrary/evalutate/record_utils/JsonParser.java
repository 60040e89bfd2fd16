package com.iflytek.commonlibrary.evalutate.record_utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads dictation results: the words of {"ws":[{"cw":[{"w":...}]}]}, best candidate first.
 */
public class JsonParser {
	public static String parseIatResult(String json) {
		StringBuilder text = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).optJSONArray("ws");
			for (int i = 0; words != null && i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
				if (candidates != null && candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).optString("w"));
				}
			}
		} catch (Exception e) {
			// an unreadable result has no words
		}
		return text.toString();
	}
}
