// Stand-in server routes of the part "games-marking" (stands in for the app's server): the river game, a word game.
// Eight regions (game_regions) of five stages, a stronghold (6) and a PK stage (7); the questions are made from the
// book's words of the region (game_words); a settlement lights each word once per kind of question answered right.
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

final class GamesRiverRoutes {
	static final int REGIONS = 8;
	static final int STAGES = 5;
	static final int STRONGHOLD = 6;
	static final int PK = 7;
	/** A word shines with up to four lights, one per kind of question. */
	static final int MAX_LIGHTS = 4;
	/** A primary student's (小学, study section 1) word shines with three at most: the app shows three for them. */
	static final int PRIMARY_MAX_LIGHTS = 3;

	private GamesRiverRoutes() {
	}

	static void register(Router r, State s) {
		r.any("jcservice/Game/getUserUnlockLevel", req -> {
			JSONObject p = GamesRoutes.progress(s, req.param("userid", ""), GamesRoutes.RIVER, req.param("bookcode", ""));
			return Reply.ok(new JSONObject().put("module", p.optInt("module")).put("level", p.optInt("level")));
		});
		r.any("jcservice/Game/getCheckpointQuestion", req -> stage(s, req));
		r.any("jcservice/game/updateUserCheckpointInfo", req -> settle(s, req));
		r.any("jcservice/game/getPkQuestion", req -> {
			String book = book(s, req.param("useridfrom", ""));
			int module = Math.max(1, req.intParam("moduleto", 1));
			JSONArray out = new JSONArray();
			for (JSONObject q : questions(s, book, Math.min(REGIONS, module), PK)) {
				out.put(q);
			}
			return out.length() == 0 ? Reply.fail(-1, "没有题目") : Reply.ok(out);
		});
		r.any("jcservice/game/getUserWaterInfo", req -> {
			JSONObject p = GamesRoutes.progress(s, req.param("userid", ""), GamesRoutes.RIVER, req.param("bookcode", ""));
			JSONObject lights = GamesRoutes.obj(p, "lights");
			JSONArray out = new JSONArray();
			for (JSONObject w : s.where("game_words", "bookCode", req.param("bookcode", ""))) {
				if (lights.optInt(w.optString("word")) > 0) {
					out.put(new JSONObject().put("word", w.optString("word")).put("soundmark", w.optString("soundmark"))
							.put("lightCount", lights.optInt(w.optString("word"))));
				}
			}
			JSONObject st = GamesRoutes.student(s, req.param("userid", ""));
			return Reply.ok(new JSONObject().put("phaseCode", "0" + st.optString("studysection")).put("waterinfo", out));
		});
	}

	static String book(State s, String uid) throws JSONException {
		JSONObject u = GamesRoutes.user(s, uid);
		return u == null ? "" : u.optString(GamesRoutes.bookKey(GamesRoutes.RIVER));
	}

	static JSONObject region(State s, int module) {
		JSONObject r = s.find("game_regions", "module", module);
		return r == null ? new JSONObject() : r;
	}

	static List<JSONObject> words(State s, String book, int module) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject w : s.where("game_words", "bookCode", book)) {
			if (w.optInt("module") == module) {
				out.add(w);
			}
		}
		return out;
	}

	/**
	 * The questions of a stage: level 1 meaning of a word (type 1), 2 word of a meaning (2), 3 word heard (3),
	 * 4 spelling (4), 5 one of each in turn; the stronghold asks types 1 and 4 of every word, a PK types 1 and 2.
	 */
	static List<JSONObject> questions(State s, String book, int module, int level) throws JSONException {
		List<JSONObject> words = words(s, book, module);
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < words.size(); i++) {
			JSONObject w = words.get(i);
			int[] types = level == STRONGHOLD ? new int[]{1, 4} : level == PK ? new int[]{1, 2} : new int[]{level == STAGES ? i % 4 + 1 : level};
			for (int type : types) {
				out.add(question(words, w, type, module, level, out.size() + 1));
			}
		}
		return out;
	}

	private static JSONObject question(List<JSONObject> words, JSONObject w, int type, int module, int level, int id) throws JSONException {
		String word = w.optString("word");
		StringBuilder opts = new StringBuilder();
		String question;
		String answer;
		if (type == 4) {
			// every other letter is a blank; the keys are the missing letters and two more from the word list
			StringBuilder q = new StringBuilder();
			List<String> missing = new ArrayList<>();
			for (int i = 0; i < word.length(); i++) {
				if (i % 2 == 1) {
					q.append('_');
					missing.add(String.valueOf(word.charAt(i)));
				} else {
					q.append(word.charAt(i));
				}
			}
			question = q.toString();
			answer = String.join(",", missing);
			List<String> keys = new ArrayList<>(missing);
			for (JSONObject other : words) {
				String o = other.optString("word");
				if (!o.equals(word) && keys.size() < missing.size() + 2) {
					keys.add(String.valueOf(o.charAt(0)));
				}
			}
			Collections.sort(keys);
			opts.append(String.join(",", keys));
		} else {
			boolean toMeaning = type == 1;
			question = toMeaning ? word : w.optString("translate");
			answer = toMeaning ? w.optString("translate") : word;
			// the answer and the other words of the region, in the word list's order from this word on
			int start = words.indexOf(w);
			for (int i = 0; i < Math.min(4, words.size()); i++) {
				JSONObject o = words.get((start + i) % words.size());
				opts.append(i == 0 ? "" : "|").append(toMeaning ? o.optString("translate") : o.optString("word"));
			}
		}
		return new JSONObject().put("id", id).put("quetype", type).put("quename", new String[]{"", "选择词义", "选择单词", "听音选词", "补全单词"}[type])
				.put("question", question).put("answer", answer).put("opts", opts.toString()).put("word", word)
				.put("translate", w.optString("translate")).put("wordcode", w.optString("wordcode")).put("bookcode", w.optString("bookCode"))
				.put("module", module).put("level", level);
	}

	static JSONObject checkpoint(State s, int module, int level, int count) throws JSONException {
		JSONObject region = region(s, module);
		boolean stronghold = level == STRONGHOLD;
		return new JSONObject().put("region", module).put("stage", level).put("questioncount", count)
				.put("expendpower", stronghold ? GamesRoutes.STRONGHOLD_POWER : GamesRoutes.STAGE_POWER)
				.put("needlightcount", need(count)).put("limittime", GamesRoutes.seconds(s, "questionSeconds"))
				.put("enemyname", region.optString("enemy") + (stronghold ? "王" : "·" + level)).put("enemyavatar", "")
				.put("levelname", region.optString("name") + (stronghold ? " 检验关" : " 第" + level + "关"));
	}

	/** Right answers a stage needs: three in five. */
	static int need(int count) {
		return (count * 3 + 4) / 5;
	}

	private static Reply stage(State s, Request req) throws JSONException {
		String uid = req.param("userid", "");
		String book = req.param("bookcode", "");
		int module = req.intParam("module", 0);
		int level = req.intParam("level", 0);
		JSONObject p = GamesRoutes.progress(s, uid, GamesRoutes.RIVER, book);
		boolean open = module >= 1 && module <= REGIONS && level >= 1 && level <= STRONGHOLD
				&& (module < p.optInt("module") || (module == p.optInt("module") && level <= p.optInt("level")));
		if (!open) {
			return Reply.fail(-1, "关卡未解锁");
		}
		List<JSONObject> qs = questions(s, book, module, level);
		if (qs.isEmpty()) {
			return Reply.fail(-1, "这本书没有这一关的单词");
		}
		JSONObject cp = checkpoint(s, module, level, qs.size()).put("userid", uid);
		return Reply.ok(new JSONObject().put("checkpointinfo", cp).put("questions", new JSONArray(qs)));
	}

	/**
	 * The result of a stage from the answers sent: passed when the right answers reach the stage's need; each word
	 * gets one more light per kind of question answered right (at most four, three for a primary student); beans for a pass, more the first time.
	 */
	private static Reply settle(State s, Request req) throws JSONException {
		String uid = req.param("userid", "");
		String book = req.param("bookcode", "");
		int module = req.intParam("module", 0);
		int level = req.intParam("level", 0);
		JSONObject u = GamesRoutes.user(s, uid);
		if (u == null || module < 1 || level < 1 || level > STRONGHOLD) {
			return Reply.fail(-1, "结算失败");
		}
		JSONArray done = new JSONArray(req.param("dowords", "[]"));
		int right = 0;
		JSONObject lights = GamesRoutes.obj(GamesRoutes.progress(s, uid, GamesRoutes.RIVER, book), "lights");
		JSONArray water = new JSONArray();
		boolean primary = "1".equals(GamesRoutes.student(s, uid).optString("studysection"));
		List<String> seen = new ArrayList<>();
		for (int i = 0; i < done.length(); i++) {
			JSONObject d = done.getJSONObject(i);
			String word = d.optString("word");
			String doques = d.optString("doques");
			List<String> types = new ArrayList<>();
			for (String t : doques.split(",")) {
				if (!t.trim().isEmpty()) {
					types.add(t.trim());
					right++;
				}
			}
			if (seen.contains(word)) {
				continue;
			}
			seen.add(word);
			int had = lights.optInt(word);
			int added = Math.min((primary ? PRIMARY_MAX_LIGHTS : MAX_LIGHTS) - had, (int) types.stream().distinct().count());
			lights.put(word, had + added);
			JSONObject w = s.find("game_words", "word", word);
			water.put(new JSONObject().put("word", word).put("soundmark", w == null ? "" : w.optString("soundmark"))
					.put("lightlength", had).put("highlightlength", added));
		}
		List<JSONObject> qs = questions(s, book, module, level);
		boolean pass = right >= need(qs.size());
		JSONObject p = GamesRoutes.progress(s, uid, GamesRoutes.RIVER, book);
		JSONObject passed = GamesRoutes.obj(p, "passed");
		String key = module + "-" + level;
		boolean first = pass && !passed.has(key);
		int beans = pass ? (first ? 10 : 2) + right : 0;
		if (pass) {
			if (first) {
				passed.put(key, System.currentTimeMillis());
				p.put("passcount", p.optInt("passcount") + 1);
			}
			GamesRoutes.advance(p, module, level, STAGES, REGIONS);
		}
		u.put("smartbeans", u.optInt("smartbeans") + beans);
		return Reply.ok(new JSONObject().put("beanward", beans).put("isPrimary", primary).put("water", water));
	}
}
