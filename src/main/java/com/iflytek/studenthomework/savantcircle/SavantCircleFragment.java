/*
 * Shows a paged board of posts for the plate "xueba", with pinned posts on top and a sort menu in
 * the title bar. getTopPostData fetches the pinned posts into mTopPostInfo. On success it starts
 * getData, which fetches one page of regular posts into mCommunityQAHomePageInfo and hands both
 * lists to SavantCircleAdapter. mCurrentPageNum, mSortType and the two lists are shared state.
 * Pull-down and a sort choice reset the page to 1, clear both lists and restart from the pinned
 * request, while pull-up calls getData alone for the next page. Every network callback checks that
 * the fragment is still attached before touching views.
 */
package com.iflytek.studenthomework.savantcircle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.CommunityQAHomePageInfo;
import com.iflytek.studenthomework.app.community.message.MyMessageHomepageShell;
import com.iflytek.commonlibrary.module.classclique.sendpost.SendPostShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.framework.ui.anim.AnimationUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studycenter.model.KeyModel;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 学霸团
 *
 */
public class SavantCircleFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and reused across onCreateView calls, so the views wired by initView stay
     * valid when the fragment's view is recreated.
     */
    private View mRootView;
    private PullToRefreshListView mPullToRefreshListView; //下拉列表框
    private LoadingView mLoadingView = null;  //加载动画
    private TextView mNonedata;  //主页面的空布局页面
    private ListView mListView;   //下拉列表框的listview实例
    /**
     * Set true after the first onActivityCreated, so initView, initTitle and the first request run
     * only once per fragment instance.
     */
    private boolean mIsLoaded = false; //是否加载过页面，防止由于fragment的回收而重新调用onCreate

    private Button mMyPost; //我的帖子按钮
    /**
     * Sent as "page" in getData. It starts at 1 and moves forward only when the parser's
     * changindex callback fires. For example, after page 1 loads it becomes 2, so the next pull-up
     * asks for page 2.
     */
    protected int mCurrentPageNum = 1; //当前页数

    private MarqueeTextView mTitle_Tv; //标题控件
    private ImageView mTitle_Iv; //标题控件
    private LinearLayout mScreen; //筛选按钮

    private View mMask;  //遮罩层
    private ListView mSortlistview;
    private SavanCircleScreenAdapter mSortAdapter;

    private SavantCircleAdapter mAdapter;
    /**
     * Not cleared before each getData call; only pull-down refresh and a sort choice clear it.
     */
    public List<CommunityQAHomePageInfo> mCommunityQAHomePageInfo = new ArrayList<>(); //记录一页学霸帖子获取到的数据
    public List<CommunityQAHomePageInfo> mTopPostInfo = new ArrayList<>(); //置顶帖子的数据

    /**
     * An empty or null value means no "sort" parameter is sent. Otherwise it holds the code of the
     * KeyModel picked in the sort list.
     */
    private String mSortType = ""; //String null标记筛选条件为最新，

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.savant_circle_main, container, false);
        }
        // A view can have only one parent, so the cached root is detached from the container it
        // was last added to before being returned again; adding a view that still has a parent
        // throws.
        ViewGroup vp = (ViewGroup) mRootView.getParent();
        if (vp != null) {
            vp.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!mIsLoaded) {

            initView();// 初始化各控件

            initTitle(); // 初始化标题栏

            getTopPostData(); // 获取数据

        }
        mIsLoaded = true;
    }


    /**
     * 这是置顶帖子与轮播图的数据
     * <p>
     * {@param mTopPostInfo 保存数据的List}
     */
    private void getTopPostData() {
        // The loading animation started here is stopped by this method's failure paths or by
        // getData's callbacks.
        mLoadingView.startLoadingView();
        RequestParams requestParams = new RequestParams();
        requestParams.put("plateid", "xueba");
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactoryEx.getTopPostList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String str) {
                if (!CommonUtils.isFragmentDetached(SavantCircleFragment.this)) {
                    int code = CommonJsonParse.getRequestCode(str);
                    // Only a success chains into getData, and the loader is left running here so
                    // that it spans both requests until getData's callback stops it.
                    if (code == 1) { //如果判断成功，就继续请求非置顶数据
                        getData();
                        JsonParse.parsePostHomepageList(mTopPostInfo, str, null);
                    } else {
                        mLoadingView.stopLoadingView();
                        RefreshComplete();
                        ToastUtil.showShort(getActivity(), "数据加载失败，请刷新重试");
                    }

                }
            }

            @Override
            public void fail(String str) {
                if (!CommonUtils.isFragmentDetached(SavantCircleFragment.this)) {
                    mLoadingView.stopLoadingView();
                    RefreshComplete();
                    ToastUtil.showShort(getActivity(), "数据加载失败，请刷新重试");
                }

            }
        });

    }

    /**
     * 这是非置顶帖子的数据
     * <p>
     * {@param mCommunityQAHomePageInfo 保存数据的List}
     */
    private void getData() {
        // 得到当前帖子页数
        RequestParams requestParams = new RequestParams();
        requestParams.put("plateId", "xueba");
        requestParams.put("page", String.valueOf(mCurrentPageNum));
        // The current user's id is sent with every page request.
        requestParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        // Leaving the parameter out is the default order, which initTitle labels "最新".
        if (mSortType != null && !mSortType.isEmpty()) {
            requestParams.put("sort", "" + mSortType);
        }

        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactory.getPostHomePageList(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String str) {
                if (!CommonUtils.isFragmentDetached(SavantCircleFragment.this)) {
                    mLoadingView.stopLoadingView();
                    RefreshComplete();
                    int code = CommonJsonParse.getRequestCode(str);
                    if (code == 1) {

                        // The page number advances only when the parser calls this listener, so a
                        // response that does not trigger it keeps the same page for the next
                        // pull-up.
                        JsonParse.parsePostHomepageList(mCommunityQAHomePageInfo, str, new JsonParse.ChangIndexListenner() {
                            @Override
                            public void changindex() {
                                mCurrentPageNum++;// 请求成功之后递增一页，记录当前页面数，刷新时回归一页
                            }
                        });

                        //获取成功之后判断一下适配器是否为空，
                        if (mAdapter == null) {
                            // The adapter is built on the first successful page and attached to
                            // the list. Later pages only pass it the same two list objects and
                            // refresh it.
                            mAdapter = new SavantCircleAdapter(getActivity());
                            mAdapter.setData(mCommunityQAHomePageInfo, mTopPostInfo); //把数据赋值给适配器，
                            mPullToRefreshListView.setAdapter(mAdapter);
                        } else {
                            mAdapter.setData(mCommunityQAHomePageInfo, mTopPostInfo);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mLoadingView.stopLoadingView();
                        RefreshComplete();
                        ToastUtil.showShort(getActivity(), "数据加载失败，请刷新重试");
                    }

                }

            }

            @Override
            public void fail(String str) {
                if (!CommonUtils.isFragmentDetached(SavantCircleFragment.this)) {
                    RefreshComplete();
                    mLoadingView.stopLoadingView();
                    ToastUtil.showShort(getActivity(), "数据加载失败，请刷新重试");
                }


            }
        });
    }


    /**
     * 刷新完成后停止刷新控件转动的动画
     */
    private void RefreshComplete() {

        // A Handler created here binds to the current thread's looper, so onRefreshComplete runs
        // on a later pass of that loop rather than inside the caller, such as a refresh listener.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mPullToRefreshListView
                        .onRefreshComplete();
            }
        }.sendEmptyMessage(1);
    }


    /**
     * 初始化Title
     */
    private void initTitle() {
        mRootView.findViewById(R.id.fh).setVisibility(View.GONE);//隐藏掉返回按钮，Activity用作容器时布局文件没有用，

        mTitle_Tv = (MarqueeTextView) mRootView.findViewById(R.id.center_title);
        mTitle_Tv.setText("最新");
        mTitle_Iv = (ImageView) mRootView.findViewById(R.id.center_title_iv);
        mTitle_Iv.setVisibility(View.VISIBLE);


        // The layout's "finish" button is reused as the "我的帖子" entry; its click is handled by the
        // R.id.finish case in onClick.
        mMyPost = (Button) mRootView.findViewById(R.id.finish);
        mMyPost.setBackgroundColor(Color.TRANSPARENT);
        mMyPost.setText("我的帖子");
        mMyPost.setTextColor(Color.WHITE);
        mMyPost.setOnClickListener(this);

        mScreen = (LinearLayout) mRootView.findViewById(R.id.center_title_ll);
        mScreen.setOnClickListener(this);

    }

    /**
     * 初始化控件
     */
    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.material_list);
        mListView = mPullToRefreshListView.getRefreshableView();
        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        mLoadingView.loadView();

        mMask = mRootView.findViewById(R.id.mask); //遮罩层
        mSortlistview = (ListView) mRootView.findViewById(R.id.sortlistview);
        // Picks in the sort list are reported through sortListener, which holds the reload logic.
        mSortAdapter = new SavanCircleScreenAdapter(getActivity(), sortListener);
        mSortlistview.setAdapter(mSortAdapter);


        mRootView.findViewById(R.id.toup).setOnClickListener(this);
        mRootView.findViewById(R.id.sendpost).setOnClickListener(this);

        // Must come after mPullToRefreshListView is found above, because setRefresh does nothing
        // while it is null.
        setRefresh();
    }

    //改变图片
    public void changeIcon(boolean isopen, ImageView image) {
        // When isopen is true the arrow turns from 0 to 180 degrees; when false it turns from 180
        // to 360. An open followed by a close therefore makes one full turn back to the start.
        if (!isopen) {
            Animation roateAnimation = com.iflytek.elpmobile.framework.ui.anim.AnimationUtils.getInstance().showRotateAnimation(180, 360);
            image.startAnimation(roateAnimation);
        } else {
            Animation roateAnimation = com.iflytek.elpmobile.framework.ui.anim.AnimationUtils.getInstance().showRotateAnimation(0, 180);
            image.startAnimation(roateAnimation);

        }

    }

    /**
     * 设置下拉刷新监听
     */
    public void setRefresh() {
        if (mPullToRefreshListView != null) {
            mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                    // Resets to the first page and empties both lists. The adapter is notified so
                    // that no stale rows show while the pinned posts and page 1 reload.
                    mCurrentPageNum = 1;
                    mCommunityQAHomePageInfo.clear();
                    mTopPostInfo.clear();
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    getTopPostData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                    // Pull-up keeps the current page number and the lists, and fetches only the
                    // next page of posts.
                    getData();

                }


            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center_title_ll:
                // mScreen's selected state records whether the sort menu is open. Each click
                // toggles the menu, the mask and the arrow together.
                if (mScreen.isSelected()) {
                    mScreen.setSelected(false);
                    mSortlistview.setVisibility(View.GONE);
                    mMask.setVisibility(View.GONE);
                    changeIcon(false, mTitle_Iv);

                } else {
                    mScreen.setSelected(true);
                    mSortlistview.setVisibility(View.VISIBLE);
                    mMask.setVisibility(View.VISIBLE);
                    changeIcon(true, mTitle_Iv);

                }
                break;
            case R.id.finish:
                // When getIsreg() returns 2, a dialog is shown instead of the message page, and
                // its button finishes the hosting activity. The return skips the navigation below.
                if (GlobalVariables.getCurrentUserInfo().getIsreg() == 2) {
                    XrxDialogUtil.createTouristDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getActivity().finish();
                        }
                    }).show();

                    return;
                }
                Intent intent = new Intent().setClass(getActivity(), MyMessageHomepageShell.class);
                startActivity(intent);

                break;
            case R.id.sendpost:
                // Uses the same check as the R.id.finish case, here guarding the post composer.
                if (GlobalVariables.getCurrentUserInfo().getIsreg() == 2) {
                    XrxDialogUtil.createTouristDialog(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            getActivity().finish();
                        }
                    }).show();

                    return;
                }

                Intent it = new Intent(getActivity(), SendPostShell.class);
                // Passes the same plate value, "xueba", that the list requests use.
                it.putExtra("currtype", "xueba");
                startActivity(it);
                break;
            case R.id.toup:
                // Jumps the inner ListView back to position 0.
                mListView.setSelection(0);
                break;

        }

    }

    /**
     * 排序的事件回调
     */
    private SavanCircleScreenAdapter.KVClickListener sortListener = new SavanCircleScreenAdapter.KVClickListener() {
        @Override
        public void onClick(int Position, KeyModel model) {

            // Closes the menu, stores the picked code, then resets the page and both lists the
            // same way pull-down does. This makes the reload from getTopPostData start at page 1
            // with the new sort.
            mScreen.setSelected(false);
            mSortType = model.getCode();
            mSortlistview.setVisibility(View.GONE);
            mMask.setVisibility(View.GONE);
            mTitle_Tv.setText(model.getValue());
            mCurrentPageNum = 1;
            mCommunityQAHomePageInfo.clear();
            mTopPostInfo.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            getTopPostData();
            // Called with false to turn the arrow back, because the menu closes here too.
            changeIcon(false, mTitle_Iv);
        }
    };
}
