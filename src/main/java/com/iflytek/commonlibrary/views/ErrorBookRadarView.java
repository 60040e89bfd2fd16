/*
 * Draws a radar chart with one spoke per name, spaced evenly clockwise from the top. A grey
 * outline joins the spoke ends. A translucent blue polygon has its corner on each spoke at that
 * value's share of 100. The loop draws spokes and labels and builds both paths; the outline and
 * the area are drawn after it. setData swaps in the lists and redraws.
 */
package com.iflytek.commonlibrary.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 各科待复习比例雷达图：每个分类一条轴，值为 0–100 的百分数
 */
public class ErrorBookRadarView extends View {
    private List<String> mNames = new ArrayList<>();
    private List<Integer> mValues = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ErrorBookRadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(getResources().getDisplayMetrics().density * 11);
    }

    public void setData(List<String> names, List<Integer> values) {
        mNames = names;
        mValues = values;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mNames.size();
        if (size < 1) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Using 70% of the shorter half-size leaves room for the labels drawn at the spoke ends.
        float radius = Math.min(cx, cy) * 0.7f;
        Path web = new Path();
        Path area = new Path();
        for (int i = 0; i < size; i++) {
            // Subtracting π/2 puts the first spoke straight up. With 4 names the spokes point up,
            // right, down and left, because canvas y grows downward.
            double angle = Math.PI * 2 * i / size - Math.PI / 2;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            // The value is clamped to 0–100 only for placing the corner; the label keeps the raw
            // value, so 150 sits on the outline but reads 150%.
            float r = radius * Math.max(0, Math.min(100, mValues.get(i))) / 100f;
            float vx = (float) (cx + r * Math.cos(angle));
            float vy = (float) (cy + r * Math.sin(angle));
            // The first spoke starts each path and later spokes extend it. close then joins the
            // last corner back to the first.
            if (i == 0) {
                web.moveTo(x, y);
                area.moveTo(vx, vy);
            } else {
                web.lineTo(x, y);
                area.lineTo(vx, vy);
            }
            // One paint is shared, so its style and colour are reset before each element: stroke
            // for lines, fill for text and the area.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(cx, cy, x, y, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(mNames.get(i) + " " + mValues.get(i) + "%", x, y, mPaint);
        }
        web.close();
        area.close();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawPath(web, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // An alpha of 0x88 leaves the spokes and outline visible through the filled area.
        mPaint.setColor(0x883F8EFC);
        canvas.drawPath(area, mPaint);
    }
}
