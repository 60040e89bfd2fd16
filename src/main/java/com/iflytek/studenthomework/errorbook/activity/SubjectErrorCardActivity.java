/*
 * Shows one subject's wrong-question cards as a horizontally paged list, with one card fragment
 * per item the presenter returns. handleIntent reads the subject, book and title from the launch
 * extras. loadData asks the presenter for the cards and for the module status. The presenter's
 * callbacks fill dataBeen, rebuild mCardFragmentMap and attach a fresh MyAdapter, which also
 * listens for page changes to fade and pad neighbouring cards. A handler loop makes the camera
 * button bob every other two seconds, and that button opens the add-error screen only when the
 * module status allows it.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseRightIconHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.elpmobile.utils.BitmapUtils;
import com.iflytek.smartbook.app.util.DensityUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.entity.RewardBean;
import com.iflytek.studenthomework.errorbook.event.GraspedToRefreshEvent;
import com.iflytek.studenthomework.errorbook.event.RefreshEvent;
import com.iflytek.studenthomework.errorbook.fragment.ErrorCardFragment;
import com.iflytek.studenthomework.errorbook.iview.IUserErrorBookCardView;
import com.iflytek.studenthomework.errorbook.model.ErrorBookModel;
import com.iflytek.studenthomework.errorbook.presenter.UserErrorBookCardPresenter;
import com.iflytek.studenthomework.errorbook.widget.EditErrorSuccessDialog;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.List;
import java.util.Map;

/**
 * 按学科展示错题卡片
 */
public class SubjectErrorCardActivity extends ZYPTBaseActivity implements IUserErrorBookCardView {
    /**
     * Largest padding given to a card container while it scrolls; renderErrorBookModel sets width
     * to 0dp and height to 12dp, so cards only shrink vertically.
     */
    private int widthPadding;
    private int heightPadding;

    /**
     * Extra names shared by start, which writes them, and handleIntent, which reads them back.
     */
    private static String KEY_SUBJECT_ID = "key_subject_id";
    private static String KEY_SUBJECT_NAME = "key_subject_name";
    private static String KEY_BOOK_CODE = "key_book_code";
    private static String KEY_BOOK_NAME = "key_book_name";
    /**
     * Extra name passed to AddNewErrorActivity; onActivityResult reads a RewardBean back under the
     * same name.
     */
    private static final String KEY_EDIT_ERROR_RESULT = "key_edit_error_result";
    private static final int REQUEST_CODE = 1;
    private String mSubjectId;
    //教材code
    private String mBookCode;
    //教材名
    private String mBookName;
    /**
     * Built in handleIntent as the subject name followed by "错题本" and shown by getHeaderView.
     */
    private StringBuilder title;

    private ViewPagerCompat mPager;
    private MyAdapter mAdapter;
    private ImageView mIvErrorCamera;
    private UserErrorBookCardPresenter mUserErrorBookCardPresenter;

    /**
     * Items from the last successful response; getCount and getItem index into this list, so it
     * must match mCardFragmentMap.
     */
    private List<ErrorBookModel.DataBean> dataBeen;
    private ObjectAnimator mCameraAnimator;

    /**
     * Message codes for mHandler; runnable sends whichever one flips the current animation state.
     */
    private final int MSG_STOP_ANIMATION = 1;
    private final int MSG_START_ANIMATION = 2;
    /**
     * Filled by isFrobidUseModule; mCanTakePhoto starts false, so until that callback arrives the
     * camera button shows the notice dialog.
     */
    private String mForbidMsg;
    private boolean mCanTakePhoto;

    /**
     * Packs the four values under the KEY_ extras that handleIntent reads.
     */
    public static void start(Context context, String subjectId, String bookcode, String bookname, String subjectName) {
        Intent intent = new Intent(context, SubjectErrorCardActivity.class);
        intent.putExtra(KEY_SUBJECT_ID, subjectId);
        intent.putExtra(KEY_SUBJECT_NAME, subjectName);
        intent.putExtra(KEY_BOOK_CODE, bookcode);
        intent.putExtra(KEY_BOOK_NAME, bookname);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadData();
    }

    private void loadData() {
        userErrorBookCardInfos();
    }

    /**
     * Creates the presenter lazily so repeated reloads reuse one instance. parseInt throws
     * NumberFormatException if the user's study section is not numeric. Both requests go out on
     * every reload, so the camera permission is rechecked each time the list refreshes.
     */
    private void userErrorBookCardInfos() {
        if (mUserErrorBookCardPresenter == null) {
            mUserErrorBookCardPresenter = new UserErrorBookCardPresenter(this);
        }
        String userId = GlobalVariables.getCurrentUserInfo().getUserId();
        int studySection = Integer.parseInt(GlobalVariables.getCurrentUserInfo().getStudySection());
        mUserErrorBookCardPresenter.userErrorBookCard(userId, studySection, mBookCode);
        mUserErrorBookCardPresenter.checkModuleStatus(userId, 6);
    }

    @Override
    public void onUserErrorBookCardInfoStart() {

    }

    @Override
    public void onUserErrorBookCardInfoReturned(BaseModel baseModel) {
        // Only ok responses are rendered; on failure the existing cards stay as they are.
        if (baseModel.isOk()) {
            ErrorBookModel errorBookModel = (ErrorBookModel) baseModel;
            renderErrorBookModel(errorBookModel);
        }
    }

    @Override
    public void isFrobidUseModule(BaseModel baseModel) {
        // Code -100 disables the camera and keeps the server message for the notice dialog; any
        // other code enables it and clears the message.
        if (baseModel.getCode() == -100) {
            mForbidMsg = baseModel.getMsg();
            mCanTakePhoto = false;
        } else {
            mCanTakePhoto = true;
            mForbidMsg = "";
        }
    }

    /**
     * Rebuilds every card from the new list. The old adapter's page listener is removed first so
     * it stops styling pages it no longer owns. An empty but non-null list gives a count of 0, and
     * the posted onPageSelected(0) then finds no fragment; the exception is caught there.
     */
    private void renderErrorBookModel(ErrorBookModel errorBookModel) {
        if (errorBookModel != null) {
            dataBeen = errorBookModel.getData();
            if (dataBeen != null) {
                initCardFragment();
                if (mAdapter != null) {
                    mPager.removeOnPageChangeListener(mAdapter);
                }
                mAdapter = new MyAdapter(this, getSupportFragmentManager(), mCardFragmentMap);
                // Must run before setAdapter; it adds side margins only when there is more than
                // one card.
                showCardMargin();
                mPager.setAdapter(mAdapter);
                // Keeping three pages alive on each side means neighbouring card views usually
                // exist when the scroll callbacks change their alpha and padding.
                mPager.setOffscreenPageLimit(3);
                widthPadding = BitmapUtils.dip2px(this, 0);
                heightPadding = BitmapUtils.dip2px(this, 12);
                mPager.addOnPageChangeListener(mAdapter);
                // Posted so it runs after the pager has had a chance to create the first page
                // views, giving the first card full opacity and its neighbour half.
                mPager.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.onPageSelected(0);
                    }
                });

            }
        }

    }


    /**
     * Header uses the built title, and its print icon opens the print-condition screen with the
     * current subject and book code.
     */
    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseRightIconHeaderView headerView = new BaseRightIconHeaderView(this, parent);
        headerView.setTitle(title);
        headerView.setRightIcon(R.drawable.error_print, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ErrorBookPrintConditionSelectActivity.selectPrintCondition(SubjectErrorCardActivity.this, mSubjectId, mBookCode);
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
        return R.layout.activity_subject_error_card;
    }

    /**
     * A missing subject name is appended by StringBuilder as the text "null", giving a title of
     * "null错题本".
     */
    @Override
    protected void handleIntent(Intent intent) {
        mSubjectId = intent.getStringExtra(KEY_SUBJECT_ID);
        //教材code
        mBookCode = intent.getStringExtra(KEY_BOOK_CODE);
        //教材名
        mBookName = intent.getStringExtra(KEY_BOOK_NAME);
        String mSubjectName = intent.getStringExtra(KEY_SUBJECT_NAME);
        title = new StringBuilder();
        title.append(mSubjectName).append("错题本");

        // Records a statistics event for entering this subject's error book, tagged with the
        // subject id.
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickEnterTheWrongTextbook(), BigDataModulelID.newInstance().getModuleIdPart2013(), mSubjectId);

    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    /**
     * Starts the camera animation and the two-second toggle loop at once; because mIsPlayAnimation
     * starts true, the first tick stops the animation.
     */
    @Override
    protected void initUI() {
        mPager = (ViewPagerCompat) findViewById(R.id.pager);
        mIvErrorCamera = (ImageView) findViewById(R.id.iv_error_camer);
        View mAddErrorHint = findViewById(R.id.tv_add_error_hint);
        setTranslateAnimation();
        mHandler.post(runnable);

        //快速拍错题，录入一道错题
        mIvErrorCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forbidden module shows the server message in a one-button dialog; otherwise
                // the add screen opens for a result.
                if (!mCanTakePhoto) {
                    SafeDialog dialog = new SafeDialog(getContext());
                    dialog.setTitleText("温馨提醒").setContentText(mForbidMsg)
                            .setCancelViewVisible(false)
                            .setConfirmText("我知道啦");
                    dialog.show();
                } else {
                    AddNewErrorActivity.startForResult(SubjectErrorCardActivity.this, mSubjectId, REQUEST_CODE, KEY_EDIT_ERROR_RESULT);
                }
            }
        });
        // The hint only forwards to the camera click, so both entry points go through the same
        // permission check.
        mAddErrorHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加错题
                mIvErrorCamera.performClick();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for this screen's own request with RESULT_OK; data must then carry a
        // RewardBean, or the cast and getters fail.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            RewardBean rewardBean = (RewardBean) data.getSerializableExtra(KEY_EDIT_ERROR_RESULT);
            // The dialog shows the experience and smart beans earned this time, then the running
            // totals.
            EditErrorSuccessDialog dialog = EditErrorSuccessDialog.newInstance(rewardBean.getThisX().getExp(), rewardBean.getThisX().getSmartBeans(), rewardBean.getTotal().getExp(), rewardBean.getTotal().getSmartBeans(), false);
            dialog.setCallback(new EditErrorSuccessDialog.CallBack() {
                @Override
                public void onContinueAddClick() {
                    // Continuing reuses the same request code, so the next successful add comes
                    // back here and shows the dialog again.
                    AddNewErrorActivity.startForResult(SubjectErrorCardActivity.this, mSubjectId, REQUEST_CODE, KEY_EDIT_ERROR_RESULT);
                }

                @Override
                public void onCloseClick() {

                }
            });
            dialog.show(getSupportFragmentManager(), "");
            // After a new error is added, this screen reloads. The untagged event reaches the
            // subject screen's onEventRest, which subscribes without a tag.
            loadData();
            //通知刷新
            EventBus.getDefault().post(new RefreshEvent(true));
        }
    }

    public void showCardMargin() {
        // The three checks reduce to size greater than 1; a single card keeps the pager full
        // width.
        if (mCardFragmentMap != null && mCardFragmentMap.size() != 0 && mCardFragmentMap.size() > 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mPager.getLayoutParams();
            int vpMargin = DensityUtil.dip2px(this, 18);
            layoutParams.leftMargin = vpMargin;
            layoutParams.rightMargin = vpMargin;
            // 设置 mPager 左右边距，并将父控件的触摸事件交给 mPager 处理
            mPager.setLayoutParams(layoutParams);
            ViewGroup parentView = (ViewGroup) mPager.getParent();
            // Touches landing in the parent, including the 18dp margins beside the pager, are
            // passed to the pager so swipes there still turn pages.
            parentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return mPager.onTouchEvent(motionEvent);
                }
            });
        }
    }

    /**
     * Each call builds a new animator that bobs the camera 15 pixels down and back forever; the
     * field then holds only the newest one, and STOP cancels that one.
     */
    private void setTranslateAnimation() {
        mCameraAnimator =
                ObjectAnimator.ofFloat(mIvErrorCamera, "translationY", 0, 15);
        mCameraAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mCameraAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mCameraAnimator.start();
    }

    /**
     * STOP cancels the bobbing and clears the flag; START builds and starts a fresh animator and
     * sets the flag.
     */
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
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Reschedules itself before sending, so the loop keeps going even if sending fails; the net
     * effect is two seconds of bobbing, then two seconds still. onDestroy ends the loop by
     * removing all handler callbacks.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            try {
                Message message = new Message();
                mHandler.postDelayed(this, 2000); // 每隔2s 执行一次run
                if (mIsPlayAnimation) {
                    message.what = MSG_STOP_ANIMATION;
                } else {
                    message.what = MSG_START_ANIMATION;

                }
                mHandler.sendMessage(message);
            } catch (Exception e) {
                System.out.println("exception " + e);
            }
        }

    };
    /**
     * Starts true to match the animator already running after initUI.
     */
    private boolean mIsPlayAnimation = true;

    /**
     * Clears the map first so stale cards from a longer previous list cannot remain; the card at
     * position i is labelled with number i + 1.
     */
    private void initCardFragment() {
        mCardFragmentMap.clear();
        for (int i = 0; i < dataBeen.size(); i++) {
            ErrorBookModel.DataBean dataBean = dataBeen.get(i);
            mCardFragmentMap.put(i, ErrorCardFragment.newInstance(dataBean, mBookName, mBookCode, mSubjectId, i + 1));
        }
    }

    /**
     * Serves pages from mCardFragmentMap and creates a missing card on demand. POSITION_NONE makes
     * the pager rebuild every page whenever the data set changes.
     */
    class MyAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        Context context = null;

        /**
         * Assigns the passed map back to the activity field; renderErrorBookModel passes that same
         * field, so the map is shared rather than copied.
         */
        public MyAdapter(Context context, FragmentManager fm, Map<Integer, Fragment> fragments) {
            super(fm);
            mCardFragmentMap = fragments;
            this.context = context;
        }

        @Override
        public int getCount() {
            return dataBeen == null ? 0 : dataBeen.size();
        }


        @Override
        public Fragment getItem(int pos) {

            if (mCardFragmentMap == null) {
                mCardFragmentMap = new ArrayMap<>();
            }
            Fragment fragment = mCardFragmentMap.get(pos);
            if (fragment == null) {
                ErrorCardFragment errorCardFragment = ErrorCardFragment.newInstance(dataBeen.get(pos), mBookName, mBookCode, mSubjectId, pos + 1);
                mCardFragmentMap.put(pos, errorCardFragment);
                fragment = errorCardFragment;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


        /**
         * position is the left page and positionOffset runs from 0 to 1 toward the next page. With
         * 12dp as 36px and an offset of 0.5, the leaving card gets 18px vertical padding and alpha
         * 0.75. The arriving card gets (1 - 0.5) * 36 = 18px and alpha 0.75. At offset 0 the
         * current card is unpadded and opaque while the next has 36px padding and alpha 0.5.
         * Exceptions from neighbour views that do not exist yet are caught.
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            try {
                if (position < 0 || position >= getCount()) {
                    return;
                }

                int outHeightPadding = (int) (heightPadding * positionOffset);
                int outWidthPadding = (int) (widthPadding * positionOffset);
                getItem(position).getView().findViewById(R.id.card_container).setPadding(outWidthPadding, outHeightPadding, outWidthPadding, outHeightPadding);
                mCardFragmentMap.get(position).getView().setAlpha(1 - 0.5f * positionOffset);
                if (position > 0) {
                    mCardFragmentMap.get(position - 1).getView().setAlpha(0.5f);
                    Log.i("positionOffset", "positionOffset" + positionOffset);
                }

                if (position < getCount() - 1) {
                    int inWidthPadding = (int) ((1 - positionOffset) * widthPadding);
                    int inHeightPadding = (int) ((1 - positionOffset) * heightPadding);
                    mCardFragmentMap.get(position + 1).getView().findViewById(R.id.card_container).setPadding(inWidthPadding, inHeightPadding, inWidthPadding, inHeightPadding);
                    if (position < getCount() - 1) {
                        mCardFragmentMap.get(position + 1).getView().setAlpha(0.5f + 0.5f * positionOffset);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * This callback is invoked when a new page becomes selected. Animation is not
         * necessarily complete.
         *
         * @param position Position index of the new selected page.
         */
        @Override
        public void onPageSelected(int position) {
            mCurrentTab = position;
            try {
                mCardFragmentMap.get(position).getView().setAlpha(1f);
                if (position < getCount() - 1) {
                    mCardFragmentMap.get(position + 1).getView().setAlpha(0.5f);
                }
                if (position > 0) {
                    mCardFragmentMap.get(position - 1).getView().setAlpha(0.5f);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Records the page only once scrolling comes to rest, so mLastTab never holds a page
            // passed through mid-swipe.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                mLastTab = mCurrentTab;
            }
        }

    }

    protected int mCurrentTab;
    protected int mLastTab = -1;
    /**
     * Shared with MyAdapter and keyed by page position; initCardFragment and getItem both fill it.
     */
    private Map<Integer, Fragment> mCardFragmentMap = new ArrayMap<>();

    /**
     * Clears and releases the card map and views, and cancels the animator. Removing every handler
     * callback stops runnable from rescheduling itself. Finally it detaches this screen from the
     * presenter before the base class tears down.
     */
    @Override
    public void onDestroy() {
        mCardFragmentMap.clear();
        mCardFragmentMap = null;
        mAdapter = null;
        mPager = null;
        if (mCameraAnimator != null) {
            mCameraAnimator.cancel();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mUserErrorBookCardPresenter != null) {
            mUserErrorBookCardPresenter.detachMvpView();
        }
        super.onDestroy();
    }

    /**
     * Reloads the whole card list when another screen posts that a refresh is needed; a false flag
     * is ignored.
     */
    @Subscriber
    public void onGraspedToRefreshEvent(GraspedToRefreshEvent event) {
        boolean isNeedRefresh = event.isNeedRefresh();
        if (isNeedRefresh) {
            loadData();
        }
    }
}
