/*
 * Shows the current user's collected error-book questions for one bank in a pull-to-refresh list,
 * loaded from the server one page at a time. Pull-down, setScreen and setQuetype all go through
 * updateRequest, which goes back to page 1 in replace mode, while pull-up moves to the next page
 * in append mode. getRequest sends the user, bank, question type, page and any filter Bundle, and
 * its callback reads mClear and mPage to decide whether to clear the list or roll the page back.
 * The parsed rows go into mInfos, which the adapter shares, and the total count goes to the parent
 * Handler.
 */
package com.iflytek.studenthomework.app.errorbook.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.ErrorBookCollectionInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.app.errorbook.adapter.ErrorBookCollectAdapter;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.ErrorBookJsonParse;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 错题本——收藏的基本界面.
 */
public class ErrorBookCollectView extends RelativeLayout {
    // 加载更多
    private static final int ADDLOAD = 2;

    // 刷新数据
    private static final int UPDATE = 1;

    // 适配器
    private ErrorBookCollectAdapter mAdapter;

    // 列表
    private PullToRefreshListView mPullToRefreshListView = null;

    // 加载
    private LoadingView mLoadingView = null;

    // 列表控件
    private ListView mListView = null;

    // 错题集合
    private List<ErrorBookCollectionInfo> mInfos;

    // 上下文
    private Context mContext;

    // 题目类型
    private int mQuetype = 2;

    // 题库id
    private int mBankid;

    // 加载页码
    private int mPage = 1;

    // handler
    private Handler mHandler;

    // 设置筛选后的请求内容
    private Bundle mBundle = null;

    /**
     * Hint that initListView shows when mInfos is empty and hides otherwise.
     */
    private TextView mNonedata;

    // 1--,刷新，2--加载
    private int mClear;

    /**
     * Instantiates a new error book collect view.
     *
     * @param context
     *            上下文
     */
    public ErrorBookCollectView(Context context) {
        // This constructor inflates nothing and sets no handler or bank.
        super(context);
    }

    /**
     * Instantiates a new error book collect view.
     *
     * @param context
     *            上下文
     * @param binkid
     *            题库Id
     * @param handler
     *            父类Handler，接收错题总数
     */
    public ErrorBookCollectView(Context context, int binkid, Handler handler) {
        super(context);
        mHandler = handler;
        mContext = context;
        mBankid = binkid;
        // initView inflates with mContext, so mContext must be set before this call; no request is
        // sent here, so data first loads when a pull-down, setScreen or setQuetype calls
        // updateRequest.
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // The layout is inflated with no parent and then attached with addView at the end of
        // initView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.errorbook_collect_listview, null);
        mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.material_list);
        mLoadingView = (LoadingView)view.findViewById(R.id.loadview);
        mLoadingView.loadView();
        mNonedata = (TextView)view.findViewById(R.id.nonedata);
        mInfos = new ArrayList<ErrorBookCollectionInfo>();

        // The inner ListView receives the adapter in initListView.
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                updateRequest();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Pull-up asks for the next page and marks the request as an append (ADDLOAD), so
                // a success keeps the rows already shown.
                mPage++;
                mClear = ADDLOAD;
                getRequest();
            }
        });
        addView(view);
    }

    /**
     * 根据筛选条件重设布局.
     *
     * @param bundle
     *            the new screen
     */
    public void setScreen(Bundle bundle) {
        mBundle = bundle;
        // Dropping the adapter makes the next successful load build a fresh one; the question type
        // stays as it was.
        mAdapter = null;
        updateRequest();
    }

    /**
     * Update quetype.
     *
     * @param quetype
     *            the new quetype
     */
    public void setQuetype(int quetype) {
        mQuetype = quetype;
        // A type change also drops the filter, so the request carries no date or source fields.
        mBundle = null;
        updateRequest();
    }

    /**
     * Gets the alL num.
     *
     * @return the alL num
     */
    public int getALLNum() {
        // The total is read from the first row, so an empty list gives 0 rather than failing on
        // get(0).
        if (mInfos.size() < 1) {
            return 0;
        }
        return mInfos.get(0).getmAllNum();
    }

    /**
     * 重设布局
     */
    private void updateRequest() {
        // Page 1 with mClear UPDATE means the next success replaces the list instead of appending to
        // it.
        mClear = UPDATE;
        mPage = 1;
        mLoadingView.startLoadingView();
        getRequest();
    }

    /**
     * 筛选的请求内容
     *
     * @param bundle
     *            筛选后传的参数
     * @param params
     *            请求封装库
     */
    private void setScreenRequest(Bundle bundle, RequestParams params) {
        String start = bundle.getString("starttime");
        String end = bundle.getString("endtime");
        String source = bundle.getString("source");
        // The dates pass through unchanged only when both are empty strings; otherwise both are
        // parsed as yyyy-MM-dd and sent as epoch longs.
        if ("".equals(start) && "".equals(end)) {
            params.put("starttime", start);
            params.put("endtime", end);
        }
        else {
            long starttime = CommonUtils.getLongDate(start, "yyyy-MM-dd");
            long endtime = CommonUtils.getLongDate(end, "yyyy-MM-dd");
            params.put("starttime", String.valueOf(starttime));
            params.put("endtime", String.valueOf(endtime));
        }
        // The source filter is sent as "tag" in both cases.
        params.put("tag", source);
    }

    /**
     * 获取错题本收藏的请求内容.
     */
    private void getRequest() {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("bankid", String.valueOf(mBankid));
        params.put("quetype", String.valueOf(mQuetype));
        params.put("page", String.valueOf(mPage));
        // Without a filter Bundle only the user, bank, type and page are sent.
        if (mBundle != null) {
            setScreenRequest(mBundle, params);
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getErrorBookCollect(), new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // Both callbacks first stop the loading view and end the pull-to-refresh spinner,
                // so neither stays on screen after any outcome.
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                // A code of 1 means success; any other code is handled like a network failure,
                // apart from the message shown.
                int code = CommonJsonParse.getRequestCode(result);
                if (code == 1) {
                    // Any mode other than ADDLOAD replaces the list; the parser then fills the same list
                    // the adapter holds.
                    if (mClear != ADDLOAD) {
                        mInfos.clear();
                    }
                    ErrorBookJsonParse.parseCollection(mInfos, result);
                    initListView();
                    // The parent Handler gets what=1 with arg1 set to the total count, which is 0
                    // when no rows came back.
                    Message msg = new Message();
                    msg.what = 1;
                    if (mInfos.size() > 0) {
                        msg.arg1 = mInfos.get(0).getmAllNum();
                    }
                    else {
                        msg.arg1 = 0;
                    }
                    mHandler.sendMessage(msg);

                }
                else {
                    // A failed append gives the page back, so the next pull-up asks for the same
                    // page again; for example, if page 3 fails, mPage returns to 2 and the next
                    // pull-up requests 3.
                    if (mClear == ADDLOAD) {
                        mPage--;
                    }
                    ToastUtil.showShort(mContext, "获取错题列表失败！");
                }
            }

            @Override
            public void fail(String result) {
                mLoadingView.stopLoadingView();
                mPullToRefreshListView.onRefreshComplete();
                if (mClear == ADDLOAD) {
                    mPage--;
                }
                ToastUtil.showShort(mContext, "网络连接异常，请检查您的网络");

            }
        });
    }

    /**
     * 初始化列表，无数据时显示提示
     */
    public void initListView() {
        // The empty hint follows the list size after each successful load.
        if (mInfos.size() < 1) {
            mNonedata.setVisibility(View.VISIBLE);
        }
        else {
            mNonedata.setVisibility(View.GONE);
        }
        if (mAdapter == null) {
            // The new adapter holds mInfos itself, so later changes to that list only need
            // notifyDataSetChanged.
            mAdapter = new ErrorBookCollectAdapter(mContext, mInfos, R.layout.errorbook_collect_item);
            mAdapter.setBankID(mBankid, mHandler);
            mListView.setAdapter(mAdapter);
        }
        else {
            // Only an existing adapter gets the grasp flag, which is true when mQuetype is 0; a
            // newly built adapter is not given this flag.
            if (mQuetype == 0) {
                mAdapter.setGrasp(true);
            }
            else {
                mAdapter.setGrasp(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
