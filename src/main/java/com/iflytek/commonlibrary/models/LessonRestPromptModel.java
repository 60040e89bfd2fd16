/*
 * Mutable holder of a title and a content string, both null until set. The getters and setters
 * drop the m prefix of the fields.
 */
package com.iflytek.commonlibrary.models;

/**
 * Title and text of a rest prompt (TimerWithDialogUtils).
 */
public class LessonRestPromptModel {

    private String mTitle;
    private String mContent;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }
}
