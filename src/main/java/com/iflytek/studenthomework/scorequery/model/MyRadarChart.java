package com.iflytek.studenthomework.scorequery.model;

import org.xclcharts.chart.RadarChart;

/**
 * 各科得分率蜘蛛图（MyRadarChartView 的图表），沿用 XCL-Charts 雷达图的绘制
 */
public class MyRadarChart extends RadarChart {
}
