/*
 * Builds the save payload for a homework in progress from a DoHomeWorkInfo. The payload has
 * "queslist" (big questions, each with "imgs" and "ques"), a top-level "imglist" of question
 * pictures, "homework" metadata and "isconvert" set to 1. Server paths for pictures and audio come
 * first from the uploaded-info map, keyed by "path,index,tempid" for pictures and
 * "path,0,optionid" for audio, and otherwise from the path already stored. Exceptions are
 * swallowed per item, so a bad item is dropped or left partly filled instead of failing the
 * payload. HomeWorkJsonParse.parseHomeworkInfo reads these keys back.
 */
package com.iflytek.studenthomework.utils.jsonparse;

import com.iflytek.commonlibrary.models.MaterialInfoItem;
import com.iflytek.commonlibrary.models.OptionInfo;
import com.iflytek.commonlibrary.models.RevisalPicInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.studenthomework.model.DoHomeWorkBingQuesInfo;
import com.iflytek.studenthomework.model.DoHomeWorkInfo;
import com.iflytek.studenthomework.model.DoHomeWorkSmallQuesInfo;
import com.iflytek.studenthomework.model.VoiceEvalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackJson {

	/**
	 * Fills obj in place. Returns false when no big question reached queslist or a put fails.
	 */
	public static boolean  packDoHomeWorkSave(JSONObject obj,DoHomeWorkInfo doHomeWorkInfo,HashMap<String, String> uploadedinfos){
		boolean  issuc = true;
        JSONObject homework = getHomeworkObj(doHomeWorkInfo);
        JSONArray imglist = getImglistarry(doHomeWorkInfo);
        JSONArray queslist = getQueslistarry(doHomeWorkInfo,uploadedinfos);
        // An empty queslist still gets written below; only the result reports the failure.
        if(queslist.length() == 0){
        	issuc = false;
        }
        try {
			obj.put("queslist", queslist);
			obj.put("imglist", imglist);
			obj.put("homework", homework);
	        obj.put("isconvert", 1);
		} catch (Exception e) {
			e.printStackTrace();
			issuc = false;
		}
        
		return  issuc;
	}
	
	/**
	 * One object per big question. Because array.put comes last inside the try, any exception,
	 * including a JSONException from getAutoFillSQuesObj, drops that big question entirely.
	 */
	public static JSONArray getQueslistarry(DoHomeWorkInfo doHomeWorkInfo,HashMap<String, String> uploadinfos){
		JSONArray array = new JSONArray();
        List<DoHomeWorkBingQuesInfo> Binfos = doHomeWorkInfo.getQuesList();
        for(int i=0;i<Binfos.size();i++){    
        	DoHomeWorkBingQuesInfo binfo = Binfos.get(i);
        	ArrayList<RevisalPicInfo> picinfos = binfo.getBigPicInfo();
        	List<DoHomeWorkSmallQuesInfo> sinfos = binfo.getSmallInfo();
        	JSONObject bObj = new JSONObject();
        	JSONArray bPicArray = new JSONArray();
        	JSONArray sQuesArray = new JSONArray();
            try {
				bObj.put("maintitle",binfo.getMaintitle());
				bObj.put("mainid",binfo.getMainid());
				bObj.put("typeid", binfo.getTypeid());
				bObj.put("sortorder", binfo.getSortorder());
				bObj.put("isphoto", binfo.getIsphoto());
				
				for(int j = 0;j<picinfos.size();j++){
					RevisalPicInfo picinfo = picinfos.get(j);
					bPicArray.put(getPicobj(picinfo, uploadinfos));
				}
				bObj.put("imgs", bPicArray);
				// Fill-in-blank questions (type 7) group their small questions into blank lists
				// instead of writing one object per small question.
				if(binfo.getTypeid() == 7){
					getAutoFillSQuesObj(sQuesArray, binfo);
				}else{
					for( int j = 0;j<sinfos.size();j++){
						DoHomeWorkSmallQuesInfo sinfo  = sinfos.get(j);
						sQuesArray.put(getSQuesObj(sinfo, uploadinfos));
					}
				}
				bObj.put("ques", sQuesArray);
				array.put(bObj);
			} catch (Exception e) {
			}
        	
        	
        }
		return array;
	}

	
	/**
	 * An exception partway through returns the object with only the fields written so far.
	 */
	private static JSONObject getSQuesObj( DoHomeWorkSmallQuesInfo info, HashMap<String, String> uploadinfos) {
			JSONObject sQuesObj = new JSONObject();
        	ArrayList<RevisalPicInfo> sPicinfos = info.getSmallPicInfo();
        	JSONArray sPicArray = new JSONArray();
		try {
			sQuesObj.put("optionid",info.getOptionid());
			sQuesObj.put("sortorder", info.getSortorder());   
			sQuesObj.put("hascontent", info.getHascontent());
			sQuesObj.put("content", info.getContent());
			sQuesObj.put("typeid", info.getTypeid());
			sQuesObj.put("typename", info.getTypename());
			sQuesObj.put("optioncount", info.getOptioncount());
			sQuesObj.put("isphoto", info.getIsphoto());
			sQuesObj.put("stuanwser", getAnwser(info));
			sQuesObj.put("isserver", info.getIsserver());
			sQuesObj.put("hasaudio", info.getHasaudio());
			sQuesObj.put("isable", info.getIsable());
			for(int i = 0;i<sPicinfos.size();i++){
				RevisalPicInfo sPicinfo = sPicinfos.get(i);
				sPicArray.put(getPicobj(sPicinfo, uploadinfos));
			}
			sQuesObj.put("imglist", sPicArray);
			if(info.getHasaudio() == 1){
				VoiceEvalInfo voiceinfo = info.getSmallVoice();
				JSONObject audioObj = new JSONObject();
				String path = voiceinfo.getAudioPath();
				audioObj.put("SourcePath", path);
				audioObj.put("score", voiceinfo.getEvaScore());
				audioObj.put("totalTime", voiceinfo.getTotalTime());
				audioObj.put("optionid",info.getOptionid());
				audioObj.put("readcount", voiceinfo.getReadCount());
				// For example, audio "/a.amr" on option "q5" gives the key "/a.amr,0,q5". An
				// uploaded path takes priority over the stored one, and with neither the
				// "serverpath" key is left out.
				String key = path + ",0," + info.getOptionid();
				if (uploadinfos!=null && uploadinfos.containsKey(key)) {
					audioObj.put("serverpath", uploadinfos.get(key));
				} else if (!StringUtils.isEmpty(voiceinfo.getSeverPath())) {
					audioObj.put("serverpath", voiceinfo.getSeverPath());
				}
				sQuesObj.put("audio", audioObj);
			}
		} catch (Exception e) {
		}
		return sQuesObj;
		
	}

	/**
	 * The small questions of a fill-in question form consecutive runs: isFirst starts a new object
	 * and blank list, each entry adds one {answerAddress, blankAnswer}, and isLast attaches the
	 * blanks and appends the object. For example, three entries flagged first, none, last give one
	 * object with three blanks. A run without isLast is never appended. Entries before any isFirst
	 * go into the object created at the start.
	 */
	private static void getAutoFillSQuesObj(JSONArray sQuesArray,
			DoHomeWorkBingQuesInfo bInfo) throws JSONException {
		JSONObject sQueObj = new JSONObject();
		JSONArray blankAnswerArray = new JSONArray();
		for (int j = 0; j < bInfo.getSmallInfo().size(); j++) {
			DoHomeWorkSmallQuesInfo sInfo = bInfo.getSmallInfo().get(j);
			if(sInfo.isFirst()){
				sQueObj = new JSONObject();
				blankAnswerArray = new JSONArray();
				// The sort order is written under both "quesort" and "sortorder".
				sQueObj.put("quesort",sInfo.getSortorder());
				sQueObj.put("isable",sInfo.getIsable());
				// optionid is written only when non-empty.
				if(sInfo.getOptionid()!=null && !sInfo.getOptionid().isEmpty()){
					sQueObj.put("optionid",sInfo.getOptionid());
				}
				sQueObj.put("sortorder",sInfo.getSortorder()); 
				sQueObj.put("hascontent",sInfo.getHascontent());
				sQueObj.put("content",sInfo.getContent());
				sQueObj.put("typeid",sInfo.getTypeid());
				sQueObj.put("typename",sInfo.getTypename());
				sQueObj.put("optioncount",sInfo.getOptioncount());
				sQueObj.put("isphoto",sInfo.getIsphoto());
				sQueObj.put("stuanwser", "");
				sQueObj.put("isserver",sInfo.getIsserver());
				sQueObj.put("hasaudio",sInfo.getHasaudio());
				sQueObj.put("imglist", new JSONArray());//答题卡空题必须要有这个
			}
			JSONObject blankAnswerObj = new JSONObject();
			blankAnswerObj.put("answerAddress", sInfo.getAutoFillAnswer().getPath());
			blankAnswerObj.put("blankAnswer", sInfo.getAutoFillAnswer().getStr());
			blankAnswerArray.put(blankAnswerObj);
			if(sInfo.isLast()){
				sQueObj.put("blankAnswer", blankAnswerArray);
				sQuesArray.put(sQueObj);
			}
		}
	}


	/**
	 * Type 1 joins the selected option texts, each followed by a comma, e.g. "A,C,". Type 2 gives
	 * "A" when the selected text is "正确" or "A" (the judge options are lettered) and "B" otherwise,
	 * and the last selected option wins.
	 * Other types give "".
	 */
	private static String getAnwser(DoHomeWorkSmallQuesInfo info ) {
		String anwser = "";
		List<OptionInfo> optionInfo = info.getOptionInfo();
		// Options that are not selected never change the result, so a question with nothing
		// selected gives "".
		for(int i = 0;i<optionInfo.size();i++){
			if(info.getTypeid() == 1 ){
				if (optionInfo.get(i).getIsSelected()) {
					anwser += optionInfo.get(i).getText()+",";// 选择题目（多选）
				}
			}else if(info.getTypeid() == 2 ){
				if (optionInfo.get(i).getIsSelected()) {
					if (optionInfo.get(i).getText().equals("正确") || optionInfo.get(i).getText().equals("A")) {
						anwser = "A";// 选择题目（正确错误）
					} else {
						anwser = "B";
					}
				}
			}

		}
		return anwser;
	}

	private static JSONObject getPicobj(RevisalPicInfo info,HashMap<String, String> uploadinfos){
		JSONObject picObj = new JSONObject();
		
		try {
			String path = info.getPath();
			picObj.put("path", path);
			picObj.put("wrsId", info.getWrsId());
			picObj.put("isserver", info.getIsserver());
			picObj.put("tempid", info.getTempid());
			// For example, path "/p.jpg", index 2 and tempid "t1" give "/p.jpg,2,t1". The priority
			// is the uploaded path, then the stored server path, then the path itself if it is a
			// URL; otherwise "serverpath" is omitted.
			String key = path + "," + info.getIndex() + "," + info.getTempid();
			if (uploadinfos!=null && uploadinfos.containsKey(key)) {
				picObj.put("serverpath", uploadinfos.get(key));
			} else if (!StringUtils.isEmpty(info.getSeverPath())) {
				picObj.put("serverpath",info.getSeverPath());
			} else if (CommonUtils.isURL(info.getPath())){
				picObj.put("serverpath", info.getPath());
			}
		} catch (Exception e) {
		}
		return picObj;
	}
	
	private static JSONArray getImglistarry(DoHomeWorkInfo doHomeWorkInfo){
			JSONArray array = new JSONArray();
			List<MaterialInfoItem> picInfos = doHomeWorkInfo.getQuestionPicList();
	           for(int i=0;i<picInfos.size();i++){
		        	MaterialInfoItem info=picInfos.get(i);
		        	JSONObject obj = new JSONObject();
		            try {
						obj.put("sourcepath", info.getThumbUrl());
						// pictype is 0 for Normal material and 1 for every other type.
						if(info.getMaterialType() == MaterialInfoItem.MaterialType.Normal){
							obj.put("pictype", 0);
						}else{
							obj.put("pictype", 1);
						}
						obj.put("convertstatus", info.getConvertstatus());
						obj.put("downloadurl", info.getDownloadurl());
						array.put(obj);
					} catch (Exception e) {
					}
		        	
		       	
		      }
				return array;
	}
	private static JSONObject getHomeworkObj(DoHomeWorkInfo doHomeWorkInfo) {
			JSONObject obj =new JSONObject();
			try {
				// This "Id" is what HomeWorkJsonParse.parseHomeworkInfo returns as the work id.
				obj.put("Id", doHomeWorkInfo.getWorkID());
				obj.put("isOver", doHomeWorkInfo.getIsOver());
				obj.put("CorrectType", doHomeWorkInfo.getCorrectType());
				obj.put("WorkDate", doHomeWorkInfo.getWorkDate());
				obj.put("CreateTime", doHomeWorkInfo.getCreateTime());   
				obj.put("anwserTime", doHomeWorkInfo.getAnwserTime());
				obj.put("TipInfos", doHomeWorkInfo.getTipsInfo());
				
			} catch (Exception e) {
				
			}

			return obj;
	}
}
