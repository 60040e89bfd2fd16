/*
 * Runs a teacher comment wall for one question bank: a header of label counts plus a paged,
 * pull-to-refresh list of comments. Loading a bank fires two independent requests: one fills the
 * header, the other fetches a page of the timeline. mPagePosition, mIsOpenPullUp and the lazily
 * created adapter hold the paging state; setBankid resets all three before reloading. A subject
 * drop-down with a mask overlay is fetched once on first open and then only shown or hidden.
 */
package com.iflytek.studenthomework.app.ranking.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.adapter.TeaCommentWallAdapter;
import com.iflytek.studenthomework.adapter.TopDialogListViewAdapter;
import com.iflytek.studenthomework.app.ranking.StudentRankingShell;
import com.iflytek.studenthomework.app.ranking.http.EvaluateSumCountHttp;
import com.iflytek.studenthomework.app.ranking.http.EvaluateTimeLineHttp;
import com.iflytek.studenthomework.app.ranking.http.StudentWorkBankidsHttp;
import com.iflytek.studenthomework.app.ranking.views.SubjectsSpreadRecycleView;
import com.iflytek.studenthomework.app.ranking.views.TeaCommentsWallHeaderView;
import com.iflytek.studenthomework.model.RankingComReturnModel;
import com.iflytek.studenthomework.model.TeaComItemContent;
import com.iflytek.studenthomework.model.TeaCommentItemInfoEntity;
import com.iflytek.studenthomework.model.TeaCommentItemModel;
import com.iflytek.studenthomework.model.TeaWallHeadLablesModel;

import java.lang.ref.WeakReference;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 老师评语墙 主页面
 */

public class TeaCommentWallFragment extends Fragment implements View.OnTouchListener {

    private TeaCommentWallAdapter mTeaComWallAdapter;
    private ListView mLv; // listview
    private PullToRefreshListView mPullListView;
    private View mVMaskLayer; // 蒙层
    private SubjectsSpreadRecycleView mRvSubjects; // 下拉对话框
    private TeaCommentsWallHeaderView mTeaComWallHeaderView; // header 块
    private View mVNoComment; // 没有评论标签
    /**
     * Becomes true once the subject list has been loaded into mRvSubjects; showDialog reads it to
     * choose between fetching and simply showing.
     */
    private boolean mIsAddDialog; // 非空判断
    private LoadingView mLoadingView; // loading 块
    /**
     * Sent as a string with every request; until setBankid is called the value "-1" is sent.
     */
    private int mBankid = -1; // bankid 值
    /**
     * One-based page number; pull-down resets it to 1, pull-up increments it before the request.
     */
    private int mPagePosition = 1; // 页码
    /**
     * A load-more page that returns any other count is taken as the last page.
     */
    private static final int PAGESIZE = 12;
    /**
     * Cleared once a short load-more page arrives; while false, pull-up only shows a toast and
     * ends the refresh animation.
     */
    private boolean mIsOpenPullUp = true;
    private MyStaticHandler mHandler; // 加载loading

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.teacommentwall_timer, container, false);
        // Views must exist before the requests start, because their callbacks use the loading
        // view, header and list set up in initView.
        initView(rootView);
        requestHttp();
        requestTimeWallHttp(true, true);
        return rootView;
    }

    private void requestHttp() {
        EvaluateSumCountHttp mEvaluateSumCountHttp = new EvaluateSumCountHttp();
        mEvaluateSumCountHttp.getEvaluateSumCount(String.valueOf(mBankid), new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                startLoading();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                // Responses arriving after the fragment is detached are dropped, so no view or
                // context is touched without an activity.
                if (getActivity() != null) {
                    stopLoading();
                    if (model.getCode() == 1) {
                        TeaWallHeadLablesModel teaWallHeadLablesModel = (TeaWallHeadLablesModel) model;
                        mTeaComWallHeaderView.setDetail(teaWallHeadLablesModel);
                    } else {
                        ToastUtil.showShort(getContext(), model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * TeaCommentWallTimeLine
     */
    public void requestTimeWallHttp(final boolean isNeedShowLoading, final boolean isRefresh) {
        EvaluateTimeLineHttp mEvaluateTimeLineHttp = new EvaluateTimeLineHttp();
        mEvaluateTimeLineHttp.getEvaluateTimeLine(String.valueOf(mBankid), mPagePosition, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                // Pull gestures pass false here because the pull-to-refresh widget already shows
                // its own indicator.
                if (isNeedShowLoading) {
                    startLoading();
                }
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (getActivity() != null) {
                    stopLoading();
                    if (model.getCode() == 1) {
                        TeaCommentItemModel commentItemModel = (TeaCommentItemModel) model;
                        TeaComItemContent comItemContent = commentItemModel.getData();
                        if (comItemContent != null) {
                            judgeTeaCommentWallAndAdapter(isRefresh, comItemContent);
                        }
                    } else {
                        // Rolls back the increment made by pull-up, so a failed load of page 3
                        // leaves the position at 2 and the next pull-up asks for page 3 again. A
                        // failed refresh keeps page 1.
                        if (!isRefresh) {
                            mPagePosition--;
                        }
                        ToastUtil.showShort(getContext(), model.getMsg());
                    }
                }
            }
        });
    }

    private void requestStuworkBankidsHttp() {
        StudentWorkBankidsHttp http = new StudentWorkBankidsHttp();
        http.sendSubjectsRequest(new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                startLoading();
            }

            @Override
            public void onHttpRequestFinished(BaseModel model) {
                if (getActivity() != null) {
                    stopLoading();
                    if (model.getCode() == 1) {
                        RankingComReturnModel item = (RankingComReturnModel) model;
                        TopDialogListViewAdapter adapter = new TopDialogListViewAdapter(TeaCommentWallFragment.this, item.getData());
                        mRvSubjects.setAdapter(adapter);
                        // This branch runs only when showDialog found the flag false, so the
                        // toggle sets it to true and the following showDialog call displays the
                        // list instead of fetching again.
                        mIsAddDialog = mIsAddDialog ? false : true;
                        showDialog();
                    } else {
                        ToastUtil.showShort(getContext(), model.getMsg());
                    }
                }
            }
        });
    }

    private void initView(View mRootView) {
        mPullListView = (PullToRefreshListView) mRootView.findViewById(R.id.listview);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh always restarts from the first page; the result then replaces the rows
                // rather than appending.
                mPagePosition = 1;
                requestTimeWallHttp(false, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (mIsOpenPullUp) {
                    mPagePosition++;
                    requestTimeWallHttp(false, false);
                } else {
                    ToastUtil.showShort(getContext(), "已经没有更多了哦");
                    // stopLoading is run through the handler, so it executes after this callback
                    // has returned and the pull-up indicator is not left spinning.
                    ensureMyHandlerNotEmpty();
                }
            }
        });
        mLv = mPullListView.getRefreshableView();
        mRvSubjects = (SubjectsSpreadRecycleView) mRootView.findViewById(R.id.top_lv);
        mVNoComment = mRootView.findViewById(R.id.no_com_lables);
        mVMaskLayer = mRootView.findViewById(R.id.mask_layer);

        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading); // 初始化LoadingView
        mLoadingView.loadView();

        mTeaComWallHeaderView = new TeaCommentsWallHeaderView(getContext());
        // The header is a list header view, so it scrolls with the comments and stays visible even
        // when no adapter is set.
        mLv.addHeaderView(mTeaComWallHeaderView);
        // Any touch on the mask closes the drop-down, giving tap-outside-to-dismiss.
        mVMaskLayer.setOnTouchListener(this);
        mHandler = new MyStaticHandler(this);
    }

    private void startLoading() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void stopLoading() {
        if (mLoadingView != null) {
            // Only a visible loading view is stopped, because pull requests never started it.
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                mLoadingView.stopLoadingView();
                mLoadingView.setVisibility(View.GONE);
            }
            // Called outside the visibility check so pull-driven requests also end their refresh
            // animation.
            mPullListView.onRefreshComplete();
        }
    }

    public void showDialog() {
        if (mRvSubjects != null) {
            // The first open triggers a fetch whose success callback calls back into this method
            // with the flag set.
            if (!mIsAddDialog) {
                requestStuworkBankidsHttp();
            } else {
                mRvSubjects.showMySelf();
                mVMaskLayer.setVisibility(View.VISIBLE);
            }
        }
    }

    public void closeDialog() {
        if (mRvSubjects != null) {
            mRvSubjects.closeMySelf();
            mVMaskLayer.setVisibility(View.GONE);
            // The context is cast to the hosting shell to reset its open-subjects state; if the
            // host is some other type, the failure is only logged.
            try {
                ((StudentRankingShell) getContext()).setIsOpenSubjects();
            } catch (Exception e) {
                Log.d("关闭失败", "教师端评论墙关闭失败");
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        closeDialog();
        // Returning false leaves the touch unconsumed after the drop-down is closed.
        return false;
    }

    /**
     * Switching bank drops the adapter and the old rows at once, so the next non-empty result
     * builds a new one. Paging restarts at 1, pull-up is reopened and the header's labels are fetched
     * for the new bank.
     */
    public void setBankid(int bankid) {
        mTeaComWallAdapter = null;
        if (mLv != null) {
            mLv.setAdapter(null);
        }
        mPagePosition = 1;
        mBankid = bankid;
        mIsOpenPullUp = true;
        closeDialog();
        requestHttp();
        requestTimeWallHttp(true, true);
    }

    private void judgeTeaCommentWallAndAdapter(boolean isRefresh, TeaComItemContent comItemContent) {
        List<TeaCommentItemInfoEntity> dataList = comItemContent.getData();
        // Three cases: no adapter and no rows shows only the empty label; no adapter with rows
        // creates the adapter; an existing adapter receives the page, empty or not, so a refresh
        // can clear old rows.
        if (!CommonUtils.isEmpty(dataList) || mTeaComWallAdapter != null) {
            if (mTeaComWallAdapter == null) {
                mTeaComWallAdapter = new TeaCommentWallAdapter(getContext(), dataList);
                mLv.setAdapter(mTeaComWallAdapter);
            } else {
                mTeaComWallAdapter.setDataList(dataList, isRefresh);
                // Pull-up state is only updated for an existing adapter; the page that first
                // creates the adapter does not change it.
                judgeIsClosePullUp(isRefresh, dataList.size());
            }
            // The empty label appears only when a refresh returns zero rows; an empty load-more
            // page leaves the rows already shown.
            if (dataList.size() == 0 && isRefresh) {
                mVNoComment.setVisibility(View.VISIBLE);
            } else {
                mVNoComment.setVisibility(View.GONE);
            }
        } else {
            mVNoComment.setVisibility(View.VISIBLE);
        }
    }

    private void judgeIsClosePullUp(boolean isRefresh, int dataCount) {
        // Example: a load-more page returning 5 rows (not 12) closes pull-up; any refresh reopens
        // it regardless of the count.
        if (!isRefresh && dataCount != PAGESIZE) {
            mIsOpenPullUp = false;
        } else if (isRefresh) {
            mIsOpenPullUp = true;
        }
    }

    private class MyStaticHandler extends Handler {
        private WeakReference<TeaCommentWallFragment> mWr;

        public MyStaticHandler(TeaCommentWallFragment wr) {
            mWr = new WeakReference<>(wr);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference lets the message be skipped once the fragment has been collected.
            if (mWr.get() != null) {
                stopLoading();
            }
        }
    }

    private void ensureMyHandlerNotEmpty() {
        if (mHandler == null) {
            mHandler = new MyStaticHandler(this);
        }
        // Sent with no delay; the message only acts as a trigger, and handleMessage ignores its
        // contents.
        Message message = new Message();
        mHandler.sendMessage(message);
    }
}
