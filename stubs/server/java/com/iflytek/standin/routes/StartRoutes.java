// Stand-in server routes of the part "core-start" (stands in for the app's server).
// Main-menu counters, sign-in, experience/levels/medals and rankings, the NetEase student account (balance),
// study section, device report, personal details (nickname, avatar, password), feedback, help pages,
// recharge packages and orders (payments answer unpaid), pay codes, medal pictures, and the forgotten-password mail.
package com.iflytek.standin.routes;

import com.iflytek.standin.Reply;
import com.iflytek.standin.Request;
import com.iflytek.standin.Router;
import com.iflytek.standin.State;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public final class StartRoutes {
	/** Rows of a ranking list. */
	private static final int RANK_SIZE = 20;
	/** Rows of a record page. */
	private static final int PAGE_SIZE = 10;

	private StartRoutes() {
	}

	public static void register(Router r, State s) {
		r.any("Netease/NEUser-getNEStudent", req -> neStudent(s, req));
		r.any("homework/Login-setStuSection", req -> setSection(s, req));
		r.any("homework/StudentHome-sendFailMsg", req -> store(s, "devicemsgs", req, "userid", "title", "msg"));
		r.any("homework/StudentHome-getStartActivity", req -> Reply.ok(s.record("startactivity").length() == 0
				? null : State.copy(s.record("startactivity"))));
		r.any("homework/StudentHome-removeAppUpdate", req -> Reply.ok());
		r.any("homework/StudentHome-getUndoWorkCount", req -> undoCount(s, req));
		r.any("jcservice/StuHomeWork/getStuHomeWorkListCount", req -> goodCount(s, req));
		r.any("jcservice/Message/judgeUpdate", req -> Reply.ok(newRestMessages(s, req.param("userId", ""))));
		r.any("jcservice/Message/judgeRecordCount", req -> restVisit(s, req.param("userId", "")));
		r.any("jcservice/Common/getDateTimeNow", req -> Reply.ok(System.currentTimeMillis()));
		r.any("jcservice/Sign/getSignRecordToday", req -> signRecord(s, user(s, req, "userid"), false));
		r.any("jcservice/Sign/addSign", req -> signRecord(s, user(s, req, "userid"), true));
		r.any("jcservice/User/getExpAndHonorInfo", req -> expAndHonor(s, req, user(s, req, "userid")));
		r.any("jcservice/User/classExpRank", req -> rank(s, user(s, req, "userid"), "classid", "classname", "-"));
		r.any("jcservice/User/schoolExpRank", req -> rank(s, user(s, req, "userid"), "schoolid", "classname", "title"));
		r.any("jcservice/User/nationExpRank", req -> nationRank(s));
		r.any("jcservice/User/getHonorRecord", req -> honorRecord(s, req, user(s, req, "userid")));
		r.any("jcservice/User/toObtainHonor", req -> allHonors(s, req, user(s, req, "userid")));
		r.prefix("medal", req -> medalPicture(s, req.rest()));
		r.any("forum/UserHome-editPassWord", req -> changePassword(s, req));
		r.any("forum/userhome-forgetPassword", req -> forgetPassword(s, req));
		r.any("forum/UserHome-setUserAvatorUrl", req -> setField(s, user(s, req, "userid"), "avator", req.param("avator")));
		r.any("Netease/NEMessage-updateDisplayName", req -> setField(s, user(s, req, "userId"), "displayname",
				req.param("displayname", "").trim()));
		r.any("forum/Message-sendFeedback", req -> feedback(s, req));
		r.any("Netease/NECard-getNECard", req -> cards(s, req.param("userId")));
		r.any("Netease/StudentCharge-addPayOrder", req -> addOrder(s, req));
		r.any("Netease/StudentCharge-getPayStatus", req -> payStatus(s, req));
		r.any("Netease/StudentCharge-getPayRecord", req -> payRecords(s, req));
		// times in the forms the record adapters read: yyyy-MM-dd first (PurchaseRecordAdapter), shown as sent (FuDaoRecordAdapter)
		r.any("Netease/StudentCharge-getWeikeConsume", req -> consume(s, "weikeconsume", "payTime", "yyyy-MM-dd HH:mm", req));
		r.any("Netease/StudentCharge-getTutorConsume", req -> consume(s, "tutorconsume", "dateTime", "yyyy-MM-dd HH:mm", req));
		r.prefix("help", req -> helpPage(s, req.rest()));
		r.prefix("paycode", req -> payCodePage(s, req.rest()));
	}

	private static JSONObject user(State s, Request req, String param) {
		return s.find("students", "id", req.param(param, ""));
	}

	private static Reply store(State s, String table, Request req, String... fields) throws Exception {
		JSONObject row = new JSONObject().put("time", System.currentTimeMillis());
		for (String f : fields) {
			row.put(f, req.param(f, ""));
		}
		s.insert(table, row);
		return Reply.ok();
	}

	private static JSONObject account(State s, String userId) throws Exception {
		JSONObject a = s.find("accounts", "userid", userId);
		return a != null ? a : s.insert("accounts", new JSONObject().put("userid", userId).put("balance", "0"));
	}

	/** The NetEase account and balance; success is code 200. */
	private static Reply neStudent(State s, Request req) throws Exception {
		JSONObject u = user(s, req, "studentId");
		if (u == null) {
			return Reply.fail(-1, "用户不存在");
		}
		return Reply.envelope(200, "", new JSONObject().put("neUser", new JSONObject()
				.put("accid", u.optString("accid")).put("token", "ne" + Integer.toHexString(u.optString("accid").hashCode()))
				.put("balance", account(s, u.getString("id")).optString("balance"))));
	}

	private static Reply setSection(State s, Request req) throws Exception {
		JSONObject u = user(s, req, "userid");
		int section = req.intParam("studySection", 0);
		if (u == null || section < 1 || section > 3) {
			return Reply.fail(-1, "学段设置失败");
		}
		u.put("studysection", String.valueOf(section));
		return Reply.ok();
	}

	private static Reply setField(State s, JSONObject u, String field, String value) throws Exception {
		if (u == null || value == null || value.isEmpty()) {
			return Reply.fail(-1, "参数错误");
		}
		u.put(field, value);
		return Reply.ok();
	}

	/** The student's homework not yet submitted (homework part's table "hw_assign"). */
	private static Reply undoCount(State s, Request req) throws Exception {
		int n = 0;
		for (JSONObject assign : s.where("hw_assign", "userid", req.param("userid", ""))) {
			n += assign.optBoolean("issubmit") ? 0 : 1;
		}
		return Reply.json(new JSONObject().put("code", 1).put("uncount", n));
	}

	/** Homework of the student's class with excellent work (what GoodHWList lists, HomeworkRoutes.excellent). */
	private static Reply goodCount(State s, Request req) throws Exception {
		JSONObject u = user(s, req, "userid");
		int n = 0;
		if (u != null) {
			for (JSONObject work : s.where("hw_works", "classid", u.optString("classid"))) {
				n += HomeworkRoutes.excellent(s, work).isEmpty() ? 0 : 1;
			}
		}
		return Reply.ok(new JSONObject().put("count", n));
	}

	/** Lesson-break messages (studycenter's table "restmessages") sent since the student last opened them. */
	private static int newRestMessages(State s, String userId) {
		String since = s.record("restvisits").optString(userId, "");
		int n = 0;
		for (JSONObject m : s.rows("restmessages")) {
			n += m.optString("sendTime").compareTo(since) > 0 ? 1 : 0;
		}
		return n;
	}

	/**
	 * Opening the lesson breaks: counts this student's visits today and answers how many are left after this one
	 * (the app titles the visit "今天第(3 - left)次" and closes at 0 left), refused once none is left.
	 */
	private static Reply restVisit(State s, String userId) throws Exception {
		if (s.find("students", "id", userId) == null) {
			return Reply.fail(-1, "用户不存在");
		}
		String day = userId + "/" + today();
		int visits = s.record("restvisitcounts").optInt(day) + 1;
		if (3 - visits <= 0) {
			return Reply.fail(0, "今天的训练次数已经用完啦");
		}
		s.record("restvisitcounts").put(day, visits);
		s.record("restvisits").put(userId, today().toString());
		return Reply.ok(3 - visits);
	}

	// ---------- sign-in, experience, levels, medals ----------

	private static LocalDate today() {
		return LocalDate.now(ZoneId.systemDefault());
	}

	private static LocalDate signDay(JSONObject sign) {
		return sign.has("date") ? LocalDate.parse(sign.optString("date")) : today().minusDays(sign.optInt("daysago"));
	}

	private static boolean signedOn(State s, String userId, LocalDate day) {
		for (JSONObject sign : s.where("signs", "userid", userId)) {
			if (signDay(sign).equals(day)) {
				return true;
			}
		}
		return false;
	}

	/** Consecutive days signed, ending today (or yesterday when today is not signed yet). */
	private static int streak(State s, String userId) {
		LocalDate day = signedOn(s, userId, today()) ? today() : today().minusDays(1);
		int n = 0;
		while (signedOn(s, userId, day)) {
			n++;
			day = day.minusDays(1);
		}
		return n;
	}

	private static JSONObject experience(State s, String userId) throws Exception {
		JSONObject e = s.find("experience", "userid", userId);
		return e != null ? e : s.insert("experience", new JSONObject().put("userid", userId).put("exp", 0)
				.put("notifiedlevel", 1).put("notifiedhonors", new JSONArray()));
	}

	private static boolean hasHonor(State s, String userId, String honorId) {
		for (JSONObject rec : s.where("honorrecords", "userid", userId)) {
			if (rec.optString("honorid").equals(honorId)) {
				return true;
			}
		}
		return false;
	}

	/** The next sign-in medal the student does not hold yet, or null. */
	private static JSONObject nextSignHonor(State s, String userId) {
		JSONObject next = null;
		for (JSONObject h : s.rows("honors")) {
			if (h.has("signdays") && !hasHonor(s, userId, h.optString("id"))
					&& (next == null || h.optInt("signdays") < next.optInt("signdays"))) {
				next = h;
			}
		}
		return next;
	}

	/** Today's sign state; with sign, signs today first (+exp, and a sign medal when the streak reaches it). */
	private static Reply signRecord(State s, JSONObject u, boolean sign) throws Exception {
		if (u == null) {
			return Reply.fail(-1, "用户不存在");
		}
		String id = u.getString("id");
		boolean signed = signedOn(s, id, today());
		if (sign && !signed) {
			s.insert("signs", new JSONObject().put("userid", id).put("date", today().toString()));
			JSONObject e = experience(s, id);
			e.put("exp", e.optInt("exp") + s.record("signexp").optInt("perday", 5));
			JSONObject honor = nextSignHonor(s, id);
			if (honor != null && streak(s, id) >= honor.optInt("signdays")) {
				s.insert("honorrecords", new JSONObject().put("userid", id).put("honorid", honor.optString("id"))
						.put("time", System.currentTimeMillis()));
			}
			signed = true;
		}
		JSONObject next = nextSignHonor(s, id);
		int days = streak(s, id);
		return Reply.ok(new JSONObject().put("issign", signed)
				.put("dvalue", next == null ? 0 : Math.max(0, next.optInt("signdays") - days))
				.put("honorname", next == null ? "" : next.optString("honorTitle"))
				.put("isfull", next == null));
	}

	private static int levelOf(State s, int exp) {
		int level = 1;
		for (JSONObject l : s.rows("levels")) {
			if (exp >= l.optInt("exp")) {
				level = Math.max(level, l.optInt("level"));
			}
		}
		return level;
	}

	private static JSONObject levelRow(State s, int level) {
		return s.find("levels", "level", level);
	}

	/** Rank, level window and what was reached since the app last asked (levelList, honorList). */
	private static Reply expAndHonor(State s, Request req, JSONObject u) throws Exception {
		if (u == null) {
			return Reply.fail(-1, "用户不存在");
		}
		String id = u.getString("id");
		JSONObject e = experience(s, id);
		int exp = e.optInt("exp");
		int level = levelOf(s, exp);
		JSONArray levelInfo = new JSONArray();
		for (int l = level - 1; l <= level + 1; l++) {
			if (levelRow(s, l) != null) {
				levelInfo.put(State.copy(levelRow(s, l)));
			}
		}
		JSONArray levelList = new JSONArray();
		for (int l = e.optInt("notifiedlevel", 1) + 1; l <= level; l++) {
			levelList.put(new JSONObject().put("level", l).put("title", "LV" + l).put("name", levelRow(s, l).optString("name")));
		}
		e.put("notifiedlevel", level);
		JSONArray notified = e.optJSONArray("notifiedhonors");
		if (notified == null) {
			notified = new JSONArray();
			e.put("notifiedhonors", notified);
		}
		JSONArray honorList = new JSONArray();
		for (JSONObject rec : s.where("honorrecords", "userid", id)) {
			if (!contains(notified, rec.optString("honorid"))) {
				JSONObject h = s.find("honors", "id", rec.optString("honorid"));
				honorList.put(new JSONObject().put("honorTitle", h.optString("honorTitle"))
						.put("honorCondition", h.optString("honorCondition")).put("picPath", req.base() + "oss/" + h.optString("pic")));
				notified.put(rec.optString("honorid"));
			}
		}
		return Reply.ok(new JSONObject().put("exgUserVo", new JSONObject().put("level", level)
				.put("name", levelRow(s, level).optString("name")).put("exp", exp))
				.put("levelInfo", levelInfo).put("levelList", levelList).put("honorList", honorList));
	}

	private static boolean contains(JSONArray a, String v) {
		for (int i = 0; i < a.length(); i++) {
			if (v.equals(a.optString(i))) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject rankRow(State s, JSONObject student, String titleKey, String titleField) throws Exception {
		int exp = experience(s, student.getString("id")).optInt("exp");
		JSONObject row = new JSONObject().put("id", student.getString("id")).put("displayName", student.optString("displayname"))
				.put("avator", avatarPath(s, student)).put("exp", exp).put("level", levelOf(s, exp));
		if (!"-".equals(titleKey)) {
			row.put(titleKey, student.optString(titleField));
		}
		return row;
	}

	/** A ranking's avatar is a path on the file host: an uploaded avatar's key, else the seed's default picture. */
	private static String avatarPath(State s, JSONObject student) {
		String avatar = student.optString("avator");
		int oss = avatar.indexOf("/oss/");
		return avatar.isEmpty() ? s.record("rankavatar").optString("default") : oss < 0 ? avatar : avatar.substring(oss + 5);
	}

	private static List<JSONObject> byExp(State s, List<JSONObject> students) {
		List<JSONObject> sorted = new ArrayList<>(students);
		sorted.sort(Comparator.comparingInt((JSONObject st) -> {
			try {
				return -experience(s, st.getString("id")).optInt("exp");
			} catch (Exception ex) {
				return 0;
			}
		}));
		return sorted;
	}

	/** The class or school ranking: data {myRank, list}. */
	private static Reply rank(State s, JSONObject u, String scope, String titleField, String titleKey) throws Exception {
		if (u == null) {
			return Reply.fail(-1, "用户不存在");
		}
		List<JSONObject> sorted = byExp(s, s.where("students", scope, u.optString(scope)));
		JSONArray list = new JSONArray();
		JSONObject mine = null;
		for (int i = 0; i < sorted.size(); i++) {
			JSONObject row = rankRow(s, sorted.get(i), titleKey, titleField);
			if (sorted.get(i).getString("id").equals(u.getString("id"))) {
				mine = State.copy(row).put("rownum", i + 1);
			}
			if (i < RANK_SIZE) {
				list.put(row);
			}
		}
		return Reply.ok(new JSONObject().put("myRank", mine).put("list", list));
	}

	/** The national ranking: data [{..., Title = school}]. */
	private static Reply nationRank(State s) throws Exception {
		JSONArray list = new JSONArray();
		List<JSONObject> sorted = byExp(s, s.rows("students"));
		for (int i = 0; i < sorted.size() && i < RANK_SIZE; i++) {
			list.put(rankRow(s, sorted.get(i), "Title", "schoolname"));
		}
		return Reply.ok(list);
	}

	private static Reply honorRecord(State s, Request req, JSONObject u) throws Exception {
		if (u == null) {
			return Reply.fail(-1, "用户不存在");
		}
		JSONArray out = new JSONArray();
		for (JSONObject rec : s.where("honorrecords", "userid", u.getString("id"))) {
			JSONObject h = s.find("honors", "id", rec.optString("honorid"));
			out.put(new JSONObject().put("picPath", medalDir(req, h)).put("createime", rec.optLong("time"))
					.put("honor_title", h.optString("honorTitle")).put("honor_type", h.optInt("type"))
					.put("honor_condition", h.optString("honorCondition")).put("honor_level", h.optInt("level")));
		}
		return Reply.ok(out);
	}

	private static Reply allHonors(State s, Request req, JSONObject u) throws Exception {
		if (u == null) {
			return Reply.fail(-1, "用户不存在");
		}
		List<JSONObject> honors = new ArrayList<>(s.rows("honors"));
		honors.sort(Comparator.comparingInt((JSONObject h) -> h.optInt("type")).thenComparingInt(h -> h.optInt("level")));
		JSONArray out = new JSONArray();
		for (JSONObject h : honors) {
			out.put(new JSONObject().put("typeName", h.optString("typeName")).put("honorTitle", h.optString("honorTitle"))
					.put("honorCondition", h.optString("honorCondition")).put("picPath", medalDir(req, h))
					.put("flag", hasHonor(s, u.getString("id"), h.optString("id")) ? 1 : 0));
		}
		return Reply.ok(out);
	}

	/** The folder the medal lists name; the app adds "2x" or "3x", the title, "not" when unclaimed, and ".png". */
	private static String medalDir(Request req, JSONObject honor) {
		return req.base() + "medal/" + honor.optString("id") + "/";
	}

	/** medal/<id>/{2x|3x}<title>[not].png: the medal's stored picture, lit or unlit (seed files the honor names). */
	private static Reply medalPicture(State s, String rest) {
		int slash = rest.indexOf('/');
		JSONObject h = slash < 0 ? null : s.find("honors", "id", rest.substring(0, slash));
		String name = rest.substring(slash + 1);
		if (h == null || !name.matches("[23]x" + Pattern.quote(h.optString("honorTitle")) + "(not)?\\.png")) {
			return Reply.status(404, "no medal picture " + rest);
		}
		byte[] png = s.files().get(h.optString(name.endsWith("not.png") ? "picnot" : "pic"));
		return png == null ? Reply.status(404, "no medal picture " + rest) : Reply.bytes("image/png", png);
	}

	// ---------- password, feedback ----------

	/** oldpwd and pwd arrive DES-encrypted like the login password. */
	private static Reply changePassword(State s, Request req) throws Exception {
		JSONObject u = user(s, req, "userid");
		String oldPwd = CoreRoutes.desDecrypt(req.param("oldpwd", ""));
		String newPwd = CoreRoutes.desDecrypt(req.param("pwd", ""));
		if (u == null || oldPwd == null || !oldPwd.equals(u.optString("password"))) {
			return Reply.fail(-1, "原密码错误");
		}
		if (newPwd == null || !newPwd.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$")) {
			return Reply.fail(-2, "新密码须是8-16位数字和字母组合");
		}
		u.put("password", newPwd);
		return Reply.ok();
	}

	/** Sends (records) a reset mail when name and registered mailbox match. */
	private static Reply forgetPassword(State s, Request req) throws Exception {
		JSONObject u = s.find("students", "username", req.param("username", ""));
		JSONObject mail = u == null ? null : s.find("studentemails", "userid", u.getString("id"));
		if (mail == null || !mail.optString("email").equalsIgnoreCase(req.param("email", "").trim())) {
			return Reply.fail(-1, "用户名或邮箱不正确");
		}
		s.insert("resetmails", new JSONObject().put("userid", u.getString("id")).put("email", mail.optString("email"))
				.put("time", System.currentTimeMillis()));
		return Reply.ok();
	}

	private static Reply feedback(State s, Request req) throws Exception {
		if (user(s, req, "userId") == null || req.param("content", "").trim().isEmpty()) {
			return Reply.fail(-1, "反馈失败");
		}
		return store(s, "feedbacks", req, "userId", "userType", "displayName", "content", "platform");
	}

	// ---------- recharge (payments answer unpaid) ----------

	private static int paidOrders(State s, String cardId, String studentId) {
		int n = 0;
		for (JSONObject o : s.where("payorders", "cardId", cardId)) {
			n += o.optInt("status") == 1 && (studentId == null || studentId.equals(o.optString("studentId"))) ? 1 : 0;
		}
		return n;
	}

	/** Packages; a special package (type 1) can be bought once per account. */
	private static Reply cards(State s, String userId) throws Exception {
		if (s.find("students", "id", userId == null ? "" : userId) == null) {
			return Reply.fail(-1, "用户不存在");
		}
		JSONArray list = new JSONArray();
		for (JSONObject c : s.rows("cards")) {
			boolean bought = "1".equals(c.optString("type")) && paidOrders(s, c.optString("Id"), userId) > 0;
			list.put(State.copy(c).put("isValid", "1").put("canUse", String.valueOf(!bought))
					.put("count", String.valueOf(c.optInt("sold") + paidOrders(s, c.optString("Id"), null))));
		}
		return Reply.envelope(200, "", new JSONObject().put("cardList", list));
	}

	/** payType 1 Alipay, 4 WeChat (SDK sign), 2 Alipay and 3 WeChat scanned by a parent (a pay-code page). */
	private static Reply addOrder(State s, Request req) throws Exception {
		JSONObject c = s.find("cards", "Id", req.param("cardId", ""));
		if (c == null || s.find("students", "id", req.param("studentId", "")) == null) {
			return Reply.fail(-1, "下单失败");
		}
		String id = s.newId();
		JSONObject o = s.insert("payorders", new JSONObject().put("Id", id).put("orderCode", "PO" + System.currentTimeMillis() + id)
				.put("studentId", req.param("studentId")).put("cardId", c.optString("Id")).put("payType", req.param("payType", "1"))
				.put("price", c.optString("price")).put("status", 0).put("time", System.currentTimeMillis()));
		String payType = o.optString("payType");
		String sign = "2".equals(payType) || "3".equals(payType)
				? req.base() + "paycode/" + id
				: "out_trade_no=\"" + o.optString("orderCode") + "\"&total_fee=\"" + o.optString("price") + "\"";
		return Reply.json(new JSONObject().put("code", 200).put("msg", "").put("orderCode", o.optString("orderCode"))
				.put("Id", id).put("paySign", sign));
	}

	/** 0 unpaid (the stand-in never takes money), 1 paid, 2 failed. */
	private static Reply payStatus(State s, Request req) throws Exception {
		JSONObject o = s.find("payorders", "Id", req.param("Id", ""));
		if (o == null) {
			return Reply.fail(-1, "订单不存在");
		}
		return Reply.envelope(200, "", new JSONObject().put("status", o.optInt("status")));
	}

	private static <T> List<T> page(List<T> rows, int page) {
		int from = Math.max(0, (page - 1) * PAGE_SIZE);
		return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(rows.size(), from + PAGE_SIZE));
	}

	/** Paid orders as recharge records; the list is under the top-level key "date", times as "/Date(<ms>)/". */
	private static Reply payRecords(State s, Request req) throws Exception {
		List<JSONObject> paid = new ArrayList<>();
		for (JSONObject o : s.where("payorders", "studentId", req.param("userId", ""))) {
			if (o.optInt("status") == 1) {
				paid.add(o);
			}
		}
		JSONArray out = new JSONArray();
		for (JSONObject o : page(paid, req.intParam("pageindex", 1))) {
			out.put(new JSONObject().put("price", o.optString("price")).put("payType", o.optString("payType"))
					.put("time", "/Date(" + o.optLong("time") + ")/"));
		}
		return Reply.json(new JSONObject().put("code", 200).put("msg", "").put("date", out));
	}

	private static Reply consume(State s, String table, String timeField, String timeFormat, Request req) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject row : page(s.where(table, "userid", req.param("studentId", "")), req.intParam("pageIndex", 1))) {
			// the teacher's avatar as the other screens give it, the lecture's cover (a key) at its file address
			out.put(State.copy(row).put(timeField, new SimpleDateFormat(timeFormat).format(new Date(row.optLong(timeField))))
					.put("avatorUrl", HomeworkRoutes.avatar(s, req, s.find("teachers", "displayname", row.optString("teacherName"))))
					.putOpt("thumbnail", row.has("thumbnail") ? HomeworkRoutes.fileAddress(req, row.optString("thumbnail")) : null));
		}
		return Reply.envelope(200, "", new JSONObject().put("consumeList", out));
	}

	/**
	 * The code a parent scans, for a recharge order or a lecture order (StudycenterRoutes "lectureorders"), which stay
	 * unpaid: a WeChat order (payType 3) gets the seed's placeholder code picture, which the app shows as an image;
	 * an Alipay one (2) a page.
	 */
	private static Reply payCodePage(State s, String id) throws Exception {
		JSONObject o = s.find("payorders", "Id", id);
		JSONObject lecture = o == null ? s.find("lectureorders", "orderId", id) : null;
		if (o == null && lecture == null) {
			return Reply.status(404, "no such order");
		}
		JSONObject order = o != null ? o : lecture;
		if ("3".equals(order.optString("payType"))) {
			return Reply.bytes("image/png", s.files().get(s.record("paycodepicture").optString("weixin")));
		}
		return html("扫码支付", "订单 " + (o != null ? o.optString("orderCode") : id) + "，金额 ￥" + order.optString("price")
				+ "，请家长扫码完成支付。");
	}

	// ---------- help pages ----------

	private static Reply helpPage(State s, String rest) throws Exception {
		JSONObject page = s.record("helppages").optJSONObject(rest.replace("/", "").replace(".html", ""));
		if (page == null) {
			return Reply.status(404, "no help page " + rest);
		}
		JSONArray items = page.optJSONArray("items");
		StringBuilder body = new StringBuilder();
		for (int i = 0; items != null && i < items.length(); i++) {
			body.append("<p>").append(items.optString(i)).append("</p>");
		}
		return html(page.optString("title"), body.toString());
	}

	private static Reply html(String title, String body) {
		return Reply.bytes("text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
