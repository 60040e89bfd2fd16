// Stand-in server (stands in for the app's unreachable server): the route table the parts register into.
package com.iflytek.standin;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Router {

	public interface Handler {
		Reply handle(Request req) throws Exception;
	}

	private final Map<String, Handler> exact = new LinkedHashMap<>();
	private final Map<String, Handler> prefixes = new LinkedHashMap<>();

	/** A route for GET only. The path is matched case-insensitively, "//" collapsed, a leading "/" ignored. */
	public void get(String path, Handler h) {
		put(exact, "GET " + normalize(path), h);
	}

	/** A route for POST only. */
	public void post(String path, Handler h) {
		put(exact, "POST " + normalize(path), h);
	}

	/** A route for any method (the app's BaseHttp classes use GET or POST for the same call). */
	public void any(String path, Handler h) {
		put(exact, "* " + normalize(path), h);
	}

	/** A route for every path that starts with the given one (any method); Request.rest() is the remainder. */
	public void prefix(String path, Handler h) {
		String p = normalize(path);
		put(prefixes, p.endsWith("/") ? p : p + "/", h);
	}

	private static void put(Map<String, Handler> table, String key, Handler h) {
		if (table.containsKey(key)) {
			throw new IllegalStateException("route registered twice: " + key);
		}
		table.put(key, h);
	}

	Handler find(String method, Request req) {
		String p = normalize(req.rawPath);
		Handler h = exact.get(method + " " + p);
		if (h == null) {
			h = exact.get("* " + p);
		}
		if (h != null) {
			return h;
		}
		String best = null;
		for (String prefix : prefixes.keySet()) {
			if ((p + "/").startsWith(prefix) && (best == null || prefix.length() > best.length())) {
				best = prefix;
			}
		}
		if (best == null) {
			return null;
		}
		req.rest = best.length() >= req.rawPath.length() ? "" : req.rawPath.substring(best.length());
		return prefixes.get(best);
	}

	/** Lower case, no leading or trailing "/", "//" collapsed. */
	static String normalize(String path) {
		return collapse(path).toLowerCase();
	}

	static String collapse(String path) {
		String p = path.replaceAll("/{2,}", "/");
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		while (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}
}
