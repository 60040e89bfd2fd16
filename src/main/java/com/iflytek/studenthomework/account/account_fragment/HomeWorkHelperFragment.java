/*
 * Shows a paged list of FuDaoVo records for the current student, fetched from
 * UrlFactoryEx.CONSUMEURL_FUDAO. onCreateView inflates the layout, wires pull-to-refresh in
 * initView, then starts the first fetch through initData. getDataFromNet posts studentId and
 * pageIndex; the callbacks close the refresh and loading states, then hand a good body to
 * onSuccess. onSuccess appends the parsed rows to mDatas and advances page through the parser's
 * listener. The adapter is bound once to that same list. page, mParams and mDatas are shared by
 * the refresh listener, the network callbacks and onSuccess.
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
import com.iflytek.studenthomework.account.account_adapter.FuDaoRecordAdapter;
import com.iflytek.studenthomework.account.account_bean.FuDaoVo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class HomeWorkHelperFragment extends Fragment
{
    private View view;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LoadingView mLoadingView;
    private FuDaoRecordAdapter adapter;
    /**
     * The 1-based page number sent as pageIndex. It is raised only by the parse listener and reset
     * to 1 on pull-down.
     */
    protected int page = 1;
    /**
     * One instance serves every request; both keys are put again before each send so that the
     * current page goes out.
     */
    protected RequestParams mParams = new RequestParams();
    /**
     * This same list object is handed to the adapter. It must only be cleared or appended to,
     * never replaced, or the list view would keep showing the old list.
     */
    private ArrayList<FuDaoVo> mDatas = new ArrayList<FuDaoVo>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflating with a null parent means the root view's layout_ attributes from the XML are
        // not applied.
        view = inflater.inflate(R.layout.consume_fragment, null);

        // initView must run before initData: the fetch uses mLoadingView, and its callbacks use
        // mPullToRefreshListView.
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
        // Prepares the loading view once; getDataFromNet later only starts and stops it.
        mLoadingView.loadView();
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                if (mDatas != null)
                {
                    // Clearing and notifying before the request empties the screen at once, so the
                    // first page is not shown on top of stale rows.
                    mDatas.clear();
                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                }
                page = 1;
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Requests whatever page currently holds. It is not incremented here, only after a
                // successful parse, so a failed load is retried with the same index.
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
        // Sends the int as decimal text; page 2 goes out as "2".
        mParams.put("pageIndex", page+"");

        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.CONSUMEURL_FUDAO, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The response can arrive after the fragment is detached. In that case all UI work
                // is skipped, because the views and getActivity() are no longer usable.
                if (!CommonUtils.isFragmentDetached(HomeWorkHelperFragment.this))
                {
                    // Ends the pull animation on both success and failure; otherwise the header
                    // would stay in its refreshing state.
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
                if (!CommonUtils.isFragmentDetached(HomeWorkHelperFragment.this))
                {
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null)
                    {
                        mLoadingView.stopLoadingView();
                    }
                    // A network failure leaves mDatas and page unchanged, so the next pull repeats
                    // the same request.
                    Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void onSuccess(String result)
    {
        // This is the code inside the response body, not the HTTP status. Any value other than 200
        // only shows a toast, leaving the list and page as they were.
        int requestCode = CommonJsonParse.getRequestCode(result);
        if (requestCode != 200)
        {
            ToastUtil.showShort(getActivity(), "数据加载失败，请稍后再试");
        }
        else
        {
            // The parser appends into mDatas and, when it calls changindex, advances page. After
            // the first page loads, page goes from 1 to 2, so the next pull-up asks for pageIndex
            // "2".
            JsonParse.parseFudao(mDatas, result, new JsonParse.ChangIndexListenner() {
                @Override
                public void changindex() {
                    page++;
                }
            });
            // The adapter is created on the first good response and bound to mDatas. Later
            // responses only notify it, because the rows were added to the list it already holds.
            if (adapter == null)
            {
                adapter = new FuDaoRecordAdapter(getActivity(), mDatas);
                mListView.setAdapter(adapter);
            }
            else
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
