/*
 * Turns a JSON homework response into a WorkCardQuestionModel. The public parser reads code, msg
 * and the Gson-mapped homework, then walks queslist. Entries with an empty marjoyid become plain
 * BigQuestions with their SmallQuestions. Entries whose marjoyid is "123456789" are each turned
 * into a ComprehensiveQuestion by setBigComprehensiveQuetion and pooled into one shared group that
 * is appended last. Entries with any other marjoyid become a group of their own at their position
 * in the list. A running index numbers plain small questions and composite entries in input order.
 */
package com.iflytek.studenthomework.volume.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.volume.model.WorkCardQuestionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParseUtil {
    /**
     * A model is returned even when parsing fails. In that case code and msg keep whatever was
     * read before the failure, or 0 and null, and the question list may be unset.
     */
    public static WorkCardQuestionModel parseResponse2WorkCardQuestionModel(String response) {
        WorkCardQuestionModel workCardQuestionModel = new WorkCardQuestionModel();
        // These are declared outside the try so that values read before an exception still reach
        // the model at the end.
        int code = 0;
        String msg = null;
        try {
            JSONObject jsonObject = new JSONObject(response);
            code = jsonObject.optInt("code", 0);
            msg = jsonObject.optString("msg", null);
            JSONObject json = jsonObject.optJSONObject("json");
            // If "json" or "homework" is missing, optJSONObject yields null, the next call throws,
            // and the outer catch ends the parse with no homework or question list.
            JSONObject homework = json.optJSONObject("homework");
            workCardQuestionModel.setHomework(new Gson().fromJson(homework.toString(), WorkCardQuestionModel.Homework.class));
            workCardQuestionModel.setExcutetime(json.optInt("excutetime"));

            //题目概况
            List<WorkCardQuestionModel.BigQuestion> bigQuestionList = new ArrayList<>();
            //大综合题目
            List<WorkCardQuestionModel.SmallQuestion> comprehensiveSmallList = new ArrayList<>();
            // Shared by every "123456789" entry. Each helper call overwrites its marjoyid and
            // maintitle, so the group ends up with the title of the last such entry.
            WorkCardQuestionModel.BigQuestion comprehensiveQuestion = new WorkCardQuestionModel.BigQuestion();
            //按题目总的排序
            int index = 1;

            JSONArray queslist = json.optJSONArray("queslist");
            int queslistLength = queslist.length();
            for (int i = 0; i < queslistLength; i++) {
                JSONObject bigObj = queslist.optJSONObject(i);
                String marjoyId = bigObj.optString("marjoyid");
                // optString returns an empty string for an absent key, so an entry with no
                // marjoyid is treated as plain.
                if (TextUtils.isEmpty(marjoyId)) {//不是复合题
                    WorkCardQuestionModel.BigQuestion bigQuestion = new WorkCardQuestionModel.BigQuestion();
                    bigQuestion.setMarjoyid(marjoyId);
                    //解析bigQuestion
                    int typeid = bigObj.optInt("typeid");
                    int isPhotoBig = bigObj.optInt("isphoto");
                    bigQuestion.setTypeid(typeid);
                    bigQuestion.setIsphoto(isPhotoBig);
                    bigQuestion.setMaintitle(bigObj.optString("maintitle"));
                    bigQuestion.setMainid(bigObj.optString("mainid"));
                    bigQuestion.setStartsort(bigObj.optInt("startsort",0));
                    // Here the cuthtmls array is required, unlike in the helper. If it is absent,
                    // length() on null throws and the whole parse stops.
                    JSONArray cuthtmlsArray = bigObj.optJSONArray("cuthtmls");
                    List<String> cuthtmls = new ArrayList<>();
                    int cuthtmlsArrayLength = cuthtmlsArray.length();
                    for (int k = 0; k < cuthtmlsArrayLength; k++) {
                        cuthtmls.add(cuthtmlsArray.optString(k));
                    }
                    bigQuestion.setCuthtmls(cuthtmls);
                    //如果大题是拍照题，解析拍照题答案
                    if ((3 == typeid||6 == typeid) && 1 == isPhotoBig) {
                        JSONArray imgsJsonArray = bigObj.optJSONArray("imgs");
                        if (imgsJsonArray != null && imgsJsonArray.length() > 0) {
                            List<WorkCardQuestionModel.BigQuestion.BigAnswerImg> bigImgsArray = new ArrayList<>();
                            int imgsJsonArrayLength = imgsJsonArray.length();
                            for (int j = 0; j < imgsJsonArrayLength; j++) {
                                // Each element must be a JSON object. Its text is mapped by Gson,
                                // and a non-object element makes optJSONObject return null and
                                // aborts the parse.
                                bigImgsArray.add(new Gson().fromJson(imgsJsonArray.optJSONObject(j).toString(), WorkCardQuestionModel.BigQuestion.BigAnswerImg.class));
                            }
                            bigQuestion.setImgs(bigImgsArray);
                        }
                    }

                    //单、多等解析
                    List<WorkCardQuestionModel.SmallQuestion> smallList = new ArrayList<>();
                    // "ques" is required; a missing array throws on length() and stops the parse.
                    JSONArray smallArray = bigObj.optJSONArray("ques");
                    int smallArrayLength = smallArray.length();
                    for (int j = 0; j < smallArrayLength; j++) {
                        WorkCardQuestionModel.SmallQuestion smallQuestion = new WorkCardQuestionModel.SmallQuestion();

                        JSONObject smallObj = smallArray.optJSONObject(j);
                        smallQuestion.setOptionid(smallObj.optString("optionid"));
                        smallQuestion.setTypeid(smallObj.optInt("typeid"));
                        smallQuestion.setTypename(smallObj.optString("typename"));
                        smallQuestion.setIsphoto(smallObj.optInt("isphoto"));
                        smallQuestion.setAnwser(smallObj.optString("anwser"));
                        //7是填空题 填空题的答案字段是blankAnswer
                        if (smallQuestion.getTypeid() == 7){
                            smallQuestion.setStuanwser(smallObj.optString("blankAnswer"));
                        }else {
                            smallQuestion.setStuanwser(smallObj.optString("stuanwser"));
                        }
                        smallQuestion.setOplist(smallObj.optJSONArray("oplist"));
                        // optDouble returns NaN for a missing or non-numeric score, and the cast
                        // keeps it as NaN.
                        smallQuestion.setScore((float) smallObj.optDouble("score"));
                        smallQuestion.setStuscore((float) smallObj.optDouble("stuscore"));
                        // A plain question's order comes from the running counter, not from the
                        // JSON. Composite sub-questions instead read their own "quesort".
                        smallQuestion.setQueSort(index++);
                        smallQuestion.setSortorder(smallObj.optInt("sortorder",0));
                        //单、多等选择题解析答案图片
                        //判断imglist解析方法
                        JSONArray imgArray = smallObj.optJSONArray("imglist");
                        int imgArrayLength = imgArray.length();
                        List<String> imgList = new ArrayList<>();
                        for (int temp = 0; temp < imgArrayLength; temp++) {
                            // Elements may be plain strings or objects with a "path". For example
                            // ["a.png", {"path":"b.png"}] gives ["a.png", "b.png"].
                            if (null == imgArray.optJSONObject(temp)){
                                imgList.add(imgArray.optString(temp));
                            }else {
                                imgList.add(imgArray.optJSONObject(temp).optString("path"));
                            }
                        }
                        smallQuestion.setImglist(imgList);
                        smallQuestion.setOptioncount(smallObj.optInt("optioncount"));
                        smallQuestion.setImg(smallObj.optString("img"));
                        smallQuestion.setCuthtml(smallObj.optString("cuthtml"));
                        smallList.add(smallQuestion);
                    }
                    bigQuestion.setQues(smallList);
                    bigQuestionList.add(bigQuestion);
                }else {
                    // Every entry with exactly this marjoyid is merged into the single shared
                    // group.
                    if (StringUtils.isEqual("123456789", marjoyId)){//是复合题
                        //解析大标题
                        setBigComprehensiveQuetion(comprehensiveSmallList, comprehensiveQuestion, bigObj, index);
                        // A composite entry uses one index value however many sub-questions it
                        // holds.
                        index++;
                    }else {//其他复合题单独成组
                        // Each entry with another marjoyid gets its own group, so two entries
                        // sharing the same such id still produce two separate groups.
                        WorkCardQuestionModel.BigQuestion comprehensiveQuestion2 = new WorkCardQuestionModel.BigQuestion();
                        List<WorkCardQuestionModel.SmallQuestion> comprehensiveSmallList2 = new ArrayList<>();
                        //解析大标题
                        setBigComprehensiveQuetion(comprehensiveSmallList2, comprehensiveQuestion2, bigObj, index);
                        index++;
                        comprehensiveQuestion2.setQues(comprehensiveSmallList2);
                        // The group is added even if the helper failed part-way, in which case its
                        // question list is empty.
                        bigQuestionList.add(comprehensiveQuestion2);
                    }

                }
            }
            // The shared group is added only if at least one composite entry parsed without error.
            // It is placed after every other group, wherever its entries appeared in the input.
            if (comprehensiveSmallList.size() > 0) {
                comprehensiveQuestion.setQues(comprehensiveSmallList);
                bigQuestionList.add(comprehensiveQuestion);
            }
            workCardQuestionModel.setQueslist(bigQuestionList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the try so they survive an exception thrown anywhere above.
        workCardQuestionModel.setCode(code);
        workCardQuestionModel.setMsg(msg);
        return workCardQuestionModel;
    }

    /**
     * Sets the group's marjoyid and title, builds one ComprehensiveQuestion from bigObj and
     * appends it to the given list. Its own catch swallows failures, so a malformed entry adds
     * nothing to the list, but the group header may already be overwritten, and the caller still
     * advances its index.
     */
    private static void setBigComprehensiveQuetion(List<WorkCardQuestionModel.SmallQuestion> comprehensiveSmallList, WorkCardQuestionModel.BigQuestion comprehensiveQuestion, JSONObject bigObj, int index) {
        try {
            comprehensiveQuestion.setMarjoyid(bigObj.optString("marjoyid"));
            comprehensiveQuestion.setMaintitle(bigObj.optString("maintitle"));
            //解析 WorkCardQuestionModel.ComprehensiveQuestion
            WorkCardQuestionModel.ComprehensiveQuestion comprehensiveQuestionSmall = new WorkCardQuestionModel.ComprehensiveQuestion();
            comprehensiveQuestionSmall.setMainid(bigObj.optString("mainid"));
            comprehensiveQuestionSmall.setMaintitle(bigObj.optString("maintitle"));
            comprehensiveQuestionSmall.setStartsort(bigObj.optInt("startsort",0));
            comprehensiveQuestionSmall.setTypeid(bigObj.optInt("typeid"));
            comprehensiveQuestionSmall.setTypename(bigObj.optString("typename"));
            comprehensiveQuestionSmall.setIsphoto(bigObj.optInt("isphoto"));
            JSONArray cuthtmlsArray = bigObj.optJSONArray("cuthtmls");
            List<String> cuthtmls = new ArrayList<>();
            // cuthtmls is optional here; when absent, an empty list is stored.
            if (null != cuthtmlsArray) {
                int cuthtmlsArrayLength = cuthtmlsArray.length();
                for (int k = 0; k < cuthtmlsArrayLength; k++) {
                    cuthtmls.add(cuthtmlsArray.getString(k));
                }
            }
            comprehensiveQuestionSmall.setCuthtmls(cuthtmls);
            // imgs is required here and follows the same string-or-"path" rule as imglist.
            JSONArray bigImgArray = bigObj.optJSONArray("imgs");
            int bigImgArrayLength = bigImgArray.length();
            ArrayList<String> bigImgList = new ArrayList<>();
            for (int temp = 0; temp < bigImgArrayLength; temp++) {
                if (null == bigImgArray.optJSONObject(temp)){
                    bigImgList.add(bigImgArray.optString(temp));
                }else {
                    bigImgList.add(bigImgArray.optJSONObject(temp).optString("path"));
                }
            }
            comprehensiveQuestionSmall.setImglist(bigImgList);
            JSONArray bigImgArrays = bigObj.optJSONArray("qimgs");
            int bigImgArraysLength = bigImgArrays.length();
            List<String> qimgs = new ArrayList<>();
            for (int temp = 0; temp < bigImgArraysLength; temp++) {
                // Every qimgs element must be an object; its "imgurl" is taken.
                qimgs.add(bigImgArrays.optJSONObject(temp).optString("imgurl"));
            }
            comprehensiveQuestionSmall.setQimgs(qimgs);

            // Total of the sub-question scores. For example, 2.0 and 3.0 give 5.0, and a single
            // missing score makes the total NaN.
            float comprehensiveScore = 0F;
            //小题等解析
            List<WorkCardQuestionModel.SmallQuestion> smallList = new ArrayList<>();
            JSONArray smallArray = bigObj.optJSONArray("ques");
            int smallArrayLength = smallArray.length();
            for (int j = 0; j < smallArrayLength; j++) {
                JSONObject smallObj = smallArray.optJSONObject(j);
                //单、多等解析
                WorkCardQuestionModel.SmallQuestion smallQuestion = new WorkCardQuestionModel.SmallQuestion();
                smallQuestion.setOptionid(smallObj.optString("optionid"));
                smallQuestion.setTypeid(smallObj.optInt("typeid"));
                smallQuestion.setTypename(smallObj.optString("typename"));
                // Sub-question isphoto is set to 0 only when the group's isphoto is 1. Otherwise
                // it is never read from JSON and keeps SmallQuestion's initial value.
                if (1 == comprehensiveQuestionSmall.getIsphoto()) {
                    smallQuestion.setIsphoto(0);
                }

                smallQuestion.setAnwser(smallObj.optString("anwser"));
                //7是填空题 填空题的答案字段是blankAnswer
                if (smallQuestion.getTypeid() == 7){
                    smallQuestion.setStuanwser(smallObj.optString("blankAnswer"));
                }else {
                    smallQuestion.setStuanwser(smallObj.optString("stuanwser"));
                }
                smallQuestion.setOplist(smallObj.optJSONArray("oplist"));
                smallQuestion.setScore((float) smallObj.optDouble("score"));
                comprehensiveScore += smallQuestion.getScore();
                smallQuestion.setStuscore((float) smallObj.optDouble("stuscore"));

                // Read from the entry itself, and 0 when absent.
                smallQuestion.setQueSort(smallObj.optInt("quesort"));
                smallQuestion.setSortorder(smallObj.optInt("sortorder",0));
                //单、多等选择题解析答案图片
                //判断imglist解析方法
                JSONArray imgArray = smallObj.optJSONArray("imglist");
                int imgArrayLength = imgArray.length();
                List<String> imgList = new ArrayList<>();
                for (int temp = 0; temp < imgArrayLength; temp++) {
                    if (null == imgArray.optJSONObject(temp)){
                        imgList.add(imgArray.optString(temp));
                    }else {
                        imgList.add(imgArray.optJSONObject(temp).optString("path"));
                    }
                }
                smallQuestion.setImglist(imgList);
                smallQuestion.setOptioncount(smallObj.optInt("optioncount"));
                smallQuestion.setImg(smallObj.optString("img"));
                smallQuestion.setCuthtml(smallObj.optString("cuthtml"));

                smallList.add(smallQuestion);
            }
            comprehensiveQuestionSmall.setQues(smallList);
            // The group's order is the caller's running index, which puts it in sequence with the
            // plain small questions.
            comprehensiveQuestionSmall.setQueSort(index);
            comprehensiveQuestionSmall.setScore(comprehensiveScore);
            comprehensiveSmallList.add(comprehensiveQuestionSmall);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
