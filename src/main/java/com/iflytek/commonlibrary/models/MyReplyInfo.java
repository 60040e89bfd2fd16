/*
 * Holds one reply's fields as the caller sets them: date, grade, subject, title, reply state and
 * gold count (the last two as strings), and paths to a lecture video, its thumbnail and audio. It
 * also holds a list of picture paths that is filled only through addQAPicInfo.
 */
package com.iflytek.commonlibrary.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One of my community replies.
 */
public class MyReplyInfo {
    private long date;
    private String grade;
    private String mcvPath;
    private String mcvThumbnail;
    private String mp3Path;
    /**
     * Gold count and state are strings, so any numeric use needs parsing by the caller.
     */
    private String replyGoldcount;
    private String replyState;
    private String subject;
    private String title;
    /**
     * Starts empty and has no setter, so the same list is kept for the object's whole life.
     */
    private ArrayList<String> QAPicInfo = new ArrayList<>();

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

    public String getReplyGoldcount() {
        return replyGoldcount;
    }

    public void setReplyGoldcount(String replyGoldcount) {
        this.replyGoldcount = replyGoldcount;
    }

    public String getReplyState() {
        return replyState;
    }

    public void setReplyState(String replyState) {
        this.replyState = replyState;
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
        // Gives out the list itself, so edits by the caller change this reply.
        return QAPicInfo;
    }

    public void addQAPicInfo(String path) {
        // Adds in call order, with no check for null or repeated paths.
        QAPicInfo.add(path);
    }
}
