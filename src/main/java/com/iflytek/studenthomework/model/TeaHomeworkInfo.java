/*
 * Holds a teacher-side homework entry with title, weekday name, date and section, all strings.
 * Each getter maps a null field to "", so its result can be shown or concatenated without a null
 * check. The setters accept null.
 */
package com.iflytek.studenthomework.model;

// 老师端作业
public class TeaHomeworkInfo {
    // 作业标题
    private String mTitle = null;

    public String getTitle() {
        if (null == mTitle) {
            return "";
        }
        return mTitle;
    }

    /**
     * The parameter name differs from the field but it writes mTitle; passing null makes getTitle
     * return "" again.
     */
    public void setTitle(String mTittle) {
        this.mTitle = mTittle;
    }

    // 周几
    private String mDateName = null;

    public String getDateName() {
        if (null == mDateName) {
            return "";
        }
        return mDateName;
    }

    public void setDateName(String mDateName) {
        this.mDateName = mDateName;
    }

    // 日期
    private String mDate = null;

    /**
     * mDate and mDateName are stored independently; nothing here keeps the weekday name consistent
     * with the date.
     */
    public String getDate() {
        if (null == mDate) {
            return "";
        }
        return mDate;
    }

    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    // 第几小节
    private String mSection = null;

    public String getSection() {
        if (null == mSection) {
            return "";
        }
        return mSection;
    }

    public void setSection(String mSection) {
        this.mSection = mSection;
    }

}
