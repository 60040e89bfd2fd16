/*
 * Base fragment for one score ranking board; subclasses only choose the board type through the
 * KEY_TYPE argument, and this class loads and shows the list. On the first onActivityCreated it
 * wires the views in initView and calls httpRequest, which posts the user id, board type and TOTAL
 * to the ranking URL. On success the JSON is parsed into mRankingInfo, and that same list object
 * is handed to StudentRankingListViewAdapter; a header showing first place and the current user's
 * own row is added once. On failure the spinners stop and LOAD_DATA_FAILED goes to myHandler for a
 * toast. Pulling down repeats httpRequest.
 */
package com.iflytek.studenthomework.app.ranking;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.GlideCircleTransform;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.model.RankingInfo;
import com.iflytek.studenthomework.utils.UrlFactoryEx;
import com.iflytek.studenthomework.utils.jsonparse.JsonParse;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 成绩排行-日榜,周榜,月榜,总榜
 */
public abstract class StudentRankingActor extends Fragment implements IMsgHandler{

    /**
     * Argument key holding one of ALL, DAY, WEEK or MONTH; the value is sent as the request's type
     * parameter and picks the header caption.
     */
    protected static final String KEY_TYPE = "key_type"; // 排行大类型-日\周\月
    protected static final String ALL = "all"; // 总榜
    protected static final String DAY = "day";// 日榜
    protected static final String WEEK = "week";// 周榜
    protected static final String MONTH = "month";// 月榜
    /**
     * Sent as the total request parameter on every load.
     */
    protected static final String TOTAL = "1";// 总数
    /**
     * Message code that myHandler turns into a failure toast.
     */
    private static final int LOAD_DATA_FAILED = 10; // 数据请求失败
    /**
     * Set after the first onActivityCreated so later calls skip view setup and the initial
     * request.
     */
    protected boolean mIsLoaded = false;// 数据是否已经加载
    protected LoadingView mLoadingView = null;
    protected PullToRefreshListView mPullToRefreshListView = null;
    protected ListView mListView = null;
    protected String mUrl = null;
    /**
     * One params object reused by every call to httpRequest.
     */
    protected RequestParams mParams = new RequestParams();
    protected StudentRankingListViewAdapter mAdapter = null;
    /**
     * Rows of the latest successful load; the adapter holds this same list object, so clearing or
     * refilling it changes what the adapter reads.
     */
    private List<RankingInfo> mRankingInfo = null;
    private View mRootView;

    private RelativeLayout mNoGrade;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and kept, so its views, listeners and loaded rows survive
        // a later onCreateView.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.studentranking_main, container, false);
        }
        // A view can't be added to a new parent while it still has one (Android throws
        // IllegalStateException), so it is detached from the old container first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first call sets up views and starts the load; afterwards the cached root view
        // already carries that state.
        if (!mIsLoaded) {
            initView();
            httpRequest();
        }
        mIsLoaded = true;
    }


    public void initView() {

        // Uses this class's findViewById, which searches mRootView; onCreateView has already run,
        // so the root exists.
        mLoadingView = (LoadingView)findViewById(R.id.loadview);
        mLoadingView.loadView();

        mPullToRefreshListView = (PullToRefreshListView)findViewById(R.id.student_ranking_lv);

        // Item clicks and headers go on the inner ListView that the pull-to-refresh widget wraps.
        mListView = mPullToRefreshListView.getRefreshableView();
        mNoGrade = (RelativeLayout) mRootView.findViewById(R.id.re_no_grade);

        // Forwards taps to the subclass hook; positions are ListView positions, so once the header
        // is added, position 0 is the header.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OnItemClick(parent, view, position, id);
            }
        });

        // Pulling down reloads the board; pulling up has no action.
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                httpRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            }
        });


    }

    /**
     * Reads the type each subclass constructor puts into the arguments; an instance created
     * without arguments would throw here.
     */
    public String getType(){
        return getArguments().getString(KEY_TYPE);
    }
    public void httpRequest(){
        // mLoadingView stays null until initView runs.
        if (mLoadingView != null) {
            mLoadingView.startLoadingView();
        }
        mUrl = UrlFactoryEx.getRankingUrl();
        mParams.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        mParams.put("type", getType());
        mParams.put("total", TOTAL);


        // Both callbacks skip all view work once the fragment is detached, and both end the
        // pull-to-refresh state before showing the outcome.
        HomeworkHttpHandler.getInstance().sendRequestUrl(mParams,mUrl, new HomeworkHttpHandler.HttpCallBack() {

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(StudentRankingActor.this)) {
                    //刷新数据后，停止刷新，更新显示
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    // A failure is shown only as a toast, posted through myHandler.
                    myHandler.sendEmptyMessage(LOAD_DATA_FAILED);
                }
            }

            @Override
            public void success(String result) {
                if (!CommonUtils.isFragmentDetached(StudentRankingActor.this)) {
                    // 刷新数据后，停止刷新，更新显示
                    mPullToRefreshListView.onRefreshComplete();
                    if (mLoadingView != null) {
                        mLoadingView.stopLoadingView();
                    }
                    onSuccess(result);
                }
            }
        });
    }

    private void onSuccess(String result){
        // Reusing the same list keeps the adapter's reference pointing at current data across
        // refreshes.
        if (mRankingInfo == null) {
            mRankingInfo = new ArrayList<>();
        } else {
            mRankingInfo.clear();
        }

        // Fills the list in place from the JSON response.
        JsonParse.parseRankingJson(mRankingInfo, result);

        // An empty result shows the no-grade panel; a non-empty one hides it and updates the list.
        if (mRankingInfo.size() == 0) {
            mNoGrade.setVisibility(View.VISIBLE);
        }else {
            mNoGrade.setVisibility(View.GONE);
            // The adapter is created on the first non-empty result and kept afterwards.
            if (mAdapter == null) {
                mAdapter = new StudentRankingListViewAdapter(getActivity());
                mListView.setAdapter(mAdapter);
            }
            // mIsAdded makes the header be added only once, built from the first non-empty result;
            // later refreshes update only the list rows.
            if (!mIsAdded) {
                mListView.addHeaderView(initSelfFirst());
                mListView.setHeaderDividersEnabled(false);
                mIsAdded = true;
            }
            // Passes the shared list and triggers a redraw.
            mAdapter.setData(mRankingInfo);
        }
    }

    /**
     * Bound to the thread that constructs the fragment; LOAD_DATA_FAILED is its only handled code.
     */
    Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                /** 数据请求失败 **/
                case LOAD_DATA_FAILED:
                    ToastUtil.showShort(getActivity(), "数据请求失败，请重新加载");
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Looks up views inside the cached root and returns null before onCreateView has inflated it.
     */
    public View findViewById(int id){
        if (mRootView != null) {
            return mRootView.findViewById(id);
        }

        return null;
    }

    /**
     * 初始化头部
     * @return 头部视图
     */
    private View initSelfFirst(){
        // The header's top half shows the board's first entry; its bottom half reuses the list-row
        // layout for the current user's own entry.
        LayoutInflater inflate = LayoutInflater.from(getContext());
        View selfRoll = inflate.inflate(R.layout.mark_roll_first, null);
        ImageView back_img = (ImageView) selfRoll.findViewById(R.id.back_img);
        // 我
        TextView self_ranking = (TextView) selfRoll.findViewById(R.id.self_ranking);
        ImageView self_header = (ImageView) selfRoll.findViewById(R.id.self_header);
        TextView self_name = (TextView) selfRoll.findViewById(R.id.self_name);

        // 学生专属
        // 学生头像
        TextView   stu_ranking_btn = (TextView) selfRoll.findViewById(R.id.stu_ranking_btn);
        CircleProgressBar stu_photo_btn = (CircleProgressBar) selfRoll.findViewById(R.id.stu_photo_btn);
        TextView   stu_name_tv = (TextView) selfRoll.findViewById(R.id.stu_name_tv);
        TextView   school_name = (TextView) selfRoll.findViewById(R.id.school_name);
        TextView   stu_tscore_tv = (TextView) selfRoll.findViewById(R.id.stu_tscore_tv);

        View studentranking_listview_item = selfRoll.findViewById(R.id.studentranking_listview_item);

        // Both halves read mRankingInfo, so this must run after the list is parsed.
        initHeaderUp(back_img, self_header,self_name,self_ranking);//初始化头部
        initHeaderDown( stu_ranking_btn,stu_photo_btn, stu_name_tv,
                school_name,stu_tscore_tv,getMySelfRanking(),studentranking_listview_item); //初始化条目
        return selfRoll;
    }

    /**
     * Returns false, leaving every framework message unhandled.
     */
    @Override
    public boolean handleMessage(Context context, int i, Object o) {
        return false;
    }

    //是否添加
    private boolean mIsAdded ;

    /**
     * Hook for row taps; every subclass shown here leaves it empty.
     */
    abstract protected void OnItemClick(AdapterView<?> parent, View view, int position, long id) ;

    /**
     * 初始化头部第一名
     * @param back
     * @param headerUp
     * @param name
     * @param self_ranking
     */
    private void initHeaderUp(ImageView back,ImageView headerUp, TextView name,TextView self_ranking) {
        // Index 0 is treated as first place.
        if (mRankingInfo!=null&&mRankingInfo.size()>0) {
            RankingInfo firstInfo = mRankingInfo.get(0);
            // The same photo is used twice: blurred with radius 20 as the background, and
            // circle-cropped as the avatar.
            if (firstInfo!=null) {
                //模糊
                Glide.with(this).load(firstInfo.getStuPhoto()).bitmapTransform(new BlurTransformation(getContext(), 20)).into(back);
                name.setText(firstInfo.getStuName());

                Glide.with(getContext()).load(firstInfo.getStuPhoto()).placeholder(R.drawable.avatar_default).transform(new GlideCircleTransform(getContext())).into(headerUp);

            }
            String type = getType();
            // Picks the caption by board type; any other type leaves the layout's default text.
            switch (type){
                case ALL:
                    self_ranking.setText("成绩排行榜第一名");
                    break;
                case DAY:
                    self_ranking.setText("本日成绩排行榜第一名");
                    break;
                case WEEK:
                    self_ranking.setText("本周成绩排行榜第一名");
                    break;
                case MONTH:
                    self_ranking.setText("本月成绩排行榜第一名");
                    break;
            }

        }
    }

    /**
     * 初始化条目
     * @param mRankingTv
     * @param mPhotoCpb
     * @param mNameTv
     * @param school_name
     * @param mScoreTv
     * @param rankingInfo
     * @param studentranking
     */
    private void initHeaderDown(TextView mRankingTv,CircleProgressBar mPhotoCpb, TextView mNameTv,
                                TextView school_name,TextView mScoreTv,RankingInfo rankingInfo,View studentranking){


        // Null means the current user isn't among the returned rows.
        if (rankingInfo == null) {
            // 当没有找到自己的学生信息，条目隐藏
            studentranking.setVisibility(View.GONE);
        } else {
            // Uses the rank stored in the record, while list rows number themselves by position.
            initRanking(mRankingTv, rankingInfo.getRanking());

            // 头像
            Glide.with(this).load(rankingInfo.getStuPhoto()).placeholder(R.drawable.avatar_default).transform(new GlideCircleTransform(getContext())).into(mPhotoCpb);

            mNameTv.setText(rankingInfo.getStuName());
            mScoreTv.setText(String.valueOf(rankingInfo.getTotalScore()));
            school_name.setText(rankingInfo.getmSchoolName());
        }
    }

    /**
     * 拿到自己的学生信息
     * @return
     * 当为null时。自己的条目将隐藏
     */
    private RankingInfo getMySelfRanking(){
        // Linear scan that returns the first row whose student id matches the logged-in user; if
        // the user is the 7th entry, index 6 is returned.
        if (mRankingInfo != null && mRankingInfo.size() > 0) {
            for (int num = 0;num<mRankingInfo.size();num++){
                if (isMySelf(mRankingInfo.get(num))) {
                    return mRankingInfo.get(num);
                }
            }
        }
        return null;
    }

    /**
     * 判断是否是自己
     * @param rankingInfo
     * @return
     */
    private boolean isMySelf(RankingInfo rankingInfo){
        // TextUtils.equals also counts two null ids as equal.
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        return TextUtils.equals(rankingInfo.getStuId(), userId);
    }

    /**
     * 初始化排行
     *
     * @param ranking
     */
    private void initRanking(TextView rankView, int ranking) {
        // Shown as a plain number, without the medal styling the list rows get.
        rankView.setText(ranking+"");
    }
}
