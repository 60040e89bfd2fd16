/*
 * Shows one paged list of wrong questions, either the mastered set or the to-review set as chosen
 * by a creation argument, filtered by bank, book and chapter codes. initView starts the first
 * load. Pull-to-refresh resets the page counter and load-more reuses it; every request goes
 * through the presenter, and its result comes back to onGetWrongQueListReturned, which replaces or
 * appends rows. A deletion event removes the matching row locally. Both paths push the two
 * category counts to the host, which the code casts to ErrorBookListActivity.
 */
package com.iflytek.studenthomework.errorbook.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.activity.ErrorBookListActivity;
import com.iflytek.studenthomework.errorbook.adapter.ErrorBookListAdapter;
import com.iflytek.studenthomework.errorbook.event.DeleteErrorSuccessEvent;
import com.iflytek.studenthomework.errorbook.iview.IGetWrongQueListView;
import com.iflytek.studenthomework.errorbook.model.GetWrongQueListModel;
import com.iflytek.studenthomework.errorbook.presenter.GetWrongQueListPresenter;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 已掌握/待复习错题列表Fragment
 */
public class ErrorBookListFragment extends BaseFragment<GetWrongQueListPresenter> implements IGetWrongQueListView {
    /**
     * Argument keys written by newInstance and read back in onCreate; both sides must use the same
     * constants.
     */
    private static final String EXTRA_IS_MASTERED = "isMastered";
    private static final String EXTRA_BANK_CODE = "bankCode";
    private static final String EXTRA_BOOK_CODE = "bookCode";
    private static final String EXTRA_CHAPTER_CODE = "chapterCode";
    private boolean mIsMastered;
    private String mBankCode;
    private String mBookCode;
    private String mChapterCode;

    /**
     * Rows asked for per request; sent together with mPage on every load.
     */
    private static final int PAGE_SIZE = 10;
    private LoadingView mLoadingView;
    private RecyclerView mRcvErrorBookList;
    private ErrorBookListAdapter mAdapter;
    private RefreshLayout mRefreshLayout;
    private View mEmptyView;
    private TextView mTvEmptyHint;

    /**
     * Next page to request, one-based. Refresh resets it to 1, and it advances only after a
     * response that is used, so an empty load-more leaves it unchanged and the same page is asked
     * for next time.
     */
    private int mPage = 1;
    /**
     * Rows currently shown. Created on the first response, then cleared and appended in place and
     * never reassigned, so the list given to the adapter is the one that changes.
     */
    private List<GetWrongQueListModel.DataBean.ListBean> mDatas;
    /**
     * Counts for both categories as last reported by the server and lowered by local deletions;
     * they are always sent to the activity as a pair.
     */
    private int mNeedReviewCount;
    private int mHasReviewCount;

    /**
     * Stores the filter in the arguments bundle so onCreate reads it from there rather than from
     * fields.
     */
    public static ErrorBookListFragment newInstance(boolean isMastered, String bankCode, String bookCode,
                                                    String chapterCode) {
        ErrorBookListFragment fragment = new ErrorBookListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_MASTERED, isMastered);
        bundle.putString(EXTRA_BANK_CODE, bankCode);
        bundle.putString(EXTRA_BOOK_CODE, bookCode);
        bundle.putString(EXTRA_CHAPTER_CODE, chapterCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsMastered = arguments.getBoolean(EXTRA_IS_MASTERED);
            mBankCode = arguments.getString(EXTRA_BANK_CODE);
            mBookCode = arguments.getString(EXTRA_BOOK_CODE);
            mChapterCode = arguments.getString(EXTRA_CHAPTER_CODE);
        }
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every registered list fragment receives the event, and only the one holding a row with that
     * id changes anything. Example: rows with ids [a, b, c] and event id b; index 1 is removed,
     * the adapter is told about that one position, and this tab's count drops by one before both
     * counts go to the activity.
     */
    @Subscriber
    public void handleDelErrorEvent(DeleteErrorSuccessEvent event) {
        String wrongQueId = event.getWrongQueId();
        // Before the first response there is no adapter and so no row to remove.
        if (TextUtils.isEmpty(wrongQueId) || mAdapter == null) {
            return;
        }
        if (CommonUtils.isEmpty(mDatas)) {
            return;
        }
        int size = mDatas.size();
        int deletedIndex = -1;
        // Linear search for the first row whose id equals the deleted id.
        for (int i = 0; i < size; i++) {
            GetWrongQueListModel.DataBean.ListBean shareBean = mDatas.get(i);
            if (TextUtils.equals(shareBean.getId(), wrongQueId)) {
                deletedIndex = i;
                break;
            }
        }
        if (deletedIndex >= 0) {
            mDatas.remove(deletedIndex);
            mAdapter.notifyItemRemoved(deletedIndex);
            setEmptyViewShouldShow();
            // Only this fragment's own category count changes; the other is passed on as last
            // known.
            if (mIsMastered) {
                mHasReviewCount--;
            } else {
                mNeedReviewCount--;
            }
            ErrorBookListActivity errorBookListActivity = (ErrorBookListActivity) getActivity();
            errorBookListActivity.refreshTabHeaderCount(mNeedReviewCount, mHasReviewCount);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_error_book_list;
    }

    @Override
    protected void initView() {
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.load_view);
        // Stays visible until stopLoading runs on the first response.
        mLoadingView.loadView();
        mLoadingView.startLoadingView();

        mRefreshLayout = (RefreshLayout) mRootView.findViewById(R.id.srl_refresh);
        // Lets load-more trigger even when the first page does not fill the screen.
        mRefreshLayout.setEnableLoadmoreWhenContentNotFull(true);

        mRcvErrorBookList = (RecyclerView) mRootView.findViewById(R.id.rcv_error_book_list);
        mRcvErrorBookList.setLayoutManager(new LinearLayoutManager(getActivity()));

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refresh();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadMore();
            }
        });

        mEmptyView = mRootView.findViewById(R.id.empty_view);
        mTvEmptyHint = (TextView) mRootView.findViewById(R.id.tv_empty_hint);

        // First request; mPage is still 1, so its response replaces rather than appends.
        loadData();
    }

    @Override
    protected void initPresenter() {
        presenter = new GetWrongQueListPresenter(this);
    }


    /**
     * Page 1 makes the response handler clear the old rows instead of appending.
     */
    private void refresh() {
        mPage = 1;
        loadData();
    }

    /**
     * The current mPage already points one past the last page received.
     */
    private void loadMore() {
        loadData();
    }


    /**
     * Shared by the first load, refresh and load-more, which differ only in mPage. The study
     * section must be a decimal integer string, or Integer.parseInt throws.
     */
    private void loadData() {
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        int educationSection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        presenter.getWrongQueList(userId, mBankCode, educationSection, mBookCode, mChapterCode,
                mIsMastered, mPage, PAGE_SIZE);
    }

    @Override
    public void onGetWrongQueListStart() {

    }

    /**
     * Loading indicators stop first whatever the result; a failed response or one without data
     * changes nothing else. Example with PAGE_SIZE 10: page 1 returns 10 rows, the list holds 10
     * and mPage becomes 2; load-more returns 4 rows, inserted at positions 10 to 13, and mPage
     * becomes 3; a further empty load-more is ignored.
     */
    @Override
    public void onGetWrongQueListReturned(BaseModel baseModel) {
        stopLoading();
        if (baseModel.isOk()) {
            GetWrongQueListModel getWrongQueListModel = (GetWrongQueListModel) baseModel;
            GetWrongQueListModel.DataBean dataBean = getWrongQueListModel.getData();
            if (dataBean != null) {
                mNeedReviewCount = dataBean.getNeedReviewCount();
                mHasReviewCount = dataBean.getHasReviewCount();

                ErrorBookListActivity errorBookListActivity = (ErrorBookListActivity) getActivity();
                errorBookListActivity.refreshTabHeaderCount(mNeedReviewCount, mHasReviewCount);

                List<GetWrongQueListModel.DataBean.ListBean> datas = dataBean.getList();
                boolean isLoadMore = true;
                // Page 1 means a first load or a refresh: old rows are dropped and the whole list
                // is redrawn.
                if (mPage == 1) {
                    // 刷新
                    if (mDatas != null) {
                        mDatas.clear();
                    }
                    isLoadMore = false;
                }
                if (isLoadMore && CommonUtils.isEmpty(datas)) {
                    // 加载更多，并且返回的数据为空，不做处理
                    return;
                }
                // On page 1 a null list counts as empty, so the cleared list still leads to the
                // empty view.
                if (datas == null) {
                    datas = new ArrayList<GetWrongQueListModel.DataBean.ListBean>();
                }
                // Advanced before the rows are added, even for an empty first page.
                mPage++;
                if (mDatas == null) {
                    mDatas = new ArrayList<GetWrongQueListModel.DataBean.ListBean>();
                }
                // Start position of the new rows, used for the range insertion on load-more.
                int oldCount = mDatas.size();
                mDatas.addAll(datas);
                // The adapter is created once, on the first response that gets this far; later
                // responses only notify it.
                if (mAdapter == null) {
                    mAdapter = new ErrorBookListAdapter(getActivity(), mDatas, mBankCode);
                    mRcvErrorBookList.setAdapter(mAdapter);
                } else {
                    if (isLoadMore) {
                        mAdapter.notifyItemRangeInserted(oldCount, datas.size());
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
                setEmptyViewShouldShow();
            }
        }

    }

    /**
     * Must run only once mAdapter exists. It swaps the list for a hint whose text depends on which
     * category this fragment shows.
     */
    private void setEmptyViewShouldShow() {
        if (mAdapter.getItemCount() == 0) {
            mRcvErrorBookList.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            if (mIsMastered) {
                mTvEmptyHint.setText("当前还没有已掌握的错题哦！");
            } else {
                mTvEmptyHint.setText("你真棒，当前还没有待复习的错题哦！");
            }
        } else {
            mRcvErrorBookList.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Ends whichever of refresh or load-more is in progress, so one call fits both paths and the
     * first load.
     */
    private void stopLoading() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadmore();
        }
        if (mLoadingView != null) {
            mLoadingView.stopLoadingView();
        }
    }

}
