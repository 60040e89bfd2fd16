package com.iflytek.studycenter.IView;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpView;

/**
 * Receives a page of class, mine or collected micro-lectures.
 */
public interface IClassMicroLecturesView extends BaseMvpView {
    void onGetListStuLessonResult(BaseModel model);
}
