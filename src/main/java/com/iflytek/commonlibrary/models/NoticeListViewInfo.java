/*
 * Holds one notice as a Serializable value. It records sender and class, text, audio path and
 * length, counts of pictures, views and readers, two times, a comment flag and two lists:
 * thumbnails as NoticeThumbInfo objects and pictures as path strings. The thumbnail list can be
 * replaced through its setter, while the picture list only grows through addQAPicInfo. Because the
 * class is Serializable, anything placed in mThumbList must be serializable too, and
 * NoticeThumbInfo is.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A notice from a teacher, with its pictures, lessons and sound.
 */
public class NoticeListViewInfo implements Serializable {
    private String avator;
    private String classname;
    private String content;
    private String ID;
    private String mcvPath;
    /**
     * mp3Path is the only text field that starts as an empty string; the other string fields start
     * null.
     */
    private String mp3Path = "";
    /**
     * picCount is an int while viewCount is a string, so only the picture count can be used in
     * arithmetic without parsing.
     */
    private int picCount;
    /**
     * Public and without accessors, so callers read and write it directly.
     */
    public int voiceLength;
    /**
     * time and sendTime are two separate longs, and nothing here relates one to the other.
     */
    private long time;
    private String viewCount;
    private int noReadCount;
    private int readCount;
    private boolean comment;
    private long sendTime;
    private String teachername;
    /**
     * Replaced as a whole by setmThumbList, which stores the given list as is, so passing null
     * leaves it null.
     */
    private List<NoticeThumbInfo> mThumbList = new ArrayList<>();
    /**
     * Never replaced, so pictures are only appended to the starting empty list.
     */
    private ArrayList<String> QAPicInfo = new ArrayList<>();

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getMcvPath() {
        return mcvPath;
    }

    public void setMcvPath(String mcvPath) {
        this.mcvPath = mcvPath;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public int getPicCount() {
        return picCount;
    }

    public void setPicCount(int picCount) {
        this.picCount = picCount;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public int getNoReadCount() {
        return noReadCount;
    }

    public void setNoReadCount(int noReadCount) {
        this.noReadCount = noReadCount;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public boolean isComment() {
        return comment;
    }

    public void setComment(boolean comment) {
        this.comment = comment;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public String getTeachername() {
        return teachername;
    }

    public void setTeachername(String teachername) {
        this.teachername = teachername;
    }

    public List<NoticeThumbInfo> getmThumbList() {
        return mThumbList;
    }

    public void setmThumbList(List<NoticeThumbInfo> mThumbList) {
        // Keeps the caller's list itself, so later changes to that list show here.
        this.mThumbList = mThumbList;
    }

    public ArrayList<String> getQAPicInfo() {
        return QAPicInfo;
    }

    public void addQAPicInfo(String path) {
        QAPicInfo.add(path);
    }

    /**
     * Declared after the methods but ordinary fields like the rest. isNew is an int, not a
     * boolean, and starts at 0.
     */
    private String teacherID;
    private int isNew;

    public String getTeacherID() {
        return teacherID;
    }

    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }
}
