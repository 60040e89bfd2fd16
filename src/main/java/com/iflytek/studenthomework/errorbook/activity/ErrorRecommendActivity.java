/*
 * Shows recommended similar questions, received as a serializable list, one per ViewPager page.
 * The previous button is hidden on the first page, and the next button reads "完成" on the last
 * page, where tapping it closes the screen. count is cached from the list size and drives both the
 * button labels and the click bounds.
 */
package com.iflytek.studenthomework.errorbook.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.errorbook.adapter.ErrorRecommendAdapter;
import com.iflytek.studenthomework.errorbook.entity.ErrorRecommendBigBean;

import java.util.ArrayList;

/**
 * 相似题推送
 */
public class ErrorRecommendActivity extends ZYPTBaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
    /**
     * Number of pages. It stays 0 when the extra is missing; next then reads "下一题", and any tap on
     * it finishes, because 0 < -1 is false.
     */
    private int count;
    private TextView pre;
    private TextView next;

    private static final String EXTRA_RECOMMEND_BIG_BEANS = "extra_recommend_big_beans";

    /**
     * 开始页面
     *
     * @param recommendBigBeans
     */
    public static void start(Context context, ArrayList<ErrorRecommendBigBean> recommendBigBeans) {
        Intent starter = new Intent(context, ErrorRecommendActivity.class);
        starter.putExtra(EXTRA_RECOMMEND_BIG_BEANS, recommendBigBeans);
        context.startActivity(starter);
    }

    private ArrayList<ErrorRecommendBigBean> getRecommendBigBeans() {
        // Unchecked cast of the serializable extra; it returns null when the extra is absent.
        return (ArrayList<ErrorRecommendBigBean>) getIntent().getSerializableExtra(EXTRA_RECOMMEND_BIG_BEANS);
    }

    @Override
    protected IHeaderView getHeaderView(ViewGroup parent) {
        BaseHeaderView headerView = new BaseHeaderView(this, parent);
        headerView.setTitle("相似题推送");
        return headerView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_error_recommend;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void initUI() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ArrayList<ErrorRecommendBigBean> bigBeans = getRecommendBigBeans();
        if (bigBeans != null) {
            count = bigBeans.size();
        }
        viewPager.setAdapter(new ErrorRecommendAdapter(getSupportFragmentManager(), bigBeans));
        pre = (TextView) findViewById(R.id.pre);
        next = (TextView) findViewById(R.id.next);
        pre.setText("上一题");
        // The initial page is not reported through onPageSelected, so the first-page button state
        // is set by hand here.
        pre.setVisibility(View.GONE);
        // A single question is both first and last, so the button starts as "完成".
        next.setText(count == 1 ? "完成" : "下一题");
        pre.setOnClickListener(this);
        next.setOnClickListener(this);
        // Keeps both buttons in step with whichever page is selected, by swipe or by button.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    pre.setVisibility(View.GONE);
                } else {
                    pre.setVisibility(View.VISIBLE);
                }

                // With 3 questions, selecting position 2 shows "完成"; positions 0 and 1 show "下一题".
                if (position == count - 1) {
                    next.setText("完成");
                } else {
                    next.setText("下一题");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre:
                // Bound check kept even though the button is hidden on page 0.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                }
                break;
            case R.id.next:
                // With count 3, taps on pages 0 and 1 advance; a tap on page 2 closes the screen.
                if (viewPager.getCurrentItem() < count - 1) {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                } else {
                    // 已经是最后一页了，点击完成按钮进行关闭
                    finish();
                }
                break;
        }
    }
}
