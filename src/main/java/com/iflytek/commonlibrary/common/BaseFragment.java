package com.iflytek.commonlibrary.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment with a presenter: on first view creation it inflates getLayoutId() into mRootView,
 * then calls initPresenter and initView; the view is kept and reused afterwards. The presenter is
 * detached when the fragment is destroyed.
 */
public abstract class BaseFragment<P extends BaseMvpPresenter> extends Fragment {
    protected View mRootView;
    protected P presenter;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected void initPresenter() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            initPresenter();
            attachPresenter();
            initView();
        } else if (mRootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // A fragment that a pager destroyed and shows again has a detached presenter.
        attachPresenter();
        return mRootView;
    }

    /**
     * A presenter made without its view (e.g. ErrorDetailInfoFragment's), or detached when the
     * fragment was destroyed, gets this fragment.
     */
    private void attachPresenter() {
        if (presenter != null && !presenter.isViewAttached() && this instanceof BaseMvpView) {
            presenter.attachView((BaseMvpView) this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}
