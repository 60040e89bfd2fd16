/*
 * Lists the calls through which the shared library hands app-specific work to the hosting app:
 * picking photos, opening the judge page, showing the send-back dialog, opening courseware
 * collection and teacher lists by id, and reading or saving content kept under a URL.
 */
package com.iflytek.commonlibrary;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.List;

/**
 * Implemented by the application: what the shared library asks of the app it is built into.
 */
public interface CommonLibraryInterface {

    /**
     * Told which reasons for sending a homework back were chosen.
     */
    interface BackReasonIdCheckListener {
    }

    void openPhoto(Activity activity, int requestCode, boolean isSingle, int maxSelectCount, String resultKey);

    void go2JudgePage(Activity activity, String shwId, String studentId, String comment, List<String> evaluateids,
                      int requestCode, String resultCommentKey, String resultEvaluateidsKey, boolean isSupportOfflineConfirm);

    /**
     * Same as the Activity form, for callers that live inside a fragment.
     */
    void go2JudgePage(Fragment fragment, String shwId, String studentId, String comment, List<String> evaluateids,
                      int requestCode, String resultCommentKey, String resultEvaluateidsKey, boolean isSupportOfflineConfirm);

    void showRepulseDialog(Activity activity, List<String> initBackReasonIds, BackReasonIdCheckListener backReasonIdCheckListener);

    void jumpCourwareSchoolCollection(Activity activity, String id);

    void jumpCourwareWebCollection(Activity activity, String id);

    void jumpCourwareTeacherSeeList(Activity activity, String id);

    void jumpCourwareTeacherFlowerList(Activity activity, String id);

    String getVolumeUrlContent(Context context, String url);

    boolean saveVolumeUrlContent(Context context, String content, String url);
}
