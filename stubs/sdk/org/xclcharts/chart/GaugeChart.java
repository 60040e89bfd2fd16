// Stand-in for XCL-Charts (org.xclcharts.chart.GaugeChart): a half-circle gauge: coloured partitions (angle, colour)
// from left to right with their tick labels, category labels along the arc, small ticks, and a pointer.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Pair;

import org.xclcharts.renderer.XChart;

import java.util.ArrayList;
import java.util.List;

public class GaugeChart extends XChart {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private double mTickSteps = 1;
    private double mTickStepsSmall = 1;
    private List<String> mCategories = new ArrayList<>();
    private List<String> mTickLabels = new ArrayList<>();
    private List<Pair> mPartitions = new ArrayList<>();
    private float mCurrentAngle;
    private boolean mRoundBorder;

    /** Main ticks across the half circle. */
    public void setTickSteps(double steps) {
        mTickSteps = steps;
    }

    /** Small ticks within each main step. */
    public void setTickStepsSmall(double steps) {
        mTickStepsSmall = steps;
    }

    public void setCategories(List<String> categories) {
        mCategories = categories;
    }

    public void setTickLabel(List<String> labels) {
        mTickLabels = labels;
    }

    /** Partitions: (Float angle in degrees, Integer colour), laid from the left end. */
    public void setPartition(List<Pair> partitions) {
        mPartitions = partitions;
    }

    /** The pointer's angle in degrees from the left end (0 to 180). */
    public void setCurrentAngle(float angle) {
        mCurrentAngle = angle;
    }

    public void showRoundBorder() {
        mRoundBorder = true;
    }

    @Override
    public boolean render(Canvas canvas) {
        RectF area = plotArea();
        float radius = Math.min(area.width() / 2, area.height()) * 0.85f;
        if (radius <= 0) {
            return false;
        }
        float cx = area.centerX();
        float cy = area.top + (area.height() + radius) / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float band = radius / 5;
        mPaint.setTextSize(Math.max(12, radius / 9));
        if (mRoundBorder) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawArc(new RectF(oval.left - band / 2, oval.top - band / 2, oval.right + band / 2,
                    oval.bottom + band / 2), 180, 180, true, mPaint);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(band);
        mPaint.setTextAlign(Paint.Align.CENTER);
        float start = 180;
        for (int i = 0; i < mPartitions.size(); i++) {
            Pair p = mPartitions.get(i);
            float sweep = ((Number) p.first).floatValue();
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(((Number) p.second).intValue());
            canvas.drawArc(oval, start, sweep, false, mPaint);
            if (i < mTickLabels.size()) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(Color.DKGRAY);
                double mid = Math.toRadians(start + sweep / 2);
                float r = radius - band * 1.6f;
                canvas.drawText(mTickLabels.get(i), cx + (float) (r * Math.cos(mid)), cy + (float) (r * Math.sin(mid)),
                        mPaint);
            }
            start += sweep;
        }
        mPaint.setStrokeWidth(1);
        mPaint.setColor(Color.GRAY);
        int small = (int) Math.max(1, mTickSteps * mTickStepsSmall);
        for (int i = 0; i <= small; i++) {
            double a = Math.toRadians(180 + 180.0 * i / small);
            float inner = radius + band / 2 + (i % Math.max(1, (int) mTickStepsSmall) == 0 ? 0 : band / 3);
            float outer = radius + band;
            canvas.drawLine(cx + (float) (inner * Math.cos(a)), cy + (float) (inner * Math.sin(a)),
                    cx + (float) (outer * Math.cos(a)), cy + (float) (outer * Math.sin(a)), mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        for (int i = 0; i < mCategories.size(); i++) {
            double a = Math.toRadians(180 + (mCategories.size() == 1 ? 0 : 180.0 * i / (mCategories.size() - 1)));
            float r = radius + band * 1.6f;
            canvas.drawText(mCategories.get(i), cx + (float) (r * Math.cos(a)), cy + (float) (r * Math.sin(a)), mPaint);
        }
        double pointer = Math.toRadians(180 + Math.max(0, Math.min(180, mCurrentAngle)));
        mPaint.setStrokeWidth(radius / 30);
        mPaint.setColor(Color.rgb(60, 60, 60));
        canvas.drawLine(cx, cy, cx + (float) (radius * 0.8 * Math.cos(pointer)),
                cy + (float) (radius * 0.8 * Math.sin(pointer)), mPaint);
        canvas.drawCircle(cx, cy, radius / 15, mPaint);
        mPaint.setTextAlign(Paint.Align.LEFT);
        return true;
    }
}
