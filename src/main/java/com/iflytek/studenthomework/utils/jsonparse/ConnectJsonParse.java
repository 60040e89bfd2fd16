/*
 * Parses teacher-contact responses into TeacherListInfo items appended to a list the caller owns.
 * Both methods read an array under "data". When that array is non-empty, they call the listener's
 * changindex once before adding anything. They then add one item per entry, defaulting missing
 * fields to "", false or 0. The list is not cleared here, so repeated calls into one list
 * accumulate items.
 */
package com.iflytek.studenthomework.utils.jsonparse;

import com.iflytek.studenthomework.model.TeacherListInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 联系老师相关解析
 */
public class ConnectJsonParse {

    /**
     * Reads data.studyList. Any error is swallowed without a trace, leaving whatever items were
     * added before it.
     */
    public static void parseHistoryList(List<TeacherListInfo> tinfolist, String jsonstring, ChangIndexListenner changindex) {
        try {
            JSONArray array = new JSONObject(jsonstring).getJSONObject("data").getJSONArray("studyList");
            if (array.length() > 0) {
                // Runs before this response's items are appended, so the listener sees the list as
                // it was.
                changindex.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                TeacherListInfo tinfo = new TeacherListInfo();
                tinfo.setmStarAllCount(jsonObject.optString("star", ""));
                tinfo.setmSecond(jsonObject.optString("second", ""));
                tinfo.setmTeacherId(jsonObject.optString("teacherId", ""));
                tinfo.setmTeacherName(jsonObject.optString("teacherName", ""));
                tinfo.setmBankName(jsonObject.optString("bankName", ""));
                tinfo.setmPictureUrl(jsonObject.optString("pictureUrl", ""));
                tinfo.setmCreateTime(jsonObject.optString("createTime", ""));
                tinfo.setmAvatorUrl(jsonObject.optString("avatorUrl", ""));

                tinfolist.add(tinfo);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Reads data.list. Errors are printed and end the loop, keeping the items added so far.
     */
    public static void parseTeacherList(List<TeacherListInfo> tinfolist, String jsonstring, ChangIndexListenner changindex) {
        try {
            JSONObject object = new JSONObject(jsonstring);
            JSONObject dataobj = object.getJSONObject("data");
            JSONArray array = dataobj.getJSONArray("list");
            if (array.length() > 0) {
                changindex.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                TeacherListInfo tinfo = new TeacherListInfo();
                tinfo.setmAccid(jsonObject.optString("accid", ""));
                // The avatar here comes from "cartoonUrl", while history items read "avatorUrl".
                tinfo.setmAvatorUrl(jsonObject.optString("cartoonUrl", ""));
                tinfo.setmBankId(jsonObject.optString("bankId", ""));
                tinfo.setmBankName(jsonObject.optString("bankName", ""));
                tinfo.setmIsFree(jsonObject.optBoolean("isFree", false));
                tinfo.setmIsSchoolTeacher(jsonObject.optBoolean("isSchoolTeacher", false));
                tinfo.setmSchoolName(jsonObject.optString("schoolName", ""));
                tinfo.setmStarAllCount(jsonObject.optString("starAllCount", ""));
                tinfo.setmStatus(jsonObject.optInt("status", 0));
                tinfo.setmTeacherName(jsonObject.optString("teacherName", ""));
                tinfo.setmTeacherId(jsonObject.optString("teacherId", ""));
                tinfo.setmStarLevel(jsonObject.optString("starLevel", ""));
                float mytutorPrice = 0.00f;
                // optString yields the text "null" for an explicit JSON null, which is skipped so
                // the price stays 0.00. A value such as "12.5" becomes 12.5f, and other
                // non-numeric text throws and ends the loop.
                if (!"null".equals(jsonObject.optString("tutorPrice", "0"))) {
                    mytutorPrice = Float.parseFloat(jsonObject.optString("tutorPrice", "0"));
                }
                tinfo.setmTutorPrice(mytutorPrice);
                tinfo.setmTutorCount(jsonObject.optString("tutorCount", ""));
                // These two counts come from the data object, not the entry, so every item from
                // one response carries the same values.
                tinfo.setmTotalCount(dataobj.optString("totalCount", ""));
                tinfo.setmOnlineCount(dataobj.optString("onlineCount", ""));

                tinfolist.add(tinfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Called at most once per parse, only when the response has entries, before any are appended.
     */
    public interface ChangIndexListenner {
        void changindex();
    }
}
