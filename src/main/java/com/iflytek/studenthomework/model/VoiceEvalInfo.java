/*
 * Holds one speech evaluation result. Id, local audio path and total time are filled on the
 * device; score, answer id, big and small question ids, work id, read count and server path come
 * from the server. Accessors store values as given. Like TeacherListInfo, it is Serializable
 * without a declared serialVersionUID, so field changes alter the computed one.
 */
package com.iflytek.studenthomework.model;

import java.io.Serializable;

// 评测结果实体类
public class VoiceEvalInfo implements Serializable {

    // 本地填写
    // 评测要传自己id
    private String mId = "";

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    // 音频文件本地地址
    private String mAudioPath = "";

    public String getAudioPath() {
        return mAudioPath;
    }

    public void setAudioPath(String mAudioPath) {
        this.mAudioPath = mAudioPath;
    }

    /**
     * Total time is a string, null until set, and must be parsed before any duration arithmetic.
     */
    private String mTotalTime;

    public String getTotalTime() {
        return mTotalTime;
    }

    public void setTotalTime(String mTotalTime) {
        this.mTotalTime = mTotalTime;
    }

    // 服务器填写
    // 评测分数
    private String mEvaScore;

    public String getEvaScore() {
        return mEvaScore;
    }

    public void setEvaScore(String mEvaScore) {
        this.mEvaScore = mEvaScore;
    }

    // 答案id
    private String mShwid;

    public String getShwid() {
        return mShwid;
    }

    public void setShwid(String mShwid) {
        this.mShwid = mShwid;
    }

    // 大题id
    private String mBigid;

    public String getBigid() {
        return mBigid;
    }

    public void setBigid(String mbigid) {
        this.mBigid = mbigid;
    }

    // 小题id
    private String mSmallid;

    public String getSmallid() {
        return mSmallid;
    }

    public void setSmallid(String mSmallid) {
        this.mSmallid = mSmallid;
    }

    // 作业id
    private String mWorkid;

    public String getWorkid() {
        return mWorkid;
    }

    public void setWorkid(String mWorkid) {
        this.mWorkid = mWorkid;
    }

    // 总的朗读次数
    private int mReadCount;

    public int getReadCount() {
        return mReadCount;
    }

    public void setReadCount(int mReadCount) {
        this.mReadCount = mReadCount;
    }

    private String mSeverPath;

    public String getSeverPath() {
        return mSeverPath;
    }

    public void setSeverPath(String mSeverPath) {
        this.mSeverPath = mSeverPath;
    }

}
