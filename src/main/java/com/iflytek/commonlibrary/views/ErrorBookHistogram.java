/*
 * Draws a grouped bar chart. For each category it draws an orange review bar beside a blue total
 * bar, with the name below and "review/total" above. setData replaces the three lists and requests
 * a redraw. onDraw scales every bar against the largest value in either count list, so the tallest
 * bar fills the chart area.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题直方图：每个分类两根柱，待复习数与错题总数，高度按最大总数缩放
 */
public class ErrorBookHistogram extends View {
    /**
     * Empty until setData, so onDraw returns early and draws nothing.
     */
    private List<String> mNames = new ArrayList<>();
    private List<Integer> mReviewCounts = new ArrayList<>();
    private List<Integer> mTotalCounts = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public ErrorBookHistogram(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(mDensity * 11);
    }

    /**
     * The three lists pair up by index.
     */
    public void setData(List<String> names, List<Integer> reviewCounts, List<Integer> totalCounts) {
        // The number of names decides how many groups are drawn, and both count lists are read at
        // each of those indices.
        mNames = names;
        mReviewCounts = reviewCounts;
        mTotalCounts = totalCounts;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mNames.size();
        if (size == 0) {
            return;
        }
        // Starting at 1 keeps the divisor positive when every count is zero; such counts then give
        // zero-height bars.
        int max = 1;
        for (int i = 0; i < size; i++) {
            max = Math.max(max, Math.max(mReviewCounts.get(i), mTotalCounts.get(i)));
        }
        // A 20 dp band is kept below the bars for the names and another above the chart area for
        // the count labels.
        float labelHeight = mDensity * 20;
        float chartHeight = getHeight() - labelHeight * 2;
        // Each category gets an equal share of the width, split into quarters: a gap, the review
        // bar, the total bar and a gap. With width 400 and 4 categories, each group is 100 wide
        // and each bar 25, so the first review bar runs from 25 to 50 and the first total bar from
        // 50 to 75.
        float groupWidth = getWidth() * 1f / size;
        float barWidth = groupWidth / 4;
        float bottom = labelHeight + chartHeight;
        for (int i = 0; i < size; i++) {
            float left = groupWidth * i + barWidth;
            // Heights are proportional to the maximum: with a chart height of 200 and max 10, a
            // review count of 3 gives a bar 60 tall.
            float reviewHeight = chartHeight * mReviewCounts.get(i) / max;
            float totalHeight = chartHeight * mTotalCounts.get(i) / max;
            mPaint.setColor(0xFFFF9F2E);
            canvas.drawRect(left, bottom - reviewHeight, left + barWidth, bottom, mPaint);
            mPaint.setColor(0xFF3F8EFC);
            canvas.drawRect(left + barWidth, bottom - totalHeight, left + 2 * barWidth, bottom, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(String.valueOf(mNames.get(i)), groupWidth * i + barWidth / 2, bottom + labelHeight * 0.8f, mPaint);
            // The count label sits 4 dp above the total bar, whatever the height of the review
            // bar.
            canvas.drawText(mReviewCounts.get(i) + "/" + mTotalCounts.get(i), left, bottom - totalHeight - mDensity * 4, mPaint);
        }
    }
}
