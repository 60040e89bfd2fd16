/*
 * One homework entry in a list: title, bank, teacher name, times as strings, status flags, score,
 * ids and type codes. It is built either empty and filled through setters, or all at once with the
 * positional constructor; no field is derived from another.
 */
package com.iflytek.studenthomework.model;

public class GoodHWItemInfo {
    private String answerTime;
    private String workTitle;
    private String bankName;
    private boolean isSubmit;
    private int source;
    private boolean canAnswer;
    private double totalScore;
    private String workId;
    private int voiceType;
    private String createTime;
    private int shwId;
    private int workType;
    private boolean isOver;
    private String endTime;
    private int reviseStatus;
    /**
     * Not a constructor parameter, so it is null unless setTeacherName is called.
     */
    private String teacherName;

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Leaves every field at its Java default: null strings, false flags, 0 numbers.
     */
    public GoodHWItemInfo() {
    }

    /**
     * Parameters follow the field declaration order up to reviseStatus and omit teacherName.
     * Several neighbours share a type (isSubmit and canAnswer, source and voiceType, shwId and
     * workType), so swapped arguments compile without error.
     */
    public GoodHWItemInfo(String answerTime, String workTitle, String bankName, boolean isSubmit, int source, boolean canAnswer, double totalScore, String workId, int voiceType, String createTime, int shwId, int workType, boolean isOver, String endTime, int reviseStatus) {
        this.answerTime = answerTime;
        this.workTitle = workTitle;
        this.bankName = bankName;
        this.isSubmit = isSubmit;
        this.source = source;
        this.canAnswer = canAnswer;
        this.totalScore = totalScore;
        this.workId = workId;
        this.voiceType = voiceType;
        this.createTime = createTime;
        this.shwId = shwId;
        this.workType = workType;
        this.isOver = isOver;
        this.endTime = endTime;
        this.reviseStatus = reviseStatus;
    }

    public String getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(String answerTime) {
        this.answerTime = answerTime;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public void setWorkTitle(String workTitle) {
        this.workTitle = workTitle;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public boolean isSubmit() {
        return isSubmit;
    }

    public void setSubmit(boolean submit) {
        isSubmit = submit;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Named getCanAnswer, unlike the is-prefixed getters isSubmit and isOver.
     */
    public boolean getCanAnswer() {
        return canAnswer;
    }

    public void setCanAnswer(boolean canAnswer) {
        this.canAnswer = canAnswer;
    }

    public double getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(double totalScore) {
        this.totalScore = totalScore;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getShwId() {
        return shwId;
    }

    public void setShwId(int shwId) {
        this.shwId = shwId;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * Returns the stored flag only; it is not computed from endTime.
     */
    public boolean isOver() {
        return isOver;
    }

    public void setOver(boolean over) {
        isOver = over;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getReviseStatus() {
        return reviseStatus;
    }

    public void setReviseStatus(int reviseStatus) {
        this.reviseStatus = reviseStatus;
    }
}
