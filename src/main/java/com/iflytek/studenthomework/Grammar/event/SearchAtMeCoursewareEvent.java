/*
 * Immutable holder for one search string, fixed at construction and exposed read-only through
 * getSearchContent.
 */
package com.iflytek.studenthomework.Grammar.event;

public class SearchAtMeCoursewareEvent {
    private String mSearchContent;

    public SearchAtMeCoursewareEvent(String searchContent) {
        mSearchContent = searchContent;
    }

    public String getSearchContent() {
        return mSearchContent;
    }
}
