package com.iflytek.commonlibrary.utils;

import org.json.JSONObject;

/**
 * JSON reads that treat a missing key and a JSON null alike.
 */
public class JsonUtils {

    /** The value as text, "" when the key is missing or null (org.json would give "null"). */
    public static String optString(JSONObject obj, String key) {
        if (obj == null || obj.isNull(key)) {
            return "";
        }
        return obj.optString(key, "");
    }
}
