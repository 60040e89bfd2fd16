// Stand-in server routes of the part "homework" (stands in for the app's server).
// Homework lists, homework content (daily, bank card, electronic card, phase test, reading), save and submit
// (the answers are stored; a web homework's files are saved first), marks given by classmates with the photos to mark,
// the answer preview's scores and comments, excellent homework, and reports computed from the stored answers against
// the seeded answer keys.
package com.iflytek.standin.routes;

import com.iflytek.standin.Reply;
import com.iflytek.standin.Request;
import com.iflytek.standin.Router;
import com.iflytek.standin.State;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public final class HomeworkRoutes {
	private static final int PAGE_SIZE = 10;
	/** uploadtype of a submit (a save is 1 or -1). */
	private static final int SUBMIT = 2;
	/** A share of the full score from which a homework counts as excellent. */
	private static final double EXCELLENT = 0.8;

	/** Homework (or its list rows) newest first, by the time it was set. */
	private static final Comparator<JSONObject> NEWEST_FIRST = (a, b) -> Long.compare(b.optLong("createtime"), a.optLong("createtime"));

	private HomeworkRoutes() {
	}

	public static void register(Router r, State s) {
		r.any("jcservice/StuHomeWork/getWorkList", req -> workList(s, req));
		r.any("homework/studenthome-doWorkBy2Client", req -> content(s, req));
		r.any("homework/home-getTeaHwFromMongo", req -> bankCard(s, req));
		r.any("homework/bank-getQuestionDetail", req -> bankDetail(s, req));
		r.any("homework/StudentHome-checkStuHomeWorkIsOver", req -> isOver(s, req));
		r.any("homework/StudentHome-submitWork", req -> submit(s, req));
		r.any("jcservice/StuHomeWork/submitReadWork", req -> submit(s, req));
		r.any("homework/studenthome-getWorkDetailsbyClient", req -> detail(s, req));
		r.any("homework/StudentHome-submitCheck", req -> submitCheck(s, req));
		r.any("homework/Correct-getWorkListbyStudentCorrect", req -> checkWorkList(s, req));
		r.any("homework/Correct-getStuHomeWorklistsByLeader", req -> checkStudentList(s, req));
		r.any("jcservice/StuHomeWork/getStuHomeWorkListWithShare", req -> sharedWorkList(s, req));
		r.any("homework/StudentHome-getExcellentList", req -> excellentList(s, req));
		r.any("homework/Works-getWorkPicsByQue", req -> excellentWork(s, req));
		r.any("jcservice/StuHomeWork/getClassReadHwInfo", req -> classReadInfo(s, req));
		r.any("homework/Evaluate-evaluateSpx", req -> Reply.ok());
		r.any("homework/volume-mainPage", req -> Reply.bytes("text/html; charset=utf-8", VOLUME_PAGE.getBytes(StandardCharsets.UTF_8)));
		r.prefix("homework/readingtext", req -> readingText(s, req));
		r.any("forum/LessonHome-getLessonInfos", req -> filters(s, req));
		r.any("homework/StudentHome-getStatInfoNew", req -> statInfo(s, req));
		r.any("homework/Home-saveComments", req -> saveComments(s, req));
		r.any("homework/Home-getCommentsList", req -> Reply.ok(s.where("hw_often_comments", "userid", req.param("userid", ""))));
		r.any("homework/Home-saveOftenComments", req -> saveOftenComment(s, req));
		r.any("homework/Works-getShareWorks", req -> shareWorks(s, req));
		r.any("homework/Home-SaveAliFiles", req -> saveFiles(s, req));
	}

	/**
	 * The answer page of a volume homework (the platform's H5 page): it shows the questions the app hands it through
	 * ZYPTJsNative.initMainPage() as option buttons and gives the answers back through the bridge's "getStuAnswer"
	 * (when the student taps 完成, or when the app asks for them on back).
	 */
	private static final String VOLUME_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width\"><title>阶段检测</title></head><body><div id=\"q\"></div>"
			+ "<button id=\"done\">完成</button><script>"
			+ "var data=JSON.parse(window.ZYPTJsNative.initMainPage()),ans=data.answerObj||[];"
			+ "function render(){var h='';ans.forEach(function(b,bi){h+='<h3>'+b.title+'</h3>';(b.childques||[]).forEach(function(q,qi){"
			+ "h+='<p>'+q.title+'</p>';var n=q.optioncount||(q.typecode==2?2:0);for(var i=0;i<n;i++){var l=String.fromCharCode(65+i);"
			+ "h+='<button onclick=\"pick('+bi+','+qi+',\\''+l+'\\')\"'+(q.stuanswer==l?' style=\"background:#4fc3f7\"':'')+'>'+l+'</button>';}});});"
			+ "document.getElementById('q').innerHTML=h;}"
			+ "function pick(bi,qi,l){ans[bi].childques[qi].stuanswer=l;window.ZYPTJsNative.saveData(JSON.stringify(ans));render();}"
			+ "function ready(f){if(window.WebViewJavascriptBridge)f();else document.addEventListener('WebViewJavascriptBridgeReady',f);}"
			+ "ready(function(){var b=window.WebViewJavascriptBridge;"
			+ "b.registerHandler('initMainPage',function(d,cb){render();cb('ok');});"
			+ "b.registerHandler('getStuAnswer',function(d,cb){cb(JSON.stringify(ans));});"
			+ "document.getElementById('done').onclick=function(){b.callHandler('getStuAnswer',JSON.stringify(ans));};});"
			+ "render();</script></body></html>";

	// ---- lists -------------------------------------------------------------------------------

	/** The filters of the lists: the student's grade and the subjects of the class's homework ("Id" is the bankid). */
	private static Reply filters(State s, Request req) throws JSONException {
		JSONObject me = student(s, req.param("userid", ""));
		JSONArray grades = new JSONArray(), banks = new JSONArray();
		if (me != null) {
			JSONObject cls = s.find("classes", "id", me.optString("classid"));
			if (cls != null) {
				grades.put(new JSONObject().put("Id", 1).put("GradeName", cls.optString("grade")).put("GradeSName", cls.optString("grade")));
			}
			List<String> seen = new ArrayList<>();
			for (JSONObject work : s.where("hw_works", "classid", me.optString("classid"))) {
				if (!seen.contains(work.optString("bankid"))) {
					seen.add(work.optString("bankid"));
					banks.put(new JSONObject().put("Id", work.optInt("bankid")).put("Title", work.optString("bankname"))
							.put("SortOrder", seen.size()));
				}
			}
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("grade", grades).put("bank", banks)
				.put("tag", new JSONArray()));
	}

	/** The student's homework, newest first, 10 a page; type 1 unfinished, 2 finished, 3 to redo, else all. */
	private static Reply workList(State s, Request req) throws JSONException {
		String userid = req.param("userid", "");
		int type = req.intParam("type", 0);
		String bankid = req.param("bankid", "");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject assign : s.where("hw_assign", "userid", userid)) {
			JSONObject work = s.find("hw_works", "workid", assign.getString("workid"));
			boolean submitted = assign.optBoolean("issubmit");
			boolean redo = assign.optInt("revisestatus") == 1;
			if (work == null || (type == 1 && submitted) || (type == 2 && !submitted) || (type == 3 && !redo)
					|| (!bankid.isEmpty() && !bankid.equals(work.optString("bankid")))) {
				continue;
			}
			rows.add(listItem(s, work, assign));
		}
		rows.sort(NEWEST_FIRST);
		JSONArray page = new JSONArray();
		int from = (Math.max(1, req.intParam("page", 1)) - 1) * PAGE_SIZE;
		for (int i = from; i < rows.size() && i < from + PAGE_SIZE; i++) {
			page.put(rows.get(i));
		}
		return Reply.ok(new JSONObject().put("data", page));
	}

	private static JSONObject listItem(State s, JSONObject work, JSONObject assign) throws JSONException {
		boolean submitted = assign.optBoolean("issubmit");
		JSONObject report = submitted ? report(s, assign) : null;
		return new JSONObject()
				.put("createtime", work.optLong("createtime"))
				.put("worktitle", work.optString("title"))
				.put("issubmit", submitted)
				.put("workdate", work.optString("workdate"))
				.put("anwsertime", work.optString("anwsertime"))
				.put("totalscore", report == null ? "" : report.optString("totalscore"))
				.put("iscompleted", assign.optInt("iscompleted"))
				.put("bankname", work.optString("bankname"))
				.put("teachername", work.optString("teachername"))
				.put("shwid", assign.getString("shwid"))
				.put("revisestatus", assign.optInt("revisestatus"))
				.put("cananwser", 1)
				.put("isredo", assign.optInt("revisestatus") == 1)
				.put("isover", assign.optBoolean("isover"))
				.put("type", work.optInt("type"))
				.put("workid", work.getString("workid"))
				.put("classid", work.optString("classid"))
				.put("voicetype", work.optInt("voicetype"))
				.put("excutetime", assign.optInt("excutetime"));
	}

	// ---- content -----------------------------------------------------------------------------

	/** The homework to answer ("json"), with what the student saved or submitted before filled in. */
	private static Reply content(State s, Request req) throws JSONException {
		String shwid = req.param("shwid", req.param("shwId", ""));
		JSONObject assign = s.find("hw_assign", "shwid", shwid);
		if (assign == null) {
			return Reply.fail(-1, "作业不存在");
		}
		JSONObject work = s.find("hw_works", "workid", assign.getString("workid"));
		JSONObject content = new JSONObject(work.getJSONObject("content").toString());
		content.put("excutetime", assign.optInt("excutetime"));
		content.put("isconvert", 1);
		JSONObject answers = answerMap(s, shwid);
		JSONArray bigs = content.optJSONArray("queslist");
		for (int i = 0; bigs != null && i < bigs.length(); i++) {
			JSONArray smalls = bigs.getJSONObject(i).optJSONArray("ques");
			for (int j = 0; smalls != null && j < smalls.length(); j++) {
				JSONObject q = smalls.getJSONObject(j);
				if (q.optString("content").startsWith("homework/readingtext/")) {
					q.put("content", req.base() + q.getString("content"));
				}
				Object given = answers.opt(q.optString("optionid"));
				if (given instanceof String) {
					q.put("stuanwser", given);
				}
			}
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("json", content)
				.put("excutetime", assign.optInt("excutetime")));
	}

	/** A question-bank card by its workid. */
	private static Reply bankCard(State s, Request req) throws JSONException {
		JSONObject work = s.find("hw_works", "workid", req.param("workid", ""));
		if (work == null || work.optInt("type") != 1) {
			return Reply.fail(-1, "作业不存在");
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("json", State.copy(work.getJSONObject("content"))));
	}

	/** The stem and options of one bank question. */
	private static Reply bankDetail(State s, Request req) throws JSONException {
		JSONObject detail = s.find("hw_bankdetail", "questionid", req.param("questionid", ""));
		if (detail == null) {
			return Reply.fail(-1, "题目不存在");
		}
		return Reply.ok(new JSONObject().put("content", detail.optString("content"))
				.put("accessories", detail.optJSONArray("accessories")));
	}

	private static Reply isOver(State s, Request req) throws JSONException {
		JSONObject assign = s.find("hw_assign", "shwid", req.param("shwid", ""));
		if (assign == null) {
			return Reply.fail(-1, "作业不存在");
		}
		return Reply.ok(new JSONObject().put("isover", assign.optBoolean("isover")));
	}

	/** A reading text (or word list) the reading homework points at. */
	private static Reply readingText(State s, Request req) {
		JSONObject text = s.find("hw_texts", "name", req.rest().replaceAll("^/+", ""));
		if (text == null) {
			return Reply.status(404, "no such text");
		}
		return Reply.bytes("text/plain; charset=utf-8", text.optString("text").getBytes(StandardCharsets.UTF_8));
	}

	// ---- save and submit ---------------------------------------------------------------------

	/**
	 * Stores the answers of a save (uploadtype 1) or a submit (2): "workjson" {subtype, ques:[{id, answer}]},
	 * "uploadjson" (the uploaded files), "evalResult" (speech scores). A submit closes the homework for the
	 * student; an archived homework is refused.
	 */
	private static Reply submit(State s, Request req) throws JSONException {
		String shwid = req.param("shwid", "");
		JSONObject assign = s.find("hw_assign", "shwid", shwid);
		if (assign == null || !assign.optString("userid").equals(req.param("userid", ""))) {
			return Reply.fail(-1, "作业不存在");
		}
		if (assign.optBoolean("isover")) {
			return Reply.fail(-2, "作业已归档，不能提交");
		}
		JSONObject workjson = new JSONObject(req.param("workjson", "{}"));
		s.delete("hw_answers", "shwid", shwid);
		s.insert("hw_answers", new JSONObject().put("shwid", shwid).put("userid", assign.getString("userid"))
				.put("subtype", workjson.optString("subtype"))
				.put("ques", workjson.optJSONArray("ques") == null ? new JSONArray() : workjson.getJSONArray("ques"))
				.put("uploads", req.has("uploadjson") ? new JSONArray(nonEmpty(req.param("uploadjson"), "[]")) : savedFiles(s, workjson))
				.put("evalresult", nonEmpty(req.param("evalResult"), ""))
				.put("excutetime", req.intParam("excutetime", assign.optInt("excutetime"))));
		assign.put("excutetime", req.intParam("excutetime", assign.optInt("excutetime")));
		if (workjson.optInt("subtype", req.has("evalResult") ? SUBMIT : 0) == SUBMIT) {
			assign.put("issubmit", true);
			assign.put("iscompleted", 1);
		}
		return Reply.ok();
	}

	/** The files of a web homework before its submit ("uploadjson" as in a submit): one id per file, "ids" "11,12". */
	private static Reply saveFiles(State s, Request req) throws JSONException {
		JSONArray files = new JSONArray(nonEmpty(req.param("uploadjson"), "[]"));
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < files.length(); i++) {
			ids.add(s.newId());
			s.insert("hw_files", files.getJSONObject(i).put("id", ids.get(i)).put("shwid", req.param("shwid", "")));
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("ids", String.join(",", ids)));
	}

	/** The files a submit names by their ids ("picids" "[11,12]" of "workjson"), as saved before. */
	private static JSONArray savedFiles(State s, JSONObject workjson) {
		JSONArray files = new JSONArray();
		for (String id : workjson.optString("picids").replaceAll("[\\[\\]\\s]", "").split(",")) {
			JSONObject file = id.isEmpty() ? null : s.find("hw_files", "id", id);
			if (file != null) {
				files.put(file);
			}
		}
		return files;
	}

	/** The marks a classmate gave: "checkjson" [{id, score}] for the questions of "shwid". */
	private static Reply submitCheck(State s, Request req) throws JSONException {
		String shwid = req.param("shwid", "");
		JSONObject assign = s.find("hw_assign", "shwid", shwid);
		if (assign == null || !assign.optBoolean("issubmit")) {
			return Reply.fail(-1, "作业不存在或未提交");
		}
		JSONArray marks = new JSONArray(req.param("checkjson", "[]"));
		JSONObject full = fullScores(s, assign);
		for (int i = 0; i < marks.length(); i++) {
			JSONObject mark = marks.getJSONObject(i);
			double max = full.optDouble(mark.optString("id"), -1);
			if (max < 0 || mark.optDouble("score", -1) < 0 || mark.optDouble("score") > max) {
				return Reply.fail(-1, "分数不正确");
			}
		}
		for (int i = 0; i < marks.length(); i++) {
			JSONObject mark = marks.getJSONObject(i);
			s.record("hw_marks").put(shwid + "/" + mark.getString("id"), mark.getDouble("score"));
		}
		assign.put("iscompleted", 2);
		return Reply.ok();
	}

	// ---- reports -----------------------------------------------------------------------------

	/** The report of a homework ("obj"): totals and, per question, the answer, the key and the points. */
	private static Reply detail(State s, Request req) throws JSONException {
		JSONObject assign = s.find("hw_assign", "shwid", req.param("shwid", ""));
		if (assign == null) {
			return Reply.fail(-1, "作业不存在");
		}
		JSONObject report = report(s, assign);
		// a reading's recordings go out as the addresses of their files
		for (int i = 0; i < report.getJSONArray("queslist").length(); i++) {
			JSONArray ques = report.getJSONArray("queslist").getJSONObject(i).getJSONArray("ques");
			for (int j = 0; j < ques.length(); j++) {
				if (ques.getJSONObject(j).has("audio")) {
					ques.getJSONObject(j).put("audio", fileAddress(req, ques.getJSONObject(j).getString("audio")));
				}
			}
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("obj", report));
	}

	/** The address a stored file (an upload key) is served at, "" for none. */
	static String fileAddress(Request req, String key) {
		return key.isEmpty() ? "" : req.base() + "oss/" + key.replaceAll("^/+", "");
	}

	/** Scores the stored answers of an assignment against the work's answer keys. */
	static JSONObject report(State s, JSONObject assign) throws JSONException {
		JSONObject work = s.find("hw_works", "workid", assign.getString("workid"));
		JSONObject content = work.getJSONObject("content");
		String shwid = assign.getString("shwid");
		JSONObject answers = answerMap(s, shwid);
		JSONObject out = new JSONObject().put("title", work.optString("title")).put("shwid", shwid);
		JSONArray queslist = new JSONArray();
		double full = 0, objective = 0, subjective = 0;
		if (work.optInt("voicetype") > 0) {
			return readingReport(s, work, shwid, out);
		}
		boolean bank = work.optInt("type") == 1;
		JSONArray bigs = bank ? content.getJSONArray("Questions") : content.getJSONArray("queslist");
		int index = 1;
		for (int i = 0; i < bigs.length(); i++) {
			JSONObject big = bigs.getJSONObject(i);
			JSONArray smalls = bank ? big.getJSONArray("SubQuestions") : big.getJSONArray("ques");
			JSONArray ques = new JSONArray();
			for (int j = 0; j < smalls.length(); j++, index++) {
				JSONObject q = smalls.getJSONObject(j);
				String id = bank ? String.valueOf(index) : q.optString("optionid");
				int typeid = bank ? big.optInt("TypeId") : q.optInt("typeid");
				String key = bank ? q.optString("Answer") : q.optString("anwser");
				double score = Double.parseDouble(bank ? q.optString("Score", "0") : q.optString("score", "0"));
				Object given = answers.opt(id);
				String stuanswer = given == null ? "" : given instanceof JSONArray ? blanks((JSONArray) given) : given.toString();
				double got = 0;
				boolean checked = true;
				JSONArray pics = new JSONArray();
				if (typeid == 1 || typeid == 2) {
					got = letters(stuanswer).length() > 0 && letters(stuanswer).equals(letters(key)) ? score : 0;
					objective += got;
				} else if (typeid == 7) {
					got = blankScore((JSONArray) (given instanceof JSONArray ? given : new JSONArray()), key, score);
					objective += got;
				} else {
					Object mark = s.record("hw_marks").opt(shwid + "/" + id);
					checked = mark != null;
					got = mark == null ? 0 : ((Number) mark).doubleValue();
					subjective += got;
					pics = pictures(s, shwid, id, big.optString("mainid", id));
					if (stuanswer.isEmpty()) {
						stuanswer = uploaded(s, shwid) ? "拍照作答" : "";
					}
				}
				full += score;
				ques.put(new JSONObject().put("id", id)
						.put("quesort", bank ? q.optString("QuesNumber") : q.optString("sortorder", q.optString("quesort")))
						.put("typename", bank ? big.optString("Title").replaceAll("^.*、", "") : q.optString("typename"))
						.put("stuanswer", stuanswer).put("answer", typeid == 7 && key.trim().startsWith("[") ? blanks(new JSONArray(key)) : key)
						.put("score", fmt(score))
						.put("stuscore", fmt(got)).put("checked", checked ? 1 : 0).put("pics", pics));
			}
			queslist.put(new JSONObject().put("maintitle", bank ? big.optString("Title") : big.optString("maintitle")).put("ques", ques)
					.put("mainid", bank ? String.valueOf(i + 1) : big.optString("mainid")));
		}
		return out.put("fullscore", fmt(full)).put("objectscore", fmt(objective)).put("subjectscore", fmt(subjective))
				.put("totalscore", fmt(objective + subjective)).put("queslist", queslist);
	}

	/**
	 * A reading homework's report from the speech results the app submitted: one entry per read card with its
	 * score, detail and recording; the total adds the cards' scores as the app stored them (its card screen's sum).
	 */
	private static JSONObject readingReport(State s, JSONObject work, String shwid, JSONObject out) throws JSONException {
		JSONObject stored = s.find("hw_answers", "shwid", shwid);
		JSONArray results = new JSONArray();
		JSONArray uploads = new JSONArray();
		if (stored != null && !stored.optString("evalresult").isEmpty()) {
			String text = stored.optString("evalresult");
			results = text.trim().startsWith("[") ? new JSONArray(text) : new JSONArray().put(new JSONObject(text));
			uploads = stored.optJSONArray("uploads");
		}
		JSONArray ques = new JSONArray();
		double total = 0;
		for (int i = 0; i < results.length(); i++) {
			// the app sends each card's result as a JSON object or as its text
			Object item = results.get(i);
			JSONObject result = item instanceof JSONObject ? (JSONObject) item : new JSONObject(item.toString());
			double score = result.optDouble("cerScore", result.optDouble("totalScore", 0));
			total += score;
			JSONObject upload = uploads != null && i < uploads.length() ? uploads.optJSONObject(i) : null;
			ques.put(new JSONObject().put("sourcescore", (int) Math.round(score))
					.put("evalDetail", result.toString())
					.put("audio", upload == null ? "" : upload.optString("url"))
					.put("audiotime", upload == null ? 0 : upload.optLong("duration")));
		}
		return out.put("fullscore", "100").put("objectscore", fmt(total)).put("subjectscore", "0")
				.put("totalscore", fmt(total)).put("queslist", new JSONArray().put(new JSONObject().put("maintitle", work.optString("title")).put("ques", ques)));
	}

	// ---- checking classmates' homework ---------------------------------------------------------

	/**
	 * Homework of the student's class that classmates have handed in, to be checked by the student: "completed" 1
	 * those with handed-in work still unchecked, 2 those whose handed-in work is all checked.
	 */
	private static Reply checkWorkList(State s, Request req) throws JSONException {
		String userid = req.param("userid", "");
		int completed = req.intParam("completed", 0);
		JSONObject me = s.find("students", "id", userid);
		JSONArray list = new JSONArray();
		if (me != null && req.intParam("page", 1) <= 1) {
			for (JSONObject work : s.where("hw_works", "classid", me.optString("classid"))) {
				int total = 0, submitted = 0, checked = 0;
				for (JSONObject assign : s.where("hw_assign", "workid", work.getString("workid"))) {
					if (assign.optString("userid").equals(userid)) {
						continue;
					}
					total++;
					submitted += assign.optBoolean("issubmit") ? 1 : 0;
					checked += assign.optInt("iscompleted") == 2 ? 1 : 0;
				}
				if (submitted > 0 && (completed != 1 || checked < submitted) && (completed != 2 || checked == submitted)) {
					list.put(new JSONObject().put("workid", work.getString("workid")).put("title", work.optString("title"))
							.put("bankname", work.optString("bankname")).put("createtime", work.optLong("createtime"))
							.put("total", total).put("totalsub", submitted).put("totalend", checked).put("correcttype", 1)
							.put("correctorname", me.optString("displayname")).put("type", work.optInt("type")).put("issubmit", true));
				}
			}
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("list", list));
	}

	/** The classmates' homework of one work, by state, for the checker. */
	private static Reply checkStudentList(State s, Request req) throws JSONException {
		String userid = req.param("userid", "");
		JSONArray unchecked = new JSONArray(), checked = new JSONArray(), missing = new JSONArray();
		for (JSONObject assign : s.where("hw_assign", "workid", req.param("workid", ""))) {
			if (assign.optString("userid").equals(userid)) {
				continue;
			}
			JSONObject student = student(s, assign.optString("userid"));
			boolean submitted = assign.optBoolean("issubmit");
			JSONObject row = new JSONObject().put("id", assign.getString("shwid")).put("issubmit", submitted ? 1 : 0)
					.put("iscompleted", assign.optInt("iscompleted") == 2 ? 2 : 0).put("justobj", 0)
					.put("score", submitted ? report(s, assign).optString("totalscore") : "null")
					.put("photo", avatar(s, req, student))
					.put("studentid", assign.optString("userid"))
					.put("studentname", student == null ? "" : student.optString("displayname"));
			(!submitted ? missing : assign.optInt("iscompleted") == 2 ? checked : unchecked).put(row);
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("ontimeunendlist", unchecked)
				.put("ontimeendlist", checked).put("unsubmitlist", missing).put("laterunendlist", new JSONArray())
				.put("laterendlist", new JSONArray()).put("reviselist", new JSONArray()));
	}

	// ---- excellent homework ------------------------------------------------------------------

	/** Homework of the student's class with excellent work (a score of at least 80 % of the full score). */
	private static Reply sharedWorkList(State s, Request req) throws JSONException {
		JSONObject me = s.find("students", "id", req.param("userid", ""));
		String bankid = req.param("bankid", "");
		JSONArray data = new JSONArray();
		if (me != null && req.intParam("page", 1) <= 1) {
			List<JSONObject> works = s.where("hw_works", "classid", me.optString("classid"));
			works.sort(NEWEST_FIRST);
			for (JSONObject work : works) {
				// bankid "0" is 全部 (all subjects)
				if ((!bankid.isEmpty() && !bankid.equals("0") && !bankid.equals(work.optString("bankid"))) || excellent(s, work).isEmpty()) {
					continue;
				}
				JSONObject mine = null;
				for (JSONObject assign : s.where("hw_assign", "workid", work.getString("workid"))) {
					if (assign.optString("userid").equals(me.optString("id"))) {
						mine = assign;
					}
				}
				data.put(new JSONObject().put("createTime", work.optLong("createtime")).put("answerTime", work.optLong("anwsertime"))
						.put("workTitle", work.optString("title")).put("bankName", work.optString("bankname"))
						.put("isSubmit", mine != null && mine.optBoolean("issubmit")).put("canAnswer", true)
						.put("totalScore", mine != null && mine.optBoolean("issubmit") ? report(s, mine).optDouble("totalscore") : 0)
						.put("workId", work.getString("workid")).put("voiceType", work.optInt("voicetype"))
						.put("shwId", mine == null ? -1 : Integer.parseInt(mine.getString("shwid")))
						.put("workType", work.optInt("type")).put("isOver", false).put("endTime", work.optLong("workdate"))
						.put("teacherName", work.optString("teachername")));
			}
		}
		return Reply.ok(new JSONObject().put("data", data));
	}

	/** The excellent readers of the homework of "shwid", one entry per read item. */
	private static Reply excellentList(State s, Request req) throws JSONException {
		JSONObject assign = s.find("hw_assign", "shwid", req.param("shwid", ""));
		if (assign == null) {
			return Reply.fail(-1, "作业不存在");
		}
		JSONObject work = s.find("hw_works", "workid", assign.getString("workid"));
		JSONArray employees = new JSONArray();
		for (JSONObject best : excellent(s, work)) {
			JSONObject student = student(s, best.optString("userid"));
			employees.put(new JSONObject().put("userid", best.optString("userid")).put("shwid", best.getString("shwid"))
					.put("displayname", student == null ? "" : student.optString("displayname"))
					.put("photo", avatar(s, req, student)));
		}
		JSONArray list = new JSONArray().put(new JSONObject().put("queid", work.getString("workid")).put("title", work.optString("title"))
				.put("employees", employees));
		return Reply.ok(new JSONObject().put("list", list).toString());
	}

	/** One excellent work: the reading's score and recording ("data"), or the photos of a question ("obj"). */
	private static Reply excellentWork(State s, Request req) throws JSONException {
		JSONObject assign = s.find("hw_assign", "shwid", req.param("shwid", ""));
		if (assign == null) {
			return Reply.fail(-1, "作业不存在");
		}
		JSONObject report = report(s, assign);
		JSONArray ques = report.getJSONArray("queslist").getJSONObject(0).getJSONArray("ques");
		String audio = fileAddress(req, ques.length() > 0 ? ques.getJSONObject(0).optString("audio") : "");
		// "obj": the photos of the big question "mainid" (its id in the excellent list, of daily homework or a card), as full addresses
		JSONObject student = student(s, assign.optString("userid"));
		JSONArray pics = new JSONArray();
		for (int b = 0; b < report.getJSONArray("queslist").length(); b++) {
			JSONObject big = report.getJSONArray("queslist").getJSONObject(b);
			if (!big.optString("mainid").equals(req.param("mainid", ""))) {
				continue;
			}
			for (int q = 0; q < big.getJSONArray("ques").length(); q++) {
				JSONArray keys = big.getJSONArray("ques").getJSONObject(q).optJSONArray("pics");
				for (int i = 0; keys != null && i < keys.length(); i++) {
					pics.put(new JSONObject().put("title", report.optString("title")).put("totaltime", 0)
							.put("url", fileAddress(req, keys.getString(i))));
				}
			}
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "")
				.put("data", new JSONObject().put("score", report.optString("totalscore")).put("audio", audio))
				.put("obj", new JSONObject().put("displayname", student == null ? "" : student.optString("displayname")).put("list", pics)));
	}

	/**
	 * The excellent work of the homework of "shwid" by question: each big question with the classmates whose homework
	 * is excellent, for the excellent-work list of card and daily homework.
	 */
	private static Reply shareWorks(State s, Request req) throws JSONException {
		JSONObject assign = s.find("hw_assign", "shwid", req.param("shwid", ""));
		if (assign == null) {
			return Reply.fail(-1, "作业不存在");
		}
		JSONObject work = s.find("hw_works", "workid", assign.getString("workid"));
		boolean bank = work.optInt("type") == 1;
		JSONArray bigs = bank ? work.getJSONObject("content").getJSONArray("Questions") : work.getJSONObject("content").getJSONArray("queslist");
		JSONArray list = new JSONArray();
		for (int i = 0; i < bigs.length(); i++) {
			JSONArray stus = new JSONArray();
			for (JSONObject best : excellent(s, work)) {
				JSONObject student = student(s, best.optString("userid"));
				stus.put(new JSONObject().put("StudentId", best.optString("userid")).put("ShwId", best.getString("shwid"))
						.put("StudentName", student == null ? "" : student.optString("displayname"))
						.put("Photo", avatar(s, req, student))
						.put("workType", work.optString("type")).put("voiceType", work.optString("voicetype")));
			}
			JSONObject big = bigs.getJSONObject(i);
			list.put(new JSONObject().put("id", bank ? String.valueOf(i + 1) : big.optString("mainid"))
					.put("title", big.optString(bank ? "Title" : "maintitle")).put("stus", stus));
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("list", list));
	}

	// ---- answer preview and comments ----------------------------------------------------------

	/** The scores of a handed-in homework and the comment given on it (its audio as a full address). */
	private static Reply statInfo(State s, Request req) throws JSONException {
		JSONObject assign = s.find("hw_assign", "shwid", req.param("shwid", ""));
		if (assign == null || !assign.optBoolean("issubmit")) {
			return Reply.fail(-1, "作业不存在或未提交");
		}
		JSONObject report = report(s, assign);
		JSONObject comment = s.find("hw_comments", "shwid", assign.getString("shwid"));
		String audio = comment == null ? "" : comment.optString("commentaudio").replaceAll("^/+", "");
		return Reply.ok(new JSONObject().put("objscore", report.optDouble("objectscore")).put("subscore", report.optDouble("subjectscore"))
				.put("totalscore", report.optDouble("totalscore")).put("fullscore", report.optDouble("fullscore"))
				.put("comments", comment == null ? "" : comment.optString("comments"))
				.put("commentaudio", fileAddress(req, audio))
				.put("audiotime", comment == null ? "" : comment.optString("audiotime"))
				.put("checkname", "").put("iscompleted", assign.optInt("iscompleted") == 2 ? 1 : 0));
	}

	/** Keeps the comment on a homework: "comments", and "CommentAudio" (an uploaded key, "" drops it) with "AudioTime". */
	private static Reply saveComments(State s, Request req) throws JSONException {
		String shwid = req.param("shwid", "");
		if (s.find("hw_assign", "shwid", shwid) == null) {
			return Reply.fail(-1, "作业不存在");
		}
		JSONObject old = s.find("hw_comments", "shwid", shwid);
		s.delete("hw_comments", "shwid", shwid);
		s.insert("hw_comments", new JSONObject().put("shwid", shwid).put("comments", req.param("comments", ""))
				.put("commentaudio", req.param("CommentAudio", old == null ? "" : old.optString("commentaudio")))
				.put("audiotime", req.param("AudioTime", "0")));
		return Reply.ok();
	}

	/** Adds a phrase to the user's common comments. */
	private static Reply saveOftenComment(State s, Request req) throws JSONException {
		String text = req.param("comments", "");
		if (text.isEmpty()) {
			return Reply.fail(-1, "请输入评价短语");
		}
		s.insert("hw_often_comments", new JSONObject().put("id", s.newId()).put("userid", req.param("userid", "")).put("content", text));
		return Reply.ok();
	}

	/** The class's average score and reading time for a reading homework. */
	private static Reply classReadInfo(State s, Request req) throws JSONException {
		double score = 0, time = 0;
		int count = 0;
		for (JSONObject assign : s.where("hw_assign", "workid", req.param("workid", ""))) {
			JSONObject stored = s.find("hw_answers", "shwid", assign.getString("shwid"));
			if (!assign.optBoolean("issubmit") || stored == null) {
				continue;
			}
			score += report(s, assign).optDouble("totalscore");
			JSONArray uploads = stored.optJSONArray("uploads");
			for (int i = 0; uploads != null && i < uploads.length(); i++) {
				time += uploads.getJSONObject(i).optDouble("duration");
			}
			count++;
		}
		JSONObject data = new JSONObject().put("classScore", count == 0 ? 0 : score / count)
				.put("classReadTime", count == 0 ? 0 : time / count).put("subCount", count);
		return Reply.ok(data);
	}

	// ---- helpers -----------------------------------------------------------------------------

	/** Submitted assignments of the work scoring at least EXCELLENT of the full score, best first. */
	static List<JSONObject> excellent(State s, JSONObject work) throws JSONException {
		List<JSONObject> best = new ArrayList<>();
		JSONObject scores = new JSONObject();
		for (JSONObject assign : s.where("hw_assign", "workid", work.getString("workid"))) {
			if (!assign.optBoolean("issubmit")) {
				continue;
			}
			JSONObject report = report(s, assign);
			if (report.optDouble("fullscore") > 0 && report.optDouble("totalscore") >= EXCELLENT * report.optDouble("fullscore")) {
				scores.put(assign.getString("shwid"), report.optDouble("totalscore"));
				best.add(assign);
			}
		}
		best.sort((a, b) -> Double.compare(scores.optDouble(b.optString("shwid")), scores.optDouble(a.optString("shwid"))));
		return best;
	}

	/** The full score of each question id of an assignment's work. */
	private static JSONObject fullScores(State s, JSONObject assign) throws JSONException {
		JSONObject full = new JSONObject();
		JSONArray bigs = report(s, assign).getJSONArray("queslist");
		for (int i = 0; i < bigs.length(); i++) {
			JSONArray ques = bigs.getJSONObject(i).getJSONArray("ques");
			for (int j = 0; j < ques.length(); j++) {
				full.put(ques.getJSONObject(j).optString("id"), ques.getJSONObject(j).optDouble("score"));
			}
		}
		return full;
	}

	/** The stored answers by question id: a string, or the blanks of an auto-fill question. */
	private static JSONObject answerMap(State s, String shwid) throws JSONException {
		JSONObject map = new JSONObject();
		JSONObject stored = s.find("hw_answers", "shwid", shwid);
		JSONArray ques = stored == null ? null : stored.optJSONArray("ques");
		for (int i = 0; ques != null && i < ques.length(); i++) {
			JSONObject q = ques.getJSONObject(i);
			map.put(q.optString("id"), q.opt("answer") == null ? "" : q.opt("answer"));
		}
		return map;
	}

	/** The keys of the photos uploaded for a question, or for the big question it belongs to (either id as "mainid"). */
	private static JSONArray pictures(State s, String shwid, String id, String mainid) {
		JSONArray keys = new JSONArray();
		JSONObject stored = s.find("hw_answers", "shwid", shwid);
		JSONArray uploads = stored == null ? null : stored.optJSONArray("uploads");
		for (int i = 0; uploads != null && i < uploads.length(); i++) {
			JSONObject upload = uploads.optJSONObject(i);
			if (upload != null && (id.equals(upload.optString("mainid")) || mainid.equals(upload.optString("mainid")))) {
				keys.put(upload.optString("url", upload.optString("path")));
			}
		}
		return keys;
	}

	private static boolean uploaded(State s, String shwid) {
		JSONObject stored = s.find("hw_answers", "shwid", shwid);
		return stored != null && stored.optJSONArray("uploads") != null && stored.optJSONArray("uploads").length() > 0;
	}

	/** The chosen option letters in order, e.g. "A,C," and "CA" both give "AC". */
	static String letters(String answer) {
		TreeSet<Character> set = new TreeSet<>();
		for (char c : answer.toUpperCase(Locale.ROOT).toCharArray()) {
			if (c >= 'A' && c <= 'Z') {
				set.add(c);
			}
		}
		StringBuilder b = new StringBuilder();
		for (char c : set) {
			b.append(c);
		}
		return b.toString();
	}

	private static String blanks(JSONArray given) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < given.length(); i++) {
			texts.add(given.optJSONObject(i) == null ? "" : given.optJSONObject(i).optString("blankAnswer"));
		}
		return String.join("；", texts);
	}

	/** An auto-fill question: each blank typed as its key earns its share of the score. */
	private static double blankScore(JSONArray given, String key, double score) throws JSONException {
		JSONArray keys = key.trim().startsWith("[") ? new JSONArray(key) : new JSONArray();
		if (keys.length() == 0) {
			return 0;
		}
		int right = 0;
		for (int i = 0; i < keys.length(); i++) {
			JSONObject k = keys.optJSONObject(i);
			JSONObject g = i < given.length() ? given.optJSONObject(i) : null;
			if (k != null && g != null && k.optString("blankAnswer").trim().equalsIgnoreCase(g.optString("blankAnswer").trim())) {
				right++;
			}
		}
		return score * right / keys.length();
	}

	/** A student of the platform (core seed) or a classmate known only to the homework seed. */
	private static JSONObject student(State s, String id) {
		JSONObject student = s.find("students", "id", id);
		return student != null ? student : s.find("hw_classmates", "id", id);
	}

	/**
	 * A student's avatar as the app loads it: an uploaded one as stored (its address), a seeded one (a key) at its file
	 * address, none the seed's default picture (as the experience boards show it).
	 */
	static String avatar(State s, Request req, JSONObject student) {
		String avatar = student == null || student.optString("avator").isEmpty() ? s.record("rankavatar").optString("default") : student.optString("avator");
		return avatar.contains("://") ? avatar : fileAddress(req, avatar);
	}

	private static String nonEmpty(String value, String fallback) {
		return value == null || value.isEmpty() ? fallback : value;
	}

	private static String fmt(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
	}
}
