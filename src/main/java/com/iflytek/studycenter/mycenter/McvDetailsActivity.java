/*
 * Shows one micro-lecture's detail screen. A header holds the thumbnail, duration, publisher,
 * source, download state and understood/not-understood/unwatched counts, and sits above a paged
 * pull-to-refresh comment list with praise, collect, ask-teacher, emoji input and quick-label
 * comment actions. onCreate loads the entity from the intent and builds the header, then
 * initCenterView wires the list and fires the watch-count request, whose success loads the first
 * comment page; it also fires the collection-state request that sets the praise, collect and
 * ask-teacher views. mMcvEntity and mPagePosition are shared state: counts in the entity are
 * changed locally after successful actions, and mPagePosition decides which page is requested and
 * how a result merges into the adapter. Event-bus subscribers react to understand-state changes
 * and comment deletions, and "refresh" is posted after changes and on destroy.
 */
package com.iflytek.studycenter.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.courseware.adapter.MyHorizontalAdapter;
import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.models.DownLoadMcvInfoLocal;
import com.iflytek.commonlibrary.schoolcontact.ChatActivity;
import com.iflytek.commonlibrary.schoolcontact.http.CheckModuleStatusHttp;
import com.iflytek.commonlibrary.schoolcontact.http.GetLabelCommentHttp;
import com.iflytek.commonlibrary.schoolcontact.model.GetLabelCommentModel;
import com.iflytek.commonlibrary.studycenter.mcv_understand_studs.McvStudentsSeeActi;
import com.iflytek.commonlibrary.updownload.CourseDownloader;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.HomeworkImageLoader;
import com.iflytek.elpmobile.utils.NetworkUtils;
import com.iflytek.elpmobile.utils.PackageUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.mcv.model.EventBusHelper;
import com.iflytek.mcv.widget.LoadingView;
import com.iflytek.studycenter.R;
import com.iflytek.studycenter.adapter.CommentsAdapter;
import com.iflytek.studycenter.dao.DownLoadMcvLocalDao;
import com.iflytek.studycenter.entity.StudentMicroLectureEntity;
import com.iflytek.studycenter.helpers.EventBusType;
import com.iflytek.studycenter.http.McvAddWatchCountHttp;
import com.iflytek.studycenter.http.McvGetCollectionStateHttp;
import com.iflytek.studycenter.http.McvGetCommentsHttp;
import com.iflytek.studycenter.http.McvLessonDownloadRecordHttp;
import com.iflytek.studycenter.http.McvSendCommentHttp;
import com.iflytek.studycenter.model.CommentModel;
import com.iflytek.studycenter.model.OneComments;
import com.iflytek.studycenter.model.PraiseCollect;
import com.iflytek.studycenter.model.ReturnTypePraiseCollect;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 微课详情页面
 * 
 * @Title: McvDetailsActivity.java
 */
public class McvDetailsActivity extends FragmentBaseShellEx implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Intent extra key that startActivity writes the entity under and getIntentData reads it back
     * from.
     */
    private static final String MCV_DETAILS_ENTITY = "ENTITY";
    /**
     * Compared with PraiseCollect.getLessonUserType() in showOrHideIsAskTeacher: 0 shows the
     * ask-teacher button, 1 hides it, and any other value leaves it as it is.
     */
    public static final int SHOWASKTEACHER = 0;
    public static final int HIDEASKTEACHER = 1;

    /**
     * Type codes passed to McvAddWatchCountHttp.methodByType: ADD_COUNT is sent when the screen
     * opens, and the value 1 is also the payload of each "refresh" post in this class.
     */
    public static final int ADD_COUNT = 1;
    // 删除评论
    public static final int NUMBER_DEL_COMMENTS = 2;
    /**
     * PRAISE and COLLECT select the action on the same methodByType endpoint that counts views,
     * used by clickPraise and clickCollect.
     */
    public static final int PRAISE = 3;
    public static final int COLLECT = 4;

    /**
     * Read from the intent in onCreate; praise, collect and understand handlers change its counts
     * in place, so the numbers shown stay current without fetching the entity again.
     */
    private StudentMicroLectureEntity mMcvEntity;
    /**
     * Created lazily on the first showFace call, then reused.
     */
    private EmojiGrid mEmojiGrid;

    /**
     * Recreated on each sendComment call; shown when the request starts and dismissed on finish
     * only while the activity is alive.
     */
    private LoadingDialog sendingCommentDialog;
    /**
     * Built once by getCommentLimitPrompt and returned again on later calls.
     */
    private NewBgWhiteCornerDialog mDialog;

    // 进度条
    private LoadingView mLoadingView;
    // 微课下载
    private CourseDownloader mCourseDownloader;

    /**
     * The entity travels as a Serializable extra, which getIntentData casts back with
     * getSerializableExtra.
     */
    public static void startActivity(Context context, StudentMicroLectureEntity mcvEntity)
    {
        Intent intent = new Intent(context, McvDetailsActivity.class);
        intent.putExtra(MCV_DETAILS_ENTITY, mcvEntity);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    private MyHorizontalAdapter mHorizontalAdapter;
    /**
     * Label texts behind the horizontal tag strip; tag clicks index into this list, so
     * getLabelComments swaps in the same list it hands to the adapter.
     */
    private List<String> mLabelList = new ArrayList<String>();
    /**
     * Server result codes: -10 means the comment limit was reached and opens the limit prompt;
     * -100 means the user is gagged, which shows the notice dialog after a send and marks the tag
     * strip forbidden after the status check.
     */
    private static final int COMMENT_LIMIT_ERROR_CODE = -10;
    private static final int COMMENT_GAG_ERROR_CODE = -100;
    private GetLabelCommentHttp getLabelCommentHttp = new GetLabelCommentHttp();
    private CheckModuleStatusHttp checkModuleStatusHttp = new CheckModuleStatusHttp();

    /**
     * Must run before initHeadView and initCenterView, because both dereference mMcvEntity right
     * away.
     */
    private void getIntentData()
    {
        mMcvEntity = (StudentMicroLectureEntity)getIntent().getSerializableExtra(MCV_DETAILS_ENTITY);
    }

    /**
     * Call order matters: the entity has to be loaded before any view setup reads it, and
     * initHeadView has to create mVHead before initCenterView adds it as the list header.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_mcvlist_item_details_listview);

        // Registered here and unregistered in onDestroy; the subscribers are refreshUnderstand
        // ("isRefresh") and onEventMainThread ("isUpdateCommentsCount").
        EventBus.getDefault().register(this);
        getIntentData();
        initHeadView();
        initCenterView();
        initCommentLabels();
    }

    /**
     * Builds a horizontal strip of quick-comment labels; tapping a label sends its text straight
     * through sendComment without the input box.
     */
    private void initCommentLabels()
    {
        // 创建Recyclerview和适配器
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        mHorizontalAdapter = new MyHorizontalAdapter(mLabelList);
        recyclerView.setAdapter(mHorizontalAdapter);
        mHorizontalAdapter.setOnTagClickListener(new MyHorizontalAdapter.TagClickListener()
        {
            @Override
            public void onTagClick(int position)
            {
                // Position comes from the adapter, which shows the same list stored here, so the
                // sent text matches the tapped tag.
                String comment = mLabelList.get(position);
                sendComment(comment);
            }
        });
        // The two requests run independently and may finish in either order; each one ends with
        // notifyDataSetChanged, so the strip ends up with both the texts and the forbidden flag.
        getLabelComments();
        checkModuleStatusHttp();
    }

    /**
     * Fetches the label texts for module type 2; on success the field and the adapter share the
     * returned list, on failure the server message is shown as an error toast.
     */
    private void getLabelComments()
    {
        // 2表示微课
        getLabelCommentHttp.getGetLabelComment(2, new BaseHttp.HttpRequestListener()
        {
            @Override
            public void onHttpRequestStart()
            {

            }

            @Override
            public void onHttpRequestFinished(BaseModel model)
            {
                // The callback can arrive after the screen is closed; this check keeps it from
                // touching views or showing toasts then.
                if (!CommonUtils.isActivityDestroyed(McvDetailsActivity.this))
                {
                    if (model.isOk())
                    {
                        GetLabelCommentModel commentModel = (GetLabelCommentModel) model;
                        mLabelList = commentModel.data;
                        mHorizontalAdapter.setDataList(commentModel.data);
                        mHorizontalAdapter.notifyDataSetChanged();
                    }
                    else
                    {
                        XrxToastUtil.showErrorToast(McvDetailsActivity.this, model.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Checks module type 2 for the current user; only code -100 marks the strip forbidden, and
     * every other code, including other failures, marks it usable.
     */
    private void checkModuleStatusHttp()
    {
        checkModuleStatusHttp.requestCheckModuleStatus(GlobalVariables.getCurrentUserInfo().getUserId(),
                2, new BaseHttp.HttpRequestListener()
                {
                    @Override
                    public void onHttpRequestStart()
                    {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model)
                    {
                        if (!CommonUtils.isActivityDestroyed(McvDetailsActivity.this))
                        {
                            if (model.getCode() == COMMENT_GAG_ERROR_CODE)
                            {
                                // 当前模块被禁用
                                mHorizontalAdapter.isModuleForbidden(true);
                            }
                            else
                            {
                                // 当前模块满足使用条件
                                mHorizontalAdapter.isModuleForbidden(false);
                            }
                            mHorizontalAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Inflates the list header and fills it from the entity; views outside the header (collect,
     * praise, input bar, message box) are found in the activity layout through the one-argument
     * getView.
     */
    private void initHeadView()
    {
        mVHead = LayoutInflater.from(getContext()).inflate(R.layout.base_mcvlist_item_details, null);
        // Only when the current user's school id equals this fixed id is a recommendation fragment
        // for this lesson placed into the header's container; other users get no fragment there.
        if(TextUtils.equals("mjwuan-nnk5ilpsa8r1yqg", GlobalVariables.getCurrentUserInfo().getSchoolId())){
            getSupportFragmentManager().beginTransaction().replace(mVHead.findViewById(R.id.recommend_container).getId(), McvRecommendFragment.newInstance(mMcvEntity.getLessonid())).commit();
        }
        ImageView mcvPic = getView(mVHead, R.id.mcv_pic);
        // When the thumbnail path equals the web-share default picture URL, an empty URI is passed
        // instead, so the loader does not fetch that picture; any other path, including empty, is
        // loaded as given.
        if (!TextUtils.isEmpty(mMcvEntity.getThumbpath())
                && mMcvEntity.getThumbpath().equals(UrlFactory.WebShareMcvPicUrl()))
        {
            HomeworkImageLoader.getInstance().displayImage(
                    "",
                    mcvPic,
                    CommonLibraryApplication.getNewMcvDisplayOptionWithoutLoading(),
                    null);
        }
        else
        {
            HomeworkImageLoader.getInstance().displayImage(
                    mMcvEntity.getThumbpath(),
                    mcvPic,
                    CommonLibraryApplication.getNewMcvDisplayOptionWithoutLoading(),
                    null);
        }
        mcvPic.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mTvCommentCount = getView(mVHead, R.id.commentCount);

        mTvCollect = getView(R.id.collect_text);
        mTvPraise = getView(R.id.parise_text);

        mIvCollect = getView(R.id.collect_icon);
        mIvPraise = getView(R.id.praise_icon);

        mVCollect = getView(R.id.collect_liner);
        mVCollect.setOnClickListener(this);
        View vPraise = getView(R.id.praise_liner);
        vPraise.setOnClickListener(this);

        mVBottom = getView(R.id.input_bottom);
        // The comment input bar starts hidden; sendCommentSuccess hides it again after a send or a
        // touch on the list.
        mVBottom.setVisibility(View.GONE);
        mEtMessage = getView(R.id.chat_message);

        // The header picture starts playback, and the three count rows open the student list with
        // index 0, 1 or 2 in onClick.
        getView(mVHead, R.id.mcvitem_details_headPic).setOnClickListener(this);
        getView(mVHead, R.id.understanded_linerlayout).setOnClickListener(this);
        getView(mVHead, R.id.no_understand_linerlayout).setOnClickListener(this);
        getView(mVHead, R.id.unlook_linerlayout).setOnClickListener(this);

        // 微课是否下载
        isDownLoaded();
        // 设置微课时长
        mcvEndTime();
        // 设置发布者
        mcvAuthor();
        // 设置来自
        mcvFrom();

        // 设置懂与不懂的人数
        setUnderstandCount();
    }

    /**
     * Sets the title, back button, pull-to-refresh, header and touch handling, ask-teacher and
     * emoji buttons, then starts requests; comments are loaded only after addMcvWatchCount
     * succeeds, not directly here.
     */
    private void initCenterView()
    {
        TextView centerTitle = getView(R.id.center_title);
        centerTitle.setText(mMcvEntity.getTitle());
        getView(R.id.finish).setVisibility(View.GONE);
        getView(R.id.fh).setOnClickListener(this);

        mPullLv = getView(R.id.commentList);
        mPullLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-down resets to page 1, which pullToRefresh treats as replacing the
                // adapter's data.
                mPagePosition = 1;
                getComments();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Pull-up asks for the next page; if it comes back empty, pullToRefresh steps the
                // index back. Example: on page 3, pull-up requests 4, an empty result sets it to 3
                // again, so the next pull-up requests 4 once more.
                mPagePosition++;
                getComments();
            }
        });

        mLv = mPullLv.getRefreshableView();
        // The header is added before any adapter is set; older Android versions reject
        // addHeaderView after setAdapter.
        mLv.addHeaderView(mVHead);
        // Touches on the list or header go to onTouch, which closes the input bar, emoji panel and
        // keyboard; it returns false so scrolling and clicks still work.
        mLv.setOnTouchListener(this);
        mVHead.setOnTouchListener(this);

        getView(R.id.askToTeacher).setOnClickListener(this);

        mFaceContainerView = getView(R.id.chat_bottom_face_container);
        getView(R.id.chat_face).setOnClickListener(this);

        // The loading view is looked up only once; loadView shows it until closeLoading hides it.
        if (mLoadingView == null)
        {
            mLoadingView = getView(R.id.commentList_refresh);
            mLoadingView.loadView();
        }

        // The request helpers have to exist before addMcvWatchCount and getCollectionState, which
        // use them at once.
        initHttp();

        addMcvWatchCount();

        getCollectionState();
    }

    /**
     * Creates each request helper only when it is still null, so repeated calls keep the existing
     * instances.
     */
    private void initHttp()
    {
        if (mGetCommentsHttp == null)
        {
            mGetCommentsHttp = new McvGetCommentsHttp();
        }

        if (mMcvWatchCountAddHttp == null)
        {
            mMcvWatchCountAddHttp = new McvAddWatchCountHttp();
        }

        if (mMcvGetCollectionStateHttp == null)
        {
            mMcvGetCollectionStateHttp = new McvGetCollectionStateHttp();
        }

        if (mMcvSendCommentHttp == null)
        {
            mMcvSendCommentHttp = new McvSendCommentHttp();
        }
    }

    /**
     * Fills the three counts from the entity, with unwatched = all - not understood - understood.
     * Example: allcount 30, misunderstand 4, understand 20 gives "未看6人".
     */
    private void setUnderstandCount()
    {
        mTvNoUnderstandCount = getView(mVHead, R.id.noUnderstand);
        mTvUnderstandCount = getView(mVHead, R.id.understand);
        mTvNoLookCount = getView(mVHead, R.id.unlook);
        String missUnderstandCount = String.valueOf(mMcvEntity.getMisunderstandCount());
        String understandCount = String.valueOf(mMcvEntity.getUnderstandCount());
        mTvNoUnderstandCount.setText("未懂" + missUnderstandCount + "人");
        mTvUnderstandCount.setText("看懂" + understandCount + "人");
        mTvNoLookCount.setText("未看"
                + (mMcvEntity.getAllcount() - mMcvEntity.getMisunderstandCount() - mMcvEntity.getUnderstandCount())
                + "人");
    }

    /**
     * 微课时长
     */
    private void mcvEndTime()
    {
        // Shows the duration string from the entity unchanged.
        TextView endTime = getView(mVHead, R.id.end_time);
        endTime.setText(mMcvEntity.getTimelength());
    }

    /**
     * 设置教师和发布时间
     */
    private void mcvAuthor()
    {
        TextView mcvAuthor = getView(mVHead, R.id.mcv_author);
        // The send time string is parsed with Long.valueOf, so it has to be a decimal number or a
        // NumberFormatException is thrown while the header is built.
        mcvAuthor.setText("发布者: " + mMcvEntity.getDisplayname() + "  "
                + CommonUtils.getStringDate(Long.valueOf(mMcvEntity.getSendtime()), "yyyy年MM月dd日"));

    }

    /**
     * 设置来源
     */
    private void mcvFrom()
    {
        TextView resourceFrom = getView(mVHead, R.id.resource_place);
        // The source line is hidden when the content is null or empty, and shown with the "来源于作业"
        // prefix otherwise.
        if (mMcvEntity.getContent() == null || mMcvEntity.getContent().equals(""))
        {
            resourceFrom.setVisibility(View.GONE);
        }
        else
        {
            resourceFrom.setVisibility(View.VISIBLE);
            resourceFrom.setText("来源于作业 " + mMcvEntity.getContent());
        }
    }

    /**
     * 1-based page index shared by getComments, pullToRefresh and setCommentCount; pull-down, a
     * successful send and a deletion event reset it to 1.
     */
    private int mPagePosition = 1;
    /**
     * Page size; setCommentCount assumes each earlier page held this many entries when it adds to
     * the total.
     */
    private static final int PAGE_COUNT = 12;
    private McvGetCommentsHttp mGetCommentsHttp;
    /**
     * Null until the first successful load, and set back to null after a failed load so the next
     * success builds a fresh adapter.
     */
    private CommentsAdapter mAdapter;
    private McvAddWatchCountHttp mMcvWatchCountAddHttp;
    private View mVHead;
    private TextView mTvCommentCount;
    private McvGetCollectionStateHttp mMcvGetCollectionStateHttp;
    private McvSendCommentHttp mMcvSendCommentHttp;
    private PullToRefreshListView mPullLv;
    private ListView mLv;

    /**
     * Requests page mPagePosition of PAGE_COUNT comments for this lesson; a success merges through
     * getCommentSuccess, and either way closeLoading ends the refresh spinner.
     */
    public void getComments()
    {
        mGetCommentsHttp.getCommentsHttp(mPagePosition, PAGE_COUNT, mMcvEntity.getLessonid(),
                mMcvEntity.getLessondynamicid(), new BaseHttp.HttpRequestListener()
                {

                    @Override
                    public void onHttpRequestStart()
                    {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model)
                    {
                        if (model.isOk())
                        {
                            getCommentSuccess((CommentModel)model);
                        }
                        else
                        {
                            // A failed load removes the adapter from the list and drops it, so the
                            // next successful load builds a new one. The header stays, because it
                            // was added as a header view.
                            mLv.setAdapter(null);
                            mAdapter = null;
                        }
                        closeLoading();
                    }
                });
    }

    /**
     * With no adapter yet, the adapter is created and the divider is set by whether the page has
     * comments; otherwise the page is merged through pullToRefresh. The count label changes only
     * for a non-empty page, so an empty later page keeps the previous count.
     */
    private void getCommentSuccess(CommentModel commentWrap)
    {
        boolean isEmpty = CommonUtils.isEmpty(commentWrap.getData().getLessonCommentList());
        if (mAdapter == null)
        {
            // A 1-pixel divider appears only when comments exist, so an empty list shows no line
            // under the header.
            lvDividerIsShow(!isEmpty);
            mAdapter = new CommentsAdapter(commentWrap, getContext(), mLoadingView);
            mLv.setAdapter(mAdapter);
        }
        else
        {
            pullToRefresh(commentWrap);
        }
        if (!isEmpty)
        {
            setCommentCount(commentWrap);
        }

    }

    /**
     * Divider height 1 when shown, 0 when hidden.
     */
    private void lvDividerIsShow(boolean isShow)
    {
        if (isShow)
        {
            mLv.setDividerHeight(1);
        }
        else
        {
            mLv.setDividerHeight(0);
        }
    }

    /**
     * Page 1 clears the adapter before handing it the new data; later pages are handed over
     * without clearing.
     */
    private void pullToRefresh(CommentModel commentWrap)
    {
        List<OneComments> oneComments = commentWrap.getData().getLessonCommentList();
        if (mPagePosition == 1)
        {
            mAdapter.clearData();
            mAdapter.setCommentDetails(commentWrap);
        }
        else
        {
            if (CommonUtils.isEmpty(oneComments))
            {
                // An empty later page steps the index back, so the next pull-up asks for the same
                // page instead of moving past the end.
                mPagePosition--;
            }
            mAdapter.setCommentDetails(commentWrap);

        }
    }

    /**
     * Records a view (ADD_COUNT) when the screen opens; success loads the first comment page,
     * failure toasts and hides the loading view, so comments stay unloaded if this request fails.
     */
    private void addMcvWatchCount()
    {
        mMcvWatchCountAddHttp.methodByType(mMcvEntity.getLessonid(), mMcvEntity.getLessondynamicid(), ADD_COUNT,
                new BaseHttp.HttpRequestListener()
                {

                    @Override
                    public void onHttpRequestStart()
                    {
                        // The loading view started here stays up until closeLoading runs after the
                        // comments arrive.
                        mLoadingView.startLoadingView();
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model)
                    {
                        if (model.isOk())
                        {
                            getComments();
                        }
                        else
                        {
                            ToastUtil.showShort(getContext(), "请求失败");
                            closeLoading();
                        }
                    }
                });
    }

    /**
     * Fetches whether the user has praised or collected this lecture and the user type, then
     * updates the ask-teacher, collect and praise views; it runs again after praise, collect and
     * sends. The counts shown come from mMcvEntity, not from this response.
     */
    private void getCollectionState()
    {
        mMcvGetCollectionStateHttp.getCollectionState(mMcvEntity.getLessonid(), mMcvEntity.getLessondynamicid(),
                new BaseHttp.HttpRequestListener()
                {

                    @Override
                    public void onHttpRequestStart()
                    {

                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model)
                    {
                        if (model.isOk())
                        {
                            ReturnTypePraiseCollect group = (ReturnTypePraiseCollect)model;
                            showOrHideIsAskTeacher(group);
                            changeCollectState(group);
                            changePraiseState(group);
                        }
                        else
                        {
                            ToastUtil.showShort(getContext(), "请求失败");
                        }
                    }
                });

    }

    /**
     * Type 0 shows the ask-teacher button and type 1 hides it; the second branch reads getData()
     * again without the null check of the first.
     */
    private void showOrHideIsAskTeacher(ReturnTypePraiseCollect group)
    {
        PraiseCollect data = group.getData();
        if (data != null && data.getLessonUserType() == SHOWASKTEACHER)
        {
            getView(R.id.askToTeacher).setVisibility(View.VISIBLE);
        }
        else if (group.getData().getLessonUserType() == HIDEASKTEACHER)
        {
            getView(R.id.askToTeacher).setVisibility(View.GONE);
        }
    }

    private TextView mTvCollect;
    private View mVBottom;
    private ImageView mIvCollect;
    private ImageView mIvPraise;
    private View mVCollect;
    private TextView mTvPraise;

    /**
     * When praised, the highlighted icon and the count are shown and the row is made
     * non-focusable; otherwise the plain icon is shown with the count, or the "点赞" label when it
     * is zero. Example: count 0 and not praised shows "点赞"; after a successful praise the count
     * becomes 1 and the praised state shows "1".
     */
    private void changePraiseState(ReturnTypePraiseCollect group)
    {
        if (group.getData().isPraise())
        {
            mIvPraise.setBackgroundResource(R.drawable.praised);
            mTvPraise.setText(String.valueOf(mMcvEntity.getPraisecount()));
            getView(R.id.praise_liner).setFocusable(false);
        }
        else
        {
            mIvPraise.setBackgroundResource(R.drawable.praise);
            String s = mMcvEntity.getPraisecount() == 0 ? "点赞" : String.valueOf(mMcvEntity.getPraisecount());
            mTvPraise.setText(s);
            getView(R.id.praise_liner).setFocusable(true);

        }
    }

    /**
     * Same rule for collection: highlighted icon and count when collected; otherwise the plain
     * icon with the count, or "收藏" when the count is zero.
     */
    private void changeCollectState(ReturnTypePraiseCollect mReturnTypePraiseCollect)
    {
        if (mReturnTypePraiseCollect.getData().isCollection())
        {
            mIvCollect.setBackgroundResource(R.drawable.micro_collection_hover);
            mTvCollect.setText(String.valueOf(mMcvEntity.getCollectioncount()));
            mVCollect.setFocusable(false);
        }
        else
        {
            mIvCollect.setBackgroundResource(R.drawable.micro_collection);
            String s = mMcvEntity.getCollectioncount() == 0 ? "收藏" : String.valueOf(mMcvEntity.getCollectioncount());
            mTvCollect.setText(s);
            mVCollect.setFocusable(true);
        }
    }

    /**
     * 表情面板操作监听
     */
    private EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener()
    {

        @Override
        public void onFaceSelected(SpannableString spanEmojiStr)
        {
            // A selected emoji is appended at the end of the text, not inserted at the cursor.
            if (spanEmojiStr != null)
            {
                mEtMessage.append(spanEmojiStr);
            }
        }

        // Backspace from the emoji panel. substring(selection - 1) runs to the end of the text, so
        // the whole-tag branch fires only when the cursor is at the end and the last char is "]".
        // Example: "hi[ab]" with the cursor at 6 deletes from index 2 and leaves "hi"; with the
        // cursor anywhere else one char before it is deleted; at position 0 nothing happens.
        @Override
        public void onFaceDeleted()
        {
            int selection = mEtMessage.getSelectionStart();
            String text = mEtMessage.getText().toString();
            if (selection > 0)
            {
                String text2 = text.substring(selection - 1);
                if ("]".equals(text2) && text.lastIndexOf("[") >= 0)
                {
                    int start = text.lastIndexOf("[");
                    int end = selection;
                    mEtMessage.getText().delete(start, end);
                    return;
                }
                mEtMessage.getText().delete(selection - 1, selection);
            }
        }
    };

    /**
     * Tracks the emoji panel state; showFace toggles it and sendCommentSuccess clears it.
     */
    private boolean mIsVisbilityFace = false;

    private View mFaceContainerView;

    private EditText mEtMessage;

    /**
     * Toggles the emoji panel; opening it also hides the keyboard so the two don't stack.
     */
    public void showFace()
    {
        if (mEmojiGrid == null)
        {
            mEmojiGrid = new EmojiGrid(getContext(), mFaceContainerView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
        }

        if (mIsVisbilityFace)
        {
            mIsVisbilityFace = false;
            mFaceContainerView.setVisibility(View.GONE);
        }
        else
        {
            mIsVisbilityFace = true;
            mFaceContainerView.setVisibility(View.VISIBLE);
            CommonUtils.hideKeyboard(mEtMessage);
        }
    }

    /**
     * Any touch on a view other than the input bar resets the input area through
     * sendCommentSuccess; returning false leaves the event for normal handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (v.getId() != R.id.input_bottom)
        {
            sendCommentSuccess();
        }
        return false;
    }

    /**
     * The index comes from onClick: 0 for the not-understood row, 1 for understood, 2 for
     * unwatched.
     */
    private void toUndersandList(int index)
    {
        String lessonDynamicId = mMcvEntity.getLessondynamicid();
        McvStudentsSeeActi.start(getContext(), index, lessonDynamicId, mMcvEntity.getTitle(), false);

    }

    /**
     * Ends the pull-to-refresh state and hides the loading view; called after comment loads, a
     * failed view count, and praise or collect results.
     */
    private void closeLoading()
    {
        mPullLv.onRefreshComplete();
        if (mLoadingView != null)
        {
            mLoadingView.stopLoadingView();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up a view inside the given parent and casts it to the caller's type; a mismatched type
     * throws ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T getView(View headView, @IdRes int viewId)
    {
        return (T)headView.findViewById(viewId);
    }

    /**
     * Same lookup in the activity's content view.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T getView(@IdRes int viewId)
    {
        return (T)findViewById(viewId);
    }

    /**
     * Dispatches clicks by view id; the download label's listener is set in isDownLoaded.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.fh)
        {
            onBackPressed();
        }
        else if (id == R.id.mcvitem_details_headPic)
        {
            clickMcv();
        }
        else if (id == R.id.mcv_download)
        {
            downloadMcv();
        }
        else if (id == R.id.no_understand_linerlayout)
        {
            toUndersandList(0);
        }
        else if (id == R.id.understanded_linerlayout)
        {
            toUndersandList(1);
        }
        else if (id == R.id.unlook_linerlayout)
        {
            toUndersandList(2);
        }
        else if (id == R.id.askToTeacher)
        {
            // Opens a chat with the teacher id and photo, using the lecture's display name (the
            // publisher).
            ChatActivity.start(mMcvEntity.getTeacherid(), mMcvEntity.getTeacherphoto(),
                    mMcvEntity.getDisplayname(), this);
        }
        else if (id == R.id.collect_liner)
        {
            clickCollect();
        }
        else if (id == R.id.praise_liner)
        {
            clickPraise();
        }
        else if (id == R.id.chat_face)
        {
            showFace();
        }
    }

    private TextView mTvNoUnderstandCount;
    private TextView mTvUnderstandCount;
    private TextView mTvNoLookCount;
    private static final int NUMBER_UNDERSTAND = 0;
    private static final int NUMBER_NO_UNDERSTAND = 1;

    // 微课下载状态
    private TextView mTvMcvDownState;

    /**
     * Chooses how to play. A local record matched by lesson id and dynamic id plays from disk: a
     * directory opens the courseware player, a file opens the video player. Without such a record,
     * an .mp4 URL is streamed in the video player and any other extension opens the courseware
     * player online.
     */
    private void clickMcv()
    {
        // 判断是否下载
        DownLoadMcvInfoLocal downLoadMcvInfoLocal = getLocalMcv(mMcvEntity.getLessonid());
        if (downLoadMcvInfoLocal != null)
        {
            String savedFileNamePath = downLoadMcvInfoLocal.getSavedFileNamePath();
            if (new File(savedFileNamePath).isDirectory())
            { // 课件
                CommonUtils.startCoursewarePlayerActivity(this, true, savedFileNamePath, mMcvEntity.getLessonid(),
                        mMcvEntity.getLessondynamicid(), mMcvEntity.getTitle());
            }
            else
            { // 旧的微课
                CommonUtils.startPlayVideoActivity(this, savedFileNamePath, mMcvEntity.getLessonid(),
                        mMcvEntity.getLessondynamicid(), mMcvEntity.getTitle());
            }
        }
        else
        { // 未下载
            final String file = mMcvEntity.getFilename();
            // The extension test ignores case, so ".../a.MP4" also takes the video branch.
            String name = CommonUtils.getFileNameByPath(file); // 当前微课文件名
            String extension = CommonUtils.getNameExtension(name);
            if (".mp4".equalsIgnoreCase(extension))
            { // 播放旧的微课(非课件)
                CommonUtils.startPlayVideoActivity(getContext(), file, mMcvEntity.getLessonid(),
                        mMcvEntity.getLessondynamicid(), mMcvEntity.getTitle());
            }
            else
            {
                // The file server's address is removed so the courseware player receives a relative path.
                // URLs from any other host pass unchanged.
                String fileName = file.replace(UrlFactory.getFileUploadDomain(), "");// url转为相对路径
                // 播放课件
                CommonUtils.startCoursewarePlayerActivity(getContext(), false, fileName,
                        String.valueOf(mMcvEntity.getLessonid()), mMcvEntity.getLessondynamicid(),
                        mMcvEntity.getTitle());
            }
        }
    }

    /**
     * 判断是否已经下载过
     */
    private void isDownLoaded()
    {
        // The label reads "已下载" and is not clickable when a matching local record exists;
        // otherwise it reads "下载" and stays clickable.
        mTvMcvDownState = getView(mVHead, R.id.mcv_download);
        mTvMcvDownState.setOnClickListener(this);
        DownLoadMcvInfoLocal downLoadMcvInfoLocal = getLocalMcv(mMcvEntity.getLessonid());
        if (downLoadMcvInfoLocal != null)
        {
            String name = downLoadMcvInfoLocal.getName();
            DownLoadMcvInfoLocal.NameEntity nameEntity = null;
            try
            {
                nameEntity = new Gson().fromJson(name, DownLoadMcvInfoLocal.NameEntity.class);
            }
            catch (Exception e)
            {
                Log.d("学生端微课下载:", "下载失败");
            }
            if (nameEntity != null
                    && TextUtils.equals(nameEntity.getLessonDynamicId(), mMcvEntity.getLessondynamicid()))
            {
                mTvMcvDownState.setClickable(false);
                mTvMcvDownState.setText("已下载");
            }
        }
        else
        {
            mTvMcvDownState.setClickable(true);
            mTvMcvDownState.setText("下载");
        }
    }

    /**
     * 点击收藏
     */
    private void clickCollect()
    {
        // Code 1 means success: the local collection count goes up, the state is fetched again and
        // "refresh" is posted. -2 means the user is the author; any other code shows the server
        // message. The loading view is hidden in every case.
        mMcvWatchCountAddHttp.methodByType(mMcvEntity.getLessonid(), mMcvEntity.getLessondynamicid(), COLLECT,
                new BaseHttp.HttpRequestListener()
                {
                    @Override
                    public void onHttpRequestStart()
                    {
                        mLoadingView.startLoadingView();
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model)
                    {
                        if (model.getCode() == 1)
                        {
                            ToastUtil.showShort(getContext(), "收藏成功");
                            mMcvEntity.setCollectioncount(mMcvEntity.getCollectioncount() + 1);
                            getCollectionState();
                            EventBus.getDefault().post(1, "refresh");
                        }
                        else if (model.getCode() == -2)
                        {
                            ToastUtil.showShort(getContext(), "收藏失败,该篇微课作者就是你哦");
                        }
                        else
                        {
                            ToastUtil.showShort(getContext(), model.getMsg());
                        }
                        closeLoading();
                    }
                });
    }

    /**
     * 点击点赞
     */
    private void clickPraise()
    {
        // Praise treats model.isOk() as success: the local count goes up, the state is fetched
        // again and "refresh" is posted; otherwise the server message is shown.
        mMcvWatchCountAddHttp.methodByType(mMcvEntity.getLessonid(), mMcvEntity.getLessondynamicid(), PRAISE,
                new BaseHttp.HttpRequestListener()
                {
                    @Override
                    public void onHttpRequestStart()
                    {
                        mLoadingView.startLoadingView();
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model)
                    {
                        if (model.isOk())
                        {
                            ToastUtil.showShort(getContext(), "点赞成功");
                            mMcvEntity.setPraisecount(mMcvEntity.getPraisecount() + 1);
                            getCollectionState();
                            EventBus.getDefault().post(1, "refresh");
                        }
                        else
                        {
                            ToastUtil.showShort(getContext(), model.getMsg());
                        }
                        closeLoading();
                    }
                });
    }

    /**
     * 点击评论
     */
    private void clickComment()
    {
        // Toggles the comment input bar between shown and hidden.
        if (mVBottom.getVisibility() == View.GONE)
        {
            mVBottom.setVisibility(View.VISIBLE);
        }
        else
        {
            mVBottom.setVisibility(View.GONE);
        }
    }

    /**
     * 发送评论，代理对区的字符转为\\u转义形式
     */
    private void sendComment(String message)
    {
        // 网络加载提示框
        sendingCommentDialog = XrxDialogUtil.createLoadingDialog(getContext(), "评论发布中...");
        // The comment id is always sent empty from this screen.
        String commentId = "";
        // The message goes through ParseEmojiMessage and then EmojiParser before surrogate
        // escaping.
        String unicode = ParseEmojiMessage.convertToMsg(message, this);
        String content = EmojiParser.getInstance(this).parseEmoji(unicode);
        StringBuilder converterContent = new StringBuilder();
        int length = content.length();
        for (int i = 0; i < length; i++)
        {
            String singleStr = content.substring(i, i + 1);
            int[] codePointArray = EmojiParser.toCodePointArray(singleStr);
            if (codePointArray.length == 1 && codePointArray[0] >= 0xD800 && codePointArray[0] <= 0xDFFF)
            {
                char[] chars = singleStr.toCharArray();
                for (char c : chars)
                {
                    // %H prints the Integer's hashCode, which equals its value, in uppercase hex;
                    // surrogates always take four hex digits.
                    singleStr = String.format("\\u%H", (int)c);
                    converterContent.append(singleStr);
                }
            }
            else
            {
                converterContent.append(singleStr);
            }
        }

        // The same listener handles the result; the dialog created above is shown when the request
        // starts.
        mMcvSendCommentHttp.sendComment(mMcvEntity.getLessondynamicid(), mMcvEntity.getLessonid(), commentId,
                converterContent.toString(), new BaseHttp.HttpRequestListener()
                {

                    @Override
                    public void onHttpRequestStart()
                    {
                        // 显示网络加载提示框
                        sendingCommentDialog.show();
                    }

                    @Override
                    public void onHttpRequestFinished(BaseModel model)
                    {
                        // 判断当前页面是否已销毁
                        if (!CommonUtils.isActivityDestroyed(McvDetailsActivity.this))
                        {
                            // 关闭网路加载提示框
                            sendingCommentDialog.dismiss();
                            // On success the input area is reset, page 1 is reloaded, the
                            // collection state is fetched again, and the divider is shown because
                            // at least one comment now exists.
                            if (model.isOk())
                            {
                                ToastUtil.showShort(getContext(), "评论成功");
                                sendCommentSuccess();
                                mPagePosition = 1;
                                getComments();
                                getCollectionState();
                                mLv.setDividerHeight(1);
                            }
                            else if (model.getCode() == COMMENT_LIMIT_ERROR_CODE)
                            {
                                // Limit errors reuse the cached dialog from getCommentLimitPrompt.
                                getCommentLimitPrompt(model.getMsg()).show();
                            }
                            else if (model.getCode() == COMMENT_GAG_ERROR_CODE)
                            {
                                // 禁言提醒
                                showGagDialog(model.getMsg());
                            }
                            else
                            {
                                ToastUtil.showShort(getContext(), "评论失败");
                            }
                        }
                    }
                });
    }

    /**
     * One-off notice with the server message and only a confirm button.
     */
    private void showGagDialog(String msg)
    {
        SafeDialog dialog = new SafeDialog(this);
        dialog.setTitleText("温馨提醒").setContentText(msg).setCancelViewVisible(false).setConfirmText(
                "我知道啦");

        dialog.show();
    }

    /**
     * Builds the limit dialog on the first call and returns the same instance later, so the
     * message from the first build is kept.
     */
    private NewBgWhiteCornerDialog getCommentLimitPrompt(String errorMessage)
    {
        if (mDialog == null)
        {

            mDialog = new NewBgWhiteCornerDialog.Builder(this.getContext())
                    .setTitle(getString(R.string.warming_hint))
                    .setMessage(errorMessage)
                    .setConfirmText(getString(R.string.I_know))
                    .setConfirmClickListener(new NewBgWhiteCornerDialog.ConfirmClickListener()
                    {
                        @Override
                        public void onConfirmClick(View view)
                        {
                            // Confirming resets the input area, closing the bar, emoji panel and
                            // keyboard.
                            sendCommentSuccess();
                        }
                    }).setCancelTextVisible(false).setCancelable(false).build();
        }

        return mDialog;
    }

    /**
     * Finds the local record by lesson id and returns it only if its JSON name parses and its
     * dynamic id matches the entity's. When find returns null, getName throws inside the try, so
     * the result is null, as it is for unparsable JSON or a different dynamic id.
     */
    private DownLoadMcvInfoLocal getLocalMcv(String lessons)
    {
        DownLoadMcvLocalDao downLoadMcvLocalDao = new DownLoadMcvLocalDao(null);
        DownLoadMcvInfoLocal downLoadMcvInfoLocal = downLoadMcvLocalDao.find(lessons);
        DownLoadMcvInfoLocal.NameEntity nameEntity = null;
        try
        {
            nameEntity = new Gson().fromJson(downLoadMcvInfoLocal.getName(), DownLoadMcvInfoLocal.NameEntity.class);
        }
        catch (Exception e)
        {

        }
        if (nameEntity != null)
        {
            if (TextUtils.equals(nameEntity.getLessonDynamicId(), mMcvEntity.getLessondynamicid()))
            {
                return downLoadMcvInfoLocal;
            }
            else
            {
                return null;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * 微课下载成功进行下载次数录入
     * 
     * @param lessonId
     */
    private void downloadCountRequest(String lessonId)
    {
        // Posts the lesson id to the download-count URL; both callbacks ignore the result.
        RequestParams params = new RequestParams();
        params.put("lessonId", lessonId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.setMcvDownCount(),
                new HomeworkHttpHandler.HttpCallBack()
                {

                    @Override
                    public void success(String result)
                    {
                    }

                    @Override
                    public void fail(String result)
                    {
                    }
                });
    }

    /**
     * Runs after a finished download: it records the count, then builds a local record whose JSON
     * name holds the title, saved name and dynamic id that getLocalMcv parses later. It inserts
     * when no matching record is found and updates otherwise.
     */
    private void downLoadMcvSuccess(String lessonId, String title, String savedFileName, String extension)
    {
        downloadCountRequest(lessonId);// 记录下载次数
        //微课下载成功，更新本地数据库
        DownLoadMcvInfoLocal downLoadMcvInfoLocal = new DownLoadMcvInfoLocal();
        DownLoadMcvLocalDao downLoadMcvLocalDao = new DownLoadMcvLocalDao(null);
        downLoadMcvInfoLocal.setBankName(mMcvEntity.getBankname());
        downLoadMcvInfoLocal.setDuration(mMcvEntity.getTimelength());
        // The filename field holds the download directory; the saved name itself lives in the JSON
        // name.
        downLoadMcvInfoLocal.setFilename(GlobalVariables.getMcvDownLoadPath());
        // Integer.parseInt throws NumberFormatException if the lesson id is not a decimal integer.
        downLoadMcvInfoLocal.setLessonId(Integer.parseInt(lessonId));
        Gson gson = new Gson();
        DownLoadMcvInfoLocal.NameEntity nameEntity = new DownLoadMcvInfoLocal.NameEntity(title, savedFileName,
                mMcvEntity.getLessondynamicid());
        downLoadMcvInfoLocal.setName(gson.toJson(nameEntity));
        downLoadMcvInfoLocal.setTeacherName(mMcvEntity.getDisplayname());
        if (!".mp4".equalsIgnoreCase(extension))
        {
            // Non-mp4 downloads are courseware folders, so the thumbnail path points into the
            // saved folder.
            downLoadMcvInfoLocal.setThumbPath(GlobalVariables.getMcvDownLoadPath() + savedFileName + "/thumbnail.jpg");
        }
        downLoadMcvInfoLocal.setTime(String.valueOf(mMcvEntity.getDatecreated()));
        // getLocalMcv also requires a matching dynamic id, so a record with the same lesson id but
        // another dynamic id takes the insert path.
        DownLoadMcvInfoLocal temp = getLocalMcv(lessonId);
        if(temp == null){
            downLoadMcvLocalDao.insert(downLoadMcvInfoLocal);
        }else{
            downLoadMcvLocalDao.update(downLoadMcvInfoLocal);
        }
        ToastUtil.showShort(McvDetailsActivity.this, "已成功下载至我的下载中");
    }

    /**
     * 教学资源下载记录
     * 
     * @param lessonId
     * @param lessionDynamicId
     */
    private void coursewareDownloadRecord(String lessonId, String lessionDynamicId){
        // Sends the download record with no listener, so its result is not handled.
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        new McvLessonDownloadRecordHttp().coursewareDownloadRecord(userId, lessonId, lessionDynamicId, null);
    }

    private void downloadMcv()
    {
        // The method does nothing for an empty URL and toasts when there is no network.
        final String mcvUrl = mMcvEntity.getFilename();
        if (StringUtils.isEmpty(mcvUrl))
            return;
        if (!NetworkUtils.isnetWorkAvilable())
        {
            ToastUtil.showShort(this, "当前网络不可用,请检查网络");
            return;
        }
        // 记录教学资源下载记录
        coursewareDownloadRecord(mMcvEntity.getLessonid(), mMcvEntity.getLessondynamicid());
        // The label shows "下载中" and stops taking clicks until onFinish restores or finalizes it.
        mTvMcvDownState.setText("下载中");
        mTvMcvDownState.setClickable(false);
        final String lessonId = mMcvEntity.getLessonid();
        final String title = mMcvEntity.getTitle();
        // The saved name is the MD5 of the URL, so the same URL always maps to the same file or
        // folder name.
        final String savedFileName = PackageUtils.getMd5(mcvUrl);
        CourseDownloader.IFileTrafficListener fileTrafficListener = new CourseDownloader.IFileTrafficListener()
        {
            // 下载进度变化
            @Override
            public void onProgress(long currentOffset, long readLength)
            {
                // Progress = currentOffset / readLength as a percent with at most one decimal.
                // Example: 512 of 2048 gives 0.25 and the label "下载中\n25%".
                double downloadProgress = (double)currentOffset / readLength;
                NumberFormat nf = NumberFormat.getNumberInstance();
                // 保留1位小数点
                nf.setMaximumFractionDigits(1);
                String progress = nf.format(downloadProgress * 100);
                mTvMcvDownState.setText("下载中\n" + progress + "%");
            }

            // 下载完成
            @Override
            public void onFinish(int errorCode, String errorMsg)
            {
                // The extension is taken from the URL's file name and decides in
                // downLoadMcvSuccess whether a thumbnail path is stored.
                String extension = CommonUtils.getNameExtension(CommonUtils.getFileNameByPath(mcvUrl));// 获取后缀名
                // 下载结束，根据结果显示
                switch (errorCode)
                {
                // 下载成功
                    case 0:
                        // Code 0 is success: the label is final and the local database record is
                        // written.
                        mTvMcvDownState.setText("已下载");
                        mTvMcvDownState.setClickable(false);
                        // 查询数据库,若未记录则进行插入
                        downLoadMcvSuccess(lessonId, title, savedFileName, extension);
                        break;

                    // -1, -2 and -3 fall through to one failure branch that makes the "下载" label
                    // clickable again and toasts.
                    case -1:

                    case -2:

                    case -3:
                        // 下载失败，请重试
                        mTvMcvDownState.setText("下载");
                        mTvMcvDownState.setClickable(true);
                        ToastUtil.showLong(McvDetailsActivity.this, "下载失败请重试");
                        break;

                    // Any other code leaves the label as it was and not clickable.
                    default:
                        break;
                }
                // Cleared once the download ends, so onDestroy only cancels a download still
                // running.
                mCourseDownloader = null;
            }
        };

        // 下载管理类初始化
        mCourseDownloader = new CourseDownloader(this, null);
        // 设置存储路径
        mCourseDownloader.setRecorderPath(GlobalVariables.getMcvDownLoadPath());
        // 下载回调监听赋值
        mCourseDownloader.setTrafficListener(fileTrafficListener);
        // 执行下载业务
        mCourseDownloader.downloadCourseware(savedFileName, mcvUrl, null, "", lessonId);
    }

    /**
     * 显示评论数,如果能展开的二级评论则将其算上
     * 
     * @param comTemp
     */
    private void setCommentCount(CommentModel comTemp)
    {
        // An empty page shows "评论 0".
        if (CommonUtils.isEmpty(comTemp.getData().getLessonCommentList()))
        {
            mTvCommentCount.setText("评论 0");
        }
        else
        {
            // Counts top-level comments plus their second-level replies on this page, then adds
            // (page - 1) * PAGE_COUNT for earlier pages. Example: page 3 with 5 top-level
            // comments, one with 2 replies, gives 7 and shows "评论 31".
            int count = 0;
            for (int i = 0; i < comTemp.getData().getLessonCommentList().size(); i++)
            {
                count++;
                // getScecondComments() must not be null here, since its size is read directly.
                if (comTemp.getData().getLessonCommentList().get(i).getScecondComments().size() > 0)
                {
                    for (int j = 0; j < comTemp.getData().getLessonCommentList().get(i).getScecondComments().size(); j++)
                    {
                        count++;
                    }
                }
            }
            if (mPagePosition == 1)
            {
                mTvCommentCount.setText("评论 " + count);
            }
            else
            {
                mTvCommentCount.setText("评论 " + ((mPagePosition - 1) * PAGE_COUNT + count));
            }
        }
    }

    /**
     * After a deletion event the list reloads from page 1, so adapter data and count are rebuilt.
     */
    private void delComment()
    {
        mPagePosition = 1;
        getComments();

    }

    /**
     * mIsWatched is the previous state: understanding with 2 moves one from not-understood to
     * understood, and with 0 adds one to understood; not understanding with 1 moves one from
     * understood to not-understood, and with 0 adds one. Other combinations change nothing but the
     * unwatched line. A label drops its number when the new count is 0. Example: 1 not-understood
     * and 5 understood, plus (true, 2), gives "未懂" and "看懂 6人".
     */
    private void changeUnderstand(boolean isUnderstand, int mIsWatched)
    {
        int noUnder = mMcvEntity.getMisunderstandCount();
        int under = mMcvEntity.getUnderstandCount();

        if (isUnderstand)
        {
            if (mIsWatched == 2)
            {
                if (noUnder - 1 != 0)
                {
                    mTvNoUnderstandCount.setText("未懂 " + (noUnder - 1) + "人");
                }
                else
                {
                    mTvNoUnderstandCount.setText("未懂");
                }
                mMcvEntity.setMisunderstandCount(noUnder - 1);
                mTvUnderstandCount.setText("看懂 " + (under + 1) + "人");
                mMcvEntity.setUnderstandCount(under + 1);
            }
            else if (mIsWatched == 0)
            {
                mTvUnderstandCount.setText("看懂 " + (under + 1) + "人");
                mMcvEntity.setUnderstandCount(under + 1);
            }
        }
        else
        {
            if (mIsWatched == 1)
            {
                mTvNoUnderstandCount.setText("未懂 " + (noUnder + 1) + "人");
                mMcvEntity.setMisunderstandCount(noUnder + 1);
                if (under - 1 != 0)
                {
                    mTvUnderstandCount.setText("看懂 " + (under - 1) + "人");
                }
                else
                {
                    mTvUnderstandCount.setText("看懂");
                }
                mMcvEntity.setUnderstandCount(under - 1);
            }
            else if (mIsWatched == 0)
            {
                mTvNoUnderstandCount.setText("未懂 " + (noUnder + 1) + "人");
                mMcvEntity.setMisunderstandCount(noUnder + 1);
            }
        }
        // Unwatched is recomputed from the updated entity counts.
        mTvNoLookCount.setText("未看"
                + (mMcvEntity.getAllcount() - mMcvEntity.getUnderstandCount() - mMcvEntity.getMisunderstandCount())
                + "人");
    }

    @Override
    public void onDestroy()
    {
        // Cancels a download still running, which otherwise would update views of a destroyed
        // screen.
        if(mCourseDownloader != null){
            mCourseDownloader.cancelDownload();
        }
        EventBus.getDefault().unregister(this);
        // "refresh" is posted on leaving so other screens can reload their lists.
        EventBus.getDefault().post(1, "refresh");
        super.onDestroy();
    }

    /**
     * Resets the input area: hides the bar, clears and unfocuses the text, closes the emoji panel
     * and hides the keyboard. It runs after a successful send, on list touches and on limit-dialog
     * confirm.
     */
    private void sendCommentSuccess()
    {
        mVBottom.setVisibility(View.GONE);
        mEtMessage.setText("");
        mEtMessage.clearFocus();
        mIsVisbilityFace = false;
        mFaceContainerView.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is asked to hide only while the input method is active.
        if (inputMethodManager.isActive())
        {
            inputMethodManager.hideSoftInputFromWindow(mEtMessage.getWindowToken(), 0);
        }
    }

    /**
     * Handles "isRefresh" events: type 0 is understood and type 1 is not understood, with
     * getIsShouldAddOrSub giving the previous state for changeUnderstand; each handled type then
     * posts "refresh", and other types are ignored.
     */
    @Subscriber(tag = "isRefresh")
    private void refreshUnderstand(EventBusHelper temp)
    {
        switch (temp.getType())
        {
            case 0:
                changeUnderstand(true, temp.getIsShouldAddOrSub());
                EventBus.getDefault().post(ADD_COUNT, "refresh");
                break;

            case 1:
                changeUnderstand(false, temp.getIsShouldAddOrSub());
                EventBus.getDefault().post(ADD_COUNT, "refresh");
                break;

            default:
                break;
        }
    }

    /**
     * Handles "isUpdateCommentsCount" events; only NUMBER_DEL_COMMENTS is acted on. The switch
     * unboxes event.temp, so a null value throws NullPointerException.
     */
    @Subscriber(tag = "isUpdateCommentsCount")
    public void onEventMainThread(EventBusType event)
    {
        Integer msg = event.temp;
        switch (msg)
        {
            case NUMBER_DEL_COMMENTS: // 删除评论时调用
                delComment();
                EventBus.getDefault().post(ADD_COUNT, "refresh");
                break;
        }
    }

}
