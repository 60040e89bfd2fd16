/*
 * Plain holder for one visitor row of the community page: name, avatar, grade, token, visit time
 * and the visit counts, with a getter and setter for each field and no other logic.
 */
package com.iflytek.commonlibrary.models;

/**
 * A visitor of my community page.
 */
public class VisitInfo {
    /**
     * Both visit counts, this one and todayVisit, are kept as text, so callers that add or compare
     * them must parse them first.
     */
    private String allVisit;
    private String avator;
    private String grade;
    private String name;
    private String teachertoken;
    /**
     * The only numeric field; the getter and setter pass it through unchanged.
     */
    private long time;
    private String todayVisit;

    public String getAllVisit() {
        return allVisit;
    }

    public void setAllVisit(String allVisit) {
        this.allVisit = allVisit;
    }

    public String getAvator() {
        return avator;
    }

    public void setAvator(String avator) {
        this.avator = avator;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeachertoken() {
        return teachertoken;
    }

    public void setTeachertoken(String teachertoken) {
        this.teachertoken = teachertoken;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTodayVisit() {
        return todayVisit;
    }

    public void setTodayVisit(String todayVisit) {
        this.todayVisit = todayVisit;
    }
}
