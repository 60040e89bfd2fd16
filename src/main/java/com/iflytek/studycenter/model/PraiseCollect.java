package com.iflytek.studycenter.model;

/**
 * The current user's praise, collection and understanding state for a lesson.
 */
public class PraiseCollect {
    private boolean isPraise;
    private boolean isCollection;
    private int understandtype;
    private int lessonUserType;

    public boolean isPraise() {
        return isPraise;
    }

    public boolean isCollection() {
        return isCollection;
    }

    public int getUnderstandtype() {
        return understandtype;
    }

    public int getLessonUserType() {
        return lessonUserType;
    }
}
