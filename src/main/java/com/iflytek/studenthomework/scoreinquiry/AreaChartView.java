/*
 * Draws a filled area chart of one subject's ranks across exams: class rank by default, or school
 * rank when initView is given false. Each exam becomes a point whose height is the share of
 * students ranked at or below it, so rank 1 sits at the top. Dots, rank labels and MM-dd exam
 * dates are drawn over the fill.
 */
package com.iflytek.studenthomework.scoreinquiry;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.iflytek.studenthomework.model.ScoreTrendInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 单科名次趋势面积图：每次考试一个点，纵轴为班级（或年级）名次占人数的比例，名次越前点越高
 */
public class AreaChartView extends View {
    private List<ScoreTrendInfo> mList = new ArrayList<>();
    private boolean mIsClass = true;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public AreaChartView(Context context) {
        super(context);
        mDensity = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(mDensity * 11);
    }

    public void initView(List<ScoreTrendInfo> list, Boolean isClass) {
        mList = list == null ? new ArrayList<ScoreTrendInfo>() : list;
        // A null flag counts as class ranking.
        mIsClass = isClass == null || isClass;
        invalidate();
    }

    /**
     * Null or unparsable text yields 0, which on the count side puts the point at the bottom.
     */
    private static float parse(String value) {
        try {
            return Float.parseFloat(value);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = mList.size();
        if (size == 0) {
            return;
        }
        float pad = mDensity * 24;
        float width = getWidth() - 2 * pad;
        float height = getHeight() - 2 * pad;
        float bottom = pad + height;
        Path area = new Path();
        area.moveTo(pad, bottom);
        float[] xs = new float[size];
        float[] ys = new float[size];
        for (int i = 0; i < size; i++) {
            ScoreTrendInfo info = mList.get(i);
            float rank = parse(mIsClass ? info.getCrank() : info.getSrank());
            float count = parse(mIsClass ? info.getClassCount() : info.getSchoolCount());
            // Example: rank 5 of 41 gives 1 - 4/41 ≈ 0.90. A count of 0 or less gives 0, and the
            // ratio is clamped to 0..1 below.
            float ratio = count <= 0 ? 0 : 1 - (rank - 1) / count;
            // A single exam is centred; otherwise the first point sits at the left padding and the
            // last at the right edge of the plot.
            xs[i] = size == 1 ? pad + width / 2 : pad + width * i / (size - 1);
            ys[i] = bottom - height * Math.max(0, Math.min(1, ratio));
            area.lineTo(xs[i], ys[i]);
        }
        // Drops to the baseline under the last point and closes back to the start, so the fill
        // covers the region below the line.
        area.lineTo(xs[size - 1], bottom);
        area.close();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x5534C0DB);
        canvas.drawPath(area, mPaint);
        SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());
        for (int i = 0; i < size; i++) {
            ScoreTrendInfo info = mList.get(i);
            mPaint.setColor(0xFF34C0DB);
            canvas.drawCircle(xs[i], ys[i], mDensity * 3, mPaint);
            mPaint.setColor(Color.DKGRAY);
            canvas.drawText(mIsClass ? info.getCrank() : info.getSrank(), xs[i], ys[i] - mDensity * 6, mPaint);
            canvas.drawText(format.format(new Date(info.getExamdate())), xs[i] - mDensity * 12, bottom + mDensity * 16, mPaint);
        }
    }
}
