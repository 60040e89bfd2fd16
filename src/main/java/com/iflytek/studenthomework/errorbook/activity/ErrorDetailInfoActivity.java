/*
 * Pages through wrong questions one at a time in a ViewPager, starting at the position passed in
 * the intent, with previous/next buttons that show a toast at either end. It subscribes to the
 * event bus: when a question is deleted, the matching id is removed from both the local list and
 * the adapter. The pager then moves to a neighbouring page, or the screen closes when nothing is
 * left. handleIntent fills the fields that initUI relies on; a missing position leaves the pager
 * unbuilt.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.utils.BigDataSubject;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.adapter.ErrorDetailInfoAdapter;
import com.iflytek.studenthomework.errorbook.event.DeleteErrorSuccessEvent;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;
import java.util.List;

public class ErrorDetailInfoActivity extends ZYPTBaseActivity implements View.OnClickListener {
    private ViewPager mViewPager;

    private ErrorDetailInfoAdapter mAdapter;

    /**
     * Question ids in page order. Every removal here must be mirrored in mAdapter, or the page
     * count and the ids go out of step.
     */
    private List<String> wrongQueIds;

    private ArrayList<Integer> wrongQueAddTypeList;

    private static final String EXTRA_WRONG_QUE_IDS = "extra_wrong_que_ids";

    private static final String EXTRA_CURRENT_POSITION = "extra_current_position";

    private static final String EXTRA_WRONG_QUE_ADD_TYP_LIST = "extra_wrong_que_add_typ_list";

    /**
     * Starts as the intent position, or -1 when that extra is absent, and afterwards follows the
     * selected page.
     */
    private int currentPosition;

    private static final String EXTRA_BANK_CODE = "extra_bank_code";

    private String mBankCode;

    public static void start(Context context, ArrayList<String> wrongQueIds,
                             ArrayList<Integer> wrongQueAddTypeList, int currentPosition, String bankCode) {
        Intent starter = new Intent(context, ErrorDetailInfoActivity.class);
        starter.putStringArrayListExtra(EXTRA_WRONG_QUE_IDS, wrongQueIds);
        starter.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
        starter.putExtra(EXTRA_WRONG_QUE_ADD_TYP_LIST, wrongQueAddTypeList);
        starter.putExtra(EXTRA_BANK_CODE, bankCode);
        context.startActivity(starter);
    }

    @Override
    protected boolean needEventBus() {
        // Returning true opts this screen into the event bus, so handleDelErrorEvent receives
        // deletion events.
        return true;
    }

    @Subscriber
    public void handleDelErrorEvent(DeleteErrorSuccessEvent event) {
        int currentIndex;
        if (!CommonUtils.isEmpty(wrongQueIds)) {
            // The position of the deleted id is both the index to remove and the page to stay near
            // afterwards.
            int position = wrongQueIds.indexOf(event.getWrongQueId());
            currentIndex = position;
            wrongQueIds.remove(position);
            mAdapter.remove(position);

            // With 3 ids, deleting index 2 leaves size 2; currentIndex then equals size, so the
            // pager steps back to index 1. Deleting index 0 keeps index 0, which now shows the
            // former second question.
            if (wrongQueIds.size() == 0) {
                finish();
            } else if (currentIndex == wrongQueIds.size()) {
                mViewPager.setCurrentItem(currentIndex - 1, true);
            } else {
                mViewPager.setCurrentItem(currentIndex, true);
            }
        } else {
            // With no ids there is nothing left to show, so the screen closes.
            finish();
        }
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        // Returning null means this screen has no header view.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_detail_info;
    }

    @Override
    protected void handleIntent(Intent intent) {
        wrongQueIds = intent.getStringArrayListExtra(EXTRA_WRONG_QUE_IDS);
        wrongQueAddTypeList = intent.getIntegerArrayListExtra(EXTRA_WRONG_QUE_ADD_TYP_LIST);
        // -1 marks a missing position and makes initUI skip all pager setup.
        currentPosition = intent.getIntExtra(EXTRA_CURRENT_POSITION, -1);
        mBankCode = intent.getStringExtra(EXTRA_BANK_CODE);

        // 点击查看界面错题详情
        CommonUtils.prepareBigData(BigDataEventID.newInstance().clickCheckTheErrorDetailsOfTheInterface(),
                BigDataModulelID.newInstance().getModuleIdPart2013(), BigDataSubject.getSubject(mBankCode));
    }

    @Override
    protected void initUI() {
        // Without a valid position, mViewPager and mAdapter stay null.
        if (currentPosition != -1) {
            mViewPager = (ViewPager) findViewById(R.id.viewPager);
            mAdapter = new ErrorDetailInfoAdapter(getSupportFragmentManager(), wrongQueIds, wrongQueAddTypeList, mBankCode);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setCurrentItem(currentPosition, true);
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Only bookkeeping: the page buttons read getCurrentItem directly rather than
                    // this field.
                    currentPosition = position;
                }
            });
            // 设置事件
            findViewById(R.id.pre_page).setOnClickListener(this);
            findViewById(R.id.next_page).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_page:// 上一页
                // At page 0 there is nothing before it, so the user gets a notice instead of a
                // page change.
                if (mViewPager.getCurrentItem() == 0) {
                    XrxToastUtil.showNoticeToast(this, "已经是第一页了");
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                }
                break;
            case R.id.next_page:// 下一页
                // The last index is count - 1; for 5 questions, the toast shows on page 4.
                if (mViewPager.getCurrentItem() == mAdapter.getCount() - 1) {
                    XrxToastUtil.showNoticeToast(this, "已经是最后一页了");
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                }
                break;
        }
    }
}
