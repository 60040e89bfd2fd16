// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.PieChart; open source, JitPack only): draws its data's slices in
// proportion to their values, in the set's colours, each labelled, around a hole (the library's default look).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData mData;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public PieData getData() {
        return mData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry e : entries) {
            total += Math.max(0, e.getValue());
        }
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.7f;
        if (total <= 0 || radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setTextSize(Math.max(12, radius / 7));
        float start = -90;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.max(0, entries.get(i).getValue()) / total;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, mPaint);
            start += sweep;
        }
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius / 2, mPaint);
        // each label outside the ring, running away from it on its side; one that would overlap the label before it on
        // that side (the right side's run down, the left side's up) moves past it
        mPaint.setColor(Color.DKGRAY);
        float gap = mPaint.getTextSize() / 2;
        float line = mPaint.getTextSize() * 1.3f;
        float lastRight = -Float.MAX_VALUE;
        float lastLeft = Float.MAX_VALUE;
        start = -90;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.max(0, entries.get(i).getValue()) / total;
            String label = entries.get(i).getLabel();
            if (label != null && sweep > 0) {
                double mid = Math.toRadians(start + sweep / 2);
                float x = cx + (float) (radius * 1.15f * Math.cos(mid));
                float y = cy + (float) (radius * 1.15f * Math.sin(mid)) + mPaint.getTextSize() / 3;
                boolean right = Math.cos(mid) >= 0;
                mPaint.setTextAlign(right ? Paint.Align.LEFT : Paint.Align.RIGHT);
                y = right ? (lastRight = Math.max(y, lastRight + line)) : (lastLeft = Math.min(y, lastLeft - line));
                canvas.drawText(label, right ? x + gap : x - gap, y, mPaint);
            }
            start += sweep;
        }
    }
}
