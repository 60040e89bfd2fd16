// Stand-in server routes of the part "games-marking" (stands in for the app's server): the forest game, a reading
// game. A book's lessons (forest_lessons) make the map: one region per module, one stage per lesson, then the
// module's stronghold (read the whole chapter) and PK stage. Settlements light each sentence read well enough
// (score from the speech engine, sent by the app) and plant up to three trees per stronghold.
package com.iflytek.standin.routes;

import com.iflytek.standin.Reply;
import com.iflytek.standin.Request;
import com.iflytek.standin.Router;
import com.iflytek.standin.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

final class GamesForestRoutes {
	private GamesForestRoutes() {
	}

	static void register(Router r, State s) {
		r.any("jcservice/GameForest/getMapInfo", req -> {
			String book = req.param("bookCode", "");
			JSONObject p = GamesRoutes.progress(s, req.param("userId", ""), GamesRoutes.FOREST, book);
			JSONObject stars = GamesRoutes.obj(p, "stars");
			JSONArray regions = new JSONArray();
			int start = 1;
			for (List<JSONObject> lessons : modules(s, book).values()) {
				int module = lessons.get(0).optInt("module");
				regions.put(new JSONObject().put("startNum", start).put("stageCount", lessons.size()).put("starLevel", stars.optInt(String.valueOf(module))));
				start += lessons.size();
			}
			if (regions.length() == 0) {
				return Reply.fail(-1, "这本书还没有课文");
			}
			return Reply.ok(new JSONObject().put("module", p.optInt("module")).put("level", p.optInt("level")).put("mapInfo", regions));
		});
		r.any("jcservice/GameForest/getCheckpointQuestion", req -> stage(s, req));
		r.any("jcservice/GameForest/getTestpointQuestion", req -> {
			String book = req.param("bookCode", "");
			int module = req.intParam("module", 0);
			List<JSONObject> lessons = modules(s, book).get(module);
			JSONObject p = GamesRoutes.progress(s, req.param("userId", ""), GamesRoutes.FOREST, book);
			if (lessons == null || !(module < p.optInt("module") || (module == p.optInt("module") && p.optInt("level") > lessons.size()))) {
				return Reply.fail(-1, "关卡未解锁");
			}
			StringBuilder text = new StringBuilder();
			for (JSONObject lesson : lessons) {
				for (JSONObject sentence : sentences(lesson)) {
					text.append(text.length() == 0 ? "" : " ").append(sentence.optString("sentence"));
				}
			}
			return Reply.ok(new JSONObject().put("expendPower", GamesRoutes.STRONGHOLD_POWER).put("limitTime", GamesRoutes.seconds(s, "forestStageSeconds"))
					.put("passScore", GamesRoutes.PASS_SCORE).put("chapter", new JSONObject().put("chapterCode", "fc" + module + "0").put("message", text.toString())));
		});
		r.any("jcservice/GameForest/updateCheckPoint", req -> settle(s, req));
		r.any("jcservice/GameForest/updateTestPoint", req -> settleStronghold(s, req));
		r.any("jcservice/GameForest/getChapterInfo", req -> {
			if (!GamesRoutes.inHours(s)) {
				return Reply.fail(-10, "现在不是大冒险的开放时间");
			}
			String book = req.param("bookCode", "");
			JSONObject passed = GamesRoutes.obj(GamesRoutes.progress(s, req.param("userId", ""), GamesRoutes.FOREST, book), "passed");
			JSONArray out = new JSONArray();
			for (List<JSONObject> lessons : modules(s, book).values()) {
				for (JSONObject lesson : lessons) {
					if (passed.has(lesson.optString("chapterCode"))) {
						out.put(new JSONObject().put("chaptercode", lesson.optString("chapterCode")).put("chapterName", lesson.optString("chapterName"))
								.put("module", lesson.optInt("module")).put("level", lesson.optInt("level")));
					}
				}
			}
			return out.length() == 0 ? Reply.fail(-2, "还没有通过的课文") : Reply.ok(new JSONObject().put("passInfo", out));
		});
		r.any("jcservice/GameForest/getForestLight", req -> light(s, req));
		r.any("jcservice/GameForest/practiceArticle", req -> {
			JSONObject u = GamesRoutes.user(s, req.param("userId", ""));
			if (u == null) {
				return Reply.fail(-1, "用户不存在");
			}
			int beans = Math.max(0, Math.min(req.intParam("passCount", 0), req.intParam("allCount", 0)));
			u.put("smartbeans", u.optInt("smartbeans") + beans);
			return Reply.ok(new JSONObject().put("smartBeans", beans));
		});
		r.any("jcservice/GameForest/getPkQuestion", req -> {
			JSONObject u = GamesRoutes.user(s, req.param("userIdFrom", ""));
			String book = u == null ? "" : u.optString(GamesRoutes.bookKey(GamesRoutes.FOREST));
			List<JSONObject> lessons = modules(s, book).get(req.intParam("moduleTo", 1));
			if (lessons == null) {
				return Reply.fail(-1, "没有题目");
			}
			JSONArray words = new JSONArray();
			JSONArray sents = new JSONArray();
			for (JSONObject lesson : lessons) {
				sents.put(State.copy(sentences(lesson).get(0)));
				JSONArray ws = words(lesson);
				for (int i = 0; i < ws.length(); i++) {
					words.put(ws.getJSONObject(i));
				}
			}
			JSONObject peer = s.record("game_peer");
			return Reply.ok(new JSONObject().put("robotCorrectPercent", (int) (peer.optDouble("skill", 0.6) * 100)).put("words", words).put("sentences", sents));
		});
	}

	/** The lessons of a book by module, each list in lesson order. */
	static TreeMap<Integer, List<JSONObject>> modules(State s, String book) {
		TreeMap<Integer, List<JSONObject>> out = new TreeMap<>();
		for (JSONObject lesson : GamesRoutes.sorted(s.where("forest_lessons", "bookCode", book), "module", "level")) {
			List<JSONObject> list = out.get(lesson.optInt("module"));
			if (list == null) {
				list = new ArrayList<>();
				out.put(lesson.optInt("module"), list);
			}
			list.add(lesson);
		}
		return out;
	}

	static List<JSONObject> sentences(JSONObject lesson) {
		List<JSONObject> out = new ArrayList<>();
		JSONArray a = lesson.optJSONArray("sentences");
		for (int i = 0; a != null && i < a.length(); i++) {
			out.add(a.optJSONObject(i));
		}
		return out;
	}

	/** A lesson's words as the app reads them: the word marked with its number, "morning@1". */
	static JSONArray words(JSONObject lesson) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray a = lesson.optJSONArray("words");
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject w = State.copy(a.getJSONObject(i));
			out.put(w.put("word", w.optString("word") + "@" + (i + 1)));
		}
		return out;
	}

	static JSONObject lesson(State s, String book, int module, int level) {
		List<JSONObject> lessons = modules(s, book).get(module);
		return lessons == null || level < 1 || level > lessons.size() ? null : lessons.get(level - 1);
	}

	private static Reply stage(State s, Request req) throws JSONException {
		String book = req.param("bookCode", "");
		int module = req.intParam("module", 0);
		int level = req.intParam("level", 0);
		JSONObject lesson = lesson(s, book, module, level);
		JSONObject p = GamesRoutes.progress(s, req.param("userId", ""), GamesRoutes.FOREST, book);
		if (lesson == null || !(module < p.optInt("module") || (module == p.optInt("module") && level <= p.optInt("level")))) {
			return Reply.fail(-1, "关卡未解锁");
		}
		JSONObject lit = GamesRoutes.obj(GamesRoutes.obj(p, "lit"), lesson.optString("chapterCode"));
		JSONArray sents = new JSONArray();
		List<JSONObject> list = sentences(lesson);
		for (int i = 0; i < list.size(); i++) {
			sents.put(State.copy(list.get(i)).put("isPass", lit.optBoolean(String.valueOf(i))));
		}
		int need = (list.size() * 3 + 4) / 5;
		return Reply.ok(new JSONObject().put("region", module).put("stage", level).put("expendPower", GamesRoutes.STAGE_POWER)
				.put("limitTime", GamesRoutes.seconds(s, "forestStageSeconds")).put("totalLightCount", list.size()).put("needLightCount", need)
				.put("passScore", GamesRoutes.PASS_SCORE).put("publishCode", book.contains("-") ? book.substring(0, book.indexOf('-')) : "")
				.put("bookCode", book.substring(book.indexOf('-') + 1)).put("sentenceList", sents).put("wordList", words(lesson)));
	}

	/**
	 * A lesson's result from the sentences read: a sentence whose score reached the pass score lights (2 when newly
	 * lit, 1 when lit before, 0 when dark); the lesson is passed when enough sentences are lit this time.
	 */
	private static Reply settle(State s, Request req) throws JSONException {
		String uid = req.param("userId", "");
		String book = req.param("bookCode", "");
		int module = req.intParam("module", 0);
		int level = req.intParam("level", 0);
		JSONObject u = GamesRoutes.user(s, uid);
		JSONObject lesson = lesson(s, book, module, level);
		if (u == null || lesson == null) {
			return Reply.fail(-1, "结算失败");
		}
		JSONArray read = new JSONArray(req.param("sentenceList", "[]"));
		JSONObject p = GamesRoutes.progress(s, uid, GamesRoutes.FOREST, book);
		String chapter = lesson.optString("chapterCode");
		JSONObject lit = GamesRoutes.obj(GamesRoutes.obj(p, "lit"), chapter);
		JSONArray types = new JSONArray();
		int litNow = 0;
		for (int i = 0; i < read.length(); i++) {
			boolean pass = read.getJSONObject(i).optInt("sentenceScore") >= GamesRoutes.PASS_SCORE;
			boolean before = lit.optBoolean(String.valueOf(i));
			types.put(pass && !before ? 2 : before ? 1 : 0);
			if (pass) {
				litNow++;
				lit.put(String.valueOf(i), true);
			}
		}
		GamesRoutes.obj(p, "reads").put(chapter, read);
		int need = (sentences(lesson).size() * 3 + 4) / 5;
		boolean pass = litNow >= need;
		JSONObject passed = GamesRoutes.obj(p, "passed");
		boolean first = pass && !passed.has(chapter);
		int beans = pass ? (first ? 10 : 2) + litNow : 0;
		if (pass) {
			if (first) {
				passed.put(chapter, System.currentTimeMillis());
				p.put("passcount", p.optInt("passcount") + 1);
			}
			GamesRoutes.advance(p, module, level, modules(s, book).get(module).size(), modules(s, book).lastKey());
		}
		u.put("smartbeans", u.optInt("smartbeans") + beans);
		return Reply.ok(new JSONObject().put("beanward", beans).put("lightType", types));
	}

	/** A stronghold's result: the total score plants one tree from 60, two from 75, three from 90; the best count stays. */
	private static Reply settleStronghold(State s, Request req) throws JSONException {
		String uid = req.param("userId", "");
		String book = req.param("bookCode", "");
		int module = req.intParam("module", 0);
		JSONObject u = GamesRoutes.user(s, uid);
		List<JSONObject> lessons = modules(s, book).get(module);
		if (u == null || lessons == null) {
			return Reply.fail(-1, "结算失败");
		}
		int total = req.intParam("totalScore", 0);
		int trees = total >= 90 ? 3 : total >= 75 ? 2 : total >= GamesRoutes.PASS_SCORE ? 1 : 0;
		JSONObject p = GamesRoutes.progress(s, uid, GamesRoutes.FOREST, book);
		JSONObject stars = GamesRoutes.obj(p, "stars");
		int before = stars.optInt(String.valueOf(module));
		stars.put(String.valueOf(module), Math.max(before, trees));
		int beans = trees == 0 ? 0 : 5 * trees + 5 * Math.max(0, trees - before);
		if (trees > 0) {
			if (before == 0) {
				p.put("passcount", p.optInt("passcount") + 1);
			}
			GamesRoutes.advance(p, module, lessons.size() + 1, lessons.size(), modules(s, book).lastKey());
		}
		u.put("smartbeans", u.optInt("smartbeans") + beans);
		return Reply.ok(new JSONObject().put("beanward", beans).put("originalTreeNum", before).put("alteredTreeNum", trees));
	}

	/** "My forest light" of a passed lesson: its sentences, which are lit, and the words misread last time. */
	private static Reply light(State s, Request req) throws JSONException {
		String book = req.param("bookCode", "");
		String chapter = req.param("chapterCode", "");
		JSONObject lesson = s.find("forest_lessons", "chapterCode", chapter);
		if (lesson == null) {
			return Reply.fail(-1, "没有这一课");
		}
		JSONObject p = GamesRoutes.progress(s, req.param("userId", ""), GamesRoutes.FOREST, book);
		JSONObject lit = GamesRoutes.obj(GamesRoutes.obj(p, "lit"), chapter);
		JSONArray reads = GamesRoutes.obj(p, "reads").optJSONArray(chapter);
		JSONArray sents = new JSONArray();
		List<JSONObject> list = sentences(lesson);
		int has = 0;
		for (int i = 0; i < list.size(); i++) {
			boolean on = lit.optBoolean(String.valueOf(i));
			has += on ? 1 : 0;
			sents.put(State.copy(list.get(i)).put("isPass", on));
		}
		int wrong = 0;
		for (int i = 0; reads != null && i < reads.length(); i++) {
			// the app lights each sentence by its reading's isPass: the light it holds, not that reading's own pass
			reads.getJSONObject(i).put("isPass", lit.optBoolean(String.valueOf(i)));
			JSONArray words = reads.getJSONObject(i).optJSONArray("wordResult");
			for (int j = 0; words != null && j < words.length(); j++) {
				wrong += words.getJSONObject(j).optBoolean("isCorrect") ? 0 : 1;
			}
		}
		return Reply.ok(new JSONObject().put("hasLisghtCount", has).put("needLightCount", (list.size() * 3 + 4) / 5)
				.put("wrongWordCount", wrong).put("totalLightCount", list.size()).put("passScore", GamesRoutes.PASS_SCORE)
				.put("publishCode", book.contains("-") ? book.substring(0, book.indexOf('-')) : "").put("bookCode", book.substring(book.indexOf('-') + 1))
				.put("sentenceList", sents).put("readResultList", reads == null ? new JSONArray() : reads));
	}
}
