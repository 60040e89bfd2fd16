/*
 * Carries one teacher's profile, filled from a JSON object, from an Android Parcel or through
 * setters. The JSON constructor reads each key with a default, so missing keys give empty strings
 * or 0. writeToParcel and the Parcel constructor move the same ten fields in the same order, with
 * strings and ints interleaved. CREATOR lets the platform rebuild the object from a Parcel through
 * that constructor.
 */
package com.iflytek.commonlibrary.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * A platform teacher of the study centre.
 */
public class TeacherModel implements Parcelable {
    private String teacherId;
    private String teacherName;
    private String avatar;
    private String schoolName;
    private String bankNames;
    private String teaPraise;
    private int lectureNum;
    private int levelAvg;
    private int levelCount;
    private String intro;

    /**
     * Leaves all strings null and ints 0, unlike the JSON constructor, which fills missing strings
     * with empty text.
     */
    public TeacherModel() {
    }

    /**
     * Keys are matched with exact case, so a key sent as "teacherId" rather than "TeacherId"
     * counts as missing and gives "".
     */
    public TeacherModel(JSONObject obj) {
        teacherId = obj.optString("TeacherId", "");
        teacherName = obj.optString("TeacherName", "");
        avatar = obj.optString("Avatar", "");
        schoolName = obj.optString("SchoolName", "");
        bankNames = obj.optString("BankNames", "");
        teaPraise = obj.optString("TeaPraise", "");
        // optInt returns 0 when a key is absent and truncates a double, so a LevelAvg of 4.7 is
        // stored as 4.
        lectureNum = obj.optInt("LectureNum", 0);
        levelAvg = obj.optInt("LevelAvg", 0);
        levelCount = obj.optInt("LevelCount", 0);
        intro = obj.optString("Intro", "");
    }

    /**
     * Must read in exactly the order writeToParcel writes: six strings, three ints, then intro.
     * Swapping any two reads would put values into the wrong fields or misread the parcel.
     */
    protected TeacherModel(Parcel in) {
        teacherId = in.readString();
        teacherName = in.readString();
        avatar = in.readString();
        schoolName = in.readString();
        bankNames = in.readString();
        teaPraise = in.readString();
        lectureNum = in.readInt();
        levelAvg = in.readInt();
        levelCount = in.readInt();
        intro = in.readString();
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getBankNames() {
        return bankNames;
    }

    public void setBankNames(String bankNames) {
        this.bankNames = bankNames;
    }

    public String getTeaPraise() {
        return teaPraise;
    }

    public void setTeaPraise(String teaPraise) {
        this.teaPraise = teaPraise;
    }

    public int getLectureNum() {
        return lectureNum;
    }

    public void setLectureNum(int lectureNum) {
        this.lectureNum = lectureNum;
    }

    public int getLevelAvg() {
        return levelAvg;
    }

    public void setLevelAvg(int levelAvg) {
        this.levelAvg = levelAvg;
    }

    public int getLevelCount() {
        return levelCount;
    }

    public void setLevelCount(int levelCount) {
        this.levelCount = levelCount;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teacherId);
        dest.writeString(teacherName);
        dest.writeString(avatar);
        dest.writeString(schoolName);
        dest.writeString(bankNames);
        dest.writeString(teaPraise);
        dest.writeInt(lectureNum);
        dest.writeInt(levelAvg);
        dest.writeInt(levelCount);
        // intro is written last, after the ints, to match the read order in the Parcel
        // constructor.
        dest.writeString(intro);
    }

    /**
     * The platform finds this static field by name to rebuild TeacherModel objects. newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<TeacherModel> CREATOR = new Creator<TeacherModel>() {
        @Override
        public TeacherModel createFromParcel(Parcel in) {
            return new TeacherModel(in);
        }

        @Override
        public TeacherModel[] newArray(int size) {
            return new TeacherModel[size];
        }
    };
}
