/*
 * Holds one search string fixed at construction; being its own type, it can be dispatched
 * separately from SearchAtMeCoursewareEvent.
 */
package com.iflytek.studenthomework.Grammar.event;

public class SearchClassCoursewareEvent {
    private String mSearchContent;

    public SearchClassCoursewareEvent(String searchContent) {
        mSearchContent = searchContent;
    }

    public String getSearchContent() {
        return mSearchContent;
    }
}
