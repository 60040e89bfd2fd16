/*
 * Holds the details of one tutoring call between a student and a teacher: the names, ids and
 * avatars of both, the class and subject, whether the session is free, whether the teacher is a
 * school teacher, and the student's remaining balance in seconds. It is Serializable so
 * MeetingActivity can carry it as an intent extra and read it back; the rest is plain getters and
 * setters.
 */
package com.iflytek.nimsdk.model;

import java.io.Serializable;

/**
 * Who calls whom in a tutoring session, and the student's talk time left in seconds.
 */
public class RtsInfoModel implements Serializable {
    /**
     * Shown as the subject line of the call screen.
     */
    private String bankName;
    private String className;
    /**
     * When true, the call screen shows a free-session label and runs no countdown.
     */
    private boolean free;
    private boolean schoolTeacher;
    private String stuAvatar;
    /**
     * Remaining talk time in seconds, as a float; MeetingActivity truncates it to whole seconds
     * for the countdown.
     */
    private float stubalancesec;
    private String stuId;
    private String stuName;
    /**
     * Passed to ImageLoader as the image URI for the avatar on the call screen.
     */
    private String teaAvatar;
    private String teaId;
    /**
     * Shown as the name and inside the calling line.
     */
    private String teaName;

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isFree() {
        return free;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public boolean isSchoolTeacher() {
        return schoolTeacher;
    }

    public void setSchoolTeacher(boolean schoolTeacher) {
        this.schoolTeacher = schoolTeacher;
    }

    public String getStuAvatar() {
        return stuAvatar;
    }

    public void setStuAvatar(String stuAvatar) {
        this.stuAvatar = stuAvatar;
    }

    public float getStubalancesec() {
        return stubalancesec;
    }

    public void setStubalancesec(float stubalancesec) {
        this.stubalancesec = stubalancesec;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getTeaAvatar() {
        return teaAvatar;
    }

    public void setTeaAvatar(String teaAvatar) {
        this.teaAvatar = teaAvatar;
    }

    public String getTeaId() {
        return teaId;
    }

    public void setTeaId(String teaId) {
        this.teaId = teaId;
    }

    public String getTeaName() {
        return teaName;
    }

    public void setTeaName(String teaName) {
        this.teaName = teaName;
    }
}
