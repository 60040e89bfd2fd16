/*
 * Shows one group's excellent homework entries as swipeable pages, with the current writer's
 * display name in the title bar. Callers go through the static startActivity, which stores the
 * list and the chosen group and child positions in static fields that onCreate and initView then
 * read. onCreate closes the screen when no list was stored. The page listener keeps the title and
 * mPosition in step with the pager and shows toasts when a swipe runs into either end.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.homeworkdetail.adapter.ExDetailsVPagerAdapter;
import com.iflytek.commonlibrary.models.ExcellentItemDetails;
import com.iflytek.commonlibrary.models.ExcellentWriter;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.playvideo.util.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

import java.util.List;

public class ExcellentListItemDetaiklWatch extends FragmentBaseShellEx implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager mPageExcellent;
    private MarqueeTextView mTitle;
    /**
     * Index of the page now shown; onPageScrollStateChanged reads it to detect the first and last
     * page.
     */
    private int mPosition = 0;
    /**
     * Set false by a page change; it lets the idle state that ends a swipe onto the last page pass
     * without the end-of-list toast.
     */
    private boolean mIsFirst = true;

    /**
     * Shared between startActivity and the launched instance. They hold whatever the last
     * startActivity call stored, even a call that returned without launching.
     */
    private static List<ExcellentItemDetails> detailsList;
    private static int groupPosition;
    private static int childPosition;
    private static int mType;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excellent_item_details_check);

        //注册eventbus
        EventBus.getDefault().register(this);
        // Registration happens before this check, so an early finish still reaches onDestroy,
        // which unregisters.
        if (detailsList == null) {
            finish();
            return;
        }
        initView();

    }

    private void initView() {


        mPageExcellent = (ViewPager) findViewById(R.id.vpage_excellent);

        findViewById(R.id.head_linear).setVisibility(View.VISIBLE);
        mTitle = (MarqueeTextView) findViewById(R.id.title);

        mTitle.setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setVisibility(View.VISIBLE);
        findViewById(R.id.leftImg).setOnClickListener(this);


        // The adapter gets the group's writers, the type chosen in startActivity and the group's
        // question id; the pager then opens at childPosition.
        ExDetailsVPagerAdapter adapter = new ExDetailsVPagerAdapter(getSupportFragmentManager(), detailsList.get(groupPosition).getWriters(),mType,detailsList.get(groupPosition).getQueid());
        mPageExcellent.setAdapter(adapter);
        mPageExcellent.setCurrentItem(childPosition);
        mTitle.setText(detailsList.get(groupPosition).getWriters().get(childPosition).getDisplayname());

        // The listener is attached after setCurrentItem, so the opening page does not pass through
        // onPageSelected; mPosition is synced by hand instead.
        mPageExcellent.setOnPageChangeListener(this);
        mPosition = childPosition;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftImg) {
            onBackPressed();
        }
    }



    /**
     * Stores the arguments in the static fields before the range check, then launches only when
     * the list is non-null and groupposition is at most size - 1. For a list of 3 groups,
     * groupposition 3 fails because 3 > 2, and nothing starts.
     */
    public  static  void startActivity(Context context,int groupposition,int childposition,List<ExcellentItemDetails> pdetailsList) {
        Intent intent = new Intent(context, ExcellentListItemDetaiklWatch.class);
        groupPosition = groupposition;
        childPosition = childposition;
        detailsList = pdetailsList;
        if (detailsList == null || groupPosition > detailsList.size() - 1){
            return;
        }

        // A group titled exactly "word" gives type 1; every other title gives 2.
        if(detailsList.get(groupposition).getTitle().equals("word"))
            mType = 1;
        else
            mType = 2;

        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {

        List<ExcellentWriter> students = detailsList.get(groupPosition).getWriters();
        if (students == null || childPosition > students.size() - 1) {
            return;
        }

        // The title comes from the writer at the newly selected page i, and mIsFirst drops to
        // false until the next idle on the last page.
        mTitle.setText(students.get(i).getDisplayname());
        mPosition = i;
        mIsFirst = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 0 is the ViewPager idle state. With one writer a toast shows on every state
        // change. Otherwise it shows when the pager settles on page 0, and on the last page only
        // when no page was selected since the previous idle there. For 3 writers: swiping to page
        // 2 sets mIsFirst false, so the idle that follows only resets it to true, and a later drag
        // past the end that settles idle shows the toast.
        if (detailsList.get(groupPosition).getWriters().size() == 1) {
            com.iflytek.playvideo.util.ToastUtil.showShort(getContext(), "仅一个优秀作业哦");
        } else if (state == 0 && mPosition == 0) {
            com.iflytek.playvideo.util.ToastUtil.showShort(getContext(), "已经是第一个了哦");

        } else if (mPosition == detailsList.get(groupPosition).getWriters().size() - 1 && state == 0 && mIsFirst) {
            com.iflytek.playvideo.util.ToastUtil.showShort(getContext(), "已经是最后一个了哦");
        } else if (mPosition == detailsList.get(groupPosition).getWriters().size() - 1 && state == 0 && !mIsFirst) {
            mIsFirst = true;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
