/*
 * Holds one locally stored homework record. mId, mShwid and mHomeworkJson carry column annotations
 * that tie them to the t_homeworkinfolocal table, with mId as the key. The later fields carry no
 * column annotation and hold the record's state, type, upload type, evaluation result, audio path
 * and read count. Every field except the public retry counter is reached through plain accessors
 * that store and return values without checks.
 */
package com.iflytek.commonlibrary.models;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

@Table(name = "t_homeworkinfolocal")
public class HomeWorkInfoLocal {
    /**
     * As an int, the key reads 0 until setId is called.
     */
    @Column(name = "id")
    @Id
    private int mId;
    @Column(name = "shwid")
    private String mShwid;
    /**
     * The whole homework is kept as one JSON string in the workjson column.
     */
    @Column(name = "workjson")
    private String mHomeworkJson;

    public void setId(int id) {
        mId = id;
    }
    public int getId() {
        return mId;
    }

    public void setShwid(String id) {
        mShwid = id;
    }
    public String getShwid() {
        return mShwid;
    }

    /**
     * The string is stored as given, without parsing, so malformed JSON is kept unchanged.
     */
    public void setWorkJson(String json) {
        mHomeworkJson = json;
    }
    public String getWorkJson() {
        return mHomeworkJson;
    }

    /** Upload attempts so far; the list offers a retry icon after four. */
    public int retryUploadTimes = 0;
    /**
     * From here on, no field has a column annotation, unlike the first three.
     */
    private int mState;
    private int mWorkType;
    private int mUploadtype;
    /**
     * Defaults to false until setLanHw is called.
     */
    private boolean mLanHw;
    private String mEvaluateResult;
    private String mMp3Path;
    private int mReadCount;
    private String mVoiceType;

    public int getState() {
        return mState;
    }
    public void setState(int state) {
        mState = state;
    }
    public int getWorkType() {
        return mWorkType;
    }
    public void setWorkType(int workType) {
        mWorkType = workType;
    }
    public int getUploadtype() {
        return mUploadtype;
    }
    public void setUploadtype(int uploadtype) {
        mUploadtype = uploadtype;
    }
    public boolean isLanHw() {
        return mLanHw;
    }
    public void setLanHw(boolean lanHw) {
        mLanHw = lanHw;
    }
    public String getEvaluateResult() {
        return mEvaluateResult;
    }
    public void setEvaluateResult(String evaluateResult) {
        mEvaluateResult = evaluateResult;
    }
    public String getMp3Path() {
        return mMp3Path;
    }
    public void setMp3Path(String mp3Path) {
        mMp3Path = mp3Path;
    }
    public int getReadCount() {
        return mReadCount;
    }
    public void setReadCount(int readCount) {
        mReadCount = readCount;
    }
    /**
     * These accessor names keep the m prefix, unlike the other accessors.
     */
    public String getmVoiceType() {
        return mVoiceType;
    }
    public void setmVoiceType(String voiceType) {
        mVoiceType = voiceType;
    }
}
