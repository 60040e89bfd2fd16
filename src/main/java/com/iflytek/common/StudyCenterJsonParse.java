/*
 * Turns JSON response strings into model objects and appends them to a list the caller supplies.
 * Each of the four parse methods reads one named array from the top-level object and maps every
 * element field by field, using empty strings, 0 or false when a field is absent. None of them
 * returns a value or throws; any failure is caught inside. The list then keeps whatever items were
 * added before the failure, and a missing or non-array key leaves it unchanged. Only the
 * lesson-list parser takes a listener, which it notifies before adding anything.
 */
package com.iflytek.common;

import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.McvThemeListInfo;
import com.iflytek.studenthomework.model.McvListInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyCenterJsonParse
{

    /**
     * Reads the "data" array into McvListInfo objects. If an element is not a JSON object,
     * optJSONObject yields null and the next optString call throws. The catch then ends the loop,
     * keeping earlier items and dropping the rest.
     */
    public static void parseMcvListJson(List<McvListInfo> mcvListInfo, String jsonStr, ChangIndexListenner listenner)
    {
        try
        {

            JSONObject jsonMcvList = new JSONObject(jsonStr);
            JSONArray jsonList = jsonMcvList.getJSONArray("data");
            // The listener fires once per call, only when the array is non-empty, and before any
            // item is added; a null listener is allowed.
            if (jsonList.length() > 0 && listenner != null)
            {
                listenner.changindex();
            }
            for (int i = 0; i < jsonList.length(); i++)
            {
                JSONObject organization = jsonList.optJSONObject(i);
                String mcvPath = organization.optString("filename", "");
                int lessonId = organization.optInt("lessonid", 0);
                String name = organization.optString("title", "");
                String time = organization.optString("datecreated", "");
                String teacher = organization.optString("displayname", "");

                String subject = organization.optString("bankname", "");

                String duration = organization.optString("timelength", "");
                int commentscount = organization.optInt("commentcount", 0);
                String thumbpath = organization.optString("thumbpath", "");
                int sourcetype = organization.optInt("sourcetype", 0);
                int studystatus = organization.optInt("studystatus", 0);
                String sharepath = organization.optString("sharepath", "");
                int viewcount = organization.optInt("viewcount", 0);
                String html5path = organization.optString("html5path", "");
                String html5zip = organization.optString("html5zip", "");
                String tags = organization.optString("tags", "");
                int isLike = organization.optInt("isprise", 0);
                int isCollect = organization.optInt("iscollection", 0);
                int likeNum = organization.optInt("praisecount", 0);
                int collectNum = organization.optInt("collectioncount", 0);
                int downNum = organization.optInt("downloadcount", 0);
                McvListInfo mcvInfo = new McvListInfo();

                mcvInfo.setLessondynamicid(organization.optString("lessondynamicid", ""));
                mcvInfo.setIsDelete(organization.optString("isdeleted", ""));

                mcvInfo.setMcvID(lessonId);
                mcvInfo.setChapter(name);
                mcvInfo.setmMcvPath(mcvPath);

                mcvInfo.setmAuthor(teacher);
                mcvInfo.setmComment(commentscount);

                // Keeps only the digits of the creation time, dropping every run of non-digit
                // characters; for example "a1-b2 c3" becomes "123".
                mcvInfo.setmDate(time.replaceAll("[^0-9]+", ""));
                mcvInfo.setThumbpath(thumbpath);
                mcvInfo.setStudystatus(studystatus);

                mcvInfo.setmMcvLength(duration);
                mcvInfo.setSourcetype(sourcetype);
                mcvInfo.setmHtml5path(html5path);
                mcvInfo.setHtml5Zip(html5zip);
                // Unlike the other reads this uses optInt without a default, which org.json treats
                // as 0 when the key is missing or not numeric.
                mcvInfo.setPlayType(organization.optInt("playtype"));
                // Keeps only the last two characters of the subject name, so "ABCD" becomes "CD";
                // names of zero or one character are stored unchanged.
                if (subject.length() >= 2)
                {
                    subject = subject.substring(subject.length() - 2, subject.length());
                    mcvInfo.setmSubject(subject);
                }
                else
                {
                    mcvInfo.setmSubject(subject);
                }

                mcvInfo.setSharepath(sharepath);

                mcvInfo.setmPlayCount(viewcount);

                // Any nonzero flag counts as true, so 1 and 2 both mark the lesson as collected;
                // the like flag below follows the same rule.
                if (isCollect == 0)
                {
                    mcvInfo.setIsCollect(false);
                }
                else
                {
                    mcvInfo.setIsCollect(true);
                }

                if (isLike == 0)
                {
                    mcvInfo.setIsLike(false);
                }
                else
                {
                    mcvInfo.setIsLike(true);
                }

                mcvInfo.setmTags(tags);
                mcvInfo.setmLikeNum(likeNum);
                mcvInfo.setmCollectNum(collectNum);
                mcvInfo.setmDownNum(downNum);
                mcvListInfo.add(mcvInfo);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 改变index的监听
     *
     */
    public interface ChangIndexListenner
    {
        /**
         * Called at most once per parseMcvListJson call, ahead of any change to the list.
         */
        void changindex();
    }

    /**
     * Reads the "list" array into LectureModel objects and marks each as bought regardless of the
     * payload. Errors are swallowed without any output, so a malformed response just leaves the
     * list short or untouched.
     */
    public static void parsePurchasedList(List<LectureModel> infos, String jsonStr)
    {
        try
        {

            JSONObject json = new JSONObject(jsonStr);
            JSONArray jsonList = json.getJSONArray("list");

            for (int i = 0; i < jsonList.length(); i++)
            {
                JSONObject objitem = jsonList.optJSONObject(i);
                LectureModel info = new LectureModel();
                info.setAvatar(objitem.optString("TeacherAvatar", ""));
                info.setBankId(objitem.optString("BankId", ""));
                info.setBankName(objitem.optString("BankName", ""));
                info.setBought(true);
                info.setCreateTime(objitem.optString("CreateTime", ""));
                info.setBuyNum(objitem.optInt("BuyNum", 0));
                info.setDescription(objitem.optString("Description", ""));
                info.setId(objitem.optString("Id", ""));
                info.setLecPraise(objitem.optString("LecPraise", ""));
                info.setLessonCount(objitem.optInt("LessonCount", 0));
                info.setLevelAvg(objitem.optInt("LevelAvg", 0));
                info.setLevelCount(objitem.optInt("LevelCount", 0));
                info.setPhaseId(objitem.optString("PhaseId", ""));
                info.setPhaseName(objitem.optString("PhaseName", ""));
                info.setPraiseNum(objitem.optInt("PraiseNum", 0));
                // optDouble falls back to 0 when Price is missing, so an absent price and a zero
                // price end up the same.
                info.setPrice(objitem.optDouble("Price", 0));
                info.setSchoolId(objitem.optString("SchoolId", ""));
                info.setSchoolName(objitem.optString("SchoolName", ""));
                info.setTeacherId(objitem.optString("TeacherId", ""));
                info.setTeacherName(objitem.optString("TeacherName", ""));
                info.setThumbnail(objitem.optString("Thumbnail", ""));
                info.setTitle(objitem.optString("Title", ""));
                info.setOriginalPrice(objitem.optDouble("OriginalPrice", 0));
                infos.add(info);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * 解析名师讲堂专题视频列表
     *
     * @param jsonStr
     * @param ListInfo
     */
    public static void parseMcvThemeListJson(String jsonStr, List<McvThemeListInfo> ListInfo)
    {
        // Reads the "lessonList" array into McvThemeListInfo objects. getJSONObject throws on a
        // non-object element, so parsing stops at that index with earlier items kept.
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("lessonList");
            int len = jsonArray.length();
            for (int i = 0; i < len; i++)
            {
                JSONObject subObject = jsonArray.getJSONObject(i);
                McvThemeListInfo info = new McvThemeListInfo();
                info.setId(subObject.optString("SmallLessonId", ""));
                info.setTitle(subObject.optString("SmallLessonName", ""));
                info.setThumbnail(subObject.optString("SmallLessonThumb", ""));
                info.setLectureId(subObject.optString("LectureId", ""));
                info.setPrice(subObject.optDouble("Price", 0));
                // IsBought is read from each element here, defaulting to false, unlike
                // parsePurchasedList which forces it true.
                info.setBought(subObject.optBoolean("IsBought", false));
                ListInfo.add(info);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 解析推荐课程
     *
     * @param jsonStr
     * @param ListInfo
     */
    public static void parseMcvThemeRecommendJson(String jsonStr, List<LectureModel> ListInfo)
    {
        // Reads the "relLectures" array with the same fields as parsePurchasedList. The difference
        // is that IsBought comes from each element and defaults to false, and a failing element is
        // reported by printStackTrace instead of being silently ignored.
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray jsonArray = jsonObject.getJSONArray("relLectures");
            int len = jsonArray.length();
            for (int i = 0; i < len; i++)
            {
                JSONObject subObject = jsonArray.getJSONObject(i);
                LectureModel info = new LectureModel();
                info.setId(subObject.optString("Id", ""));
                info.setTitle(subObject.optString("Title", ""));
                info.setThumbnail(subObject.optString("Thumbnail", ""));
                info.setDescription(subObject.optString("Description", ""));
                info.setSchoolId(subObject.optString("SchoolId", ""));
                info.setSchoolName(subObject.optString("SchoolName", ""));
                info.setPhaseId(subObject.optString("PhaseId", ""));
                info.setPhaseName(subObject.optString("PhaseName", ""));
                info.setPraiseNum(subObject.optInt("PraiseNum", 0));
                info.setLessonCount(subObject.optInt("LessonCount", 0));
                info.setLevelAvg(subObject.optInt("LevelAvg", 0));
                info.setLevelCount(subObject.optInt("LevelCount", 0));
                info.setLecPraise(subObject.optString("LecPraise", ""));
                info.setBankId(subObject.optString("BankId", ""));
                info.setBankName(subObject.optString("BankName", ""));
                info.setPrice(subObject.optDouble("Price", 0));
                info.setTeacherId(subObject.optString("TeacherId", ""));
                info.setTeacherName(subObject.optString("TeacherName", ""));
                info.setBuyNum(subObject.optInt("BuyNum", 0));
                info.setBought(subObject.optBoolean("IsBought", false));
                info.setAvatar(subObject.optString("TeacherAvatar", ""));
                info.setOriginalPrice(subObject.optDouble("OriginalPrice", 0));
                ListInfo.add(info);

            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
