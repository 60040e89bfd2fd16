/*
 * Holds one row of a ranking list: a student's name, school, head image URL, rank and two integer
 * values, with plain getters and setters and no checks on any field. Both constructors fill the
 * same fields, but only the seven-argument one sets id. The two constructors take rank and
 * headImageUrl in opposite order.
 */
package com.iflytek.studenthomework.login.stuencouragesystem.model;

public class ExperialValueRankModel {

    /**
     * Stays null when the no-argument or six-argument constructor is used, until setId is called.
     */
    private String id;
    private int rank;
    private String headImageUrl;
    private String stuName;
    private String schoolName;
    private int rankValue;
    private int experialValue;

    public ExperialValueRankModel() {
    }

    /**
     * Takes rank before headImageUrl, while the other constructor takes them the other way round.
     * Because one is an int and the other a String, passing them in the wrong order fails to
     * compile rather than silently mixing them up.
     */
    public ExperialValueRankModel(int rank, String headImageUrl, String stuName, String schoolName, int rankValue, int experialValue) {
        this.rank = rank;
        this.headImageUrl = headImageUrl;
        this.stuName = stuName;
        this.schoolName = schoolName;
        this.rankValue = rankValue;
        this.experialValue = experialValue;
    }

    public ExperialValueRankModel(String id, String headImageUrl, int rank, String stuName, String schoolName, int rankValue, int experialValue) {
        this.id = id;
        this.headImageUrl = headImageUrl;
        this.rank = rank;
        this.stuName = stuName;
        this.schoolName = schoolName;
        this.rankValue = rankValue;
        this.experialValue = experialValue;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getRankValue() {
        return rankValue;
    }

    public void setRankValue(int rankValue) {
        this.rankValue = rankValue;
    }

    public int getExperialValue() {
        return experialValue;
    }

    public void setExperialValue(int experialValue) {
        this.experialValue = experialValue;
    }

    /**
     * Prints every field except id, so two rows that differ only by id print the same text.
     */
    @Override
    public String toString() {
        return "ExperialValueRankModel{" +
                "rank=" + rank +
                ", headImageUrl='" + headImageUrl + '\'' +
                ", stuName='" + stuName + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", rankValue=" + rankValue +
                ", experialValue=" + experialValue +
                '}';
    }
}
