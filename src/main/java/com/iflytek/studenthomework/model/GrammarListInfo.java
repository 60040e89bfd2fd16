/*
 * Holds one document entry of a list as plain properties with getters and setters, and no logic
 * beyond reading the delete flag. Download, view and like counts are kept as Strings, while
 * comment and flower counts are ints and the creation date is a long, so callers convert the
 * string counts themselves. The like flag is a boxed Boolean that two getter and setter pairs
 * share. The delete state is stored as an int but read back as a boolean.
 */
package com.iflytek.studenthomework.model;

import java.util.ArrayList;

public class GrammarListInfo {
    private String mDocid;
    private String mDocType;
    private String mDocTitle;
    /**
     * Stored as a long, unlike the String date in GrammarTitleInfo; it is kept exactly as given to
     * the setter, with no unit conversion here.
     */
    private long mDateCreated;
    private String mDocSize;
    private String mPicCount;
    private String mFilePath;
    private String mThumbPath;
    private String mCreatorName;
    private String mCateName;
    /**
     * Counts in this and the next two fields are text, so adding or comparing them needs parsing
     * first; for example "9" sorts after "10" as a String.
     */
    private String mDownCount;
    private String mLookCount;
    private String mLikeCount;
    private int mCommentCount;
    private int mFlowerCount;
    private String mBankName;
    private String mDynamicId;
    /**
     * Starts at false, and getLike/setLike and getIsLike/setIsLike all read and write this one
     * field, so either pair may be used. A setter given null stores null, and unboxing that into a
     * primitive boolean would throw NullPointerException.
     */
    private Boolean isLike= false;
    /**
     * Null until setImgUrlList runs; the setter keeps the caller's list reference and the getter
     * hands the same reference back, so changes made through either side are shared.
     */
    private ArrayList<String> mImgUrlList;
    private String convertstatus;               //转换状态
    private String downloadurl;                 //原文件url
    private String mCategoryname;

    /**
     * Only the exact value 1 counts as deleted; 0, 2 or -1 all read false. Before setDelete is
     * called the int field holds Java's default 0, so a new object reads not deleted.
     */
    public boolean isDelete() {
        return isDelete == 1;
    }

    /**
     * Takes the raw int flag rather than a boolean; isDelete() interprets it again on every read.
     */
    public void setDelete(int delete) {
        isDelete = delete;
    }

    /**
     * Declared below the methods that use it, which Java allows; it starts at 0.
     */
    private int isDelete;
    public String getCategoryname() {
        return mCategoryname;
    }

    public void setCategoryname(String mCategoryname) {
        this.mCategoryname = mCategoryname;
    }

    public String getDynamicId() {
        return mDynamicId;
    }

    public void setDynamicId(String mDynamicId) {
        this.mDynamicId = mDynamicId;
    }

    /**
     * Returns the boxed value, which can be null only if a setter was given null.
     */
    public Boolean getLike() {
        return isLike;
    }

    public void setLike(Boolean like) {
        isLike = like;
    }

    public ArrayList<String> getImgUrlList() {
        return mImgUrlList;
    }

    public void setImgUrlList(ArrayList<String> mImgUrlList) {
        this.mImgUrlList = mImgUrlList;
    }

    public String getConvertstatus() {
        return convertstatus;
    }
    public String getBankName() {
        return mBankName;
    }

    public void setBankName(String mBankName) {
        this.mBankName = mBankName;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int mCommentCount) {
        this.mCommentCount = mCommentCount;
    }

    public int getFlowerCount() {
        return mFlowerCount;
    }

    public void setFlowerCount(int mFlowerCount) {
        this.mFlowerCount = mFlowerCount;
    }

    public void setConvertstatus(String convertstatus) {
        this.convertstatus = convertstatus;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getDocid() {
        return mDocid;
    }

    public void setDocid(String mDocid) {
        this.mDocid = mDocid;
    }

    public String getDocType() {
        return mDocType;
    }

    public void setDocType(String mDocType) {
        this.mDocType = mDocType;
    }

    public String getDocTitle() {
        return mDocTitle;
    }

    public void setDocTitle(String mDocTitle) {
        this.mDocTitle = mDocTitle;
    }

    public long getDateCreated() {
        return mDateCreated;
    }

    public void setDateCreated(long mDateCreated) {
        this.mDateCreated = mDateCreated;
    }

    public String getDocSize() {
        return mDocSize;
    }

    public void setDocSize(String mDocSize) {
        this.mDocSize = mDocSize;
    }

    public String getPicCount() {
        return mPicCount;
    }

    public void setPicCount(String mPicCount) {
        this.mPicCount = mPicCount;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String mFilePath) {
        this.mFilePath = mFilePath;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String mThumbPath) {
        this.mThumbPath = mThumbPath;
    }

    public String getCreatorName() {
        return mCreatorName;
    }

    public void setCreatorName(String mCreatorName) {
        this.mCreatorName = mCreatorName;
    }

    public String getCateName() {
        return mCateName;
    }

    public void setCateName(String mCateName) {
        this.mCateName = mCateName;
    }

    public String getDownCount() {
        return mDownCount;
    }

    public void setDownCount(String mDownCount) {
        this.mDownCount = mDownCount;
    }

    public String getLookCount() {
        return mLookCount;
    }

    public void setLookCount(String mLookCount) {
        this.mLookCount = mLookCount;
    }

    public String getLikeCount() {
        return mLikeCount;
    }

    public void setLikeCount(String mLikeCount) {
        this.mLikeCount = mLikeCount;
    }

    /**
     * Reads the same field as getLike; the two getters always agree.
     */
    public Boolean getIsLike() {
        return isLike;
    }

    public void setIsLike(Boolean like) {
        isLike = like;
    }
}
