/*
 * Rebuilds in-memory homework data from saved JSON by appending to lists and arrays that the
 * caller passes in, never clearing them first. The caller gets image and audio attachment records
 * (StuHomeworkInfo), objective answers as {id, answer} objects, and fill-in-blank answers
 * (AutoFillAnswerModel). parseHomeworkInfo reads the "queslist"/"homework" layout, with keys such
 * as "imgs", "ques", "imglist", "audio" and "blankAnswer", which PackJson.packDoHomeWorkSave
 * writes. parseAnswers reads a different "Questions"/"SubQuestions" layout. Every method catches
 * its exceptions, so a failure part-way keeps whatever was appended before it.
 */
package com.iflytek.studenthomework.utils.jsonparse;

import android.util.Log;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.studenthomework.model.AutoFillAnswerModel;
import com.iflytek.studenthomework.model.StuHomeworkInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HomeWorkJsonParse {
	
	
	/**
	 * Expects a top-level JSON array and adds one record per element, with index set to the
	 * element's position. Any exception, such as bad JSON or a null element, ends the loop
	 * silently and keeps the records already added.
	 */
	public static void parseCorrectHomeworkInfo(List<StuHomeworkInfo> infos,String json,String shwid){
		try {
			JSONArray array = new JSONArray(json);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				StuHomeworkInfo tokeninfo = new StuHomeworkInfo();
				JSONObject obj = array.optJSONObject(i);
				tokeninfo.setPath( obj.optString("path", ""));
				tokeninfo.setMainid( obj.optString("tempid", ""));
				tokeninfo.setRestype(obj.optInt("restype", 0));
				tokeninfo.setShwid(shwid);
				tokeninfo.setIndex(i);
				infos.add(tokeninfo);
			}
		} catch (Exception e) {

		}
	}
	
	
	public static String parseHomeworkInfo(List<StuHomeworkInfo> infos,JSONArray answer,String jsonString,String shwid){
		// Passing null for autoFillInfos means type-7 blank answers are still read but thrown
		// away.
		return   parseHomeworkInfo(infos,answer,null,jsonString, shwid);
	}


	/**
	 * Returns the homework "Id", or "" if it is absent. It returns null if parsing fails before
	 * that read, for example when the text is not a JSON object (the cast throws) or has no
	 * "homework" object.
	 */
	public static String parseHomeworkInfo(List<StuHomeworkInfo> infos,
			JSONArray answer,
			List<AutoFillAnswerModel> autoFillInfos,
			String jsonString, String shwid) {
		String workid = null;
		try {
			JSONObject jsonObj = (JSONObject) new JSONTokener(jsonString).nextValue();
			JSONArray jsonQueslist = jsonObj.optJSONArray("queslist");
			JSONObject homework =  jsonObj.optJSONObject("homework");
		    // workid is set before the loops, so a failure in a later question still returns the
		    // id.
		    workid = homework.optString("Id", "");
			
			for(int i=0;i<jsonQueslist.length();i++){
				JSONObject questItemObj = jsonQueslist.optJSONObject(i);
		  		String mainid = questItemObj.optString("mainid","");
				JSONArray imgsArray = questItemObj.optJSONArray("imgs");
				// Big-question images take index = infos.size() at the moment they are added, so
				// the index is a position in the whole list: if infos already holds 3 entries, the
				// first image gets 3. Their optionid is "" because they belong to no small
				// question.
				for(int imgindex=0;imgindex<imgsArray.length();imgindex++){
					JSONObject imgItemObj = imgsArray.optJSONObject(imgindex);
					imgItemObj.optInt("isserver", 0);
					StuHomeworkInfo info = new StuHomeworkInfo();
					String path = imgItemObj.optString("path", "");
					String tempid = imgItemObj.optString("tempid", "");
					info.setIndex(infos.size());
					info.setMainid(tempid);
					info.setPath(path);
			  		info.setSeverPath(imgItemObj.optString("serverpath"));
			  		info.setShwid(shwid);
			  		info.setUserId(GlobalVariables.getCurrentUserInfo().getUserId());
			  		info.setBigid(mainid);
			    	info.setOptionid("");   
			    	info.setWorkId(workid);
					info.setMimeType("image");
					info.setRestype(2);
					infos.add(info);
				}
					
				
				JSONArray quesArray = questItemObj.optJSONArray("ques");
				for(int quesindex=0;quesindex<quesArray.length();quesindex++){
					JSONObject queItemObj = quesArray.optJSONObject(quesindex);
					String id = queItemObj.optString("optionid","");
					String stuanswer = queItemObj.optString("stuanwser","");
					// optInt defaults to 0, so a missing typeid matches none of the branches and
					// adds no answer.
					int typeid = queItemObj.optInt("typeid");
					if(typeid == 1 || typeid == 2){
						JSONObject answerObj = new JSONObject();
						answerObj.put("id", id);
						answerObj.put("answer", stuanswer);
						// "mainid" is added only for single-choice type 1, and only when LAN room
						// info exists.
						if(GlobalVariables.getLanRoomInfo()!=null &&  typeid== 1){
							answerObj.put("mainid",mainid);
						}
						answer.put(answerObj);
					}else if(typeid  == 7){
					// A type-7 entry without a "blankAnswer" array throws here, and the outer
					// catch then ends the whole parse. Each blank's model index is its position
					// inside that array.
					JSONArray blankAnswerArray = queItemObj.optJSONArray("blankAnswer");
						for(int blankAnswerIndex=0;blankAnswerIndex<blankAnswerArray.length();blankAnswerIndex++){
		    				JSONObject blankAnswerObj = blankAnswerArray.optJSONObject(blankAnswerIndex);
		    				AutoFillAnswerModel model = new AutoFillAnswerModel();
		    				model.setIndex(blankAnswerIndex);
		    				model.setSmallQueId(id);
		    				model.setPath(blankAnswerObj.optString("answerAddress"));
		    				model.setStr(blankAnswerObj.optString("blankAnswer"));
		    				if(autoFillInfos!=null){
		    					autoFillInfos.add(model);
		    				}
		    			}
					}
					
					//语音评测信息主体没有mainid  对应选项对应唯一的小题
					JSONObject audioObj = queItemObj.optJSONObject("audio");
					// Audio records use quesindex, the position within this big question's "ques"
					// array, rather than the list size. mainid holds the audio's own optionid,
					// optionid holds the small question id, and restype 3 marks audio.
					if(audioObj!=null){
						StuHomeworkInfo info = new StuHomeworkInfo();
						String optionid = audioObj.optString("optionid","");
						String SourcePath = audioObj.optString("SourcePath","");
						double score = audioObj.optDouble("score",0);
						long totaltime = audioObj.optLong("totalTime",0);
						info.setIndex(quesindex);
						info.setReadCount(audioObj.optInt("readcount"));
						info.setDuration(totaltime);
						info.setMainid(optionid);
						info.setPath(SourcePath);
						info.setSeverPath(audioObj.optString("serverpath"));
						info.setShwid(shwid);
						info.setUserId(GlobalVariables.getCurrentUserInfo().getUserId());
						info.setScore(score);
						info.setOptionid(id);   
						info.setBigid(mainid);   
						info.setWorkId(workid);
						info.setMimeType("audio");
						info.setRestype(3);
						infos.add(info);
					}
					// Same image records as the big-question images above, but tied to this small
					// question through optionid.
					JSONArray imglistArray = queItemObj.optJSONArray("imglist");
					for(int imgindex=0;imgindex<imglistArray.length();imgindex++){
						JSONObject imgItemObj = imglistArray.optJSONObject(imgindex);
						imgItemObj.optInt("isserver", 0);
						StuHomeworkInfo info = new StuHomeworkInfo();
						String path = imgItemObj.optString("path", "");
						String tempid = imgItemObj.optString("tempid", "");
						info.setIndex(infos.size());
						info.setMainid(tempid);
						info.setPath(path);
						info.setSeverPath(imgItemObj.optString("serverpath"));
						info.setShwid(shwid);
						info.setUserId(GlobalVariables.getCurrentUserInfo().getUserId());
				    	info.setOptionid(id);   
				    	info.setBigid(mainid);  
				    	info.setWorkId(workid);
						info.setMimeType("image");
						info.setRestype(2);
						infos.add(info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return workid;
	}
	
	/**
	 * 解析答案
	 */
	public static void parseAnswers(String jsonString, JSONArray mAnswerArray,
			List<StuHomeworkInfo> mStuHwInfo,String shwid) {
		try {
			// index is a 1-based counter that runs across the sub-questions of all big questions
			// and serves as the answer id and the attachment mainid. It rises for unsupported
			// types too, so numbering stays aligned: two sub-questions under the first big
			// question give 1 and 2, and the next big question starts at 3.
			int index = 1;
			// attachIndex numbers attachments across the whole document, starting at 0.
			int attachIndex = 0;
			JSONObject oriJson = new JSONObject(jsonString);
			// getJSONArray throws when "Questions" is missing, so nothing is added.
			JSONArray questionArray = oriJson.getJSONArray("Questions");
			for (int i = 0; i < questionArray.length(); i++) {
				JSONObject bigQuestion = questionArray.optJSONObject(i);
				int type = bigQuestion.optInt("TypeId");
				JSONArray subQuestionArray = bigQuestion.optJSONArray("SubQuestions");
				for (int j = 0; j < subQuestionArray.length(); j++) {
					JSONObject subQuestion = subQuestionArray.optJSONObject(j);
					if(type == 1 || type == 2){
						JSONObject anwobj = new JSONObject();
						anwobj.put("id", index);
						anwobj.put("answer", subQuestion.optString("StuAnswer"));
						mAnswerArray.put(anwobj);
					}else if(type == 3 ||type == 6){
						JSONArray attachArray = subQuestion.optJSONArray("Attach");
						if (attachArray.length() > 0) {
							for (int k = 0; k < attachArray.length(); k++) {
								StuHomeworkInfo mStuHomeworkInfo = new StuHomeworkInfo();
								mStuHomeworkInfo.setMainid(String.valueOf(index));
								mStuHomeworkInfo.setIndex(attachIndex);
								mStuHomeworkInfo.setDuration(0);
								mStuHomeworkInfo.setRestype(2);
								mStuHomeworkInfo.setShwid(shwid);
								mStuHomeworkInfo.setScore(0);
								mStuHomeworkInfo.setPath(attachArray.optString(k));
								mStuHwInfo.add(mStuHomeworkInfo);
								attachIndex++;
							}
						}
					}else{
						// Unsupported types are only logged, with the big question's JSON, and add
						// nothing.
						Log.e("出现不支持的题型",""+bigQuestion.toString());
					}

					index++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
