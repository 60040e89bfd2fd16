/*
 * Shows a student's wrong questions for one bank, book and chapter on two swipeable pages: page 0
 * lists questions still to review and page 1 lists mastered ones. Each page is an
 * ErrorBookListFragment built from the three codes read out of the launching intent. Tapping a tab
 * header moves the pager, and the pager's page-selected callback then restyles both tab headers.
 * The public refreshTabHeaderCount writes counts into the same tab labels.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.fragment.ErrorBookListFragment;

/**
 * 错题列表
 **/
public class ErrorBookListActivity extends ZYPTBaseActivity {
    /**
     * Extra keys shared by start, which writes them, and handleIntent, which reads them, so both
     * must use the same constants.
     */
    private static final String EXTRA_BANK_CODE = "bankCode";
    private static final String EXTRA_BOOK_CODE = "bookCode";
    private static final String EXTRA_CHAPTER_CODE = "chapterCode";
    private static final String EXTRA_TITLE = "title";

    /**
     * Page indices used by the adapter to choose a fragment, by the tab click handlers to move the
     * pager, and by refreshTab to pick the checked tab.
     */
    private static final int POSITION_PENDING_REVIEW = 0;
    private static final int POSITION_MASTERED = 1;

    private String mBankCode;
    private String mBookCode;
    private String mChapterCode;
    private String mTitle;

    private View mPendingReviewTab;
    private CheckedTextView mCtvPendingReview;
    private View mIndicatorPendingReview;
    private View mMasteredTab;
    private CheckedTextView mCtvMastered;
    private View mIndicatorMastered;
    private ViewPager mVpErrorBookList;

    private ErrorBookListFragment mPendingReviewErrorBookListFragment;
    private ErrorBookListFragment mMasteredErrorBookListFragment;

    /**
     * Packs the three codes and the header title into extras; any of them may be null and is then
     * read back as null.
     */
    public static void start(Activity activity, String bankCode, String bookCode, String chapterCode, String title) {
        Intent intent = new Intent(activity, ErrorBookListActivity.class);
        intent.putExtra(EXTRA_BANK_CODE, bankCode);
        intent.putExtra(EXTRA_BOOK_CODE, bookCode);
        intent.putExtra(EXTRA_CHAPTER_CODE, chapterCode);
        intent.putExtra(EXTRA_TITLE, title);
        activity.startActivity(intent);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup container) {
        BaseHeaderView baseHeaderView = new BaseHeaderView(this, container);
        baseHeaderView.setTitle(mTitle);
        return baseHeaderView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_book_list;
    }

    @Override
    protected void handleIntent(Intent intent) {
        mBankCode = intent.getStringExtra(EXTRA_BANK_CODE);
        mBookCode = intent.getStringExtra(EXTRA_BOOK_CODE);
        mChapterCode = intent.getStringExtra(EXTRA_CHAPTER_CODE);
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        // Logs an analytics event tagged with the bank code as soon as the extras are read.
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickToBeFinishingTheWrongTopic(), BigDataModulelID.newInstance().getModuleIdPart2013(), mBankCode);
    }

    @Override
    protected void initUI() {
        mPendingReviewTab = findViewById(R.id.pending_review_tab);
        mCtvPendingReview = (CheckedTextView) findViewById(R.id.ctv_pending_review);
        mIndicatorPendingReview = findViewById(R.id.indicator_pending_review);
        mMasteredTab = findViewById(R.id.mastered_tab);
        mCtvMastered = (CheckedTextView) findViewById(R.id.ctv_mastered);
        mIndicatorMastered = findViewById(R.id.indicator_mastered);
        mVpErrorBookList = (ViewPager) findViewById(R.id.vp_error_book_list);

        // refreshTab is called only from onPageSelected here, so swipes and tab taps both restyle
        // the tabs by this one path.
        mVpErrorBookList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter is attached after the listener, so later page changes reach refreshTab.
        mVpErrorBookList.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mPendingReviewTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpErrorBookList.setCurrentItem(POSITION_PENDING_REVIEW);
            }
        });
        mMasteredTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVpErrorBookList.setCurrentItem(POSITION_MASTERED);
            }
        });
    }

    /**
     * Position 0 checks the pending tab and shows its indicator while hiding the other; any other
     * position, such as 1, does the reverse, so exactly one tab looks selected.
     */
    private void refreshTab(int position) {
        if (position == POSITION_PENDING_REVIEW) {
            mCtvPendingReview.setChecked(true);
            mIndicatorPendingReview.setVisibility(View.VISIBLE);

            mCtvMastered.setChecked(false);
            mIndicatorMastered.setVisibility(View.GONE);
        } else {
            mCtvPendingReview.setChecked(false);
            mIndicatorPendingReview.setVisibility(View.GONE);

            mCtvMastered.setChecked(true);
            mIndicatorMastered.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Serves the two pages and keeps each fragment in an activity field, so repeated getItem calls
     * for one position return the same instance.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == POSITION_PENDING_REVIEW) {
                if (mPendingReviewErrorBookListFragment == null) {
                    // false marks the pending-review page; the mastered page passes true with the
                    // same three codes.
                    mPendingReviewErrorBookListFragment = ErrorBookListFragment.newInstance(false, mBankCode, mBookCode, mChapterCode);
                }
                return mPendingReviewErrorBookListFragment;
            } else {
                if (mMasteredErrorBookListFragment == null) {
                    mMasteredErrorBookListFragment = ErrorBookListFragment.newInstance(true, mBankCode, mBookCode, mChapterCode);
                }
                return mMasteredErrorBookListFragment;
            }
        }

        @Override
        public int getCount() {
            // Two pages, matching the two position constants.
            return 2;
        }
    }

    /**
     * 刷新掌握和待复习数
     *
     * @param needReviewCount 待复习数
     * @param hasReviewCount  已掌握数
     */
    public void refreshTabHeaderCount(int needReviewCount, int hasReviewCount) {
        // For example, counts 3 and 7 give the labels "待复习(3)" and "已掌握(7)".
        mCtvPendingReview.setText("待复习(" + needReviewCount + ")");
        mCtvMastered.setText("已掌握(" + hasReviewCount + ")");
    }
}
