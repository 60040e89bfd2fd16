// Stand-in server routes of the part "studycenter" (stands in for the app's server).
// Micro-lectures and their comments, the platform lectures (browse, search, buy: orders stay unpaid), lecture files,
// study guides (courseware), the lesson break, online tutoring, home-school contact and the community board.
// Every reply is computed from the State (seed/studycenter.json and what earlier calls stored).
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
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StudycenterRoutes {
	/** Ops on a micro-lecture (jcservice/lesson/operateLesson "type"). */
	private static final int VIEW = 1, PRAISE = 3, COLLECT = 4;
	/** The micro-lecture comment module (modules table); closed means gagged. */
	private static final String COMMENT_MODULE = "2";
	private static final int COMMENTS_PER_DAY = 20;
	private static final int LESSON_REST_COMMENTS = 3;
	private static final long DAY = 24L * 3600 * 1000;

	private StudycenterRoutes() {
	}

	public static void register(Router r, State s) {
		// micro-lectures of the class, sent to me, collected
		r.any("jcservice/lesson/listStuLessonClass", req -> lessonPage(s, req, "class"));
		r.any("jcservice/lesson/listStuLessonAltMy", req -> lessonPage(s, req, "alt"));
		r.any("jcservice/lesson/listStuLessonCollect", req -> lessonPage(s, req, "collect"));
		r.any("jcservice/Common/listBanksByUserId", req -> banks(s, req.param("userId", "")));
		r.any("jcservice/lesson/operateLesson", req -> operateLesson(s, req));
		r.any("jcservice/lesson/operateLessonInfo", req -> lessonState(s, req));
		r.any("jcservice/lesson/listLessonComment", req -> lessonComments(s, req));
		r.any("jcservice/lesson/addComment", req -> addLessonComment(s, req));
		r.any("jcservice/lesson/delComment", req -> delLessonComment(s, req));
		r.any("jcservice/Common/getLabelComment", req -> Reply.ok(s.record("commentlabels").optJSONArray(req.param("type", "2"))));
		r.any("jcservice/lesson/downloadRecord", req -> count(s, "mcvdownloads", req, "userId", "lessonId", "lessonDynamicId"));
		r.any("forum/LessonHome-addSmalLessonDownLoadCount", req -> count(s, "mcvdownloadcounts", req, "lessonId"));
		r.any("jcservice/Lesson/tuijianJINGSHANG", req -> recommend(s, req));
		r.any("jcservice/lesson/listLessonStudent", req -> lessonStudents(s, req));
		r.any("jcservice/School/getAreaConstrain", req -> areaConstrain(s, req.param("schoolid", "")));
		r.prefix("studycenter/files", req -> file(s, req.rest()));
		r.any("forum/Banner-getBannerList", req -> Reply.ok(banners(s, req)));

		// the platform's lectures and teachers
		r.any("learn/Lecture-GetBannerInfo", req -> center(s, req));
		r.any("learn/Lecture-GetGradeList", req -> top(1, "gradeList", rowsWhere(s, "grades", "PhaseId", req.param("phaseId", ""))));
		r.any("learn/Lecture-GetSubjectList", req -> top(1, "subjectList", subjectsOfPhase(s, req.param("phaseId", ""))));
		r.any("learn/Lecture-SearchLectureByParams", req -> searchLectures(s, req));
		r.any("learn/Lecture-SearchTeacherByParams", req -> searchTeachers(s, req));
		r.any("learn/Lecture-GetLectureDetail", req -> lectureDetail(s, req));
		r.any("learn/Lecture-GetLecComments", req -> top(1, "commentList", page(praises(s, req, "LectureId", req.param("lectureId", "")),
				req.intParam("page", 1), req.intParam("limit", 20))));
		r.any("learn/Lecture-AddComment", req -> addLectureComment(s, req));
		r.any("learn/Lecture-GetTeaLectures", req -> top(1, "list", page(lecturesOf(s, req, "TeacherId", req.param("teacherId", "")),
				req.intParam("page", 1), req.intParam("limit", 20))));
		r.any("learn/Lecture-GetTeaComments", req -> top(1, "commentList", page(praises(s, req, "TeacherId", req.param("teacherId", "")),
				req.intParam("page", 1), req.intParam("limit", 20))));
		r.any("learn/LectureBuy-getPaySign", req -> paySign(s, req));
		r.any("learn/LectureBuy-getPayStatus", req -> payStatus(s, req.param("orderId", "")));
		r.any("learn/Lecture-GetBoughtLectures", req -> top(1, "list", page(bought(s, req), req.intParam("page", 1),
				req.intParam("limit", 15))));

		// study guides
		r.any("jcservice/courseware/listStuClassDoc", req -> docs(s, req, false));
		r.any("jcservice/courseware/listStuAtDoc", req -> docs(s, req, true));
		r.any("jcservice/courseware/downloadRecord", req -> count(s, "docdownloads", req, "userId", "docId", "shareDynamicId"));
		r.any("jcservice/courseware/getCoursewareDynamicData", req -> docState(s, req));
		r.any("jcservice/courseware/setCoursewareInfo", req -> setDocState(s, req));
		r.any("jcservice/courseware/listComment", req -> docComments(s, req.param("dynamicid", "")));
		r.any("jcservice/courseware/addComment", req -> addDocComment(s, req));

		// lesson break
		r.any("jcservice/Message/getMessageList", req -> restList(s, req));
		r.any("jcservice/Message/getMessageById", req -> restDetail(s, req));
		r.any("jcservice/Message/addPageView", req -> count(s, "restviews", req, "id"));
		r.any("jcservice/Message/getCommentByMesId", req -> restComments(s, req));
		r.any("jcservice/Message/insertComment", req -> addRestComment(s, req));
		r.any("jcservice/Message/delComment", req -> delRestComment(s, req));
		r.any("jcservice/Message/insertPraise", req -> restPraise(s, req, true));
		r.any("jcservice/Message/disPraise", req -> restPraise(s, req, false));

		// online tutoring
		r.any("Netease/NEUser-registerNEStudent", req -> registerNE(s, req.param("studentId", "")));
		r.any("Netease/NEUser-stuGetMyTeacher", req -> tutorPage(s, req, "mine"));
		r.any("Netease/NEUser-stuGetTeaList", req -> tutorPage(s, req, "all"));
		r.any("Netease/NEUser-getMyfocusTeacher", req -> tutorPage(s, req, "focus"));
		r.any("Netease/NEUser-getMyToturTeacher", req -> tutorPage(s, req, "tutored"));
		r.any("Netease/NEUser-getBank", req -> tutorBanks(s, req.param("sectionType", "")));
		r.any("Netease/NEUser-getStudyList", req -> studyList(s, req));
		r.any("Netease/NEUser-getTeacherInfo", req -> tutorInfo(s, req));
		r.any("Netease/NEUser-getTeaLectures", req -> top(1, "list", page(lecturesOf(s, req, "TutorId", req.param("teacherId", "")),
				req.intParam("page", 1), req.intParam("limit", 20))));
		r.any("Netease/NEUser-getTeacherComment", req -> tutorComments(s, req));
		r.any("Netease/NEUser-focusAdd", req -> focus(s, req, true));
		r.any("Netease/NEUser-focusCancel", req -> focus(s, req, false));

		// home-school contact
		r.any("forum/FSNoticeHome-getStudentDialogList", req -> dialogs(s, req, req.param("studentid", "")));
		r.any("forum/FSNoticeHome-getMessageByUser", req -> chat(s, req));
		r.any("forum/FSNoticeHome-sendMessage", req -> sendChat(s, req));
		r.any("forum/FSNoticeHome-getNoticeListByStudent", req -> notices(s, req));
		r.any("forum/FSNoticeHome-getUnreadMNcount", req -> unread(s, req.param("userid", "")));
		r.any("forum/FSNoticeHome-readNotice", req -> readNotice(s, req));
		r.any("forum/FSNoticeHome-getNoticeViewList", req -> noticeReaders(s, req));
		r.any("forum/FSNoticeHome-getNoticeReMessage", req -> noticeReplies(s, req));
		r.any("forum/FSNoticeHome-reNotice", req -> replyNotice(s, req));

		// community
		r.any("forum/PostHome-getTopList", req -> Reply.ok(postsOf(s, req, req.param("plateid", ""), true)));
		r.any("forum/PostHome-getPostHomePageList", req -> postPage(s, req));
		r.any("forum/PostHome-AddPostViewCount", req -> count(s, "postviews", req, "postid"));
		r.any("forum/PostHome-getReplyList", req -> postReplies(s, req.param("postid", "")));
		r.any("forum/PostHome-addReply", req -> addPostReply(s, req));
		r.any("forum/PostHome-addPost", req -> addPost(s, req));
	}

	// ---------- helpers ----------

	private static JSONObject student(State s, String id) {
		return s.find("students", "id", id);
	}

	/** The student or teacher of that id, or null. */
	private static JSONObject user(State s, String id) {
		JSONObject u = s.find("students", "id", id);
		return u != null ? u : s.find("teachers", "id", id);
	}

	private static String nameOf(State s, String userId) {
		JSONObject u = user(s, userId);
		return u == null ? "" : u.optString("displayname");
	}

	private static String avatarOf(State s, Request req, String userId) {
		return HomeworkRoutes.avatar(s, req, user(s, userId));
	}

	/** A server path (seeded as relative) as the app must load it. */
	private static String url(Request req, String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? path : req.base() + path;
	}

	/** A Path A reply whose payload sits at the top level: {"code":..,"msg":"",key:value}. */
	private static Reply top(int code, String key, Object value) throws JSONException {
		return Reply.json(new JSONObject().put("code", code).put("msg", "").put(key, Reply.toJson(value)));
	}

	private static List<JSONObject> rowsWhere(State s, String table, String field, String value) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject row : s.where(table, field, value)) {
			out.add(State.copy(row));
		}
		return out;
	}

	/** The banners of one place of the app, each picture at its file address. */
	private static List<JSONObject> banners(State s, Request req) throws JSONException {
		List<JSONObject> out = rowsWhere(s, "banners", "type", req.param("type", ""));
		for (JSONObject b : out) {
			b.put("imageUrl", url(req, b.optString("imageUrl")));
		}
		return out;
	}

	/** Page n (from 1) of size rows. */
	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	private static boolean contains(JSONArray a, String v) {
		for (int i = 0; a != null && i < a.length(); i++) {
			if (v.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private static int countWhere(State s, String table, String... fieldsAndValues) {
		int n = 0;
		for (JSONObject row : s.rows(table)) {
			boolean match = true;
			for (int i = 0; i < fieldsAndValues.length; i += 2) {
				match &= fieldsAndValues[i + 1].equals(row.optString(fieldsAndValues[i]));
			}
			n += match ? 1 : 0;
		}
		return n;
	}

	/** Records one event (a download, a view) with the given parameters; answers the new count of the first one. */
	private static Reply count(State s, String table, Request req, String... fields) throws JSONException {
		JSONObject row = new JSONObject().put("time", System.currentTimeMillis());
		for (String f : fields) {
			row.put(f, req.param(f, ""));
		}
		s.insert(table, row);
		return Reply.ok(countWhere(s, table, fields[0], req.param(fields[0], "")));
	}

	private static boolean moduleClosed(State s, String moduleId, String userId) {
		JSONObject m = s.find("modules", "moduleid", moduleId);
		return m != null && (!m.optBoolean("open", true) || contains(m.optJSONArray("closedfor"), userId));
	}

	// ---------- micro-lectures ----------

	private static List<JSONObject> ops(State s, JSONObject lesson, int type) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject op : s.where("mcvops", "lessondynamicid", lesson.optString("lessondynamicid"))) {
			if (op.optInt("type") == type) {
				out.add(op);
			}
		}
		return out;
	}

	private static JSONObject op(State s, JSONObject lesson, int type, String userId) {
		for (JSONObject op : ops(s, lesson, type)) {
			if (userId.equals(op.optString("userid"))) {
				return op;
			}
		}
		return null;
	}

	/** The students a lesson was sent to: its class, or the named ones. */
	private static List<JSONObject> audience(State s, JSONObject lesson) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject st : s.rows("students")) {
			if (contains(lesson.optJSONArray("classids"), st.optString("classid")) || contains(lesson.optJSONArray("alt"), st.optString("id"))) {
				out.add(st);
			}
		}
		return out;
	}

	private static JSONObject lessonJson(State s, Request req, JSONObject l, String userId) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : new String[]{"lessonid", "lessondynamicid", "title", "timelength", "content", "tags", "bankname", "teacherid",
				"displayname", "teacherphoto", "sendobject"}) {
			o.put(k, l.optString(k));
		}
		o.put("filename", url(req, l.optString("filename")));
		o.put("thumbpath", url(req, l.optString("thumbpath")));
		o.put("datecreated", l.optLong("sendtime"));
		o.put("sendtime", l.optLong("sendtime"));
		o.put("isdeleted", l.optBoolean("deleted"));
		o.put("praisecount", ops(s, l, PRAISE).size());
		o.put("collectioncount", ops(s, l, COLLECT).size());
		o.put("commentcount", s.where("mcvcomments", "lessondynamicid", l.optString("lessondynamicid")).size());
		int understand = 0, misunderstand = 0;
		for (JSONObject u : s.where("mcvunderstand", "lessondynamicid", l.optString("lessondynamicid"))) {
			if (u.optInt("type") == 1) {
				understand++;
			} else {
				misunderstand++;
			}
		}
		o.put("understandCount", understand);
		o.put("misunderstandCount", misunderstand);
		o.put("allcount", audience(s, l).size());
		JSONObject collected = op(s, l, COLLECT, userId);
		o.put("collectiontime", collected == null ? 0 : collected.optLong("time"));
		return o;
	}

	private static Reply lessonPage(State s, Request req, String list) throws JSONException {
		String userId = req.param("userId", "");
		JSONObject st = student(s, userId);
		if (st == null) {
			return Reply.fail(-1, "用户不存在");
		}
		String keyword = req.param("keyword", "");
		String bank = req.param("bankName", "");
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject l : s.rows("mcvlessons")) {
			boolean in;
			if ("class".equals(list)) {
				in = contains(l.optJSONArray("classids"), st.optString("classid"));
			} else if ("alt".equals(list)) {
				in = contains(l.optJSONArray("alt"), userId);
			} else {
				in = op(s, l, COLLECT, userId) != null;
			}
			if (in && !"collect".equals(list)) {
				in = l.optString("title").contains(keyword) && (bank.isEmpty() || bank.equals(l.optString("bankname")));
			}
			if (in) {
				hits.add(lessonJson(s, req, l, userId));
			}
		}
		final String key = "collect".equals(list) ? "collectiontime" : "sendtime";
		Collections.sort(hits, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong(key), a.optLong(key));
			}
		});
		return Reply.ok(page(hits, req.intParam("page", 1), req.intParam("pageSize", 10)));
	}

	/** The subjects of the student's teachers, each once. */
	private static Reply banks(State s, String userId) throws JSONException {
		JSONObject st = student(s, userId);
		if (st == null) {
			return Reply.fail(-1, "用户不存在");
		}
		JSONArray out = new JSONArray();
		List<String> seen = new ArrayList<>();
		for (JSONObject t : s.rows("teachers")) {
			String subject = t.optString("subject");
			if (contains(t.optJSONArray("classids"), st.optString("classid")) && !seen.contains(subject)) {
				seen.add(subject);
				JSONObject code = s.find("subjects", "name", subject);
				out.put(new JSONObject().put("title", subject).put("iflycode", code == null ? "" : code.optString("code")));
			}
		}
		return Reply.ok(out);
	}

	private static Reply operateLesson(State s, Request req) throws JSONException {
		String userId = req.param("userId", "");
		JSONObject l = s.find("mcvlessons", "lessondynamicid", req.param("lessonDynamicId", ""));
		int type = req.intParam("type", 0);
		if (l == null || student(s, userId) == null) {
			return Reply.fail(-1, "微课不存在");
		}
		if (type == COLLECT && userId.equals(l.optString("teacherid"))) {
			return Reply.fail(-2, "不能收藏自己的微课");
		}
		if ((type == PRAISE || type == COLLECT) && op(s, l, type, userId) != null) {
			return Reply.fail(-1, type == PRAISE ? "已经点过赞了" : "已经收藏过了");
		}
		if (type != VIEW && type != PRAISE && type != COLLECT) {
			return Reply.fail(-1, "不支持的操作");
		}
		s.insert("mcvops", new JSONObject().put("userid", userId).put("lessondynamicid", l.optString("lessondynamicid"))
				.put("type", type).put("time", System.currentTimeMillis()));
		return Reply.ok(ops(s, l, type).size());
	}

	private static Reply lessonState(State s, Request req) throws JSONException {
		String userId = req.param("userId", "");
		JSONObject st = student(s, userId);
		JSONObject l = s.find("mcvlessons", "lessondynamicid", req.param("lessonDynamicId", ""));
		if (l == null || st == null) {
			return Reply.fail(-1, "微课不存在");
		}
		JSONObject u = null;
		for (JSONObject row : s.where("mcvunderstand", "lessondynamicid", l.optString("lessondynamicid"))) {
			u = userId.equals(row.optString("userid")) ? row : u;
		}
		// The ask-teacher button (lessonUserType 0) is for lessons of a teacher of the student's class.
		JSONObject teacher = s.find("teachers", "id", l.optString("teacherid"));
		boolean ownTeacher = teacher != null && contains(teacher.optJSONArray("classids"), st.optString("classid"));
		return Reply.ok(new JSONObject().put("isPraise", op(s, l, PRAISE, userId) != null)
				.put("isCollection", op(s, l, COLLECT, userId) != null)
				.put("understandtype", u == null ? 0 : u.optInt("type"))
				.put("lessonUserType", ownTeacher ? 0 : 1));
	}

	private static JSONObject commentJson(State s, Request req, JSONObject c) throws JSONException {
		JSONObject o = new JSONObject().put("id", c.optString("id")).put("userId", c.optString("userid"))
				.put("userName", nameOf(s, c.optString("userid"))).put("photo", avatarOf(s, req, c.optString("userid")))
				.put("comments", c.optString("comment")).put("addTime", String.valueOf(c.optLong("time")));
		JSONObject parent = s.find("mcvcomments", "id", c.optString("parentid"));
		if (parent != null) {
			o.put("reUserId", parent.optString("userid")).put("reUserName", nameOf(s, parent.optString("userid")));
		}
		return o;
	}

	private static Reply lessonComments(State s, Request req) throws JSONException {
		List<JSONObject> roots = new ArrayList<>();
		for (JSONObject c : s.where("mcvcomments", "lessondynamicid", req.param("lessonDynamicId", ""))) {
			if (c.optString("parentid").isEmpty()) {
				roots.add(c);
			}
		}
		Collections.sort(roots, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.optLong("time"), a.optLong("time"));
			}
		});
		JSONArray list = new JSONArray();
		for (JSONObject c : page(roots, req.intParam("page", 1), req.intParam("pageSize", 12))) {
			JSONArray replies = new JSONArray();
			for (JSONObject reply : s.where("mcvcomments", "parentid", c.optString("id"))) {
				replies.put(commentJson(s, req, reply));
			}
			list.put(commentJson(s, req, c).put("scecondComments", replies));
		}
		return Reply.ok(new JSONObject().put("lessonCommentList", list));
	}

	private static Reply addLessonComment(State s, Request req) throws JSONException {
		String userId = req.param("userId", "");
		String comment = req.param("comment", "");
		JSONObject l = s.find("mcvlessons", "lessondynamicid", req.param("lessonDynamicId", ""));
		if (l == null || student(s, userId) == null) {
			return Reply.fail(-1, "微课不存在");
		}
		if (moduleClosed(s, COMMENT_MODULE, userId)) {
			return Reply.fail(-100, "你已被禁言，暂时不能评论");
		}
		if (comment.trim().isEmpty()) {
			return Reply.fail(-1, "评论内容不能为空");
		}
		int today = 0;
		for (JSONObject c : s.where("mcvcomments", "userid", userId)) {
			today += System.currentTimeMillis() - c.optLong("time") < DAY ? 1 : 0;
		}
		if (today >= COMMENTS_PER_DAY) {
			return Reply.fail(-10, "今天的评论次数已经用完啦，明天再来吧");
		}
		s.insert("mcvcomments", new JSONObject().put("id", s.newId()).put("lessondynamicid", l.optString("lessondynamicid"))
				.put("userid", userId).put("comment", comment).put("parentid", req.param("commentId", ""))
				.put("time", System.currentTimeMillis()));
		return Reply.ok();
	}

	private static Reply delLessonComment(State s, Request req) {
		JSONObject c = s.find("mcvcomments", "id", req.param("commentId", ""));
		if (c == null || !c.optString("userid").equals(req.param("userId", ""))) {
			return Reply.fail(-1, "删除失败");
		}
		s.delete("mcvcomments", "parentid", c.optString("id"));
		s.delete("mcvcomments", "id", c.optString("id"));
		return Reply.ok();
	}

	/** Other lessons of the same subject, the most praised first. */
	private static Reply recommend(State s, Request req) throws JSONException {
		JSONObject l = s.find("mcvlessons", "lessonid", req.param("lessonId", ""));
		List<JSONObject> same = new ArrayList<>();
		for (final JSONObject o : s.rows("mcvlessons")) {
			if (l != null && o != l && o.optString("bankname").equals(l.optString("bankname")) && !o.optBoolean("deleted")) {
				same.add(o);
			}
		}
		final State st = s;
		Collections.sort(same, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return ops(st, b, PRAISE).size() - ops(st, a, PRAISE).size();
			}
		});
		JSONArray out = new JSONArray();
		for (JSONObject o : page(same, 1, req.intParam("size", 3))) {
			out.put(new JSONObject().put("id", o.optInt("lessonid")).put("title", o.optString("title"))
					.put("thumbpath", url(req, o.optString("thumbpath"))).put("timelength", o.optString("timelength"))
					.put("filename", url(req, o.optString("filename"))));
		}
		return Reply.ok(out);
	}

	/** type 0: did not understand, 1: understood, 2: has not watched. */
	private static Reply lessonStudents(State s, Request req) throws JSONException {
		JSONObject l = s.find("mcvlessons", "lessondynamicid", req.param("lessonDynamicId", ""));
		if (l == null) {
			return Reply.fail(-1, "微课不存在");
		}
		int type = req.intParam("type", 0);
		JSONArray out = new JSONArray();
		for (JSONObject st : audience(s, l)) {
			JSONObject u = null;
			for (JSONObject row : s.where("mcvunderstand", "userid", st.optString("id"))) {
				u = row.optString("lessondynamicid").equals(l.optString("lessondynamicid")) ? row : u;
			}
			boolean watched = op(s, l, VIEW, st.optString("id")) != null;
			boolean in = type == 2 ? !watched : u != null && u.optInt("type") == (type == 1 ? 1 : 2);
			if (in) {
				out.put(new JSONObject().put("userid", st.optString("id")).put("displayname", st.optString("displayname")));
			}
		}
		return Reply.ok(out);
	}

	/** Empty data: the school may use the study centre; else the constraint's text. */
	private static Reply areaConstrain(State s, String schoolId) {
		JSONObject c = s.find("areaconstraints", "schoolid", schoolId);
		return Reply.ok(c == null ? "" : c.optString("reason"));
	}

	/** Lecture videos (a courseware zip is a stored file under oss/). */
	private static Reply file(State s, String name) throws Exception {
		JSONObject f = s.find("lecturefiles", "name", name);
		if (f == null) {
			return Reply.status(404, "no file " + name);
		}
		// A video: the content the seed names, at its size.
		byte[] data = new byte[f.optInt("size", 4096)];
		byte[] head = f.optString("title").getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < data.length; i++) {
			data[i] = i < head.length ? head[i] : (byte) i;
		}
		return Reply.bytes("video/mp4", data);
	}

	// ---------- platform lectures ----------

	private static boolean paid(State s, String userId, String lectureId, String lessonId) {
		for (JSONObject o : s.where("lectureorders", "userId", userId)) {
			if (o.optInt("status") == 1 && o.optString("lectureId").equals(lectureId)
					&& (o.optString("lecLessonId").isEmpty() || o.optString("lecLessonId").equals(lessonId))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject teacherOf(State s, String teacherId) {
		return s.find("platformteachers", "TeacherId", teacherId);
	}

	private static int praisePercent(List<JSONObject> praises) {
		int good = 0;
		for (JSONObject p : praises) {
			good += p.optInt("Level") >= 4 ? 1 : 0;
		}
		return praises.isEmpty() ? 100 : good * 100 / praises.size();
	}

	private static List<JSONObject> praises(State s, Request req, String field, String value) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject p : s.where("lecturecomments", field, value)) {
			out.add(State.copy(p).put("UserName", nameOf(s, p.optString("UserId"))).put("Avatar", avatarOf(s, req, p.optString("UserId"))));
		}
		Collections.reverse(out);
		return out;
	}

	private static JSONObject lectureJson(State s, Request req, JSONObject l, String userId) throws JSONException {
		JSONObject o = State.copy(l);
		o.put("Thumbnail", url(req, l.optString("Thumbnail")));
		List<JSONObject> p = praises(s, req, "LectureId", l.optString("Id"));
		int sum = 0;
		for (JSONObject c : p) {
			sum += c.optInt("Level");
		}
		o.put("LevelCount", p.size()).put("LevelAvg", p.isEmpty() ? 0 : sum / p.size()).put("LecPraise", praisePercent(p) + "%");
		o.put("LessonCount", s.where("lecturelessons", "LectureId", l.optString("Id")).size());
		o.put("BuyNum", countWhere(s, "lectureorders", "lectureId", l.optString("Id"), "status", "1"));
		o.put("IsBought", paid(s, userId, l.optString("Id"), ""));
		JSONObject t = teacherOf(s, l.optString("TeacherId"));
		if (t != null) {
			o.put("TeacherName", t.optString("TeacherName")).put("TeacherAvatar", url(req, t.optString("Avatar")))
					.put("SchoolName", t.optString("SchoolName"));
		}
		return o;
	}

	private static JSONObject teacherJson(State s, Request req, JSONObject t) throws JSONException {
		List<JSONObject> p = praises(s, req, "TeacherId", t.optString("TeacherId"));
		int sum = 0;
		for (JSONObject c : p) {
			sum += c.optInt("Level");
		}
		return State.copy(t).put("Avatar", url(req, t.optString("Avatar"))).put("BankNames", t.optString("BankName"))
				.put("TeaPraise", praisePercent(p) + "%").put("LevelCount", p.size()).put("LevelAvg", p.isEmpty() ? 0 : sum / p.size())
				.put("LectureNum", s.where("lectures", "TeacherId", t.optString("TeacherId")).size());
	}

	private static Reply center(State s, Request req) throws JSONException {
		JSONArray lectures = new JSONArray();
		for (JSONObject l : page(s.rows("lectures"), 1, 4)) {
			lectures.put(lectureJson(s, req, l, req.param("userId", "")));
		}
		JSONArray teachers = new JSONArray();
		for (JSONObject t : page(s.rows("platformteachers"), 1, 6)) {
			teachers.put(teacherJson(s, req, t));
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("lectureList", lectures).put("teacherList", teachers));
	}

	private static List<JSONObject> subjectsOfPhase(State s, String phaseId) {
		List<JSONObject> out = new ArrayList<>();
		List<String> seen = new ArrayList<>();
		for (JSONObject l : s.rows("lectures")) {
			if ((phaseId.isEmpty() || phaseId.equals(l.optString("PhaseId"))) && !seen.contains(l.optString("BankId"))) {
				seen.add(l.optString("BankId"));
				try {
					out.add(new JSONObject().put("BankId", l.optString("BankId")).put("BankName", l.optString("BankName")));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return out;
	}

	private static void sortBy(List<JSONObject> list, final String key, final boolean numeric, final boolean descending) {
		Collections.sort(list, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = numeric ? Double.compare(a.optDouble(key, 0), b.optDouble(key, 0)) : a.optString(key).compareTo(b.optString(key));
				return descending ? -c : c;
			}
		});
	}

	private static Reply searchLectures(State s, Request req) throws JSONException {
		String userId = req.param("userId", "");
		String key = req.param("searchKey", "");
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject l : s.rows("lectures")) {
			JSONObject t = teacherOf(s, l.optString("TeacherId"));
			boolean match = (req.param("phaseId", "").isEmpty() || req.param("phaseId").equals(l.optString("PhaseId")))
					&& (req.param("gradeId", "").isEmpty() || req.param("gradeId").equals(l.optString("GradeId")))
					&& (req.param("subjectId", "").isEmpty() || req.param("subjectId").equals(l.optString("BankId")))
					&& (l.optString("Title").contains(key) || (t != null && t.optString("TeacherName").contains(key)));
			if (match) {
				hits.add(lectureJson(s, req, l, userId));
			}
		}
		String sort = req.param("sortKey", "");
		if ("time".equals(sort)) {
			sortBy(hits, "CreateTime", false, true);
		} else if ("praise".equals(sort)) {
			sortBy(hits, "LevelAvg", true, true);
		} else if ("buyNum".equals(sort)) {
			sortBy(hits, "BuyNum", true, true);
		} else if ("priceAsc".equals(sort) || "priceDesc".equals(sort)) {
			sortBy(hits, "Price", true, "priceDesc".equals(sort));
		}
		return top(1, "list", page(hits, req.intParam("page", 1), req.intParam("limit", 20)));
	}

	private static Reply searchTeachers(State s, Request req) throws JSONException {
		String key = req.param("searchKey", "");
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject t : s.rows("platformteachers")) {
			if ((req.param("phaseId", "").isEmpty() || req.param("phaseId").equals(t.optString("PhaseId")))
					&& (req.param("subjectId", "").isEmpty() || req.param("subjectId").equals(t.optString("BankId")))
					&& t.optString("TeacherName").contains(key)) {
				hits.add(teacherJson(s, req, t));
			}
		}
		String sort = req.param("sortKey", "");
		if ("praise".equals(sort)) {
			sortBy(hits, "LevelAvg", true, true);
		} else if ("lecNum".equals(sort)) {
			sortBy(hits, "LectureNum", true, true);
		} else if ("time".equals(sort)) {
			sortBy(hits, "JoinTime", false, true);
		}
		return top(1, "teacherList", page(hits, req.intParam("page", 1), req.intParam("limit", 20)));
	}

	private static List<JSONObject> lecturesOf(State s, Request req, String field, String value) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject l : s.where("lectures", field, value)) {
			out.add(lectureJson(s, req, l, req.param("userId", "")));
		}
		return out;
	}

	/** detailType 1: the lessons (a free or bought one carries its file); 3: lectures of the same subject. */
	private static Reply lectureDetail(State s, Request req) throws JSONException {
		String userId = req.param("userid", "");
		JSONObject l = s.find("lectures", "Id", req.param("lectureId", ""));
		if (l == null) {
			return Reply.fail(-1, "课程不存在");
		}
		if (req.intParam("detailType", 1) == 3) {
			List<JSONObject> related = new ArrayList<>();
			for (JSONObject o : s.where("lectures", "BankId", l.optString("BankId"))) {
				if (o != l) {
					related.add(lectureJson(s, req, o, userId));
				}
			}
			return top(1, "relLectures", related);
		}
		JSONArray lessons = new JSONArray();
		for (JSONObject lesson : s.where("lecturelessons", "LectureId", l.optString("Id"))) {
			boolean open = lesson.optDouble("Price", 0) == 0 || paid(s, userId, l.optString("Id"), lesson.optString("SmallLessonId"));
			JSONObject o = State.copy(lesson).put("IsBought", open && lesson.optDouble("Price", 0) > 0)
					.put("SmallLessonThumb", url(req, lesson.optString("SmallLessonThumb")));
			o.remove("SmallLessonFile");
			if (open) {
				o.put("SmallLessonFile", url(req, lesson.optString("SmallLessonFile")));
			}
			lessons.put(o);
		}
		return top(1, "lessonList", lessons);
	}

	private static Reply addLectureComment(State s, Request req) throws JSONException {
		JSONObject c;
		try {
			c = new JSONObject(req.param("lecComment", ""));
		} catch (JSONException e) {
			return Reply.fail(-1, "评论格式错误");
		}
		String userId = c.optString("UserId");
		if (c.optString("CommentContent").trim().isEmpty()) {
			return Reply.fail(-1, "评论内容不能为空");
		}
		if (!paid(s, userId, c.optString("LectureId"), "")) {
			return Reply.fail(-1, "购买课程后才能评价");
		}
		s.insert("lecturecomments", new JSONObject().put("LectureId", c.optString("LectureId"))
				.put("TeacherId", c.optString("LectureTeacherId")).put("UserId", userId).put("Content", c.optString("CommentContent"))
				.put("Level", c.optInt("PraiseLevel")).put("CreateTime", new java.text.SimpleDateFormat("yyyy-MM-dd")
						.format(new java.util.Date())).put("Tags", new JSONArray()));
		return Reply.ok();
	}

	/** Creates an unpaid order; its sign is what the payment SDKs (stand-ins: they answer unpaid) take. */
	private static Reply paySign(State s, Request req) throws JSONException {
		String userId = req.param("userId", "");
		JSONObject l = s.find("lectures", "Id", req.param("lectureId", ""));
		if (l == null || student(s, userId) == null) {
			return Reply.fail(-1, "课程不存在");
		}
		String lessonId = req.param("lecLessonId", "");
		if (paid(s, userId, l.optString("Id"), lessonId)) {
			return Reply.fail(-1, "已经购买过了");
		}
		double price = l.optDouble("Price", 0);
		if (!lessonId.isEmpty()) {
			JSONObject lesson = s.find("lecturelessons", "SmallLessonId", lessonId);
			price = lesson == null ? price : lesson.optDouble("Price", 0);
		}
		String id = "LO" + s.newId();
		s.insert("lectureorders", new JSONObject().put("orderId", id).put("userId", userId).put("lectureId", l.optString("Id"))
				.put("lecLessonId", lessonId).put("orderType", req.param("orderType", "1")).put("payType", req.param("payType", ""))
				.put("price", price).put("status", 0).put("time", System.currentTimeMillis()));
		String payType = req.param("payType", "");
		String sign = "2".equals(payType) || "3".equals(payType) ? req.base() + "paycode/" + id
				: "out_trade_no=\"" + id + "\"&total_fee=\"" + price + "\"";
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("orderId", id).put("paySign", sign));
	}

	private static Reply payStatus(State s, String orderId) throws JSONException {
		JSONObject o = s.find("lectureorders", "orderId", orderId);
		if (o == null) {
			return Reply.fail(-1, "订单不存在");
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("status", o.optInt("status")));
	}

	private static List<JSONObject> bought(State s, Request req) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		String userId = req.param("userId", "");
		for (JSONObject l : s.rows("lectures")) {
			if (paid(s, userId, l.optString("Id"), "")) {
				out.add(lectureJson(s, req, l, userId));
			}
		}
		return out;
	}

	// ---------- study guides ----------

	private static JSONObject docOp(State s, String dynamicId, String userId, String type) {
		for (JSONObject o : s.where("docops", "dynamicid", dynamicId)) {
			if (o.optString("userid").equals(userId) && o.optString("type").equals(type)) {
				return o;
			}
		}
		return null;
	}

	private static Reply docs(State s, Request req, boolean atMe) throws JSONException {
		String userId = req.param("userid", "");
		JSONObject st = student(s, userId);
		if (st == null) {
			return Reply.fail(-1, "用户不存在");
		}
		List<JSONObject> hits = new ArrayList<>();
		for (JSONObject d : s.rows("coursewares")) {
			boolean in = atMe ? contains(d.optJSONArray("alt"), userId) : contains(d.optJSONArray("classids"), st.optString("classid"));
			in &= d.optString("title").contains(req.param("keyword", ""))
					&& (req.param("bankCode", "").isEmpty() || req.param("bankCode").equals(d.optString("bankcode")));
			if (in) {
				String dyn = d.optString("dynamicid");
				JSONArray pages = new JSONArray();
				for (int i = 0; i < d.optJSONArray("pirurls").length(); i++) {
					pages.put(url(req, d.optJSONArray("pirurls").optString(i)));
				}
				JSONObject o = State.copy(d).put("downloadurl", url(req, d.optString("downloadurl")))
						.put("thumbpath", url(req, d.optString("thumbpath"))).put("pirurls", pages)
						.put("downloadcount", String.valueOf(countWhere(s, "docdownloads", "shareDynamicId", dyn)))
						.put("seecount", String.valueOf(countWhere(s, "docops", "dynamicid", dyn, "type", "1")))
						.put("flowercount", countWhere(s, "docops", "dynamicid", dyn, "type", "2"))
						.put("commentcount", s.where("doccomments", "dynamicid", dyn).size())
						.put("displayname", nameOf(s, d.optString("creatorid")));
				hits.add(o);
			}
		}
		return Reply.ok(page(hits, req.intParam("page", 1), 10));
	}

	private static Reply docState(State s, Request req) throws JSONException {
		String dyn = req.param("dynamicid", "");
		if (s.find("coursewares", "dynamicid", dyn) == null) {
			return Reply.fail(-1, "课件不存在");
		}
		String userId = req.param("userid", "");
		return Reply.ok(new JSONObject().put("isflower", docOp(s, dyn, userId, "2") == null ? 0 : 1)
				.put("issee", docOp(s, dyn, userId, "1") == null ? 0 : 1));
	}

	/** type 1: learned; 2: a flower for the teacher (once each). */
	private static Reply setDocState(State s, Request req) throws JSONException {
		String dyn = req.param("dynamicid", "");
		String userId = req.param("userid", "");
		String type = req.param("type", "");
		if (s.find("coursewares", "dynamicid", dyn) == null || student(s, userId) == null) {
			return Reply.fail(-4, "课件不存在");
		}
		if (docOp(s, dyn, userId, type) != null) {
			return Reply.fail(-3, "2".equals(type) ? "你已经送过鲜花了" : "你已经学完了");
		}
		s.insert("docops", new JSONObject().put("dynamicid", dyn).put("userid", userId).put("type", type));
		return Reply.ok();
	}

	private static Reply docComments(State s, String dyn) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject c : s.where("doccomments", "dynamicid", dyn)) {
			out.put(State.copy(c).put("displayname", nameOf(s, c.optString("userid"))));
		}
		return Reply.ok(out);
	}

	private static Reply addDocComment(State s, Request req) throws JSONException {
		String content = req.param("content", "");
		if (content.trim().isEmpty()) {
			return Reply.fail(-1, "评论内容不能为空");
		}
		s.insert("doccomments", new JSONObject().put("dynamicid", req.param("dynamicid", "")).put("userid", req.param("userid", ""))
				.put("content", content).put("time", System.currentTimeMillis()));
		return Reply.ok();
	}

	// ---------- lesson break ----------

	private static boolean restLiked(State s, String userId, String parentId, String type) {
		for (JSONObject p : s.where("restpraises", "parentId", parentId)) {
			if (p.optString("userId").equals(userId) && p.optString("type").equals(type)) {
				return true;
			}
		}
		return false;
	}

	private static List<JSONObject> visibleRestComments(State s, String messageId, String userId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : s.where("restcomments", "messageId", messageId)) {
			if (c.optBoolean("approved") || c.optString("userId").equals(userId)) {
				out.add(c);
			}
		}
		return out;
	}

	private static Reply restList(State s, Request req) throws JSONException {
		String userId = req.param("userId", "");
		JSONArray out = new JSONArray();
		for (JSONObject m : page(s.rows("restmessages"), req.intParam("page", 1), req.intParam("pageSize", 10))) {
			String id = m.optString("id");
			out.put(new JSONObject().put("id", id).put("title", m.optString("title")).put("type", m.optString("type"))
					.put("sendTime", m.optString("sendTime")).put("content", m.optString("content"))
					.put("cover", url(req, m.optString("cover")))
					.put("likeCount", String.valueOf(countWhere(s, "restpraises", "parentId", id, "type", "1")))
					.put("pageView", String.valueOf(countWhere(s, "restviews", "id", id)))
					.put("checkCount", String.valueOf(visibleRestComments(s, id, userId).size()))
					.put("liked", restLiked(s, userId, id, "1") ? 1 : 0));
		}
		return Reply.ok(out);
	}

	private static Reply restDetail(State s, Request req) throws JSONException {
		String id = req.param("id", "");
		String userId = req.param("userId", "");
		JSONObject m = s.find("restmessages", "id", id);
		if (m == null) {
			return Reply.fail(-1, "内容不存在");
		}
		return Reply.ok(new JSONObject().put("title", m.optString("title")).put("sendTime", m.optString("sendTime"))
				.put("typeName", m.optString("typeName")).put("content", m.optString("content"))
				.put("liked", restLiked(s, userId, id, "1") ? 1 : 0)
				.put("likeCount", countWhere(s, "restpraises", "parentId", id, "type", "1"))
				.put("checkCount", visibleRestComments(s, id, userId).size())
				.put("personCount", countWhere(s, "restcomments", "messageId", id, "userId", userId)));
	}

	private static JSONObject restCommentJson(State s, JSONObject c, String userId) throws JSONException {
		return new JSONObject().put("id", c.optString("id")).put("messageId", c.optString("messageId"))
				.put("userId", c.optString("userId")).put("avator", c.optString("headImage"))
				.put("userName", nameOf(s, c.optString("userId"))).put("createTime", c.optString("createTime"))
				.put("content", c.optString("content")).put("sticked", c.optBoolean("sticked") ? "1" : "0")
				.put("likeCount", countWhere(s, "restpraises", "parentId", c.optString("id"), "type", "2"))
				.put("liked", restLiked(s, userId, c.optString("id"), "2") ? 1 : 0);
	}

	private static Reply restComments(State s, Request req) throws JSONException {
		String userId = req.param("userId", "");
		JSONArray out = new JSONArray();
		for (JSONObject c : page(visibleRestComments(s, req.param("id", ""), userId), req.intParam("page", 1), req.intParam("pageSize", 10))) {
			JSONObject o = restCommentJson(s, c, userId);
			JSONObject response = c.optJSONObject("response");
			if (response != null) {
				o.put("response", new JSONObject().put("id", response.optString("id")).put("content", response.optString("content"))
						.put("createTime", response.optString("createTime"))
						.put("likeCount", countWhere(s, "restpraises", "parentId", response.optString("id"), "type", "2"))
						.put("liked", restLiked(s, userId, response.optString("id"), "2") ? 1 : 0).toString());
			}
			out.put(o);
		}
		return Reply.ok(out);
	}

	/** A comment waits for review before others see it; data: the user's comments on the lesson so far. */
	private static Reply addRestComment(State s, Request req) throws JSONException {
		String messageId = req.param("messageId", "");
		String userId = req.param("userId", "");
		String content = req.param("content", "");
		if (s.find("restmessages", "id", messageId) == null || student(s, userId) == null || content.trim().isEmpty()) {
			return Reply.fail(-1, "评论失败");
		}
		if (countWhere(s, "restcomments", "messageId", messageId, "userId", userId) >= LESSON_REST_COMMENTS) {
			return Reply.fail(-1, "评论次数已用完");
		}
		String avatar = avatarOf(s, req, userId); // the comment keeps its author's head image as a key of the file store
		s.insert("restcomments", new JSONObject().put("id", s.newId()).put("messageId", messageId).put("userId", userId)
				.put("headImage", avatar.contains("/oss/") ? avatar.substring(avatar.indexOf("/oss/") + 5) : avatar).put("content", content).put("approved", false).put("createTime",
						new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date())));
		return Reply.ok(countWhere(s, "restcomments", "messageId", messageId, "userId", userId));
	}

	private static Reply delRestComment(State s, Request req) {
		return s.delete("restcomments", "id", req.param("id", "")) > 0 ? Reply.ok() : Reply.fail(-1, "删除失败");
	}

	/** type 1: the lesson; 2: a comment or a response. */
	private static Reply restPraise(State s, Request req, boolean add) throws JSONException {
		String userId = req.param("userId", "");
		String parentId = req.param("parentId", "");
		String type = req.param("type", "1");
		boolean liked = restLiked(s, userId, parentId, type);
		if (add == liked) {
			return Reply.fail(-1, add ? "已经点过赞了" : "还没有点赞");
		}
		String key = userId + "/" + parentId + "/" + type;
		if (add) {
			s.insert("restpraises", new JSONObject().put("key", key).put("userId", userId).put("parentId", parentId).put("type", type));
		} else {
			s.delete("restpraises", "key", key);
		}
		return Reply.ok(countWhere(s, "restpraises", "parentId", parentId, "type", type));
	}

	// ---------- online tutoring ----------

	/** The IM account of a student and its token (the same token the user's getNEStudent gives). */
	private static Reply registerNE(State s, String studentId) throws JSONException {
		JSONObject st = student(s, studentId);
		if (st == null) {
			return Reply.fail(-1, "用户不存在");
		}
		String accid = st.optString("accid");
		return Reply.envelope(200, "", new JSONObject().put("neUser", new JSONObject().put("accid", accid)
				.put("token", "ne" + Integer.toHexString(accid.hashCode()))));
	}

	private static boolean focused(State s, String studentId, String teacherId) {
		return countWhere(s, "tutorfocus", "studentId", studentId, "teacherId", teacherId) > 0;
	}

	private static JSONObject tutorJson(State s, Request req, JSONObject t) throws JSONException {
		return State.copy(t).put("cartoonUrl", url(req, t.optString("cartoonUrl")))
				.put("tutorCount", String.valueOf(countWhere(s, "tutorstudies", "teacherId", t.optString("teacherId"))));
	}

	private static Reply tutorPage(State s, Request req, String list) throws JSONException {
		String studentId = req.param("studentId", "");
		JSONObject st = student(s, studentId);
		if (st == null) {
			return Reply.fail(-1, "用户不存在");
		}
		List<JSONObject> hits = new ArrayList<>();
		int online = 0;
		for (JSONObject t : s.rows("tutors")) {
			String id = t.optString("teacherId");
			boolean in;
			if ("mine".equals(list)) {
				in = t.optBoolean("isSchoolTeacher") && t.optString("schoolId").equals(st.optString("schoolid"));
			} else if ("focus".equals(list)) {
				in = focused(s, studentId, id);
			} else if ("tutored".equals(list)) {
				in = countWhere(s, "tutorstudies", "studentId", studentId, "teacherId", id) > 0;
			} else {
				in = true;
			}
			in &= req.param("sectionId", "").isEmpty() || req.param("sectionId").equals(t.optString("sectionId"));
			in &= req.param("bankId", "").isEmpty() || req.param("bankId").equals(t.optString("bankId"));
			if (in) {
				hits.add(tutorJson(s, req, t));
				online += t.optInt("status") == 5 ? 1 : 0;
			}
		}
		String sort = req.param("sortType", "");
		if ("1".equals(sort)) {
			sortBy(hits, "teacherAge", true, true);
		} else if ("2".equals(sort)) {
			sortBy(hits, "tutorCount", true, true);
		} else if ("3".equals(sort)) {
			sortBy(hits, "starLevel", true, true);
		} else if ("4".equals(sort) || "5".equals(sort)) {
			sortBy(hits, "tutorPrice", true, "5".equals(sort));
		}
		return Reply.envelope(200, "", new JSONObject().put("list", new JSONArray(page(hits, req.intParam("pageIndex", 1), 10)))
				.put("totalCount", String.valueOf(hits.size())).put("onlineCount", String.valueOf(online)));
	}

	private static Reply tutorBanks(State s, String section) throws JSONException {
		JSONArray out = new JSONArray();
		List<String> seen = new ArrayList<>();
		for (JSONObject t : s.rows("tutors")) {
			if ((section.isEmpty() || section.equals(t.optString("sectionId"))) && !seen.contains(t.optString("bankId"))) {
				seen.add(t.optString("bankId"));
				out.put(new JSONObject().put("id", t.optString("bankId")).put("name", t.optString("bankName")));
			}
		}
		return Reply.envelope(200, "", new JSONObject().put("list", out));
	}

	private static Reply studyList(State s, Request req) throws JSONException {
		JSONArray out = new JSONArray();
		List<JSONObject> studies = s.where("tutorstudies", "studentId", req.param("studentId", ""));
		for (JSONObject st : page(studies, req.intParam("pageIndex", 1), 10)) {
			JSONObject t = s.find("tutors", "teacherId", st.optString("teacherId"));
			out.put(new JSONObject().put("star", st.optString("star")).put("second", st.optString("second"))
					.put("teacherId", st.optString("teacherId")).put("createTime", st.optString("createTime"))
					.put("teacherName", t == null ? "" : t.optString("teacherName")).put("bankName", t == null ? "" : t.optString("bankName"))
					.put("avatorUrl", t == null || t.optString("cartoonUrl").isEmpty() ? HomeworkRoutes.avatar(s, req, null)
							: url(req, t.optString("cartoonUrl"))).put("pictureUrl", ""));
		}
		return Reply.envelope(200, "", new JSONObject().put("studyList", out));
	}

	private static Reply tutorInfo(State s, Request req) throws JSONException {
		String studentId = req.param("studentId", "");
		JSONObject t = s.find("tutors", "teacherId", req.param("teacherId", ""));
		JSONObject st = student(s, studentId);
		if (t == null || st == null) {
			return Reply.fail(-1, "老师不存在");
		}
		JSONObject info = tutorJson(s, req, t).put("id", t.optString("teacherId"))
				.put("fansCount", String.valueOf(countWhere(s, "tutorfocus", "teacherId", t.optString("teacherId"))))
				.put("smallCourseCount", String.valueOf(s.where("lectures", "TutorId", t.optString("teacherId")).size()));
		boolean self = t.optBoolean("isSchoolTeacher") && t.optString("schoolId").equals(st.optString("schoolid"));
		return Reply.envelope(200, "", new JSONObject().put("isFocus", focused(s, studentId, t.optString("teacherId")))
				.put("isSelfTeacher", self).put("teacherInfo", new JSONArray().put(info)));
	}

	/** commentType 1: good (4-5 stars), 2: middle (3), 3: bad (1-2). */
	private static Reply tutorComments(State s, Request req) throws JSONException {
		List<JSONObject> all = praises(s, req, "TutorId", req.param("teacherId", ""));
		int good = 0, middle = 0, bad = 0;
		List<JSONObject> hits = new ArrayList<>();
		String filter = req.param("commentType", "");
		for (JSONObject c : all) {
			int level = c.optInt("Level");
			String kind = level >= 4 ? "1" : level == 3 ? "2" : "3";
			good += "1".equals(kind) ? 1 : 0;
			middle += "2".equals(kind) ? 1 : 0;
			bad += "3".equals(kind) ? 1 : 0;
			if (filter.isEmpty() || filter.equals(kind)) {
				hits.add(c);
			}
		}
		return Reply.envelope(200, "", new JSONObject().put("comment", new JSONArray(page(hits, req.intParam("pageIndex", 1),
				req.intParam("pageSize", 20)))).put("total", all.size()).put("haoping", good).put("zhongping", middle).put("chaping", bad));
	}

	private static Reply focus(State s, Request req, boolean add) throws JSONException {
		String studentId = req.param("studentId", "");
		String teacherId = req.param("teacherId", "");
		if (student(s, studentId) == null || s.find("tutors", "teacherId", teacherId) == null) {
			return Reply.fail(-1, "关注失败");
		}
		boolean now = focused(s, studentId, teacherId);
		if (add && !now) {
			s.insert("tutorfocus", new JSONObject().put("key", studentId + "/" + teacherId).put("studentId", studentId).put("teacherId", teacherId));
		} else if (!add && now) {
			s.delete("tutorfocus", "key", studentId + "/" + teacherId);
		}
		return Reply.envelope(200, "", null);
	}

	// ---------- home-school contact ----------

	private static List<JSONObject> conversation(State s, String studentId, String teacherId) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : s.rows("chatmessages")) {
			if ((m.optString("userid").equals(studentId) && m.optString("reuserid").equals(teacherId))
					|| (m.optString("userid").equals(teacherId) && m.optString("reuserid").equals(studentId))) {
				out.add(m);
			}
		}
		return out;
	}

	/** One row per teacher of the student's class: the last message and how many from the teacher are unread. */
	private static Reply dialogs(State s, Request req, String studentId) throws JSONException {
		JSONObject st = student(s, studentId);
		if (st == null) {
			return Reply.fail(-1, "用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject t : s.rows("teachers")) {
			if (!contains(t.optJSONArray("classids"), st.optString("classid"))) {
				continue;
			}
			List<JSONObject> msgs = conversation(s, studentId, t.optString("id"));
			JSONObject last = msgs.isEmpty() ? null : msgs.get(msgs.size() - 1);
			int unread = 0;
			for (JSONObject m : msgs) {
				unread += m.optString("userid").equals(t.optString("id")) && !m.optBoolean("read") ? 1 : 0;
			}
			list.put(new JSONObject().put("Id", t.optString("id")).put("DisplayName", t.optString("displayname"))
					.put("photo", HomeworkRoutes.avatar(s, req, t)).put("BankName", t.optString("subject"))
					.put("classname", st.optString("classname")).put("msgType", 0)
					.put("Content", last == null ? "" : "1".equals(last.optString("type")) ? "[图片]" : last.optString("content"))
					.put("Time", last == null ? 0 : last.optLong("time")).put("UnRead", String.valueOf(unread)));
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("list", list));
	}

	private static JSONObject chatJson(JSONObject m) throws JSONException {
		JSONArray pics = new JSONArray();
		if ("1".equals(m.optString("type"))) {
			pics.put(m.optString("content"));
		}
		return new JSONObject().put("userid", m.optString("userid")).put("reuserid", m.optString("reuserid"))
				.put("content", "1".equals(m.optString("type")) ? "" : m.optString("content")).put("msgtype", "0")
				.put("type", m.optInt("type")).put("time", m.optLong("time")).put("piclist", pics);
	}

	/** Page 1 is the newest ten, in time order; each next page the ten before; the teacher's messages become read. */
	private static Reply chat(State s, Request req) throws JSONException {
		String studentId = req.param("studentid", "");
		List<JSONObject> msgs = conversation(s, studentId, req.param("teacherid", ""));
		for (JSONObject m : msgs) {
			if (m.optString("reuserid").equals(studentId)) {
				m.put("read", true);
			}
		}
		int page = req.intParam("page", 1);
		int to = Math.max(0, msgs.size() - (page - 1) * 10);
		JSONArray list = new JSONArray();
		for (JSONObject m : msgs.subList(Math.max(0, to - 10), to)) {
			list.put(chatJson(m));
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("list", list));
	}

	/** type 0: text; 1: a picture, its content the uploaded object's key (kept as the path under oss/). */
	private static Reply sendChat(State s, Request req) throws JSONException {
		String userId = req.param("userid", "");
		String to = req.param("reuserid", "");
		String content = req.param("content", "");
		String type = req.param("type", "0");
		if (student(s, userId) == null || s.find("teachers", "id", to) == null) {
			return Reply.fail(-1, "发送失败，找不到老师");
		}
		if (content.trim().isEmpty()) {
			return Reply.fail(-1, "消息内容不能为空");
		}
		if ("1".equals(type) && !s.files().containsKey(content)) {
			return Reply.fail(-1, "图片还没有上传");
		}
		long now = System.currentTimeMillis();
		s.insert("chatmessages", new JSONObject().put("id", s.newId()).put("userid", userId).put("reuserid", to)
				.put("content", "1".equals(type) ? "oss/" + content : content).put("type", type).put("time", now).put("read", false));
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("datestr", now));
	}

	private static boolean readBy(State s, String noticeId, String studentId) {
		return countWhere(s, "noticereads", "noticeid", noticeId, "studentid", studentId) > 0;
	}

	private static List<JSONObject> noticesFor(State s, JSONObject st) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject n : s.rows("notices")) {
			if (contains(n.optJSONArray("classids"), st.optString("classid"))) {
				out.add(n);
			}
		}
		Collections.reverse(out);
		return out;
	}

	private static Reply notices(State s, Request req) throws JSONException {
		JSONObject st = student(s, req.param("studentid", ""));
		if (st == null) {
			return Reply.fail(-1, "用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject n : page(noticesFor(s, st), req.intParam("page", 1), 10)) {
			String id = n.optString("id");
			JSONObject t = s.find("teachers", "id", n.optString("teacherid"));
			int readers = 0, audience = 0;
			for (JSONObject other : s.rows("students")) {
				if (contains(n.optJSONArray("classids"), other.optString("classid"))) {
					audience++;
					readers += readBy(s, id, other.optString("id")) ? 1 : 0;
				}
			}
			JSONArray pics = new JSONArray();
			JSONArray seeded = n.optJSONArray("pics");
			for (int i = 0; seeded != null && i < seeded.length(); i++) {
				pics.put(new JSONObject().put("path", url(req, seeded.optString(i))).put("Id", id + "-" + i));
			}
			list.put(new JSONObject().put("id", id).put("content", n.optString("content")).put("classname", st.optString("classname"))
					.put("photo", HomeworkRoutes.avatar(s, req, t)).put("teachername", t == null ? "" : t.optString("displayname"))
					.put("time", n.optLong("time")).put("sendTime", n.optLong("time")).put("isComment", n.optBoolean("iscomment", true))
					.put("viewcount", String.valueOf(s.where("noticereplies", "noticeid", id).size()))
					.put("readCount", readers).put("noReadCount", audience - readers)
					.put("piclist", pics).put("lessonlist", new JSONArray()).put("soundlist", new JSONArray()));
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("list", list));
	}

	private static Reply unread(State s, String userId) throws JSONException {
		JSONObject st = student(s, userId);
		if (st == null) {
			return Reply.fail(-1, "用户不存在");
		}
		int messages = 0;
		for (JSONObject m : s.where("chatmessages", "reuserid", userId)) {
			messages += m.optBoolean("read") ? 0 : 1;
		}
		int notices = 0;
		for (JSONObject n : noticesFor(s, st)) {
			notices += readBy(s, n.optString("id"), userId) ? 0 : 1;
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("mcount", messages).put("ncount", notices)
				.put("count", messages + notices));
	}

	private static Reply readNotice(State s, Request req) throws JSONException {
		String noticeId = req.param("noticeid", "");
		String studentId = req.param("studentid", "");
		if (s.find("notices", "id", noticeId) == null || student(s, studentId) == null) {
			return Reply.fail(-1, "通知不存在");
		}
		if (!readBy(s, noticeId, studentId)) {
			s.insert("noticereads", new JSONObject().put("noticeid", noticeId).put("studentid", studentId));
		}
		return Reply.ok();
	}

	/** type 0: who has read the notice; 1: who has not. */
	private static Reply noticeReaders(State s, Request req) throws JSONException {
		JSONObject n = s.find("notices", "id", req.param("noticeid", ""));
		if (n == null) {
			return Reply.fail(-1, "通知不存在");
		}
		boolean read = req.intParam("type", 0) == 0;
		JSONArray out = new JSONArray();
		for (JSONObject st : s.rows("students")) {
			if (contains(n.optJSONArray("classids"), st.optString("classid")) && readBy(s, n.optString("id"), st.optString("id")) == read) {
				out.put(new JSONObject().put("userid", st.optString("id")).put("displayname", st.optString("displayname")));
			}
		}
		return Reply.ok(out);
	}

	private static Reply noticeReplies(State s, Request req) throws JSONException {
		List<JSONObject> replies = s.where("noticereplies", "noticeid", req.param("noticeid", ""));
		int page = req.intParam("page", 1);
		int to = Math.max(0, replies.size() - (page - 1) * 10);
		JSONArray list = new JSONArray();
		for (JSONObject r : replies.subList(Math.max(0, to - 10), to)) {
			list.put(new JSONObject().put("userid", r.optString("userid")).put("displayName", nameOf(s, r.optString("userid")))
					.put("photo", avatarOf(s, req, r.optString("userid"))).put("content", "1".equals(r.optString("type")) ? "" : r.optString("content"))
					.put("pic", "1".equals(r.optString("type")) ? r.optString("content") : "").put("msgtype", r.optInt("type"))
					.put("addtime", r.optLong("time")));
		}
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("list", list));
	}

	private static Reply replyNotice(State s, Request req) throws JSONException {
		JSONObject n = s.find("notices", "id", req.param("noticeid", ""));
		String userId = req.param("userid", "");
		String content = req.param("content", "");
		if (n == null || student(s, userId) == null) {
			return Reply.fail(-1, "通知不存在");
		}
		if (!n.optBoolean("iscomment", true)) {
			return Reply.fail(-1, "该通知不允许回复");
		}
		if (content.trim().isEmpty()) {
			return Reply.fail(-1, "回复内容不能为空");
		}
		long now = System.currentTimeMillis();
		s.insert("noticereplies", new JSONObject().put("noticeid", n.optString("id")).put("userid", userId)
				.put("type", req.param("type", "0")).put("content", "1".equals(req.param("type")) ? url(req, "oss/" + content) : content)
				.put("time", now));
		return Reply.json(new JSONObject().put("code", 1).put("msg", "").put("datestr", now));
	}

	// ---------- community ----------

	private static JSONObject postJson(State s, Request req, JSONObject p) throws JSONException {
		JSONArray pics = new JSONArray();
		JSONArray stored = p.optJSONArray("pics");
		for (int i = 0; stored != null && i < stored.length(); i++) {
			pics.put(url(req, stored.optString(i)));
		}
		JSONObject author = user(s, p.optString("userid"));
		String grade = "";
		if (author != null && s.find("classes", "id", author.optString("classid")) != null) {
			grade = s.find("classes", "id", author.optString("classid")).optString("grade");
		}
		return new JSONObject().put("id", p.optString("id")).put("name", nameOf(s, p.optString("userid")))
				.put("avator", avatarOf(s, req, p.optString("userid"))).put("grade", grade).put("subject", p.optString("subject"))
				.put("title", p.optString("title")).put("date", String.valueOf(p.optLong("time")))
				.put("commentcount", s.where("postreplies", "postid", p.optString("id")).size())
				.put("seecount", countWhere(s, "postviews", "postid", p.optString("id")))
				.put("piclist", pics).put("mcvthumbnail", "").put("mcvpath", "").put("mp3path", "");
	}

	private static List<JSONObject> postsOf(State s, Request req, String plate, boolean top) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject p : s.where("posts", "plateid", plate)) {
			if (p.optBoolean("top") == top) {
				out.add(postJson(s, req, p).put("time", p.optLong("time")));
			}
		}
		return out;
	}

	/** Newest first ("-AddTime"), or the most viewed ("-ViewCount"). */
	private static Reply postPage(State s, Request req) throws JSONException {
		List<JSONObject> posts = postsOf(s, req, req.param("plateId", ""), false);
		if ("-ViewCount".equals(req.param("sort"))) {
			sortBy(posts, "seecount", true, true);
		} else {
			sortBy(posts, "time", true, true);
		}
		return Reply.ok(page(posts, req.intParam("page", 1), 10));
	}

	private static Reply postReplies(State s, String postId) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject r : s.where("postreplies", "postid", postId)) {
			out.put(new JSONObject().put("name", nameOf(s, r.optString("userid"))).put("content", r.optString("content"))
					.put("time", r.optLong("time")));
		}
		return Reply.ok(out);
	}

	private static Reply addPostReply(State s, Request req) throws JSONException {
		String content = req.param("content", "");
		if (s.find("posts", "id", req.param("postid", "")) == null || user(s, req.param("userid", "")) == null) {
			return Reply.fail(-1, "帖子不存在");
		}
		if (content.trim().isEmpty()) {
			return Reply.fail(-1, "回复内容不能为空");
		}
		s.insert("postreplies", new JSONObject().put("postid", req.param("postid")).put("userid", req.param("userid"))
				.put("content", content).put("time", System.currentTimeMillis()));
		return Reply.ok();
	}

	/** pics: the uploaded objects' keys, comma-separated; each must have been uploaded. */
	private static Reply addPost(State s, Request req) throws JSONException {
		String userId = req.param("userid", "");
		String title = req.param("title", "");
		if (student(s, userId) == null || req.param("plateid", "").isEmpty()) {
			return Reply.fail(-1, "发帖失败");
		}
		if (title.trim().isEmpty()) {
			return Reply.fail(-1, "帖子内容不能为空");
		}
		JSONArray pics = new JSONArray();
		for (String key : req.param("pics", "").split(",")) {
			if (key.isEmpty()) {
				continue;
			}
			if (!s.files().containsKey(key)) {
				return Reply.fail(-1, "图片还没有上传");
			}
			pics.put("oss/" + key);
		}
		String id = s.newId();
		s.insert("posts", new JSONObject().put("id", id).put("plateid", req.param("plateid")).put("userid", userId)
				.put("title", title).put("pics", pics).put("time", System.currentTimeMillis()).put("top", false));
		return Reply.ok(id);
	}
}
