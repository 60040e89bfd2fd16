// Stand-in server routes of the part "errorbook" (stands in for the app's server).
// The wrong-question book (jcservice/WrongBook/*, textbook and knowledge trees, similar questions, printing: the
// server writes the print file from the chosen questions and serves it under oss/), the homework ranking and the
// teacher comment wall. Every reply is computed from the tables of stubs/server/resources/seed/errorbook.json and
// what earlier calls stored.
package com.iflytek.standin.routes;

import com.iflytek.standin.Reply;
import com.iflytek.standin.Request;
import com.iflytek.standin.Router;
import com.iflytek.standin.State;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ErrorbookRoutes {
	private static final long DAY = 24L * 3600 * 1000;
	/** Smart beans and experience a student earns for each question added by photo. */
	private static final int ADD_BEANS = 2;
	private static final int ADD_EXP = 5;
	/** The code the print screen shows with the server's message. */
	private static final int PRINT_NOTHING = -8005;

	private ErrorbookRoutes() {
	}

	public static void register(Router r, State s) {
		r.any("jcservice/WrongBook/userWrongBookInfo", req -> wrongBookInfo(s, req));
		r.any("jcservice/WrongBook/userStatisticsInfo", req -> statistics(s, req, null));
		r.any("jcservice/WrongBook/userStatisticsInfoByBook", req -> statistics(s, req, req.param("bookcode", "")));
		r.any("jcservice/WrongBook/userMasteredInfo", req -> mastered(s, req));
		r.any("jcservice/WrongBook/userBankBookInfo", req -> bankBookInfo(s, req));
		r.any("jcservice/WrongBook/userBankChapterInfo", req -> chapterCards(s, req));
		r.any("jcservice/WrongBook/listBook", req -> Reply.ok(books(s, req.param("phaseCode", ""), req.param("bankCode", ""))));
		r.any("jcservice/WrongBook/getWrongQueList", req -> wrongQueList(s, req));
		r.any("jcservice/WrongBook/getWrongQueDetail", req -> detail(s, req));
		r.any("jcservice/WrongBook/delWrongQue", req -> delete(s, req));
		r.any("jcservice/WrongBook/setReviewStatus", req -> setReview(s, req));
		r.any("jcservice/WrongBook/getReason", req -> Reply.ok(s.table("eb_reasons")));
		r.any("jcservice/WrongBook/addWrongQue", req -> addOrEdit(s, req, null));
		r.any("jcservice/WrongBook/editWrongQue", req -> addOrEdit(s, req, req.param("wrongqueId", "")));
		r.any("jcservice/WrongBook/wrongQueFrom", req -> printSources(s, req));
		r.any("jcservice/WrongBook/wrongQueFromBookCode", req -> printChapters(s, req));
		r.any("jcservice/WrongBook/addPrintRecord", req -> addPrint(s, req));
		r.any("jcservice/WrongBook/printList", req -> printList(s, req));
		r.any("jcservice/WrongBook/delPrintList", req -> deletePrint(s, req));
		r.any("jcservice/CyCore/listCoreKnowledgeTree", req -> knowledgeTree(s, req));
		r.any("jcservice/CyCore/listBookChapterTree", req -> chapterTree(s, req));
		r.any("homework/CBooK-getWorkDetailsForChoice", req -> similar(s, req));
		r.any("homework/StudentHome-superStudyList", req -> ranking(s, req));
		r.any("jcservice/EvaluateSystem/getEvaluateSumCount", req -> evaluateCount(s, req));
		r.any("jcservice/EvaluateSystem/getEvaluateTimeLine", req -> evaluateTimeLine(s, req));
		r.any("jcservice/StuHomeWork/getStuworkBankids", req -> evaluateSubjects(s, req));
	}

	// ---------- the wrong questions of a student ----------

	/** The user's questions of the study section, and of the subject when one is given. */
	private static List<JSONObject> questions(State s, String userId, String section, String bank) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject q : s.where("eb_wrongques", "userid", userId)) {
			if ((section.isEmpty() || section.equals(q.optString("studySection")))
					&& (bank.isEmpty() || bank.equals(q.optString("bankCode")))) {
				out.add(q);
			}
		}
		return out;
	}

	private static boolean arranged(JSONObject q) {
		return !q.optString("chapterCode").isEmpty();
	}

	/** A question lies in a chapter when its code is the chapter's or one of its units' ("c_u"). */
	private static boolean inChapter(JSONObject q, String chapterCode) {
		String code = q.optString("chapterCode");
		return code.equals(chapterCode) || code.startsWith(chapterCode + "_");
	}

	private static int[] counts(List<JSONObject> qs) {
		int reviewed = 0;
		for (JSONObject q : qs) {
			reviewed += q.optBoolean("isReview") ? 1 : 0;
		}
		return new int[]{qs.size(), qs.size() - reviewed, reviewed};
	}

	private static Reply wrongBookInfo(State s, Request req) throws Exception {
		String user = req.param("userid", "");
		List<JSONObject> qs = questions(s, user, req.param("studySection", ""), req.param("bankcode", ""));
		int[] c = counts(qs);
		int unsorted = 0;
		for (JSONObject q : qs) {
			unsorted += arranged(q) ? 0 : 1;
		}
		JSONObject reward = s.record("eb_rewards").optJSONObject(user);
		return Reply.ok(new JSONObject().put("totalcount", c[0]).put("needReviewCount", c[1])
				.put("needArrangeCount", unsorted).put("defeatRate", c[0] == 0 ? 0 : (double) c[2] / c[0])
				.put("smartBeans", reward == null ? 0 : reward.optInt("smartBeans"))
				.put("exp", reward == null ? 0 : reward.optInt("exp")));
	}

	/** Counts grouped by a key, in first-seen order: name, total, still to review. */
	private static JSONArray group(List<JSONObject> qs, String nameKey, String totalKey, Grouper g) throws Exception {
		Map<String, int[]> groups = new LinkedHashMap<>();
		for (JSONObject q : qs) {
			String name = g.key(q);
			if (name == null) {
				continue;
			}
			int[] c = groups.get(name);
			if (c == null) {
				groups.put(name, c = new int[2]);
			}
			c[0]++;
			c[1] += q.optBoolean("isReview") ? 0 : 1;
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, int[]> e : groups.entrySet()) {
			out.put(new JSONObject().put(nameKey, e.getKey()).put(totalKey, e.getValue()[0])
					.put("needReviewCount", e.getValue()[1]));
		}
		return out;
	}

	private interface Grouper {
		String key(JSONObject q) throws Exception;
	}

	private static final Map<Integer, String> TYPE_NAMES = new LinkedHashMap<>();

	static {
		TYPE_NAMES.put(1, "选择题");
		TYPE_NAMES.put(2, "判断题");
		TYPE_NAMES.put(3, "填空题");
		TYPE_NAMES.put(6, "简答题");
		TYPE_NAMES.put(7, "填空题自动批改题");
	}

	/** userStatisticsInfo (by subject) and userStatisticsInfoByBook (one textbook, by chapter). */
	private static Reply statistics(State s, Request req, String book) throws Exception {
		String section = req.param("studySection", "");
		List<JSONObject> qs = questions(s, req.param("userid", ""), section, req.param("bankcode", ""));
		if (book != null) {
			List<JSONObject> inBook = new ArrayList<>();
			for (JSONObject q : qs) {
				if (book.equals(q.optString("bookCode"))) {
					inBook.add(q);
				}
			}
			qs = inBook;
		}
		JSONObject data = new JSONObject();
		if (req.param("needBank", "false").equals("true")) {
			JSONArray banks = new JSONArray();
			for (JSONObject subject : s.where("eb_subjects", "studysection", section)) {
				List<JSONObject> inBank = questions(s, req.param("userid", ""), section, subject.optString("bankcode"));
				int unsorted = 0;
				for (JSONObject q : inBank) {
					unsorted += arranged(q) ? 0 : 1;
				}
				int[] c = counts(inBank);
				banks.put(new JSONObject().put("bankcode", subject.optString("bankcode"))
						.put("bankname", subject.optString("bankname")).put("totalcount", c[0])
						.put("needReviewCount", c[1]).put("needArrange", unsorted));
			}
			data.put("bank", banks);
		}
		if (req.param("needChapter", "false").equals("true")) {
			data.put("chapter", group(qs, "chaptername", "totalcount", q -> arranged(q) ? q.optString("chapterTitle") : null));
		}
		if (req.param("needQuesType", "false").equals("true")) {
			data.put("quesType", group(qs, "name", "totalcount", q -> TYPE_NAMES.get(q.optInt("questionType"))));
		}
		if (req.param("needDifficulty", "false").equals("true")) {
			data.put("difficulty", group(qs, "name", "count", q -> Math.round(q.optDouble("diffcult", 0)) + "星"));
		}
		if (req.param("needReason", "false").equals("true")) {
			data.put("reason", group(qs, "name", "count", q -> {
				JSONObject reason = s.find("eb_reasons", "id", q.optInt("wrongReasonId"));
				return reason == null ? null : reason.optString("title");
			}));
		}
		return Reply.ok(data);
	}

	/** Mastered share by subject, or by chapter within one subject. */
	private static Reply mastered(State s, Request req) throws Exception {
		String bank = req.param("bankcode", "");
		if ("null".equals(bank)) {
			bank = "";
		}
		final boolean bySubject = bank.isEmpty();
		List<JSONObject> qs = questions(s, req.param("userid", ""), req.param("studySection", ""), bank);
		JSONArray groups = group(qs, "name", "totalCount", q -> {
			if (bySubject) {
				JSONObject subject = s.find("eb_subjects", "bankcode", q.optString("bankCode"));
				return subject == null ? q.optString("bankCode") : subject.optString("bankname");
			}
			return arranged(q) ? q.optString("chapterTitle") : "待整理";
		});
		for (int i = 0; i < groups.length(); i++) {
			JSONObject g = groups.getJSONObject(i);
			g.put("reviewCount", g.getInt("totalCount") - g.getInt("needReviewCount"));
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("responsetime", System.currentTimeMillis())
				.put("data", groups));
	}

	/** Unsorted questions of the subject (no book code), or the arranged ones of a textbook. */
	private static Reply bankBookInfo(State s, Request req) throws Exception {
		String book = req.param("bookcode", "");
		List<JSONObject> qs = new ArrayList<>();
		for (JSONObject q : questions(s, req.param("userid", ""), req.param("studySection", ""), req.param("bankcode", ""))) {
			if (book.isEmpty() ? !arranged(q) : arranged(q) && book.equals(q.optString("bookCode"))) {
				qs.add(q);
			}
		}
		int[] c = counts(qs);
		return Reply.ok(new JSONObject().put("totalCount", c[0]).put("needReviewCount", c[1]).put("alreadyReviewCount", c[2]));
	}

	/** One card per chapter of the textbook that holds questions, with its units. */
	private static Reply chapterCards(State s, Request req) throws Exception {
		String bookCode = req.param("bookcode", "");
		JSONObject book = s.find("eb_books", "bookCode", bookCode);
		JSONArray cards = new JSONArray();
		if (book != null) {
			List<JSONObject> qs = new ArrayList<>();
			for (JSONObject q : questions(s, req.param("userid", ""), req.param("studySection", ""), "")) {
				if (bookCode.equals(q.optString("bookCode")) && arranged(q)) {
					qs.add(q);
				}
			}
			JSONArray chapters = book.optJSONArray("chapters");
			for (int i = 0; chapters != null && i < chapters.length(); i++) {
				JSONObject chapter = chapters.getJSONObject(i);
				List<JSONObject> inChapter = new ArrayList<>();
				for (JSONObject q : qs) {
					if (inChapter(q, chapter.getString("code"))) {
						inChapter.add(q);
					}
				}
				if (inChapter.isEmpty()) {
					continue;
				}
				JSONArray units = new JSONArray();
				JSONArray children = chapter.optJSONArray("children");
				for (int j = 0; children != null && j < children.length(); j++) {
					JSONObject unit = children.getJSONObject(j);
					List<JSONObject> inUnit = new ArrayList<>();
					for (JSONObject q : inChapter) {
						if (inChapter(q, chapter.getString("code") + "_" + unit.getString("code"))) {
							inUnit.add(q);
						}
					}
					if (!inUnit.isEmpty()) {
						int[] u = counts(inUnit);
						units.put(new JSONObject().put("unitCode", unit.getString("code")).put("unitName", unit.optString("name"))
								.put("totalcount", u[0]).put("alreadyReviewCount", u[2]));
					}
				}
				int[] c = counts(inChapter);
				cards.put(new JSONObject().put("chaptercode", chapter.getString("code")).put("chaptername", chapter.optString("name"))
						.put("totalcount", c[0]).put("needReviewCount", c[1]).put("alreadyReviewCount", c[2]).put("unit", units));
			}
		}
		return Reply.ok(cards);
	}

	private static JSONArray books(State s, String section, String bank) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject book : s.rows("eb_books")) {
			if ((section.isEmpty() || section.equals(book.optString("studySection")))
					&& (bank.isEmpty() || bank.equals(book.optString("bankCode")))) {
				out.put(new JSONObject().put("bookCode", book.getString("bookCode")).put("bookName", book.optString("bookName")));
			}
		}
		return out;
	}

	/** Newest first; a chapter code selects that chapter or unit of the book, none the unsorted questions. */
	private static Reply wrongQueList(State s, Request req) throws Exception {
		String book = req.param("bookCode", "");
		String chapter = req.param("chapterCode", "");
		List<JSONObject> qs = new ArrayList<>();
		for (JSONObject q : questions(s, req.param("userid", ""), req.param("studySection", ""), req.param("bankCode", ""))) {
			boolean in = chapter.isEmpty() ? !arranged(q) : book.equals(q.optString("bookCode")) && inChapter(q, chapter);
			if (in) {
				qs.add(q);
			}
		}
		newestFirst(qs);
		boolean mastered = "hasReview".equals(req.param("listType"));
		List<JSONObject> tab = new ArrayList<>();
		for (JSONObject q : qs) {
			if (q.optBoolean("isReview") == mastered) {
				tab.add(q);
			}
		}
		int[] c = counts(qs);
		JSONArray list = new JSONArray();
		for (JSONObject q : page(tab, req.intParam("page", 1), req.intParam("pagesize", 10))) {
			JSONObject row = new JSONObject().put("id", q.getString("id")).put("questionType", q.optInt("questionType"))
					.put("lastUpdateTime", q.optLong("lastupdatetime")).put("addType", q.optInt("addType"))
					.put("classWrongRate", classWrongRate(s, q)).put("wrongCount", q.optInt("wrongCount", 1));
			if (q.optInt("addType") == 1) {
				row.put("contentImgs", urls(req, q.optJSONArray("queImgs"), false));
			} else {
				row.put("contentImgs", urls(req, q.optJSONArray("contentImgs"), false)).put("contentHtml", q.optString("contentHtml"))
						.put("contentHtmlUrls", urls(req, q.optJSONArray("contentHtmlUrls"), false));
			}
			list.put(row);
		}
		return Reply.ok(new JSONObject().put("needReviewCount", c[1]).put("hasReviewCount", c[2]).put("list", list));
	}

	private static void newestFirst(List<JSONObject> qs) {
		Collections.sort(qs, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("lastupdatetime"), a.optLong("lastupdatetime"));
			}
		});
	}

	private static <T> List<T> page(List<T> rows, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= rows.size() ? new ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** The share of the student's classmates who got the same homework question wrong too. */
	private static double classWrongRate(State s, JSONObject q) throws Exception {
		String questionId = q.optString("questionId");
		JSONObject student = s.find("students", "id", q.optString("userid"));
		if (questionId.isEmpty() || student == null) {
			return 0;
		}
		List<JSONObject> classmates = s.where("students", "classid", student.optString("classid"));
		int wrong = 0;
		for (JSONObject other : s.where("eb_wrongques", "questionId", questionId)) {
			JSONObject owner = s.find("students", "id", other.optString("userid"));
			wrong += owner != null && owner.optString("classid").equals(student.optString("classid")) ? 1 : 0;
		}
		return classmates.isEmpty() ? 0 : Math.round(100.0 * wrong / classmates.size()) / 100.0;
	}

	/**
	 * Stored object keys become addresses on this server; full addresses stay, and so do the file host's paths
	 * ("aliba/…", "/aliba/…") when the screen completes them itself (the detail screen).
	 */
	private static JSONArray urls(Request req, JSONArray keys, boolean keepAliba) {
		JSONArray out = new JSONArray();
		for (int i = 0; keys != null && i < keys.length(); i++) {
			String key = keys.optString(i);
			boolean kept = key.startsWith("http") || keepAliba && key.replaceFirst("^/", "").startsWith("aliba");
			out.put(kept ? key : req.base() + "oss/" + key);
		}
		return out;
	}

	private static Reply detail(State s, Request req) throws Exception {
		JSONObject q = s.find("eb_wrongques", "id", req.param("wrongqueId", ""));
		if (q == null) {
			return Reply.fail(-1, "错题不存在");
		}
		JSONObject out = State.copy(q);
		out.put("isArrange", arranged(q)).put("classWrongRate", classWrongRate(s, q));
		out.put("queImgs", urls(req, q.optJSONArray("queImgs"), true)).put("anwImgs", urls(req, q.optJSONArray("anwImgs"), true));
		out.put("contentImgs", urls(req, q.optJSONArray("contentImgs"), true));
		JSONObject reason = s.find("eb_reasons", "id", q.optInt("wrongReasonId"));
		out.put("wrongReasonTitle", reason == null ? "" : reason.optString("title"));
		return Reply.ok(out);
	}

	/** The question of the user, or null when it is missing or someone else's. */
	private static JSONObject own(State s, Request req) {
		JSONObject q = s.find("eb_wrongques", "id", req.param("wrongqueId", ""));
		return q != null && q.optString("userid").equals(req.param("userid", "")) ? q : null;
	}

	private static Reply delete(State s, Request req) {
		JSONObject q = own(s, req);
		if (q == null) {
			return Reply.fail(-1, "错题不存在");
		}
		s.delete("eb_wrongques", "id", q.optString("id"));
		return Reply.ok();
	}

	private static Reply setReview(State s, Request req) throws Exception {
		JSONObject q = own(s, req);
		if (q == null) {
			return Reply.fail(-1, "错题不存在");
		}
		q.put("isReview", "1".equals(req.param("status"))).put("lastupdatetime", System.currentTimeMillis());
		return Reply.ok();
	}

	/**
	 * Adds a photographed question, or edits one (wrongqueId): the fields of "queinfo" (ManualQueInfoEntity) are
	 * stored; an add earns smart beans and experience, which the reply reports with the new totals.
	 */
	private static Reply addOrEdit(State s, Request req, String editId) throws Exception {
		String user = req.param("userid", "");
		if (s.find("students", "id", user) == null) {
			return Reply.fail(-1, "用户不存在");
		}
		JSONObject info = new JSONObject(req.param("queinfo", "{}"));
		JSONObject q;
		if (editId == null) {
			JSONArray photos = info.optJSONArray("queurls");
			if (photos == null || photos.length() == 0) {
				return Reply.fail(-1, "请添加题目照片");
			}
			q = s.insert("eb_wrongques", new JSONObject().put("id", s.newId()).put("userid", user).put("addType", 1)
					.put("wrongCount", 1).put("isReview", false));
		} else {
			q = own(s, req);
			if (q == null) {
				return Reply.fail(-1, "错题不存在");
			}
		}
		String[][] fields = {{"bankCode", "bankCode"}, {"studySection", "studySection"}, {"bookCode", "bookCode"},
				{"bookTitle", "bookTitle"}, {"chapterCode", "chapterCode"}, {"chapterTitle", "chapterTitle"},
				{"knowLedgeId", "knowLedgeId"}, {"knowLedgeTitle", "knowLedgeTitle"}, {"queurls", "queImgs"},
				{"parsurls", "anwImgs"}, {"diffcult", "diffcult"}, {"questionType", "questionType"},
				{"optionCount", "optionCount"}, {"wrongReasonId", "wrongReasonId"}};
		for (String[] f : fields) {
			// a question from homework keeps its pictures, type and option count (its editor offers none of them)
			if (info.has(f[0]) && (q.optInt("addType") == 1 || !f[0].matches("queurls|parsurls|questionType|optionCount"))) {
				q.put(f[1], info.get(f[0]));
			}
		}
		if (q.optInt("addType") == 1 && info.has("rightAnswer")) {
			q.put("rightAnswer", new JSONArray().put(new JSONObject().put("type", "text").put("answer", info.optString("rightAnswer"))));
		}
		if (info.has("reviewStatus")) {
			q.put("isReview", info.optInt("reviewStatus") == 1);
		}
		q.put("lastupdatetime", System.currentTimeMillis());
		JSONObject total = s.record("eb_rewards").optJSONObject(user);
		if (total == null) {
			s.record("eb_rewards").put(user, total = new JSONObject().put("exp", 0).put("smartBeans", 0));
		}
		JSONObject thisTime = new JSONObject().put("exp", 0).put("smartBeans", 0);
		if (editId == null) {
			thisTime.put("exp", ADD_EXP).put("smartBeans", ADD_BEANS);
			total.put("exp", total.optInt("exp") + ADD_EXP).put("smartBeans", total.optInt("smartBeans") + ADD_BEANS);
		}
		return Reply.ok(new JSONObject().put("wrongqueId", q.getString("id"))
				.put("reward", new JSONObject().put("this", thisTime).put("total", State.copy(total))));
	}

	// ---------- printing ----------

	/** The unsorted questions first, then every textbook that holds questions of the subject. */
	private static Reply printSources(State s, Request req) throws Exception {
		List<JSONObject> qs = questions(s, req.param("userid", ""), req.param("studySection", ""), req.param("bankCode", ""));
		int unsorted = 0;
		Map<String, Integer> perBook = new LinkedHashMap<>();
		for (JSONObject q : qs) {
			if (!arranged(q)) {
				unsorted++;
			} else {
				Integer n = perBook.get(q.optString("bookCode"));
				perBook.put(q.optString("bookCode"), n == null ? 1 : n + 1);
			}
		}
		JSONArray data = new JSONArray().put(new JSONObject().put("title", "待整理错题").put("count", unsorted)
				.put("bookcode", "-1").put("unarrange", true));
		for (Map.Entry<String, Integer> e : perBook.entrySet()) {
			JSONObject book = s.find("eb_books", "bookCode", e.getKey());
			data.put(new JSONObject().put("title", book == null ? e.getKey() : book.optString("bookName"))
					.put("count", e.getValue()).put("bookcode", e.getKey()).put("unarrange", false));
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("responsetime", System.currentTimeMillis())
				.put("data", data));
	}

	/** The chapters of a textbook with the number of the user's questions in each. */
	private static Reply printChapters(State s, Request req) throws Exception {
		String bookCode = req.param("bookCode", "");
		JSONObject book = s.find("eb_books", "bookCode", bookCode);
		if (book == null) {
			return Reply.fail(-1, "教材不存在");
		}
		List<JSONObject> qs = questions(s, req.param("userid", ""), req.param("studySection", ""), req.param("bankCode", ""));
		JSONArray data = new JSONArray();
		JSONArray chapters = book.optJSONArray("chapters");
		for (int i = 0; chapters != null && i < chapters.length(); i++) {
			JSONObject chapter = chapters.getJSONObject(i);
			int n = 0;
			for (JSONObject q : qs) {
				n += bookCode.equals(q.optString("bookCode")) && inChapter(q, chapter.getString("code")) ? 1 : 0;
			}
			data.put(new JSONObject().put("title", chapter.optString("name")).put("count", n).put("chapterCode", chapter.getString("code")));
		}
		return Reply.ok(data);
	}

	private static List<String> csv(String text) {
		List<String> out = new ArrayList<>();
		for (String part : text.split(",")) {
			if (!part.trim().isEmpty()) {
				out.add(part.trim());
			}
		}
		return out;
	}

	/** The questions the print conditions ("printinfo" of the print screen) select. */
	private static List<JSONObject> selected(State s, String user, JSONObject info) throws Exception {
		String book = info.optString("bookCode");
		List<String> chapters = csv(info.optString("chapterCode"));
		List<String> types = csv(info.optString("questionTypes"));
		List<String> reasons = csv(info.optString("wrongReasonIds"));
		List<String> levels = csv(info.optString("diffcult"));
		long start = info.optLong("startTime");
		long end = info.optLong("endTime");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject q : questions(s, user, info.optString("studySection"), info.optString("bankCode"))) {
			boolean in;
			if (chapters.isEmpty()) {
				// time mode: the unsorted questions changed within the chosen days
				long t = q.optLong("lastupdatetime");
				in = !arranged(q) && (start == 0 || t >= start) && (end == 0 || t <= end);
			} else {
				in = false;
				for (String chapter : chapters) {
					in |= book.equals(q.optString("bookCode")) && inChapter(q, chapter);
				}
			}
			int reason = q.optInt("wrongReasonId");
			long level = Math.round(q.optDouble("diffcult", 0));
			in &= types.contains(String.valueOf(q.optInt("questionType")));
			in &= reasons.contains(String.valueOf(reason)) || (reasons.contains("-1") && s.find("eb_reasons", "id", reason) == null);
			in &= levels.contains(String.valueOf(level)) || (levels.contains("0") && (level < 1 || level > 5));
			in &= info.optBoolean("isreview") || !q.optBoolean("isReview");
			if (in) {
				out.add(q);
			}
		}
		newestFirst(out);
		return out;
	}

	/** Makes the print file from the selected questions at once and keeps it under oss/print/. */
	private static Reply addPrint(State s, Request req) throws Exception {
		String user = req.param("userid", "");
		JSONObject info = new JSONObject(req.param("printinfo", "{}"));
		List<JSONObject> qs = selected(s, user, info);
		if (qs.isEmpty()) {
			return Reply.fail(PRINT_NOTHING, "当前条件下暂无错题哦！");
		}
		String id = s.newId();
		String type = "pdf".equals(info.optString("fileType")) ? "pdf" : "doc";
		JSONObject subject = s.find("eb_subjects", "bankcode", info.optString("bankCode"));
		String title = (subject == null ? "" : subject.optString("bankname")) + "错题本"
				+ new SimpleDateFormat("yyyyMMddHHmm", Locale.CHINA).format(new Date());
		String key = "print/" + id + "." + type;
		s.files().put(key, "pdf".equals(type) ? pdf(title, qs) : word(s, title, qs));
		s.insert("eb_prints", new JSONObject().put("id", id).put("userid", user).put("bankCode", info.optString("bankCode"))
				.put("studySection", info.optString("studySection")).put("title", title).put("fileType", type)
				.put("fileKey", key).put("conditions", info).put("createStatus", 1).put("fileCount", 1).put("questionCount", qs.size())
				.put("createtime", System.currentTimeMillis()));
		return Reply.ok(new JSONObject().put("printId", id));
	}

	private static Reply printList(State s, Request req) throws Exception {
		List<JSONObject> prints = new ArrayList<>();
		for (JSONObject p : s.where("eb_prints", "userid", req.param("userid", ""))) {
			if (p.optString("bankCode").equals(req.param("bankCode", "")) && p.optString("studySection").equals(req.param("studySection", ""))) {
				prints.add(p);
			}
		}
		Collections.sort(prints, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("createtime"), a.optLong("createtime"));
			}
		});
		JSONArray rows = new JSONArray();
		for (JSONObject p : page(prints, req.intParam("page", 1), req.intParam("pagesize", 20))) {
			rows.put(new JSONObject().put("id", p.getString("id")).put("title", p.optString("title"))
					.put("fileType", p.optString("fileType")).put("filePath", req.base() + "oss/" + p.optString("fileKey"))
					.put("createStatus", p.optInt("createStatus")).put("fileCount", p.optInt("fileCount", 1)));
		}
		return Reply.ok(new JSONObject().put("data", rows));
	}

	private static Reply deletePrint(State s, Request req) {
		JSONObject p = s.find("eb_prints", "id", req.param("printId", ""));
		if (p == null || !p.optString("userid").equals(req.param("userid", ""))) {
			return Reply.fail(-1, "打印记录不存在");
		}
		s.files().remove(p.optString("fileKey"));
		s.delete("eb_prints", "id", p.optString("id"));
		return Reply.ok();
	}

	/** A one-page PDF listing the questions (ASCII text: the standard fonts carry no Chinese). */
	private static byte[] pdf(String title, List<JSONObject> qs) {
		StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 800 Td 16 TL (Error book " + ascii(title) + ") Tj T*");
		for (int i = 0; i < qs.size() && i < 45; i++) {
			JSONObject q = qs.get(i);
			text.append(" (").append(i + 1).append(". type ").append(q.optInt("questionType")).append(", chapter ")
					.append(ascii(q.optString("chapterCode", "-"))).append(", difficulty ")
					.append(Math.round(q.optDouble("diffcult", 0))).append(") Tj T*");
		}
		text.append(" ET");
		String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
				"<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
				"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<>();
		for (int i = 0; i < objects.length; i++) {
			offsets.add(pdf.length());
			pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
		}
		int xref = pdf.length();
		pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
		for (int offset : offsets) {
			pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
		}
		pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private static String ascii(String text) {
		return text.replaceAll("[^\\x20-\\x7E]", "").replace("(", "").replace(")", "").replace("\\", "");
	}

	/** An HTML document (Word opens it as .doc) with each question's content and answer. */
	private static byte[] word(State s, String title, List<JSONObject> qs) throws Exception {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body><h1>").append(title).append("</h1>");
		for (int i = 0; i < qs.size(); i++) {
			JSONObject q = qs.get(i);
			String type = TYPE_NAMES.get(q.optInt("questionType"));
			html.append("<h3>").append(i + 1).append(". 【").append(type == null ? "未知题型" : type).append("】 ")
					.append(q.optString("chapterTitle")).append("</h3>");
			html.append("<div>").append(q.optString("contentHtml")).append("</div>");
			JSONArray images = q.optJSONArray("queImgs");
			for (int j = 0; images != null && j < images.length(); j++) {
				html.append("<p>[图片] ").append(images.optString(j)).append("</p>");
			}
			JSONArray answers = q.optJSONArray("rightAnswer");
			if (answers != null && answers.length() > 0) {
				html.append("<p>答案：").append(answers.getJSONObject(0).optString("answer")).append("</p>");
			}
		}
		return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
	}

	// ---------- textbooks, knowledge points, similar questions ----------

	private static Reply knowledgeTree(State s, Request req) throws Exception {
		for (JSONObject k : s.where("eb_knowledge", "bankCode", req.param("bankCode", ""))) {
			if (k.optString("phaseCode").equals(req.param("phaseCode", ""))) {
				return Reply.ok(k.optJSONArray("tree"));
			}
		}
		return Reply.ok(new JSONArray());
	}

	private static Reply chapterTree(State s, Request req) throws Exception {
		JSONObject book = s.find("eb_books", "bookCode", req.param("bookCode", ""));
		return book == null ? Reply.fail(-1, "教材不存在") : Reply.ok(book.optJSONArray("chapters"));
	}

	/** Other students' wrong questions of the same textbook unit, as choice-question groups. */
	private static Reply similar(State s, Request req) throws Exception {
		String unit = req.param("unitcode", "");
		JSONArray list = new JSONArray();
		for (JSONObject q : s.where("eb_wrongques", "bookCode", req.param("bookcode", ""))) {
			String code = q.optString("chapterCode");
			if (q.optInt("addType") == 1 || !(code.equals(unit) || code.endsWith("_" + unit))) {
				continue;
			}
			JSONArray answers = q.optJSONArray("rightAnswer");
			String answer = answers == null || answers.length() == 0 ? "" : answers.getJSONObject(0).optString("answer");
			list.put(new JSONObject().put("id", q.getString("id")).put("title", q.optString("contentHtml"))
					.put("typeid", String.valueOf(q.optInt("questionType")))
					.put("ques", new JSONArray().put(new JSONObject().put("id", q.getString("id")).put("answer", answer)
							.put("type", String.valueOf(q.optInt("questionType"))).put("OptionCount", q.optInt("optionCount")))));
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("list", list));
	}

	// ---------- ranking and teacher comments ----------

	/** The start of the board's period: today, this week (from Monday), this month, or all time. */
	private static long periodStart(String type) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		if ("week".equals(type)) {
			c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		} else if ("month".equals(type)) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		} else if (!"day".equals(type)) {
			return Long.MIN_VALUE;
		}
		return c.getTimeInMillis();
	}

	/** When a scored row was made: "time" in ms, or "daysago" (seed rows) counted back from now. */
	private static long time(JSONObject row) {
		if (row.has("time")) {
			return row.optLong("time");
		}
		return System.currentTimeMillis() - (long) (row.optDouble("daysago", 0) * DAY);
	}

	/**
	 * The class board: every classmate's homework scores of the period summed (this part's scored homework and
	 * the homework the homework routes took as handed in, "hw_assign" issubmit, scored by their report from
	 * "hw_answers"), highest first; equal totals share a rank. The homework routes keep no hand-in time, so a
	 * hand-in counts from when a board first sees it ("eb_handins", shwid to time).
	 * The app parses the reply as a bare JSON array.
	 */
	private static Reply ranking(State s, Request req) throws Exception {
		JSONObject me = s.find("students", "id", req.param("userid", ""));
		if (me == null) {
			return Reply.json(new JSONArray());
		}
		long from = periodStart(req.param("type", "all"));
		List<JSONObject> classmates = s.where("students", "classid", me.optString("classid"));
		final Map<String, Double> totals = new LinkedHashMap<>();
		for (JSONObject student : classmates) {
			totals.put(student.getString("id"), 0d);
		}
		List<JSONObject> scored = new ArrayList<>(s.rows("eb_homeworkscores"));
		JSONObject handins = s.record("eb_handins");
		for (JSONObject assign : s.rows("hw_assign")) {
			String shwid = assign.getString("shwid");
			if (assign.optBoolean("issubmit") && totals.containsKey(assign.optString("userid"))) {
				if (!handins.has(shwid)) {
					handins.put(shwid, System.currentTimeMillis());
				}
				scored.add(new JSONObject().put("userid", assign.optString("userid")).put("time", handins.getLong(shwid))
						.put("score", HomeworkRoutes.report(s, assign).optDouble("totalscore", 0)));
			}
		}
		for (JSONObject row : scored) {
			String uid = row.optString("userid");
			if (totals.containsKey(uid) && row.has("score") && time(row) >= from) {
				totals.put(uid, totals.get(uid) + row.optDouble("score", 0));
			}
		}
		List<JSONObject> board = new ArrayList<>(classmates);
		Collections.sort(board, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(totals.get(b.optString("id")), totals.get(a.optString("id")));
			}
		});
		JSONArray out = new JSONArray();
		for (int i = 0; i < board.size(); i++) {
			JSONObject student = board.get(i);
			double total = totals.get(student.getString("id"));
			int rank = i == 0 || total != totals.get(board.get(i - 1).getString("id")) ? i + 1 : out.getJSONObject(i - 1).getInt("rk");
			out.put(new JSONObject().put("rk", rank).put("ts", (int) Math.round(total)).put("stuid", student.getString("id"))
					.put("stuname", student.optString("displayname")).put("stuphoto", HomeworkRoutes.avatar(s, req, student))
					.put("schoolname", student.optString("schoolname")));
		}
		return Reply.json(out);
	}

	/** The student's comments of a subject ("bankid", -1 for all). */
	private static List<JSONObject> comments(State s, Request req) {
		String bank = req.param("bankid", "-1");
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : s.where("eb_evaluations", "userid", req.param("userid", ""))) {
			if ("-1".equals(bank) || bank.equals(c.optString("bankid"))) {
				out.add(c);
			}
		}
		return out;
	}

	/** How often each label was given: one row per label title and kind (0 praise, 1 criticism, 2 sent back). */
	private static Reply evaluateCount(State s, Request req) throws Exception {
		Map<String, JSONObject> labels = new LinkedHashMap<>();
		for (JSONObject c : comments(s, req)) {
			String key = c.optInt("labeltype") + "|" + c.optString("title");
			JSONObject label = labels.get(key);
			if (label == null) {
				labels.put(key, label = new JSONObject().put("id", String.valueOf(labels.size() + 1))
						.put("title", c.optString("title")).put("labeltype", c.optInt("labeltype")).put("total", 0));
			}
			label.put("total", label.getInt("total") + 1);
		}
		return Reply.ok(new ArrayList<>(labels.values()));
	}

	private static Reply evaluateTimeLine(State s, Request req) throws Exception {
		List<JSONObject> all = comments(s, req);
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(time(b), time(a));
			}
		});
		int page = req.intParam("page", 1);
		int size = req.intParam("pageSize", 12);
		JSONArray rows = new JSONArray();
		for (JSONObject c : page(all, page, size)) {
			rows.put(new JSONObject().put("id", c.optString("id")).put("labeltype", c.optInt("labeltype"))
					.put("addtime", time(c)).put("title", c.optString("title")).put("bankname", c.optString("bankname")));
		}
		return Reply.ok(new JSONObject().put("page", page).put("pageSize", size).put("totalCount", all.size())
				.put("responseTime", System.currentTimeMillis()).put("skip", 0).put("data", rows));
	}

	/** The subjects the student has comments in. */
	private static Reply evaluateSubjects(State s, Request req) throws Exception {
		Map<String, String> subjects = new LinkedHashMap<>();
		for (JSONObject c : s.where("eb_evaluations", "userid", req.param("userid", ""))) {
			subjects.put(c.optString("bankid"), c.optString("bankname"));
		}
		JSONArray out = new JSONArray();
		for (Map.Entry<String, String> e : subjects.entrySet()) {
			out.put(new JSONObject().put("bankid", e.getKey()).put("bankname", e.getValue()));
		}
		return Reply.ok(out);
	}
}
