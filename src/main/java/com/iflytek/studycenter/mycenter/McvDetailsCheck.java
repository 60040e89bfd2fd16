/*
 * Shows one micro-lecture's detail screen: a header with thumbnail, duration, publisher,
 * understood and not-understood counts and a download button, above a paged pull-to-refresh
 * comment list, with a bottom bar for commenting, collecting, praising and contacting the teacher.
 * The lecture entity arrives as an Intent extra, and every request is keyed by its lesson id and
 * lesson dynamic id. Most HTTP callbacks report through messageGenerate, and the myHandler switch
 * turns those integer codes into UI changes. comTemp holds the accumulated comment pages, and
 * comTmep2 keeps the previous copy so a failed reload can restore it. An active CourseDownloader
 * makes back navigation ask for confirmation, and finished downloads are stored in a local DAO
 * that later decides whether playback uses the local copy or the remote URL.
 */
package com.iflytek.studycenter.mycenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.common.UrlFactoryEx;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.DownLoadMcvInfoLocal;
import com.iflytek.commonlibrary.studycenter.mcv_understand_studs.McvStudentsSeeActi;
import com.iflytek.commonlibrary.updownload.CourseDownloader;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.edu.smartlearning.emoji.EmojiGrid;
import com.iflytek.edu.smartlearning.emoji.EmojiParser;
import com.iflytek.edu.smartlearning.emoji.ParseEmojiMessage;
import com.iflytek.elpmobile.framework.commonui.ImageTextContentImageButton;
import com.iflytek.elpmobile.http.RequestParams;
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
import com.iflytek.studycenter.helpers.CommentsJsonParse;
import com.iflytek.studycenter.helpers.EventBusType;
import com.iflytek.studycenter.model.CommentModel;
import com.iflytek.studycenter.model.ContactWithTeacher;
import com.iflytek.studycenter.model.ReturnType;
import com.iflytek.studycenter.model.ReturnTypePraiseCollect;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.text.NumberFormat;

/**
 * Activity that is both the click listener for nearly every control and the touch listener that
 * collapses the comment input when the list is touched.
 */
public class McvDetailsCheck extends BaseShellEx implements View.OnClickListener, View.OnTouchListener {

    /** 0 **/
    private static final int NUMBER_0 = 0;

    /** 1 **/
    private static final int NUMBER_1 = 1;

    /** 2 **/
    private static final int NUMBER_2 = 2;

    /** 3 **/
    private static final int NUMBER_3 = 3;

    /** 4 **/
    private static final int NUMBER_4 = 4;

    /** 5 **/
    private static final int NUMBER_5 = 5;

    /** 6 **/
    private static final int NUMBER_6 = 6;

    /** 7 **/
    private static final int NUMBER_7 = 7;

    /** 8 **/
    private static final int NUMBER_8 = 8;

    /**
     * Created on the first successful list load by message 0 or 1 and afterwards only given new
     * data; message 1 checks for null to know which of these it is.
     */
    private CommentsAdapter commentsAdapter;

    /**
     * Pull-to-refresh wrapper; its refresh listeners drive paging, and onRefreshComplete in
     * getRequestInfoClose stops its spinner.
     */
    private PullToRefreshListView mCommentListP = null;

    /**
     * Inner ListView of the pull-to-refresh wrapper; it receives the adapter, the header view
     * viewFirst and the divider settings.
     */
    private ListView mCommentListC = null;

    /**
     * Loading overlay; while getIsShowing() is true, the comment, collect and praise clicks are
     * ignored.
     */
    private LoadingView mCommentList_refresh = null;

    private ImageButton mLeftText = null;

    private TextView mRightText = null;

    private TextView mTitle = null;

    // 评论输入框
    private EditText mEditMessage;

    // 表情
    private ImageTextContentImageButton mChatFace;

    // 表情页
    private View mFaceContainerView;

    // 表情面板
    private EmojiGrid mEmojiGrid;

    // 是否显示表情页
    private boolean isVisbilityFace = false;

    // 评论输入栏
    private LinearLayout mInput_bottom = null;

    /** 微课资源信息 **/
    private StudentMicroLectureEntity mCurInfos = null;

    /**
     * Position sent by the caller under "mCurInfo_index", or -1 when that extra is absent.
     */
    private Integer mCurInfo_index;

    /** 评论列表请求页 **/
    private Integer mPagePosition = 1;

    /** 评论列表每页请求数量 **/
    private Integer mPageComCount = 12;

    /** 微课id **/
    private Integer mLessonId = 0;

    /**
     * Header thumbnail area; initHeaderView makes it clickable only when the lecture has a usable
     * duration, and a click goes to clickMcv.
     */
    private RelativeLayout mcvitem_details_headPic = null;

    private TextView mNoUnderstand;

    private TextView mUnderstand;

    private ImageView mMcv_pic;

    private TextView mEnd_time;

    private TextView mMcv_author;

    private TextView mLine1;

    private TextView mResource_place;

    private TextView mCommentCount;

    private LinearLayout mUnder_linear;

    /** 微课评论布局 **/
    private RelativeLayout mMcv_comment_lly;

    /**
     * Header view inflated in initHeaderView and attached to the list as its header when the
     * adapter is first created.
     */
    private View viewFirst;

    private LinearLayout mComments_liner = null;

    private LinearLayout mCollect_liner = null;

    private ImageView mCollect_icon = null;

    private TextView mCollect_text = null;

    private LinearLayout mPraise_liner = null;

    private ImageView mPraise_icon = null;

    private TextView mPraise_text = null;

    private LinearLayout mUnderstandedLinerlayout;

    private LinearLayout mNoUnderstandLinerlayout;

    private TextView mAskToTeacher;

    /** 网络请求返回的Type对象 **/
    private CommentModel commentDetails;

    /** 评论信息集合 **/
    private CommentModel comTemp = null;

    /**
     * Area around the comment total; setCommentCount makes it visible whenever it writes a count.
     */
    private RelativeLayout mComment_relative;

    /**
     * Send button; judgeComment disables it before the request, and Handler messages 2 and 3
     * enable it again, so a comment cannot be submitted twice while one is in flight.
     */
    private TextView mChat_send = null;

    /**
     * Set by every reload path; once true, a successful list load goes through message 1 (update)
     * instead of message 0 (first build).
     */
    private boolean mIsRefresh = false;

    /**
     * Marks a reload caused by a new comment or sub-comment; the list callback clears it after
     * use.
     */
    private boolean mIsComment = false;

    /**
     * 下载课程
     */
    private TextView mMcv_download;

    /**
     * Non-null only while a download runs: downloadMcv sets it and the finish callback clears it,
     * and onBackPressed and onDestroy both test it.
     */
    private CourseDownloader mCourseDownloader;

    /** 保留Type对象 **/
    private CommentModel comTmep2 = null;

    /**
     * Collection state from the server, read by Handler message 5 to show the collected icon and
     * disable the button.
     */
    private boolean mIsCollect = false;

    /**
     * Praise state from the server, used by message 5 in the same way as mIsCollect.
     */
    private boolean mIsPraise = false;

    /**
     * When false, getRequestComments skips the loading overlay; the comment and sub-comment
     * reloads set it to false and nothing in this class sets it back to true.
     */
    private boolean mIsShowIng = true;

    /**
     * Bottom action bar; it is hidden while the comment input bar is shown and restored when the
     * input collapses.
     */
    private View mBottom_include;

    /**
     * Understand state from the relation request (getUnderstandtype); changeUnderstand uses a
     * parameter of the same name rather than this field.
     */
    private int mIsWatched;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the subscriber is registered before any
        // request can post events back.
        setContentView(R.layout.base_mcvlist_item_details_listview);
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // getMcv must run first because initView, addMcvViewCount and nearly every handler read
        // mCurInfos.
        getMcv();
        initView();
        // Reports a view of this lecture once per creation; the response is ignored.
        addMcvViewCount();
    }

    private void initView() {
        eventBusHelper();
        // The middle views must be found before initHeaderView, which sets visibility on mTitle
        // and mRightText.
        initMiddleView();
        // 初始化头部视图
        initHeaderView();
        // 初始化底部视图
        initFotterView();
        // mLessonId must be parsed before getRequestComments sends it as a parameter.
        judgeDynamic();
        getRequestComments();
        generateTitle();
        // Listeners are attached last, once every view field has been assigned by the three init
        // methods.
        initListener();
    }

    private void judgeDynamic() {

        // Integer.parseInt throws NumberFormatException when the lesson id is null or not numeric,
        // so the lesson id must be a decimal string.
        mLessonId = Integer.parseInt(mCurInfos.getLessonid());
    }

    /**
     * 设置监听
     */
    private void initListener() {

        mLeftText.setOnClickListener(this);
        // Touching the text box closes the emoji panel; returning false lets the EditText still
        // handle the touch, take focus and raise the keyboard.
        mEditMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isVisbilityFace = false;
                mFaceContainerView.setVisibility(View.GONE);
                return false;
            }
        });
        // 表情 发送评论
        mChatFace.setOnClickListener(this);
        mChat_send.setOnClickListener(this);

        // 头部观看
        mcvitem_details_headPic.setOnClickListener(this);

        // 底部评论
        mComments_liner.setOnClickListener(this);
        // Pull down reloads from page 1, and pull up appends the next page; both report failures
        // through message 7, which resets the page and closes the spinner.
        mCommentListP.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Before clearing comTemp, the current list is saved in comTmep2 so the failure
                // paths of getRequestComments can restore it.
                if (NetworkUtils.isnetWorkAvilable()) {
                    mIsRefresh = true;
                    mPagePosition = 1;
                    comTmep2 = comTemp;
                    comTemp = null;
                    getRequestComments();
                } else {
                    toastShow("网络故障，请检查网络后再试");
                    // Message 7 resets mPagePosition to 1 and stops the loading overlay and pull
                    // spinner.
                    messageGenerate(7);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 网络是否可用
                if (NetworkUtils.isnetWorkAvilable()) {
                    mIsRefresh = true;
                    if (comTemp != null) {
                        // A partial last page means the end was reached. With a page size of 12, a
                        // list of 24 gives 0 and requests page 3, while a list of 17 gives 5 and
                        // stops.
                        if (comTemp.getData().getLessonCommentList().size() % mPageComCount != 0) {
                            // 没有了
                            toastShow("已经没有了");
                            // Message 1 re-renders the unchanged list and starts the relation
                            // request, whose message 5 finally closes the spinner.
                            messageGenerate(1);
                        } else {

                            mPagePosition++;
                            getRequestComments();
                        }
                    } else {
                        toastShow("网络故障，请检查网络后再试");
                        messageGenerate(7);
                    }
                } else {
                    toastShow("网络故障，请检查网络后再试");
                    messageGenerate(7);
                }
            }
        });

        mChat_send.setOnClickListener(this);
        mCollect_liner.setOnClickListener(this);
        mPraise_liner.setOnClickListener(this);
        mAskToTeacher.setOnClickListener(this);

        // Touches on the input bar and on the list both go to onTouch, which collapses the input
        // only for views other than the input bar itself.
        mInput_bottom.setOnTouchListener(this);
        mCommentListC.setOnTouchListener(this);
        // 我的学校头部
        mNoUnderstandLinerlayout.setOnClickListener(this);
        mUnderstandedLinerlayout.setOnClickListener(this);
    }

    /**
     * 请求数据刷新界面
     */
    private void getRequestInfo() {
        // Shows and animates the overlay; it stays up until getRequestInfoClose runs from message
        // 5, message 7 or a failure path.
        mCommentList_refresh.startLoadingView();
        mCommentList_refresh.setVisibility(View.VISIBLE);
    }

    /**
     * 请求结束刷新
     */
    private void getRequestInfoClose() {
        // Also completes the pull-to-refresh gesture, so it is the single place that ends a
        // loading cycle.
        mCommentList_refresh.stopLoadingView();
        mCommentList_refresh.setVisibility(View.GONE);
        mCommentListP.onRefreshComplete();
    }

    /**
     * 点击表情的相应处理,显示表情
     */
    public void showFace() {

        // The emoji grid is built on first use and bound to mFaceContainerView, then reused on
        // later toggles.
        if (null == mEmojiGrid) {
            mEmojiGrid = new EmojiGrid(getContext(), mFaceContainerView);
            mEmojiGrid.setFaceOpreateListener(mOnFaceOprateListener);
        }

        // The flag and the panel visibility toggle together; onTouch, the EditText touch and
        // setContainerInit reset both to hidden.
        if (isVisbilityFace) {
            isVisbilityFace = false;
            mFaceContainerView.setVisibility(View.GONE);
        } else {
            isVisbilityFace = true;
            mFaceContainerView.setVisibility(View.VISIBLE);
            // The keyboard is hidden when the panel opens so the two do not share the screen.
            CommonUtils.hideKeyboard(mEditMessage);

        }
    }

    /**
     * emoji接口
     */
    EmojiGrid.OnFaceOprateListener mOnFaceOprateListener = new EmojiGrid.OnFaceOprateListener() {
        // Appends the chosen emoji span at the end of the text and ignores a null selection.
        public void onFaceSelected(SpannableString spanEmojiStr) {
            if (spanEmojiStr != null) {
                mEditMessage.append(spanEmojiStr);
            }
        }

        // Deletes one emoji tag or one character before the cursor. For "hi[smile]" with the
        // cursor at 9, the character before it is "]", lastIndexOf("[", 8) gives 2, and delete(2,
        // 9) leaves "hi".
        public void onFaceDeleted() {
            int selection = mEditMessage.getSelectionStart();
            String text = mEditMessage.getText().toString();
            // With the cursor at position 0 there is nothing before it, so nothing is deleted.
            if (selection > 0) {
                String text2 = text.substring(selection - 1, selection);
                if ("]".equals(text2)) {
                    // 光标前是表情时整段删除
                    int start = text.lastIndexOf("[", selection - 1);
                    int end = selection;
                    // A "]" with no earlier "[" falls through and only the single bracket
                    // character is removed.
                    if (start >= 0) {
                        mEditMessage.getText().delete(start, end);
                        return;
                    }
                }
                mEditMessage.getText().delete(selection - 1, selection);
            }
        }
    };

    /**
     * 判断评论框
     */
    public void judgeComment() {
        // Empty input only shows a toast; non-empty input disables the send button first, so
        // repeated taps cannot queue several requests.
        if (mEditMessage.getText().length() > 0) {
            mChat_send.setEnabled(false);
            sendComments();
        } else {
            toastShow("输入内容不能为空");
        }
    }

    /**
     * 请求评论列表网络数据
     */
    private void getRequestComments() {
        // The overlay appears on the initial load and on pull refreshes, but not on reloads after
        // a comment, where mIsShowIng is false.
        if (mIsShowIng) {
            getRequestInfo();
        }
        // The page number, page size and ids are sent as strings; page starts at 1 and pageSize is
        // fixed at 12.
        RequestParams params = new RequestParams();
        params.put("page", "" + mPagePosition);
        params.put("pageSize", "" + mPageComCount);
        params.put("lessonId", "" + mLessonId);
        params.put("lessonDynamicId", mCurInfos.getLessondynamicid());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getMcvComments(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        // Only result code 1 counts as success; any other code takes the same
                        // restore path as a transport failure.
                        if (code == NUMBER_1) {
                            commentDetails = CommentsJsonParse.parseComments(result);
                            // Parsed data exists: it either becomes the list (first page or after
                            // a reset) or its comments are appended to the accumulated pages.
                            if (commentDetails.getData() != null) {
                                if (comTemp == null) {
                                    comTemp = commentDetails;
                                } else {
                                    if (commentDetails.getData() != null) {
                                        // Appending mutates the list inside comTemp, so the
                                        // adapter, which was handed the same object, sees the new
                                        // rows after notifyDataSetChanged.
                                        comTemp.getData().getLessonCommentList()
                                                .addAll(commentDetails.getData().getLessonCommentList());
                                    }
                                }
                            } else {
                                // A response without data is still stored, and judgeListIsEmpty
                                // checks getData() for null before touching the list.
                                comTemp = commentDetails;
                            }
                            // Any reload (mIsRefresh) updates through message 1, and a comment
                            // reload also clears mIsComment. Only the first load builds the
                            // adapter through message 0.
                            if (mIsRefresh && !mIsComment) {
                                messageGenerate(NUMBER_1);
                            } else if (mIsRefresh && mIsComment) {
                                messageGenerate(NUMBER_1);
                                mIsComment = false;
                            } else {
                                messageGenerate(NUMBER_0);
                            }

                        } else {
                            // Restores the copy saved before the reset, so a failed reload keeps
                            // showing the previous comments instead of null.
                            comTemp = comTmep2;
                            toastShow("获取评论失败");
                            getRequestInfoClose();
                        }
                    }

                    @Override
                    public void fail(String result) {
                        comTemp = comTmep2;
                        toastShow("获取评论失败");
                        getRequestInfoClose();
                    }
                });
    }

    /**
     * 底部评论点击
     */
    private void mComments_linerClick() {
        // Ignored while the loading overlay shows, so the input cannot be toggled during a load.
        if (!mCommentList_refresh.getIsShowing()) {
            // The input bar is visible: clear and collapse it, hide the keyboard, and bring back
            // the bottom action bar.
            if (mInput_bottom.getVisibility() == View.VISIBLE) {
                if (mInput_bottom.getVisibility() == View.VISIBLE) {
                    mInput_bottom.setVisibility(View.GONE);
                    mEditMessage.setText("");
                    mEditMessage.clearFocus();
                }
                InputMethodManager inputMethodManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(mEditMessage.getWindowToken(), 0);
                }
                mBottom_include.setVisibility(View.VISIBLE);
            } else {
                // The input bar is hidden: swap the action bar for the input bar, toggle the
                // keyboard open, and focus the text box so typing goes there.
                mBottom_include.setVisibility(View.GONE);
                mInput_bottom.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                mEditMessage.setFocusable(true);
                mEditMessage.setFocusableInTouchMode(true);
                mEditMessage.requestFocus();
            }
        }
    }

    /**
     * 初始化头部
     */

    private void initHeaderView() {
        // The header is inflated without a parent; it becomes a list header in Handler message 0
        // or 1.
        viewFirst = LayoutInflater.from(this).inflate(R.layout.base_mcvlist_item_details, null);
        mcvitem_details_headPic = (RelativeLayout) viewFirst.findViewById(R.id.mcvitem_details_headPic);
        mUnderstand = (TextView) viewFirst.findViewById(R.id.understand);
        mMcv_pic = (ImageView) viewFirst.findViewById(R.id.mcv_pic);
        mEnd_time = (TextView) viewFirst.findViewById(R.id.end_time);
        mNoUnderstand = (TextView) viewFirst.findViewById(R.id.noUnderstand);
        mMcv_author = (TextView) viewFirst.findViewById(R.id.mcv_author);
        mResource_place = (TextView) viewFirst.findViewById(R.id.resource_place);
        mCommentCount = (TextView) viewFirst.findViewById(R.id.commentCount);
        mUnder_linear = (LinearLayout) viewFirst.findViewById(R.id.under_linear);

        mMcv_download = (TextView) viewFirst.findViewById(R.id.mcv_download);
        mNoUnderstandLinerlayout = (LinearLayout) viewFirst.findViewById(R.id.no_understand_linerlayout);
        mUnderstandedLinerlayout = (LinearLayout) viewFirst.findViewById(R.id.understanded_linerlayout);
        mMcv_download.setOnClickListener(this);
        // mTitle and mRightText come from initMiddleView, which is why that method must run first.
        mTitle.setVisibility(View.VISIBLE);
        mRightText.setVisibility(View.GONE);

        mLine1 = (TextView) viewFirst.findViewById(R.id.line1);

        mComment_relative = (RelativeLayout) viewFirst.findViewById(R.id.comment_relative);

        if (!StringUtils.isEmpty(mCurInfos.getThumbpath())) {
            ImageLoader.getInstance().displayImage(mCurInfos.getThumbpath(), mMcv_pic);
        } else {
            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.default_subject, mMcv_pic);
        }
        // A null, literal "null" or empty duration shows 00:00 and makes the thumbnail
        // unclickable, so playback cannot start from the header.
        if (mCurInfos.getTimelength() != null && !mCurInfos.getTimelength().equals("null")
                && !mCurInfos.getTimelength().equals("")) {
            mEnd_time.setText(mCurInfos.getTimelength());
            mcvitem_details_headPic.setClickable(true);
        } else {
            mcvitem_details_headPic.setClickable(false);
            mEnd_time.setText("00:00");
        }
        mMcv_author.setVisibility(View.VISIBLE);
        mLine1.setVisibility(View.VISIBLE);
        mResource_place.setVisibility(View.VISIBLE);
        mUnder_linear.setVisibility(View.VISIBLE);
        mySchoolUnderstand();
        // sendtime must be a numeric millisecond string; Long.valueOf throws NumberFormatException
        // otherwise.
        mMcv_author.setText("发布者: " + mCurInfos.getDisplayname() + "  "
                + CommonUtils.getStringDate(Long.valueOf(mCurInfos.getSendtime()), "yyyy年MM月dd日"));
        // The "来源于作业" line appears only when the content field has text.
        if (mCurInfos.getContent() == null || mCurInfos.getContent().equals("")) {
            mResource_place.setVisibility(View.GONE);
        } else {
            mResource_place.setVisibility(View.VISIBLE);
            mResource_place.setText("来源于作业 " + mCurInfos.getContent());
        }
        // getLocalMcv already returns null unless the stored record belongs to this lesson dynamic
        // id, so a non-null result here means this exact lecture was downloaded.
        DownLoadMcvInfoLocal downLoadMcvInfoLocal = getLocalMcv(mCurInfos.getLessonid());

        if (downLoadMcvInfoLocal != null) {
            String name = downLoadMcvInfoLocal.getName();
            DownLoadMcvInfoLocal.NameEntity nameEntity = null;
            try {
                // A name that is not valid JSON leaves nameEntity null, and the button then keeps
                // its layout default.
                nameEntity = new Gson().fromJson(name, DownLoadMcvInfoLocal.NameEntity.class);
            } catch (Exception e) {
            }

            // On a match the button reads "已下载" and becomes unclickable, so it cannot start the
            // same download again.
            if (nameEntity != null && TextUtils.equals(nameEntity.getLessonDynamicId(), mCurInfos.getLessondynamicid())) {
                mMcv_download.setClickable(false);
                mMcv_download.setText("已下载");
            }
        } else {
            // No local record: the button starts a download through downloadMcv.
            mMcv_download.setClickable(true);
            mMcv_download.setText("下载");
        }
    }

    /**
     * 初始化中间部分
     */
    private void initMiddleView() {
        // 键盘控件绑定
        mEditMessage = (EditText) findViewById(R.id.chat_message);

        mLeftText = (ImageButton) findViewById(R.id.fh);
        mRightText = (TextView) findViewById(R.id.finish);
        mTitle = (TextView) findViewById(R.id.center_title);
        mCommentListP = (PullToRefreshListView) findViewById(R.id.commentList);
        // The inner ListView is taken from the wrapper, and the adapter, header and dividers are
        // all set on it.
        mCommentListC = mCommentListP.getRefreshableView();
        mCommentList_refresh = (LoadingView) findViewById(R.id.commentList_refresh);
        // 键盘表情控件绑定
        mFaceContainerView = findViewById(com.iflytek.commonlibrary.R.id.chat_bottom_face_container);

        // 视图绑定
        mMcv_comment_lly = (RelativeLayout) findViewById(com.iflytek.commonlibrary.R.id.mcv_comment_lly);

        // 表情
        mChatFace = (ImageTextContentImageButton) findViewById(com.iflytek.commonlibrary.R.id.chat_face);

        // Send button and input bar share the layout with the emoji controls bound just above from
        // the common library's ids.
        mChat_send = (TextView) findViewById(R.id.chat_send);
        mInput_bottom = (LinearLayout) findViewById(R.id.input_bottom);
    }

    /**
     * 初始化底部视图
     */
    private void initFotterView() {
        // The collect and praise counters start from the entity's counts; changeCollectView and
        // changePraiseView later add one to the shown text.
        mComments_liner = (LinearLayout) findViewById(R.id.comments_liner);
        mCollect_liner = (LinearLayout) findViewById(R.id.collect_liner);
        mPraise_liner = (LinearLayout) findViewById(R.id.praise_liner);
        mCollect_text = (TextView) findViewById(R.id.collect_text);
        mPraise_text = (TextView) findViewById(R.id.parise_text);
        mAskToTeacher = (TextView) findViewById(R.id.askToTeacher);
        // Concatenating with "" turns the count into text; that text must stay a plain integer
        // because it is later read back with Integer.parseInt.
        mCollect_text.setText("" + mCurInfos.getCollectioncount());
        mPraise_text.setText("" + mCurInfos.getPraisecount());

        mPraise_icon = (ImageView) findViewById(R.id.praise_icon);

        mCollect_icon = (ImageView) findViewById(R.id.collect_icon);

        mBottom_include = findViewById(R.id.bottom_include);
    }

    /**
     * 创建handler的message对象
     */
    private void messageGenerate(Integer count) {
        // Sends the code to myHandler, so HTTP callbacks and the sleeping thread in hideAll run
        // their UI work on the thread that created the handler.
        Message msg = new Message();
        msg.what = count;
        myHandler.sendMessage(msg);
    }

    /**
     * Toast提示
     */
    private void toastShow(String content) {
        // Short toast on this activity, used for all status messages in this class.
        ToastUtil.showShort(this, content);
    }

    /**
     * 生成标题
     */
    private void generateTitle() {
        mTitle.setText(mCurInfos.getTitle());
    }

    /**
     * 跳看懂名单
     */
    private void toUndersandList(boolean understand) {
        // Opens the student list for this lesson dynamic id; true asks for the students who
        // understood and false for those who did not.
        String lessonDynamicId = mCurInfos.getLessondynamicid();
        Intent intent = new Intent(this, McvStudentsSeeActi.class);
        intent.putExtra("understandStus", understand);
        intent.putExtra("lessonDynamicId", lessonDynamicId);
        startActivity(intent);
    }

    /**
     * 获取微课数据
     */
    private void getMcv() {
        Intent intent = getIntent();
        // The entity must be passed as a Serializable extra under "mCurInfo"; every later step
        // dereferences it.
        mCurInfos = (StudentMicroLectureEntity) intent.getSerializableExtra("mCurInfo");
        mCurInfo_index = intent.getIntExtra("mCurInfo_index", -1);
    }

    /**
     * 增加微课观看数
     */
    private void addMcvViewCount() {
        // Type "1" on the same endpoint that collect ("4") and praise ("3") use; success and
        // failure are both ignored.
        RequestParams params = new RequestParams();
        params.put("userId", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("lessonId", "" + mCurInfos.getLessonid());
        params.put("lessonDynamicId", mCurInfos.getLessondynamicid());
        params.put("type", "1");
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.praiseCollectLesson(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void fail(String result) {
                    }
                });
    }

    /**
     * 界面点击
     */
    @Override
    public void onClick(View view) {
        // Dispatch is by view id, so each control registered with this listener needs its id
        // listed here.
        int id = view.getId();
        if (id == R.id.fh) {
            mCommentList_refresh.setVisibility(View.GONE);
            // The overlay is hidden before going back; onBackPressed may still show the download
            // dialog instead of leaving.
            onBackPressed();
        } else if (id == R.id.chat_face) {
            // 显示表情
            showFace();
        } else if (id == R.id.mcvitem_details_headPic) {
            clickMcv();
        } else if (id == R.id.comments_liner) {
            // 评论部分
            mComments_linerClick();
        } else if (id == R.id.chat_send) {
            // 发送评论
            judgeComment();
        } else if (id == R.id.understanded_linerlayout) {
            toUndersandList(true);
        } else if (id == R.id.no_understand_linerlayout) {
            toUndersandList(false);
        } else if (id == R.id.collect_liner) {
            collectClick();
        } else if (id == R.id.praise_liner) {
            praiseClick();
        } else if (id == R.id.mcv_download) {
            // The clicked view itself is passed so the download callbacks can update its text and
            // clickability.
            downloadMcv((TextView) view);
        } else if (id == R.id.askToTeacher) {
            // 发起对话
            EventBus.getDefault().post(
                    new ContactWithTeacher(mCurInfos.getTeacherid(), mCurInfos.getTeacherphoto(), mCurInfos
                            .getDisplayname()), "askToTeacher");
        }
    }

    /**
     * 表情容器初始化，隐藏表情页
     */
    public void setContainerInit() {
        // Hides the emoji panel and clears its flag together so showFace's toggle stays in step.
        isVisbilityFace = false;
        mFaceContainerView.setVisibility(View.GONE);
    }

    /**
     * 发送评论
     */
    private void sendComments() {
        // Converts the editor's emoji spans to message text, then EmojiParser turns that into the
        // string that is scanned below.
        String unicode = ParseEmojiMessage.convertToMsg(mEditMessage.getText(),
                NetworkUtils.getApplicationContext());
        String content = EmojiParser.getInstance(NetworkUtils.getApplicationContext()).parseEmoji(unicode);
        StringBuilder sb = new StringBuilder();
        // The string is walked one UTF-16 char at a time, so each half of a surrogate pair is
        // checked on its own.
        int length = content.length();

        // 代理对字符转成\\uXXXX形式
        for (int i = 0; i < length; i++) {
            // A single char always yields one code point, and the range test below is the UTF-16
            // surrogate range.
            String singleStr = content.substring(i, i + 1);
            int[] codePointArray = EmojiParser.toCodePointArray(singleStr);
            int unicodeNumber;
            // Surrogate halves are written as escapes, while all other chars are copied unchanged.
            if (codePointArray.length == 1 && (unicodeNumber = codePointArray[0]) >= 55296 && unicodeNumber <= 57343) {
                char[] chararray = singleStr.toCharArray();
                int chararrayLength = chararray.length;
                for (int j = 0; j < chararrayLength; j++) {
                    sb.append(String.format("\\u%" + "H", chararray[j]));
                }
            } else {
                sb.append(singleStr);
            }
        }
        String comment = sb.toString();

        // Type "0" with an empty commentId sends a top-level comment rather than a reply.
        String commentType = "0";
        String lessonId = "" + mCurInfos.getLessonid();
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();

        RequestParams params = new RequestParams();
        params.put("comment", comment);
        params.put("commentId", "");
        params.put("commentType", commentType);
        params.put("lessonId", lessonId);
        params.put("lessonDynamicId", mCurInfos.getLessondynamicid());
        params.put("userId", userId);
        // Success leads to message 2, which hides the keyboard and reloads; failure leads to
        // message 3, which reloads at once. Both enable send again.
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.sendMcvComment(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        int code = CommonJsonParse.getRequestCode(result);
                        if (code == NUMBER_1) {
                            toastShow("评论成功");
                            messageGenerate(NUMBER_2);
                        } else {
                            toastShow("评论失败");
                            messageGenerate(NUMBER_3);
                        }
                    }

                    @Override
                    public void fail(String result) {
                        toastShow("评论失败");
                        messageGenerate(NUMBER_3);
                    }
                });

    }

    /**
     * 看懂数处理
     */
    private void mySchoolUnderstand() {
        // Counts of zero or less show as "0人"; changeUnderstand later shows a bare label when a
        // count drops to zero.
        if (mCurInfos.getUnderstandCount() > 0) {
            mUnderstand.setText("看懂 " + mCurInfos.getUnderstandCount() + "人");
        } else {
            mUnderstand.setText("看懂 0人");
        }
        if (mCurInfos.getMisunderstandCount() > 0) {
            mNoUnderstand.setText("未看懂 " + mCurInfos.getMisunderstandCount() + "人");
        } else {
            mNoUnderstand.setText("未看懂 0人");
        }
    }

    /** handler处理业务 **/
    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        // Created during activity construction, so it handles messages on the main thread even
        // when they come from the background thread in hideAll.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // First load: build the adapter, attach the header, style the list, then ask for the
            // user's collect, praise and understand state.
            case NUMBER_0:
                commentsAdapter = new CommentsAdapter(comTemp, getContext(), mCommentList_refresh);
                mCommentListC.setAdapter(commentsAdapter);
                // The header is added only where a new adapter is created, once per activity, so
                // it is not added twice.
                mCommentListC.addHeaderView(viewFirst);
                judgeListIsEmpty();
                // The loading overlay stays up until the relation request ends in message 5.
                isCollected();
                break;
            // Reload or next page: refresh the comment total and adapter data, or build the
            // adapter if the first load never created it.
            case NUMBER_1:
                if (commentsAdapter != null) {
                    setCommentCount(comTemp);
                    commentsAdapter.setCommentDetails(comTemp);
                    commentsAdapter.notifyDataSetChanged();
                } else {
                    commentsAdapter = new CommentsAdapter(comTemp, getContext(), mCommentList_refresh);
                    mCommentListC.setAdapter(commentsAdapter);
                    mCommentListC.addHeaderView(viewFirst);
                }
                judgeListIsEmpty();
                isCollected();
                break;
            // Comment posted: hide the keyboard now; hideAll's thread sends message 8 after 200 ms
            // to reload and collapse the input.
            case 2:
                hideAll();
                mChat_send.setEnabled(true);
                EventBus.getDefault().post(1, "refresh");
                break;
            // Comment failed: reload page 1 with the current list saved for restore, and enable
            // send again.
            case 3:
                mIsRefresh = true;
                mPagePosition = 1;
                comTmep2 = comTemp;
                comTemp = null;
                getRequestComments();
                mChat_send.setEnabled(true);
                break;
            // Collected: add one to the shown counter and post "refresh" so subscribers elsewhere
            // can update.
            case 4:
                changeCollectView();
                EventBus.getDefault().post(1, "refresh");
                break;
            // Relation result: lock collect and praise when already done, then end the loading
            // cycle started by the list request.
            case 5:
                if (mIsCollect) {
                    mCollect_icon.setBackgroundResource(R.drawable.collected);
                    mCollect_liner.setEnabled(false);
                }
                if (mIsPraise) {
                    mPraise_liner.setEnabled(false);
                    mPraise_icon.setBackgroundResource(R.drawable.praised);
                }
                getRequestInfoClose();
                break;
            // Praised: add one to the shown counter and post "refresh" like the collect case.
            case 6:
                changePraiseView();
                EventBus.getDefault().post(1, "refresh");
                break;

            // Network failure or end of paging: go back to page 1 and stop the spinners.
            case 7:
                mPagePosition = 1;
                getRequestInfoClose();
                break;
            // Delayed reload after a comment: save and clear the list, load page 1 without the
            // overlay, close the emoji panel and input bar, and restore the action bar.
            case 8:
                mIsRefresh = true;
                mIsComment = true;
                mPagePosition = 1;
                comTmep2 = comTemp;
                comTemp = null;
                mIsShowIng = false;
                getRequestComments();
                setContainerInit();
                if (mInput_bottom.getVisibility() == View.VISIBLE) {
                    mInput_bottom.setVisibility(View.GONE);
                    mEditMessage.setText("");
                    mEditMessage.clearFocus();
                }
                if (commentsAdapter != null) {
                    commentsAdapter.notifyDataSetChanged();
                }
                mBottom_include.setVisibility(View.VISIBLE);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        };
    };

    /**
     * 隐藏键盘和表情区域
     */
    private void hideAll() {
        // 隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden on the calling thread before the delayed reload starts.
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(mEditMessage.getWindowToken(), 0);
        }

        // A short background sleep before message 8; the wait happens off the main thread, and the
        // UI work returns to it through the handler.
        new Thread(new Runnable() {

            @Override
            public void run() {
                {
                    try {
                        // If the sleep is interrupted, message 8 is never sent and the input bar
                        // stays open.
                        Thread.sleep(200);
                        messageGenerate(8);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }

    /**
     * 点击收藏
     */
    private void collectClick() {
        // Collect and praise are ignored while the overlay shows.
        if (!mCommentList_refresh.getIsShowing()) {
            RequestParams requestParams = new RequestParams();
            String userId = GlobalVariables.getCurrentUserInfo().getUserId();
            requestParams.put("userId", userId);
            // Type "4" marks a collect on the shared praise/collect endpoint.
            requestParams.put("type", "4");
            requestParams.put("lessonDynamicId", mCurInfos.getLessondynamicid());
            requestParams.put("lessonId", "" + mCurInfos.getLessonid());
            HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactoryEx.praiseCollectLesson(),
                    new HomeworkHttpHandler.HttpCallBack() {
                        @Override
                        public void success(String result) {
                            ReturnType returnType = CommentsJsonParse.getJsonParse(result);
                            // The code is a string parsed as an integer: 1 disables the button and
                            // bumps the counter through message 4, and -2 means the user is the
                            // lecture's author.
                            if (Integer.parseInt(returnType.getCode()) == NUMBER_1) {
                                toastShow("收藏成功");
                                mCollect_liner.setEnabled(false);
                                messageGenerate(NUMBER_4);
                            } else if (Integer.parseInt(returnType.getCode()) == -2) {
                                toastShow("收藏失败,该篇微课作者就是你哦");
                            } else {
                                toastShow("收藏失败");
                            }

                        }

                        @Override
                        public void fail(String result) {
                            toastShow("收藏失败");
                        }
                    });
        }
    }

    /**
     * 点击点赞
     */
    private void praiseClick() {
        // Same guard and endpoint as collectClick, with type "3" for a praise.
        if (!mCommentList_refresh.getIsShowing()) {
            RequestParams requestParams = new RequestParams();
            String userId = GlobalVariables.getCurrentUserInfo().getUserId();
            requestParams.put("userId", userId);
            // Type "3" marks a praise; success disables the button and message 6 adds one to the
            // counter.
            requestParams.put("type", "3");
            requestParams.put("lessonDynamicId", mCurInfos.getLessondynamicid());
            requestParams.put("lessonId", "" + mCurInfos.getLessonid());
            HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactoryEx.praiseCollectLesson(),
                    new HomeworkHttpHandler.HttpCallBack() {
                        @Override
                        public void success(String result) {
                            ReturnType returnType = CommentsJsonParse.getJsonParse(result);
                            if (Integer.parseInt(returnType.getCode()) == NUMBER_1) {
                                toastShow("点赞成功");
                                mPraise_liner.setEnabled(false);
                                messageGenerate(NUMBER_6);
                            } else {
                                toastShow("点赞失败");
                            }
                        }

                        @Override
                        public void fail(String result) {
                            toastShow("点赞失败");
                        }
                    });
        }
    }

    /**
     * 请求登陆用户与微课的关系
     */
    private void isCollected() {
        // Runs after every list load; its callback always sends message 5, which is what closes
        // the loading overlay.
        RequestParams requestParams = new RequestParams();
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        requestParams.put("userId", userId);
        requestParams.put("lessonDynamicId", mCurInfos.getLessondynamicid());
        requestParams.put("lessonId", "" + mCurInfos.getLessonid());
        HomeworkHttpHandler.getInstance().sendRequestUrl(requestParams, UrlFactoryEx.isCollectPraiseLesson(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        ReturnTypePraiseCollect type = CommentsJsonParse.getJsonParsePraiseCollect(result);
                        // Only code 1 updates the flags; otherwise they keep their earlier values,
                        // so a failure does not clear an earlier collected state.
                        if (type.getCode() == NUMBER_1) {
                            mIsCollect = type.getData().isCollection();
                            mIsPraise = type.getData().isPraise();
                            mIsWatched = type.getData().getUnderstandtype();
                        } else {
                            toastShow("请求失败");
                        }
                        // Sent on success and on error codes alike, so the loading cycle always
                        // ends.
                        messageGenerate(5);
                    }

                    @Override
                    public void fail(String result) {
                        toastShow("请求失败");
                        messageGenerate(5);
                    }
                });
    }

    /**
     * 注册EventBus
     */
    private void eventBusHelper() {
        // Registers this activity with the default bus so the @Subscriber methods below receive
        // their tagged events.
        EventBus.getDefault().register(this);
    }

    /**
     * 取消视频下载
     */
    @Override
    public void onDestroy() {
        // Unregisters before cancelling any running download, so no events arrive after the
        // activity is torn down.
        EventBus.getDefault().unregister(this);
        if (mCourseDownloader != null) {
            // Confirming the exit dialog finishes the activity, which reaches this cancel and
            // stops the transfer.
            mCourseDownloader.cancelDownload();
        }
        super.onDestroy();
    }

    /**
     * 下载中点击返回时先弹出确认框
     */
    @Override
    public void onBackPressed() {
        // While a download is running, leaving needs confirmation; otherwise it is a normal back
        // press.
        if (mCourseDownloader != null) {
            showCourseIsDownloadingDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示课程下载时提示Dialog
     */
    private void showCourseIsDownloadingDialog() {
        // "取消" only dismisses the dialog and "确定" finishes the activity; the download is then
        // cancelled in onDestroy.
        XrxDialogUtil.createChooseDialog(this, "当前微课正在下载，退出会导致微课下载中断，确定退出吗？", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * 订阅
     */
    @Subscriber(tag = "isLoading")
    public void onEventMainThread(EventBusType event) {
        // Handles "isLoading" events: 1 shows the overlay, 2 reloads page 1 as a comment reload, 3
        // closes loading, and 4 reloads after a sub-comment change.
        Integer msg = event.temp;
        switch (msg) {
        case 1:
            // 请求进度
            getRequestInfo();
            break;
        // Unlike the other reload paths, this one does not copy comTemp into comTmep2, so a
        // failure restores whatever copy was saved earlier.
        case 2:
            comTemp = null;
            mPagePosition = 1;
            mIsRefresh = true;
            mIsComment = true;
            getRequestComments();
            break;
        case 3:
            // 网络请求失败
            getRequestInfoClose();
            break;
        // The count from the event is passed on, and subCommentCount reloads the list whatever its
        // value.
        case 4:
            // 子评论成功，更新数据
            subCommentCount(event.getCount());
            break;
        default:
            break;
        }
    }

    /**
     * 订阅看看懂，刷新数据
     */
    @Subscriber(tag = "isRefresh")
    private void refreshUnderstand(EventBusHelper temp) {
        // Handles "isRefresh" events: type 0 is a change to understood and type 1 a change to not
        // understood, with the previous state passed along; each posts "refresh" afterwards.
        switch (temp.getType()) {
        // getIsShouldAddOrSub gives the previous state code that changeUnderstand uses to decide
        // which counts move.
        case 0:
            changeUnderstand(true, temp.getIsShouldAddOrSub());
            EventBus.getDefault().post(1, "refresh");
            break;
        case 1:
            changeUnderstand(false, temp.getIsShouldAddOrSub());
            EventBus.getDefault().post(1, "refresh");
            break;
        default:
            break;
        }

    }

    /**
     * 更新点赞数量
     */
    private void changePraiseView() {
        // Adds one to the displayed number rather than re-reading the server, so "7" becomes "8".
        mPraise_icon.setBackgroundResource(R.drawable.praised);
        String count = "" + (Integer.parseInt(mPraise_text.getText().toString()) + 1);
        mPraise_text.setText(count);
    }

    /**
     * 更新收藏数量
     */
    private void changeCollectView() {
        mCollect_icon.setBackgroundResource(R.drawable.collected);
        // Same increment as praise; the text must be a plain integer or parseInt throws.
        String count = "" + (Integer.parseInt(mCollect_text.getText().toString()) + 1);
        mCollect_text.setText(count);
    }

    /**
     * 子评论变化后重新请求评论列表
     */
    private void subCommentCount(int count) {
        // Reloads page 1 silently, keeping the old list in comTmep2 in case the request fails.
        mIsRefresh = true;
        mPagePosition = 1;
        comTmep2 = comTemp; // 保存原来的评论对象;
        comTemp = null;
        mIsShowIng = false;
        getRequestComments();
        // Posts "refresh" so subscribers elsewhere can update after a sub-comment change.
        EventBus.getDefault().post(1, "refresh");
    }

    /**
     * 更新评论总数
     */
    private void setCommentCount(CommentModel comTemp) {
        // The total counts top-level comments plus their replies; for three comments with 2, 0 and
        // 1 replies it shows "评论 6".
        mComment_relative.setVisibility(View.VISIBLE);
        if (comTemp.getData().getLessonCommentList().size() <= 0) {
            mCommentCount.setText("评论 0");
        } else {
            // Counts only what is in the loaded pages, so the total grows as further pages are
            // appended.
            int count = 0;
            for (int i = 0; i < comTemp.getData().getLessonCommentList().size(); i++) {
                count++;
                if (comTemp.getData().getLessonCommentList().get(i).getScecondComments().size() > 0) {
                    for (int j = 0; j < comTemp.getData().getLessonCommentList().get(i)
                            .getScecondComments().size(); j++) {
                        count++;
                    }
                }
            }
            mCommentCount.setText("评论 " + count);
        }
    }

    /**
     * Plays from the local download when getLocalMcv finds one for this dynamic id, otherwise
     * streams from the lecture's file URL.
     */
    private void clickMcv() {
        DownLoadMcvInfoLocal downLoadMcvInfoLocal = getLocalMcv(mCurInfos.getLessonid());
        if (downLoadMcvInfoLocal != null) {
            String savedFileNamePath = downLoadMcvInfoLocal.getSavedFileNamePath();
            // A downloaded directory is opened as local courseware and a single file as a local
            // video.
            if (new File(savedFileNamePath).isDirectory()) {
                CommonUtils.startCoursewarePlayerActivity(NetworkUtils.getApplicationContext(), true,
                        savedFileNamePath, mCurInfos.getLessonid(), mCurInfos.getLessondynamicid());
            } else {
                CommonUtils.startPlayVideoActivity(NetworkUtils.getApplicationContext(), savedFileNamePath,
                        mCurInfos.getLessonid(), mCurInfos.getLessondynamicid());
            }
        } else {
            // The player is chosen by the extension of the file name in the URL; only ".mp4", in
            // any case, goes to the video player.
            String file = mCurInfos.getFilename();
            String extension = CommonUtils.getNameExtension(CommonUtils
                    .getFileNameByPath(file));
            if (".mp4".equalsIgnoreCase(extension)) {

                CommonUtils.startPlayVideoActivity(this, file, mCurInfos.getLessonid(), mCurInfos.getLessondynamicid());
            } else {
                // Removes the file server's address so the courseware player gets a server-relative
                // path. mp4 files keep the full URL.
                file = file.replace(UrlFactory.getFileUploadDomain(), "");
                CommonUtils.startCoursewarePlayerActivity(getContext(), false, file,
                        String.valueOf(mCurInfos.getLessonid()), mCurInfos.getLessondynamicid());
            }
        }
    }

    /**
     * Returns the stored download only if its JSON name decodes and its lesson dynamic id matches
     * the current one, and null in every other case.
     */
    private DownLoadMcvInfoLocal getLocalMcv(String lessonId) {
        // The DAO is built with a null argument, here and in downLoadMcvSuccess.
        DownLoadMcvLocalDao dao = new DownLoadMcvLocalDao(null);
        DownLoadMcvInfoLocal info = dao.find(lessonId);
        DownLoadMcvInfoLocal.NameEntity nameEntity = null;
        // If find returns null, info.getName() throws inside this try, nameEntity stays null, and
        // the method returns null.
        try {
            nameEntity = new Gson().fromJson(info.getName(), DownLoadMcvInfoLocal.NameEntity.class);
        } catch (Exception e) {

        }
        // 只认同一条动态下载的微课
        if (nameEntity != null && TextUtils.equals(nameEntity.getLessonDynamicId(), mCurInfos.getLessondynamicid())) {

        } else {
            // A record saved for the same lesson from another dynamic id is treated as not
            // downloaded.
            info = null;
        }
        return info;
    }

    /**
     * Starts a download that updates the given button's text; an empty URL does nothing, and no
     * network only shows a toast.
     */
    private void downloadMcv(final TextView textView) {

        String mcvUrl = mCurInfos.getFilename();

        if (StringUtils.isEmpty(mcvUrl)) {

        } else if (!NetworkUtils.isnetWorkAvilable()) {
            ToastUtil.showShort(this, "当前网络不可用,请检查网络");
        } else {
            // The button is made unclickable for the whole transfer and is enabled again only if
            // the download fails.
            textView.setText("下载中");
            textView.setClickable(false);
            final String lessonId = mCurInfos.getLessonid();
            final String title = mCurInfos.getTitle();
            // The local name is the MD5 of the URL, the same value stored in the record's name
            // JSON and used for the thumbnail folder.
            final String savedFileName = PackageUtils.getMd5(mcvUrl);
            String fileNameByPath = CommonUtils.getFileNameByPath(mcvUrl);
            final String extension = CommonUtils.getNameExtension(fileNameByPath);
            CourseDownloader.IFileTrafficListener trafficListener = new CourseDownloader.IFileTrafficListener() {

                @Override
                public void onFinish(int taskStatus, String reason) {
                    // Statuses -3 to -1 are failures and restore the download button, 0 is
                    // success, and any other status only falls through to clearing the downloader.
                    switch (taskStatus) {
                    case -3:
                    case -2:
                    case -1:
                        // 下载失败
                        textView.setText("下载");
                        textView.setClickable(true);
                        ToastUtil.showLong(NetworkUtils.getApplicationContext(), "下载失败请重试");
                        break;
                    case 0:
                        // 下载成功
                        textView.setText("已下载");
                        textView.setClickable(false);
                        downLoadMcvSuccess(lessonId, title, savedFileName, extension);
                        break;

                    default:
                        break;
                    }
                    // Cleared after any finished status, so back navigation no longer asks for
                    // confirmation.
                    mCourseDownloader = null;
                }

                @Override
                public void onProgress(long receivedBytes, long totalBytes) {
                    // Fraction of bytes received; 512000 of 1024000 shows "50%", and one byte of
                    // three shows "33.3%" because at most one fraction digit is kept.
                    double value = (double) receivedBytes / (double) totalBytes;

                    NumberFormat nf = java.text.NumberFormat.getNumberInstance();
                    nf.setMaximumFractionDigits(1);
                    textView.setText("下载中\n" + nf.format(value * 100) + "%");
                }
            };

            // The downloader records into the app's lecture download path and reports through
            // trafficListener.
            mCourseDownloader = new CourseDownloader(NetworkUtils.getApplicationContext(), null);
            mCourseDownloader.setRecorderPath(GlobalVariables.getMcvDownLoadPath());
            mCourseDownloader.setTrafficListener(trafficListener);
            // Passes the MD5 name, the source URL and the lesson id.
            mCourseDownloader.downloadCourseware(savedFileName, mcvUrl, null, "", lessonId);

        }
    }

    /**
     * Tells the server about a completed download; the response is ignored.
     */
    private void downloadCountRequest(String lessonId) {
        RequestParams params = new RequestParams();
        params.put("lessonId", lessonId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.setMcvDownCount(),
                new HomeworkHttpHandler.HttpCallBack() {
                    @Override
                    public void success(String result) {
                    }

                    @Override
                    public void fail(String result) {
                    }
                });
    }

    /**
     * Stores a record for the finished download so initHeaderView and clickMcv can find it later.
     */
    private void downLoadMcvSuccess(String lessonId, String title, String savedFileName, String extension) {
        downloadCountRequest(lessonId);
        DownLoadMcvInfoLocal info = new DownLoadMcvInfoLocal();
        DownLoadMcvLocalDao dao = new DownLoadMcvLocalDao(null);
        info.setBankName(mCurInfos.getBankname());
        info.setDuration(mCurInfos.getTimelength());
        info.setFilename(GlobalVariables.getMcvDownLoadPath());
        info.setLessonId(Integer.parseInt(lessonId));
        // The name field is JSON holding the title, saved file name and lesson dynamic id;
        // getLocalMcv matches on the dynamic id inside it.
        info.setName(new Gson().toJson(
                new DownLoadMcvInfoLocal.NameEntity(title, savedFileName, mCurInfos.getLessondynamicid())));
        info.setTeacherName(mCurInfos.getDisplayname());
        // Only non-mp4 downloads get a thumbnail path, inside the folder named by the MD5 of the
        // URL.
        if (!".mp4".equalsIgnoreCase(extension)) {
            info.setThumbPath(GlobalVariables.getMcvDownLoadPath() + savedFileName + "/thumbnail.jpg");
        }
        info.setTime(String.valueOf(mCurInfos.getDatecreated()));
        // getLocalMcv decides between insert and update, and it returns null for a record from
        // another dynamic id, so that case leads to insert.
        DownLoadMcvInfoLocal temp = getLocalMcv(lessonId);
        if (temp == null) {
            dao.insert(info);
        } else {
            dao.update(info);
        }
        ToastUtil.showShort(NetworkUtils.getApplicationContext(), "已成功下载至我的下载中");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touches outside the input bar and the emoji view close the emoji panel and input bar,
        // hide the keyboard and restore the action bar.
        if (v.getId() != R.id.input_bottom && v.getId() != R.id.emjoy) {
            setContainerInit();
            if (mInput_bottom.getVisibility() == View.VISIBLE) {
                mInput_bottom.setVisibility(View.GONE);
                mEditMessage.setText("");
                mEditMessage.clearFocus();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(mEditMessage.getWindowToken(), 0);
            }
            mBottom_include.setVisibility(View.VISIBLE);
        }
        // Returning false leaves the touch unconsumed, so the list still scrolls and its rows
        // still get clicks.
        return false;
    }

    /***
     * 判断数据是否为空
     */
    private void judgeListIsEmpty() {
        // An empty or missing list gets a blank selector and no dividers; otherwise the total is
        // refreshed and one-pixel dividers are drawn.
        if (comTemp.getData() == null || comTemp.getData().equals("")
                || comTemp.getData().getLessonCommentList().size() == NUMBER_0) {
            mCommentListC.setSelector(new ColorDrawable());
            mCommentListC.setDivider(new ColorDrawable());
            mCommentListC.setDividerHeight(NUMBER_0);
        } else {
            setCommentCount(comTemp);
            mCommentListC.setDivider(new ColorDrawable(232232232));
            mCommentListC.setDividerHeight(1);
        }
    }

    /**
     * The second argument is the previous state: 2 moves one count from "not understood" to
     * "understood", 1 moves it back, and 0 only adds to the target count.
     */
    private void changeUnderstand(boolean isUnderstand, int mIsWatched) {
        if (isUnderstand) {
            if (mIsWatched == NUMBER_2) {
                // Starting from 1 not understood and 4 understood, a change to understood with
                // state 2 shows a bare "未看懂" and "看懂 5人", and stores 0 and 5.
                if (mCurInfos.getMisunderstandCount() - 1 != 0) {
                    mNoUnderstand.setText("未看懂 " + (mCurInfos.getMisunderstandCount() - 1) + "人");
                } else {
                    mNoUnderstand.setText("未看懂");
                }
                mCurInfos.setMisunderstandCount(mCurInfos.getMisunderstandCount() - 1);
                mUnderstand.setText("看懂 " + (mCurInfos.getUnderstandCount() + 1) + "人");
                mCurInfos.setUnderstandCount(mCurInfos.getUnderstandCount() + 1);
            } else if (mIsWatched == NUMBER_0) {
                mUnderstand.setText("看懂 " + (mCurInfos.getUnderstandCount() + 1) + "人");
                mCurInfos.setUnderstandCount(mCurInfos.getUnderstandCount() + 1);
            }
        } else {
            // This is the reverse move, from understood to not understood; when the understood
            // count reaches zero its label shows without a number.
            if (mIsWatched == NUMBER_1) {
                mNoUnderstand.setText("未看懂 " + (mCurInfos.getMisunderstandCount() + 1) + "人");
                mCurInfos.setMisunderstandCount(mCurInfos.getMisunderstandCount() + 1);
                if (mCurInfos.getUnderstandCount() - 1 != 0) {
                    mUnderstand.setText("看懂 " + (mCurInfos.getUnderstandCount() - 1) + "人");
                } else {
                    mUnderstand.setText("看懂");
                }
                mCurInfos.setUnderstandCount(mCurInfos.getUnderstandCount() - 1);
            } else if (mIsWatched == NUMBER_0) {
                mNoUnderstand.setText("未看懂 " + (mCurInfos.getMisunderstandCount() + 1) + "人");
                mCurInfos.setMisunderstandCount(mCurInfos.getMisunderstandCount() + 1);
            }
        }
    }

}
