/*
 * Serializable record that pairs a parent item's id, title, type id and integer flags and counters
 * with two lists: the ErrorRecommendSmallBean children in ques and the picture strings in pics.
 * Every member is a plain getter or setter that stores or returns the given value, lists included
 * by reference, with no validation.
 */
package com.iflytek.studenthomework.errorbook.entity;

import java.io.Serializable;
import java.util.List;

public class ErrorRecommendBigBean implements Serializable{
    private String id;
    private String title;
    private String typeid;
    /**
     * isblank, iswhole, iscorrect and isphoto are ints used as flags, and nothing limits them to 0
     * or 1.
     */
    private int isblank;
    private int iswhole;
    private int usecount;
    /**
     * rightrate is an int, so any rate is held as a whole number with no fraction.
     */
    private int rightrate;
    //题目正确
    private int iscorrect;
    //是否有配图
    private int isphoto;
    //题目连接
    private List<String> pics;
    /**
     * Child items. ErrorRecommendSmallBean is itself Serializable, so the nested objects do not
     * themselves block Java serialization of this bean.
     */
    private List<ErrorRecommendSmallBean> ques;

    /**
     * Returns the live list, so edits made through it change this bean.
     */
    public List<ErrorRecommendSmallBean> getQues() {
        return ques;
    }

    public void setQues(List<ErrorRecommendSmallBean> ques) {
        this.ques = ques;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public int getIsblank() {
        return isblank;
    }

    public void setIsblank(int isblank) {
        this.isblank = isblank;
    }

    public int getIswhole() {
        return iswhole;
    }

    public void setIswhole(int iswhole) {
        this.iswhole = iswhole;
    }

    public int getUsecount() {
        return usecount;
    }

    public void setUsecount(int usecount) {
        this.usecount = usecount;
    }

    public int getRightrate() {
        return rightrate;
    }

    public void setRightrate(int rightrate) {
        this.rightrate = rightrate;
    }

    public int getIscorrect() {
        return iscorrect;
    }

    public void setIscorrect(int iscorrect) {
        this.iscorrect = iscorrect;
    }

    public int getIsphoto() {
        return isphoto;
    }

    public void setIsphoto(int isphoto) {
        this.isphoto = isphoto;
    }

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }
}
