/*
 * Holds one micro-lesson list entry: play, comment, like, collect and download counters; video,
 * thumbnail, share and HTML5 paths; like and collect flags; and lesson-list extras such as a
 * dynamic id and delete marker. Strings start as empty text, counters at 0 and the boxed flags at
 * false, so a fresh object returns no nulls unless a setter was given null. Study status alone
 * starts at -1. Some properties have two accessor names; getStudystatus and getmStudystatus both
 * use one field.
 */
package com.iflytek.studenthomework.model;

public class McvListInfo {

    /**
     * Numeric id defaulting to 0, unlike the String ids in the other models.
     */
    private int mMcvID = 0;
    private String mChapter = "";
    private String mSubject = "";
    private String mDate = "";
    private int mPlayCount = 0;
    private String mAuthor = "";
    /**
     * Length is text, not a number, so any arithmetic on it needs parsing first.
     */
    private String mMcvLength = "";
    private int mComment = 0;
    private String mMcvPath = "";
    /**
     * Starts at -1, unlike the 0 default of the other ints; getStudystatus/setStudystatus and
     * getmStudystatus/setmStudystatus all read and write this one field.
     */
    private int mStudystatus = -1;
    private String mThumbpath = "";
    private int mSourcetype = 0;
    private String mSharepath = "";
    private String mHtml5path = "";
    /**
     * Kept apart from mHtml5path: this one holds the archive location, the other the page path,
     * and each has its own accessors.
     */
    private String mHtml5Zip = "";
    private String mTags = "";
    /**
     * Boxed flags: setIsLike(null) or setIsCollect(null) stores null, and unboxing that into a
     * primitive boolean would throw NullPointerException.
     */
    private Boolean isLike = false;
    private Boolean isCollect = false;
    private int mLikeNum = 0;
    private int mCollectNum = 0;
    private int mDownNum = 0;
    /**
     * 播放类型
     */
    private int mPlayType = 0;

    /**
     * @return 所得到的章节名
     */
    public String getChapter() {
        return mChapter;
    }

    /**
     * @param name 设置章节名
     */
    public void setChapter(String name) {
        mChapter = name;
    }

    /**
     * @return 所得到的主题名
     */
    public String getmSubject() {
        return mSubject;
    }

    /**
     * @param name 设置主题名
     */
    public void setmSubject(String name) {
        mSubject = name;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    /**
     * @return 播放次数
     */
    public int getmPlayCount() {
        return mPlayCount;
    }

    /**
     * @param playCount 设置播放次数
     */

    public void setmPlayCount(int playCount) {
        mPlayCount = playCount;
    }

    public String getmAuthor() {
        return mAuthor;
    }

    public void setmAuthor(String mAuthor) {
        this.mAuthor = mAuthor;
    }

    /**
     * @return 微课长度
     */
    public String getmMcvLength() {
        return mMcvLength;
    }

    /**
     * @param mcvLength 设置微课长度
     */
    public void setmMcvLength(String mcvLength) {
        mMcvLength = mcvLength;
    }

    /**
     * @return 评论次数
     */
    public int getmComment() {
        return mComment;
    }

    /**
     * @param comment 设置评论次数
     */
    public void setmComment(int comment) {
        mComment = comment;
    }

    /**
     * @return 返回微课地址
     */
    public String getmMcvPath() {
        return mMcvPath;
    }

    /**
     * @param mcvPath 设置微课地址
     */
    public void setmMcvPath(String mcvPath) {
        mMcvPath = mcvPath;
    }

    /**
     * @return 返回微课ID
     */
    public int getMcvID() {
        return mMcvID;
    }

    /**
     * @param mcvID 设置微课ID
     */
    public void setMcvID(int mcvID) {
        mMcvID = mcvID;
    }

    /**
     * @return 返回缩略图地址
     */
    public String getThumbpath() {
        return mThumbpath;
    }

    /**
     * @param thumbpath 设置缩略图地址
     */
    public void setThumbpath(String thumbpath) {
        mThumbpath = thumbpath;
    }

    /**
     * @return 返回学习状态
     */
    public int getStudystatus() {
        return mStudystatus;
    }

    /**
     * @param studystatus 设置学习状态
     */
    public void setStudystatus(int studystatus) {
        mStudystatus = studystatus;
    }

    /**
     * @return 返回来源类型
     */
    public int getSourcetype() {
        return mSourcetype;
    }

    /**
     * @param type 设置来源类型
     */
    public void setSourcetype(int type) {
        mSourcetype = type;
    }

    /**
     * @return 返回分享地址
     */
    public String getSharepath() {
        return mSharepath;
    }

    /**
     * @param sharepath 设置分享地址
     */
    public void setSharepath(String sharepath) {
        mSharepath = sharepath;
    }

    public String getmHtml5path() {
        return mHtml5path;
    }

    public void setmHtml5path(String mHtml5path) {
        this.mHtml5path = mHtml5path;
    }

    public String getHtml5Zip() {
        return mHtml5Zip;
    }

    public void setHtml5Zip(String mHtml5Zip) {
        this.mHtml5Zip = mHtml5Zip;
    }

    /**
     * 设置是否点赞
     */
    public void setIsLike(Boolean like) {
        this.isLike = like;
    }

    /**
     * 设置是否收藏
     */
    public void setIsCollect(Boolean collect) {
        this.isCollect = collect;
    }

    public Boolean getIsLike() {
        return isLike;
    }

    public Boolean getIsCollect() {
        return isCollect;
    }

    public String getmTags() {
        return mTags;
    }

    public void setmTags(String mTags) {
        this.mTags = mTags;
    }

    public int getmLikeNum() {
        return mLikeNum;
    }

    public void setmLikeNum(int mLikeNum) {
        this.mLikeNum = mLikeNum;
    }

    public int getmCollectNum() {
        return mCollectNum;
    }

    public void setmCollectNum(int mCollectNum) {
        this.mCollectNum = mCollectNum;
    }

    public int getmDownNum() {
        return mDownNum;
    }

    public void setmDownNum(int mDownNum) {
        this.mDownNum = mDownNum;
    }

    public int getPlayType() {
        return mPlayType;
    }

    public void setPlayType(int playType) {
        this.mPlayType = playType;
    }

    // Fields of the study centre's lesson lists (jcservice/lesson).
    private String lessondynamicid = "";
    /**
     * A String defaulting to empty text, unlike the int flag in GrammarListInfo; nothing here
     * interprets it, so callers compare the raw text.
     */
    private String isDelete = "";
    /**
     * Has no initializer, so it is false until setmIsViewed(true) is called.
     */
    private boolean mIsViewed;

    public String getLessondynamicid() {
        return lessondynamicid;
    }

    public void setLessondynamicid(String lessondynamicid) {
        this.lessondynamicid = lessondynamicid;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public boolean ismIsViewed() {
        return mIsViewed;
    }

    public void setmIsViewed(boolean isViewed) {
        this.mIsViewed = isViewed;
    }

    /**
     * Same field as getStudystatus; both return -1 for an entry whose status was never set.
     */
    public int getmStudystatus() {
        return mStudystatus;
    }

    public void setmStudystatus(int studystatus) {
        this.mStudystatus = studystatus;
    }
}
