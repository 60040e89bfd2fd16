/*
 * Converts JSON text into the app's model objects. These include a user profile, homework items
 * grouped by creation time, reports with ranks, rankings and teacher lists, lesson and comment
 * lists, bills and products, exam scores, chat and notice messages, and grade, subject and tag
 * filter lists. Most methods receive a list owned by the caller and append to it, while a few
 * return a value built from a single JSON object. Many list parsers take a ChangIndexListenner and
 * call changindex once, before any item is parsed, when the parsed array is non-empty. JSON errors
 * are caught inside the methods and printed or ignored, so a caller sees a failure only as items
 * or fields missing from the result.
 */
package com.iflytek.studenthomework.utils;

import android.content.Context;

import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.contact.ContactHomePageInfo;
import com.iflytek.studenthomework.model.BankInfo;
import com.iflytek.studenthomework.model.CheckHomeWorkListInfo;
import com.iflytek.studenthomework.model.GradeInfo;
import com.iflytek.studenthomework.model.GrammarListInfo;
import com.iflytek.studenthomework.model.GrammarTitleInfo;
import com.iflytek.studenthomework.model.HomeWorkItemInfo;
import com.iflytek.studenthomework.model.HomeworkGroup;
import com.iflytek.studenthomework.model.McvCommentChildInfo;
import com.iflytek.studenthomework.model.McvCommentGroupInfo;
import com.iflytek.studenthomework.model.McvListInfo;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.studenthomework.model.RankingInfo;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.studenthomework.model.ScoreInquiryInfo;
import com.iflytek.studenthomework.model.ScoreTrendInfo;
import com.iflytek.studenthomework.model.Tags;
import com.iflytek.studenthomework.model.TeaHomeworkInfo;
import com.iflytek.studenthomework.model.TeacherRecommendInfo;
import com.iflytek.studenthomework.pay.activity.PayBillInfo;
import com.iflytek.studenthomework.pay.activity.PayHomePageInfo;
import com.iflytek.studenthomework.scorequery.model.OriginScoreInfo;
import com.iflytek.studenthomework.scorequery.model.ReportCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Holds only static methods and no fields, so each call works on its own arguments and no state is
 * shared between calls.
 */
public class JsonParse {
	/**
	 * Callback that list parsers invoke once, before their item loop, when the parsed array has at
	 * least one element; only parseMcvListJson checks it for null before calling it.
	 */
	public interface ChangIndexListenner {
		void changindex();
	}

	/**
	 * Maps one JSON object to a UserInfo, taking every field with opt calls, so absent keys give
	 * empty strings or 0 instead of errors.
	 */
	public static UserInfo parseUserInfo(Context cxt, String result) {
		JSONTokener tokener = new JSONTokener(result);
		UserInfo info = null;
		try {
			// The UserInfo is created before the JSON is read, so text that is not a JSON object
			// still returns a non-null UserInfo with none of its fields set.
			info = new UserInfo();
			// The cast requires the text to be a JSON object; an array or a scalar throws
			// ClassCastException, which the catch also handles.
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			String userid = jsonObj.optString("userid");
			String nickname = jsonObj.optString("nickname");
			String classids = jsonObj.optString("stuclass");
			String classname = jsonObj.optString("classname");
			String username = jsonObj.optString("username");
			int hascommunity = jsonObj.optInt("hascommunity");

			// The current time in milliseconds is appended as a 't' query parameter, so txurl
			// 'x.jpg' becomes 'x.jpg?t=' plus the clock value, and each parse yields a different
			// string; an absent txurl still produces '?t=' plus the time.
			String avator = jsonObj.optString("txurl") + "?t="
					+ System.currentTimeMillis();
			int banktype = jsonObj.optInt("studySection");
			info.setSchoolId(jsonObj.optString("schoolid")) ;
			
			info.setmUserType(jsonObj.optString("usertype")) ;
			info.setUserName(username);
			info.setClassName(classname);
			info.setClassId(classids);
			info.setNickName(nickname);
			info.setUserId(userid);
			info.setAvator(avator);
			info.setBankType(banktype);
			// Any non-zero hascommunity, including values other than 1, turns the community flag
			// on; an absent key reads as 0 and turns it off.
			if (hascommunity == 0) {
				info.setIsShowCommunity(false);
			} else {
				info.setIsShowCommunity(true);
			}
			// Records the moment of parsing as a millisecond count converted to a decimal string.
			info.setLastModifyData(System.currentTimeMillis() + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	// 解析作业列表
	public static void parseHomeworkList(ArrayList<HomeworkGroup> infos,
			String str, ChangIndexListenner changIndexListenner) {
		// Each element either joins the first existing group in infos with an equal createtime or
		// starts a new group appended at the end. isTime carries the match result from the inner
		// loop to the check after it. It is reassigned on every inner pass, so it can only keep an
		// earlier value when infos is empty, and that holds only before the first group exists,
		// while it is still false.
		Boolean isTime = false;
		try {
			JSONTokener tokener = new JSONTokener(str);
			// The text must be a top-level JSON array; anything else fails the cast and the catch
			// leaves infos unchanged.
			JSONArray jsonArray = (JSONArray) tokener.nextValue();
			// changindex runs before any element is parsed; a null listener throws here, and the
			// catch then skips the whole array.
			if (jsonArray.length() > 0) {
				changIndexListenner.changindex();
			}
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject itemObj = jsonArray.optJSONObject(i);
				HomeworkGroup item = new HomeworkGroup();
				HomeWorkItemInfo iteminfo = new HomeWorkItemInfo();

				// 比较时间到底是否一样
				String createTime = itemObj.optString("createtime");
				// Example: if infos holds groups with createtime A and B, an element with B fails
				// the first comparison, matches the second and joins group B. An element with C
				// matches neither, so isTime stays false and a new group C is appended.
				int size = infos.size();
				for (int j = 0; j < size; j++) {
					String time = infos.get(j).getCreateTime();
					if (time.equals(createTime)) {
						infos.get(j).addHomeWork(iteminfo);
						isTime = true;
						break;
					} else {
						isTime = false;
						continue;
					}
				}

				// The new group is added to infos before its time and first item are set; it is
				// the same object reference, so the setters called after the add still take effect
				// on the group in infos.
				if (!isTime) {
					infos.add(item);
					item.setCreateTime(createTime);
					item.addHomeWork(iteminfo);
				}

				// iteminfo is already attached to a group at this point; these calls fill in that
				// same object.
				String worktitle = itemObj.optString("worktitle");
				boolean issubmit = itemObj.optBoolean("issubmit");
				String workdate = itemObj.optString("workdate");
				String answertime = itemObj.optString("anwsertime");
				int lessoncount = itemObj.optInt("lessoncount");
				// totalscore is read as text and parsed. An absent or non-numeric value makes
				// parseFloat throw, which ends the whole loop in the catch and keeps the groups
				// and the half-filled item already added.
				float score = Float
						.parseFloat(itemObj.optString("totalscore"));
				// The iscompleted field feeds setIsMarked, while issubmit feeds setIsCompleted;
				// the field names and setter names do not line up one to one.
				int ismarked = itemObj.optInt("iscompleted");
				String bankname = itemObj.optString("bankname");
				String teachername = itemObj.optString("teachername");
				int isOver = itemObj.optInt("isover");
				int shwid = itemObj.optInt("shwid");
				int correctstatus = itemObj.optInt("revisestatus");
				iteminfo.setLessonCount(lessoncount);
				iteminfo.setAnserOpenDateTime(answertime);
				iteminfo.setAuthor(teachername);
				iteminfo.setIsCompleted(issubmit);
				// shwid is read as an int, so an absent or non-numeric value is stored as the
				// string '0'.
				iteminfo.setShwid(String.valueOf(shwid));
				iteminfo.setStopDateTime(workdate);
				iteminfo.setSubject(bankname);
				iteminfo.setTotalScore(score);
				iteminfo.setTitle(worktitle);
				iteminfo.setIsMarked(ismarked);
				iteminfo.setIsOver(isOver);
				iteminfo.setCorrectedStatus(correctstatus);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 报告接口数据解析
	public static ReportInfo getReportInfo(String json) {
		// Builds a ReportInfo from one JSON object with scores, comments, optional comment audio
		// and a list of ranks. info stays null when the text is not a JSON object, because the
		// cast fails before info is created; any later failure returns the partly filled info.
		JSONTokener tokener = new JSONTokener(json);
		ReportInfo info = null;
		try {
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			info = new ReportInfo();
			// All four score fields must be numeric strings. optString gives an empty string for
			// an absent key and parseFloat throws on it, so one missing score returns a ReportInfo
			// with none of its fields set.
			float objectscore = Float.parseFloat(jsonObj
					.optString("objscore"));
			float subjectscore = Float.parseFloat(jsonObj
					.optString("subscore"));
			float totalscore = Float.parseFloat(jsonObj
					.optString("totalscore"));
			float fullscore = Float.parseFloat(jsonObj
					.optString("fullscore"));
			String comments = jsonObj.optString("comments");
			String audiotime = jsonObj.optString("audiotime");
			String commentaudio = jsonObj.optString("commentaudio");
			int maxscore = jsonObj.optInt("maxscore");
			int avgscore = jsonObj.optInt("avgscore");
			// The audio duration is kept only when it is non-empty and not the literal text
			// 'null'; otherwise the setter is not called.
			if(audiotime!=null&&!audiotime.equals("null")&&!audiotime.isEmpty()){
				info.setAudiotime(audiotime);
			}

			if(commentaudio!=null&&!commentaudio.equals("null")&&!commentaudio.isEmpty()){
				// The comment audio arrives as a relative path and is stored with the file
				// domain as prefix.
				info.setCommentaudio(com.iflytek.commonlibrary.director.UrlFactory.getFileUploadDomain()+commentaudio);
			}
			info.setFullScore(fullscore);
			info.setObjectScore(objectscore);
			info.setSubjectScore(subjectscore);
			info.setTotalScore(totalscore);
			info.setComments(comments);
			info.setAvgScore(avgscore);
			info.setMaxScore(maxscore);
			// Only iscompleted equal to 1 sets the completed flag; any other value leaves the
			// setter uncalled.
			int isCompleted = jsonObj.optInt("iscompleted");
			int defeatCount = jsonObj.optInt("defeatcount");
			if (isCompleted == 1) {
				info.setCompleted(true);
			}
			info.setDefeatCount(defeatCount);
			// optJSONArray returns null when 'ranks' is absent, and the length call then throws,
			// so such a report comes back with its scores set but no ranks.
			JSONArray rankArray = jsonObj.optJSONArray("ranks");
			for (int i = 0; i < rankArray.length(); i++) {
				JSONObject rankObj = rankArray.optJSONObject(i);
				Rank rankInfo = new Rank();
				// Each Rank is added to info before its fields are set; the setters below fill
				// that same object.
				info.addRank(rankInfo);
				String shwid = rankObj.optString("shwid");
				int rank = rankObj.optInt("rank");
				int totalcount = rankObj.optInt("total");
				String title = rankObj.optString("title");
				String date = rankObj.optString("date");
				rankInfo.setDate(date);
				rankInfo.setRank(rank);
				rankInfo.setShwid(shwid);
				rankInfo.setTitle(title);
				rankInfo.setTotalCount(totalcount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 解析排名Json串<br>
	 * rk:排名 <br>
	 * ts:总分 <br>
	 * stuid:学生Id <br>
	 * stuname:学生名字 <br>
	 * stuphoto:学生头像地址 <br>
	 * 
	 * @param rInfos
	 * @param json
	 */
	public static void parseRankingJson(List<RankingInfo> rInfos, String json) {
		// A null list or empty text returns at once with the list untouched. Elements are appended
		// in array order. The first element that is not a JSON object makes getJSONObject throw,
		// the empty catch ends the loop, and the entries added before it remain.
		if (rInfos == null || StringUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			int acount = array.length();
			for (int i = 0; i < acount; i++) {
				JSONObject obj = array.getJSONObject(i);
				RankingInfo info = new RankingInfo();
				info.setRanking(obj.optInt("rk", 0));
				// ts is read as an int, so a fractional total such as 87.5 is stored as 87.
				info.setTotalScore(obj.optInt("ts", 0));
				info.setStuId(obj.optString("stuid"));
				info.setStuName(obj.optString("stuname"));
				info.setStuPhoto(obj.optString("stuphoto"));
				rInfos.add(info);
			}
		} catch (Exception e) {
		}
	}

	public static void parseTeacherRecommend(List<TeacherRecommendInfo> tInfos,
			String json) {
		// Uses the same guard and failure rule as parseRankingJson: one TeacherRecommendInfo per
		// array element, stopping silently at the first element that fails.
		if (tInfos == null || StringUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			int acount = array.length();
			for (int i = 0; i < acount; i++) {
				JSONObject obj = array.getJSONObject(i);
				TeacherRecommendInfo tinfo = new TeacherRecommendInfo();
				// getDefault replaces empty text. Ids, names and the photo fall back to an empty
				// string, while bank, description and school fall back to the placeholder '暂无'; an
				// element without 'schoolname' gets '暂无' as its school.
				tinfo.setTeaId(getDefault("", obj.optString("id")));
				tinfo.setTeaName(getDefault("", obj.optString("name")));
				tinfo.setBank(getDefault("暂无", obj.optString("bank")));
				tinfo.setBankId(getDefault("", obj.optString("bankid")));
				// focus and ismytea are stored as raw ints, and absent keys give 0.
				tinfo.setIsFocused(obj.optInt("focus"));
				tinfo.setIsMyTea(obj.optInt("ismytea"));
				tinfo.setTeaDescription(getDefault("暂无", obj.optString("info")));
				tinfo.setTeaPhoto(getDefault("", obj.optString("photo")));
				tinfo.setTeaSchool(getDefault("暂无", obj.optString("schoolname")));
				tInfos.add(tinfo);
			}
		} catch (Exception e) {
		}
	}

	public static void parseTeaHomeList(List<TeaHomeworkInfo> hInfos,
			String json) {
		// Uses the same guard and silent stop-at-failure rule as parseRankingJson, appending one
		// TeaHomeworkInfo per element.
		if (hInfos == null || StringUtils.isEmpty(json)) {
			return;
		}
		try {
			JSONArray array = new JSONArray(json);
			int acount = array.length();
			for (int i = 0; i < acount; i++) {
				JSONObject obj = array.getJSONObject(i);
				TeaHomeworkInfo hinfo = new TeaHomeworkInfo();
				hinfo.setTitle(obj.optString("title"));
				hinfo.setDate(obj.optString("date"));
				hinfo.setDateName(obj.optString("datename"));
				// A section that reads as empty is stored as an empty string; any other value is
				// stored as read.
				if (obj.optString("section").length() > 0) {
					hinfo.setSection(obj.optString("section"));
					
				} else {
					hinfo.setSection("");
				}
				
				hInfos.add(hinfo);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns curValue unless StringUtils.isEmpty reports it empty, in which case defaultValue is
	 * returned; the fallback is the first argument. Example: getDefault("暂无", "") gives "暂无", and
	 * getDefault("", "abc") gives "abc".
	 */
	private static String getDefault(String defaultValue, String curValue) {
		return !StringUtils.isEmpty(curValue) ? curValue : defaultValue;
	}

	/**
	 * Returns the uncount field of one JSON object. The result is 0 both when the key is absent
	 * and when the text cannot be parsed, because the catch discards the error and count keeps its
	 * start value.
	 */
	public static int parseUnDoCount(String str) {
		int count = 0;
		try {
			JSONTokener tokenner = new JSONTokener(str);
			JSONObject json = (JSONObject) tokenner.nextValue();
			count = json.optInt("uncount");
		} catch (Exception e) {
		}
		return count;
	}

	//社区微课列表
	public static void parseMcvListJson(List<McvListInfo> mcvListInfo,
			String jsonString,ChangIndexListenner listenner) {
		// Appends one McvListInfo per element of the 'lessons' array inside a JSON object. A
		// missing 'lessons' key throws before the listener runs, leaving the list untouched. A
		// failure partway through the array keeps the items already appended.
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
			JSONArray jsonList = json.getJSONArray("lessons");
			if(jsonList.length()>0&&listenner!=null){
				listenner.changindex();
			}
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject mcvObj = jsonList.optJSONObject(i);
				String mcvPath = mcvObj.optString("filename");
				int lessonId = mcvObj.optInt("lessonId");
				String name = mcvObj.optString("name");
				String time = mcvObj.optString("createtime");
				String teacher = mcvObj.optString("teachername");
				String subject = mcvObj.optString("bankname");
				String duration = mcvObj.optString("duration");
				int commentscount = mcvObj.optInt("commentscount");
				String thumbpath = mcvObj.optString("thumbpath");
				int sourcetype = mcvObj.optInt("sourcetype");
				int studystatus = mcvObj.optInt("studystatus");
				String sharepath = mcvObj.optString("sharepath");
				int viewcount = mcvObj.optInt("viewcount");
				String html5path = mcvObj.optString("html5path");
				String html5zip = mcvObj.optString("html5zip");
				String tags = mcvObj.optString("tags");
				int isLike =mcvObj.optInt("isprise") ;
				int isCollect = mcvObj.optInt("iscollection") ;
				int likeNum =mcvObj.optInt("prisenum") ;
				int collectNum = mcvObj.optInt("collectionnum") ;
				int downNum = mcvObj.optInt("downloadcount") ;
				
				McvListInfo info = new McvListInfo();
				info.setMcvID(lessonId);
				info.setChapter(name);
				info.setmMcvPath(mcvPath);
				info.setmAuthor(teacher);
				info.setmComment(commentscount);

				// Every run of non-digits is removed from createtime, so '12:30:45' becomes
				// '123045', and an absent value becomes an empty string.
				info.setmDate(time.replaceAll("[^0-9]+", ""));
				info.setThumbpath(thumbpath);
				info.setStudystatus(studystatus);
				info.setmMcvLength(duration);
				info.setSourcetype(sourcetype);
				info.setmHtml5path(html5path);
				info.setHtml5Zip(html5zip);
				info.setPlayType(mcvObj.optInt("playtype"));
				// Only the last two characters of the bank name are kept, so 'ABCD' becomes 'CD';
				// names of one or two characters are stored unchanged.
				if (subject.length() >= 2) {
					subject = subject.substring(subject.length() - 2,
							subject.length());
				}
				info.setmSubject(subject);
				info.setSharepath(sharepath);
				info.setmPlayCount(viewcount);
				if(isCollect == 0){//未收藏
					info.setIsCollect(false) ;
				}else{
					info.setIsCollect(true) ;					
				}
				// isprise, like iscollection above, maps 0 to false and any other value to true.
				if(isLike == 0){
					info.setIsLike(false);
				}else{
					info.setIsLike(true);
				}

				info.setmTags(tags);
				info.setmLikeNum(likeNum);
				info.setmCollectNum(collectNum);
				info.setmDownNum(downNum);
				mcvListInfo.add(info);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns count from one JSON object. The result is -1 when the text did not parse as an
	 * object, and 0 from optInt when the count key is absent, so the two cases stay apart.
	 */
	public static int getUnReadNum(String json) {
		JSONTokener tokener = new JSONTokener(json);
		int optInt = -1;
		try {
			JSONObject jsonObj = (JSONObject) tokener.nextValue();
			optInt = jsonObj.optInt("count");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return optInt;
	}
	
	//微课评论列表的解析
	public static void parseMcvComment(List<McvCommentGroupInfo> commentInfo,
			String jsonString,ChangIndexListenner listenner) {
		// Builds a two-level comment tree. Each element of 'comments' becomes a
		// McvCommentGroupInfo, and each element of its 'comslist' becomes a McvCommentChildInfo
		// attached to that group. A group is appended only after all its replies are parsed, so a
		// failure inside a group drops that group and all later ones while earlier groups stay in
		// the list.
		JSONObject json;
		try {
			json = new JSONObject(jsonString);
			JSONArray commentsArray = json.getJSONArray("comments");
			// Here the listener is not null-checked: a null listener with a non-empty array
			// throws, and the catch leaves the list unchanged.
			if(commentsArray.length()>0)
			listenner.changindex();
			for(int i=0;i<commentsArray.length();i++){
				JSONObject groupitemObj = commentsArray.optJSONObject(i);
				McvCommentGroupInfo groupInfo = new McvCommentGroupInfo();
				String comments = groupitemObj.optString("comments");
				String id = groupitemObj.optString("id");
				String username = groupitemObj.optString("username");
				String userid = groupitemObj.optString("userid");
				String addtime = groupitemObj.optString("addtime");
				String photo = groupitemObj.optString("photo");
				
				groupInfo.setGroupContent(comments);
				groupInfo.setGroupID(id);
				groupInfo.setGroupName(username);
				groupInfo.setGroupUserid(userid);
				groupInfo.setGroupTime(addtime);
				groupInfo.setGroupAvator(photo);
				
				// optJSONArray gives null when comslist is absent, and the length call then
				// throws, so every group needs a comslist array, even an empty one.
				JSONArray childitemArray = groupitemObj.optJSONArray("comslist");
				for(int j=0;j<childitemArray.length();j++){
					JSONObject childItemObj = childitemArray.optJSONObject(j);
					McvCommentChildInfo childInfo = new McvCommentChildInfo();
					String childId = childItemObj.optString("id");
					String childComments = childItemObj.optString("comments");
					String childRename = childItemObj.optString("rename");
					String childReuserId = childItemObj.optString("reuserid");
					String childUserName = childItemObj.optString("username");
					String childUserId = childItemObj.optString("userid");
					String childAddtime = childItemObj.optString("addtime");
					String childphoto = childItemObj.optString("photo");
					
					// reuserid and rename go to the replied-to setters, while userid and username
					// go to the setters for the reply's author.
					childInfo.setChildByReplyID(childReuserId);
					childInfo.setChildByReplyName(childRename);
					childInfo.setChildContent(childComments);
					childInfo.setChildID(childId);
					childInfo.setChildName(childUserName);
					childInfo.setChildTime(childAddtime);
					childInfo.setChildUserID(childUserId);
					childInfo.setChildAvator(childphoto);
					
					groupInfo.addMcvCommentchildInfo(childInfo);
				}
				commentInfo.add(groupInfo);
			}
		

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**账单
	 * @param billInfo
	 * @param jsonString
	 * @param listenner
	 */
	public static void parseBill(List<PayBillInfo> billInfo,String jsonString,ChangIndexListenner listenner){
		// Appends one PayBillInfo per element of 'lists'. Only JSONException is caught, so a null
		// listener with bills present, or a non-object array element, raises a
		// NullPointerException to the caller.
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray billArray = json.getJSONArray("lists");
			if(billArray.length()>0)
			listenner.changindex();
			for(int i=0;i<billArray.length();i++){
				JSONObject itemObj = billArray.optJSONObject(i);
				PayBillInfo info = new PayBillInfo();
				info.setBuyOrder(itemObj.optString("BuyOrder"));
				// CreateTime is read as a long and is 0 when absent; the other fields, Price
				// included, are kept as strings.
				info.setCreateTime(itemObj.optLong("CreateTime"));
				info.setID(itemObj.optString("Id"));
				info.setPayType(itemObj.optString("PayType"));
				info.setPId(itemObj.optString("PId"));
				info.setPrice(itemObj.optString("Price"));
				info.setPTitle(itemObj.optString("PTitle"));				
				info.setStatus(itemObj.optString("Status"));
				billInfo.add(info) ;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**现有商品
	 * @param PayInfo
	 * @param jsonString
	 */
	public static void parseProduct(List<PayHomePageInfo> PayInfo,String jsonString){
		// Expects a top-level JSON array and appends one PayHomePageInfo per element; it takes no
		// listener, and prices stay strings as read.
		try {
			JSONArray array = new JSONArray(jsonString);
			for(int i=0;i<array.length();i++){
				JSONObject itemObj = array.optJSONObject(i);
				PayHomePageInfo info = new PayHomePageInfo();
				info.setFreePrice(itemObj.optString("FreePrice"));
				info.setId(itemObj.optString("Id"));
				info.setPrice(itemObj.optString("Price"));
				info.setTitle(itemObj.optString("Title"));
				PayInfo.add(info) ;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**考试列表
	 * @param reportInfo
	 * @param jsonString
	 * @param listenner
	 */
	public static void parseExamReport(List<ScoreInquiryInfo> reportInfo,String jsonString,ChangIndexListenner listenner){
		// Reads 'examlist' from a JSON object. Scores, counts and ranks are all stored as the
		// strings read, so an absent field becomes an empty string rather than 0.
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray examlistArray = json.getJSONArray("examlist");
			if(examlistArray.length()>0)
				listenner.changindex();
			for(int i=0;i<examlistArray.length();i++){
				JSONObject itemObj = examlistArray.optJSONObject(i);
				ScoreInquiryInfo  info = new ScoreInquiryInfo();
				info.setAvgScore(itemObj.optString("AvgScore"));
				info.setClassHighScore(itemObj.optString("classHighScore"));
				info.setClassStuCount(itemObj.optString("classStuCount"));
				info.setExamId(itemObj.optString("ExamId"));
				info.setExamName(itemObj.optString("ExamName"));
				info.setSchoolHighScore(itemObj.optString("schoolHighScore"));
				info.setStuCount(itemObj.optString("StuCount"));
				info.setTotalClassRank(itemObj.optString("TotalClassRank"));
				info.setTotalSchoolRank(itemObj.optString("TotalSchoolRank"));
				info.setTotalScore(itemObj.optString("TotalScore"));
				reportInfo.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**成绩趋势
	 * @param trendInfo
	 * @param jsonString
	 */
	public static void parseSubjectReport(List<ScoreTrendInfo> trendInfo,String jsonString){
		// Appends one ScoreTrendInfo per element of 'list'. examdate is a long and is 0 when
		// absent, while counts and ranks stay strings.
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray trendArray =  json.getJSONArray("list");
			for(int i=0;i<trendArray.length();i++){
				JSONObject itemObj = trendArray.optJSONObject(i);
				ScoreTrendInfo info = new ScoreTrendInfo();
				info.setClassCount(itemObj.optString("classcount"));
				info.setCrank(itemObj.optString("crank"));
				info.setExamdate(itemObj.optLong("examdate"));
				info.setExamid(itemObj.optString("examid"));
				info.setSchoolCount(itemObj.optString("schoolcount"));
				info.setSrank(itemObj.optString("srank"));
				trendInfo.add(info) ;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Expects a top-level array. A non-object element makes optJSONObject return null, and the
	 * next call then throws a NullPointerException that the JSONException catch does not stop.
	 */
	public static void parseExamDetailJson(List<ReportCardInfo> infos, String json) {
		try {
			JSONArray array = new JSONArray(json);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				ReportCardInfo info = new ReportCardInfo();
				JSONObject obj = array.optJSONObject(i);
				info.setExamId(obj.optString("examid"));
				info.setBankId(obj.optInt("bankid"));
				info.setBankName(obj.optString("bankname"));
				// score is read with optInt, so a fractional score such as 92.5 is stored as 92.
				info.setScore(obj.optInt("score"));
				info.setClassRank(obj.optInt("classrank"));
				info.setLevel(obj.optString("level"));
				info.setSchoolRank(obj.optInt("schoolrank"));
				infos.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Appends five strings to allScoreInfos, in the order 0, pass, good, excellent and full, and
	 * returns score scaled to a 180-degree angle. Example: score 90 with full 120 gives 180 × 90 /
	 * 120 = 135. The division is in float, so full 0 gives Infinity, or NaN when score is also 0,
	 * instead of throwing. Text that does not parse returns 0 and leaves the list unchanged.
	 */
	public static float parseExamAllScore(List<String> allScoreInfos,
			String json) {
		float angle = 0;
		try {
			JSONObject obj = new JSONObject(json);
			allScoreInfos.add("0");
			allScoreInfos.add(String.valueOf(obj.optInt("pass")));
			allScoreInfos.add(String.valueOf(obj.optInt("good")));
			allScoreInfos.add(String.valueOf(obj.optInt("excellent")));
			int fullscore = obj.optInt("full");
			allScoreInfos.add(String.valueOf(fullscore));
			// score is read as a long and then widened to float, so a fractional score loses its
			// fraction before the angle is computed: 90.5 becomes 90.
			float score = obj.optLong("score");
			angle = 180 * score / fullscore;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return angle;
	}

	/**
	 * Expects a top-level array. fullscore is read as an int, my and average scores as longs, and
	 * both rates as doubles, which optDouble gives as NaN when absent. A failing element ends the
	 * loop, and earlier items are kept.
	 */
	public static void parseExamOriginScore(List<OriginScoreInfo> infos,
			String json) {
		try {
			JSONArray array = new JSONArray(json);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = array.optJSONObject(i);
				OriginScoreInfo info = new OriginScoreInfo();
				info.setBankId(obj.optInt("bankid"));
				info.setBankName(obj.optString("bankname"));
				info.setFullScore(obj.optInt("fullscore"));
				info.setMyScore(obj.optLong("myscore"));
				info.setMyRate(obj.optDouble("myrate"));
				info.setAvgScore(obj.optLong("avgscore"));
				info.setClassRate(obj.optDouble("classrate"));
				infos.add(info);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    /**未读消息列表
     * @param infos
     * @param jsonString
     */
    public static void parseChatList(List<ContactHomePageInfo> infos,String jsonString){
		// Time is read with getLong, unlike the fields around it, so an element whose Time is
		// absent or not a number throws a JSONException. The loop stops there, and the contacts
		// appended before it remain.
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray array = json.getJSONArray("list");
			for(int i=0;i<array.length();i++){
				JSONObject studentitemObj = array.optJSONObject(i);
				ContactHomePageInfo studentinfo = new ContactHomePageInfo();
				studentinfo.setAvator(studentitemObj.optString("photo"));
				studentinfo.setContent(studentitemObj.optString("Content"));
				studentinfo.setTeacherName(studentitemObj.optString("DisplayName"));
				studentinfo.setSuject(studentitemObj.optString("BankName"));
				studentinfo.setID(studentitemObj.optString("Id")) ;
				studentinfo.setTime(studentitemObj.getLong("Time"));
				studentinfo.setNewmessagecount(studentitemObj.optString("UnRead"));
				infos.add(studentinfo);
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    /**聊天记录
     * @param infos
     * @param jsonString
     */
    public static void parseChatRecord(List<ChatInfo> infos,String jsonString,ChangIndexListenner listenner, String avator, boolean isRefresh){
		// Parses into a local list first and merges only after every element succeeds, so a
		// failure leaves infos as it was, although changindex may already have run. With isRefresh
		// true the new records go in front: infos [c, d] and parsed [a, b] give [a, b, c, d];
		// false gives [c, d, a, b].
		try {
             JSONObject json = new JSONObject(jsonString);
             JSONArray array = json.getJSONArray("list");
             List<ChatInfo> list = new ArrayList<ChatInfo>();
             if(array.length()>0)
            	 listenner.changindex() ;
             for(int i=0;i<array.length();i++){
            	 JSONObject itemObj = array.optJSONObject(i);
            	 ChatInfo info = new ChatInfo();
            	 // Every record gets the avatar passed in by the caller, whatever the record's
            	 // userid.
            	 info.setAvator(avator);
            	 info.setContent(itemObj.optString("content"));
            	 info.setMsgtype(itemObj.optString("msgtype"));
            	 info.setReuserid(itemObj.optString("reuserid"));
            	 info.setTime(itemObj.optLong("time"));
            	 info.setType(itemObj.optString("type"));
            	 info.setUserid(itemObj.optString("userid"));
            	 // piclist is required: getJSONArray throws when it is absent, which abandons the
            	 // whole batch.
            	 JSONArray picarray = itemObj.getJSONArray("piclist");
            	 for(int j=0;j<picarray.length();j++){
            		 // Entries whose text is 'null' are skipped, and each other entry is prefixed
            		 // with UrlFactory.getBaseUrl() to form the stored picture path.
            		 if(!"null".equals(picarray.get(j).toString())){
            			 info.addPiclist(UrlFactory.getBaseUrl()+picarray.get(j).toString());
            		 }
            	 }
            	 list.add(info);
             }
             if(isRefresh){
            	 infos.addAll(0, list) ;
             }else{
            	 infos.addAll(list) ;
             }
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
    
    /**公告回复
     * @param infos
     * @param jsonString
     * @param listenner
     * @param isRefresh
     */
	public static void parseNoticeReply(List<ChatInfo> infos, String jsonString,
			ChangIndexListenner listenner, boolean isRefresh) {
	  // Follows the same merge rule as parseChatRecord: records collect in a local list, go in
	  // front of infos on refresh or after it otherwise, and nothing is merged when parsing fails.
	  // Here each reply carries its own photo, msgtype goes to setType, and the picture path is
	  // stored as read, without a prefix.
	  try {
          JSONObject json = new JSONObject(jsonString);
          JSONArray array = json.getJSONArray("list");
          List<ChatInfo> list = new ArrayList<ChatInfo>();
          if(array.length()>0)
         	 listenner.changindex() ;
          for(int i=0;i<array.length();i++){
         	 JSONObject itemObj = array.optJSONObject(i);
         	 ChatInfo info = new ChatInfo();
         	 info.setAvator(itemObj.optString("photo"));
         	 info.setContent(itemObj.optString("content"));
         	 info.setType(itemObj.optString("msgtype"));
         	 info.setUserid(itemObj.optString("userid"));
         	 info.setTime(itemObj.optLong("addtime"));
         	 String path = itemObj.optString("pic");
         	 // pic holds a single optional path, and an empty value adds no picture.
         	 if(!path.isEmpty()){
         	  info.addPiclist(itemObj.optString("pic"));
         	 }
         	 info.setReuserName(itemObj.optString("displayName"));
         	 list.add(info);
          }
          if(isRefresh){
         	 infos.addAll(0, list) ;
          }else{
         	 infos.addAll(list) ;
          }
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	}
	
	/**公告列表
     * @param infos
     * @param jsonString
     * @param listenner
     */
    public static void parseNoticeList(List<NoticeListViewInfo> infos,String jsonString,ChangIndexListenner listenner){
    	// Appends one NoticeListViewInfo per element of 'list'. Each element must carry a
    	// 'piclist' array of objects that have a 'path' field.
    	try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray array = json.getJSONArray("list");
			if(array.length()>0)
			    listenner.changindex();
			 for(int i=0;i<array.length();i++){
				 JSONObject itemObj = array.optJSONObject(i);
				 NoticeListViewInfo info = new NoticeListViewInfo();
				 info.setAvator(itemObj.optString("photo"));
				 info.setClassname(itemObj.optString("classname"));
				 info.setContent(itemObj.optString("content"));
				 info.setTeachername(itemObj.optString("teachername"));
				 info.setTeacherID(itemObj.optString("teacherid"));
				 info.setID(itemObj.optString("id"));
				 info.setIsNew(itemObj.optInt("isnew"));
				 // picList only counts the non-empty paths: three piclist entries, one of them
				 // with an empty path, add two paths and give a picture count of 2.
				 JSONArray picarray = itemObj.getJSONArray("piclist");
				 ArrayList<String> picList = new ArrayList<String>();
				 for(int j=0;j<picarray.length();j++){
					 // optJSONObject returns null for a piclist entry that is not an object, and
					 // the NullPointerException from optString is not caught by the JSONException
					 // handler.
					 String path =picarray.optJSONObject(j).optString("path");
					 if(!path.isEmpty()){
						 info.addQAPicInfo(path);
						 picList.add(path);
					 }
				 }
				 info.setPicCount(picList.size());
				 info.setTime(itemObj.optLong("time"));
				 info.setViewCount(itemObj.optString("viewcount"));
				 infos.add(info);
			 }
			
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**微语标题
     * @param infos
     * @param jsonString
     */
    public static void parseGrammarTitle(List<GrammarTitleInfo>infos ,String jsonString){
    	// Copies each element of 'list' into a GrammarTitleInfo. Every field, HasChild and
    	// SortOrder included, is kept as a string.
    	try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray array = json.getJSONArray("list");
			for(int i=0;i<array.length();i++){
				JSONObject itemObj = array.optJSONObject(i);
				GrammarTitleInfo info = new GrammarTitleInfo();
				info.setDateCreated(itemObj.optString("DateCreated"));
				info.setDescription(itemObj.optString("Description"));
                info.setHasChild(itemObj.optString("HasChild"));
                info.setId(itemObj.optString("Id")) ;
                info.setMetaDataId(itemObj.optString("MetaDataId")) ;
                info.setNodePath(itemObj.optString("NodePath"));
                info.setParentId(itemObj.optString("ParentId"));
                info.setPerPublic(itemObj.optString("PerPublic"));
                info.setSortOrder(itemObj.optString("SortOrder"));
                info.setTableName(itemObj.optString("TableName"));
                info.setTitle(itemObj.optString("Title"));
                infos.add(info);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**学科
     * @param infos
     * @param jsonString
     */
    public static void parseSubject(List<BankInfo>infos,String jsonString){
    	// optJSONArray returns null when 'list' is absent, and the length call then throws into
    	// the catch, leaving infos unchanged. Id, BankType, Cate and SortOrder are ints; the rest
    	// are strings.
    	try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray array = json.optJSONArray("list");
			
			int length = array.length();
			for(int i=0;i<length;i++){
				BankInfo info = new  BankInfo();
				JSONObject itemObj = array.optJSONObject(i);
				info.setId(itemObj.optInt("Id"));
				info.setBankIds(itemObj.optString("BankIds"));
				info.setBankType(itemObj.optInt("BankType"));
				info.setCate(itemObj.optInt("Cate"));
				info.setSchoolId(itemObj.optString("SchoolId"));
				info.setSortOrder(itemObj.optInt("SortOrder"));
				info.setTableName(itemObj.optString("TableName"));
				info.setTitle(itemObj.optString("Title"));
				infos.add(info);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Fills three lists from one JSON object holding 'grade', 'bank' and 'tag' arrays. All three
     * lengths are read before any loop, so if any of the arrays is missing, none of the lists is
     * touched. The loops then run grades, tags and subjects in that order, so a failure in a tag
     * element keeps the grades and drops the subjects.
     */
    public static void ScreenAll(List<GradeInfo>mGradeInfos,List<BankInfo>mSubjectInfos,List<Tags>mTagsList,String jsonString){
    	try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray garadArray = json.optJSONArray("grade");//年级数据
		    JSONArray subjectArray = json.optJSONArray("bank") ;//科目数据
		    JSONArray tagArray = json.optJSONArray("tag");     //标签数据
		    
		    int garadlength = garadArray.length();
		    int tagslength = tagArray.length();
		    int subjectlength = subjectArray.length();
		    
		    // Grade and subject elements use the same field mapping as parseGrade and
		    // parseSubject.
		    for(int i=0;i<garadlength;i++){
		    	GradeInfo Ginfo =new GradeInfo();
		    	JSONObject itemObj = garadArray.optJSONObject(i);
		    	Ginfo.setGradeId(itemObj.optInt("Id"));
		    	Ginfo.setGradeName(itemObj.optString("GradeName"));
		    	Ginfo.setGradeSName(itemObj.optString("GradeSName"));
		    	Ginfo.setGradeOrder(itemObj.optString("GradeOrder"));
		    	Ginfo.setGradeType(itemObj.optInt("GradeType"));
		    	Ginfo.setSchoolId(itemObj.optString("SchoolId"));
		    	Ginfo.setTableName(itemObj.optString("TableName"));
		    	mGradeInfos.add(Ginfo) ;
		    }
		    for(int i=0;i<tagslength;i++){
		    	Tags Tinfo =new Tags();
		    	JSONObject itemObj = tagArray.optJSONObject(i);
		    	Tinfo.setId(itemObj.optString("Id"));
		    	Tinfo.setTag(itemObj.optString("Tag"));
		    	Tinfo.setTableName(itemObj.optString("TableName"));
		    	mTagsList.add(Tinfo);
		     } 
		    for(int i=0;i<subjectlength;i++){
		    	BankInfo subjectInfo = new BankInfo();
		    	JSONObject itemObj = subjectArray.optJSONObject(i);
		    	subjectInfo.setId(itemObj.optInt("Id"));
		    	subjectInfo.setBankIds(itemObj.optString("BankIds"));
		    	subjectInfo.setBankType(itemObj.optInt("BankType"));
		    	subjectInfo.setCate(itemObj.optInt("Cate"));
		    	subjectInfo.setSchoolId(itemObj.optString("SchoolId"));
		    	subjectInfo.setSortOrder(itemObj.optInt("SortOrder"));
		    	subjectInfo.setTableName(itemObj.optString("TableName"));
		    	subjectInfo.setTitle(itemObj.optString("Title"));
		    	mSubjectInfos.add(subjectInfo) ;
		     }
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * 解析年级
     * @param infos
     * @param jsonString
     */
    public static void parseGrade(List<GradeInfo>infos,String jsonString){
    	// Has the same shape as parseSubject: a missing 'list' throws on length and adds nothing.
    	// GradeOrder is kept as a string, while Id and GradeType are ints.
    	try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray array = json.optJSONArray("list");
			
			int length = array.length();
			for(int i=0;i<length;i++){
				GradeInfo info = new  GradeInfo();
				JSONObject itemObj = array.optJSONObject(i);
				info.setGradeId(itemObj.optInt("Id"));
				info.setGradeName(itemObj.optString("GradeName"));
				info.setGradeSName(itemObj.optString("GradeSName"));
				info.setGradeOrder(itemObj.optString("GradeOrder"));
				info.setGradeType(itemObj.optInt("GradeType"));
				info.setSchoolId(itemObj.optString("SchoolId"));
				info.setTableName(itemObj.optString("TableName"));
				infos.add(info);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**标签
     * @param infos
     * @param jsonString
     */
    public static void parseTags(List<Tags>infos,String jsonString){
    	// Has the same shape as parseSubject; each tag keeps Id, Tag and TableName as strings.
    	try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray array = json.optJSONArray("list");
			
			int length = array.length();
			for(int i=0;i<length;i++){
				Tags info = new  Tags();
				JSONObject itemObj = array.optJSONObject(i);
				info.setId(itemObj.optString("Id"));
				info.setTag(itemObj.optString("Tag"));
				info.setTableName(itemObj.optString("TableName"));
				infos.add(info);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**语法列表
	 * @param infos
	 * @param jsonString
	 * @param listenner
	 */
	public static void parseGrammarList(List<GrammarListInfo>infos,String jsonString,ChangIndexListenner listenner){
    	// The required key is fetched with getJSONArray, so if it is absent the call throws before
    	// the listener runs and nothing is added.
    	try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray array = json.getJSONArray("list");
			
			if(array.length()>0)
				listenner.changindex();
			for(int i=0 ;i<array.length();i++){
				JSONObject itemObj = array.optJSONObject(i);
				GrammarListInfo info = new GrammarListInfo();
				info.setCateName(itemObj.optString("catename"));
				info.setCreatorName(itemObj.optString("creatorname"));
				// datecreated is a long and is 0 when absent, while sizes and counts stay strings.
				info.setDateCreated(itemObj.optLong("datecreated"));
				info.setDocid(itemObj.optString("docid")) ;
				info.setDocSize(itemObj.optString("docsize")) ;
				info.setDocTitle(itemObj.optString("doctitle")) ;
				info.setDocType(itemObj.optString("doctype"));
				info.setFilePath(itemObj.optString("filepath"));
				info.setPicCount(itemObj.optString("piccount"));
				info.setThumbPath(itemObj.optString("thumbpath"));
				// ispraise maps 0 to false and any other value to true.
				int ispraise = itemObj.optInt("ispraise");
				if(ispraise==0){
					info.setIsLike(false) ;
				}else{
					info.setIsLike(true) ;
				}
				info.setLikeCount(itemObj.optString("praisecount"));
				info.setDownCount(itemObj.optString("downloadcount"));
				info.setLookCount(itemObj.optString("readcount"));
				infos.add(info);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	//作业批改列表
	public static void parseStudentCheckList(List<CheckHomeWorkListInfo>infos,String jsonString,ChangIndexListenner listenner){
    	// Appends one CheckHomeWorkListInfo per element of 'list'. totalend, totalsub and total
    	// are the ints behind the checked, submitted and total counts, each 0 when absent.
    	try {
			JSONObject json = new JSONObject(jsonString);
			JSONArray array = json.getJSONArray("list");
			if(array.length()>0)
				listenner.changindex();
			for(int i=0;i<array.length();i++){
				JSONObject itemObj = array.optJSONObject(i);
				CheckHomeWorkListInfo info = new CheckHomeWorkListInfo();
				info.setCheckedCount(itemObj.optInt("totalend"));
				info.setCheckType(itemObj.optInt("correcttype"));
				info.setCheckUseName(itemObj.optString("correctorname"));
				info.setHomeworkFinishTime(itemObj.optLong("createtime"));
				info.setHomeworkId(itemObj.optString("workid"));
				info.setHomeworkTitle(itemObj.optString("title"));
				info.setSubject(itemObj.optString("bankname"));
				info.setSubmitCount(itemObj.optInt("totalsub"));
				info.setTotal(itemObj.optInt("total"));
				infos.add(info);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 结果: 下标0为作业列表, 下标1为订正列表
	public static void parseCheckStudentList(List<List<StudentListItemInfo>>list,String jsonString,ChangIndexListenner listenner){
		// Both 'list' and 'reviselist' are required. Items go into two local lists that are
		// inserted into the caller's list only after both loops finish, so any failure leaves the
		// caller's list unchanged. When the caller's list starts empty, the two inserts give
		// [homework list, revision list]; any existing entries are shifted behind them.
		try{
		JSONObject json = new JSONObject(jsonString);
		
		
		JSONArray array = json.getJSONArray("list") ;
		JSONArray reviseArray =  json.getJSONArray("reviselist") ;
		List<StudentListItemInfo>  infos = new ArrayList<StudentListItemInfo>();
		List<StudentListItemInfo>  reviseInfos = new ArrayList<StudentListItemInfo>();
		// Only the homework list decides whether the listener runs; a non-empty revision list
		// alone does not trigger it.
		if(array.length()>0)
			listenner.changindex();
		
		for(int j=0;j<reviseArray.length();j++){
			JSONObject itemObj = reviseArray.optJSONObject(j);
			StudentListItemInfo info = new StudentListItemInfo();
			String shwid = itemObj.optString("id");
			info.setStuHwId(shwid);
			// The key is the id followed by a comma, so id '57' gives key '57,'.
			info.setKey(shwid+",");
			int submit =itemObj.optInt("issubmit");
			info.setUploadStatus(submit);
			int status = itemObj.optInt("revise");
			// Revision codes go through getReviseStatus, while the homework loop below maps
			// iscompleted with getStatus.
			info.setStatus(getReviseStatus(status));
			// Only a score equal to the text 'null' is skipped. Anything else goes to parseFloat,
			// so an absent score, which optString gives as empty text, throws and abandons the
			// whole parse.
			if(!StringUtils.isEqual(itemObj.optString("score"), "null")){
    			Float score = Float.parseFloat(itemObj.optString("score"));
				info.setScore(score) ;
			}
			StudentInfo item = new StudentInfo();
			item.setAvator(itemObj.optString("photo"));
			item.setId(itemObj.optString("studentid"));
			item.setName(itemObj.optString("studentname")) ;
			info.setStudent(item);
			reviseInfos.add(info);
		}
		for(int i=0;i<array.length();i++){
			JSONObject itemObj = array.optJSONObject(i);
			StudentListItemInfo info = new StudentListItemInfo();
			String shwid = itemObj.optString("id");
			info.setStuHwId(shwid);
			info.setKey(shwid+",");
			int submit = itemObj.optInt("issubmit");
			info.setUploadStatus(submit);
			int status = itemObj.optInt("iscompleted");
			info.setStatus(getStatus(status));
			
            if(!StringUtils.isEqual(itemObj.optString("score"), "null")){
        	    Float score = Float.parseFloat(itemObj.optString("score"));
                info.setScore(score);
             }
			StudentInfo stuItem = new StudentInfo() ;
			stuItem.setAvator(itemObj.optString("photo"));
			stuItem.setId(itemObj.optString("studentid")) ;
			stuItem.setName(itemObj.optString("studentname"));
			info.setStudent(stuItem);
			infos.add(info) ;
		}
		list.add(0, infos);
		list.add(1, reviseInfos)  ;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps revision codes 1, 2 and 3 to uncorrect, unmarkcorrected and markedcorrect; any other
	 * code, 0 included, keeps the initial uncorrect.
	 */
	private static StudentListItemInfo.HomeWorkStatus getReviseStatus(int value)
	{
		StudentListItemInfo.HomeWorkStatus status = StudentListItemInfo.HomeWorkStatus.uncorrect;
		if(value == 1){
			status = StudentListItemInfo.HomeWorkStatus.uncorrect;
		}else if(value == 2){
			status = StudentListItemInfo.HomeWorkStatus.unmarkcorrected;
		}else if(value == 3){
			status = StudentListItemInfo.HomeWorkStatus.markedcorrect;
		}
		return status;
	}
	/**
	 * Maps codes 0, 1 and 2 to unmarked, marking and marked; any other code also gives unmarked,
	 * the initial value.
	 */
	private static StudentListItemInfo.HomeWorkStatus getStatus(int value)
	{
		StudentListItemInfo.HomeWorkStatus status = StudentListItemInfo.HomeWorkStatus.unmarked;
		if(value == 0){
			status = StudentListItemInfo.HomeWorkStatus.unmarked;
		}else if(value == 1){
			status = StudentListItemInfo.HomeWorkStatus.marking;
		}else if(value==2){
			status = StudentListItemInfo.HomeWorkStatus.marked;
		}
		return status;
	}
}
