/*
 * Builds a read-only rating from one JSON object in its constructor and exposes the values through
 * getters, with tags read into a fixed six-slot array.
 */
package com.iflytek.commonlibrary.models;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A rating with its comment and up to six tags, as the teacher and lecture comment lists send it.
 */
public class PraiseModel {
    private String avatar;
    private String userName;
    private String createTime;
    private float praiseLevel;
    private String commentContent;
    private String[] tags = new String[6];

    /**
     * Missing keys give empty strings and a level of 0. "Level" is read as a double and narrowed
     * to float, so 4.5 becomes 4.5f.
     */
    public PraiseModel(JSONObject obj) {
        avatar = obj.optString("Avatar", "");
        userName = obj.optString("UserName", "");
        createTime = obj.optString("CreateTime", "");
        praiseLevel = (float) obj.optDouble("Level", 0);
        commentContent = obj.optString("Content", "");
        JSONArray array = obj.optJSONArray("Tags");
        // Copies at most six tags. With an eight-entry array only indices 0 to 5 are read; with
        // two entries, slots 2 to 5 stay null, so getTag3 to getTag6 return null.
        for (int i = 0; array != null && i < array.length() && i < tags.length; i++) {
            // optString with no default gives an empty string for an entry that holds no value.
            tags[i] = array.optString(i);
        }
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public float getPraiseLevel() {
        return praiseLevel;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getTag1() {
        return tags[0];
    }

    public String getTag2() {
        return tags[1];
    }

    public String getTag3() {
        return tags[2];
    }

    public String getTag4() {
        return tags[3];
    }

    public String getTag5() {
        return tags[4];
    }

    public String getTag6() {
        return tags[5];
    }
}
