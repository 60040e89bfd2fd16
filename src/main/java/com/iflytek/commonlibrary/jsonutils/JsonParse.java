package com.iflytek.commonlibrary.jsonutils;

import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.commonlibrary.models.Rank;
import com.iflytek.commonlibrary.models.ReportInfo;
import com.iflytek.commonlibrary.models.ReportInfoNew;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Parsers of the shared library's replies.
 * List parsers append to the caller's list; a reply that can't be read adds nothing.
 */
public class JsonParse {

    /**
     * Told that a non-empty page arrived (the caller then moves on to the next page).
     */
    public interface ChangIndexListenner {
        void changindex();
    }

    /**
     * Posts of the community home page: "data" is the list.
     */
    public static void parsePostHomepageList(List<CommunityQAHomePageInfo> infos, String json,
                                             ChangIndexListenner listenner) {
        try {
            JSONArray array = new JSONObject(json).optJSONArray("data");
            if (array == null) {
                return;
            }
            if (array.length() > 0 && listenner != null) {
                listenner.changindex();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                CommunityQAHomePageInfo info = new CommunityQAHomePageInfo();
                info.setID(item.optString("id"));
                info.setName(item.optString("name"));
                info.setAvator(item.optString("avator"));
                info.setDate(item.optString("date"));
                info.setGrade(item.optString("grade"));
                info.setSubject(item.optString("subject"));
                info.setQAState(item.optInt("qastate"));
                info.setIntegral(item.optString("integral"));
                info.setTitle(item.optString("title"));
                info.setMcvThumbnail(item.optString("mcvthumbnail"));
                info.setMcvPath(item.optString("mcvpath"));
                info.setMp3Path(item.optString("mp3path"));
                info.setCommentCount(item.optInt("commentcount"));
                info.setSeeCount(item.optInt("seecount"));
                JSONArray pics = item.optJSONArray("piclist");
                for (int j = 0; pics != null && j < pics.length(); j++) {
                    info.addQAPicInfo(pics.optString(j));
                }
                info.setPicCount(info.getQAPicInfo().size());
                infos.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The homework report: its fields stand at the top of the reply, beside "code".
     */
    public static ReportInfoNew getReportInfo(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            ReportInfoNew info = new ReportInfoNew();
            fillReport(info, obj);
            info.setCananwser(obj.optInt("cananwser", 1));
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the report the caller holds (a student's answers preview) from the reply (its "data"
     * object when it has one).
     */
    public static void parseReport(ReportInfo info, String json) {
        try {
            JSONObject obj = new JSONObject(json);
            JSONObject data = obj.optJSONObject("data");
            fillReport(info, data != null ? data : obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void fillReport(ReportInfo info, JSONObject obj) {
        info.setObjectScore((float) obj.optDouble("objscore", 0));
        info.setSubjectScore((float) obj.optDouble("subscore", 0));
        info.setTotalScore((float) obj.optDouble("totalscore", 0));
        info.setFullScore((float) obj.optDouble("fullscore", 0));
        info.setComments(obj.optString("comments"));
        info.setAudiotime(obj.optString("audiotime"));
        info.setCommentaudio(obj.optString("commentaudio"));
        info.setCheckName(obj.optString("checkname"));
        info.setMaxScore(obj.optInt("maxscore"));
        info.setAvgScore(obj.optInt("avgscore"));
        info.setCompleted(obj.optInt("iscompleted") == 1);
        info.setDefeatCount(obj.optInt("defeatcount"));
        info.setClassStuCount(obj.optInt("classstucount"));
        JSONArray ranks = obj.optJSONArray("ranks");
        for (int i = 0; ranks != null && i < ranks.length(); i++) {
            JSONObject r = ranks.optJSONObject(i);
            Rank rank = new Rank();
            rank.setShwid(r.optString("shwid"));
            rank.setRank(r.optInt("rank"));
            rank.setTotalCount(r.optInt("total"));
            rank.setTitle(r.optString("title"));
            rank.setDate(r.optString("date"));
            info.addRank(rank);
        }
    }

    /**
     * The teacher's saved comment phrases: "data" is a list of {"id", "content"}.
     */
    public static void parseCommentsList(String json, List<String> comments) {
        try {
            JSONArray array = new JSONObject(json).optJSONArray("data");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    comments.add(item.optString("content"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
