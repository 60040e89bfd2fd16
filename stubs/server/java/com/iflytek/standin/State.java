// Stand-in server (stands in for the app's unreachable server): its whole state, in memory.
// Loaded from the seed files seed/*.json on the class path (stubs/server/resources/seed): each is a JSON object of
// tables (arrays of rows) and records (objects); tables of the same name in several files are joined, records merged.
// The files under seed/files/ (placeholder pictures, pages and audio) are its stored files from the start, each
// under its path there as its key (served at <base>oss/<key>, like an upload).
package com.iflytek.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public final class State {
	private JSONObject data = new JSONObject();
	private final Map<String, byte[]> files = new HashMap<>();
	private long nextId;
	private static Map<String, byte[]> seedFiles;

	State() {
		reset();
	}

	/** Back to the seed: drops every change, stored file and session. */
	public synchronized void reset() {
		data = new JSONObject();
		files.clear();
		files.putAll(seedFiles());
		nextId = 100000;
		for (Map.Entry<String, String> seed : readSeeds().entrySet()) {
			try {
				merge(new JSONObject(seed.getValue()), seed.getKey());
			} catch (JSONException e) {
				throw new IllegalStateException("bad seed file " + seed.getKey() + ": " + e.getMessage(), e);
			}
		}
	}

	/** The table (array of rows) of that name; created empty when absent. */
	public synchronized JSONArray table(String name) {
		JSONArray a = data.optJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			put(name, a);
		}
		return a;
	}

	/** The record (object) of that name; created empty when absent. Also a map for what routes keep (key to value). */
	public synchronized JSONObject record(String name) {
		JSONObject o = data.optJSONObject(name);
		if (o == null) {
			o = new JSONObject();
			put(name, o);
		}
		return o;
	}

	/** The first row of the table whose field equals the value (compared as text), or null. */
	public synchronized JSONObject find(String table, String field, Object value) {
		List<JSONObject> rows = where(table, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Every row of the table whose field equals the value (compared as text); rows are live, not copies. */
	public synchronized List<JSONObject> where(String table, String field, Object value) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = table(table);
		String v = String.valueOf(value);
		for (int i = 0; i < a.length(); i++) {
			JSONObject row = a.optJSONObject(i);
			if (row != null && row.has(field) && v.equals(row.opt(field).toString())) {
				out.add(row);
			}
		}
		return out;
	}

	/** Every row of the table, live. */
	public synchronized List<JSONObject> rows(String table) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = table(table);
		for (int i = 0; i < a.length(); i++) {
			if (a.optJSONObject(i) != null) {
				out.add(a.optJSONObject(i));
			}
		}
		return out;
	}

	/** Appends a row to the table and returns it. */
	public synchronized JSONObject insert(String table, JSONObject row) {
		table(table).put(row);
		return row;
	}

	/** Removes the rows whose field equals the value; returns how many. */
	public synchronized int delete(String table, String field, Object value) {
		JSONArray a = table(table);
		JSONArray kept = new JSONArray();
		String v = String.valueOf(value);
		int n = 0;
		for (int i = 0; i < a.length(); i++) {
			JSONObject row = a.optJSONObject(i);
			if (row != null && row.has(field) && v.equals(row.opt(field).toString())) {
				n++;
			} else {
				kept.put(a.opt(i));
			}
		}
		put(table, kept);
		return n;
	}

	/** A new id, unique for this server's life since the last reset. */
	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** Files stored by uploads, by object key. */
	public synchronized Map<String, byte[]> files() {
		return files;
	}

	/** A deep copy of a row (to answer without handing out the stored object). */
	public static JSONObject copy(JSONObject row) {
		try {
			return new JSONObject(row.toString());
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void put(String name, Object value) {
		try {
			data.put(name, value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void merge(JSONObject seed, String file) throws JSONException {
		Iterator<String> keys = seed.keys();
		while (keys.hasNext()) {
			String k = keys.next();
			Object v = seed.get(k);
			Object old = data.opt(k);
			if (old == null) {
				data.put(k, v);
			} else if (old instanceof JSONArray && v instanceof JSONArray) {
				for (int i = 0; i < ((JSONArray) v).length(); i++) {
					((JSONArray) old).put(((JSONArray) v).get(i));
				}
			} else if (old instanceof JSONObject && v instanceof JSONObject) {
				Iterator<String> inner = ((JSONObject) v).keys();
				while (inner.hasNext()) {
					String ik = inner.next();
					((JSONObject) old).put(ik, ((JSONObject) v).get(ik));
				}
			} else {
				throw new IllegalStateException("seed " + file + ": \"" + k + "\" clashes with another seed file");
			}
		}
	}

	/** seed/*.json from the class path (directory or jar), else from stubs/server/resources/seed; sorted by name. */
	private static Map<String, String> readSeeds() {
		Map<String, String> out = new TreeMap<>();
		try {
			Enumeration<URL> dirs = State.class.getClassLoader().getResources("seed");
			while (dirs.hasMoreElements()) {
				URL url = dirs.nextElement();
				if ("file".equals(url.getProtocol())) {
					readDir(new File(url.toURI()), out);
				} else if ("jar".equals(url.getProtocol())) {
					JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
					for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
						JarEntry entry = e.nextElement();
						String n = entry.getName();
						if (n.startsWith("seed/") && n.endsWith(".json") && n.indexOf('/', 5) < 0) {
							try (InputStream in = jar.getInputStream(entry)) {
								out.put(n.substring(5), readAll(in));
							}
						}
					}
				}
			}
			if (out.isEmpty()) {
				readDir(new File("stubs/server/resources/seed"), out);
			}
		} catch (Exception e) {
			throw new IllegalStateException("can't read the seed files: " + e, e);
		}
		return out;
	}

	/** The files under seed/files (class path directory, else stubs/server/resources/seed/files), by their path there. */
	private static synchronized Map<String, byte[]> seedFiles() {
		if (seedFiles == null) {
			seedFiles = new HashMap<>();
			try {
				URL url = State.class.getClassLoader().getResource("seed/files");
				Path dir = url != null && "file".equals(url.getProtocol()) ? Paths.get(url.toURI())
						: Paths.get("stubs/server/resources/seed/files");
				if (Files.isDirectory(dir)) {
					try (Stream<Path> all = Files.walk(dir)) {
						for (Path f : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
							seedFiles.put(dir.relativize(f).toString().replace(File.separatorChar, '/'), Files.readAllBytes(f));
						}
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException("can't read the seed's files: " + e, e);
			}
		}
		return seedFiles;
	}

	private static void readDir(File dir, Map<String, String> out) throws IOException {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			if (f.getName().endsWith(".json")) {
				out.put(f.getName(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			}
		}
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
