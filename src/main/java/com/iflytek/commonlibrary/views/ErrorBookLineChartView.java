/*
 * Plots one value per title as dots joined by a line, with a percentage of the maximum above each
 * dot and its title below. setData stores the lists and the maximum and redraws; a maximum of zero
 * or less becomes 1.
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
 * 掌握率折线图：每项一个点，纵轴从 0 到给定的最大值
 */
public class ErrorBookLineChartView extends View {
    private List<String> mTitles = new ArrayList<>();
    private List<Float> mValues = new ArrayList<>();
    /**
     * Stays 1 until setData, so the divisions in onDraw never see zero.
     */
    private float mMaxValue = 1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public ErrorBookLineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(mDensity * 11);
        mPaint.setStrokeWidth(mDensity * 2);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> titles, List<Float> values, int maxValue) {
        mTitles = titles;
        mValues = values;
        mMaxValue = maxValue <= 0 ? 1 : maxValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mValues.size();
        if (size == 0) {
            return;
        }
        // A 24 dp margin on every side leaves room for the percentage labels above the dots and
        // the titles below the baseline.
        float pad = mDensity * 24;
        float width = getWidth() - 2 * pad;
        float height = getHeight() - 2 * pad;
        float bottom = pad + height;
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < size; i++) {
            float value = mValues.get(i);
            // NaN or infinite values are plotted at the baseline and labelled 0%.
            if (Float.isNaN(value) || Float.isInfinite(value)) {
                value = 0;
            }
            // Points are spread evenly from the left margin to the right one, and a single point
            // is centred. With a plot width of 300 and 4 points, x is the margin plus 0, 100, 200
            // and 300.
            float x = size == 1 ? pad + width / 2 : pad + width * i / (size - 1);
            // Values above the maximum are drawn at the top edge, but the label still shows the
            // full share: max 10 and value 12 sit at the top and read 120%.
            float y = bottom - height * Math.min(1, value / mMaxValue);
            mPaint.setColor(0xFF3F8EFC);
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, mPaint);
            }
            canvas.drawCircle(x, y, mDensity * 3, mPaint);
            mPaint.setColor(Color.DKGRAY);
            // The cast truncates the percentage: a value of 2 against a maximum of 3 shows 66%.
            canvas.drawText((int) (value * 100 / mMaxValue) + "%", x, y - mDensity * 6, mPaint);
            canvas.drawText(mTitles.get(i), x, bottom + mDensity * 16, mPaint);
            lastX = x;
            lastY = y;
        }
    }
}
