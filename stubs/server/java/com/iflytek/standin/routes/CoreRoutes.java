// Stand-in server routes of the part "stand-ins" (stands in for the app's server): login, user detail, logout,
// update check, module status checks and the cloud-storage uploads.
package com.iflytek.standin.routes;

import com.iflytek.standin.Reply;
import com.iflytek.standin.Request;
import com.iflytek.standin.Router;
import com.iflytek.standin.State;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class CoreRoutes {
	/** The key the app encrypts login passwords with (LoginActor.DES_KEY). */
	static final String DES_KEY = "CHANGEME";
	private static final SecureRandom RANDOM = new SecureRandom();
	/** The code the app's module checks read as "module closed". */
	static final int MODULE_CLOSED = -100;
	/** A password that needs no change: 8 to 16 letters and digits, both present (UpdatePassword's rule). */
	private static final String GOOD_PASSWORD = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{8,16}$";

	private CoreRoutes() {
	}

	public static void register(Router r, State s) {
		r.any("jcservice/User/login", req -> login(s, req));
		r.any("jcservice/User/getUserDetailInfo", req -> userDetail(s, req));
		r.any("jcservice/User/loginout", req -> logout(s, req));
		r.any("jcservice/AppUpdate/checkUpdate", req -> checkUpdate(s, req));
		r.any("jcservice/SafeManage/checkStatus", req -> moduleStatus(s, req));
		r.any("jcservice/SafeManage/checkModuleStatus", req -> moduleStatus(s, req));
		r.prefix("oss", req -> req.method.equals("POST") ? storeUpload(s, req) : readUpload(s, req));
		r.any("HomeWork/hometwo-getAliYunInfoMany", req -> uploadSignature(s, req));
	}

	/** Student login: name and DES-encrypted password; opens a session. */
	private static Reply login(State s, Request req) throws Exception {
		JSONObject user = s.find("students", "username", req.param("username", ""));
		String password = desDecrypt(req.param("password", ""));
		if (user == null || password == null || !password.equals(user.optString("password"))) {
			return Reply.fail(-1, "账号或密码错误");
		}
		String token = Long.toHexString(RANDOM.nextLong());
		s.record("sessions").put(token, user.getString("id"));
		return Reply.ok(new JSONObject().put("id", user.getString("id")).put("userName", user.getString("username"))
				.put("needchange", !password.matches(GOOD_PASSWORD)));
	}

	/** The stored student, without the password, its avatar by HomeworkRoutes.avatar, with the token of its last session. */
	private static Reply userDetail(State s, Request req) throws Exception {
		String id = req.param("userid", "");
		JSONObject user = s.find("students", "id", id);
		if (user == null) {
			return Reply.fail(-1, "用户不存在");
		}
		JSONObject out = State.copy(user).put("avator", HomeworkRoutes.avatar(s, req, user));
		out.remove("password");
		JSONObject sessions = s.record("sessions");
		for (Iterator<String> it = sessions.keys(); it.hasNext(); ) {
			String token = it.next();
			if (id.equals(sessions.optString(token))) {
				out.put("token", token);
			}
		}
		return Reply.ok(out);
	}

	/** Ends the user's sessions. */
	private static Reply logout(State s, Request req) {
		String id = req.param("userid", "");
		JSONObject sessions = s.record("sessions");
		List<String> ended = new ArrayList<>();
		for (Iterator<String> it = sessions.keys(); it.hasNext(); ) {
			String token = it.next();
			if (id.equals(sessions.optString(token))) {
				ended.add(token);
			}
		}
		for (String token : ended) {
			sessions.remove(token);
		}
		return Reply.ok();
	}

	/** The password as the app sends it (CommonUtils.desEncrypt), decrypted; null when it isn't valid cipher text. */
	static String desDecrypt(String cipherText) {
		try {
			Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8), "DES"));
			return new String(c.doFinal(Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The server's version for the client type; the app decides from data.code. An app older than
	 * the seed's "minversioncode" must update (forceupdate 1).
	 */
	private static Reply checkUpdate(State s, Request req) throws Exception {
		JSONObject app = s.record("app");
		if (req.intParam("clienttype", -1) != app.optInt("clienttype")) {
			return Reply.fail(-1, "未知的客户端类型");
		}
		int force = req.intParam("versioncode", 0) < app.optInt("minversioncode") ? 1 : app.optInt("forceupdate");
		return Reply.ok(new JSONObject().put("code", String.valueOf(app.optInt("versioncode")))
				.put("name", app.optString("versionname")).put("info", app.optString("info"))
				.put("url", req.base() + app.optString("apkpath"))
				.put("md5", app.optString("md5")).put("forceupdate", force));
	}

	/** A module is open unless the seed's "modules" row says "open": false, or lists the user in "closedfor". */
	private static Reply moduleStatus(State s, Request req) {
		String userId = req.param("userid", "");
		JSONObject module = s.find("modules", "moduleid", req.param("moduleid", ""));
		if (module == null) {
			return Reply.ok();
		}
		JSONArray closedFor = module.optJSONArray("closedfor");
		boolean closed = !module.optBoolean("open", true);
		for (int i = 0; closedFor != null && i < closedFor.length(); i++) {
			closed |= userId.equals(closedFor.optString(i));
		}
		return closed ? Reply.fail(MODULE_CLOSED, module.optString("closedmsg", "该功能暂未开放")) : Reply.ok();
	}

	/** OSS-like upload: multipart "key" (the object path) and "file"; the bytes are kept under the key. */
	private static Reply storeUpload(State s, Request req) {
		Request.Upload file = req.file("file");
		String key = req.param("key", req.rest());
		if (file == null || key.isEmpty()) {
			return Reply.status(400, "an upload needs the fields \"key\" and \"file\"");
		}
		s.files().put(stripSlashes(key), file.bytes);
		return Reply.ok();
	}

	private static Reply readUpload(State s, Request req) {
		byte[] bytes = s.files().get(stripSlashes(req.rest()));
		if (bytes == null) {
			return Reply.status(404, "no object " + req.rest());
		}
		String type = URLConnection.guessContentTypeFromName(req.rest());
		return Reply.bytes(type == null ? "application/octet-stream" : type, bytes);
	}

	/**
	 * The signature step before an upload: for each requested file name ("filenames",
	 * comma-separated, or "count" unnamed files) a token with a policy for the object key <filepath>/<filename> under
	 * the requested folder ("type") and a dated sub-folder, and its signature.
	 */
	private static Reply uploadSignature(State s, Request req) throws Exception {
		String dir = stripSlashes(req.param("type", "upload")) + "/"
				+ new SimpleDateFormat("yy/MM/dd", Locale.US).format(new Date());
		String names = req.param("filenames", "");
		String[] list = names.isEmpty() ? new String[req.intParam("count", 1)] : names.split(",");
		JSONObject oss = s.record("oss");
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(oss.optString("secret", "stand-in").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
		JSONArray tokens = new JSONArray();
		for (String name : list) {
			String file = name == null ? s.newId() : name.trim();
			String policy = Base64.getEncoder().encodeToString(
					new JSONObject().put("key", dir + "/" + file).toString().getBytes(StandardCharsets.UTF_8));
			tokens.put(new JSONObject().put("filename", file).put("filepath", dir + "/" + file).put("policy", policy)
					.put("signature", Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)))));
		}
		return Reply.ok(new JSONObject().put("buckname", oss.optString("bucket", "standin")).put("filepath", dir)
				.put("tokenlist", tokens));
	}

	private static String stripSlashes(String key) {
		String k = key.replaceAll("/{2,}", "/");
		while (k.startsWith("/")) {
			k = k.substring(1);
		}
		while (k.endsWith("/")) {
			k = k.substring(0, k.length() - 1);
		}
		return k;
	}
}
