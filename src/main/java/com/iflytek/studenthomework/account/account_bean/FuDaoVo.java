/*
 * Holds one record as six plain strings with no parsing or checks: secode, consume, dateTime,
 * bankName, avatorUrl and teacherName. A record is filled either by the six-argument constructor
 * or by the empty constructor followed by the setters. HomeWorkHelperFragment keeps a list of
 * these records, which JsonParse.parseFudao fills and FuDaoRecordAdapter displays.
 */
package com.iflytek.studenthomework.account.account_bean;

public class FuDaoVo
{
    private String secode;
    private String consume;
    private String dateTime;
    private String bankName;
    private String avatorUrl;
    private String teacherName;

    /**
     * All six arguments are strings, so the compiler cannot catch a swapped pair of values;
     * callers must follow this order exactly.
     */
    public FuDaoVo(String secode, String consume, String dateTime, String bankName, String avatorUrl,String teacherName) {
        this.secode = secode;
        this.consume = consume;
        this.dateTime = dateTime;
        this.bankName = bankName;
        this.avatorUrl = avatorUrl;
        this.teacherName = teacherName;
    }

    /**
     * Leaves every field null until a setter is called.
     */
    public FuDaoVo()
    {

    }

    public String getSecode() {
        return secode;
    }

    public void setSecode(String secode) {
        this.secode = secode;
    }

    public String getConsume() {
        return consume;
    }

    public void setConsume(String consume) {
        this.consume = consume;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getAvatorUrl() {
        return avatorUrl;
    }

    public void setAvatorUrl(String avatorUrl) {
        this.avatorUrl = avatorUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Wraps each value in single quotes; an unset field prints as 'null', for example
     * secode='null'.
     */
    @Override
    public String toString() {
        return "FuDaoVo{" +
                "secode='" + secode + '\'' +
                ", consume='" + consume + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", bankName='" + bankName + '\'' +
                ", avatorUrl='" + avatorUrl + '\'' +
                ", teacherName='" + teacherName + '\'' +
                '}';
    }
}
