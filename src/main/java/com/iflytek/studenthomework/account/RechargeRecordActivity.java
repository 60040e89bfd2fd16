/*
 * Lists the current user's recharge records page by page with pull-to-refresh, and shows their
 * count and total amount. getDataFromNet posts userId and pageindex to the recharge URL, and its
 * callback stops the loading indicators and hands the response to onSuccess. onSuccess appends
 * parsed rows to mDatas, moves page on through the parser's listener, recomputes the total and
 * refreshes the adapter. Pull-down clears the list and restarts at page 1, while pull-up requests
 * whatever page is current and keeps the loaded rows.
 */
package com.iflytek.studenthomework.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.account.account_adapter.RechargeRecordAdapter;
import com.iflytek.studenthomework.account.account_bean.RechargeVo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 充值记录
 */
public class RechargeRecordActivity extends BaseShellEx implements View.OnClickListener {

    private ImageButton mBack;
    private Button finish;
    private TextView mCenter_title;
    private RelativeLayout re_head;
    /**
     * Page index to request next. It starts at 1, moves forward only through the parser's
     * listener, and is reset by pull-down.
     */
    protected int page = 1;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView mListView;
    private LoadingView mLoadingView;
    private RechargeRecordAdapter adapter;
    /**
     * Shared across requests; each call puts the same two keys again with current values.
     */
    protected RequestParams mParams = new RequestParams();
    private ArrayList<RechargeVo> mDatas = new ArrayList<RechargeVo>();
    protected String mUrl = null;
    private TextView tv_count;
    private TextView tv_sum;
    /**
     * Running total of all loaded prices. It is reset to 0 before each refresh because onSuccess
     * adds up the whole of mDatas again.
     */
    double sum = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
    }

    private void initData() {
        mCenter_title.setText("充值记录");
        getDataFromNet();
    }

    private void getDataFromNet() {
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        mParams.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        mParams.put("pageindex", "" + page);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams, UrlFactoryEx.RECHARGEURL, new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void fail(String result) {
                // The response may arrive after the screen is gone, so views are touched only
                // while the activity is alive.
                if (CommonUtils.isActivityDestroyed(RechargeRecordActivity.this)) {
                    return;
                }
                mPullToRefreshListView.onRefreshComplete();
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                Toast.makeText(RechargeRecordActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(String result) {
                if (CommonUtils.isActivityDestroyed(RechargeRecordActivity.this)) {
                    return;
                }
                mPullToRefreshListView.onRefreshComplete();
                if (mLoadingView != null) {
                    mLoadingView.stopLoadingView();
                }
                onSuccess(result);
            }

        }
        );

    }

    private void initView() {
        mBack = (ImageButton) findViewById(R.id.back);
        finish = (Button) findViewById(R.id.finish);
        finish.setVisibility(View.GONE);
        mCenter_title = (TextView) findViewById(R.id.center_title);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
        mListView = mPullToRefreshListView.getRefreshableView();
        re_head = (RelativeLayout) findViewById(R.id.re_head);
        // The summary header stays hidden until a response brings at least one row.
        re_head.setVisibility(View.GONE);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        mLoadingView.loadView();
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_sum = (TextView) findViewById(R.id.tv_sum);

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Clearing first keeps old rows from mixing with the fresh page 1 results.
                if (mDatas != null) {
                    mDatas.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                sum = 0;
                page = 1;
                getDataFromNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // The total is zeroed but the rows are kept, because onSuccess sums old and new
                // rows together. Example: with 10 and 20.5 loaded and a next page adding 5, the
                // total shows 35.5; without the reset it would be 30.5 + 35.5 = 66.
                sum = 0;
                getDataFromNet();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    private void onSuccess(String result) {
        int requestCode = CommonJsonParse.getRequestCode(result);

        // Only code 200 is parsed; any other code leaves the list and totals as they were.
        if (requestCode != 200) {
            ToastUtil.showShort(this, "数据加载失败，请稍后再试");
        } else {
            //根据result解析数据
            JsonParse.parseRecharge(mDatas, result, new JsonParse.ChangIndexListenner() {
                @Override
                public void changindex() {
                    page++;
                }
            });

            if (mDatas.size() == 0) {
                Toast.makeText(this, "暂无数据", 0).show();
            } else {
                re_head.setVisibility(View.VISIBLE);
            }

            // Count and total cover every row loaded so far, not just the latest page.
            tv_count.setText("(" + mDatas.size() + ")");

            for (int i = 0; i < mDatas.size(); i++) {
                RechargeVo rechargeVo = mDatas.get(i);
                // Each price is parsed as a double, and the total goes through float for display,
                // so 30.5 shows as "30.5".
                double aDouble = Double.parseDouble(rechargeVo.getPrice());
                sum = sum + aDouble;
            }

            tv_sum.setText(Float.parseFloat(String.valueOf(sum)) + "");

            // The adapter is created once around mDatas and later only notified, since it holds
            // the same list.
            if (adapter == null) {
                adapter = new RechargeRecordAdapter(this, mDatas);
                mListView.setAdapter(adapter);

            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
