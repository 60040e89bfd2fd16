/*
 * Mutable bean for one message: text content, sender and reply-to ids and name, a long time, a
 * type, two status flags and a picture list. Its only logic is the int type overload and the list
 * append.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat message or notice reply; piclist holds picture URLs.
 */
public class ChatInfo {
    private String avator;
    private String content;
    private String msgtype;
    private String reuserid;
    private String reuserName;
    private long time;
    private String type;
    private String userid;
    /**
     * Both flags start false, so a new message is neither marked uploaded nor failed until set.
     */
    private boolean upload;
    private boolean sendFail;
    /**
     * Starts as an empty list, so addPiclist works on a new object. getPiclist returns this same
     * list, so changes made through it show here.
     */
    private List<String> piclist = new ArrayList<>();

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getReuserid() {
        return reuserid;
    }

    public void setReuserid(String reuserid) {
        this.reuserid = reuserid;
    }

    public String getReuserName() {
        return reuserName;
    }

    public void setReuserName(String reuserName) {
        this.reuserName = reuserName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Stores the number as decimal text, for example 3 becomes "3", so getType gives a String
     * whichever setter was used.
     */
    public void setType(int type) {
        this.type = String.valueOf(type);
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean isSendFail() {
        return sendFail;
    }

    public void setSendFail(boolean sendFail) {
        this.sendFail = sendFail;
    }

    public List<String> getPiclist() {
        return piclist;
    }

    public void addPiclist(String path) {
        piclist.add(path);
    }
}
