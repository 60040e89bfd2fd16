/*
 * Holds one notice thumbnail as Serializable string fields plus an int type, so it can travel
 * inside a serialized NoticeListViewInfo. The type is a plain int with no check of its value, so
 * numbers other than the two described are kept as given.
 */
package com.iflytek.commonlibrary.models;

import java.io.Serializable;
/**
 * A thumbnail of a notice: a lesson (type 1) or a picture (type 0).
 */
public class NoticeThumbInfo implements Serializable {
    private String mUrl;
    private int mType;
    private String mThumbnail;
    private String mID;
    /**
     * mLessID is kept apart from mID, so one thumbnail carries both its own id and a lesson id.
     */
    private String mLessID;
    /**
     * The duration is text, not a number.
     */
    private String mDuration;

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmThumbnail() {
        return mThumbnail;
    }

    public void setmThumbnail(String mThumbnail) {
        this.mThumbnail = mThumbnail;
    }

    public String getmID() {
        return mID;
    }

    public void setmID(String mID) {
        this.mID = mID;
    }

    public String getmLessID() {
        return mLessID;
    }

    public void setmLessID(String mLessID) {
        this.mLessID = mLessID;
    }

    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }
}
