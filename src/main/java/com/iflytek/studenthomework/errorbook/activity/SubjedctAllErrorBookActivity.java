/*
 * Shows one subject's wrong-question book as two cards: unsorted errors, and errors sorted under a
 * chosen textbook. A camera button, which bounces on and off, opens the screen for adding errors.
 * loadData starts a chain of requests. The unsorted-stats callback either fetches the textbook
 * list (when no book code is chosen yet) or fetches the sorted stats for the current book code.
 * The textbook-list callback picks a book code (the cached one, else the first) and then fetches
 * the sorted stats. A separate module-status answer sets a flag that gates the add entry. A
 * successful add, a refresh event or a grasped event reruns loadData, and the textbook picker
 * reloads only the sorted card.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseRightIconHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.views.wheelview.WheelDialogFragment;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.entity.RewardBean;
import com.iflytek.studenthomework.errorbook.event.GraspedToRefreshEvent;
import com.iflytek.studenthomework.errorbook.event.RefreshEvent;
import com.iflytek.studenthomework.errorbook.iview.IUserBankBookChapterInfoView;
import com.iflytek.studenthomework.errorbook.iview.IUserBankBookInfoView;
import com.iflytek.studenthomework.errorbook.iview.IUserBankBookSwitchChapterInfoView;
import com.iflytek.studenthomework.errorbook.model.ErrorBookTeachMaterialModel;
import com.iflytek.studenthomework.errorbook.model.UserBankBookChapterInfoModel;
import com.iflytek.studenthomework.errorbook.model.UserBankBookInfoModel;
import com.iflytek.studenthomework.errorbook.presenter.UserBankBookChapterInfoPresenter;
import com.iflytek.studenthomework.errorbook.presenter.UserBankBookInfoPresenter;
import com.iflytek.studenthomework.errorbook.presenter.UserBankBookSwitchChapterInfoPresenter;
import com.iflytek.studenthomework.errorbook.widget.EditErrorSuccessDialog;
import com.iflytek.studenthomework.utils.SharePreferenceUtils;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * 单科目下的全部错题本界面
 */
public class SubjedctAllErrorBookActivity extends ZYPTBaseActivity implements IUserBankBookInfoView, IUserBankBookSwitchChapterInfoView,
        IUserBankBookChapterInfoView {

    /**
     * Intent extra keys written by start and read back in handleIntent.
     */
    private static String KEY_SUBJECT_ID = "key_subject_id";
    private static String KEY_SUBJECT_NAME = "key_subject_name";
    /**
     * Request code for the add screen; onActivityResult only reacts when this code comes back
     * together with RESULT_OK.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * 未整理错题容器
     */
    private View mNoSortOutErrorContainer;
    /**
     * 章节总错题容器
     */
    private View mSelectedChapterErrorContainer;
    /**
     * 添加错题入口
     */
    private ImageView mIvErrorCamera;
    /**
     * 未整理错题总数
     */
    private TextView mTvErrorNum;
    /**
     * 未整理错题已掌握
     */
    private TextView mTvErrorGraspNum;
    /**
     * 未整理错题进度条
     */
    private ProgressBar mPbProgressErrorNoSortOut;
    /**
     * 章节错题总数
     */
    private TextView mTvChapterErrorNum;
    /**************章节错题*******************/
    /**
     * 箭头
     */
    private TextView mTvArrow;
    /**
     * 章节或者教材说明
     */
    private TextView mTvChapterName;
    /**
     * 章节错题已掌握
     */
    private TextView mTvErrorChapterGraspNum;
    /**
     * 切换章节
     */
    private TextView mTvSwitchChapte;
    /**
     * 章节错题进度条
     */
    private ProgressBar mPbProgressErrorSortOut;
    /**
     * 提示
     */
    private View mViewHint;
    /**
     * 提示2
     */
    private View mIvHint;

    /**
     * Built in handleIntent as the subject name plus the "错题本" suffix, e.g. "数学" gives "数学错题本";
     * getHeaderView passes it to the header.
     */
    private StringBuilder title;
    /**
     * Message codes for mHandler; runnable picks one by reading mIsPlayAnimation, so the two codes
     * alternate.
     */
    private final int MSG_STOP_ANIMATION = 1;
    private final int MSG_START_ANIMATION = 2;
    /**
     * Starts true because initUI starts the bounce at once; the handler flips it each time it
     * stops or restarts the animator.
     */
    private boolean mIsPlayAnimation = true;
    // 科目id
    private String mSubjectId;
    // 科目名字
    private String mSubjectName;
    // 学段
    private int studySection;
    // 查询模块状态的模块ID
    private static final int MODULE_ID = 6;
    // 模块禁用的错误码
    private static final int MODULE_FORBID = -100;

    /*********bean*************/
    // 错题本教材
    private List<ErrorBookTeachMaterialModel.DataBean> mTeachMateriaList = new ArrayList<>();
    // 教材数组
    private String[] mTeachMateriaNameArray;
    /**
     * Textbook picker, recreated on every showChooseSubjectDialog call; its listener dismisses it
     * through this field.
     */
    private WheelDialogFragment mBottomFragment;

    // 未整理错题总数
    private int mNoSortOutTotalCount = -1;

    /**
     * Presenters are created lazily on their first request and detached in onDestroy if they
     * exist.
     */
    private UserBankBookInfoPresenter mUserBankBookInfoPresenter;
    private UserBankBookChapterInfoPresenter mUserBankBookChapterInfoPresenter;
    // 提交教材或教材章节信息的id
    private String mBookCode;
    // 教材或教材章节的名字
    private String mBookName;

    // 模块权限
    private boolean mModuleForbid;
    // 模块禁用信息
    private String mModuleForbidMsg = "";
    /**
     * Extra key handed to the add screen; the RewardBean comes back under this key in the result
     * intent.
     */
    private static final String KEY_EDIT_ERROR_RESULT = "key_edit_error_result";
    /**
     * Current bounce animator; each setTranslateAnimation call replaces it, and the stop message
     * and onDestroy cancel it.
     */
    private ObjectAnimator mCameraAnimator;

    /**
     * Presenter for the textbook list, created lazily in chapterInfo.
     */
    private UserBankBookSwitchChapterInfoPresenter mUserBankBookSwitchChapterInfoPresenter;

    /**
     * Puts the subject id and name into the intent extras that handleIntent reads.
     */
    public static void start(Context context, String mSubjectId, String subjectName) {
        Intent intent = new Intent(context, SubjedctAllErrorBookActivity.class);
        intent.putExtra(KEY_SUBJECT_ID, mSubjectId);
        intent.putExtra(KEY_SUBJECT_NAME, subjectName);
        context.startActivity(intent);
    }


    /**
     * Runs the two animation messages sent by runnable: stop cancels the animator and clears the
     * flag, start builds a fresh animator and sets the flag.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_STOP_ANIMATION:
                    mIsPlayAnimation = false;
                    if (mCameraAnimator != null) {
                        mCameraAnimator.cancel();
                    }
                    break;
                case MSG_START_ANIMATION:
                    setTranslateAnimation();
                    mIsPlayAnimation = true;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // loadData starts the request chain once per creation; later reloads come from add results
        // and event bus events.
        super.onCreate(savedInstanceState);
        loadData();
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup rootView) {
        BaseRightIconHeaderView headerView = new BaseRightIconHeaderView(this, rootView);
        headerView.setTitle(title);
        headerView.setRightIcon(R.drawable.error_print, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The print icon logs an analytics event with the current book code, then opens
                // print condition selection for this subject and book. mBookCode is still null
                // until the textbook list or sorted stats have set it.
                CommonUtils.prepareBigData(BigDataEventID.newInstance().clickPrint(), BigDataModulelID.newInstance()
                        .getModuleIdPart2013(), mBookCode);
                ErrorBookPrintConditionSelectActivity.selectPrintCondition(SubjedctAllErrorBookActivity.this, mSubjectId,
                        mBookCode);
            }
        });
        return headerView;
    }

    @Override
    protected boolean isHeaderOverLap() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_subject_all_error_book;
    }

    @Override
    protected void handleIntent(Intent intent) {
        // A missing subject name extra leaves mSubjectName null, and StringBuilder then appends
        // the text "null".
        mSubjectId = intent.getStringExtra(KEY_SUBJECT_ID);
        mSubjectName = intent.getStringExtra(KEY_SUBJECT_NAME);
        title = new StringBuilder();
        title.append(mSubjectName).append("错题本");
    }

    @Override
    protected boolean needEventBus() {
        // Enables the event bus so that onEventRest and onGraspedToRefreshEvent receive events.
        return true;
    }

    @Override
    protected void initUI() {
        mNoSortOutErrorContainer = findViewById(R.id.no_sort_out_error_container);
        mSelectedChapterErrorContainer = findViewById(R.id.selected_chapter_error_container);
        mIvErrorCamera = (ImageView) findViewById(R.id.iv_error_camer);
        // The add hint is kept as a local only; its click is forwarded to the camera button.
        View mAddErrorHint = findViewById(R.id.tv_add_error_hint);


        /*********未整理*************/
        // 未整理错题总数
        mTvErrorNum = (TextView) findViewById(R.id.tv_error_num);
        mTvErrorGraspNum = (TextView) findViewById(R.id.tv_error_grasp_num);
        // 未整理错题进度条
        mPbProgressErrorNoSortOut = (ProgressBar) findViewById(R.id.pb_progress_error_no_sort_out);
        /*******已整理*************/
        // 已整理错题总数
        mTvChapterErrorNum = (TextView) findViewById(R.id.tv_chapter_error_num);
        mTvArrow = (TextView) findViewById(R.id.tv_arrow);
        mTvChapterName = (TextView) findViewById(R.id.tv_chapter_name);
        mTvErrorChapterGraspNum = (TextView) findViewById(R.id.tv_error_chapter_grasp_num);
        mTvSwitchChapte = (TextView) findViewById(R.id.tv_switch_chapter);
        mPbProgressErrorSortOut = (ProgressBar) findViewById(R.id.pb_progress_error_sort_out);

        mViewHint = findViewById(R.id.view_hint);
        mIvHint = findViewById(R.id.iv_hint);


        /**
         * 进入未整理错题容器
         */
        mNoSortOutErrorContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the unsorted list for this subject with no book or chapter filter.
                ErrorBookListActivity.start(SubjedctAllErrorBookActivity.this, mSubjectId, null, null, "待整理错题");
            }
        });

        /**
         * 进入已整理错题容器
         */
        mSelectedChapterErrorContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the sorted cards for the textbook that the list callback or the picker
                // chose most recently.
                SubjectErrorCardActivity.start(SubjedctAllErrorBookActivity.this, mSubjectId, mBookCode, mBookName, mSubjectName);
            }
        });

        // The bounce starts right away and runnable runs at once. Its first run sees
        // mIsPlayAnimation true and sends a stop, so the icon then alternates between two seconds
        // of bouncing and two seconds of rest.
        setTranslateAnimation();
        mHandler.post(runnable);


        /**
         * 点击进入添加错题页面
         */
        mIvErrorCamera.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("ConstantConditions")
            @Override
            public void onClick(View v) {
                // mModuleForbid and its message come from isFrobidUseModule. While the module is
                // forbidden, the server's message is shown in a dialog instead of opening the add
                // screen.
                if (mModuleForbid) {
                    SafeDialog dialog = new SafeDialog(getContext());
                    dialog.setTitleText("温馨提醒").setContentText(mModuleForbidMsg).setCancelViewVisible(false)
                            .setConfirmText("我知道啦");
                    dialog.show();
                } else {
                    AddNewErrorActivity.startForResult(SubjedctAllErrorBookActivity.this, mSubjectId,
                            REQUEST_CODE, KEY_EDIT_ERROR_RESULT);
                }
            }
        });
        /**
         * 点击进入添加错题页面
         */
        mAddErrorHint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Going through performClick makes the hint obey the same module check as the
                // camera.
                mIvErrorCamera.performClick();
            }
        });

        // The chapter name and the switch link both open the textbook picker. With only one
        // textbook, the name is made non-clickable and the link is hidden.
        mTvChapterName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseSubjectDialog();
            }
        });

        mTvSwitchChapte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseSubjectDialog();
            }
        });
    }

    /**
     * Moves the icon's translationY between 0 and 15 pixels, reversing on each repeat and never
     * ending until cancelled. Each call creates a new animator and overwrites mCameraAnimator.
     */
    private void setTranslateAnimation() {
        mCameraAnimator = ObjectAnimator.ofFloat(mIvErrorCamera, "translationY", 0.0f, 15.0f);
        mCameraAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mCameraAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mCameraAnimator.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the add screen opened with REQUEST_CODE is handled.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Expects the RewardBean under KEY_EDIT_ERROR_RESULT and shows this time's and the
            // total experience and smart beans from it.
            RewardBean rewardBean = (RewardBean) data.getExtras().getSerializable(KEY_EDIT_ERROR_RESULT);
            EditErrorSuccessDialog dialog = EditErrorSuccessDialog.newInstance(rewardBean.getThisX().getExp(), rewardBean
                    .getThisX().getSmartBeans(), rewardBean.getTotal().getExp(), rewardBean.getTotal()
                    .getSmartBeans(), false);

            dialog.setCallback(new EditErrorSuccessDialog.CallBack() {
                @Override
                public void onCloseClick() {

                }

                @Override
                public void onContinueAddClick() {
                    // Continuing reopens the add screen with the same request code, so its result
                    // comes back through this method again.
                    AddNewErrorActivity.startForResult(SubjedctAllErrorBookActivity.this, mSubjectId,
                            REQUEST_CODE, KEY_EDIT_ERROR_RESULT);
                }
            });

            dialog.show(getSupportFragmentManager(), "");
            // Reloads both cards after an error has been added.
            loadData();
        }
    }


    @Override
    public void onDestroy() {
        // Cancels the animator, removes every pending runnable post and message, then nulls the
        // handler. Each presenter is detached only if its request ever ran and created it.
        if (mCameraAnimator != null) {
            mCameraAnimator.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mUserBankBookInfoPresenter != null) {
            mUserBankBookInfoPresenter.detachMvpView();
        }

        if (mUserBankBookSwitchChapterInfoPresenter != null) {
            mUserBankBookSwitchChapterInfoPresenter.detachMvpView();
        }

        if (mUserBankBookChapterInfoPresenter != null) {
            mUserBankBookChapterInfoPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Only the unsorted request starts here; the textbook and sorted requests follow from its
        // callback.
        userNotSortOutBankBookInfo();
    }

    /**
     * 未整理错题总数
     */
    private void userNotSortOutBankBookInfo() {
        if (mUserBankBookInfoPresenter == null) {
            mUserBankBookInfoPresenter = new UserBankBookInfoPresenter(this);
        }
        // The study section must be a decimal integer string, or parseInt throws. It is kept in a
        // field because it also keys the cached textbook code.
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        mUserBankBookInfoPresenter.userBankBookInfo(userId, studySection, mSubjectId, "");
        // 查询模块状态
        mUserBankBookInfoPresenter.checkModuleStatus(userId, MODULE_ID);
    }

    @Override
    public void onUserBankBookInfoStart() {

    }

    @Override
    public void onUserBankBookInfoReturned(BaseModel baseModel) {
        // The follow-up request runs before isOk is checked, so the sorted card still loads when
        // the unsorted request fails. An empty mBookCode means no textbook is chosen yet, so the
        // list is fetched first; otherwise the known book's stats are fetched directly.
        if (TextUtils.isEmpty(mBookCode)) {
            chapterInfo();
        } else {
            userSortOutBankBookChapterInfo();
        }
        if (baseModel.isOk()) {
            UserBankBookInfoModel userBankBookInfoModel = (UserBankBookInfoModel) baseModel;
            renderUserBankBookInfoModel(userBankBookInfoModel);
        }

    }

    @Override
    public void isFrobidUseModule(BaseModel baseModel) {
        // Only code -100 marks the module forbidden. Any other code, including success, clears the
        // flag and the message.
        if (baseModel.getCode() == MODULE_FORBID) {
            mModuleForbidMsg = baseModel.getMsg();
            mModuleForbid = true;
        } else {
            mModuleForbidMsg = "";
            mModuleForbid = false;
        }
    }

    private void renderUserBankBookInfoModel(UserBankBookInfoModel userBankBookInfoModel) {
        if (userBankBookInfoModel != null) {
            UserBankBookInfoModel.DataBean dataBean = userBankBookInfoModel.getData();
            if (dataBean != null) {
                // Example: total 10, needing review 6, reviewed 4 gives "待复习6题  已掌握4题", with the
                // bar at max 10 and progress 4. A total of 0 shows mViewHint and hides the bar.
                // mNoSortOutTotalCount keeps 0 so the textbook and sorted callbacks can decide
                // whether mIvHint appears.
                mTvErrorNum.setText(String.valueOf(dataBean.getTotalCount()));
                mTvErrorGraspNum.setText("待复习" + dataBean.getNeedReviewCount() + "题" + "  已掌握" + dataBean
                        .getAlreadyReviewCount() + "题");
                if (dataBean.getTotalCount() == 0) {
                    mNoSortOutTotalCount = 0;
                    mViewHint.setVisibility(View.VISIBLE);
                    mPbProgressErrorNoSortOut.setVisibility(View.GONE);
                } else {
                    mNoSortOutTotalCount = dataBean.getTotalCount();
                    mViewHint.setVisibility(View.GONE);
                    mPbProgressErrorNoSortOut.setVisibility(View.VISIBLE);
                    mPbProgressErrorNoSortOut.setMax(dataBean.getTotalCount());
                    mPbProgressErrorNoSortOut.setProgress(dataBean.getAlreadyReviewCount());
                }
            }
        }
    }

    /**
     * 教材信息是否正在请求
     */
    private boolean mIsUserBankBookSwitchChapterInfoRequest;

    /**
     * Skips a new textbook request while one is in flight. The flag is set in
     * onUserBankBookSwitchChapterInfoStart and cleared when the result returns.
     */
    private void chapterInfo() {
        if (!mIsUserBankBookSwitchChapterInfoRequest) {
            if (mUserBankBookSwitchChapterInfoPresenter == null) {
                mUserBankBookSwitchChapterInfoPresenter = new UserBankBookSwitchChapterInfoPresenter(this);
            }

            String userId = GlobalVariables.getCurrentUserInfo().getUserId();
            studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
            mUserBankBookSwitchChapterInfoPresenter.userBankBookSwitchChapterInfo(userId, studySection, mSubjectId);
        }

    }

    @Override
    public void onUserBankBookSwitchChapterInfoStart() {
        // Marks the textbook request as running so that chapterInfo ignores repeats.
        mIsUserBankBookSwitchChapterInfoRequest = true;
    }

    @Override
    public void onUserBankBookSwitchChapterInfoReturned(BaseModel baseModel) {
        // Cleared before isOk is checked, so a failed request still allows a retry on the next
        // load.
        mIsUserBankBookSwitchChapterInfoRequest = false;
        if (baseModel.isOk()) {
            ErrorBookTeachMaterialModel errorBookTeachMaterialModel = (ErrorBookTeachMaterialModel) baseModel;
            renderErrorBookTeachMaterialModel(errorBookTeachMaterialModel);
        }
    }

    private void renderErrorBookTeachMaterialModel(ErrorBookTeachMaterialModel errorBookTeachMaterialModel) {
        if (errorBookTeachMaterialModel != null) {
            List<ErrorBookTeachMaterialModel.DataBean> dataBeanList = errorBookTeachMaterialModel.getData();
            // With no textbooks, the sorted stats are never requested; the unsorted card is padded
            // down to fill the space. mIvHint appears only when the unsorted total was 0. If the
            // unsorted request failed, the count stays -1 and the hint stays hidden.
            if (CommonUtils.isEmpty(dataBeanList)) {
                // 未请求到教材数据
                mNoSortOutErrorContainer.setPadding(0, getContext().getResources().getDimensionPixelOffset(R.dimen
                        .dimen_100), 0, 0);
                mTvErrorGraspNum.setPadding(0, getContext().getResources().getDimensionPixelOffset(R.dimen
                        .dimen_108), 0, 0);

                if (mNoSortOutTotalCount == 0) {
                    mIvHint.setVisibility(View.VISIBLE);
                }
            } else {

                // With one textbook there is nothing to switch to, so the switch controls are
                // hidden; with more, they are restored.
                if(dataBeanList.size()==1){
                    mTvChapterName.setClickable(false);
                    mTvSwitchChapte.setVisibility(View.GONE);
                    mTvArrow.setVisibility(View.GONE);
                }else{
                    mTvChapterName.setClickable(true);
                    mTvSwitchChapte.setVisibility(View.VISIBLE);
                    mTvArrow.setVisibility(View.VISIBLE);
                }

                // 读取缓存的教材编码
                String teachMaterialCode = SharePreferenceUtils.getInstance(this).getErrorBookCardTeachMaterialCode
                        ("" + studySection, mSubjectId);

                // Rebuilds the list in server order. An entry whose code equals the cached one
                // becomes the current book, and its label gets the " >" suffix, e.g. "人教版 >".
                mTeachMateriaList.clear();
                for (int i = 0, size = dataBeanList.size(); i < size; i++) {
                    ErrorBookTeachMaterialModel.DataBean dataBean = dataBeanList.get(i);
                    mTeachMateriaList.add(dataBean);
                    if (TextUtils.equals(teachMaterialCode, dataBean.getBookCode())) {
                        mBookCode = teachMaterialCode;
                        mBookName = dataBean.getBookName();
                        mTvChapterName.setText(mBookName + " >");
                    }
                }

                // When the cached code is absent or matches no entry, the first textbook is
                // chosen.
                if (TextUtils.isEmpty(mBookCode) && !CommonUtils.isEmpty(mTeachMateriaList)) {
                    ErrorBookTeachMaterialModel.DataBean dataBean = mTeachMateriaList.get(0);
                    mBookCode = dataBean.getBookCode();
                    mBookName = dataBean.getBookName();
                    mTvChapterName.setText(mBookName + " >");
                }
                // Fetches the sorted stats for the book just chosen.
                userSortOutBankBookChapterInfo();
            }
        }
    }

    /**
     * 已分类错题
     */
    private void userSortOutBankBookChapterInfo() {
        // Requests sorted counts for mBookCode, which the textbook callback, the picker or an
        // earlier load has set.
        if (mUserBankBookChapterInfoPresenter == null) {
            mUserBankBookChapterInfoPresenter = new UserBankBookChapterInfoPresenter(this);
        }
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        mUserBankBookChapterInfoPresenter.userBankBookChapterInfo(userId, studySection, mBookCode, mSubjectId);
    }

    @Override
    public void onUserBankBookChapterInfoStart() {

    }

    @Override
    public void onUserBankBookChapterInfoReturned(BaseModel baseModel) {
        // On failure the sorted card is hidden and the unsorted card is padded as if there were no
        // textbooks. mIvHint follows the unsorted total, so it shows for 0 and hides for -1 or
        // positive counts.
        if (!baseModel.isOk()) {
            mSelectedChapterErrorContainer.setVisibility(View.GONE);
            mNoSortOutErrorContainer.setPadding(0, getContext().getResources().getDimensionPixelOffset(R.dimen
                    .dimen_100), 0, 0);
            mTvErrorGraspNum.setPadding(0, getContext().getResources().getDimensionPixelOffset(R.dimen
                    .dimen_108), 0, 0);

            if (mNoSortOutTotalCount == 0) {
                mIvHint.setVisibility(View.VISIBLE);
            } else {
                mIvHint.setVisibility(View.GONE);
            }
        } else {
            UserBankBookChapterInfoModel userBankBookChapterInfoModel = (UserBankBookChapterInfoModel)
                    baseModel;
            renderUserBankBookChapterInfoModel(userBankBookChapterInfoModel);
        }

    }

    private void renderUserBankBookChapterInfoModel(UserBankBookChapterInfoModel userBankBookChapterInfoModel) {
        if (userBankBookChapterInfoModel != null) {
            UserBankBookChapterInfoModel.DataBean dataBean = userBankBookChapterInfoModel.getData();
            if (dataBean != null) {
                // On success both hints are hidden and the unsorted bar is shown, even when the
                // unsorted total was 0. Example: total 8, reviewed 3 gives max 8 and progress 3.
                mIvHint.setVisibility(View.GONE);
                mTvChapterErrorNum.setText(String.valueOf(dataBean.getTotalCount()));
                mTvErrorChapterGraspNum.setText("待复习" + dataBean.getNeedReviewCount() + "题" + "  已掌握" + dataBean
                        .getAlreadyReviewCount() + "题");

                mViewHint.setVisibility(View.GONE);
                mPbProgressErrorNoSortOut.setVisibility(View.VISIBLE);
                mSelectedChapterErrorContainer.setVisibility(View.VISIBLE);
                mPbProgressErrorSortOut.setMax(dataBean.getTotalCount());
                mPbProgressErrorSortOut.setProgress(dataBean.getAlreadyReviewCount());
            }
        }
    }

    /**
     * 选择教材弹框
     */
    private void showChooseSubjectDialog() {
        // Does nothing while the textbook list is empty, including before it first arrives.
        if (!CommonUtils.isEmpty(mTeachMateriaList)) {
            // The names array is built on the first open and reused on later opens. Its indexes
            // follow mTeachMateriaList.
            if (mTeachMateriaNameArray == null) {
                mTeachMateriaNameArray = new String[mTeachMateriaList.size()];
                for (int num = 0; num < mTeachMateriaList.size(); num++) {
                    mTeachMateriaNameArray[num] = mTeachMateriaList.get(num).getBookName();
                }
            }
            // Strips the trailing " >" that every label write adds, e.g. "人教版 >" becomes "人教版".
            mBookName = mTvChapterName.getText().toString().replaceAll(" >$", "");
            // The preselected wheel row is the current book's index, or 0 when its code is not
            // found.
            int position = getBankPosition();
            mBottomFragment = WheelDialogFragment.newInstance(mTeachMateriaNameArray, "取消", "确定", "选择教材", true, true,
                    true, position, "( 若教材不匹配，请联系老师设置教材 )");

            mBottomFragment.setWheelDialogListener(new WheelDialogFragment.OnWheelDialogListener() {
                @Override
                public void onClickLeft(String value) {
                    mBottomFragment.dismiss();
                }

                @Override
                public void onClickRight(String value, int position) {
                    // The position indexes mTeachMateriaList in the same order as the names array.
                    if (!CommonUtils.isEmpty(mTeachMateriaList)) {
                        ErrorBookTeachMaterialModel.DataBean dataBean = mTeachMateriaList.get(position);
                        mBookCode = dataBean.getBookCode();
                        mBookName = dataBean.getBookName();
                        mTvChapterName.setText(mBookName + " >");
                        // Stores the choice so that the next textbook-list load selects it again,
                        // then refreshes only the sorted card.
                        SharePreferenceUtils.getInstance(SubjedctAllErrorBookActivity.this)
                                .setErrorBookCardTeachMaterialCode("" + studySection, mSubjectId, mBookCode);
                        userSortOutBankBookChapterInfo();
                        if (mBottomFragment != null) {
                            mBottomFragment.dismiss();
                        }
                    }
                }

                @Override
                public void onValueChanged(String value) {

                }
            });
            mBottomFragment.show(getSupportFragmentManager(), "");
        }
    }

    /**
     * 获取教材的位置
     */
    private int getBankPosition() {
        // A linear search that returns the first entry whose code equals mBookCode, falling back
        // to 0.
        for (int i = 0; i < mTeachMateriaList.size(); i++) {
            if (TextUtils.equals(mTeachMateriaList.get(i).getBookCode(), mBookCode)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 每隔2秒切换图标跳动动画
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Reposts itself for 2000 ms before acting, so the loop continues until onDestroy
            // clears the handler. The message flips mIsPlayAnimation when handled, so stop and
            // start alternate.
            try {
                Message message = new Message();
                mHandler.postDelayed(this, 2000);
                if (mIsPlayAnimation) {
                    message.what = MSG_STOP_ANIMATION;
                } else {
                    message.what = MSG_START_ANIMATION;
                }
                mHandler.sendMessage(message);
            } catch (Exception ex) {
                System.out.println("exception " + ex);
            }
        }
    };

    /**
     * 接收更新事件
     */
    @Subscriber
    public void onEventRest(RefreshEvent event) {
        // Reloads everything only when the event asks for it; a false flag is ignored.
        boolean isNeedRefresh = event.isNeedRefresh();
        if (isNeedRefresh) {
            loadData();
        }
    }

    /**
     * 巩固了掌握的总错题时主动刷新
     */
    @Subscriber
    public void onGraspedToRefreshEvent(GraspedToRefreshEvent event) {
        // A mastered-questions event reruns the same full load, but only when the event's flag is
        // set.
        boolean isNeedRefresh = event.isNeedRefresh();
        if (isNeedRefresh) {
            loadData();
        }
    }
}
