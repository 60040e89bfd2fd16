/*
 * Holds one post's fields as the caller sets them. Counts and state are kept as strings and the
 * date as a long, next to paths to a lecture video, its thumbnail and an audio file. Picture paths
 * go into a list that grows only through addQAPicInfo, since no setter replaces the list.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One of my community posts.
 */
public class MyPostInfo {
    /**
     * Comment and picture counts are strings, not numbers, so callers must parse them before any
     * arithmetic.
     */
    private String commentCount;
    private long date;
    private String grade;
    private String mcvPath;
    private String mcvThumbnail;
    private String mp3Path;
    private String picCount;
    private String QAState;
    private String shoolName;
    private String subject;
    private String title;
    /**
     * Starts as an empty list, and no method here replaces it.
     */
    private ArrayList<String> QAPicInfo = new ArrayList<>();

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getMcvPath() {
        return mcvPath;
    }

    public void setMcvPath(String mcvPath) {
        this.mcvPath = mcvPath;
    }

    public String getMcvThumbnail() {
        return mcvThumbnail;
    }

    public void setMcvThumbnail(String mcvThumbnail) {
        this.mcvThumbnail = mcvThumbnail;
    }

    public String getMp3Path() {
        return mp3Path;
    }

    public void setMp3Path(String mp3Path) {
        this.mp3Path = mp3Path;
    }

    public String getPicCount() {
        return picCount;
    }

    public void setPicCount(String picCount) {
        this.picCount = picCount;
    }

    public String getQAState() {
        return QAState;
    }

    public void setQAState(String QAState) {
        this.QAState = QAState;
    }

    public String getShoolName() {
        return shoolName;
    }

    public void setShoolName(String shoolName) {
        this.shoolName = shoolName;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<String> getQAPicInfo() {
        // Returns the list itself, not a copy, so changes the caller makes show in this post.
        return QAPicInfo;
    }

    public void addQAPicInfo(String path) {
        // Appends without checking for null or repeated paths, so picture order is the order of
        // the calls.
        QAPicInfo.add(path);
    }
}
