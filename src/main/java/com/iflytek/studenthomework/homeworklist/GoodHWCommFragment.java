/*
 * Loads a paged list of shared excellent homework into an ExpandableListView whose groups are kept
 * expanded, and reloads it on pull-to-refresh, load-more, message 1014 and bank-selection events.
 * onCreate registers with AppModule and EventBus, and onDestroy undoes both. onCreateView inflates
 * the root view only once. On its first run, onActivityCreated calls initView, setUrl, httpRequest
 * and setRefresh, in that order. httpRequest sends page mCurrentIndex, and its callbacks call
 * onSuccess or onFail only while the fragment is attached. onSuccess fills the shared goodHWGroups
 * list, and subclasses supply the params, the URL, failure handling and child clicks.
 */
package com.iflytek.studenthomework.homeworklist;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.studenthomework.ExcellentStatusEvent;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.director.ConstDefEx;
import com.iflytek.studenthomework.model.GoodHWGroup;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public abstract class GoodHWCommFragment extends Fragment implements IMsgHandler {

    private View mRootView;
    protected ExpandableListView mExpandableListView;
    protected GHomeworkAdapter mAdapter = null;
    protected ArrayList<GoodHWGroup> goodHWGroups = new ArrayList<>();
    protected boolean mIsLoaded = false;
    public static final String[] mSubjectColors = new String[]{"#0D63B6", "#E3007E", "#E71121"};

    public enum ClickType {
        MCV, NORMAL
    }

    protected LoadingView mLoadingView = null;
    /**
     * Page number sent as "page". It starts at 1 and is reset to 1 by restore and by the hide
     * event, and it advances only when the parser calls changindex; page 1 means onSuccess
     * replaces the list instead of appending.
     */
    private int mCurrentIndex = 1;

    protected RequestParams mRequestParam = new RequestParams();
    protected String mLastTime;
    protected TextView mNonedata = null;
    //刷新控件
    protected RefreshLayout mRefreshLayout;

    protected String mUrl = UrlFactoryEx.getHomeWorkListUrl();
    protected String mBankid = "";

    /**
     * Returns null until onCreateView has inflated the root.
     */
    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        // UPLOADDOWORKREFRESH only redraws the rows already loaded, without a request, while 1014
        // reloads from page 1; the method returns false in every case.
        switch (what) {
            case ConstDefEx.UPLOADDOWORKREFRESH:
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 1014:
                restore();
                break;
        }
        return false;
    }

    public void httpRequest() {
        // With no URL, nothing is sent and the loading indicators stay as they are.
        if (mUrl == null) {
            return;
        }
        // The subclass params go in first, then userid, page and bankid are added on top of them.
        setParams();
        // Without LAN room info the URL is switched to the good-homework list, and the switch
        // stays in mUrl for later calls.
        if (GlobalVariables.getLanRoomInfo() == null) {
            mUrl = UrlFactoryEx.getGoodHomeWorkListUrl();
        }
        mRequestParam.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        mRequestParam.put("page", mCurrentIndex + "");
        mRequestParam.put("bankid", mBankid);
        HomeworkHttpHandler.getInstance().sendRequestUrl(mRequestParam, mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void success(String result) {
                // 如果fragment被销毁了，则收不到反馈信息。
                if (!CommonUtils.isFragmentDetached(GoodHWCommFragment.this)) {
                    hideLoading();
                    onSuccess(result);
                }
            }

            @Override
            public void fail(String result) {
                // 如果fragment被销毁了，则收不到反馈信息。
                if (!CommonUtils.isFragmentDetached(GoodHWCommFragment.this)) {
                    hideLoading();
                    onFail(result);
                }
            }
        });
    }

    public abstract void onFail(String result);

    /**
     * mRefreshLayout is used without a null check, so this depends on initView having run; only
     * the refresh or load-more state that is active gets finished.
     */
    private void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.stopLoadingView();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadmore();
        }
    }

    /**
     * Needs mRootView inflated, because the loading view is dereferenced at once; child clicks are
     * consumed and forwarded as NORMAL.
     */
    public void initView() {

        mReContainer = (RelativeLayout) findViewById(R.id.re_container);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();

        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);


        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mExpandableListView = (ExpandableListView) findViewById(R.id.homework_listView);
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {

                childClick(groupPosition, childPosition, ClickType.NORMAL);
                return true;

            }
        });
        mOverlap = findViewById(R.id.overlap);
    }

    public abstract void setParams();

    public abstract void setUrl();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment keeps its root view across view re-creation, so this guard stops views
        // being bound twice and the first request from being repeated; setUrl must come before
        // httpRequest so that mUrl is set.
        if (!mIsLoaded) {
            initView();
            setUrl();
            httpRequest();
            setRefresh();
        }
        mIsLoaded = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppModule.instace().RegisterShell(this);
        // 注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is inflated once; if it is still attached to an old parent, it is removed so
        // that returning it again does not fail with a view that already has a parent.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.homeworklist, container, false);
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    public void onSuccess(String result) {
        if (mExpandableListView == null) {
            return;
        }

        // Example: restore sets page 1, so the list is cleared here, the parser fills it and calls
        // changindex, and the index becomes 2; the next load-more then asks for page 2 and appends
        // to the list.
        if (mCurrentIndex == 1) {

            if (goodHWGroups != null) {
                goodHWGroups.clear();
            }
        }

        JsonParse.parseGoodHWList(goodHWGroups, result, new JsonParse.ChangIndexListenner() {
            @Override
            public void changindex() {
                mCurrentIndex++;
            }
        });


        // The adapter wraps this same list object, so later parses only need notifyDataSetChanged;
        // replacing goodHWGroups with a new list would leave the adapter showing the old one.
        if (mAdapter == null) {
            mAdapter = new GHomeworkAdapter(goodHWGroups, getActivity());
            mExpandableListView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
        if (goodHWGroups.size() == 0) {
            mNonedata.setText("还没有作业有幸被老师分享为优秀作业哦");
            mNonedata.setTextSize(16);
            mNonedata.setVisibility(View.VISIBLE);
        } else {
            mNonedata.setVisibility(View.GONE);
            mLastTime = goodHWGroups.get(goodHWGroups.size() - 1).getCreateTime();
            int count = goodHWGroups.size();
            // Every group is expanded, and the group-click listener returns true so that a tap
            // cannot collapse a group.
            for (int i = 0; i < count; i++) {
                mExpandableListView.expandGroup(i);
            }
            mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                    return true;
                }
            });
        }

    }

    /**
     * The list is not cleared here but when the page-1 response arrives, so the old rows stay
     * visible until then.
     */
    public void restore() {
        mCurrentIndex = 1;
        mLastTime = "";
        httpRequest();
    }

    public void setRefresh() {

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {


            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                restore();
            }
        });

        // Load-more reuses the current index, which is the next page only if the last parse
        // advanced it.
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {

            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                httpRequest();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
        EventBus.getDefault().unregister(this);
    }

    public abstract void childClick(int groupPosition, int childPosition, ClickType type);

    /**
     * 优秀作业选择通知
     */
    @Subscriber(tag = "ExcellentStatusEvent")
    public void onExcellentStatusEvent(ExcellentStatusEvent event){
        // The bank id is always stored for later requests. Showing the overlap sets only the top
        // padding, while hiding it also adds bottom padding and reloads from page 1; mOverlap and
        // mReContainer must already be set by initView.
        boolean needShow = event.isNeedShow();
        String bankId = event.getBankId();
        mBankid = bankId;
        if (needShow){
            mOverlap.setVisibility(View.VISIBLE);
            mReContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen_6),0, 0);
        }else {
            mOverlap.setVisibility(View.GONE);
            mReContainer.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dimen_6),0,getResources().getDimensionPixelSize(R.dimen.dimen_20));
        }

        if (!needShow){//重新刷新列表
            mCurrentIndex = 1;
            httpRequest();
        }
    }

    /**
     * Assigned in initView and used only by the bank-selection event handler.
     */
    private RelativeLayout mReContainer;
    private View mOverlap;
}
