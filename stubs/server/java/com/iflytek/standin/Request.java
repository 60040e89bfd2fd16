// Stand-in server (stands in for the app's unreachable server): one HTTP request as a route sees it.
package com.iflytek.standin;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {

	/** A file part of a multipart body. */
	public static final class Upload {
		public final String filename;
		public final String contentType;
		public final byte[] bytes;

		Upload(String filename, String contentType, byte[] bytes) {
			this.filename = filename;
			this.contentType = contentType;
			this.bytes = bytes;
		}
	}

	public final String method;
	/** The path as sent, without the query, leading "/" dropped and "//" collapsed (case kept). */
	public final String rawPath;
	/** For a prefix route: what follows the prefix, case kept; else "". */
	String rest = "";
	final Map<String, String> params = new LinkedHashMap<>();
	final Map<String, Upload> files = new LinkedHashMap<>();
	final Map<String, List<String>> headers;
	final byte[] body;

	Request(String method, String rawPath, String query, Map<String, List<String>> headers, byte[] body) {
		this.method = method;
		this.rawPath = rawPath;
		this.headers = headers;
		this.body = body;
		parseForm(query);
		String type = header("Content-Type");
		if (type == null) {
			return;
		}
		String lower = type.toLowerCase();
		if (lower.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8));
		} else if (lower.startsWith("multipart/")) {
			int b = lower.indexOf("boundary=");
			if (b >= 0) {
				String boundary = type.substring(b + 9).split(";")[0].trim();
				if (boundary.startsWith("\"")) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
				parseMultipart(boundary);
			}
		}
	}

	/** A parameter from the query or the form body, or null. */
	public String param(String name) {
		return params.get(name);
	}

	public String param(String name, String fallback) {
		String v = params.get(name);
		return v == null ? fallback : v;
	}

	public int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	public boolean has(String name) {
		return params.containsKey(name);
	}

	public Map<String, String> params() {
		return params;
	}

	/** A file part of a multipart body by its field name, or null. */
	public Upload file(String name) {
		return files.get(name);
	}

	public Map<String, Upload> files() {
		return files;
	}

	/** For a route registered with Router.prefix: the rest of the path after the prefix, case kept. */
	public String rest() {
		return rest;
	}

	/** The server's own address as the app reached it, e.g. http://127.0.0.1:8080/. */
	public String base() {
		return "http://" + header("Host") + "/";
	}

	public String header(String name) {
		for (Map.Entry<String, List<String>> e : headers.entrySet()) {
			if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
				return e.getValue().get(0);
			}
		}
		return null;
	}

	public byte[] body() {
		return body;
	}

	public String bodyText() {
		return new String(body, StandardCharsets.UTF_8);
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k), decode(v));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private void parseMultipart(String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				return;
			}
			start = skipLine(start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				return;
			}
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(start, end);
			pos = next;
		}
	}

	private void readPart(int start, int end) {
		String name = null;
		String filename = null;
		String type = null;
		int p = start;
		while (p < end) {
			int eol = p;
			while (eol < end && body[eol] != '\n') {
				eol++;
			}
			String line = new String(body, p, eol - p, StandardCharsets.UTF_8).trim();
			p = Math.min(eol + 1, end);
			if (line.isEmpty()) {
				break;
			}
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				name = attribute(line, "name");
				filename = attribute(line, "filename");
			} else if (lower.startsWith("content-type:")) {
				type = line.substring(13).trim();
			}
		}
		if (name == null) {
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(body, p, Math.max(0, end - p));
		if (filename != null) {
			files.put(name, new Upload(filename, type, out.toByteArray()));
		} else {
			params.put(name, new String(out.toByteArray(), StandardCharsets.UTF_8));
		}
	}

	private static String attribute(String line, String key) {
		for (String piece : line.split(";")) {
			String t = piece.trim();
			if (t.startsWith(key + "=")) {
				String v = t.substring(key.length() + 1).trim();
				return v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2 ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	private int skipLine(int p) {
		while (p < body.length && body[p] != '\n') {
			p++;
		}
		return p + 1;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
