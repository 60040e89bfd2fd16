// Stand-in for XCL-Charts (org.xclcharts.chart.RadarChart): a radar ("spider") chart: one spoke per category, rings
// at each step of the value axis, each series drawn as a filled or stroked polygon with labelled points.
package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.renderer.axis.DataAxis;

import java.util.ArrayList;
import java.util.List;

public class RadarChart extends XChart {
    private final DataAxis mDataAxis = new DataAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> mPoints = new ArrayList<>();
    private List<String> mCategories = new ArrayList<>();
    private List<RadarData> mDataSource = new ArrayList<>();
    private IFormatterDoubleCallBack mDotLabelFormatter;
    private boolean mListenClick;
    private boolean mShowFocus;
    private float mClickRange = 10;
    private PointPosition mFocus;

    public void setCategories(List<String> categories) {
        mCategories = categories;
    }

    public void setDataSource(List<RadarData> dataSource) {
        mDataSource = dataSource;
    }

    public DataAxis getDataAxis() {
        return mDataAxis;
    }

    public void setDotLabelFormatter(IFormatterDoubleCallBack formatter) {
        mDotLabelFormatter = formatter;
    }

    public void ActiveListenItemClick() {
        mListenClick = true;
    }

    /** Widens the hit area around each point by this many pixels. */
    public void extPointClickRange(int range) {
        mClickRange = 10 + range;
    }

    public void showClikedFocus() {
        mShowFocus = true;
    }

    /** The point nearest to (x, y) within the click range, as drawn last; null when none or clicks are off. */
    public PointPosition getPositionRecord(float x, float y) {
        if (!mListenClick) {
            return null;
        }
        PointPosition best = null;
        double bestDistance = mClickRange;
        for (float[] p : mPoints) {
            double d = Math.hypot(p[2] - x, p[3] - y);
            if (d <= bestDistance) {
                bestDistance = d;
                best = new PointPosition((int) p[0], (int) p[1]);
            }
        }
        mFocus = best;
        return best;
    }

    @Override
    public boolean render(Canvas canvas) {
        int n = mCategories.size();
        RectF area = plotArea();
        if (n < 3 || area.width() <= 0 || area.height() <= 0) {
            return false;
        }
        float cx = area.centerX();
        float cy = area.centerY();
        float radius = Math.min(area.width(), area.height()) / 2 * 0.8f;
        double max = mDataAxis.getAxisMax() <= 0 ? 1 : mDataAxis.getAxisMax();
        double step = mDataAxis.getAxisSteps() <= 0 ? max : mDataAxis.getAxisSteps();
        mPaint.setTextSize(Math.max(12, radius / 10));

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        for (double v = step; v <= max + 1e-9; v += step) {
            mPaint.setColor(Color.LTGRAY);
            canvas.drawPath(polygon(n, cx, cy, (float) (radius * v / max), null), mPaint);
            mPaint.setColor(Color.GRAY);
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText(mDataAxis.label(v), cx + 4, cy - (float) (radius * v / max), mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
        }
        for (int i = 0; i < n; i++) {
            PointF end = spoke(i, n, cx, cy, radius);
            mPaint.setColor(Color.LTGRAY);
            canvas.drawLine(cx, cy, end.x, end.y, mPaint);
            PointF at = spoke(i, n, cx, cy, radius * 1.12f);
            mPaint.setColor(Color.DKGRAY);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(at.x < cx - 1 ? Paint.Align.RIGHT : at.x > cx + 1 ? Paint.Align.LEFT : Paint.Align.CENTER);
            canvas.drawText(mCategories.get(i), at.x, at.y + mPaint.getTextSize() / 3, mPaint);
            mPaint.setTextAlign(Paint.Align.LEFT);
            mPaint.setStyle(Paint.Style.STROKE);
        }

        mPoints.clear();
        for (int d = 0; d < mDataSource.size(); d++) {
            RadarData data = mDataSource.get(d);
            List<Double> values = data.getLinePoint();
            float[] scale = new float[n];
            for (int i = 0; i < n; i++) {
                double v = i < values.size() && values.get(i) != null ? values.get(i) : 0;
                scale[i] = (float) (Math.max(0, Math.min(v, max)) / max);
            }
            Path shape = polygon(n, cx, cy, radius, scale);
            mPaint.setColor(data.getLineColor());
            mPaint.setStrokeWidth(2);
            if (data.getAreaStyle() == XEnum.RadarDataAreaStyle.FILL) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setAlpha(100);
                canvas.drawPath(shape, mPaint);
                mPaint.setAlpha(255);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(shape, mPaint);
            for (int i = 0; i < n && i < values.size(); i++) {
                PointF p = spoke(i, n, cx, cy, radius * scale[i]);
                mPoints.add(new float[] {d, i, p.x, p.y});
                drawDot(canvas, data, p, mShowFocus && mFocus != null && mFocus.getDataID() == d
                        && mFocus.getDataChildID() == i);
                if (mDotLabelFormatter != null && values.get(i) != null) {
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawText(mDotLabelFormatter.doubleFormatter(values.get(i)), p.x + 6, p.y - 6, mPaint);
                }
            }
        }
        return true;
    }

    private void drawDot(Canvas canvas, RadarData data, PointF p, boolean focused) {
        XEnum.DotStyle style = data.getPlotLine().getDotStyle();
        if (style == XEnum.DotStyle.HIDE && !focused) {
            return;
        }
        float r = focused ? 9 : 5;
        mPaint.setStyle(style == XEnum.DotStyle.RING ? Paint.Style.STROKE : Paint.Style.FILL);
        canvas.drawCircle(p.x, p.y, r, mPaint);
    }

    /** The spoke end of category i: spokes start at the top and go clockwise. */
    private static PointF spoke(int i, int n, float cx, float cy, float length) {
        double angle = -Math.PI / 2 + 2 * Math.PI * i / n;
        return new PointF(cx + (float) (length * Math.cos(angle)), cy + (float) (length * Math.sin(angle)));
    }

    private static Path polygon(int n, float cx, float cy, float radius, float[] scale) {
        Path path = new Path();
        for (int i = 0; i < n; i++) {
            PointF p = spoke(i, n, cx, cy, radius * (scale == null ? 1 : scale[i]));
            if (i == 0) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        path.close();
        return path;
    }
}
