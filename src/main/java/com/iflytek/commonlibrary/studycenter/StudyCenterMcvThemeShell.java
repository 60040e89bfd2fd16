/*
 * Abstract host screen for a lecture topic. onCreate reads the "lecture" Parcelable, builds a
 * teacher model from its fields, and shows the title and buy button. Subclasses fill mTabs in
 * addTabInfos; one tab view per entry goes into the bar, and the pager builds each page with
 * createFragment, keeping the bar's selection in step. Purchases arrive two ways: a whole-topic
 * payment through onActivityResult, and a single-lesson one through MSG_LESSON_BOUGHT on mHandler.
 * Both set the result returned to the caller.
 */
package com.iflytek.commonlibrary.studycenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.models.TeacherModel;
import com.iflytek.elpmobile.utils.ToastUtil;

import java.util.List;

/**
 * A lecture topic: its tabs (from addTabInfos) and, while it is not bought, a button that buys the
 * whole topic (buyAllMcv). The pay screen answers request 200; the changed lecture goes back to
 * the caller as "lecturemodel" with its "index".
 */
public abstract class StudyCenterMcvThemeShell extends FragmentBaseShellEx implements View.OnClickListener {

    /** Sent by the lesson list when one of its lessons was bought. */
    public static final int MSG_LESSON_BOUGHT = 1;

    protected List<TabInfo> mTabs;
    /**
     * Never null after onCreate, because a missing extra is replaced by a new LectureModel.
     */
    protected LectureModel mInfo;
    /** 0 while the topic is not bought, 1 once it is. */
    protected int mOrderType;
    protected TeacherModel mTeacherModel;
    protected boolean isTeacher = false;
    /**
     * Only sets the activity result so the caller hears of the lesson purchase; mInfo and the buy
     * button are not changed here.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LESSON_BOUGHT) {
                setResult(Activity.RESULT_OK, resultData());
            }
        }
    };

    private ViewPager mPager;
    private LinearLayout mTabBar;
    private TextView mBuyButton;

    protected abstract int addTabInfos();

    protected abstract void buyAllMcv();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mcv_theme_studycenter);
        mInfo = getIntent().getParcelableExtra("lecture");
        if (mInfo == null) {
            mInfo = new LectureModel();
        }
        mOrderType = mInfo.isBought() ? 1 : 0;
        // The teacher model is built only from the fields the lecture carries.
        mTeacherModel = new TeacherModel();
        mTeacherModel.setTeacherId(mInfo.getTeacherId());
        mTeacherModel.setTeacherName(mInfo.getTeacherName());
        mTeacherModel.setAvatar(mInfo.getAvatar());
        mTeacherModel.setSchoolName(mInfo.getSchoolName());
        mTeacherModel.setBankNames(mInfo.getBankName());

        ((TextView) findViewById(R.id.title)).setText(mInfo.getTitle());
        findViewById(R.id.fh).setOnClickListener(this);
        mBuyButton = (TextView) findViewById(R.id.buy_all);
        mBuyButton.setOnClickListener(this);
        showBuyButton();

        // addTabInfos must assign mTabs, because its return value is ignored and the loop below
        // reads mTabs directly.
        addTabInfos();
        mTabBar = (LinearLayout) findViewById(R.id.tab_bar);
        for (int i = 0; i < mTabs.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(mTabs.get(i).getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setBackgroundResource(R.drawable.tab_bg_studycenter);
            // The listener reads mPager when clicked, by which time it has been assigned below.
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(index);
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar.
            mTabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        mPager = (ViewPager) findViewById(R.id.pager);
        // A limit as large as the tab count keeps every page's fragment alive while the screen is
        // open.
        mPager.setOffscreenPageLimit(mTabs.size());
        mPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position).createFragment();
            }

            @Override
            public int getCount() {
                return mTabs.size();
            }
        });
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The pager starts on page 0 without firing onPageSelected, so the first tab is marked
        // here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < mTabBar.getChildCount(); i++) {
            mTabBar.getChildAt(i).setSelected(i == position);
        }
    }

    private void showBuyButton() {
        // The button appears only for a paid topic that is not bought and not while isTeacher is
        // set; otherwise GONE removes it from the layout.
        if (mInfo.getPrice() > 0 && !mInfo.isBought() && !isTeacher) {
            mBuyButton.setVisibility(View.VISIBLE);
            mBuyButton.setText("￥" + mInfo.getPrice() + " 购买全部");
        } else {
            mBuyButton.setVisibility(View.GONE);
        }
    }

    private Intent resultData() {
        Intent data = new Intent();
        data.putExtra("lecturemodel", mInfo);
        // The caller's index is echoed back, or -1 if none was given.
        data.putExtra("index", getIntent().getIntExtra("index", -1));
        return data;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fh) {
            finish();
        } else if (v.getId() == R.id.buy_all) {
            buyAllMcv();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 200 || data == null) {
            return;
        }
        if ("success".equals(data.getStringExtra("payresult"))) {
            // The model is marked bought before resultData packs it, so the caller receives the
            // bought state.
            mInfo.setBought(true);
            mOrderType = 1;
            showBuyButton();
            setResult(Activity.RESULT_OK, resultData());
            ToastUtil.showShort(this, "购买成功");
            // Only list tabs are reloaded, so their lessons show the topic as bought; a tab whose
            // fragment is null fails the instanceof check and is skipped.
            for (TabInfo tab : mTabs) {
                if (tab.fragment instanceof McvThemeListFragment) {
                    ((McvThemeListFragment) tab.fragment).reload();
                }
            }
        } else {
            ToastUtil.showShort(this, "支付未完成，课程未购买");
        }
    }
}
