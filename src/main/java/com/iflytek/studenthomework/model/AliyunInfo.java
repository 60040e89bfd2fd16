/*
 * Holds a bucket name, a file path and an ordered list of TokenInfo entries. addTokenInfo appends
 * to the list, and getTokenInfoList returns the list itself, so a caller's changes to it change
 * this object.
 */
package com.iflytek.studenthomework.model;

import java.util.ArrayList;
import java.util.List;

public class AliyunInfo {
    private String mBuckname;
    private String mFilepath;
    private List<TokenInfo> mTokenList = new ArrayList<TokenInfo>();

    public void setBuckName(String buckname) {
        mBuckname = buckname;
    }

    public String getBuckName() {
        return mBuckname;
    }

    public void setFilePath(String path) {
        mFilepath = path;
    }

    public String getFilePath() {
        return mFilepath;
    }

    public void addTokenInfo(TokenInfo aToken) {
        mTokenList.add(aToken);
    }

    public List<TokenInfo> getTokenInfoList() {
        return mTokenList;
    }
}
