/*
 * Draws a gauge chart through the wrapped MyGaugeChart. Each constructor runs initView, which
 * fills the category labels, tick labels and coloured partitions and then hands them all to the
 * chart in chartRender. onSizeChanged gives the chart the view's width and height, and render
 * draws the chart onto the canvas. The pointer angle is kept in mAngle and passed to the chart by
 * chartRender.
 */
package com.iflytek.studenthomework.scorequery.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.xclcharts.view.GraphicalView;

public class MyGaugeChartView extends GraphicalView {

	private String TAG = "MyGaugeChartView";
	private MyGaugeChart chart = new MyGaugeChart();
	
	//分类轴标签集合
	private List<String> mLabels = new ArrayList<String>();
	//刻度标签集合
	private List<String> mTickLabels = new ArrayList<String>();
	//分区集合对
	private List<Pair> mPartitionSet = new ArrayList<Pair>();
	//当前指针角度
	private float mAngle = 0.0f;
	
	public MyGaugeChartView(Context context) {
		super(context);
		
		initView();
	}

	public MyGaugeChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	public MyGaugeChartView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	/**
	 * The order matters because chartRender reads mLabels, mTickLabels and mPartitionSet, so all
	 * three are filled before it runs.
	 */
	private void initView()
	{
		chartLabels();
		chartTickLabels();
		chartDataSet();
				
		chartRender();
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		chart.setChartRange(w,h);
		
    }

	/**
	 * 设置角度
	 * @param currentAngle :当前指针角度值
	 */
	public void setAngle(float currentAngle)
	{
		// This only stores the angle and requests a redraw; the chart receives mAngle when
		// chartRender calls setCurrentAngle.
		mAngle = currentAngle;
		
		invalidate();
	}
	
	/**
	 * 设置分类轴数据标签 
	 * @param labels：数据标签
	 */
	public void setLabels(List<String> labels)
	{
		// The caller's list replaces the mLabels reference instead of being copied into the
		// existing list; the chart is given mLabels in chartRender.
		mLabels = labels;
	}
	
	
	public void chartRender() 
	{
		try{
						
			//步长为4
			chart.setTickSteps(4d);
			//每格步长为10
			chart.setTickStepsSmall(10d);
			//设置分类轴					
			chart.setCategories(mLabels);
			//设置刻度标签
			chart.setTickLabel(mTickLabels);
			//设置分区值
			chart.setPartition(mPartitionSet);	
			//设置当前角度
			chart.setCurrentAngle(mAngle);
			
			//绘制仪表盘背景	
			chart.showRoundBorder();
								
		}catch (Exception e) 
		{
			Log.e(TAG, e.toString());
		}
	}

	/**
	 * 分区数据
	 */
	private void chartDataSet()
	{
		// Four partitions of 45 each add up to 180, with colours ordered from green through yellow
		// and orange to red.
		int  Angle = 45;
		//第一个参数是分区角度值，第二个值是分区颜色

		mPartitionSet.add(new Pair((float) Angle,Color.rgb(179, 211, 102)));
		mPartitionSet.add(new Pair((float) Angle,Color.rgb(255, 230, 94)));
		mPartitionSet.add(new Pair((float) Angle,Color.rgb(255, 125, 1)));
		mPartitionSet.add(new Pair((float) Angle,Color.rgb(254, 0, 0)));
	}
	
	private void chartLabels()
	{	
		// There are five category labels, one more than the four tick labels and the four
		// partitions.
		mLabels.add("0");
		mLabels.add("300");
		mLabels.add("600");
		mLabels.add("900");

		mLabels.add("1080");
	}
	
	/**
	 *设置刻度标签
	 */
	private void chartTickLabels()
	{
		mTickLabels.add("差等");
		mTickLabels.add("中等");
		mTickLabels.add("优良");
		mTickLabels.add("优秀");
	}

	@Override
	public void render(Canvas canvas) {
		
		try{
			// Drawing exceptions are logged and not rethrown out of the draw pass.
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}	
}
