/*
 * In init, builds one equal-width title TextView per TabInfo, and it draws a coloured line under
 * the current tab. The pager drives it from outside: onScrolled stores the pager's pixel offset so
 * the line slides with a swipe, and onSwitched recolours the titles and swaps their top icons for
 * the selected tab. A tap on a title sets the pager's page from the index stored in the view's
 * tag. init must run before onSwitched or drawing, since both read mTabs.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.models.TabInfo;

import java.util.List;

/**
 * The tab row above a ViewPager: one title per TabInfo, the current one coloured, and a line
 * under it that follows the pager's scrolling. A tap on a title switches the page.
 */
public class TitleIndicator extends LinearLayout implements View.OnClickListener {

    private static final int NORMAL_COLOR = Color.parseColor("#666666");
    private static final int SELECT_COLOR = Color.parseColor("#3F8EFC");

    /**
     * The line colour is reset in every onDraw from the current tab, so the constructor's colour
     * is only a starting value.
     */
    private final Paint mLinePaint = new Paint();
    private List<TabInfo> mTabs;
    private ViewPager mPager;
    private int mCurrentTab;
    private int mScroll;
    private float mLineWidth;

    public TitleIndicator(Context context) {
        this(context, null);
    }

    public TitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // LinearLayout skips onDraw by default; this turns drawing on so the line appears.
        setWillNotDraw(false);
        mLinePaint.setColor(SELECT_COLOR);
    }

    public void init(int startPos, List<TabInfo> tabs, ViewPager pager) {
        init(startPos, tabs, pager, 0f);
    }

    /** lineWidth: width of the line under the current title in dp; 0 spans the whole tab. */
    public void init(int startPos, List<TabInfo> tabs, ViewPager pager, float lineWidth) {
        removeAllViews();
        mTabs = tabs;
        mPager = pager;
        // Stored in pixels. The shorter init overload passes 0, which makes the line span the
        // whole tab.
        mLineWidth = lineWidth * getResources().getDisplayMetrics().density;
        for (int i = 0; i < tabs.size(); i++) {
            TabInfo tab = tabs.get(i);
            TextView title = new TextView(getContext());
            title.setText(tab.getName());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // The tag holds the tab's index for onClick, which uses it directly as the pager
            // position.
            title.setTag(i);
            title.setOnClickListener(this);
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mCurrentTab = startPos;
        // A zero offset makes onDraw place the line from mCurrentTab instead of from the scroll.
        mScroll = 0;
        onSwitched(startPos);
    }

    /** scroll: the pager's offset in pixels, page widths included. */
    public void onScrolled(int scroll) {
        mScroll = scroll;
        invalidate();
    }

    public void onSwitched(int position) {
        mCurrentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            // Walks the child views and reads mTabs at the same index, so tabs and titles must
            // stay in step the way init built them.
            TabInfo tab = mTabs.get(i);
            boolean selected = i == position;
            // A tab's own select colour wins when it is non-zero; 0 means none and falls back to
            // the default blue.
            int color = selected ? (tab.getSelectColor() != 0 ? tab.getSelectColor() : SELECT_COLOR) : NORMAL_COLOR;
            TextView title = (TextView) getChildAt(i);
            title.setTextColor(color);
            int icon = selected && tab.getSelectIcon() != 0 ? tab.getSelectIcon() : tab.getIcon();
            title.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        invalidate();
    }

    @Override
    public void onClick(View v) {
        if (mPager != null) {
            mPager.setCurrentItem((Integer) v.getTag());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / count;
        float left;
        // Uses the scroll offset while it is non-zero and the pager has a width; otherwise the
        // line sits under the current tab.
        if (mPager != null && mPager.getWidth() > 0 && mScroll != 0) {
            // One page plus margin of scroll moves the line one tab width. With a 1080 px pager,
            // no margin and 3 tabs across 1080 px, a scroll of 1620 puts the line at 1620*360/1080
            // = 540.
            left = mScroll * tabWidth / (mPager.getWidth() + mPager.getPageMargin());
        } else {
            left = mCurrentTab * tabWidth;
        }
        // A line width of 0, or one at least as wide as the tab, falls back to the full tab width.
        // The line is then centred within its tab.
        float lineWidth = mLineWidth > 0 && mLineWidth < tabWidth ? mLineWidth : tabWidth;
        left += (tabWidth - lineWidth) / 2;
        float height = 3 * getResources().getDisplayMetrics().density;
        // Clamps the index so a current tab outside 0..count-1 still picks a colour.
        TabInfo tab = mTabs.get(Math.min(Math.max(mCurrentTab, 0), count - 1));
        mLinePaint.setColor(tab.getSelectColor() != 0 ? tab.getSelectColor() : SELECT_COLOR);
        canvas.drawRect(left, getHeight() - height, left + lineWidth, getHeight(), mLinePaint);
    }
}
