/*
 * Turns server JSON responses for the error book feature into model objects. Four list parsers
 * read a top-level "list" array and append one model per element to a caller-supplied list;
 * parseCollection also builds three picture lists for each entry. Two single-value readers pull a
 * count or a folder id from a response object. Every method catches any exception and prints its
 * stack trace instead of throwing, so the caller keeps whatever was parsed before the failure.
 */
package com.iflytek.studenthomework.utils;

import com.iflytek.commonlibrary.models.ErrorBookCollectionInfo;
import com.iflytek.studenthomework.model.ErrorBookCollectionTaskInfo;
import com.iflytek.studenthomework.model.ErrorBookFileInfo;
import com.iflytek.commonlibrary.models.ErrorBookPicImage;
import com.iflytek.studenthomework.model.ErrorBookSubjectInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ErrorBookJsonParse {
    /**
     * Appends one subject per element of "list"; infos must be non-null and is not cleared first,
     * so repeated calls accumulate entries.
     */
    public static void parseSubjectInfo(List<ErrorBookSubjectInfo> infos, String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray array = json.getJSONArray("list");
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                // optJSONObject yields null for a non-object element, and the get calls below then
                // throw, which ends the loop with the earlier items already added.
                JSONObject itemObj = array.optJSONObject(i);
                ErrorBookSubjectInfo info = new ErrorBookSubjectInfo();
                info.setId(itemObj.getInt("bankid"));
                info.setSubject(itemObj.getString("bankname"));
                // The stored number is one more than "foldercount": a value of 3 gives a subject
                // number of 4.
                info.setSubjectNum(itemObj.getInt("foldercount")+1);
                // banktype is read as an int, so a non-numeric value throws; it is then stored as
                // its decimal string, e.g. 2 becomes "2".
                info.setBanktype(String.valueOf(itemObj.getInt("banktype")));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Appends one file entry per "list" element, each with id, title and question count, and marks
     * every entry as not automatic.
     */
    public static void parseFile(List<ErrorBookFileInfo> infos, String jsonString) {

        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray array = json.getJSONArray("list");
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                JSONObject itemObj = array.optJSONObject(i);
                ErrorBookFileInfo info = new ErrorBookFileInfo();
                info.setId(itemObj.getString("id"));
                info.setFileName(itemObj.getString("title"));
                info.setErrorbookNum(itemObj.getInt("quecount"));
                info.setIsAuto(false);
                infos.add(info);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns -1 if the text fails to parse or is not a JSON object (the cast throws), and 0 if
     * the object has no numeric "count" field, since optInt falls back to 0.
     */
    public static int parseFileAuto(String jsonString) {
        int count = -1;
        JSONTokener jsonParser = new JSONTokener(jsonString);
        try {
            JSONObject json = (JSONObject) jsonParser.nextValue();
            count = json.optInt("count");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Returns null when the text cannot be parsed as an object; a missing "folderid" key gives
     * optString's default rather than null.
     */
    public static String parseFileId(String jsonString) {
        String folderid = null;
        JSONTokener jsonParser = new JSONTokener(jsonString);
        try {
            JSONObject json = (JSONObject) jsonParser.nextValue();
            folderid = json.optString("folderid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return folderid;
    }


    /**
     * Appends one collection task per "list" element; "createtime" must be a number that fits a
     * long, or that element throws and parsing stops there.
     */
    public static void parseCollectionTask(List<ErrorBookCollectionTaskInfo> infos, String jsonString) {
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray array = json.getJSONArray("list");
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                JSONObject itemObj = array.optJSONObject(i);
                ErrorBookCollectionTaskInfo info = new ErrorBookCollectionTaskInfo();
                info.setId(itemObj.getString("workid"));
                info.setErrorbookNum(itemObj.getInt("count"));
                info.setTaskName(itemObj.getString("title"));
                info.setDate(itemObj.getLong("createtime"));
                infos.add(info);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    /**
     * Builds one collection entry per "list" element, each holding three picture lists: the
     * original question images, the student's answers and the correct answers.
     */
    public static void parseCollection(List<ErrorBookCollectionInfo> infos, String jsonString) {

        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray array = json.getJSONArray("list");
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                JSONObject itemObj = array.optJSONObject(i);
                ErrorBookCollectionInfo info = new ErrorBookCollectionInfo();
                info.setId(itemObj.getString("id"));
                info.setSource(itemObj.getString("addtype"));
                info.setTime(itemObj.getLong("addtime"));
                info.setTitle(itemObj.getString("title"));

                // The picture array's length is stored as the matching count before its images are
                // added, so the count equals the number of elements in the JSON array.
                JSONArray queArray = itemObj.optJSONArray("quelist");
                int queCount = queArray.length();
                info.setoTitleNum(queCount);
                for (int z = 0; z < queCount; z++) {
                    JSONObject itemPic = queArray.optJSONObject(z);
                    ErrorBookPicImage image = new ErrorBookPicImage();
                    image.setId(itemPic.getString("id"));
                    image.setPath(itemPic.getString("url"));
                    info.addOriginalTitle(image);
                }

                // The student's answer pictures are read the same way, each needing an "id" and a
                // "url".
                JSONArray manArray = itemObj.optJSONArray("myanwlist");
                int manCount = manArray.length();
                info.setmAnswerNum(manCount);
                for (int x = 0; x < manCount; x++) {
                    JSONObject itemPic = manArray.optJSONObject(x);
                    ErrorBookPicImage image = new ErrorBookPicImage();
                    image.setId(itemPic.getString("id"));
                    image.setPath(itemPic.getString("url"));
                    info.addMyAnswer(image);
                }

                // The correct-answer pictures are read the same way as the two lists above.
                JSONArray rigArray = itemObj.optJSONArray("rightanwlist");
                int rigCount = rigArray.length();
                info.setrAnswerNum(rigCount);
                for (int y = 0; y < rigCount; y++) {
                    JSONObject itemPic = rigArray.optJSONObject(y);
                    ErrorBookPicImage image = new ErrorBookPicImage();
                    image.setId(itemPic.getString("id"));
                    image.setPath(itemPic.getString("url"));
                   info.addRightAnswers(image);
                }



                // The entry is added only after all three picture lists have parsed; a failure
                // inside any of them drops this entry and every later one.
                infos.add(info);

            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }




}
