/*
 * Parses error-book server responses into model objects. The list parsers append one model per
 * entry of the top-level "list" array to the caller's list, defaulting missing fields to "", 0 or
 * 0L. The two scalar parsers return one value, with a distinct result when the text is not a JSON
 * object. The statistics parsers fill an ErrorBookStatisticAnalysisInfo through the shared
 * parseBankArray and parseTagArray helpers. Parsing errors are caught, so a bad response leaves
 * partial or default results rather than throwing to the caller.
 */
package com.iflytek.studenthomework.utils.jsonparse;

import com.iflytek.commonlibrary.models.ErrorBookCollectionInfo;
import com.iflytek.commonlibrary.models.ErrorBookPicImage;
import com.iflytek.studenthomework.model.AttributeStatisticsInfo;
import com.iflytek.studenthomework.model.ErrorBookCollectionTaskInfo;
import com.iflytek.studenthomework.model.ErrorBookFileInfo;
import com.iflytek.studenthomework.model.ErrorBookStatisticAnalysisInfo;
import com.iflytek.studenthomework.model.ErrorBookSubjectInfo;
import com.iflytek.studenthomework.model.ErrorQuesDistributionInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/***
 * 错题本相关解析
 */
public class ErrorBookJsonParse {

    /**
     * banktype arrives as a number and is stored as its string form, for example 2 becomes "2",
     * with "0" when it is missing.
     */
    public static void parseSubjectInfo(List<ErrorBookSubjectInfo> infos, String jsonstring) {
        try {
            JSONObject object = new JSONObject(jsonstring);
            JSONArray array = object.getJSONArray("list");
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                JSONObject itemObj = array.optJSONObject(i);
                ErrorBookSubjectInfo info = new ErrorBookSubjectInfo();
                info.setId(itemObj.optInt("bankid", 0));
                info.setSubject(itemObj.optString("bankname", ""));
                info.setSubjectNum(itemObj.optInt("count", 0));
                info.setBanktype(String.valueOf(itemObj.optInt("banktype", 0)));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Every folder from this list is marked as not automatic, and "quecount" becomes its question
     * count.
     */
    public static void parseFile(List<ErrorBookFileInfo> infos, String jsonstring) {
        try {
            JSONObject object = new JSONObject(jsonstring);
            JSONArray array = object.getJSONArray("list");
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                JSONObject itemObj = array.optJSONObject(i);
                ErrorBookFileInfo info = new ErrorBookFileInfo();
                info.setId(itemObj.optString("id", ""));
                info.setFileName(itemObj.optString("title", ""));
                info.setErrorbookNum(itemObj.optInt("quecount", 0));
                info.setIsAuto(false);
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Returns -1 when the text is not a JSON object, 0 when "count" is missing, and otherwise the
     * count.
     */
    public static int parseFileAuto(String jsonstring) {
        JSONTokener jsonTokener = new JSONTokener(jsonstring);
        int autoCount = -1;
        try {
            JSONObject object = (JSONObject) jsonTokener.nextValue();
            autoCount = object.optInt("count", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return autoCount;
    }


    /**
     * Returns null when the text is not a JSON object and "" when "folderid" is missing, so
     * callers need to handle both.
     */
    public static String parseFileId(String jsonstring) {

        JSONTokener jsonTokener = new JSONTokener(jsonstring);
        String id = null;
        try {
            JSONObject object = (JSONObject) jsonTokener.nextValue();
            id = object.optString("folderid", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public static void parseCollectionTask(List<ErrorBookCollectionTaskInfo> infos, String jsonstring) {
        try {
            JSONObject object = new JSONObject(jsonstring);
            JSONArray array = object.getJSONArray("list");
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                JSONObject itemObj = array.optJSONObject(i);
                ErrorBookCollectionTaskInfo info = new ErrorBookCollectionTaskInfo();
                info.setId(itemObj.optString("workid", ""));
                info.setErrorbookNum(itemObj.optInt("count", 0));
                info.setTaskName(itemObj.optString("title", ""));
                info.setDate(itemObj.optLong("createtime", 0l));
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The top-level "total" is copied onto every item. Each item takes its question images from
     * "quelist" and its answer images from "rightanwlist", and each image count is stored before
     * those images are added.
     */
    public static void parseCollection(List<ErrorBookCollectionInfo> infos, String jsonstring) {
        try {
            JSONObject object = new JSONObject(jsonstring);
            JSONArray array = object.getJSONArray("list");
            int allS = object.optInt("total", 0);
            int acount = array.length();
            for (int i = 0; i < acount; i++) {
                JSONObject itemObj = array.optJSONObject(i);
                ErrorBookCollectionInfo info = new ErrorBookCollectionInfo();
                info.setmAllNum(allS);
                info.setId(itemObj.optString("id", ""));
                info.setSource(itemObj.optString("tag", ""));
                info.setPageurl(itemObj.optString("pageurl", ""));
                info.setTime(itemObj.optLong("addtime", 0));
                info.setTitle(itemObj.optString("title", ""));
                info.setMark(itemObj.optString("mark", ""));
                JSONArray titlearray = itemObj.optJSONArray("quelist");
                // When an entry lacks "quelist", optJSONArray gives null and this length call
                // throws. That entry and all later ones are then left out, while earlier ones
                // stay. The same holds for "rightanwlist" below.
                int titlenum = titlearray.length();
                info.setoTitleNum(titlenum);
                for (int z = 0; z < titlenum; z++) {
                    JSONObject itemim = titlearray.optJSONObject(z);
                    ErrorBookPicImage pic = new ErrorBookPicImage();
                    pic.setId(itemim.optString("id", ""));
                    pic.setPath(itemim.optString("url", ""));
                    info.addOriginalTitle(pic);
                }
                JSONArray title2a = itemObj.optJSONArray("rightanwlist");
                int t2num = title2a.length();
                info.setrAnswerNum(t2num);
                for (int y = 0; y < t2num; y++) {
                    JSONObject itemim = title2a.optJSONObject(y);
                    ErrorBookPicImage pic = new ErrorBookPicImage();
                    pic.setId(itemim.optString("id", ""));
                    pic.setPath(itemim.optString("url", ""));
                    info.addRightAnswers(pic);
                }
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * "banks" and "tags" are both fetched before anything is written, so if either is missing,
     * info stays unchanged. Otherwise both lists are rebuilt, then the auto, total, month and week
     * counts are set, each defaulting to 0. Exceptions are dropped silently.
     */
    public static void parseErrorBookAnalyze(String jsonString,ErrorBookStatisticAnalysisInfo info) {
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray arrayBank = object.getJSONArray("banks");
            JSONArray arrayTag = object.getJSONArray("tags");
            parseBankArray(info,arrayBank);
            parseTagArray(info,arrayTag);
            info.setAUTOErrorQuesCount(object.optInt("auto",0));
            info.setErrorQuesAllCount(object.optInt("total",0));
            info.setMonthErrorQuesCount(object.optInt("month",0));
            info.setWeekErrorQuesCount(object.optInt("week",0));
        } catch (Exception e) {

        }
    }

    /**
     * Rebuilds only one list from the response's "list": the bank distribution when isCilkSubject
     * is true, the tag attributes otherwise. The other list and the counts keep their values.
     */
    public static void parseErrorBookScreen(String jsonString,ErrorBookStatisticAnalysisInfo info,boolean isCilkSubject){
        try {
            JSONObject object = new JSONObject(jsonString);
            JSONArray array = object.getJSONArray("list");
            if(isCilkSubject){
                parseBankArray(info,array);
            }else {
                parseTagArray(info,array);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Each bank entry becomes an ErrorQuesDistributionInfo with its count, its bank name as the
     * option label, bankid and banktype. An exception here reaches the caller's catch after the
     * list was cleared, so the list may end up only partly refilled.
     */
    private static void parseBankArray(ErrorBookStatisticAnalysisInfo info, JSONArray arrayBank) {
        info.getDistributionList().clear();//不清除 会出现 添加重复
        for (int i = 0; i < arrayBank.length(); i++) {
            JSONObject objectItem = arrayBank.optJSONObject(i);
            ErrorQuesDistributionInfo distributionInfo = new ErrorQuesDistributionInfo();
            distributionInfo.setErrorQuesCount(objectItem.optInt("count", 0));
            distributionInfo.setOption(objectItem.optString("bankname", ""));
            distributionInfo.setBankid(objectItem.optInt("bankid",0));
            distributionInfo.setBanktype(objectItem.optInt("banktype",0));
            info.addDistributionList(distributionInfo);
        }
    }

    /**
     * Each tag entry becomes an AttributeStatisticsInfo labelled by "tagtitle", with its count and
     * tagid. As with banks, an exception leaves the cleared list only partly refilled.
     */
    private static void parseTagArray(ErrorBookStatisticAnalysisInfo info, JSONArray arrayTag) {
        info.getAttributeList().clear();//不清除 会出现 添加重复
        for (int i = 0; i < arrayTag.length(); i++) {
            JSONObject objectItem = arrayTag.optJSONObject(i);
            AttributeStatisticsInfo attributeStatisticsInfo = new AttributeStatisticsInfo();
            attributeStatisticsInfo.setAttribute(objectItem.optString("tagtitle", ""));
            attributeStatisticsInfo.setCurrErrorQuesCount(objectItem.optInt("count", 0));
            attributeStatisticsInfo.setTagid(objectItem.optInt("tagid",0));
            info.addAttributeList(attributeStatisticsInfo);
        }
    }
}
