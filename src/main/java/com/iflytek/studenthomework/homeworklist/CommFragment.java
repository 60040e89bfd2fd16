/*
 * Abstract fragment that loads a paged homework list over HTTP, shows it in an expandable list of
 * HomeworkGroup rows, and opens the matching activity when a child row is tapped. Subclasses put
 * their keys into mRequestParam in setParams and handle errors in onFail. httpRequest calls
 * setParams, picks the URL, adds userid and page, then sends the request. onSuccess clears the
 * list only for page 1, appends parsed groups, and lets the parser advance the page counter, so
 * load-more fetches the next page while pull-to-refresh, restore and ItemClick go back to page 1.
 * The fragment registers with AppModule and the EventBus in onCreate and unregisters in onDestroy,
 * and the message and event handlers trigger reloads or overlay changes.
 */
package com.iflytek.studenthomework.homeworklist;

import android.content.Context;
import android.content.Intent;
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
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.volumedetaillook.GlobleStatus;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.ReportNewShell;
import com.iflytek.studenthomework.StatusEvent;
import com.iflytek.studenthomework.bank.BankCardMainShell;
import com.iflytek.studenthomework.director.ConstDefEx;
import com.iflytek.studenthomework.dohomework.NewDohomeWorkShell;
import com.iflytek.studenthomework.dohomework.speech.ChineseSpeechCardShell;
import com.iflytek.studenthomework.dohomework.speech.EnglishSpeechCardShell;
import com.iflytek.studenthomework.dohomework.speech.notext.SpeechNoneTextActivity;
import com.iflytek.studenthomework.electronic.ElectronicCardMainShell;
import com.iflytek.studenthomework.model.BankInfo;
import com.iflytek.studenthomework.model.HomeWorkItemInfo;
import com.iflytek.studenthomework.model.HomeworkGroup;
import com.iflytek.studenthomework.utils.LanUrlFactory;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;
import com.iflytek.studenthomework.volume.VolumeMainCardActivity;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public abstract class CommFragment extends Fragment implements IMsgHandler{

    /**
     * Click kinds handled by childClick; the list listener set in initView passes NORMAL.
     */
    public enum ClickType {
        MCV,NORMAL
    }

    //科目颜色
    public final static String[] mSubjectColors = new String[] { "#0D63B6",
            "#E3007E", "#E71121" };
    protected ExpandableListView mExpandableListView;
    protected HomeworkAdapter mAdapter = null;
    /**
     * The adapter holds this same list instance, and onSuccess and ItemClick change it in place,
     * so the adapter sees the changes after notifyDataSetChanged. Assigning a new list here would
     * leave the adapter showing the old one.
     */
    protected ArrayList<HomeworkGroup> mHomeworkInfos = new ArrayList<>();
    /**
     * Create time of the last group after a non-empty successful load; restore and ItemClick reset
     * it to "".
     */
    protected String mLastTime;
    /**
     * Makes onActivityCreated do view setup, the first request and listener binding only once per
     * instance, because the root view is kept and reused across view recreation.
     */
    protected boolean mIsLoaded = false;
    protected LoadingView mLoadingView = null;
    /**
     * One-based page number sent as "page". Only the parser callback in onSuccess increments it,
     * and restore and ItemClick reset it to 1.
     */
    private int mCurrentIndex = 1;
    private View mRootView;
    /**
     * One params object is reused for every request, and setParams, userid and page are put into
     * it again before each send.
     */
    protected RequestParams mRequestParam = new RequestParams();
    /**
     * The item from the most recent child click. start, isShowDialog and the dialog's confirm
     * callback all read it, so the dialog always acts on the latest clicked item.
     */
    private HomeWorkItemInfo iteminfo;
    protected RefreshLayout mRefreshLayout;
    private View mOverlap;
    protected TextView mNonedata = null;
    /**
     * Initial URL. httpRequest skips sending when this is null and otherwise reselects it on every
     * call.
     */
    protected String mUrl = UrlFactoryEx.getHomeWorkListUrl();
    /**
     * Bank filter that subclasses add in setParams. It is "" when no bank is set or the id is
     * below 1; for example, id 0 gives "" and id 7 gives "7".
     */
    protected String mBankid = "";


    /**
     * Looks views up in this fragment's inflated root instead of the activity, and returns null
     * until onCreateView has inflated it.
     */
    public View findViewById(int resId) {
        if (mRootView != null)
            return mRootView.findViewById(resId);

        return null;
    }

    /**
     * Fetches the child from the adapter by position and stores it in iteminfo before routing. For
     * NORMAL clicks, an item with isNewOver true goes through isShowDialog, and any other item
     * opens at once.
     */
    private void childClick(int groupposition, int childposition,ClickType clickType) {
        iteminfo = mAdapter.getChild(groupposition, childposition);
        switch (clickType){
            case MCV:
                ToastUtil.showShort(getActivity(),"第"+groupposition+"组第"+childposition+"播放微课");
                break;
            case NORMAL:
                if (iteminfo.isNewOver()) {
                    isShowDialog();
                } else {
                    start();
                }
                break;
        }
    }


    /**
     * 点击作业进入作业的入口
     * */
    private void start(){
        // A completed item opens the report screen whatever its work type. The corrected status is
        // written to the static GlobleStatus.status before launch.
        if (iteminfo.isCompleted()) {
            Intent intent = new Intent(getActivity(), ReportNewShell.class);
            intent.putExtra("shwid", iteminfo.getShwid());
            intent.putExtra("voiceType", iteminfo.getVoiceType());
            intent.putExtra("classId", iteminfo.getClassId());
            intent.putExtra("workid", iteminfo.getWorkid());
            GlobleStatus.status = iteminfo.getCorrectedStatus();
            startActivity(intent);
        } else {
            // For unfinished work the type checks run in this order and the first true one picks
            // the screen. Anything unmatched opens NewDohomeWorkShell, and every branch passes the
            // item's archived (isNewOver) state along.
            if (iteminfo.isBankCardWork()) {
                Intent intent = new Intent(getActivity(),
                        BankCardMainShell.class);
                intent.putExtra("workid", iteminfo.getWorkid());
                intent.putExtra("shwid", iteminfo.getShwid());
                intent.putExtra("excutetime", iteminfo.getExcuteTime());
                intent.putExtra("isOver", iteminfo.isNewOver());
                startActivity(intent);

            } else if (iteminfo.isSchoolBasedWork()) {
                Intent intent = new Intent(getActivity(),
                        ElectronicCardMainShell.class);
                intent.putExtra("workid", iteminfo.getWorkid());
                intent.putExtra("shwid", iteminfo.getShwid());
                intent.putExtra("isOver", iteminfo.isNewOver());
                startActivity(intent);

            } else if (iteminfo.isPhaseDetectionWork()) {
                VolumeMainCardActivity.start(getActivity(),
                        iteminfo.getWorkid(),
                        iteminfo.getShwid(),
                        iteminfo.isNewOver());

            } else if (iteminfo.isChineseReadingWork()) {
                ChineseSpeechCardShell.startActivity(getActivity(),
                        iteminfo.getTitle(), iteminfo.getWorkid(),
                        iteminfo.getClassId(), iteminfo.getShwid(),
                       iteminfo.isNewOver());

            } else if (iteminfo.isEnglishReadingWork()) {
                EnglishSpeechCardShell.startActivity(getActivity(),
                        iteminfo.getTitle(), iteminfo.getWorkid(),
                        iteminfo.getClassId(), iteminfo.getShwid(),
                        iteminfo.isNewOver());
            }else if(iteminfo.isFreeReadingWork()) {
                // upload: an archived free talk can be done but not submitted.
                SpeechNoneTextActivity.start(getActivity(),iteminfo.getTitle(), iteminfo.getWorkid(), iteminfo.getShwid(), !iteminfo.isNewOver());
            } else  {
                Intent intent = new Intent(getActivity(), NewDohomeWorkShell.class);
                intent.putExtra("title", iteminfo.getTitle());
                intent.putExtra("shwid", iteminfo.getShwid());
                intent.putExtra("workid", iteminfo.getWorkid());
                intent.putExtra("isOver", iteminfo.isNewOver());
                intent.putExtra("subject", iteminfo.getSubject());
                startActivity(intent);
            }
        }

    }


    /**
     * childClick calls this only for items whose isNewOver is true. Each of the three overdue
     * cases shows the same tip dialog, and start is reached here only when isNewOver is false.
     */
    private void isShowDialog() {
        if (iteminfo.isNewOver() && !iteminfo.isCompleted()) {
            //过期未提交的作业和过期未订正的作业弹错误框,提示用户作业过期或作业被归档的情况
            showTipsInfoDialog();
        } else if (iteminfo.isNewOver() && iteminfo.isCompleted()
                && iteminfo.getCorrectedStatus() == 1) {
            //过期已提交的作业有订正,归档的情况
            showTipsInfoDialog();

        } else if (iteminfo.isNewOver() && iteminfo.isCompleted()) {
            // 过期已提交的作业
            showTipsInfoDialog();

        } else {
            start();
        }
    }

    /**
     * Built lazily on first use and then reused. Its confirm callback reads iteminfo at click
     * time, not at creation time.
     */
    private SafeDialog mTipsInfoDialog;

    private void showTipsInfoDialog() {
        if (null == mTipsInfoDialog) {
            mTipsInfoDialog = new SafeDialog(getActivity());
            mTipsInfoDialog.setCancelViewVisible(false);
            mTipsInfoDialog.setConfirmText("我知道啦");
            mTipsInfoDialog.setContentText("很遗憾,该作业已被老师归档,你只能查看作业,不能提交作业哦!");
            mTipsInfoDialog.setListener(new SafeDialog.Callback() {
                @Override
                public void onCancelClick() {
                }

                @Override
                public void onConfirmClick() {
                    // Confirming still opens the item, so archived work can be viewed after the
                    // tip is shown.
                    CommFragment.this.start();
                    mTipsInfoDialog.dismiss();
                }
            });
        }
        // Skips show while the dialog is already visible, so repeated clicks don't stack it.
        if (!mTipsInfoDialog.isShowing()) {
            mTipsInfoDialog.show();
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object obj) {
        switch(what){
            case ConstDefEx.UPLOADDOWORKREFRESH:
                if(obj == null)
                {
                    if(null!= mAdapter)
                    {
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                if(obj != null)
                {
                    int callId = StringUtils.parseInt(obj.toString());
                    if(1 == callId)
                    {
                        if(null!= mAdapter)
                            mAdapter.notifyDataSetChanged();
                        restore();
                    }
                    else
                    {
                        if(null!= mAdapter)
                            mAdapter.notifyDataSetChanged();
                    }
                }

                break;
            case 1014:
                restore();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * setParams runs first so subclass keys are in place, then the URL is chosen and userid and
     * page are added. Both callbacks are ignored once the fragment is detached, because
     * hideLoading and the result handlers touch views.
     */
    public void httpRequest() {
        if (mUrl != null) {
            setParams();

            // When LAN room info exists, the LAN list URL is used; otherwise the regular list URL
            // is used. Either way this overrides whatever setUrl stored.
            if (GlobalVariables.getLanRoomInfo()!=null){
                mUrl= LanUrlFactory.getWorkList();//内网UrlFactory
            }else {
                mUrl= UrlFactoryEx.getHomeWorkListUrl();
            }

            mRequestParam.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
            // Sends the current page counter. For example, after two successful loads in which the
            // parser called changindex each time, the pages sent are 1, 2 and then 3.
            mRequestParam.put("page", ""+mCurrentIndex);
            HomeworkHttpHandler.getInstance().sendRequestUrl(
                    mRequestParam, mUrl, new HomeworkHttpHandler.HttpCallBack() {

                        @Override
                        public void fail(String result) {
                            if (!CommonUtils.isFragmentDetached(CommFragment.this)) {
                                hideLoading();
                                onFail(result);
                            }
                        }

                        @Override
                        public void success(String result) {
                            if (!CommonUtils.isFragmentDetached(CommFragment.this)) {
                                hideLoading();
                                onSuccess(result);
                            }
                        }
                    });
        }
    }

    /**
     * Stops the spinner and ends whichever pull-to-refresh or load-more gesture is active, so the
     * layout leaves its loading state after either success or failure.
     */
    private void hideLoading() {
        if (mLoadingView!=null)
            mLoadingView.stopLoadingView();
        if (mRefreshLayout.isRefreshing())
            mRefreshLayout.finishRefresh();
        if(mRefreshLayout.isLoading()){
            mRefreshLayout.finishLoadmore();
        }
    }

    private RelativeLayout mReContainer;

    public void initView() {
        // Needs mRootView to be inflated, which onCreateView does before onActivityCreated calls
        // this. The loading view starts here so the spinner shows until the first response
        // arrives.
        mReContainer =(RelativeLayout)findViewById(R.id.re_container);
        mLoadingView = (LoadingView) findViewById(R.id.loadview);
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        mExpandableListView = (ExpandableListView) findViewById(R.id.homework_listView);
        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView arg0, View arg1,
                                        int arg2, int arg3, long arg4) {
                childClick(arg2,arg3,ClickType.NORMAL);
                // Returning true consumes the click so the list does no default handling.
                return true;
            }
        });
        mOverlap =findViewById(R.id.overlap);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mIsLoaded) {
            // initView must run before httpRequest and setRefresh, since both callbacks and the
            // refresh listeners use mRefreshLayout, which initView assigns.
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
        // Registered here and unregistered in onDestroy; handleMessage and onStatusEventResult
        // receive messages only between the two calls.
        AppModule.instace().RegisterShell(this);
        EventBus.getDefault().register(this);
        Bundle bundle = getArguments();
        if(bundle != null){
            // A bank id below 1 clears the filter to "". If there is no bundle or no bankinfo,
            // mBankid keeps its default "".
            BankInfo bankInfo = (BankInfo) bundle.getSerializable("bankinfo");
            if(bankInfo != null){
                if(bankInfo.getId() < 1){
                    mBankid = "";
                }else{
                    mBankid = String.valueOf(bankInfo.getId());
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is inflated once and reused. It is removed from any previous parent first,
        // because Android throws IllegalStateException when a view that already has a parent is
        // added to another one.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.homeworklist, container, false);
        }
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null)
            parent.removeView(mRootView);

        return mRootView;
    }

    public void onSuccess(String result) {
        // Page 1 means a fresh load, so earlier groups are dropped here; later pages append to the
        // existing list. Until this response arrives, the old rows stay visible.
        if (mCurrentIndex == 1)
            if (mHomeworkInfos != null)
                mHomeworkInfos.clear();

        if (mExpandableListView != null) {
            // The parser appends into the shared list, and its changindex callback is the only
            // place the page counter advances.
            JsonParse.parseHomeworkList(mHomeworkInfos, result, new JsonParse.ChangIndexListenner() {

                @Override
                public void changindex() {
                    mCurrentIndex++;

                }
            });


            // The adapter is created on the first successful response with the shared list; after
            // that the adapter is only notified.
            if(mAdapter == null){
                mAdapter = new HomeworkAdapter(mHomeworkInfos,getActivity());
                mExpandableListView.setAdapter(mAdapter);
            }else{
                mAdapter.notifyDataSetChanged();
            }

            // An empty result shows the empty-state text and image, and a non-empty one hides
            // them.
            if (mHomeworkInfos.size() == 0) {
                mNonedata.setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.iv_nonedata).setVisibility(View.VISIBLE);
            } else {
                mNonedata.setVisibility(View.GONE);
                mRootView.findViewById(R.id.iv_nonedata).setVisibility(View.GONE);
                // Records the create time of the last group, which is the newest appended page's
                // final entry.
                mLastTime = mHomeworkInfos.get(mHomeworkInfos.size() - 1)
                        .getCreateTime();
                int groupCount = mHomeworkInfos.size();
                // Expands every group. The group click listener returns true, so tapping a header
                // cannot collapse a group.
                for (int i = 0; i < groupCount; i++) {
                    mExpandableListView.expandGroup(i);
                }

                mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                    @Override
                    public boolean onGroupClick(ExpandableListView arg0,
                                                View arg1, int arg2, long arg3) {
                        return true;
                    }
                });

            }
        }
    }
    public abstract void onFail(String result);

    public abstract void setUrl();

    public abstract void setParams();

    /**
     * Resets paging and reloads. Because the page is 1, onSuccess replaces the list instead of
     * appending to it.
     */
    public void restore(){
        mCurrentIndex = 1;
        mLastTime="";
        httpRequest();
    }

    public void setRefresh() {

        // Pull-to-refresh reloads from page 1. Load-more requests the current page counter, which
        // the last successful parse may have advanced.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                restore();
            }
        });
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                  httpRequest();
            }
        });
    }

    /**
     * Switching the bank filter hides the overlay and empties the list at once, redrawing it
     * before the request. It then resets paging, restarts the spinner and requests with the new
     * mBankid, which setParams puts into the params.
     */
    public void ItemClick(BankInfo bankinfo){
        mOverlap.setVisibility(View.GONE);
        if(bankinfo.getId() < 1){
            mBankid = "";
        }else{
            mBankid = String.valueOf(bankinfo.getId());
        }
        if(mHomeworkInfos !=null) {
            mHomeworkInfos.clear();
        }
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mLastTime="";
        mCurrentIndex = 1;
        if(mLoadingView != null) {
            mLoadingView.startLoadingView();
        }

        httpRequest();
    }

    /**
     * Empty hook that does nothing here.
     */
    public void OnSubjectDismiss(){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
        EventBus.getDefault().unregister(this);
    }

    @Subscriber(tag = "StatusEvent")
    public void onStatusEventResult(StatusEvent event) {
        boolean needShow = event.isNeedShow();
        mOverlap.setVisibility(needShow ? View.VISIBLE:View.GONE);
        if(needShow){
            mReContainer.setPadding(0,getResources().getDimensionPixelSize(R.dimen.dimen_6),0,0);
        }else{
            mReContainer.setPadding(0,getResources().getDimensionPixelSize(R.dimen.dimen_6),0,getResources().getDimensionPixelSize(R.dimen.dimen_20));
        }
    }


}
