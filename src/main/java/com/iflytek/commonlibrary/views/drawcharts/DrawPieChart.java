/*
 * Turns parallel lists of values and labels into one PieDataSet and shows it on the chart passed
 * to the constructor; the Context argument is not kept.
 */
package com.iflytek.commonlibrary.views.drawcharts;

import android.content.Context;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * 把占比与标签填进饼图：每个值一块，颜色按给出的顺序循环使用
 */
public class DrawPieChart {
    private final PieChart mPieChart;

    public DrawPieChart(Context context, PieChart pieChart) {
        mPieChart = pieChart;
    }

    /**
     * labels and values pair up by index; values are fractions of the whole.
     */
    public void showPieChart(List<String> labels, List<Float> values, List<Integer> colors) {
        List<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            // The value list sets the slice count. A value with no label at its index gets an
            // empty label, and extra labels are ignored.
            entries.add(new PieEntry(values.get(i), i < labels.size() ? labels.get(i) : ""));
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setColors(colors);
        mPieChart.setData(new PieData(dataSet));
        mPieChart.invalidate();
    }
}
