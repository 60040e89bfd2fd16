/*
 * Draws a ring chart of error-question counts by attribute, with a coloured legend row per
 * attribute below the ring. initView stores the list and total, sends message 1 to the given
 * handler with the needed height in arg1 and the screen width in arg2, and then redraws. onDraw
 * shares 360 degrees among the items in list order, starting at the top.
 */
package com.iflytek.studenthomework.app.errorbook.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.iflytek.studenthomework.model.AttributeStatisticsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题属性（错因）分布环形图，图例在环下方；initView 通过 handler 的消息 1 告知所需高宽
 */
public class DountChartView extends View {
    /**
     * Slices and legend squares pick colours by index modulo six, so a seventh item reuses the
     * first colour.
     */
    private static final int[] COLORS = {0xFF3F8EFC, 0xFFFF9F2E, 0xFF35C97B, 0xFFE8554E, 0xFF9B6BEF, 0xFF20B5C8};
    private List<AttributeStatisticsInfo> mList = new ArrayList<>();
    private int mTotal;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public DountChartView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(mDensity * 12);
    }

    public void initView(List<AttributeStatisticsInfo> list, int total, Handler handler) {
        mList = list == null ? new ArrayList<AttributeStatisticsInfo>() : list;
        mTotal = total;
        if (handler != null) {
            Message msg = handler.obtainMessage(1);
            // Height in pixels is 160dp for the ring area plus 24dp per legend row; three items at
            // density 2 give 2*(160+72)=464.
            msg.arg1 = (int) (mDensity * (160 + 24 * mList.size()));
            msg.arg2 = getResources().getDisplayMetrics().widthPixels;
            handler.sendMessage(msg);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ring = mDensity * 140;
        float left = (getWidth() - ring) / 2;
        RectF oval = new RectF(left, mDensity * 10, left + ring, mDensity * 10 + ring);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mDensity * 24);
        // A total of zero or less is replaced by the sum of the item counts. A positive total is
        // used as given, so if it exceeds that sum the slices cover only part of the ring.
        int total = mTotal;
        if (total <= 0) {
            for (AttributeStatisticsInfo info : mList) {
                total += info.getCurrErrorQuesCount();
            }
        }
        // Minus 90 degrees is twelve o'clock, and arcs run clockwise from there.
        float start = -90;
        for (int i = 0; i < mList.size(); i++) {
            AttributeStatisticsInfo info = mList.get(i);
            // With a total of 0, every sweep is 0 and no arc shows; with a count of 3 out of 12,
            // the sweep is 90 degrees.
            float sweep = total <= 0 ? 0 : 360f * info.getCurrErrorQuesCount() / total;
            mPaint.setColor(COLORS[i % COLORS.length]);
            canvas.drawArc(oval, start, sweep, false, mPaint);
            start += sweep;
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mList.size(); i++) {
            AttributeStatisticsInfo info = mList.get(i);
            // Legend rows start 24dp below the ring and step down 24dp each, which matches the
            // height sent in initView.
            float y = oval.bottom + mDensity * (24 + 24 * i);
            mPaint.setColor(COLORS[i % COLORS.length]);
            canvas.drawRect(left, y - mDensity * 10, left + mDensity * 10, y, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(info.getAttribute() + "  " + info.getCurrErrorQuesCount(), left + mDensity * 16, y, mPaint);
        }
    }
}
