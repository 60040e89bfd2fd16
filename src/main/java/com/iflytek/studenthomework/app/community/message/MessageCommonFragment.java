/*
 * Base fragment for the message tabs. It inflates one root view, reuses it each time the view is
 * rebuilt, and wires a pull-to-refresh list. Item clicks, URL setup and result handling are left
 * to subclasses. On the first onActivityCreated it builds the views and calls RequestSuccess with
 * an empty string, so the subclass fills its list without any network call. httpRequest is the
 * network path: it picks the page from isRefresh, lets the subclass set mUrl, and passes the
 * response to RequestSuccess unless the fragment has detached.
 */
package com.iflytek.studenthomework.app.community.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public abstract class MessageCommonFragment extends Fragment {
    /**
     * Set after the first onActivityCreated and never cleared, so a rebuilt view does not run
     * initView or the first fill again.
     */
    protected boolean mIsLoaded = false;
    /**
     * Kept across onCreateView calls so the list, adapter and loading view survive when the
     * fragment's view is destroyed and recreated.
     */
    private View mRootView;
    /** 记载中 */
    protected LoadingView mLoadingView = null;

    /** pulltorefershListview布局 */
    protected PullToRefreshListView mPullToRefreshListView = null;
    /** listview实例 */
    protected ListView mListView = null;
    /** 请求URL */
    protected String mUrl = null;
    /** 请求参数 */
    protected RequestParams mParams = new RequestParams();
    /** 当前页数 */
    protected int mCurPage = 0;

    protected TextView mNonedata;
    /** 上拉下拉 */
    protected boolean isRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.teacherrecommend_main, container, false);
        }
        // A reused root can still sit in its old container; Android refuses to add a view that
        // already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!mIsLoaded) {
            initView();

            // Marks the next httpRequest as a first-page load.
            isRefresh = true;

            // 首次加载时直接填充列表，不发请求
            RequestSuccess("");
        }
        mIsLoaded = true;
    }

    protected abstract void OnItemClick(AdapterView<?> parent, View view, int position, long id);

    protected abstract void setUrl();

    protected abstract void RequestSuccess(String result);

    /**
     * Searches only inside the root view and returns null before onCreateView has run, so initView
     * depends on running from onActivityCreated.
     */
    public View findViewById(int id) {
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    public void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();

        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);

        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.teacher_recommend_lv);
        mListView = mPullToRefreshListView.getRefreshableView();
        // setDividerHeight takes pixels, so the gap is 20 px whatever the screen density.
        mListView.setDividerHeight(20);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClick(parent, view, position, id);
            }
        });

        // Pulling down marks a refresh and pulling up marks a next-page load. httpRequest reads
        // this flag to pick the page. The tabs have no URL (setUrl is empty), so a pull-up fills
        // the list as the first load does; both end the pull.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                isRefresh = true;
                mPullToRefreshListView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                isRefresh = false;
                // RequestSuccess appends to the subclass list, so each pull-up adds another batch
                // below the existing rows.
                RequestSuccess("");
                mPullToRefreshListView.onRefreshComplete();
            }
        });
    }

    /**
     * Only resets the page flag for the next httpRequest; no view or list is touched.
     */
    public void restore() {
        isRefresh = true;

    }

    public void httpRequest() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        // Example: on a refresh mCurPage becomes 1; with isRefresh false and mCurPage at 1 it
        // becomes 2.
        if (isRefresh) {
            mCurPage = 1;
        }
        else {
            mCurPage++;
        }
        // Runs after the page number is set, so the subclass can put mCurPage into mUrl or
        // mParams.
        setUrl();
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Responses that arrive after the fragment has detached are dropped, since the
                // activity and views may be gone.
                if (!CommonUtils.isFragmentDetached(MessageCommonFragment.this)) {
                    RequestSuccess(result);
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(MessageCommonFragment.this)) {
                    // On failure the pull and the loading view are ended here; on success that is
                    // left to RequestSuccess.
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    ToastUtil.showShort(getActivity(), "数据加载失败，请稍候再试");
                }
            }
        });
    }
}
