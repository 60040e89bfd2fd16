/*
 * Draws a radar chart of per-subject scores through the wrapped MyRadarChart and shows a tapped
 * point's value as a toast. Construction builds nine subject labels and then configures the chart
 * in chartRender, which hands it the labels list and the chartData list; setDataSource later
 * refills chartData in place. onSizeChanged passes the view size to the chart, render draws it,
 * and bindChart gives it to the ChartView base. When a finger lifts, onTouchEvent asks the chart
 * which point lies under the touch and shows its value as a percentage.
 */
package com.iflytek.studenthomework.scorequery.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.RadarData;
import org.xclcharts.common.IFormatterDoubleCallBack;
import org.xclcharts.common.IFormatterTextCallBack;
import org.xclcharts.event.click.PointPosition;
import org.xclcharts.renderer.XChart;
import org.xclcharts.renderer.XEnum;
import org.xclcharts.view.ChartView;

public class MyRadarChartView extends ChartView {

	private String TAG = "RadarChart01View"; 
	private MyRadarChart chart = new MyRadarChart();
	
	//图表标签数据
	private List<String> labels = new LinkedList<String>();
	//图表数据源
	private List<RadarData> chartData = new LinkedList<RadarData>();
	//用于提示的画笔
	private Paint mPaintTooltips = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyRadarChartView(Context context) {
		super(context);
		
		initView();
	}

	public MyRadarChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		initView();
	}

	public MyRadarChartView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	private void initView()
	{
		// chartLabels must fill labels before chartRender passes that list to the chart.
		chartLabels();  //构建图表标签数据		 *顺序不能乱
		chartRender();
	}
	
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		super.onSizeChanged(w, h, oldw, oldh);
		
		chart.setChartRange(w,h);
    }
	
	/**
	 * 图表渲染
	 */
	public void chartRender() 
	{		
		// An exception while configuring is logged, and the chart keeps whatever settings were
		// applied before the failing call.
		try{
			
			//设置绘图区默认缩进px值,留置空间显示Axis,Axistitle....			
			//上左下右
			chart.setPadding(0,70,0,30);
			
			//设置分类轴
			chart.setCategories(labels);
			//填充数据源
			chart.setDataSource(chartData);
			//激活点击监听
			chart.ActiveListenItemClick();
			//为了让触发更灵敏，扩大50px的点击监听范围
			chart.extPointClickRange(50);
			
			//显示点击焦点
			chart.showClikedFocus(); 
			
			//设置数据轴最大值
			chart.getDataAxis().setAxisMax(100);	
			//设置数据轴刻度间隔
			chart.getDataAxis().setAxisSteps(20);
			//设置数据轴的标签显示格式,此处显示为百分比
			chart.getDataAxis().setLabelFormatter(new IFormatterTextCallBack() {
				
				// Axis tick values arrive as text and are scaled by 0.01, then printed as a whole
				// percentage. For example, tick 20 becomes 0.2 and then "20%", so with the axis
				// max of 100 and step 20 set above, labels run from 0% to 100%.
				@Override
				public String textFormatter(String value) {
					
					//根据相应坐标轴的刻度值进行逻辑处理显示,最后返回标签内容
					Double tmp = Double.parseDouble(value);	
					tmp *= 0.01d;
					DecimalFormat df=new DecimalFormat("#%");  //格式化百分数
				    String label = df.format(tmp).toString();
					return (label);
				}
			});
			
			//显示图中当前点的数据标签
			chart.setDotLabelFormatter(new IFormatterDoubleCallBack()
	        {
				@Override
				public String doubleFormatter(Double value) 
				{									
					// Point values are rounded to a whole number and put in brackets, so 67.4
					// shows as "[67]".
					DecimalFormat df=new DecimalFormat("#0");  //格式化数值
				    String label = "["+df.format(value).toString()+"]";
					return label;
				}        	
	        });
			
		}catch(Exception e)
		{
			Log.e(TAG, e.toString());
		}
	}
	public void setDataSource(List<RadarData> datas )
	{
		// The existing list is cleared and refilled instead of the reference being replaced, so
		// chartData stays the same object that chartRender handed to the chart. A null argument
		// makes addAll throw NullPointerException.
		chartData.clear();
		chartData.addAll(datas);
	}
	//构建图表数据
	private void chartDataSet()
	{
		//班级数据
        LinkedList<Double> class_avg = new LinkedList<Double>();
        // There are nine class values, one per subject label in chartLabels order. The class
        // series is filled, while the student series below is drawn as an outline with ring dots.
        class_avg.add(80d);
        class_avg.add(40d);
        class_avg.add(70d);
		class_avg.add(67d);
		class_avg.add(50d);
		class_avg.add(80d);
		class_avg.add(70d);
		class_avg.add(35d);
		class_avg.add(55d);

		//构建蜘蛛图数据
        RadarData class_data = new RadarData();
        class_data.setDataSet(class_avg); //设置数据集合
        class_data.setLineColor(Color.parseColor("#09D4D1"));
		//设置数据显示的填充样式,FILL表示填充
		class_data.setAreaStyle(XEnum.RadarDataAreaStyle.FILL);       
       
		//个人数据
        LinkedList<Double> student_avg = new LinkedList<Double>();
        student_avg.add(40d);
        student_avg.add(50d);
        student_avg.add(70d);
		student_avg.add(37d);
		student_avg.add(90d);
		student_avg.add(50d);
		student_avg.add(20d);
		student_avg.add(65d);
		student_avg.add(15d);
		
        RadarData student_data = new RadarData();
        student_data.setDataSet(student_avg);
        student_data.setLineColor(Color.parseColor("#ff0000"));      
		//设置为仅显示线
        student_data.setAreaStyle(XEnum.RadarDataAreaStyle.STROKE);
        student_data.getPlotLine().setDotStyle(XEnum.DotStyle.RING);
        
        chartData.add(class_data);
        chartData.add(student_data);   
	}

	/**
	 *设置分类标签显示内容
	 */
	public void setChartLabels(List<String> labels)
	{
		// This replaces the labels reference rather than filling the existing list; the chart was
		// given the earlier list in chartRender.
		this.labels = labels;

	}
	//构建标签数据
	private void chartLabels()
	{
		// There are nine subject labels, matching the nine values per series built in
		// chartDataSet.
		labels.add("语文");	
        labels.add("数学");
        labels.add("英语");    
		labels.add("物理");
		labels.add("化学");
		labels.add("生物");	
		labels.add("历史");
		labels.add("地理");
		labels.add("政治");	
	}

	@Override
	public void render(Canvas canvas) {
		
		try{
			chart.render(canvas);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	}

	@Override
	public List<XChart> bindChart() {
		// The ChartView base reaches the chart through this list.
		List<XChart> lst = new ArrayList<XChart>();
		lst.add(chart);
		return lst;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Only the finger lift leads to a click. Returning true for every event, including
		// ACTION_DOWN, keeps Android delivering the rest of the gesture, so the ACTION_UP arrives.
		if(event.getAction() == MotionEvent.ACTION_UP) 
		{
			triggerClick(event.getX(),event.getY());		
        }
		return true;
	}
	
	//触发监听
    private void triggerClick(float x,float y)
	{
        // A null record means no point was hit, and the touch is ignored. The dataID check drops a
        // record whose series index lies past the end of chartData.
        PointPosition record = chart.getPositionRecord(x,y);
        if(null == record) return;
     
        if(record.getDataID() >= chartData.size()) return;
        RadarData lData = chartData.get(record.getDataID());			
        Double lValue = lData.getLinePoint().get(record.getDataChildID());
        
        Double tmp;
        	// DataID picks the series and DataChildID picks the value within it. For example, a
        	// value of 80 becomes 0.8 and is shown as "80%".
        	tmp = Double.parseDouble(lValue + "");	
        	tmp *= 0.01d;
        	DecimalFormat df = new DecimalFormat("#%");  //格式化百分数
        	String label = df.format(tmp).toString();
        	Toast.makeText(getContext(),label, Toast.LENGTH_SHORT).show();  	
   
    }
}
