// Stand-in server routes of the part "games-marking" (stands in for the app's server): what both games share:
// textbooks and the choice of one, word books, the handbook and the ranks, all computed from game_progress.
package com.iflytek.standin.routes;

import com.iflytek.standin.Reply;
import com.iflytek.standin.Request;
import com.iflytek.standin.Router;
import com.iflytek.standin.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class GamesBookRoutes {
	private GamesBookRoutes() {
	}

	static void register(Router r, State s) {
		r.any("jcservice/game/getBookListForGame", req -> books(s, GamesRoutes.RIVER, req.param("phasecode", ""), req.intParam("page", 1), req.intParam("pagesize", 20)));
		r.any("jcservice/GameForest/getBookListForForest", req -> books(s, GamesRoutes.FOREST, req.param("phaseCode", ""), req.intParam("page", 1), req.intParam("pageSize", 20)));
		r.any("jcservice/game/chooseBook", req -> choose(s, req.param("userid", ""), GamesRoutes.RIVER, req.param("publishcode", "") + "-" + req.param("bookcode", "")));
		r.any("jcservice/gameForest/chooseBook", req -> choose(s, req.param("userId", ""), GamesRoutes.FOREST, req.param("bookCode", "")));
		r.any("jcservice/game/getMyWordBook", req -> myBooks(s, req.param("userid", ""), GamesRoutes.RIVER));
		r.any("jcservice/gameForest/getMyBook", req -> myBooks(s, req.param("userId", ""), GamesRoutes.FOREST));
		r.any("jcservice/game/getHandBook", req -> {
			JSONArray all = handbook(s, req, req.param("userid", ""), req.intParam("gametype", GamesRoutes.RIVER));
			JSONArray got = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				JSONObject e = all.getJSONObject(i);
				if (e.optBoolean("isget")) {
					got.put(new JSONObject().put("id", String.valueOf(e.optInt("id"))).put("url", e.optString("url"))
							.put("title", e.optString("title")).put("addtime", String.valueOf(e.optLong("addtime"))));
				}
			}
			return Reply.ok(new JSONObject().put("total", all.length()).put("list", got));
		});
		r.any("jcservice/game/getHandBookAll", req -> Reply.ok(handbook(s, req, req.param("userid", ""), req.intParam("gametype", GamesRoutes.RIVER))));
		r.any("jcservice/game/passRank", req -> rank(s, req, false));
		r.any("jcservice/game/challengeRank", req -> rank(s, req, true));
	}

	static String code(JSONObject book) {
		return book.optString("publishCode") + "-" + book.optString("bookCode");
	}

	private static Reply books(State s, int type, String phase, int page, int size) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject b : s.where("game_books", "gametype", type)) {
			if (phase.isEmpty() || phase.equals(b.optString("phaseCode"))) {
				rows.add(b);
			}
		}
		JSONArray out = new JSONArray();
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(rows.size(), page * size); i++) {
			out.put(State.copy(rows.get(i)).put("id", code(rows.get(i))));
		}
		return Reply.ok(out);
	}

	private static Reply choose(State s, String uid, int type, String book) throws JSONException {
		JSONObject u = GamesRoutes.user(s, uid);
		boolean known = false;
		for (JSONObject b : s.where("game_books", "gametype", type)) {
			known |= code(b).equals(book);
		}
		if (u == null || !known) {
			return Reply.fail(-1, "没有这本教材");
		}
		u.put(GamesRoutes.bookKey(type), book);
		GamesRoutes.obj(GamesRoutes.progress(s, uid, type, book), "chosen");
		return Reply.ok(new JSONObject().put("isComplete", GamesRoutes.complete(s, u, type, book)));
	}

	/** The books a user has played, the chosen one "learning" (1), finished ones "done" (0), the others 2. */
	private static Reply myBooks(State s, String uid, int type) throws JSONException {
		JSONObject u = GamesRoutes.user(s, uid);
		if (u == null) {
			return Reply.fail(-1, "用户不存在");
		}
		JSONArray out = new JSONArray();
		for (JSONObject p : s.where("game_progress", "userid", uid)) {
			String code = p.optString("bookcode");
			if (p.optInt("gametype") != type) {
				continue;
			}
			JSONObject book = null;
			for (JSONObject b : s.where("game_books", "gametype", type)) {
				book = code(b).equals(code) ? b : book;
			}
			if (book == null) {
				continue;
			}
			int words = s.where("game_words", "bookCode", code).size();
			int lessons = s.where("forest_lessons", "bookCode", code).size();
			int done = type == GamesRoutes.RIVER ? lit(p.optJSONObject("lights")) : GamesRoutes.obj(p, "passed").length();
			out.put(new JSONObject().put("id", out.length() + 1).put("bookcode", code).put("bookname", book.optString("bookName"))
					.put("wordcount", words).put("articlecount", lessons).put("completecount", done)
					.put("userid", uid).put("deleted", 0).put("createtime", firstTime(p))
					.put("status", GamesRoutes.complete(s, u, type, code) ? 0 : code.equals(u.optString(GamesRoutes.bookKey(type))) ? 1 : 2));
		}
		return Reply.ok(out);
	}

	private static int lit(JSONObject lights) {
		int n = 0;
		for (String w : lights == null ? Collections.<String>emptyList() : GamesRoutes.keys(lights)) {
			n += lights.optInt(w) > 0 ? 1 : 0;
		}
		return n;
	}

	private static long firstTime(JSONObject p) {
		long t = System.currentTimeMillis();
		JSONObject passed = p.optJSONObject("passed");
		for (String k : passed == null ? Collections.<String>emptyList() : GamesRoutes.keys(passed)) {
			t = Math.min(t, passed.optLong(k));
		}
		return t;
	}

	/**
	 * Every handbook entry of a game and whether the user has it: river, one enemy per stage (6 a region, id
	 * (region-1)*6+stage, a stronghold's id a multiple of 6), got when the stage was passed; forest, three trees per
	 * region, got as the stronghold plants them. A got entry's picture is its stored file game/handbook/{river|forest}/<id>.png
	 * (at <base>oss/, like the medals' pictures); one not got has none, and the app shows its "not caught" picture.
	 */
	static JSONArray handbook(State s, Request req, String uid, int type) throws JSONException {
		String pictures = req.base() + "oss/game/handbook/" + (type == GamesRoutes.FOREST ? "forest/" : "river/");
		JSONObject u = GamesRoutes.user(s, uid);
		String book = u == null ? "" : u.optString(GamesRoutes.bookKey(type));
		JSONObject p = GamesRoutes.progress(s, uid, type, book);
		JSONArray out = new JSONArray();
		if (type == GamesRoutes.FOREST) {
			JSONObject stars = GamesRoutes.obj(p, "stars");
			for (int module : GamesForestRoutes.modules(s, book).keySet()) {
				for (int k = 1; k <= 3; k++) {
					boolean got = stars.optInt(String.valueOf(module)) >= k;
					out.put(new JSONObject().put("id", (module - 1) * 3 + k).put("title", "第" + module + "片森林的" + new String[]{"", "小树苗", "大树", "参天古树"}[k])
							.put("url", got ? pictures + ((module - 1) * 3 + k) + ".png" : "").put("isget", got).put("addtime", System.currentTimeMillis())
							.put("tips", "在第" + module + "片森林的检验关朗读得分达到" + new int[]{0, 60, 75, 90}[k] + "分，就能种下它。"));
				}
			}
			return out;
		}
		JSONObject passed = GamesRoutes.obj(p, "passed");
		for (int m = 1; m <= GamesRiverRoutes.REGIONS; m++) {
			for (int l = 1; l <= GamesRiverRoutes.STRONGHOLD; l++) {
				JSONObject cp = GamesRiverRoutes.checkpoint(s, m, l, 0);
				String key = m + "-" + l;
				out.put(new JSONObject().put("id", (m - 1) * 6 + l).put("title", cp.optString("enemyname"))
						.put("url", passed.has(key) ? pictures + ((m - 1) * 6 + l) + ".png" : "")
						.put("isget", passed.has(key)).put("addtime", passed.optLong(key)));
			}
		}
		return out;
	}

	/**
	 * Ranks among the game's players of the user's class (type 0), school (1) or everyone (2): by stages passed, or
	 * by PK wins; the user's place goes in "self" (the app puts its own "我" row before the list).
	 */
	private static Reply rank(State s, Request req, boolean challenge) throws JSONException {
		String uid = req.param("userid", "");
		int type = req.intParam("type", 0);
		int game = req.intParam("gametype", GamesRoutes.RIVER);
		JSONObject me = GamesRoutes.student(s, uid);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject u : s.rows("game_users")) {
			JSONObject st = GamesRoutes.student(s, u.optString("userid"));
			if (type == 0 && !st.optString("classid").equals(me.optString("classid"))
					|| type == 1 && !st.optString("schoolid").equals(me.optString("schoolid")) || !st.has("id")) {
				continue;
			}
			int passcount = 0;
			int wordcount = 0;
			for (JSONObject p : s.where("game_progress", "userid", u.optString("userid"))) {
				if (p.optInt("gametype") == game) {
					passcount += p.optInt("passcount");
					wordcount += game == GamesRoutes.RIVER ? lit(p.optJSONObject("lights")) : GamesRoutes.obj(p, "passed").length();
				}
			}
			rows.add(new JSONObject().put("id", st.optString("id")).put("displayname", st.optString("displayname")).put("photo", HomeworkRoutes.avatar(s, req, st))
					.put("schoolname", st.optString("schoolname")).put("classname", st.optString("classname"))
					.put("passcount", passcount).put("wordcount", wordcount)
					.put("wingames", u.optInt("wingames")).put("losegames", u.optInt("losegames")));
		}
		final String k1 = challenge ? "wingames" : "passcount";
		final String k2 = challenge ? "losegames" : "wordcount";
		Collections.sort(rows, (a, b) -> a.optInt(k1) != b.optInt(k1) ? b.optInt(k1) - a.optInt(k1)
				: challenge ? a.optInt(k2) - b.optInt(k2) : b.optInt(k2) - a.optInt(k2));
		JSONObject self = null;
		int place = 0;
		for (int i = 0; i < rows.size(); i++) {
			if (uid.equals(rows.get(i).optString("id"))) {
				self = rows.get(i);
				place = i + 1;
			}
		}
		JSONArray list = new JSONArray();
		for (JSONObject row : rows) {
			list.put(row);
		}
		JSONObject selfOut = new JSONObject().put("classname", me.optString("classname")).put("rank", self == null ? "-" : String.valueOf(place));
		if (challenge) {
			selfOut.put("wingames", self == null ? 0 : self.optInt("wingames")).put("losegames", self == null ? 0 : self.optInt("losegames"));
		} else {
			selfOut.put("passcount", self == null ? 0 : self.optInt("passcount")).put("wordcount", self == null ? 0 : self.optInt("wordcount"));
		}
		return Reply.ok(new JSONObject().put("self", selfOut).put("list", list));
	}
}
