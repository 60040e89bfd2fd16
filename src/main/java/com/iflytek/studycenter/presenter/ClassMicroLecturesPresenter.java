/*
 * Presenter for micro lectures shared between teachers and students. It offers three list queries
 * on one StudentMicroLectureHttp: by class, sent by me, and my collection. Each query forwards its
 * result only while a view is attached. The view receives all three through the same callback,
 * onGetListStuLessonResult, so it must track which query it last started. The start callbacks do
 * nothing.
 */
package com.iflytek.studycenter.presenter;

import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.common.BaseMvpPresenter;
import com.iflytek.studycenter.IView.IClassMicroLecturesView;
import com.iflytek.studycenter.http.StudentMicroLectureHttp;

/**
 * 师生共享微课Presenter层
 */
public class ClassMicroLecturesPresenter extends BaseMvpPresenter<IClassMicroLecturesView> {
    /**
     * One HTTP helper is created per presenter and shared by all three queries.
     */
    private StudentMicroLectureHttp studentMicroLectureHttp = new StudentMicroLectureHttp();

    /**
     * 网络请求：根据班级查询微课资源
     */
    public void getListStuLessonClass(int pageIndex, int pageSize, String userId, String safeid, String key,
                                      String bankName) {
        studentMicroLectureHttp.getListStuLessonClass(pageIndex, pageSize, userId, safeid, key, bankName,
                new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel resultBundle) {
                        // Results that arrive after the view has been detached are dropped, so a
                        // closed screen is not updated.
                        if (isViewAttached()) {
                            getView().onGetListStuLessonResult(resultBundle);
                        }
                    }
                });

    }

    /**
     * 网络请求：我发出的
     */
    public void getListStuLessonAltMy(int pageIndex, int pageSize, String userId, String safeid, String key,
                                      String bankName) {
        // This takes the same arguments as the class query and differs only in the HTTP method it
        // calls.
        studentMicroLectureHttp.getListStuLessonAltMy(pageIndex, pageSize, userId, safeid, key, bankName,
                new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel resultBundle) {
                        if (isViewAttached()) {
                            // The result goes to the same callback as the class query, so the view
                            // cannot tell the two apart from the callback alone.
                            getView().onGetListStuLessonResult(resultBundle);
                        }


                    }
                });
    }

    /**
     * 网络请求：获取我收藏的微课
     */
    public void getListCollect(int pageIndex, int pageSize, String userId, String safeid) {
        // There is no search key or subject name here, only paging and the user's credentials.
        studentMicroLectureHttp.getListCollect(pageIndex, pageSize, userId, safeid,
                new BaseHttp.HttpRequestListener() {
                    @Override
                    public void onHttpRequestStart() {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel resultBundle) {
                        if (isViewAttached()) {
                            // Collection results also arrive through onGetListStuLessonResult.
                            getView().onGetListStuLessonResult(resultBundle);
                        }


                    }
                });
    }
}
