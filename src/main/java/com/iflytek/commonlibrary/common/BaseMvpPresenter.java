package com.iflytek.commonlibrary.common;

/**
 * A presenter that talks to its view only while it is attached.
 */
public class BaseMvpPresenter<V extends BaseMvpView> {
    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }

    public boolean isViewAttached() {
        return mView != null;
    }
}
