/*
 * Shows a paged list of PurchaseVo purchase records for the current student, fetched from
 * UrlFactoryEx.PURCHASEURL. onCreateView inflates the view, sets up pull-to-refresh, then triggers
 * the first fetch. Each fetch posts studentId and the current page. The attached-only callbacks
 * end the refresh and loading states, and a good body goes to onSuccess. onSuccess appends rows to
 * mDatas through JsonParse.parsePurchase, advances page through its listener, and creates or
 * refreshes one adapter bound to that list.
 */
package com.iflytek.studenthomework.account.account_fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_adapter.PurchaseRecordAdapter;
import com.iflytek.studenthomework.account.account_bean.PurchaseVo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class PurchaseWeiKeFragment extends Fragment
{
    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LoadingView mLoadingView;
    private PurchaseRecordAdapter adapter;
    /**
     * The page index starts at 1. It returns to 1 on pull-down and grows only when the parser
     * calls changindex.
     */
    protected int page = 1;
    /**
     * Shared by all requests; studentId and pageIndex are rewritten each time before sending.
     */
    protected RequestParams mParams = new RequestParams();
    /**
     * The adapter reads this exact list object, so rows are added or cleared in place rather than
     * by assigning a new list.
     */
    private ArrayList<PurchaseVo> mDatas = new ArrayList<PurchaseVo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.consume_fragment, null);

        // The order matters: initView finds the views that the fetch started in initData and its
        // callbacks rely on.
        initView();
        initData();
        initListener();
        return view;
    }

    private void initListener() {
    }

    private void initData() {
        getDataFromNet();
    }

    private void initView()
    {
        mLoadingView = (LoadingView) view.findViewById(R.id.loading);
        mLoadingView.loadView();
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (mDatas != null)
                {
                    // Drops the old rows before page is reset, so a refresh shows only the first
                    // page instead of appending it after the last loaded page.
                    mDatas.clear();
                }
                if (adapter != null)
                {
                    // Notifies right away so the list goes blank while the new first page loads.
                    adapter.notifyDataSetChanged();
                }
                page = 1;
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Loads the next page only if the previous parse advanced page; otherwise the same
                // index is requested again.
                getDataFromNet();
            }
        });
    }

    private void getDataFromNet()
    {
        if (mLoadingView != null)
        {
            mLoadingView.startLoadingView();
        }

        mParams.put("studentId", GlobalVariables.getCurrentUserInfo().getUserId());
        // Converts the page number to text, for example 3 becomes "3".
        mParams.put("pageIndex", page+"");

        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.PURCHASEURL, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Skips all UI work when the fragment is no longer attached; at that point
                // getActivity() may be null and the views gone.
                if (!CommonUtils.isFragmentDetached(PurchaseWeiKeFragment.this))
                {
                    // Called in both callbacks, so the pull-to-refresh control never stays stuck
                    // in its refreshing state.
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null)
                    {
                        mLoadingView.stopLoadingView();
                    }
                    onSuccess(result);
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(PurchaseWeiKeFragment.this))
                {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null)
                    {
                        mLoadingView.stopLoadingView();
                    }
                    // The list and page stay as they were, so the user can simply pull again.
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onSuccess(String result)
    {
        // Reads the body's own result code. A non-200 value shows a toast and changes neither
        // mDatas nor page.
        int requestCode = CommonJsonParse.getRequestCode(result);
        if (requestCode != 200)
        {
            ToastUtil.showShort(getActivity(), "数据加载失败，请稍后再试");
        }
        else
        {
            // Rows are added to mDatas, and page grows through changindex; a first page parsed
            // with page = 1 leaves page = 2 for the next pull-up.
            JsonParse.parsePurchase(mDatas, result, new JsonParse.ChangIndexListenner() {
                @Override
                public void changindex() {
                    page++;
                }
            });
            // The adapter is bound to mDatas on the first good response only; after that, a notify
            // is enough because the list is shared.
            if (adapter == null)
            {
                adapter = new PurchaseRecordAdapter(getActivity(), mDatas);
                mListView.setAdapter(adapter);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
