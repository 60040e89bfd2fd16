package com.iflytek.commonlibrary.homeworkknowledge;

import android.app.Activity;

import com.iflytek.commonlibrary.homeworkknowledge.knowledgeactivity.SelectChapterKnowledgeTreeActivity;

/**
 * 打开教材章节选择页；选中的教材与章节经监听回传
 */
public class HomeWorkChapterKnowledgeSelectorUtils {

    /**
     * Starts on the first textbook of the subject.
     */
    public static void selectChapter(Activity activity, String userId, String studySection, String bankCode,
                                     SelectChapterKnowledgeTreeActivity.SelectChapterParentResultListener listener) {
        selectChapter(activity, userId, studySection, bankCode, null, null, listener);
    }

    /**
     * Starts on the given textbook.
     */
    public static void selectChapter(Activity activity, String userId, String studySection, String bankCode,
                                     String bookCode, String bookName,
                                     SelectChapterKnowledgeTreeActivity.SelectChapterParentResultListener listener) {
        SelectChapterKnowledgeTreeActivity.start(activity, userId, studySection, bankCode, bookCode, bookName, listener);
    }
}
