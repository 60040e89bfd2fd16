/*
 * Converts homework JSON into upload tasks and answer payloads. parseHomeworkInfo walks a saved
 * homework document. For each image or audio recording not yet on the server it appends a
 * StuHomeworkInfo, and it copies objective answers into a caller-supplied JSONArray.
 * parseCorrectHomeworkInfo rebuilds a task list from a JSON array of saved tasks. Each task
 * carries the caller's shwid and an index; parseHomeworkInfo sets restype 2 for images and 3 for
 * audio.
 */
package com.iflytek.studenthomework.utils;

import com.iflytek.studenthomework.model.StuHomeworkInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeWorkJsonParse {
    /**
     * Appends to both infos and answer without clearing them; str must be a JSON object whose
     * "queslist" holds question groups, each with "imgs" and "ques" arrays.
     */
    public static void parseHomeworkInfo(List<StuHomeworkInfo> infos,JSONArray answer, String str, int shwid) {
        try {
            JSONTokener jsonParser = new JSONTokener(str);
            JSONObject jsonObj = (JSONObject) jsonParser.nextValue();
            JSONArray jsonQueslist = jsonObj.optJSONArray("queslist");
            for (int i = 0; i < jsonQueslist.length(); i++) {
                JSONObject questItemObj = jsonQueslist.optJSONObject(i);
                JSONArray imgsArray=questItemObj.optJSONArray("imgs");
                for (int imgindex = 0; imgindex <imgsArray.length(); imgindex++) {
                    JSONObject imgItemObj = imgsArray.optJSONObject(imgindex);
                    int isserver=imgItemObj.optInt("isserver");
                    // images already on the server need no upload
                    if (isserver==1){
                        continue;
                    }
                    StuHomeworkInfo info = new StuHomeworkInfo();
                    // The entry is added before it is filled so that infos.size() - 1 is its own
                    // position: if infos already holds 2 entries, this image gets index 2.
                    infos.add(info);
                    String tempid=imgItemObj.optString("tempid");
                    String path=imgItemObj.optString("path");
                    info.setIndex(infos.size() - 1);
                    info.setMainid(tempid);
                    info.setPath(path);
                    info.setShwid(shwid);
                    info.setRestype(2);
                }
                JSONArray quesArray = questItemObj.optJSONArray("ques");
                for (int quesindex = 0; quesindex < quesArray.length(); quesindex++) {
                    JSONObject queItemObj = quesArray.optJSONObject(quesindex);
                    String id =  queItemObj.optString("optionid");
                    String stuanswer =  queItemObj.optString("stuanwser");
                    int typeid = queItemObj.optInt("typeid");
                    // Only typeid 1 and 2 have their answer text copied into answer, as {"id":
                    // optionid, "answer": stuanwser}; other types add nothing there.
                    if (typeid==1||typeid==2){
                        JSONObject answerObj=new JSONObject();
                        answerObj.put("id",id);
                        answerObj.put("answer",stuanswer);
                        answer.put(answerObj);
                    }

                    int isserver=queItemObj.optInt("isserver");
                    JSONObject audioObj = queItemObj.optJSONObject("audio");
                    // Audio is queued only when isserver is exactly 0, including when the key is
                    // absent and optInt gives 0, whereas images are skipped only when isserver is
                    // 1.
                    if (audioObj!=null&&isserver==0){
                        StuHomeworkInfo info = new StuHomeworkInfo();
                        infos.add(info);
                        String optionid=audioObj.optString("optionid");
                        String SourcePath=audioObj.optString("SourcePath");
                        int score=audioObj.optInt("score");
                        // totalTime becomes the task duration and score is carried along; optLong
                        // and optInt give 0 when these keys are absent.
                        long totaltime=audioObj.optLong("totalTime");
                        info.setIndex(infos.size() - 1);
                        info.setDuration(totaltime);
                        info.setMainid(optionid);
                        info.setPath(SourcePath);
                        info.setShwid(shwid);
                        info.setScore(score);
                        info.setRestype(3);
                    }
                    // Images attached to a single question follow the same skip-if-on-server rule
                    // as the group-level images above.
                    JSONArray imglistArray=queItemObj.optJSONArray("imglist");
                    for (int imgindex = 0; imgindex <imglistArray.length(); imgindex++) {
                        JSONObject imgItemObj = imglistArray.optJSONObject(imgindex);
                        int imgisserver=imgItemObj.optInt("isserver");
                        if (imgisserver==1){
                            continue;
                        }
                        StuHomeworkInfo info = new StuHomeworkInfo();
                        infos.add(info);
                        String tempid=imgItemObj.optString("tempid");
                        String path=imgItemObj.optString("path");
                        info.setIndex(infos.size() - 1);
                        info.setMainid(tempid);
                        info.setPath(path);
                        info.setShwid(shwid);
                        info.setRestype(2);
                    }

                }
            }



        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Index is the element's position in this array, not in infos: with 3 entries already present,
     * the first new task still gets index 0. A parse error is discarded without a stack trace, and
     * any tasks already added stay in infos.
     */
    public static void parseCorrectHomeworkInfo(List<StuHomeworkInfo> infos, String json, int shwid) {
        try {
            JSONArray array = new JSONArray(json);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                StuHomeworkInfo tokeninfo = new StuHomeworkInfo();
                JSONObject obj = array.optJSONObject(i);
                tokeninfo.setPath(obj.optString("path"));
                tokeninfo.setMainid(obj.optString("tempid"));
                tokeninfo.setRestype(obj.optInt("restype"));
                tokeninfo.setShwid(shwid);
                tokeninfo.setIndex(i);
                infos.add(tokeninfo);
            }
        } catch (Exception e) {

        }
    }

}
