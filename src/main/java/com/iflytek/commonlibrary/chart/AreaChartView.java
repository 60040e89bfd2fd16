/*
 * Draws a rank line chart on a Canvas. Callers pass labels, ranks and the class size through the
 * setters, then call showView to redraw. onDraw maps each rank to a point, fills the region
 * between the line and the bottom edge, and writes each rank above its point and each label
 * beneath it.
 */
package com.iflytek.commonlibrary.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.commonlibrary.models.Rank;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank chart of the report: one point per homework, its class rank on a scale from 1 (top)
 * to the class size (bottom), with the area under the line filled.
 */
public class AreaChartView extends View {
	private List<String> mLabels = new ArrayList<String>();
	private List<Double> mData = new ArrayList<Double>();
	private List<Rank> mRanks = new ArrayList<Rank>();
	private int mMax = 1;
	private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mAreaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AreaChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.parseColor("#3F8EFC"));
		mLinePaint.setStrokeWidth(4);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mAreaPaint.setColor(Color.parseColor("#553F8EFC"));
		mTextPaint.setColor(Color.DKGRAY);
		mTextPaint.setTextSize(24);
	}

	public void chartLabels(List<String> labels) {
		mLabels = labels;
	}

	/** The ranks to plot and the class size, the bottom of the scale. */
	public void chartDataSet(List<Double> data, int max) {
		mData = data;
		mMax = Math.max(1, max);
	}

	public void setRanks(List<Rank> ranks) {
		mRanks = ranks;
	}

	public void showView() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = mData.size();
		if (n == 0) {
			return;
		}
		float pad = 30;
		float w = getWidth() - 2 * pad;
		// Three pads of height are held back: one above the plot and two below it, where the
		// labels are drawn at getHeight() - pad / 2.
		float h = getHeight() - 3 * pad;
		Path line = new Path();
		Path area = new Path();
		for (int i = 0; i < n; i++) {
			// Points are spread evenly from edge to edge, and a single point sits in the middle.
			// With width 660 (w = 600) and four points, the third is at 30 + 600 * 2 / 3 = 430.
			float x = pad + (n == 1 ? w / 2 : w * i / (n - 1));
			// Rank 1 maps to the top and rank mMax to the bottom. With height 390 (h = 300) and a
			// class of 31, rank 16 lands at 30 + 300 * 15 / 30 = 180. The divisor stays at least
			// 1, so a class of one cannot divide by zero.
			float y = pad + h * (float) ((mData.get(i) - 1) / Math.max(1, mMax - 1));
			if (i == 0) {
				line.moveTo(x, y);
				area.moveTo(x, pad + h);
			}
			line.lineTo(x, y);
			area.lineTo(x, y);
			if (i == n - 1) {
				// Drops the fill to the bottom edge under the last point; close() then runs back
				// along the bottom to the start.
				area.lineTo(x, pad + h);
			}
			if (i < mLabels.size()) {
				canvas.drawText(mLabels.get(i), x - 30, getHeight() - pad / 2, mTextPaint);
			}
			canvas.drawText(String.valueOf(mData.get(i).intValue()), x - 10, y - 8, mTextPaint);
		}
		area.close();
		canvas.drawPath(area, mAreaPaint);
		canvas.drawPath(line, mLinePaint);
	}
}
