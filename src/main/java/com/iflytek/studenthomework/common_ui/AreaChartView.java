package com.iflytek.studenthomework.common_ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The report's rank chart under the name the old report screen uses.
 */
public class AreaChartView extends com.iflytek.commonlibrary.chart.AreaChartView {
	public AreaChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
