/*
 * A score-report tab that switches between an overall-grade gauge and a per-subject radar chart.
 * mCurTuStatus decides both the URL that setUrl returns and the handler that handleSucData runs,
 * so it must be set before httpRequest is called. The base class's first request runs with the
 * default status 0, which loads the gauge data. Each data list stays null until its first
 * successful code-1 reply. Until then, selecting its tab again sends a new request; once loaded,
 * switching back only toggles which container is visible.
 */
package com.iflytek.studenthomework.scorequery;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.scorequery.model.MyGaugeChartView;
import com.iflytek.studenthomework.scorequery.model.MyRadarChartView;
import com.iflytek.studenthomework.scorequery.model.OriginScoreInfo;
import com.iflytek.studenthomework.utils.JsonParse;
import com.iflytek.studenthomework.utils.UrlFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.xclcharts.chart.RadarData;
import org.xclcharts.renderer.XEnum;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class ReportScoreItemActor extends ScoreDetailActor implements View.OnClickListener {

	private final int ALLSCORE = 0; // 总得分
	private final int ORIGINSCORE = 1; // 原始得分
	
	private TextView mAllScoreTv = null; // 总得分查看按钮
	private TextView mOriginalScoreTv = null; // 原始得分查看按钮
	private RelativeLayout mAllScoreTu = null; // 总得分图表容器
	private TextView mAllScoreTxt = null; // 总得分内容描述
	private ImageView mAllScoreImg = null; // 总得分图标
	private RelativeLayout mOriginalScoreTu = null; // 原始得分图表容器
	private MyGaugeChartView mGChartView = null; // 仪表盘图表
	private MyRadarChartView mRChartView = null; // 雷达图图表
	/**
	 * Starts at ALLSCORE, matching the all-score container being made visible in initView.
	 */
	private int mCurTuStatus = 0; // 当前显示的图表类型 (0表示总分、1表示原始分)
	
	private List<String> mAllScoreDatas = null; // 总得分数据集合
	private List<OriginScoreInfo> mOriginScoreDatas = null; // 原始得分数据集合

	@Override
	int getLayout() {
		return R.layout.score_report_main;
	}

	@Override
	void initView() {
		mAllScoreTv = (TextView) findViewById(R.id.all_score_tv);
		mOriginalScoreTv = (TextView) findViewById(R.id.original_score_tv);
		mAllScoreTu = (RelativeLayout) findViewById(R.id.all_score_rl);
		mAllScoreTxt = (TextView) findViewById(R.id.all_score_talk_tv);
		mAllScoreImg = (ImageView) findViewById(R.id.all_score_level_iv);
		mOriginalScoreTu = (RelativeLayout) findViewById(R.id.original_score_rl);
		mGChartView = (MyGaugeChartView) findViewById(R.id.all_score_ybp);
		mRChartView = (MyRadarChartView) findViewById(R.id.all_score_wzt);
		mLoadView = (LoadingView) findViewById(R.id.loadview);
		
		mAllScoreTv.setOnClickListener(this);
		mOriginalScoreTv.setOnClickListener(this);
		mAllScoreTu.setVisibility(View.VISIBLE);
		
		mLoadView.loadView();
		mLoadView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.all_score_tv:
			switchTextStatus(mAllScoreTv, mOriginalScoreTv);
			mAllScoreTu.setVisibility(View.VISIBLE);
			mOriginalScoreTu.setVisibility(View.GONE);
			mCurTuStatus = ALLSCORE;
			// The list is still null if an earlier request failed, so selecting the tab retries.
			if (null == mAllScoreDatas) {
				httpRequest();
			}
			break;
		case R.id.original_score_tv:
			switchTextStatus(mOriginalScoreTv, mAllScoreTv);
			mOriginalScoreTu.setVisibility(View.VISIBLE);
			mAllScoreTu.setVisibility(View.GONE);
			mCurTuStatus = ORIGINSCORE;
			if (null == mOriginScoreDatas) {
				httpRequest();
			}
			break;
		default:
			break;
		}
	}

	// 保持被点中文字的padding，并切换选中文字的背景和字体颜色
	private void switchTextStatus(TextView selected, TextView unselect) {
		// The top padding is read before the background changes, because setting a background
		// resource can replace a view's padding with the drawable's own. The saved top value is
		// then applied to both tabs, and left, right and bottom become 0.
		int top = selected.getPaddingTop();
		selected.setTextColor(Color.WHITE);
		selected.setBackgroundResource(R.drawable.cjcx_qh_ls);
		unselect.setTextColor(Color.parseColor("#A9AFC7"));
		unselect.setBackgroundResource(R.drawable.cjcx_qh_hs);
		selected.setPadding(0, top, 0, 0);
		unselect.setPadding(0, top, 0, 0);
	}

	@Override
	String setUrl() {
		String url = "";
		if (mCurTuStatus == ALLSCORE) {
			url = UrlFactory.getExamScoreLevel();
		} else if (mCurTuStatus == ORIGINSCORE) {
			url = UrlFactory.getExamOrginScore();
		}
		return url;
	}

	@Override
	void handleSucData(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			int code = obj.optInt("code");
			// Responses with a code other than 1 are ignored without a message.
			if (code == 1 && mCurTuStatus == ALLSCORE) {
				handleAllScore(json);
			} else if (code == 1 && mCurTuStatus == ORIGINSCORE) {
				handleOriginScore(obj.optString("list"));
			}
		} catch (Exception e) {
			if (!mIsLoaded) {
				ToastUtil.showShort(getActivity(), "获取数据失败");
			}
		}
	}
	
	/**
	 * The parser fills mAllScoreDatas with gauge labels and returns the needle angle. The gauge
	 * must receive both the angle and the labels before chartRender draws it.
	 */
	private void handleAllScore(String json) {
		if (null == mAllScoreDatas) {
			mAllScoreDatas = new ArrayList<String>();
		}
		// 解析数据构建图表
		float angle = JsonParse.parseExamAllScore(mAllScoreDatas, json);
		mGChartView.setAngle(angle);
		mGChartView.setLabels(mAllScoreDatas);
		mGChartView.chartRender();
		mGChartView.invalidate();
		// 设置总得分评价文字
		int resId = 0 , imgId = 0;
		// The 0–180 degree range is split into four 45-degree bands, each with its own text and
		// icon. For example, an angle of 100 falls in [90, 135) and selects youliang_level and
		// cjcx_ylz. An angle outside 0–180 matches no band and leaves both ids at 0.
		if (angle >= 0f && angle < 45f) {
			resId = R.string.chadeng_level;
			imgId = R.drawable.cjcx_cdz;
		} else if (angle >= 45f && angle < 90f) {
			resId = R.string.zhongdeng_level;
			imgId = R.drawable.cjcx_zdz;
		} else if (angle >= 90f && angle < 135f) {
			resId = R.string.youliang_level;
			imgId = R.drawable.cjcx_ylz;
		} else if (angle >= 135f && angle <= 180f) {
			resId = R.string.youxiu_level;
			imgId = R.drawable.cjcx_yxz;
		}
		mAllScoreTxt.setText(getString(resId));
		mAllScoreImg.setBackgroundResource(imgId);
	}
	
	/**
	 * A fresh label list is made for each render. It is passed to chartDataSet, which fills it as
	 * a side effect.
	 */
	private void handleOriginScore(String json) {
		if (null == mOriginScoreDatas) {
			mOriginScoreDatas = new ArrayList<OriginScoreInfo>();
		}
		JsonParse.parseExamOriginScore(mOriginScoreDatas, json);
		List<String> labels = new ArrayList<String>();
		// chartDataSet runs first as the argument, so labels is already filled when setChartLabels
		// receives it.
		mRChartView.setDataSource(chartDataSet(labels));
		mRChartView.setChartLabels(labels);
		mRChartView.chartRender();
		mRChartView.invalidate();
	}

	
	/**
	 * 根据解析到的数据构建输入数据
	 * 
	 * @param labels
	 *            Label数据集
	 */
	private List<RadarData> chartDataSet(List<String> labels) {
		// In one pass over mOriginScoreDatas, index i of the class series, the student series and
		// labels all come from the same subject. With subjects A and B this gives labels [A, B],
		// class rates [A.class, B.class] and student rates [A.my, B.my].
		List<RadarData> datasources = new ArrayList<RadarData>();
		LinkedList<Double> class_avg = new LinkedList<Double>();
		LinkedList<Double> student_avg = new LinkedList<Double>();
		
		int size = mOriginScoreDatas.size();
		for (int i = 0; i < size; i++) {
			class_avg.add(mOriginScoreDatas.get(i).getClassRate());
			student_avg.add(mOriginScoreDatas.get(i).getMyRate());
			labels.add(mOriginScoreDatas.get(i).getBankName());
		}

		// The class series is drawn as a filled area and the student series as an outline with
		// ring dots, so the student's line stays visible on top of the class shape.
		RadarData class_data = new RadarData();
		class_data.setDataSet(class_avg);
		class_data.setLineColor(Color.parseColor("#09D4D1"));
		class_data.setAreaStyle(XEnum.RadarDataAreaStyle.FILL);

		RadarData student_data = new RadarData();
		student_data.setDataSet(student_avg);
		student_data.setLineColor(Color.parseColor("#ff0000"));
		student_data.setAreaStyle(XEnum.RadarDataAreaStyle.STROKE);
		student_data.getPlotLine().setDotStyle(XEnum.DotStyle.RING);

		datasources.add(class_data);
		datasources.add(student_data);
		return datasources;
	}

}
