/*
 * Carries one wrong-question record as flat fields. These include the question content as HTML
 * strings, image lists and HTML URL lists, the student's own answers as MyAnswerBean entries, the
 * correct answers, a wrong-reason id and title, and chapter, book and knowledge-point labels.
 * Nearly every member is a plain getter or setter that stores or returns the given reference
 * directly, with no copying or validation. Three methods derive values: getQuestionTypeName maps
 * the integer questionType to a Chinese label, isJudgment tests that same code for 2, and
 * isManualAddType compares addType with WRONG_ERROR_ADD_TYPE.
 */
package com.iflytek.studenthomework.errorbook.entity;

import java.util.List;

public class WrongDetailEntity {
    /**
     * Record id, kept apart from questionId. Nothing in this class links or compares the two.
     */
    private String id;
    //难度
    private float diffcult;
    private long lastupdatetime;
    //错误次数
    private int wrongCount;
    //错题类型 1:手动添加。 0：批改添加
    private int addType;
    //批改后处理的是不是最新的数据
    private boolean isReview;
    //是否参与大作文
    private boolean isArrange;
    //sourceType 错题来源
    private String sourceType;

    //question
    private int questionType;
    private String questionId;
    /**
     * The correct answers use the same AnswerBean type that MyAnswerBean holds for the student's
     * own answers.
     */
    private List<AnswerBean> rightAnswer;
    private int optionCount;
    //题干
    private String contentHtml;
    //answerHtml
    private String answerHtml;
    //parsHtml
    private String parsHtml;
    //wholequestion
    private List<String> contentImgs;
    /**
     * The three image lists for content, answer and analysis, and the three HTML URL lists below,
     * run parallel to contentHtml, answerHtml and parsHtml. Each is set independently, nothing
     * keeps the forms in step, and each stays null until set.
     */
    private List<String> answerImgs;
    private List<String> parsImgs;

    private List<String> contentHtmlUrls;
    private List<String> answerHtmlUrls;
    private List<String> parsHtmlUrls;


    /**
     * One MyAnswerBean per submission entry, each with its own answers and images. The getter
     * returns the live list, so edits through it change this record.
     */
    private List<MyAnswerBean> myAnswer;

    /**
     * wrongReasonId and wrongReasonTitle have separate setters, and nothing keeps the title in
     * step with the id when either one changes.
     */
    private int wrongReasonId;
    private String wrongReasonTitle;


    // data
    private String chapterCode;
    private String chapterTitle;
    // scope
    private String bookCode;
    /**
     * The chapter, book and knowledge-point fields are each stored as an unrelated code and title
     * pair; the class never looks up a title from its code.
     */
    private String bookTitle;
    //知识点
    private String knowLedgeId;
    private String knowLedgeTitle;

    private List<LessonBean> lessonlist;
    // 题干图片（过期可能不用）
    private List<String> queImgs;
    //解析图片（过期可能不用）
    private List<String> anwImgs;

    /**
     * The addType value that marks a manual addition; isManualAddType is its only reader in this
     * class.
     */
    public static final int WRONG_ERROR_ADD_TYPE = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(long lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    //班级错误率
    private double classWrongRate;

    /**
     * classWrongRate is declared among the methods but is an ordinary instance field. As a double
     * it can hold fractions, unlike the int rate fields in the recommend beans.
     */
    public double getClassWrongRate() {
        return classWrongRate;
    }

    public void setClassWrongRate(double classWrongRate) {
        this.classWrongRate = classWrongRate;
    }

    public int getWrongCount() {
        return wrongCount;
    }

    public void setWrongCount(int wrongCount) {
        this.wrongCount = wrongCount;
    }

    public int getAddType() {
        return addType;
    }

    public void setAddType(int addType) {
        this.addType = addType;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getQuestionType() {
        return questionType;
    }

    /**
     * Maps questionType by straight comparisons: 1 choice, 2 true-or-false, 3 fill-in-blank, 6
     * short answer, 7 auto-graded fill-in-blank. Any other code falls through to the unknown-type
     * label, for example 4, or 0 before the setter runs. A new type needs a branch here, and
     * isJudgment's code 2 must stay in line with this mapping.
     */
    public String getQuestionTypeName() {
        if (questionType == 1) {
            return "选择题";
        } else if (questionType == 2) {
            return "判断题";
        } else if (questionType == 3) {
            return "填空题";
        } else if (questionType == 6) {
            return "简答题";
        } else if (questionType == 7) {
            return "填空题自动批改题";
        } else {
            return "未知题型";
        }
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public List<AnswerBean> getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(List<AnswerBean> rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public int getOptionCount() {
        return optionCount;
    }

    public void setOptionCount(int optionCount) {
        this.optionCount = optionCount;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public String getAnswerHtml() {
        return answerHtml;
    }

    public void setAnswerHtml(String answerHtml) {
        this.answerHtml = answerHtml;
    }

    public String getParsHtml() {
        return parsHtml;
    }

    public void setParsHtml(String parsHtml) {
        this.parsHtml = parsHtml;
    }

    public List<String> getContentImgs() {
        return contentImgs;
    }

    public void setContentImgs(List<String> contentImgs) {
        this.contentImgs = contentImgs;
    }

    public List<String> getAnswerImgs() {
        return answerImgs;
    }

    public void setAnswerImgs(List<String> answerImgs) {
        this.answerImgs = answerImgs;
    }

    public List<String> getParsImgs() {
        return parsImgs;
    }

    public void setParsImgs(List<String> parsImgs) {
        this.parsImgs = parsImgs;
    }


    public List<String> getContentHtmlUrls() {
        return contentHtmlUrls;
    }

    public void setContentHtmlUrls(List<String> contentHtmlUrls) {
        this.contentHtmlUrls = contentHtmlUrls;
    }

    public List<String> getAnswerHtmlUrls() {
        return answerHtmlUrls;
    }

    public void setAnswerHtmlUrls(List<String> answerHtmlUrls) {
        this.answerHtmlUrls = answerHtmlUrls;
    }

    public List<String> getParsHtmlUrls() {
        return parsHtmlUrls;
    }

    public void setParsHtmlUrls(List<String> parsHtmlUrls) {
        this.parsHtmlUrls = parsHtmlUrls;
    }

    public List<MyAnswerBean> getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(List<MyAnswerBean> myAnswer) {
        this.myAnswer = myAnswer;
    }

    public int getWrongReasonId() {
        return wrongReasonId;
    }

    public void setWrongReasonId(int wrongReasonId) {
        this.wrongReasonId = wrongReasonId;
    }

    public String getChapterCode() {
        return chapterCode;
    }

    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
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

    public String getKnowLedgeId() {
        return knowLedgeId;
    }

    public void setKnowLedgeId(String knowLedgeId) {
        this.knowLedgeId = knowLedgeId;
    }

    public String getKnowLedgeTitle() {
        return knowLedgeTitle;
    }

    public void setKnowLedgeTitle(String knowLedgeTitle) {
        this.knowLedgeTitle = knowLedgeTitle;
    }

    public float getDiffcult() {
        return diffcult;
    }

    public void setDiffcult(float diffcult) {
        this.diffcult = diffcult;
    }

    public boolean isReview() {
        return isReview;
    }

    public void setReview(boolean review) {
        isReview = review;
    }

    public List<LessonBean> getLessonlist() {
        return lessonlist;
    }

    public void setLessonlist(List<LessonBean> lessonlist) {
        this.lessonlist = lessonlist;
    }

    public List<String> getQueImgs() {
        return queImgs;
    }

    public void setQueImgs(List<String> queImgs) {
        this.queImgs = queImgs;
    }

    public List<String> getAnwImgs() {
        return anwImgs;
    }

    public void setAnwImgs(List<String> anwImgs) {
        this.anwImgs = anwImgs;
    }

    /**
     * Equivalent to addType == 1. A record whose addType was never set keeps the int default 0 and
     * so reads as not manual.
     */
    public boolean isManualAddType() {
        return addType == WRONG_ERROR_ADD_TYPE;
    }

    public boolean isArrange() {
        return isArrange;
    }

    /**
     * Checks the same code 2 that getQuestionTypeName labels 判断题, so the two must change together.
     */
    public boolean isJudgment() {
        return questionType == 2;
    }

    public void setArrange(boolean arrange) {
        isArrange = arrange;
    }

    public String getWrongReasonTitle() {
        return wrongReasonTitle;
    }

    public void setWrongReasonTitle(String wrongReasonTitle) {
        this.wrongReasonTitle = wrongReasonTitle;
    }
}
