package com.iflytek.studenthomework.scorequery.model;

import org.xclcharts.chart.GaugeChart;

/**
 * 成绩等级仪表盘（MyGaugeChartView 的图表），沿用 XCL-Charts 仪表盘的绘制
 */
public class MyGaugeChart extends GaugeChart {
}
