/*
 * Holds one reply in a comment thread: its author's name and user id, its time, text and avatar,
 * and the id and name of the person it answers. Every field is a String that stays null until its
 * setter runs, and nothing here checks or parses the values.
 */
package com.iflytek.studenthomework.model;

public class McvCommentChildInfo {
    private String mChildName;
    private String mChildID;
    private String mChildTime;
    private String mChildContent;
    private String mChildByReplyID;
    private String mChildByReplyName;
    private String mChildAvator;
    private String mChildUserID;

    public String getChildName() {
        return mChildName;
    }

    public void setChildName(String name) {
        mChildName = name;
    }

    public String getChildID() {
        return mChildID;
    }

    public void setChildID(String id) {
        mChildID = id;
    }
    public String getChildByReplyName() {
        return mChildByReplyName;
    }

    public void setChildByReplyName(String name) {
        mChildByReplyName = name;
    }


    public String getChildTime() {
        return mChildTime;
    }

    public void setChildTime(String time) {
        mChildTime = time;
    }
    public String getChildContent() {
        return mChildContent;
    }

    public void setChildContent(String content) {
        mChildContent = content;
    }

    public String getChildByReplyID() {
        return mChildByReplyID;
    }

    /**
     * Although the parameter is called name, the value goes into the replied-to id field and is
     * read back by getChildByReplyID.
     */
    public void setChildByReplyID(String name) {
        mChildByReplyID = name;
    }

    public String getChildAvator() {
        return mChildAvator;
    }

    public void setChildAvator(String avator) {
        mChildAvator = avator;
    }

    public String getChildUserID() {
        return mChildUserID;
    }

    public void setChildUserID(String id) {
        mChildUserID = id;
    }
}
