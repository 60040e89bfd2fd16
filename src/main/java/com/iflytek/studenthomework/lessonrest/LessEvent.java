package com.iflytek.studenthomework.lessonrest;

/**
 * Event object carrying a single mutable text to display; the text may be replaced after
 * construction.
 */
public class LessEvent {
    
    private String showContent;

    
    public LessEvent(String showContent) {
        this.showContent = showContent;
    }

    /**
     * @return the content to show
     */
    public String getShowContent() {
        return showContent;
    }

    /**
     * @param msg
     *            the content to show
     */
    public void setShowContent(String msg) {
        this.showContent = msg;
    }
}
