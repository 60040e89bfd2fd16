/*
 * Holds the fields of a manually entered wrong question: the bank, study section, book, chapter
 * and knowledge point codes and titles, the lists of question and analysis image URLs, difficulty,
 * question type, right answer, option count, wrong reason id and review status. Only five fields
 * have getters (bank code, study section, book code, book title and chapter code); the others can
 * only be set.
 */
package com.iflytek.studenthomework.errorbook.entity;

import java.util.List;

/**
 * 手动添加或编辑的错题信息，以 JSON 形式作为 queinfo 提交
 */
public class ManualQueInfoEntity {
    private String bankCode;
    private String studySection;
    private String bookCode;
    private String bookTitle;
    private String chapterCode;
    private String chapterTitle;
    private String knowLedgeId;
    private String knowLedgeTitle;
    private List<String> queurls;
    private List<String> parsurls;
    /**
     * Primitive fields that are never set stay 0, or 0.0 for the difficulty, never null.
     */
    private float diffcult;
    private int questionType;
    private String rightAnswer;
    private int optionCount;
    private int wrongReasonId;
    private int reviewStatus;

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public String getStudySection() {
        return studySection;
    }

    public void setStudySection(String studySection) {
        this.studySection = studySection;
    }

    public String getBookCode() {
        return bookCode;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getChapterCode() {
        return chapterCode;
    }

    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public void setKnowLedgeId(String knowLedgeId) {
        this.knowLedgeId = knowLedgeId;
    }

    public void setKnowLedgeTitle(String knowLedgeTitle) {
        this.knowLedgeTitle = knowLedgeTitle;
    }

    /**
     * The list reference is kept as given and not copied, so later edits the caller makes to it
     * are visible here.
     */
    public void setQueurls(List<String> queurls) {
        this.queurls = queurls;
    }

    public void setParsurls(List<String> parsurls) {
        this.parsurls = parsurls;
    }

    public void setDiffcult(float diffcult) {
        this.diffcult = diffcult;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public void setOptionCount(int optionCount) {
        this.optionCount = optionCount;
    }

    public void setWrongReasonId(int wrongReasonId) {
        this.wrongReasonId = wrongReasonId;
    }

    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }
}
