/*
 * Describes one item of a student's homework answer. It holds the submitting user's id, the server
 * path and local resource path of the file, the question index, content id, submission record id,
 * duration, resource type, score, big-question id, option id, MIME type, work id and read count.
 * Accessors store and return values with no validation. The one extra is the int overload of
 * setShwid, which stores its number as a decimal string.
 */
package com.iflytek.studenthomework.model;

// 作业主要部分内容
public class StuHomeworkInfo {
    // 要传入作业提交学生id
    private String mUserId = null;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getSeverPath() {
        return mSeverPath;
    }

    public void setSeverPath(String mSeverPath) {
        this.mSeverPath = mSeverPath;
    }

    // 文件在服务器路径
    private String mSeverPath;

    // 资源内容路径
    private String mPath;

    // 题目序号
    private int mIndex;

    // 内容id
    private String mMainid;

    // 作业提交记录
    private String mShwid;

    // 答案或录音时长
    private long mDuration;

    // 是否是选择
    private int mRestype;

    // 当前分数
    private double mScore;

    // 大题id
    private String mBigid;

    // 选项id
    private String mOptionid;

    //当前内容资源类型
    private String mMimeType;

    //作业外键
    private String mWorkId;

    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public void setMainid(String id) {
        mMainid = id;
    }

    public String getMainid() {
        return mMainid;
    }

    public void setShwid(String shwid) {
        mShwid = shwid;
    }

    /**
     * Converts the number so the field stays a String: setShwid(42) makes getShwid() return "42";
     * both overloads write the same field, so the last call wins.
     */
    public void setShwid(int shwid) {
        mShwid = String.valueOf(shwid);
    }

    public String getShwid() {
        return mShwid;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setRestype(int type) {
        mRestype = type;
    }

    public int getRestype() {
        return mRestype;
    }

    /**
     * The score is a double, so a value like 0.1 is stored only approximately; round when
     * displaying it.
     */
    public void setScore(double score) {
        mScore = score;
    }

    public double getScore() {
        return mScore;
    }

    public void setBigid(String bigid) {
        mBigid = bigid;
    }

    public String getBigid() {
        return mBigid;
    }

    public void setOptionid(String optionid) {
        mOptionid = optionid;
    }

    public String getOptionid() {
        return mOptionid;
    }

    public void setMimeType(String mimetype) {
        mMimeType = mimetype;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public void setWorkId(String mWorkid) {
        mWorkId = mWorkid;
    }

    public String getWorkId() {
        return mWorkId;
    }

    /**
     * Starts at 0, the same value the other numeric fields get by default, so an unread item and
     * an unset count look the same.
     */
    private int mReadCount = 0;

    public int getReadCount() {
        return mReadCount;
    }

    public void setReadCount(int mReadCount) {
        this.mReadCount = mReadCount;
    }

}
