/*
 * Carries under data the current user's PraiseCollect state for one lesson.
 */
package com.iflytek.studycenter.model;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * Reply of jcservice/lesson/operateLessonInfo.
 */
public class ReturnTypePraiseCollect extends BaseModel {
    private PraiseCollect data;

    public PraiseCollect getData() {
        return data;
    }
}
