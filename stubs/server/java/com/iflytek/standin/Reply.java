// Stand-in server (stands in for the app's unreachable server): what a route answers.
package com.iflytek.standin;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Map;

public final class Reply {
	final int status;
	final String contentType;
	final byte[] body;

	private Reply(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	/** {"code":1,"msg":"","data":data}; data: JSONObject, JSONArray, Map, List, String, number, boolean, or any object (via Gson). */
	public static Reply ok(Object data) {
		return envelope(1, "", data);
	}

	/** {"code":1,"msg":""}. */
	public static Reply ok() {
		return envelope(1, "", null);
	}

	/** A refusal: {"code":code,"msg":msg}. */
	public static Reply fail(int code, String msg) {
		return envelope(code, msg, null);
	}

	/** {"code":code,"msg":msg,"data":data} (no "data" when it is null). */
	public static Reply envelope(int code, String msg, Object data) {
		JSONObject o = new JSONObject();
		try {
			o.put("code", code);
			o.put("msg", msg == null ? "" : msg);
			if (data != null) {
				o.put("data", toJson(data));
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return json(o);
	}

	/** Any other JSON shape as it stands (a JSONObject, JSONArray, Map, List or a JSON text). */
	public static Reply json(Object json) {
		Object j = json instanceof String ? json : toJson(json);
		return new Reply(200, "application/json; charset=utf-8", String.valueOf(j).getBytes(StandardCharsets.UTF_8));
	}

	/** Plain text, status 200. */
	public static Reply text(String text) {
		return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** Raw bytes, status 200. */
	public static Reply bytes(String contentType, byte[] bytes) {
		return new Reply(200, contentType, bytes);
	}

	/** An HTTP status with a text body (e.g. 404); the app's HTTP layers treat non-2xx as a network error. */
	public static Reply status(int status, String text) {
		return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** Turns a value into what org.json stores: JSON types and primitives stay, maps and collections are wrapped, other objects go through Gson. */
	public static Object toJson(Object v) {
		if (v == null) {
			return JSONObject.NULL;
		}
		if (v instanceof JSONObject || v instanceof JSONArray || v instanceof String || v instanceof Number
				|| v instanceof Boolean || v == JSONObject.NULL) {
			return v;
		}
		if (v instanceof Map) {
			JSONObject o = new JSONObject();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				try {
					o.put(String.valueOf(e.getKey()), toJson(e.getValue()));
				} catch (JSONException ex) {
					throw new IllegalArgumentException(ex);
				}
			}
			return o;
		}
		if (v instanceof Collection) {
			JSONArray a = new JSONArray();
			for (Object item : (Collection<?>) v) {
				a.put(toJson(item));
			}
			return a;
		}
		try {
			return new JSONTokener(new Gson().toJson(v)).nextValue();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
