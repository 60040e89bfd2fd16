/*
 * Keeps key/value pairs in insertion order and joins them into a query string.
 */
package com.iflytek.elpmobile.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The form parameters of one request, in the order they were put.
 */
public class RequestParams {
    private final LinkedHashMap<String, String> mUrlParams = new LinkedHashMap<String, String>();

    public void put(String key, String value) {
        // A null key or value is dropped; putting an existing key replaces its value but keeps its
        // first position.
        if (key != null && value != null) {
            mUrlParams.put(key, value);
        }
    }

    public void remove(String key) {
        mUrlParams.remove(key);
    }

    public Map<String, String> getUrlParams() {
        return mUrlParams;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : mUrlParams.entrySet()) {
            // No URL encoding is done: put("a","1") then put("b","x y") gives a=1&b=x y.
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        return sb.toString();
    }
}
