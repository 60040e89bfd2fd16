// Stand-in server routes of the part "games-marking" (stands in for the app's server).
// The learning games (UrlFactoryAt): stamina, beans, books, maps, stages and their questions, settlements computed
// from the answers sent, ranks, handbook, word books and the play-time check. PK battles run over UDP through
// GamesUdpPeer, whose address game/getSocketAddress hands out. Tables: game_users, game_progress (one row per user,
// game and book), game_books, game_words (river), forest_lessons, game_regions; records game_hours, game_peer and
// game_rules (time limits in seconds: questionSeconds per river question, pkSeconds, forestStageSeconds).
package com.iflytek.standin.routes;

import com.iflytek.standin.Reply;
import com.iflytek.standin.Request;
import com.iflytek.standin.Router;
import com.iflytek.standin.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class GamesRoutes {
	static final int RIVER = 1;
	static final int FOREST = 2;
	/** Seconds for one point of stamina to come back. */
	static final int BLOOD_SECONDS = 3600;
	static final int STAGE_POWER = 2;
	static final int STRONGHOLD_POWER = 4;
	static final int PK_POWER = 3;
	static final int PASS_SCORE = 60;

	private GamesRoutes() {
	}

	public static void register(Router r, State s) {
		r.any("jcservice/game/timeCanPlayGame", req -> inHours(s) ? Reply.ok(hours(s)) : Reply.envelope(-10, "现在不是大冒险的开放时间", hours(s)));
		r.any("jcservice/game/getSocketAddress", req -> Reply.text("127.0.0.1:" + GamesUdpPeer.start(s).port()));
		r.any("jcservice/game/getBasicUserInfo", req -> {
			JSONObject u = user(s, req.param("userId", ""));
			if (u == null) {
				return Reply.fail(-1, "用户不存在");
			}
			return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("responsetime", System.currentTimeMillis()).put("data", userInfo(s, req, u)));
		});
		r.any("jcservice/game/getSpecificUserInfo", req -> {
			JSONObject u = user(s, req.param("userId", ""));
			if (u == null) {
				return Reply.fail(-1, "用户不存在");
			}
			int type = req.intParam("gameType", RIVER);
			String book = u.optString(bookKey(type));
			return Reply.ok(new JSONObject().put("bookCode", book).put("isComplete", !book.isEmpty() && complete(s, u, type, book)));
		});
		r.any("jcservice/Game/useBlood", req -> useBlood(s, req));
		r.any("jcservice/game/canPk", req -> {
			JSONObject u = user(s, req.param("userid", ""));
			if (u == null || u.optInt("chance") <= 0) {
				return Reply.fail(-2, "今天的挑战次数已经用完了");
			}
			u.put("pkgame", req.intParam("gametype", RIVER));
			return Reply.ok(new JSONObject().put("expendpower", PK_POWER).put("limittime", seconds(s, "pkSeconds")));
		});
		r.any("jcservice/Game/userOffline", req -> {
			GamesUdpPeer peer = GamesUdpPeer.running();
			if (peer != null) {
				peer.offline(req.param("userid", ""));
			}
			return Reply.ok();
		});
		GamesRiverRoutes.register(r, s);
		GamesForestRoutes.register(r, s);
		GamesBookRoutes.register(r, s);
	}

	// ---- users, stamina, hours

	/** The game row of a student, made with starting values on first use; null for an unknown user. */
	static JSONObject user(State s, String uid) throws JSONException {
		JSONObject u = s.find("game_users", "userid", uid);
		if (u == null && s.find("students", "id", uid) != null) {
			u = s.insert("game_users", new JSONObject().put("userid", uid).put("level", 1).put("bloodcurrent", 30).put("bloodmax", 30)
					.put("smartbeans", 0).put("chance", 5).put("bloodtime", 0).put("wingames", 0).put("losegames", 0));
		}
		if (u != null) {
			recoverBlood(u);
		}
		return u;
	}

	static JSONObject student(State s, String uid) {
		JSONObject st = s.find("students", "id", uid);
		return st == null ? new JSONObject() : st;
	}

	/** One point back per BLOOD_SECONDS since bloodtime (the moment the count started), up to the maximum. */
	static void recoverBlood(JSONObject u) throws JSONException {
		long since = u.optLong("bloodtime");
		if (since <= 0) {
			return;
		}
		long gained = (System.currentTimeMillis() - since) / (BLOOD_SECONDS * 1000L);
		int blood = (int) Math.min(u.optInt("bloodmax"), u.optInt("bloodcurrent") + gained);
		u.put("bloodcurrent", blood);
		u.put("bloodtime", blood >= u.optInt("bloodmax") ? 0 : since + gained * BLOOD_SECONDS * 1000L);
	}

	/** Seconds until the next point of stamina comes back; 0 when full. */
	static long restSeconds(JSONObject u) {
		long since = u.optLong("bloodtime");
		return since <= 0 ? 0 : Math.max(0, BLOOD_SECONDS - (System.currentTimeMillis() - since) / 1000);
	}

	static JSONObject userInfo(State s, Request req, JSONObject u) throws JSONException {
		JSONObject st = student(s, u.optString("userid"));
		return new JSONObject().put("bloodcurrent", u.optInt("bloodcurrent")).put("bloodmax", u.optInt("bloodmax"))
				.put("studysection", st.optInt("studysection")).put("smartbeans", u.optInt("smartbeans")).put("level", u.optInt("level"))
				.put("chance", u.optInt("chance")).put("photo", HomeworkRoutes.avatar(s, req, st)).put("displayname", st.optString("displayname"))
				.put("schoolname", st.optString("schoolname")).put("bookcode", u.optString(bookKey(RIVER)))
				.put("times", restSeconds(u)).put("isComplete", false);
	}

	private static Reply useBlood(State s, Request req) throws JSONException {
		JSONObject u = user(s, req.param("userid", ""));
		if (u == null) {
			return Reply.fail(-1, "用户不存在");
		}
		if (!inHours(s)) {
			return Reply.envelope(-10, "现在不是大冒险的开放时间", new JSONObject().put("currentblood", u.optInt("bloodcurrent")).put("gametime", hours(s)));
		}
		int cost = req.intParam("blood", 0);
		if (cost < 0 || cost > u.optInt("bloodcurrent")) {
			return Reply.fail(-1, "体力不足");
		}
		if (u.optLong("bloodtime") <= 0 && cost > 0) {
			u.put("bloodtime", System.currentTimeMillis());
		}
		u.put("bloodcurrent", u.optInt("bloodcurrent") - cost);
		return Reply.ok(new JSONObject().put("currentblood", u.optInt("bloodcurrent")));
	}

	static JSONArray hours(State s) {
		JSONArray periods = s.record("game_hours").optJSONArray("periods");
		return periods == null ? new JSONArray() : periods;
	}

	/** Whether the current time of day ("HH:mm", local) lies in one of the periods of game_hours. */
	static boolean inHours(State s) {
		Calendar c = Calendar.getInstance();
		String now = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		JSONArray periods = hours(s);
		for (int i = 0; i < periods.length(); i++) {
			JSONObject p = periods.optJSONObject(i);
			if (now.compareTo(p.optString("tS")) >= 0 && now.compareTo(p.optString("tE")) <= 0) {
				return true;
			}
		}
		return false;
	}

	// ---- books and progress

	static int seconds(State s, String rule) {
		return s.record("game_rules").optInt(rule);
	}

	static String bookKey(int gameType) {
		return gameType == FOREST ? "forest_book" : "river_book";
	}

	/** The progress of a user in one game and book: the open region (module) and stage (level), and more. */
	static JSONObject progress(State s, String uid, int gameType, String book) throws JSONException {
		for (JSONObject p : s.where("game_progress", "userid", uid)) {
			if (p.optInt("gametype") == gameType && book.equals(p.optString("bookcode"))) {
				return p;
			}
		}
		return s.insert("game_progress", new JSONObject().put("userid", uid).put("gametype", gameType).put("bookcode", book)
				.put("module", 1).put("level", 1).put("passcount", 0).put("stars", new JSONObject()));
	}

	static JSONObject obj(JSONObject o, String key) throws JSONException {
		JSONObject v = o.optJSONObject(key);
		if (v == null) {
			v = new JSONObject();
			o.put(key, v);
		}
		return v;
	}

	static boolean complete(State s, JSONObject u, int type, String book) throws JSONException {
		JSONObject p = progress(s, u.optString("userid"), type, book);
		int lastModule = type == RIVER ? 8 : GamesForestRoutes.modules(s, book).size();
		return p.optInt("module") >= lastModule && p.optBoolean("finished");
	}

	/** The stage after (module, level) once it is passed, keeping the furthest one reached. */
	static void advance(JSONObject p, int module, int level, int lastLevel, int lastModule) throws JSONException {
		int nm = module;
		int nl = level + 1;
		if (level > lastLevel) {
			if (module >= lastModule) {
				p.put("finished", true);
				return;
			}
			nm = module + 1;
			nl = 1;
		}
		if (nm > p.optInt("module") || (nm == p.optInt("module") && nl > p.optInt("level"))) {
			p.put("module", nm).put("level", nl);
		}
	}

	static List<JSONObject> sorted(List<JSONObject> rows, final String a, final String b) {
		List<JSONObject> out = new ArrayList<>(rows);
		Collections.sort(out, (x, y) -> x.optInt(a) != y.optInt(a) ? x.optInt(a) - y.optInt(a) : x.optInt(b) - y.optInt(b));
		return out;
	}

	static List<String> keys(JSONObject o) {
		List<String> out = new ArrayList<>();
		for (Iterator<String> it = o.keys(); it.hasNext(); ) {
			out.add(it.next());
		}
		return out;
	}
}
