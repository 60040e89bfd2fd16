/*
 * Groups homework items under one create-time string: the list starts empty, addHomeWork appends
 * in call order keeping duplicates and null, and getHomeworks returns that same live list.
 */
package com.iflytek.studenthomework.model;

import java.util.ArrayList;

public class HomeworkGroup {
    private String mCreateTime;
    private ArrayList<HomeWorkItemInfo> mHomeWorks = new ArrayList<> ();

    public void setCreateTime(String createTime) {
        mCreateTime = createTime;
    }
    public String getCreateTime() {
        return mCreateTime;
    }

    public void addHomeWork(HomeWorkItemInfo homeWork) {
        mHomeWorks.add(homeWork);
    }

    public ArrayList<HomeWorkItemInfo> getHomeworks() {
        return mHomeWorks;
    }
}
