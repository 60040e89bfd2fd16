/*
 * Groups GoodHWItemInfo entries under one createTime string and orders groups by that string.
 * Items are added one at a time to a list that starts empty, and the getter returns that live
 * list.
 */
package com.iflytek.studenthomework.model;

import java.util.ArrayList;
import java.util.List;

public class GoodHWGroup implements Comparable<GoodHWGroup> {
    private String createTime;
    private List<GoodHWItemInfo> list = new ArrayList<>();

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<GoodHWItemInfo> getList() {
        return list;
    }

    public void addGoodHWItemInfo(GoodHWItemInfo list) {
        this.list.add(list);
    }

    /**
     * Compares createTime as plain strings, character by character, so "10" sorts before "9"
     * unless the strings share a fixed-width format. A null createTime on this object throws
     * NullPointerException.
     */
    @Override
    public int compareTo(GoodHWGroup another) {
        return this.createTime.compareTo(another.getCreateTime());
    }
}
