package com.iflytek.commonlibrary.jsonutils;

import org.json.JSONObject;

/**
 * Reads the envelope of a HomeworkHttpHandler reply: {"code":1,"msg":"","data":...}.
 * A reply that is not JSON gives code -1, an empty message and empty values.
 */
public class CommonJsonParse {

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getRequestCode(String json) {
        return getRequestCode(json, "code");
    }

    public static int getRequestCode(String json, String key) {
        JSONObject obj = parse(json);
        return obj == null ? -1 : obj.optInt(key, -1);
    }

    /**
     * The int under key inside "data", or at the top when "data" has none.
     */
    public static int getRequestCode2(String json, String key) {
        JSONObject obj = parse(json);
        if (obj == null) {
            return -1;
        }
        JSONObject data = obj.optJSONObject("data");
        if (data != null && data.has(key)) {
            return data.optInt(key, -1);
        }
        return obj.optInt(key, -1);
    }

    public static String getRequestMsg(String json) {
        JSONObject obj = parse(json);
        return obj == null ? "" : obj.optString("msg", "");
    }

    public static int getRequestData(String json) {
        JSONObject obj = parse(json);
        return obj == null ? 0 : obj.optInt("data", 0);
    }

    /**
     * "data" as text (an object or array as its JSON).
     */
    public static String getRequestData2(String json) {
        JSONObject obj = parse(json);
        return obj == null ? "" : obj.optString("data", "");
    }

    public static String getObjectValue(String key, String json) {
        JSONObject obj = parse(json);
        return obj == null ? "" : obj.optString(key, "");
    }

    /**
     * Whether the login reply says the password is too simple and must be changed.
     */
    public static boolean judgePassIsEasy(String json) {
        JSONObject obj = parse(json);
        return obj != null && obj.optBoolean("needchange", false);
    }
}
