package com.iflytek.studenthomework.model;

import com.tgb.lk.ahibernate.annotation.Column;
import com.tgb.lk.ahibernate.annotation.Id;
import com.tgb.lk.ahibernate.annotation.Table;

@Table(name = "t_homeworkinfolocal")
public class HomeWorkInfoLocal {
    @Column(name = "id")
    @Id
    private int mId;
    @Column(name = "shwid")
    private int mShwid;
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

    public void setShwid(int id) {
        mShwid = id;
    }
    public int getShwid() {
        return mShwid;
    }

    public void setWorkJson(String json) {
        mHomeworkJson = json;
    }
    public String getWorkJson() {
        return mHomeworkJson;
    }
}
