/*
 * Turns server JSON strings into the app's model objects through static methods, most of which
 * append to a list the caller passes in, so repeated calls add each new page to what is already
 * there. Many list parsers also take a ChangIndexListenner and call it once, before building any
 * item, when the source array is non-empty; parseGrammarList signals an empty array through
 * NoDataListenner instead. Most methods catch failures themselves and print or discard them,
 * leaving the target list unchanged or partly filled. Those that catch only JSONException let a
 * NullPointerException, such as one from a null listener, reach the caller. parseDoHomeWorkInfo
 * builds questions through getQuesInfo and getQuesPicinfo and also writes a class id into
 * GlobalVariables and a teacher id into IniUtils; parseCheckStudentList builds rows through
 * setListInfo and its two status mappers.
 */
package com.iflytek.studenthomework.utils.jsonparse;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ChatInfo;
import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.commonlibrary.models.NoticeThumbInfo;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.iflytek.commonlibrary.models.StudentInfo;
import com.iflytek.commonlibrary.models.StudentListItemInfo;
import com.iflytek.commonlibrary.models.UserInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.TimeUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.account.account_bean.FuDaoVo;
import com.iflytek.studenthomework.account.account_bean.PurchaseVo;
import com.iflytek.studenthomework.account.account_bean.RechargeVo;
import com.iflytek.studenthomework.account.account_bean.TaoCanVo;
import com.iflytek.studenthomework.contact.ContactHomePageInfo;
import com.iflytek.studenthomework.lessonrest.lessonbean.LessonRestVO;
import com.iflytek.studenthomework.model.AutoFillAnswerModel;
import com.iflytek.studenthomework.model.BankInfo;
import com.iflytek.studenthomework.model.CauseofErrorInfo;
import com.iflytek.studenthomework.model.CheckHomeWorkListInfo;
import com.iflytek.studenthomework.model.DoHomeWorkBingQuesInfo;
import com.iflytek.studenthomework.model.DoHomeWorkInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;
import com.iflytek.studenthomework.model.DownLoadErrorBookInfo;
import com.iflytek.studenthomework.model.ExcellentWorkInfo;
import com.iflytek.studenthomework.model.GoodHWGroup;
import com.iflytek.studenthomework.model.GoodHWItemInfo;
import com.iflytek.studenthomework.model.GradeInfo;
import com.iflytek.studenthomework.model.GrammarListInfo;
import com.iflytek.studenthomework.model.GrammarTitleInfo;
import com.iflytek.studenthomework.model.HomeWorkItemInfo;
import com.iflytek.studenthomework.model.HomeworkGroup;
import com.iflytek.studenthomework.model.McvCommentChildInfo;
import com.iflytek.studenthomework.model.McvCommentGroupInfo;
import com.iflytek.studenthomework.model.McvListInfo;
import com.iflytek.studenthomework.model.RankingInfo;
import com.iflytek.studenthomework.model.ScoreInquiryInfo;
import com.iflytek.studenthomework.model.ScoreTrendInfo;
import com.iflytek.studenthomework.model.Tags;
import com.iflytek.studenthomework.model.TeaHomeworkInfo;
import com.iflytek.studenthomework.model.TeacherRecommendInfo;
import com.iflytek.studenthomework.model.VoiceEvalInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * All members are static and the class declares no fields, so separate calls share no state here
 * beyond the global objects that parseDoHomeWorkInfo writes.
 */
public class JsonParse {
    /**
     * 解析用户信息
     */
    public static UserInfo parseUserInfo(Context cxt, String result) {

        JSONTokener tokener = new JSONTokener(result);
        UserInfo info = null;
        try {
            // The object is created before parsing starts, so a malformed payload, or a top-level
            // value that is not an object, returns an empty or partly filled UserInfo rather than
            // null; a null result is not how a failed parse shows up here.
            info = new UserInfo();
            // The cast throws ClassCastException when the payload is a JSON array or a primitive,
            // and the catch of Exception absorbs it along with JSONException.
            JSONObject jsonObj = (JSONObject) tokener.nextValue();
            String userid = jsonObj.optString("userid", "");
            String nickname = jsonObj.optString("nickname", "");
            String classids = jsonObj.optString("stuclass", "");
            String classname = jsonObj.optString("classname", "");
            String username = jsonObj.optString("username", "");
            int hascommunity = jsonObj.optInt("hascommunity", 0);
            // The current time in milliseconds is appended as a t query parameter, so every parse
            // yields a different avatar address, for example "a.jpg?t=<millis>", and an image
            // cache keyed by URL treats it as new. A missing txurl still yields a non-empty string
            // that starts with "?t=".
            String avator = jsonObj.optString("txurl", "") + "?t=" + System.currentTimeMillis();
            String banktype = jsonObj.optString("bankid", "");
            String schoolId = jsonObj.optString("schoolid", "");
            info.setSchoolId(schoolId);
            String userType = jsonObj.optString("usertype", "");
            info.setmUserType(userType);//usertype
            String cycoreId = jsonObj.optString("cycoreid", "");
            info.setCycoreId(cycoreId);
            String mobile = jsonObj.optString("mobile", "");
            String schoolName = jsonObj.optString("schoolname", "");
            int isreg = jsonObj.optInt("isreg", 0);

            info.setUserName(username);
            info.setClassName(classname);
            info.setClassId(classids);
            info.setNickName(nickname);
            info.setUserId(userid);
            info.setAvator(avator);
            info.setBankType(banktype);
            info.setSchoolName(schoolName);
            // studySection is kept when it is non-empty and either stype is empty or stype
            // contains it as a plain substring. Otherwise the first entry of the comma list stype
            // is used if that list has at least two entries. Example: studySection "2" with stype
            // "1,2" keeps "2"; studySection "4" with stype "1,2" takes "1"; studySection "4" with
            // stype "1" keeps "4".
            String tempStudySection = jsonObj.optString("studySection", "");
            String tempStype = jsonObj.optString("stype", "");
            if (!StringUtils.isEmpty(tempStudySection) && (StringUtils.isEmpty(tempStype) || tempStype.contains(tempStudySection))) {
                info.setStudySection(jsonObj.optString("studySection", ""));//学段
            } else {
                //取 stype 中的第一个学段
                final String[] tempStypes = tempStype.split(",");
                // split never returns null, and it drops trailing empty pieces, so "1," gives a
                // single entry and falls to the else branch. An empty stype also gives a single
                // empty entry, and the stored section is then whatever studySection holds.
                if (tempStypes != null && tempStypes.length > 1) {
                    tempStudySection = tempStypes[0];
                    info.setStudySection(tempStudySection);//学段
                } else {
                    info.setStudySection(jsonObj.optString("studySection", ""));//学段
                }
            }
            // Any non-zero hascommunity, negative values included, turns the community entry on; a
            // missing key reads as 0 and turns it off.
            if (hascommunity == 0) {
                info.setIsShowCommunity(false);
            } else {
                info.setIsShowCommunity(true);
            }
            // Stores the time of this parse in milliseconds as a decimal string; it is not a value
            // taken from the payload.
            info.setLastModifyData(System.currentTimeMillis() + "");

            // Empty text and the literal text "null" are both stored as an empty mobile number, so
            // neither reaches the user info.
            if (mobile == null || mobile.length() == 0 || mobile.equals("null")) {
                info.setMobile("");
            } else {
                info.setMobile(mobile);
            }
            info.setIsreg(isreg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * 解析优秀作业列表
     */
    public static void parseGoodHWList(ArrayList<GoodHWGroup> infos, String str, ChangIndexListenner changIndexListenner) {
        // isTime carries over between items. Its value is recomputed by the inner search whenever
        // infos is non-empty, which holds from the second item on. For the first item added to an
        // empty list it keeps its initial false, so that item always opens a group.
        Boolean isTime = false;
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject object1 = jsonObject.optJSONObject("data");
            // A missing data object or inner data array skips parsing without any error and leaves
            // infos as it was.
            if (object1 != null) {
                JSONArray workArr = object1.optJSONArray("data");
                if (workArr != null) {
                    if (workArr.length() > 0) {
                        // The listener must be non-null whenever the array has entries; a
                        // NullPointerException here is not a JSONException, so this method's catch
                        // does not absorb it and it reaches the caller.
                        changIndexListenner.changindex();
                    }
                    for (int i = 0; i < workArr.length(); i++) {
                        JSONObject itemObj = workArr.optJSONObject(i);
                        GoodHWGroup item = new GoodHWGroup();
                        GoodHWItemInfo iteminfo = new GoodHWItemInfo();

                        // Items are grouped by the formatted creation-time text, so two items
                        // share a group exactly when TimeUtils.transTimeFormatData renders them to
                        // the same string; a missing createTime is passed as 0.
                        String createTime = TimeUtils.transTimeFormatData(itemObj.optLong("createTime", 0));

                        // The search also covers groups from earlier calls that are already in
                        // infos, so an item that continues a previous page's date joins that group
                        // instead of opening a duplicate. Example: formatted times A, B, A produce
                        // two groups, A with two items and B with one, ordered by first
                        // appearance.
                        int size = infos.size();

                        for (int j = 0; j < size; j++) {
                            String time = infos.get(j).getCreateTime();
                            if (time.equals(createTime)) {
                                // iteminfo is attached to its group before any of its fields are
                                // set; this works because the group holds the same object that the
                                // setters below fill in.
                                infos.get(j).addGoodHWItemInfo(iteminfo);
                                isTime = true;
                                break;
                            } else {
                                isTime = false;
                            }
                        }
                        //按日期新建分组
                        if (!isTime) {
                            // The new group goes to the end of infos and gets its createTime at
                            // once, so the next item's search can match it.
                            infos.add(item);
                            item.setCreateTime(createTime);
                            item.addGoodHWItemInfo(iteminfo);
                        }
                        // Answer and end times become "yyyy-MM-dd HH:mm" text through
                        // CommonUtils.getStringDate; an absent value is passed as 0.
                        String at = CommonUtils.getStringDate(itemObj.optLong("answerTime", 0), "yyyy-MM-dd HH:mm");
                        String worktitle = itemObj.optString("workTitle", "");
                        String bankname = itemObj.optString("bankName", "");
                        Boolean isSubmit = itemObj.optBoolean("isSubmit", false);
                        // Missing source, voiceType, shwId, workType and reviseStatus read as -1
                        // rather than 0, so an absent field is not mistaken for a real zero.
                        int source = itemObj.optInt("source", -1);
                        Boolean canAnswer = itemObj.optBoolean("canAnswer", false);
                        double totalScore = itemObj.optDouble("totalScore", 0);
                        String workId = itemObj.optString("workId", "");
                        int voiceType = itemObj.optInt("voiceType", -1);
                        int shwId = itemObj.optInt("shwId", -1);
                        int workType = itemObj.optInt("workType", -1);
                        boolean isOver = itemObj.optBoolean("isOver", false);
                        String et = CommonUtils.getStringDate(itemObj.optLong("endTime", 0), "yyyy-MM-dd HH:mm");
                        int reviseStatus = itemObj.optInt("reviseStatus", -1);
                        String teacherName = itemObj.optString("teacherName", "");

                        iteminfo.setAnswerTime(at);
                        iteminfo.setWorkTitle(worktitle);
                        iteminfo.setBankName(bankname);
                        iteminfo.setSubmit(isSubmit);
                        iteminfo.setSource(source);
                        iteminfo.setCanAnswer(canAnswer);
                        iteminfo.setTotalScore(totalScore);
                        iteminfo.setWorkId(workId);
                        iteminfo.setVoiceType(voiceType);
                        iteminfo.setCreateTime(createTime);
                        iteminfo.setShwId(shwId);
                        iteminfo.setWorkType(workType);
                        iteminfo.setOver(isOver);
                        iteminfo.setEndTime(et);
                        iteminfo.setReviseStatus(reviseStatus);
                        iteminfo.setTeacherName(teacherName);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析作业清单
     */
    public static void parseHomeworkList(ArrayList<HomeworkGroup> infos, String str, ChangIndexListenner changIndexListenner) {
        // Uses the same date-grouping scheme as parseGoodHWList, but with lower-case keys and
        // HomeworkGroup. The catch takes any Exception, so a missing data object or array ends the
        // call through a caught NullPointerException and leaves infos unchanged.
        Boolean isTime = false;
        try {
            JSONObject jsonObject = new JSONObject(str);
            JSONObject object1 = jsonObject.optJSONObject("data");
            JSONArray homeworkArray = object1.optJSONArray("data");
            // The listener is called before any item is built; with a null listener and a
            // non-empty array, the NullPointerException is absorbed by the catch and nothing is
            // added.
            if (homeworkArray.length() > 0) {
                changIndexListenner.changindex();
            }
            for (int i = 0; i < homeworkArray.length(); i++) {
                JSONObject itemObj = homeworkArray.optJSONObject(i);
                HomeworkGroup item = new HomeworkGroup();
                HomeWorkItemInfo iteminfo = new HomeWorkItemInfo();

                // The key here is the lower-case createtime, and existing groups in infos are
                // matched against it by exact string equality.
                String createTime = TimeUtils.transTimeFormatData(itemObj.optLong("createtime", 0));

                int size = infos.size();

                for (int j = 0; j < size; j++) {
                    String time = infos.get(j).getCreateTime();
                    if (time.equals(createTime)) {
                        infos.get(j).addHomeWork(iteminfo);
                        isTime = true;
                        break;
                    } else {
                        isTime = false;
                    }
                }
                if (!isTime) {
                    infos.add(item);
                    item.setCreateTime(createTime);
                    item.addHomeWork(iteminfo);
                }
                String worktitle = itemObj.optString("worktitle", "");
                boolean issubmit = itemObj.optBoolean("issubmit", false);
                String workdate = itemObj.optString("workdate", "");
                // The key is spelled "anwsertime", and its value becomes the answer-open time; a
                // different spelling would not be read.
                String answertime = itemObj.optString("anwsertime", "");
                // totalscore is read as text and converted with StringUtils.parseFloat, with -1
                // passed as the fallback value.
                float score = StringUtils.parseFloat(itemObj.optString("totalscore"), -1);
                // Note the crossed mapping: issubmit feeds setIsCompleted, iscompleted feeds
                // setIsMarked, and revisestatus becomes the corrected status.
                int ismarked = itemObj.optInt("iscompleted", 0);
                String bankname = itemObj.optString("bankname", "");
                String teachername = itemObj.optString("teachername", "");
                String shwid = itemObj.optString("shwid");
                int correctstatus = itemObj.optInt("revisestatus", 0);
                int cananwser = itemObj.optInt("cananwser", -1);
                boolean isredo = itemObj.optBoolean("isredo", false);
                boolean isover = itemObj.optBoolean("isover", false);

                iteminfo.setRedo(isredo);
                iteminfo.setAnserOpenDateTime(answertime);
                iteminfo.setAuthor(teachername);
                iteminfo.setIsCompleted(issubmit);
                iteminfo.setShwid(shwid);
                iteminfo.setStopDateTime(workdate);
                iteminfo.setSubject(bankname);
                iteminfo.setTotalScore(score);
                iteminfo.setTitle(worktitle);
                iteminfo.setIsMarked(ismarked);
                iteminfo.setNewOver(isover);
                iteminfo.setCorrectedStatus(correctstatus);
                iteminfo.setType(itemObj.optInt("type", 0));
                iteminfo.setWorkid(itemObj.optString("workid", ""));
                iteminfo.setClassId(itemObj.optString("classid", ""));
                iteminfo.setCananwser(cananwser);

                // voicetype and excutetime default to 0, unlike cananwser above, which defaults to
                // -1.
                iteminfo.setVoiceType(itemObj.optInt("voicetype", 0));
                iteminfo.setExcuteTime(itemObj.optInt("excutetime", 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 排名
     */
    public static void parseRankingJson(List<RankingInfo> rInfos, String json) {
        // A null target list or empty json returns at once without touching the list.
        if (rInfos == null || StringUtils.isEmpty(json)) {
            return;
        }
        try {
            // The payload here is a bare JSON array, not an object that wraps one. getJSONObject
            // throws on an element that is not an object, and the silent catch turns that into an
            // early stop that keeps the entries already added.
            JSONArray array = new JSONArray(json);
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                JSONObject obj = array.getJSONObject(i);

                RankingInfo info = new RankingInfo();
                // ts is read as an integer, so a fractional total is truncated; for example, 95.5
                // becomes 95.
                info.setRanking(obj.optInt("rk", 0));//名次
                info.setTotalScore(obj.optInt("ts", 0));//总分
                info.setStuId(obj.optString("stuid", ""));//学生ID
                info.setStuName(obj.optString("stuname", ""));//学生姓名
                info.setStuPhoto(obj.optString("stuphoto", ""));//学生头像
                info.setmSchoolName(obj.optString("schoolname", ""));//学校名称
                rInfos.add(info);
            }
        } catch (Exception e) {
        }
    }

    //解析得到有推荐老师
    public static void parseTeacherRecommend(List<TeacherRecommendInfo> tInfos, String json) {
        if (tInfos == null || StringUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                JSONObject obj = array.getJSONObject(i);

                TeacherRecommendInfo tinfo = new TeacherRecommendInfo();
                // Each text field passes through getDefault, so a missing key (optString's ""
                // fallback) and a present but empty value both end up as the default. Bank,
                // description and school show "暂无", while id, name, bank id and photo stay "".
                tinfo.setTeaId(getDefault("", obj.optString("id", "")));
                tinfo.setTeaName(getDefault("", obj.optString("name", "")));
                tinfo.setBank(getDefault("暂无", obj.optString("bank", "")));
                tinfo.setBankId(getDefault("", obj.optString("bankid", "")));
                // focus and ismytea are kept as raw integers, with 0 when absent.
                tinfo.setIsFocused(obj.optInt("focus", 0));
                tinfo.setIsMyTea(obj.optInt("ismytea", 0));
                tinfo.setTeaDescription(getDefault("暂无", obj.optString("info", "")));
                tinfo.setTeaPhoto(getDefault("", obj.optString("photo", "")));
                tinfo.setTeaSchool(getDefault("暂无", obj.optString("schoolname", "")));
                tInfos.add(tinfo);
            }
        } catch (Exception e) {
        }
    }

    public static void parseTeaHomeList(List<TeaHomeworkInfo> hInfos, String json) {
        if (hInfos == null || StringUtils.isEmpty(json)) {
            return;
        }
        try {
            // As in the other bare-array parsers, an element that is not an object stops the loop
            // without any error, and the entries already added remain.
            JSONArray array = new JSONArray(json);
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                JSONObject obj = array.getJSONObject(i);
                TeaHomeworkInfo hinfo = new TeaHomeworkInfo();
                hinfo.setTitle(obj.optString("title", ""));//作业标题
                hinfo.setDate(obj.optString("date", ""));//截止日期
                hinfo.setDateName(obj.optString("datename", ""));
                // A missing or empty section is stored as ""; any other value is stored as read.
                if (obj.optString("section", "").length() > 0) {
                    hinfo.setSection(obj.optString("section", ""));
                } else {
                    hinfo.setSection("");
                }
                hInfos.add(hinfo);
            }
        } catch (Exception e) {
        }
    }

    private static String getDefault(String defaultValue, String curValue) {
        // Returns curValue unless StringUtils.isEmpty reports it empty, and defaultValue
        // otherwise; the default comes first in the argument list.
        if (!StringUtils.isEmpty(curValue)) {
            return curValue;
        }
        return defaultValue;
    }

    /**
     * 解析未读数量
     */
    public static int parseUnDoCount(String str) {
        // Any failure, including a payload that is not a JSON object, yields 0, and so does a
        // missing uncount key, so a caller cannot tell a failure from a true zero. getUnReadNum
        // instead returns -1 on failure.
        int count = 0;
        try {
            JSONTokener tokenner = new JSONTokener(str);
            JSONObject obj = (JSONObject) tokenner.nextValue();
            count = obj.optInt("uncount", 0);
        } catch (Exception e) {
            return count;
        }

        return count;
    }

    /**
     * 解析优秀作业数量
     */
    public static int parseGoodHwCount(String str) {
        int count = 0;
        try {
            JSONObject jsonObject = new JSONObject(str);
            // A missing data object makes object1 null, and the NullPointerException is swallowed,
            // giving 0; optInt("count") also gives 0 when the key is absent.
            JSONObject object1 = jsonObject.optJSONObject("data");
            count = object1.optInt("count");
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * 解析微课列表
     */
    public static void parseMcvListJson(List<McvListInfo> mcvListInfo, String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // getJSONArray throws JSONException when lessons is missing or is not an array, which
            // ends the call with the list untouched.
            JSONArray jsonList = json.getJSONArray("lessons");
            // Unlike most parsers here, this one tolerates a null listener.
            if (jsonList.length() > 0 && listenner != null) {
                listenner.changindex();
            }
            for (int i = 0; i < jsonList.length(); i++) {
                JSONObject mcvObj = jsonList.optJSONObject(i);
                String mcvPath = mcvObj.optString("filename", "");
                int lessonId = mcvObj.optInt("lessonId", 0);
                String name = mcvObj.optString("name", "");
                String time = mcvObj.optString("createtime", "");
                String teacher = mcvObj.optString("teachername", "");
                String subject = mcvObj.optString("bankname", "");
                String duration = mcvObj.optString("duration", "");
                int commentscount = mcvObj.optInt("commentscount", 0);
                String thumbpath = mcvObj.optString("thumbpath", "");
                int sourcetype = mcvObj.optInt("sourcetype", 0);
                int studystatus = mcvObj.optInt("studystatus", 0);
                String sharepath = mcvObj.optString("sharepath", "");
                int viewcount = mcvObj.optInt("viewcount", 0);
                String html5path = mcvObj.optString("html5path", "");
                String html5zip = mcvObj.optString("html5zip", "");
                String tags = mcvObj.optString("tags", "");

                int isLike = mcvObj.optInt("isprise", 0);
                int isCollect = mcvObj.optInt("iscollection", 0);
                int likeNum = mcvObj.optInt("prisenum", 0);
                int collectNum = mcvObj.optInt("collectionnum", 0);
                int downNum = mcvObj.optInt("downloadcount", 0);

                McvListInfo info = new McvListInfo();

                info.setMcvID(lessonId);
                info.setChapter(name);
                info.setmMcvPath(mcvPath);
                info.setmAuthor(teacher);
                info.setmComment(commentscount);
                // Keeps only the digits of createtime by removing every run of other characters;
                // for example, "12:30" becomes "1230".
                info.setmDate(time.replaceAll("[^0-9]+",""));
                info.setThumbpath(thumbpath);
                info.setStudystatus(studystatus);
                info.setmMcvLength(duration);
                info.setSourcetype(sourcetype);
                info.setmHtml5path(html5path);
                info.setHtml5Zip(html5zip);
                // playtype uses optInt without a default, so a missing value gives 0.
                info.setPlayType(mcvObj.optInt("playtype"));

                //科目名只取最后两个字
                if (subject.length() >= 2) {
                    // Keeps the last two characters of the subject name, so "高中数学" becomes "数学"; a
                    // name shorter than two characters is kept whole.
                    info.setmSubject(subject.substring(subject.length() - 2, subject.length()));
                } else {
                    info.setmSubject(subject);
                }
                info.setSharepath(sharepath);
                info.setmPlayCount(viewcount);
                // Any non-zero iscollection or isprise counts as true; a missing key reads as 0
                // and counts as false.
                if (isCollect == 0) {
                    info.setIsCollect(false);
                } else {
                    info.setIsCollect(true);
                }
                if (isLike == 0) {
                    info.setIsLike(false);
                } else {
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
     * 解析未读数量，解析失败返回 -1
     */
    public static int getUnReadNum(String json) {
        // Returns -1 only when parsing fails before count is read, such as when the payload is not
        // an object, and 0 when the object parses but has no count; -1 is therefore the failure
        // marker.
        JSONTokener tokener = new JSONTokener(json);
        int optInt = -1;
        try {
            JSONObject obj = (JSONObject) tokener.nextValue();
            optInt = obj.optInt("count", 0);//未读数量
        } catch (Exception e) {
            e.printStackTrace();
        }
        return optInt;
    }
    /**
     * 解析微课评论列表
     */
    public static void parseMcvComment(List<McvCommentGroupInfo> commentInfo, String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject json = new JSONObject(jsonString);

            // comments is required; if the array is missing, JSONException ends the call and
            // nothing is added.
            JSONArray commentsArray = json.getJSONArray("comments");
            if (commentsArray.length() > 0) {
                // With a null listener and a non-empty array, the NullPointerException is absorbed
                // by the catch, so no groups are added at all.
                listenner.changindex();
            }

            for (int i = 0; i < commentsArray.length(); i++) {
                JSONObject groupitemObj = commentsArray.optJSONObject(i);
                McvCommentGroupInfo groupInfo = new McvCommentGroupInfo();

                String comments = groupitemObj.optString("comments", "");
                String id = groupitemObj.optString("id", "");
                String username = groupitemObj.optString("username", "");
                String userid = groupitemObj.optString("userid", "");
                String addtime = groupitemObj.optString("addtime", "");
                String photo = groupitemObj.optString("photo", "");

                groupInfo.setGroupContent(comments);
                groupInfo.setGroupID(id);
                groupInfo.setGroupName(username);
                groupInfo.setGroupUserid(userid);
                groupInfo.setGroupTime(addtime);
                groupInfo.setGroupAvator(photo);

                // Each group must carry a comslist array. When it is missing, optJSONArray returns
                // null and length() throws: the group in progress is dropped and the remaining
                // groups are skipped, while groups added earlier stay in commentInfo.
                JSONArray childitemArray = groupitemObj.optJSONArray("comslist");
                for (int j = 0; j < childitemArray.length(); j++) {

                    JSONObject childItemObj = childitemArray.optJSONObject(j);
                    McvCommentChildInfo childInfo = new McvCommentChildInfo();

                    String childId = childItemObj.optString("id", "");
                    String childComments = childItemObj.optString("comments", "");
                    String childRename = childItemObj.optString("rename", "");
                    String childReuserId = childItemObj.optString("reuserid", "");
                    String childUserName = childItemObj.optString("username", "");
                    String childUserId = childItemObj.optString("userid", "");
                    String childAddtime = childItemObj.optString("addtime", "");
                    String childphoto = childItemObj.optString("photo", "");

                    childInfo.setChildByReplyID(childReuserId);
                    childInfo.setChildByReplyName(childRename);
                    childInfo.setChildContent(childComments);
                    childInfo.setChildID(childId);
                    childInfo.setChildName(childUserName);
                    childInfo.setChildTime(childAddtime);
                    childInfo.setChildUserID(childUserId);
                    childInfo.setChildAvator(childphoto);

                    // Replies are attached in array order to their parent group before the group
                    // itself is added to the list.
                    groupInfo.addMcvCommentchildInfo(childInfo);
                }
                commentInfo.add(groupInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析考试列表
     */
    public static void parseExamReport(List<ScoreInquiryInfo> reportInfo, String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // Only JSONException is caught, so a null listener or an element that is not an object
            // raises a NullPointerException that reaches the caller. Keys are matched
            // case-sensitively and mix capitalised and lower-case forms.
            JSONArray examlistArray = json.getJSONArray("examlist");
            if (examlistArray.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < examlistArray.length(); i++) {
                JSONObject itemObj = examlistArray.optJSONObject(i);
                ScoreInquiryInfo info = new ScoreInquiryInfo();

                // Every score, count and rank is kept as text, with "" for a missing key.
                info.setAvgScore(itemObj.optString("AvgScore", ""));
                info.setClassHighScore(itemObj.optString("classHighScore", ""));
                info.setClassStuCount(itemObj.optString("classStuCount", ""));
                info.setExamId(itemObj.optString("ExamId", ""));
                info.setExamName(itemObj.optString("ExamName", ""));
                info.setSchoolHighScore(itemObj.optString("schoolHighScore", ""));
                info.setStuCount(itemObj.optString("StuCount", ""));
                info.setTotalClassRank(itemObj.optString("TotalClassRank", ""));
                info.setTotalSchoolRank(itemObj.optString("TotalSchoolRank", ""));
                info.setTotalScore(itemObj.optString("TotalScore", ""));

                reportInfo.add(info);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 解析考试分科成绩
     */
    public static void parseSubjectReport(List<ScoreTrendInfo> trendInfo, String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // list is required; if the array is missing, JSONException ends the call and nothing
            // is added. examdate is the only field read as a long.
            JSONArray trendArray = json.getJSONArray("list");

            for (int i = 0; i < trendArray.length(); i++) {
                JSONObject itemObj = trendArray.optJSONObject(i);
                ScoreTrendInfo info = new ScoreTrendInfo();

                info.setClassCount(itemObj.optString("classcount", ""));
                info.setCrank(itemObj.optString("crank", ""));
                info.setExamdate(itemObj.optLong("examdate", 0));
                info.setExamid(itemObj.optString("examid", ""));
                info.setSchoolCount(itemObj.optString("schoolcount", ""));
                info.setSrank(itemObj.optString("srank", ""));

                trendInfo.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析考试总分
     */
    public static float parseExamAllScore(List<String> allScoreInfos, String json) {
        // The result stays 0 unless the object parses and the division below runs.
        float angle = 0;
        try {
            // Once the object parses, exactly five entries are appended in a fixed order: "0",
            // pass, good, excellent and full, giving a scale that starts at zero. If parsing
            // fails, none are added.
            JSONObject obj = new JSONObject(json);
            allScoreInfos.add("0");
            allScoreInfos.add(String.valueOf(obj.optInt("pass", 0)));
            allScoreInfos.add(String.valueOf(obj.optInt("good", 0)));
            allScoreInfos.add(String.valueOf(obj.optInt("excellent", 0)));
            int fullscore = obj.optInt("full", 0);
            allScoreInfos.add(String.valueOf(fullscore));

            // score is read with optLong, so a fractional score is truncated before the division.
            float score = obj.optLong("score", 0);
            // Maps the score onto a half circle of 180 degrees: a score of 75 with a full mark of
            // 150 gives 75 * 180 / 150 = 90. Because score is a float, a full mark of 0 does not
            // throw; it yields Infinity for a positive score and NaN for a score of 0.
            angle = (score * 180) / fullscore;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return angle;
    }

    /**
     * 解析通知
     */
    public static void parseChatList(List<ContactHomePageInfo> infos, String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // list is required. Only JSONException is caught, so an element that is not an object
            // raises a NullPointerException to the caller, and entries added before a failure
            // remain.
            JSONArray array = json.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject studentitemObj = array.optJSONObject(i);
                ContactHomePageInfo studentinfo = new ContactHomePageInfo();
                studentinfo.setAvator(studentitemObj.optString("photo", ""));
                studentinfo.setContent(studentitemObj.optString("Content", ""));
                studentinfo.setTeacherName(studentitemObj.optString("DisplayName", ""));
                studentinfo.setSuject(studentitemObj.optString("BankName", ""));
                studentinfo.setID(studentitemObj.optString("Id", ""));
                studentinfo.setTime(studentitemObj.optLong("Time", 0));
                // The unread count is kept as text, and classname uses optString without a
                // default, which gives "" when absent.
                studentinfo.setNewmessagecount(studentitemObj.optString("UnRead", ""));
                studentinfo.setmMsgType(studentitemObj.optInt("msgType", 0));
                studentinfo.setClassname(studentitemObj.optString("classname"));
                infos.add(studentinfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取教师或学生聊天记录
     */
    public static void parseChatRecord(List<ChatInfo> infos, String jsonString, ChangIndexListenner listenner, String avator,
                                       boolean isRefresh) {
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray array = json.getJSONArray("list");
            // Messages are collected in a local list and merged into infos only after the whole
            // array parses, so a failure midway leaves infos unchanged. The listener, however, has
            // already been called by then.
            List<ChatInfo> list = new ArrayList<>();
            if (array.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                ChatInfo info = new ChatInfo();

                // Every message gets the avatar the caller passed in, not one from the payload.
                info.setAvator(avator);
                info.setContent(itemObj.optString("content", ""));
                info.setMsgtype(itemObj.optString("msgtype", ""));
                info.setReuserid(itemObj.optString("reuserid", ""));
                info.setTime(itemObj.optLong("time", 0));
                info.setType(itemObj.optInt("type"));
                info.setUserid(itemObj.optString("userid", ""));
                // piclist is required on every message; if one is missing, JSONException ends the
                // call and infos is unchanged.
                JSONArray picarray = itemObj.getJSONArray("piclist");
                for (int j = 0; j < picarray.length(); j++) {
                    // Entries whose text is "null" are skipped. Others are prefixed with
                    // UrlFactoryEx.getBaseUrl(), so a relative entry such as "img/a.png" becomes
                    // the base address followed by "img/a.png".
                    if (!"null".equals(picarray.get(j).toString())) {
                        info.addPiclist(UrlFactoryEx.getBaseUrl() + picarray.get(j).toString());
                    }
                }
                list.add(info);
            }
            // A refresh inserts the batch before the existing messages and keeps the batch's own
            // order: infos [C, D] with batch [A, B] becomes [A, B, C, D]. Otherwise the batch is
            // appended after D.
            if (isRefresh) {
                infos.addAll(0, list);
            } else {
                infos.addAll(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses notice replies into ChatInfo objects in the same way as parseChatRecord: it collects
     * them locally, then prepends them on refresh or appends them otherwise, so a failure midway
     * leaves infos unchanged after the listener has already fired.
     */
    public static void parseNoticeReply(List<ChatInfo> infos, String jsonString, ChangIndexListenner listenner, boolean isRefresh) {
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray array = json.getJSONArray("list");
            List<ChatInfo> list = new ArrayList<>();
            if (array.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                ChatInfo info = new ChatInfo();
                info.setAvator(itemObj.optString("photo", ""));
                info.setContent(itemObj.optString("content", ""));
                // Here msgtype is read as an int into setType, whereas parseChatRecord reads
                // msgtype as text for setMsgtype and reads type as the int.
                info.setType(itemObj.optInt("msgtype"));
                info.setUserid(itemObj.optString("userid", ""));
                info.setTime(itemObj.optLong("addtime", 0));
                // A single optional pic is added as it is, without the base-address prefix that
                // parseChatRecord applies.
                String path = itemObj.optString("pic", "");
                if (!path.isEmpty()) {
                    info.addPiclist(itemObj.optString("pic", ""));
                }
                info.setReuserName(itemObj.optString("displayName", ""));
                list.add(info);
            }
            if (isRefresh) {
                infos.addAll(0, list);
            } else {
                infos.addAll(list);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析通知列表
     */
    public static void parseNoticeList(List<NoticeListViewInfo> infos, String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // Notices are added to infos one at a time, so a failure partway through leaves the
            // notices already parsed in place.
            JSONArray array = json.getJSONArray("list");
            if (array.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                NoticeListViewInfo info = new NoticeListViewInfo();
                List<NoticeThumbInfo> mThumbList = new ArrayList<>();
                info.setAvator(itemObj.optString("photo", ""));
                info.setClassname(itemObj.optString("classname", ""));
                info.setContent(itemObj.optString("content", ""));
                info.setID(itemObj.optString("id", ""));

                // All three arrays are required on every notice; a missing one throws
                // JSONException, which stops the call and skips this notice and every later one.
                JSONArray picarray = itemObj.getJSONArray("piclist");
                JSONArray mcvarray = itemObj.getJSONArray("lessonlist");
                JSONArray soundarray = itemObj.getJSONArray("soundlist");

                //解析微课信息
                ArrayList<String> picList = new ArrayList<>();
                // Thumbnails are ordered with lessons first (type 1) and pictures after (type 0).
                // Lesson entries carry a lesson id and duration, while pictures use their path as
                // both the URL and the thumbnail.
                for (int j = 0; j < mcvarray.length(); j++) {
                    JSONObject mcvitemObj = mcvarray.optJSONObject(j);
                    NoticeThumbInfo thumbInfo = new NoticeThumbInfo();
                    thumbInfo.setmUrl(mcvitemObj.optString("filename", ""));
                    thumbInfo.setmType(1);
                    thumbInfo.setmThumbnail(mcvitemObj.optString("thumbpath", ""));
                    thumbInfo.setmID(mcvitemObj.optString("id", ""));
                    thumbInfo.setmLessID(mcvitemObj.optString("lessonid", ""));
                    thumbInfo.setmDuration(mcvitemObj.optString("duration", ""));
                    mThumbList.add(thumbInfo);
                }

                for (int j = 0; j < picarray.length(); j++) {

                    JSONObject picitemObj = picarray.optJSONObject(j);
                    NoticeThumbInfo thumbInfo = new NoticeThumbInfo();
                    String path = picitemObj.optString("path", "");
                    // A picture with an empty path is skipped entirely, so it counts neither in
                    // the thumbnail list nor in the picture count set below.
                    if (!path.isEmpty()) {
                        info.addQAPicInfo(path);
                        /**图片赋值*/
                        thumbInfo.setmThumbnail(path);
                        thumbInfo.setmType(0);
                        thumbInfo.setmUrl(path);
                        thumbInfo.setmID(picitemObj.optString("Id", ""));
                        picList.add(path);
                        mThumbList.add(thumbInfo);
                    }
                }

                //音频
                for (int j = 0; j < soundarray.length(); j++) {
                    JSONObject sounditemObj = soundarray.optJSONObject(j);
                    // Each sound entry overwrites the previous one, so only the last entry's path
                    // and totalTime remain; voiceLength is a field written directly rather than
                    // through a setter.
                    info.setMp3Path(sounditemObj.optString("path", ""));
                    info.voiceLength = sounditemObj.optInt("totalTime");
                }
                info.setPicCount(picList.size());

                info.setTime(itemObj.optLong("time", 0));
                info.setViewCount(itemObj.optString("viewcount", ""));
                info.setNoReadCount(itemObj.optInt("noReadCount", 0));

                info.setReadCount(itemObj.optInt("readCount", 0));
                // Comments are allowed by default: a missing isComment reads as true.
                info.setComment(itemObj.optBoolean("isComment", true));
                info.setSendTime(itemObj.optLong("sendTime", 0));
                info.setTeachername(itemObj.optString("teachername", ""));
                info.setmThumbList(mThumbList);
                infos.add(info);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析语法列表标题
     */
    public static void parseGrammarTitle(List<GrammarTitleInfo> infos, String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // list is required; every title field is kept as text, and a failure keeps the titles
            // already added.
            JSONArray array = json.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                GrammarTitleInfo info = new GrammarTitleInfo();
                info.setDateCreated(itemObj.optString("DateCreated", ""));
                info.setDescription(itemObj.optString("Description", ""));
                info.setHasChild(itemObj.optString("HasChild", ""));
                info.setId(itemObj.optString("Id", ""));
                info.setMetaDataId(itemObj.optString("MetaDataId", ""));
                info.setNodePath(itemObj.optString("NodePath", ""));
                info.setParentId(itemObj.optString("ParentId", ""));
                info.setPerPublic(itemObj.optString("PerPublic", ""));
                info.setSortOrder(itemObj.optString("SortOrder", ""));
                info.setTableName(itemObj.optString("TableName", ""));
                info.setTitle(itemObj.optString("Title", ""));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析科目信息
     */
    public static void parseSubject(List<BankInfo> infos, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // optJSONArray returns null when list is missing, and the resulting
            // NullPointerException is caught, leaving infos unchanged.
            JSONArray array = jsonObject.optJSONArray("list");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                BankInfo info = new BankInfo();
                JSONObject itemObj = array.optJSONObject(i);
                info.setId(itemObj.optInt("Id", 0));
                info.setBankIds(itemObj.optString("BankIds", ""));
                info.setBankType(itemObj.optInt("BankType", 0));
                info.setCate(itemObj.optInt("Cate", 0));
                info.setSchoolId(itemObj.optString("SchoolId", ""));
                info.setSortOrder(itemObj.optInt("SortOrder", 0));
                info.setTableName(itemObj.optString("TableName", ""));
                info.setTitle(itemObj.optString("Title", ""));
                infos.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析科目信息,年级信息,标签
     */
    public static void ScreenAll(List<GradeInfo> mGradeInfos, List<BankInfo> mSubjectInfos, List<Tags> mTagsList, String jsonString) {
        try {
            JSONObject rootObj = new JSONObject(jsonString);

            JSONArray gradeArray = rootObj.optJSONArray("grade");
            JSONArray subjectArray = rootObj.optJSONArray("bank");
            JSONArray tagArray = rootObj.optJSONArray("tag");
            // All three lengths are taken before any loop runs. If grade, bank or tag is missing,
            // the NullPointerException fires first and none of the three lists receives anything.
            int glength = gradeArray.length();
            int tlength = tagArray.length();
            int slength = subjectArray.length();
            /**年级数据解析*/
            for (int i = 0; i < glength; i++) {
                // The three loops mirror parseGrade, parseTags and parseSubject and fill their own
                // lists in the order grades, tags, subjects; a failure in a later loop keeps what
                // earlier loops added.
                GradeInfo info = new GradeInfo();
                JSONObject itemObj = gradeArray.optJSONObject(i);
                info.setGradeId(itemObj.optInt("Id", 0));
                info.setGradeName(itemObj.optString("GradeName", ""));
                info.setGradeSName(itemObj.optString("GradeSName", ""));
                info.setGradeOrder(itemObj.optString("GradeOrder", ""));
                info.setGradeType(itemObj.optInt("GradeType", 0));
                info.setSchoolId(itemObj.optString("SchoolId", ""));
                info.setTableName(itemObj.optString("TableName", ""));
                mGradeInfos.add(info);
            }

            /**标签数据解析*/
            for (int i = 0; i < tlength; i++) {
                Tags info = new Tags();
                JSONObject itemObj = tagArray.optJSONObject(i);
                info.setId(itemObj.optString("Id", ""));
                info.setTag(itemObj.optString("Tag", ""));
                info.setTableName(itemObj.optString("TableName", ""));
                mTagsList.add(info);
            }

            /**科目数据解析*/
            for (int i = 0; i < slength; i++) {
                BankInfo info = new BankInfo();
                JSONObject itemObj = subjectArray.optJSONObject(i);
                info.setId(itemObj.optInt("Id", 0));
                info.setBankIds(itemObj.optString("BankIds", ""));
                info.setBankType(itemObj.optInt("BankType", 0));
                info.setCate(itemObj.optInt("Cate", 0));
                info.setSchoolId(itemObj.optString("SchoolId", ""));
                info.setSortOrder(itemObj.optInt("SortOrder", 0));
                info.setTableName(itemObj.optString("TableName", ""));
                info.setTitle(itemObj.optString("Title", ""));
                mSubjectInfos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析年级信息
     */
    public static void parseGrade(List<GradeInfo> infos, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing list gives a caught NullPointerException and no grades. GradeOrder is kept
            // as text, while Id and GradeType are integers.
            JSONArray array = jsonObject.optJSONArray("list");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                GradeInfo info = new GradeInfo();
                JSONObject itemObj = array.optJSONObject(i);
                info.setGradeId(itemObj.optInt("Id", 0));
                info.setGradeName(itemObj.optString("GradeName", ""));
                info.setGradeSName(itemObj.optString("GradeSName", ""));
                info.setGradeOrder(itemObj.optString("GradeOrder", ""));
                info.setGradeType(itemObj.optInt("GradeType", 0));
                info.setSchoolId(itemObj.optString("SchoolId", ""));
                info.setTableName(itemObj.optString("TableName", ""));
                infos.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析标签
     */
    public static void parseTags(List<Tags> infos, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // A missing list gives a caught NullPointerException and no tags; the id is kept as
            // text here, unlike the integer ids of grades and subjects.
            JSONArray array = jsonObject.optJSONArray("list");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                Tags info = new Tags();
                JSONObject itemObj = array.optJSONObject(i);
                info.setId(itemObj.optString("Id", ""));
                info.setTag(itemObj.optString("Tag", ""));
                info.setTableName(itemObj.optString("TableName", ""));
                infos.add(info);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each parser here that takes one calls it at most once per call, before any item is built,
     * and only when the source array has at least one entry. The call does not guarantee that
     * items get added, since parsing can still fail afterwards.
     */
    public interface ChangIndexListenner {
        void changindex();
    }

    /**
     * Used only by parseGrammarList, which calls it in place of ChangIndexListenner when the data
     * array is empty.
     */
    public interface NoDataListenner {
        void noDataNotify();
    }

    /**
     * 解析语法列表内容
     */
    public static void parseGrammarList(List<GrammarListInfo> infos, String jsonString, ChangIndexListenner listenner,
                                        NoDataListenner noDataListenner) {
        try {
            JSONObject json = new JSONObject(jsonString);
            // data is required. Once it is read, exactly one of the two listeners fires, and the
            // one needed must be non-null; otherwise the NullPointerException, absorbed by the
            // catch, ends the call with nothing added.
            JSONArray array = json.getJSONArray("data");
            if (array.length() > 0) {
                listenner.changindex();
            } else {
                noDataListenner.noDataNotify();
            }
            for (int i = 0; i < array.length(); i++) {
                ArrayList<String> imgList = new ArrayList<>();
                JSONObject itemObj = array.optJSONObject(i);
                GrammarListInfo info = new GrammarListInfo();
                info.setCateName(itemObj.optString("catename", ""));
                info.setCreatorName(itemObj.optString("displayname", ""));
                info.setDateCreated(itemObj.optLong("datecreated", 0));
                info.setDocid(itemObj.optString("docid", ""));
                info.setDocSize(itemObj.optString("docsize", ""));
                info.setDocTitle(itemObj.optString("title", ""));
                // Document types are lower-cased, so a value of "PDF" is stored as "pdf".
                info.setDocType(itemObj.optString("doctype", "").toLowerCase());
                info.setFilePath(itemObj.optString("filepath", ""));
                info.setCategoryname(itemObj.optString("categoryname",""));
                // pirurls is required on each item. If it is missing, obj is null and length()
                // ends the call, keeping the items added before. The picture count is the array
                // length as text, for example "3" for three URLs.
                JSONArray obj = itemObj.optJSONArray("pirurls");
                info.setPicCount(String.valueOf(obj.length()));
                for (int j = 0; j < obj.length(); j++) {
                    imgList.add(obj.opt(j).toString());
                }
                info.setImgUrlList(imgList);
                info.setThumbPath(itemObj.optString("thumbpath", ""));
                // Any non-zero ispraise means liked; a missing value means not liked.
                if (itemObj.optInt("ispraise", 0) == 0)
                    info.setIsLike(false);
                else
                    info.setIsLike(true);
                info.setConvertstatus(itemObj.optString("convertstatus"));
                info.setDownloadurl(itemObj.optString("downloadurl"));
                info.setLikeCount(itemObj.optString("praisecount", ""));
                info.setDownCount(itemObj.optString("downloadcount", ""));
                info.setLookCount(itemObj.optString("seecount", ""));
                info.setFlowerCount(itemObj.optInt("flowercount", 0));
                info.setCommentCount(itemObj.optInt("commentcount", 0));
                info.setBankName(itemObj.optString("bankname"));
                info.setDynamicId(itemObj.optString("dynamicid",""));
                info.setDelete(itemObj.optInt("isdeleted",0));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析检查作业列表
     */
    public static void parseStudentCheckList(List<CheckHomeWorkListInfo> infos,
                                             String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray array = json.getJSONArray("list");
            if (array.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                CheckHomeWorkListInfo info = new CheckHomeWorkListInfo();

                // totalend becomes the checked count and totalsub the submit count; createtime is
                // kept as a raw long.
                info.setCheckedCount(itemObj.optInt("totalend", 0));
                info.setCheckType(itemObj.optInt("correcttype", 0));
                info.setCheckUseName(itemObj.optString("correctorname", ""));
                info.setHomeworkFinishTime(itemObj.optLong("createtime", 0));
                info.setHomeworkId(itemObj.optString("workid", ""));
                info.setHomeworkTitle(itemObj.optString("title", ""));
                info.setSubject(itemObj.optString("bankname", ""));
                info.setSubmitCount(itemObj.optInt("totalsub", 0));
                info.setTotal(itemObj.optInt("total", 0));
                info.setType(itemObj.optInt("type", 0));
                // issubmit uses optBoolean without a default, so a missing value is false.
                info.setSubmit(itemObj.optBoolean("issubmit"));

                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析学生要做的作业信息
     */
    public static void parseDoHomeWorkInfo(DoHomeWorkInfo info, String jsonString, String shwid) {
        try {
            JSONObject json = new JSONObject(jsonString);

            // queslist and imglist must exist and homework must be an object. A problem with any
            // of them is swallowed without logging, and info is left untouched.
            JSONArray queslistarray = json.getJSONArray("queslist");
            JSONArray imglistarray = json.getJSONArray("imglist");
            JSONObject homeworkobj = json.optJSONObject("homework");


            List<MaterialInfoItem> questionPicList = new ArrayList<>();
            List<DoHomeWorkBingQuesInfo> quesList = new ArrayList<>();
            String workid = homeworkobj.optString("Id", "");
            String classid = homeworkobj.optString("classid", "");
            // The current user's class id is overwritten before the questions are parsed, so it
            // stays changed even if a later step fails and info is never filled.
            GlobalVariables.getCurrentUserInfo().setClassId(classid);
            //解析大题
            for (int i = 0; i < queslistarray.length(); i++) {
                JSONObject itemObj = queslistarray.optJSONObject(i);
                // Each big question gets the submission id passed in and the homework Id as its
                // work id. getQuesInfo catches errors in a question's ques and imgs arrays itself,
                // so such a question yields a partial entry instead of ending this loop.
                quesList.add(getQuesInfo(itemObj, shwid, workid));
            }
            //解析头图
            for (int i = 0; i < imglistarray.length(); i++) {
                JSONObject itemObj = imglistarray.optJSONObject(i);
                questionPicList.add(getQuesPicinfo(itemObj));
            }
            // info is filled only after both loops complete, in a single block of setters.
            info.setQuestionPicList(questionPicList);
            info.setQuesList(quesList);
            info.setTipsInfo(homeworkobj.optString("TipInfos", ""));
            info.setAnwserTime(homeworkobj.optString("anwserTime", ""));
            info.setCorrectType(homeworkobj.optString("CorrectType", ""));
            info.setCreateTime(homeworkobj.optString("CreateTime", ""));
            info.setWorkDate(homeworkobj.optString("WorkDate", ""));
            /**WorkId*/
            info.setWorkID(workid);
            info.setIsOver(homeworkobj.optBoolean("isOver", false));
            //存储当前分配老师的id
            String lan_teacherid = homeworkobj.optString("teacherid", "");
            // The teacher id is stored through IniUtils under "lan_teacherid" as the last step, so
            // it is written only when everything above succeeded; a missing teacherid stores "".
            IniUtils.putString("lan_teacherid", lan_teacherid);
        } catch (Exception e) {

        }
    }

    /**
     * 解析头图信息
     *
     * @param itemObj
     * @return
     */
    private static MaterialInfoItem getQuesPicinfo(JSONObject itemObj) {
        MaterialInfoItem info = new MaterialInfoItem();
        info.setThumbUrl(itemObj.optString("sourcepath", ""));
        info.setConvertstatus(itemObj.optString("convertstatus"));
        info.setDownloadurl(itemObj.optString("downloadurl"));
        // A pictype of 0, or a missing one, means a normal picture; every other value, negatives
        // included, marks the item as music.
        if (itemObj.optInt("pictype", 0) == 0) {
            info.setMaterialType(MaterialInfoItem.MaterialType.Normal);
        } else {
            info.setMaterialType(MaterialInfoItem.MaterialType.Music);
        }
        return info;
    }

    /**
     * 解析题目大中小图片
     *
     * @param itemObj
     * @param shwid
     * @param workid
     * @return
     */
    private static DoHomeWorkBingQuesInfo getQuesInfo(JSONObject itemObj, String shwid, String workid) {
        // Header fields are read before the try block, so they survive a failure in the nested
        // arrays.
        DoHomeWorkBingQuesInfo binfo = new DoHomeWorkBingQuesInfo();
        List<DoHomeWorkSmallQuesInfo> mSmallInfo = new ArrayList<>();
        String mainid = itemObj.optString("mainid", "");
        binfo.setIsphoto(itemObj.optString("isphoto", ""));
        binfo.setMainid(mainid);
        binfo.setMaintitle(itemObj.optString("maintitle", ""));
        binfo.setSortorder(itemObj.optString("sortorder", ""));
        binfo.setTypeid(itemObj.optInt("typeid", 0));

        try {
            // Both ques and imgs are required; if either is missing, no big pictures and no small
            // questions are parsed.
            JSONArray array = itemObj.getJSONArray("ques");
            JSONArray bingPicarray = itemObj.getJSONArray("imgs");

            //解析大图
            for (int i = 0; i < bingPicarray.length(); i++) {
                RevisalPicInfo info = new RevisalPicInfo();
                JSONObject obj = bingPicarray.optJSONObject(i);

                int isserver = obj.optInt("isserver", 0);
                info.setIsserver(isserver);
                info.setPath(obj.optString("path", ""));

                //已上传但没有 serverpath 时用 path
                String serverpath = obj.optString("serverpath");
                // For example, isserver 1 with path "p.jpg" and an empty serverpath stores
                // "p.jpg", while isserver 0 with the same values stores an empty server path.
                if (isserver == 1 && serverpath.isEmpty()) {
                    info.setSeverPath(obj.optString("path", ""));
                } else {
                    info.setSeverPath(serverpath);
                }

                // Big pictures default plat to "", whereas small-question pictures below default
                // it to "0"; setDati(true) marks these pictures as belonging to the big question.
                info.setPlat(obj.optString("plat", ""));
                info.setTempid(obj.optString("tempid", ""));
                info.setWrsId(obj.optString("wrsId", ""));
                info.setShwid(shwid);
                info.setWorkid(workid);
                info.setDati(true);
                binfo.addBigPicInfo(info);
            }

            //解析小题
            for (int i = 0; i < array.length(); i++) {
                // The branch is chosen by the big question's typeid, read into binfo above, not by
                // the small question's own typeid.
                if (binfo.getTypeid() == 7) {
                    JSONObject smallitemObj = array.optJSONObject(i);
                    // A type-7 small question expands into one entry per element of blankAnswer.
                    // The entries share the same question fields and differ only in the blank
                    // index, that blank's answer path and text, and the first and last flags.
                    // Example: three blanks give entries j = 0, 1, 2, where the first is flagged
                    // first and holds a blank count of 3 and the last is flagged last. One blank
                    // is both first and last, an empty array adds nothing, and a missing array
                    // ends small-question parsing.
                    JSONArray blankAnswerArray = smallitemObj.optJSONArray("blankAnswer");
                    for (int j = 0; j < blankAnswerArray.length(); j++) {
                        DoHomeWorkSmallQuesInfo sinfo = new DoHomeWorkSmallQuesInfo();
                        sinfo.setAnwser(smallitemObj.optString("anwser", ""));
                        sinfo.setAudio(smallitemObj.optString("audio", ""));
                        sinfo.setContent(smallitemObj.optString("content", ""));
                        sinfo.setHascontent(smallitemObj.optString("hascontent", ""));
                        sinfo.setIsable(smallitemObj.optString("isable", ""));
                        sinfo.setIsphoto(smallitemObj.optString("isphoto", ""));
                        sinfo.setIsserver(smallitemObj.optString("isserver", ""));
                        sinfo.setOptioncount(smallitemObj.optInt("optioncount", 0));
                        sinfo.setOptionid(smallitemObj.optString("optionid", ""));
                        sinfo.setScore(smallitemObj.optString("score", ""));
                        sinfo.setSortorder(smallitemObj.optString("sortorder", ""));
                        sinfo.setStuanwser(smallitemObj.optString("stuanwser", ""));
                        // stuopid defaults to "0" rather than "".
                        sinfo.setStuopid(smallitemObj.optString("stuopid", "0"));
                        sinfo.setStuscore(smallitemObj.optString("stuscore", ""));
                        sinfo.setTypeid(smallitemObj.optInt("typeid", 0));
                        sinfo.setTypename(smallitemObj.optString("typename", ""));
                        //解析分多个空的题解析
                        AutoFillAnswerModel autoFillAnswerModel = new AutoFillAnswerModel();
                        autoFillAnswerModel.setIndex(j);
                        autoFillAnswerModel.setSmallQueId(sinfo.getOptionid());
                        autoFillAnswerModel.setPath(blankAnswerArray.optJSONObject(j).optString("answerAddress"));
                        autoFillAnswerModel.setStr(blankAnswerArray.optJSONObject(j).optString("blankAnswer"));
                        sinfo.setAutoFillAnswer(autoFillAnswerModel);

                        if (j == 0) {
                            sinfo.setFirst(true);
                            // Only the first entry of a blank group carries the blank count.
                            sinfo.setBlankCount(blankAnswerArray.length());
                        } else {
                            sinfo.setFirst(false);
                        }
                        if (j == (blankAnswerArray.length() - 1)) {
                            sinfo.setLast(true);
                        } else {
                            sinfo.setLast(false);
                        }
                        mSmallInfo.add(sinfo);
                    }
                } else {
                    DoHomeWorkSmallQuesInfo sinfo = new DoHomeWorkSmallQuesInfo();
                    // Every other type produces exactly one entry per small question, and imglist
                    // is required on each.
                    JSONObject smallitemObj = array.optJSONObject(i);
                    JSONArray smallPicarray = smallitemObj.getJSONArray("imglist");
                    for (int j = 0; j < smallPicarray.length(); j++) {
                        RevisalPicInfo info = new RevisalPicInfo();
                        JSONObject obj = smallPicarray.optJSONObject(j);

                        int isserver = obj.optInt("isserver", 0);
                        info.setIsserver(isserver);
                        info.setPath(obj.optString("path", ""));

                        //已上传但没有 serverpath 时用 path
                        String serverpath = obj.optString("serverpath");
                        if (isserver == 1 && serverpath.isEmpty()) {
                            info.setSeverPath(obj.optString("path", ""));
                        } else {
                            info.setSeverPath(serverpath);
                        }

                        info.setPlat(obj.optString("plat", "0"));
                        info.setTempid(obj.optString("tempid", ""));
                        info.setWrsId(obj.optString("wrsId", ""));
                        // The option id on these pictures is the big question's mainid, not the
                        // small question's optionid.
                        info.setOptionid(mainid);
                        info.setShwid(shwid);
                        info.setWorkid(workid);
                        info.setDati(false);
                        sinfo.addSmallPicInfo(info);
                    }
                    //语音
                    int hasaudio = smallitemObj.optInt("hasaudio", 0);
                    // Audio is read only when hasaudio is exactly 1. The audio object must then
                    // exist; otherwise the NullPointerException ends small-question parsing.
                    if (hasaudio == 1) {
                        JSONObject smallAudio = smallitemObj.optJSONObject("audio");
                        VoiceEvalInfo info = new VoiceEvalInfo();

                        String sourcePath = smallAudio.optString("SourcePath", "");
                        info.setAudioPath(sourcePath);
                        //外链音频直接使用源地址
                        if (CommonUtils.isURL(sourcePath) || sourcePath.contains("aliba")) {
                            info.setSeverPath(sourcePath);
                        } else {
                            info.setSeverPath(smallAudio.optString("serverpath"));
                        }

                        info.setEvaScore(smallAudio.optString("score", ""));
                        info.setTotalTime(smallAudio.optString("totalTime"));

                        info.setId(smallAudio.optString("Id", ""));

                        info.setShwid(String.valueOf(shwid));
                        info.setBigid(mainid);
                        info.setSmallid(smallitemObj.optString("optionid", ""));
                        info.setWorkid(workid);

                        sinfo.setSmallVoice(info);
                    }
                    // Only entries of other types receive maintitle, hasaudio and audioCode;
                    // type-7 entries keep whatever defaults the model has.
                    sinfo.setMaintitle(itemObj.optString("maintitle", ""));
                    sinfo.setHasaudio(hasaudio);

                    sinfo.setAnwser(smallitemObj.optString("anwser", ""));
                    sinfo.setAudio(smallitemObj.optString("audio", ""));
                    sinfo.setContent(smallitemObj.optString("content", ""));
                    sinfo.setHascontent(smallitemObj.optString("hascontent", ""));
                    sinfo.setIsable(smallitemObj.optString("isable", ""));
                    sinfo.setIsphoto(smallitemObj.optString("isphoto", ""));
                    sinfo.setIsserver(smallitemObj.optString("isserver", ""));
                    sinfo.setOptioncount(smallitemObj.optInt("optioncount", 0));

                    sinfo.setOptionid(smallitemObj.optString("optionid", ""));
                    sinfo.setScore(smallitemObj.optString("score", ""));
                    sinfo.setSortorder(smallitemObj.optString("sortorder", ""));
                    sinfo.setStuanwser(smallitemObj.optString("stuanwser", ""));
                    sinfo.setStuopid(smallitemObj.optString("stuopid", "0"));
                    sinfo.setStuscore(smallitemObj.optString("stuscore", ""));
                    sinfo.setTypeid(smallitemObj.optInt("typeid", 0));
                    sinfo.setTypename(smallitemObj.optString("typename", ""));
                    String audioCode = smallitemObj.optString("audioCode", "");
                    // Makes sure the stored audio code is "" rather than null.
                    audioCode = TextUtils.isEmpty(audioCode) ? "" : audioCode;
                    sinfo.setAudioCode(audioCode);

                    mSmallInfo.add(sinfo);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs after the catch, so the small questions parsed before any failure are still
        // attached.
        binfo.setSmallInfo(mSmallInfo);
        return binfo;
    }

    /**
     * 解析检查作业学生列表
     */
    public static void parseCheckStudentList(List<List<StudentListItemInfo>> list, String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);

            // All six arrays are required. Since nothing is added to list until the end, a missing
            // one leaves list unchanged.
            JSONArray ontimeunendarray = json.getJSONArray("ontimeunendlist");
            JSONArray ontimeendarray = json.getJSONArray("ontimeendlist");
            JSONArray unsubmitarray = json.getJSONArray("unsubmitlist");
            JSONArray laterunendarray = json.getJSONArray("laterunendlist");
            JSONArray laterendarray = json.getJSONArray("laterendlist");
            JSONArray reviseArray = json.getJSONArray("reviselist");//批改列表

            List<StudentListItemInfo> ontimeInfos = new ArrayList<>();
            List<StudentListItemInfo> reviseInfos = new ArrayList<>();
            List<StudentListItemInfo> unsubmitInfos = new ArrayList<>();
            List<StudentListItemInfo> laterInfos = new ArrayList<>();

            /**
             *    批改列表解析
             * */
            for (int j = 0; j < reviseArray.length(); j++) {
                JSONObject itemObj = reviseArray.optJSONObject(j);
                // Revise rows are built with isRevise set to true, which changes both their key
                // and their status mapping.
                reviseInfos.add(setListInfo(itemObj, true));
            }

            //按时未完待批
            for (int i = 0; i < ontimeunendarray.length(); i++) {
                JSONObject itemObj = ontimeunendarray.optJSONObject(i);
                // On-time rows hold the unfinished entries first and the finished ones after, in
                // one combined list; late rows follow the same order.
                ontimeInfos.add(setListInfo(itemObj, false));
            }

            //按时完成待批、批改中、已批改
            for (int i = 0; i < ontimeendarray.length(); i++) {
                JSONObject itemObj = ontimeendarray.optJSONObject(i);
                ontimeInfos.add(setListInfo(itemObj, false));
            }

            //未提交作业
            for (int i = 0; i < unsubmitarray.length(); i++) {
                JSONObject itemObj = unsubmitarray.optJSONObject(i);
                unsubmitInfos.add(setListInfo(itemObj, false));
            }

            //逾期未完成
            for (int i = 0; i < laterunendarray.length(); i++) {
                JSONObject itemObj = laterunendarray.optJSONObject(i);
                laterInfos.add(setListInfo(itemObj, false));
            }

            //逾期完成
            for (int i = 0; i < laterendarray.length(); i++) {
                JSONObject itemObj = laterendarray.optJSONObject(i);
                laterInfos.add(setListInfo(itemObj, false));
            }

            // Fixed layout: index 0 holds on-time, 1 late, 2 unsubmitted and 3 revise rows.
            // Inserting at 0 to 3 puts these four at the front even if list already held entries,
            // which shift behind them.
            list.add(0, ontimeInfos);
            list.add(1, laterInfos);
            list.add(2, unsubmitInfos);
            /**批改列表存储*/
            list.add(3, reviseInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static StudentListItemInfo setListInfo(JSONObject itemObj, boolean isRevise) {
        StudentListItemInfo info = new StudentListItemInfo();
        // The key is the record id plus a comma, with ",correct" appended for revise rows, so one
        // id gives distinct keys in the two lists: id 42 gives "42," and "42,,correct".
        String shwid = itemObj.optString("id", "");
        info.setStuHwId(shwid);
        String key = shwid + ",";
        if (isRevise) {
            key += ",correct";
        }
        info.setKey(key);
        // issubmit is kept as an int upload status, 0 when absent.
        info.setUploadStatus(itemObj.optInt("issubmit", 0));
        if (isRevise) {
            info.setStatus(getReviseStatus(itemObj.optInt("revise", 0)));
        } else {
            info.setStatus(getStatus(itemObj.optInt("iscompleted", 0)));
        }
        //是否全部是客观题
        info.setJustobj(itemObj.optInt("justobj", 0));
        // A score given as the literal text "null" is skipped, leaving the model's default. Any
        // other text is parsed with 0 as the fallback passed to StringUtils.parseFloat.
        if (!StringUtils.isEqual(itemObj.optString("score", ""), "null")) {
            Float score = StringUtils.parseFloat(itemObj.optString("score"), 0);
            info.setScore(score);
        }
        // The student is held in a separate StudentInfo built from photo, studentid and
        // studentname.
        StudentInfo stuInfo = new StudentInfo();
        stuInfo.setAvator(itemObj.optString("photo", ""));
        stuInfo.setId(itemObj.optString("studentid", ""));
        stuInfo.setName(itemObj.optString("studentname", ""));
        info.setStudent(stuInfo);


        return info;
    }

    private static StudentListItemInfo.HomeWorkStatus getReviseStatus(int value) {
        // Maps 2 to unmarkcorrected and 3 to markedcorrect; 1, 0 and every other value give
        // uncorrect.
        StudentListItemInfo.HomeWorkStatus status =
                StudentListItemInfo.HomeWorkStatus.uncorrect;
        if (value == 1) {
            status = StudentListItemInfo.HomeWorkStatus.uncorrect;
        } else if (value == 2) {
            status = StudentListItemInfo.HomeWorkStatus.unmarkcorrected;
        } else if (value == 3) {
            status = StudentListItemInfo.HomeWorkStatus.markedcorrect;
        }
        return status;
    }

    private static StudentListItemInfo.HomeWorkStatus getStatus(int value) {
        // Maps 1 to marking and 2 to marked; 0 and every other value give unmarked.
        StudentListItemInfo.HomeWorkStatus status =
                StudentListItemInfo.HomeWorkStatus.unmarked;
        if (value == 0) {
            status = StudentListItemInfo.HomeWorkStatus.unmarked;
        } else if (value == 1) {
            status = StudentListItemInfo.HomeWorkStatus.marking;
        } else if (value == 2) {
            status = StudentListItemInfo.HomeWorkStatus.marked;
        }
        return status;
    }


    /**
     * 解析问题原因
     */
    public static void ParseErrorCause(List<CauseofErrorInfo> list, String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // list is required. Every cause starts unselected, and errors are dropped silently,
            // keeping the causes added before.
            JSONArray array = jsonObject.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                CauseofErrorInfo info = new CauseofErrorInfo();
                info.setId(itemObj.optString("Id", ""));
                info.setSelected(false);
                info.setTag(itemObj.optString("Tag", ""));
                list.add(info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析优秀作业列表
     */
    public static void parseExcellentWorkList(String jsonString, List<ExcellentWorkInfo> infos) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The argument order is json first, then the list, the reverse of the other parsers
            // here. A missing lists array gives a caught NullPointerException and nothing is
            // added.
            JSONArray array = jsonObject.optJSONArray("lists");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject itemObj = array.optJSONObject(i);
                ExcellentWorkInfo info = new ExcellentWorkInfo();
                info.setShwid(itemObj.optString("shwid"));
                info.setName(itemObj.optString("stuname"));
                info.setImage(itemObj.optString("photo"));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解析错题本下载列表
     */
    public static void parseDownLoadErrorBook(List<DownLoadErrorBookInfo> list,
                                              String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // list is required, and failures are dropped without logging. status is an int, id and
            // type are text, and createTime is a long.
            JSONArray array = jsonObj.getJSONArray("list");
            if (array.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                DownLoadErrorBookInfo info = new DownLoadErrorBookInfo();
                info.setCreateTime(itemObj.optLong("createTime", 0));
                info.setDownloadUrl(itemObj.optString("downloadUrl", ""));
                info.setId(itemObj.optString("id", ""));
                info.setLabel(itemObj.optString("label", ""));
                info.setStatus(itemObj.optInt("status", 0));
                info.setTitle(itemObj.optString("title", ""));
                info.setType(itemObj.optString("type", ""));
                list.add(info);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析充值
     */
    public static void parseRecharge(ArrayList<RechargeVo> list,
                                     String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);

            // Records are read from the array under the key "date", and each becomes a RechargeVo
            // of price, payType and time text.
            JSONArray array = jsonObj.getJSONArray("date");
            if (array.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                String price = itemObj.optString("price");
                String payType = itemObj.optString("payType");
                String time = itemObj.optString("time");
                RechargeVo vo = new RechargeVo(price, payType, time);
                list.add(vo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析购买
     */
    public static void parsePurchase(ArrayList<PurchaseVo> list,
                                     String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // Both the data object and its consumeList are required. getJSONObject and
            // getJSONArray throw JSONException when either is absent, and the exception is dropped
            // silently.
            JSONArray array = jsonObj.getJSONObject("data").getJSONArray("consumeList");
            if (array.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                String title = itemObj.optString("title");
                String price = itemObj.optString("price");
                String payType = itemObj.optString("payType");
                String payTime = itemObj.optString("payTime");
                String bankName = itemObj.optString("bankName");
                String thumbnail = itemObj.optString("thumbnail");
                String teacherName = itemObj.optString("teacherName");
                String avatorUrl = itemObj.optString("avatorUrl");

                // The constructor takes avatorUrl before teacherName and thumbnail last, which is
                // not the order the values are read above, so any change to PurchaseVo's
                // parameters has to be matched here.
                PurchaseVo vo = new PurchaseVo(title, price, payType, payTime, bankName, avatorUrl, teacherName, thumbnail);
                list.add(vo);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析辅导
     */
    public static void parseFudao(ArrayList<FuDaoVo> list,
                                  String jsonString, ChangIndexListenner listenner) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // Reads the same data.consumeList path as parsePurchase, but maps each entry to a
            // FuDaoVo.
            JSONArray array = jsonObj.getJSONObject("data").getJSONArray("consumeList");
            if (array.length() > 0) {
                listenner.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                String secode = itemObj.optString("secode");
                String consume = itemObj.optString("consume");
                String dateTime = itemObj.optString("dateTime");
                String bankName = itemObj.optString("bankName");
                String avatorUrl = itemObj.optString("avatorUrl");
                String teacherName = itemObj.optString("teacherName");
                FuDaoVo vo = new FuDaoVo(secode, consume, dateTime, bankName, avatorUrl, teacherName);
                list.add(vo);
            }

        } catch (Exception e) {
        }
    }

    /**
     * 解析套餐，只保留 type 为 1 的套餐
     *
     * @param list
     * @param jsonString
     */
    public static void parseTaoCan(ArrayList<TaoCanVo> list, String jsonString) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // data.cardList is required; unlike the other paged lists, no listener is called here.
            JSONArray array = jsonObj.getJSONObject("data").getJSONArray("cardList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                String id = itemObj.optString("Id");
                String title = itemObj.optString("title");
                String desc = itemObj.optString("desc");
                String price = itemObj.optString("price");
                String point = itemObj.optString("point");
                String isValid = itemObj.optString("isValid");
                String createTime = itemObj.optString("createTime");
                String lastModify = itemObj.optString("lastModify");
                String deadline = itemObj.optString("deadline");
                String type = itemObj.optString("type");
                String canUse = itemObj.optString("canUse");
                String count = itemObj.optString("count");
                // Only type "1" is kept. Entries with type "0", another value or no type ("" from
                // optString) are dropped; parseTaoCan2 applies the mirror filter for "0".
                if (type.equals("1")) {
                    TaoCanVo vo = new TaoCanVo(id, title, desc, price, point, isValid, createTime, lastModify, deadline, type, canUse, count);
                    list.add(vo);
                }
            }

        } catch (Exception e) {
        }
    }
    /**
     * 解析套餐，只保留 type 为 0 的套餐
     *
     * @param list
     * @param jsonString
     */
    public static void parseTaoCan2(ArrayList<TaoCanVo> list, String jsonString) {
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            JSONArray array = jsonObj.getJSONObject("data").getJSONArray("cardList");
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObj = array.optJSONObject(i);
                String id = itemObj.optString("Id");
                String title = itemObj.optString("title");
                String desc = itemObj.optString("desc");
                String price = itemObj.optString("price");
                String point = itemObj.optString("point");
                String isValid = itemObj.optString("isValid");
                String createTime = itemObj.optString("createTime");
                String lastModify = itemObj.optString("lastModify");
                String deadline = itemObj.optString("deadline");
                String type = itemObj.optString("type");
                String canUse = itemObj.optString("canUse");
                String count = itemObj.optString("count");
                // Keeps only type "0"; everything else, including a missing type, is dropped.
                if (type.equals("0")) {
                    TaoCanVo vo = new TaoCanVo(id, title, desc, price, point, isValid, createTime, lastModify, deadline, type, canUse, count);
                    list.add(vo);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 解析一起课 课堂
     */
    public static void parseLessonRestList(ArrayList<LessonRestVO> vos, String str, ChangIndexListenner changIndexListenner) {

        try {
            JSONObject json = new JSONObject(str);
            String id;
            String title;
            String type;
            String sendTime;
            String content;
            int liked;
            String likeCount;
            String pageView;
            String commentCount;
            String cover;

            // data is a top-level array here. If it is missing, optJSONArray returns null, and the
            // NullPointerException is caught and printed with nothing added.
            JSONArray dataArray = json.optJSONArray("data");
            if (dataArray.length() > 0) {
                changIndexListenner.changindex();
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.optJSONObject(i);
                id = dataObject.optString("id");
                title = dataObject.optString("title");
                type = dataObject.optString("type");
                sendTime = dataObject.optString("sendTime");
                content = dataObject.optString("content");
                likeCount = dataObject.optString("likeCount");
                pageView = dataObject.optString("pageView");
                // The comment count comes from the checkCount key, and liked is the only value
                // read as an int, 0 when absent.
                commentCount = dataObject.optString("checkCount");
                cover = dataObject.optString("cover");
                liked = dataObject.optInt("liked");
                // LessonRestVO takes pageView before likeCount, the reverse of the order they are
                // read, so the arguments must follow the constructor and not the order of the
                // reads above.
                LessonRestVO vo = new LessonRestVO(id, title, type, sendTime, content, pageView, likeCount, commentCount, cover, liked);
                vos.add(vo);

            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
