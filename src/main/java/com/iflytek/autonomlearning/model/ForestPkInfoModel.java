/*
 * Serializable setup for one PK match. It records the region and stage, the time limit, the ids
 * that link the match and both players, and whether the opponent is AI. It also keeps the
 * opponent's profile and the question list. As a plain bean, it keeps whatever callers set and
 * checks nothing.
 */
package com.iflytek.autonomlearning.model;

import java.io.Serializable;
import java.util.List;

public class ForestPkInfoModel implements Serializable {

    private int regionIndex;
    private int stageIndex;
    /**
     * Used unless setLimitTime overrides it; this bean attaches no unit to the number.
     */
    private int limitTime = 150; // default
    private String pkId;
    private String pkFromId;
    private String pkToId;
    /**
     * Read through isAI and written through setAI; nothing here links it to AICorrectPercent.
     */
    private boolean isAI;
    /* 战胜ai，学生答题对的个数 */
    private int AICorrectPercent;
    /**
     * The opponent's id, name, avatar and school are plain strings and may be null.
     */
    private String otherId;
    private String otherName;
    private String otherAvatar;
    private String otherSchool;

    /**
     * Null until setQuestionList is called. The list is held by reference, not copied, so later
     * changes to it show through this bean.
     */
    private List<ForestPkQuestionModel> questionList;

    public int getRegionIndex() {
        return regionIndex;
    }

    public void setRegionIndex(int regionIndex) {
        this.regionIndex = regionIndex;
    }

    public int getStageIndex() {
        return stageIndex;
    }

    public void setStageIndex(int stageIndex) {
        this.stageIndex = stageIndex;
    }

    public List<ForestPkQuestionModel> getQuestionList() {
        return questionList;
    }

    public void setQuestionList(List<ForestPkQuestionModel> questionList) {
        this.questionList = questionList;
    }

    public int getLimitTime() {
        return limitTime;
    }

    public void setLimitTime(int limitTime) {
        this.limitTime = limitTime;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getPkFromId() {
        return pkFromId;
    }

    public void setPkFromId(String pkFromId) {
        this.pkFromId = pkFromId;
    }

    public String getPkToId() {
        return pkToId;
    }

    public void setPkToId(String pkToId) {
        this.pkToId = pkToId;
    }

    public boolean isAI() {
        return isAI;
    }

    public void setAI(boolean AI) {
        isAI = AI;
    }

    public int getAICorrectPercent() {
        return AICorrectPercent;
    }

    public void setAICorrectPercent(int AICorrectPercent) {
        this.AICorrectPercent = AICorrectPercent;
    }

    public String getOtherId() {
        return otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getOtherName() {
        return otherName;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public String getOtherAvatar() {
        return otherAvatar;
    }

    public void setOtherAvatar(String otherAvatar) {
        this.otherAvatar = otherAvatar;
    }

    public String getOtherSchool() {
        return otherSchool;
    }

    public void setOtherSchool(String otherSchool) {
        this.otherSchool = otherSchool;
    }
}
