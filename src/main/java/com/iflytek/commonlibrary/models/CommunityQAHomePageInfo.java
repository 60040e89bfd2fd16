/*
 * Serializable holder for one question-and-answer entry on the community home page: poster name,
 * date, grade, subject, state, points text, title, micro-lesson thumbnail and path, audio path,
 * counts and avatar. Every field starts as an empty string, zero or an empty list, so a getter
 * returns null only if null was passed to its setter. The pictures and their count are stored
 * separately: addQAPicInfo appends to the list, while setPicCount stores an independent number
 * that nothing in this class keeps in step with the list size.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 社区QA首页
 */
public class CommunityQAHomePageInfo implements Serializable {
    private String mID = "";
    private String mName = "";//姓名
    private String mDate = "";//时间
    private String mGrade = "";//年级
    private String mSubject = "";//学科
    private int mQAState = 0;//问答状态
    /**
     * The points are kept as text rather than a number, so a caller that needs arithmetic must
     * parse them first.
     */
    private String mIntegral = "";//本次问答的积分
    private String mTitle = "";//问答的文本
    private String mMcvThumbnail = "";//微课缩略图地址
    private String mMcvPath = "";//mcvpath 地址
    private int mPicCount = 0;//图片数
    /**
     * Picture entries in the order they were added; filled only through addQAPicInfo, and its size
     * is not tied to mPicCount.
     */
    private ArrayList<String> mQAPicInfo = new ArrayList<>();
    private String mMp3Path = "";//录音地址
    private int mCommentCount = 0;//评论数
    private int mSeeCount = 0;//浏览数
    private String mAvator = "";


    public String getID() {
        return mID;
    }

    public void setID(String mID) {
        this.mID = mID;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public String getGrade() {
        return mGrade;
    }

    public void setGrade(String mGrade) {
        this.mGrade = mGrade;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(String mSubject) {
        this.mSubject = mSubject;
    }

    public int getQAState() {
        return mQAState;
    }

    public void setQAState(int mQAState) {
        this.mQAState = mQAState;
    }

    public String getIntegral() {
        return mIntegral;
    }

    public void setIntegral(String mIntegral) {
        this.mIntegral = mIntegral;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getMcvThumbnail() {
        return mMcvThumbnail;
    }

    public void setMcvThumbnail(String mMcvThumbnail) {
        this.mMcvThumbnail = mMcvThumbnail;
    }

    public String getMcvPath() {
        return mMcvPath;
    }

    public void setMcvPath(String mMcvPath) {
        this.mMcvPath = mMcvPath;
    }

    public int getPicCount() {
        return mPicCount;
    }

    public void setPicCount(int mPicCount) {
        this.mPicCount = mPicCount;
    }

    public String getMp3Path() {
        return mMp3Path;
    }

    public void setMp3Path(String mMp3Path) {
        this.mMp3Path = mMp3Path;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int mCommentCount) {
        this.mCommentCount = mCommentCount;
    }

    public int getSeeCount() {
        return mSeeCount;
    }

    public void setSeeCount(int mSeeCount) {
        this.mSeeCount = mSeeCount;
    }

    /**
     * Appends with no null or duplicate check, so adding the same entry twice stores it twice.
     */
    public void addQAPicInfo(String aPicInfo) {
        mQAPicInfo.add(aPicInfo);
    }

    /**
     * Returns the field itself, so a caller that adds or removes entries changes this object's
     * state.
     */
    public ArrayList<String> getQAPicInfo() {
        return mQAPicInfo;
    }

    public String getAvator() {
        return mAvator;
    }

    public void setAvator(String mAvator) {
        this.mAvator = mAvator;
    }
}
