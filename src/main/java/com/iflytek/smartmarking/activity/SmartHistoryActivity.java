/*
 * Shows the current user's correction history as a paged list with pull-to-refresh and load-more
 * on scroll. onCreate builds the views and requests the first page. onRefresh resets mCurrentPage
 * to 1 and requests again, and the scroll listener requests the next page once scrolling stops on
 * the last item. Each successful response is parsed into mList, which the adapter shares, and the
 * returned row count sets the adapter's footer state and the empty view. mCurrentPage moves
 * forward only after a successful response that leaves the list non-empty.
 */
package com.iflytek.smartmarking.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.framework.ui.impl.BaseShell;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.smartmarking.R;
import com.iflytek.smartmarking.adapter.SmartHistoryAdapter;
import com.iflytek.smartmarking.model.SmartHistoryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartHistoryActivity extends BaseShell implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {
    // -----------------------控件-----------------------
    private RecyclerView                recyclerView;
    private SmartHistoryAdapter         mAdapter;
    /**
     * The adapter is built on this same list instance, so clearing or adding here changes what it
     * shows once notifyDataSetChanged runs.
     */
    private List<SmartHistoryModel>     mList = new ArrayList<>();
    private SwipeRefreshLayout          swipeRefreshLayout;
    private LinearLayoutManager         mLayoutManager;
    /**
     * The 1-based page number sent with the next request; each request asks for up to PAGE_SIZE
     * rows.
     */
    private int                         mCurrentPage = 1;
    private static final int            PAGE_SIZE    = 10;
    /**
     * Written in onScrolled and read in onScrollStateChanged to tell whether the list has reached
     * its end.
     */
    private int                         lastVisibleItem;
    private LinearLayout                linearEmpty;

    // -----------------------生命周期-------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_history);
        initUI();
        getSmartHistory();
    }

    // -----------------------初始化---------------------
    private void initUI() {
        // 标题栏
        findViewById(R.id.title).setVisibility(View.VISIBLE);
        ((MarqueeTextView) findViewById(R.id.title)).setText(R.string.smart_history_title);
        View leftImg = findViewById(R.id.leftImg);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);

        swipeRefreshLayout = (SwipeRefreshLayout) this.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        linearEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        // 初始化adapter
        mAdapter = new SmartHistoryAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        // 刷新控件初始化
        swipeRefreshLayout.setColorSchemeResources(R.color.blue
                , R.color.green
                , R.color.red
                , R.color.yellow);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Moves the spinner's resting position 24dp down, converted to pixels for the current
        // screen density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        // 监听滑动加载数据
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.setHasFixedSize(true);
    }

    // -----------------------点击事件-------------------
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            finish();
        }
    }

    // -----------------------网络相关-------------------
    @Override
    public void onRefresh() {
        mCurrentPage = 1;
        // 加载数据
        getSmartHistory();
    }

    // 监听滑动，加载更多数据
    private RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires only when scrolling has stopped on the adapter's final position (for example a
            // count of 10 with lastVisibleItem 9) and no request is running; the isRefreshing
            // check keeps a second page request from starting while one is still in flight.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()
                    && !swipeRefreshLayout.isRefreshing()) {
                // 刷新控件显示
                swipeRefreshLayout.setRefreshing(true);
                // 加载更多
                loadMoreData();
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Recorded on every scroll step so the idle check above sees the latest bottom
            // position.
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    };

    // 加载更多数据
    private void loadMoreData() {
        // 加载后一页数据
        getSmartHistory();
    }

    // 获取智能批改历史
    private void getSmartHistory() {
        RequestParams params = new RequestParams();
        String mUrl = UrlFactory.getCorrectInfoList();

        // The page number and page size go to the server as strings.
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("page", String.valueOf(mCurrentPage));
        params.put("pagesize", String.valueOf(PAGE_SIZE));

        HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // Only code 1 counts as success; any other code hides the spinner and shows a
                // toast, leaving the list and page number as they were.
                int code = CommonJsonParse.getRequestCode(result);
                if (code != 1) {           // 获取数据错误
                    swipeRefreshLayout.setRefreshing(false);
                    XrxToastUtil.showErrorToast(getApplicationContext(), "获取数据错误，请稍候再试");
                } else {
                    // 底部状态：0 正常，1 没有更多，2 只有一页
                    mAdapter.setmFootState(SmartHistoryAdapter.FOOT_STATE_LOADING);
                    // The first page, from the initial load or a pull-to-refresh, replaces the
                    // list; later pages append to it.
                    if (mCurrentPage == 1) {
                        mList.clear();
                    }
                    try {
                        JSONArray array = new JSONObject(result).optJSONArray("data");
                        if (array.length() == 0)
                            mAdapter.setmFootState(SmartHistoryAdapter.FOOT_STATE_END);

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            SmartHistoryModel model = new SmartHistoryModel();
                            model.setCreatetime(obj.optLong("createtime"));
                            model.setId(obj.optString("id"));
                            model.setImgtext(obj.optString("imgtext"));
                            model.setScore(obj.optInt("score"));
                            model.setSubmitcount(obj.optInt("submitcount"));

                            mList.add(model);
                        }
                        // With PAGE_SIZE 10: 0 rows gives END; 4 rows on page 1 gives NONE because
                        // everything fits on one page; 4 rows on page 3 gives END; 10 rows keeps
                        // the loading footer.
                        if (array.length() == 0) { // 没有更多数据
                            mAdapter.setmFootState(SmartHistoryAdapter.FOOT_STATE_END);
                        } else if (mCurrentPage == 1 && array.length() < PAGE_SIZE) { // 只有一页数据
                            mAdapter.setmFootState(SmartHistoryAdapter.FOOT_STATE_NONE);
                        } else if (array.length() < PAGE_SIZE) { // 最后一页数据
                            mAdapter.setmFootState(SmartHistoryAdapter.FOOT_STATE_END);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even after a JSONException, so rows added before the parse failed are
                    // still displayed.
                    mAdapter.notifyDataSetChanged();

                    swipeRefreshLayout.setRefreshing(false);

                    // The page only advances when the list holds rows, so an empty first result
                    // requests page 1 again next time.
                    if (mList.size() > 0) {
                        linearEmpty.setVisibility(View.GONE);
                        mCurrentPage++;
                    } else {
                        linearEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void fail(String result) {
                // A failed request just stops the spinner and shows a toast; the list and page
                // number stay unchanged.
                swipeRefreshLayout.setRefreshing(false);
                XrxToastUtil.showErrorToast(getApplicationContext(), "获取数据失败，请稍候再试");
            }
        });
    }
}
