/*
 * Shows the report for one spoken answer. onCreateView inflates the layout, and initView binds the
 * views, sends the "shwid" argument to a report URL through initData, then wires the duration
 * label. A successful reply goes to praseJson, which fills the score, the 0–3 star rating, the
 * comment line and the speed, accuracy and fluency labels through showScoreView,
 * showPuTongHuaLevel and setData. praseJson also stores the audio URL in the audio field, and
 * onClick reads that field to play the audio in a MusicPlayDialog. Both request callbacks do
 * nothing once the fragment is detached.
 */
package com.iflytek.studenthomework.webviewfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.dialogs.MusicPlayDialog;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.studenthomework.R;
import com.iflytek.studenthomework.utils.UrlFactoryEx;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportNewFragment2 extends Fragment implements View.OnClickListener{

	private View view;
	private TextView mTv_score;
	private ImageView mIv_star1;
	private ImageView mIv_star2;
	private ImageView mIv_star3;
	private TextView mTv_level;
	private TextView mAudiotime;
	/**
	 * Audio URL of the last question parsed. It stays null until praseJson runs, and onClick plays
	 * it only when StringUtils.isEmpty reports it non-empty.
	 */
	private String audio;
	/**
	 * Homework id taken from the fragment arguments and sent as the "shwid" request parameter.
	 */
	private String mShwid;
	private TextView tv_clear;
	private TextView tv_intege;
	private TextView tv_flu;
	/**
	 * 防止快速点击事件
	 */
	private long mLastTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root the layout is inflated without the container, so the container cannot
		// size the root's layout attributes.
		view = inflater.inflate(R.layout.report_en_notext, null);
		initView();
		return view;
	}
	private void initView() {
		// getArguments() returns null when no arguments were set, so the creator must supply a
		// Bundle holding "shwid".
		mShwid = getArguments().getString("shwid");
		mIv_star1 = (ImageView) view.findViewById(R.id.iv_star1);
		mIv_star2 = (ImageView) view.findViewById(R.id.iv_star2);
		mIv_star3 = (ImageView) view.findViewById(R.id.iv_star3);
		mTv_score = (TextView) view.findViewById(R.id.tv_score);
		mTv_level = (TextView) view.findViewById(R.id.tv_level);
		mAudiotime = (TextView) view.findViewById(R.id.audiotime);
		tv_intege = (TextView) view.findViewById(R.id.tv_intege);
		tv_flu = (TextView) view.findViewById(R.id.tv_flu);
		tv_clear = (TextView) view.findViewById(R.id.tv_clear);
		// The request is sent only after all views are bound, because praseJson writes to them.
		initData();
		initListener();
	}

	private void initListener(){
		mAudiotime.setOnClickListener(this);
	}
	
	/**
	 * 显示普通话水平相应的文字
	 */
	private  void showPuTongHuaLevel(String totalScore) {
	    // A non-numeric score throws NumberFormatException here, which praseJson's catch turns
	    // into the load-failure toast.
	    float score = Float.parseFloat(totalScore);
		// The branches are checked from the highest threshold down, so the first match wins. For
		// example, 85 fails the >= 90 test and gets the second message. Every branch sets the same
		// color.
		if (score >= 90) {
			mTv_level.setText("声音让我陶醉");
			mTv_level.setTextColor(Color.parseColor("#ef4349"));
		} else if (score >= 80) {
			mTv_level.setText("非常棒的朗读");
			mTv_level.setTextColor(Color.parseColor("#ef4349"));
		} else if (score >= 70) {
			mTv_level.setText("还不错嘛，加油");
			mTv_level.setTextColor(Color.parseColor("#ef4349"));
		} else if (score >= 60) {
			mTv_level.setText("继续努力，加油");
			mTv_level.setTextColor(Color.parseColor("#ef4349"));
		} else {
			mTv_level.setText("啊哦，要加油了哦");
			mTv_level.setTextColor(Color.parseColor("#ef4349"));
		}
	}

	/**
	 * 显示分数显示
	 */
	private void showScoreView(String totalScore) {
	    float score = Float.parseFloat(totalScore);
		// The cast truncates toward zero. For example, 79.9 displays "79" and, being >= 70, gets
		// two stars, so the text and the stars agree.
		mTv_score.setText((int) score+"");
		if (score >= 80) {
			showStar(3);
		} else if (score >= 70) {
			showStar(2);
		} else if (score >= 60) {
			showStar(1);
		} else {
			showStar(0);
		}
	}

	/**
	 * 显示星星
	 */
	private void showStar(int count) {
		// All three stars are first reset to set_xing1, then counts 1 to 3 switch the leading ones
		// to set_xing2. A count of 0 or above 3 leaves all three reset, and a negative count
		// changes nothing.
		if (count >= 0) {
			mIv_star1.setBackgroundResource(R.drawable.set_xing1);
			mIv_star2.setBackgroundResource(R.drawable.set_xing1);
			mIv_star3.setBackgroundResource(R.drawable.set_xing1);
			if (count == 1) {
				mIv_star1.setBackgroundResource(R.drawable.set_xing2);
				mIv_star2.setBackgroundResource(R.drawable.set_xing1);
				mIv_star3.setBackgroundResource(R.drawable.set_xing1);
			}
			if (count == 2) {
				mIv_star1.setBackgroundResource(R.drawable.set_xing2);
				mIv_star2.setBackgroundResource(R.drawable.set_xing2);
				mIv_star3.setBackgroundResource(R.drawable.set_xing1);
			}
			if (count == 3) {
				mIv_star1.setBackgroundResource(R.drawable.set_xing2);
				mIv_star2.setBackgroundResource(R.drawable.set_xing2);
				mIv_star3.setBackgroundResource(R.drawable.set_xing2);
			}
		}
	}
	
	private void initData() {
		RequestParams params = new RequestParams();
		params.put("shwid", mShwid);
		// The reply is handled asynchronously in HttpCallBack. success receives the raw JSON
		// string, and fail receives an error string that is not used.
		String url = UrlFactoryEx.getEn_NoText_SpeeachData();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, url,
				new HomeworkHttpHandler.HttpCallBack() {

					@Override
					public void success(String result) {

						// A reply can arrive after the fragment has left its activity, when
						// getActivity() would no longer give a usable context for the toast or the
						// views.
						if (CommonUtils.isFragmentDetached(ReportNewFragment2.this)) {
							return;
						}

						// Only a request code of 1 counts as success. Any other code shows the
						// failure toast and leaves the view unfilled.
						if (CommonJsonParse.getRequestCode(result) != 1) {
							ToastUtil.showShort(getActivity(),
									"数据加载失败，请稍后再试");
						} else {
							praseJson(result);
						}
					}

					@Override
					public void fail(String result) {

						if (CommonUtils.isFragmentDetached(ReportNewFragment2.this)) {
							return;
						}
						ToastUtil.showShort(getActivity(), "请求失败，请稍后重试");
					}
				});

	}

	/**
	 * Walks every question in every group. Each pass overwrites the audio, duration and scores, so
	 * the last question shown is the one that stays. Any parse failure, such as a missing "obj" or
	 * "ques", shows a load-failure toast and can leave the view partly filled.
	 */
	private void praseJson(String result) {
		try {
			JSONObject json = new JSONObject(result);
			JSONObject obj = json.getJSONObject("obj");
			JSONArray queslistJsonArray = obj.optJSONArray("queslist");
			for (int i = 0; i < queslistJsonArray.length(); i++) {
				JSONObject jsonObject = queslistJsonArray.optJSONObject(i);
				JSONArray quesJsonArray = jsonObject.getJSONArray("ques");
				for (int j = 0; j < quesJsonArray.length(); j++) {
					JSONObject jsonObject1 = quesJsonArray.getJSONObject(j);
					 // Assigned on every pass, so onClick plays the audio of the last question in
					 // the last group.
					 audio = jsonObject1.optString("audio");
					String audiotime = jsonObject1.optString("audiotime");
					// A duration of "12" is shown as "12s". A missing key gives optString's empty
					// string, which is shown as "s".
					mAudiotime.setText(audiotime + "s");
					String evaDetail = jsonObject1.optString("evalDetail");
					// evalDetail arrives URL-encoded JSON. It is decoded before parsing, and a
					// malformed result throws into the catch below.
					String evalDetail2 = CommonUtils.toURLDecoded(evaDetail);
					JSONObject json2 = new JSONObject(evalDetail2);
					String totalScore = json2.optString("totalScore");
					String accuracyScore = json2.optString("accuracyScore");
					String fluencyScore = json2.optString("fluencyScore");
					String speedScore = json2.optString("speakingSpeed");
					//显示分数和星级
					if(!StringUtils.isEmpty(totalScore) || !totalScore.equals("")){
						showScoreView(totalScore);
					}
					//显示对应的评语
					if(!StringUtils.isEmpty(totalScore) || !totalScore.equals("")){
						showPuTongHuaLevel(totalScore);
					}
					//准确率，语速，流畅度
					setData(totalScore,accuracyScore,fluencyScore,speedScore);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showShort(getActivity(), "数据加载失败，请稍后再试");
		}
	}

	/**
	 * 准确度，语速，流畅度分析
	 */
	private void setData(String totalScore, String accuracyScore,
			String fluencyScore, String speedScore) {
		// Speed goes into tv_clear and is truncated to whole words per minute. For example,
		// "123.7" shows "语速(123词/分)". An empty value shows 0, and non-numeric text throws into
		// praseJson's catch.
		if(!StringUtils.isEmpty(speedScore) && !speedScore.equals("")){
			tv_clear.setText("语速("+String.valueOf((int)Float.parseFloat(speedScore))+"词/分)");
		}else{
			tv_clear.setText("语速(0词/分)");
		}
		// Accuracy is shown in tv_intege, truncated the same way. For example, "88.5" shows
		// "准确度(88分)".
		if(!StringUtils.isEmpty(accuracyScore) && !accuracyScore.equals("")){
			tv_intege.setText("准确度("+String.valueOf((int)Float.parseFloat(accuracyScore))+"分)");
		}else{
			tv_intege.setText("准确度(0分)");
		}
		// Fluency is shown in tv_flu, and an empty value falls back to "流畅度(0分)".
		if(!StringUtils.isEmpty(fluencyScore) && !fluencyScore.equals("")){
			tv_flu.setText("流畅度("+String.valueOf((int)Float.parseFloat(fluencyScore))+"分)");
		}else{
			tv_flu.setText("流畅度(0分)");
		}
	}

	/**
	 * Empty hook: calling it has no effect.
	 */
	public void onLoadView() {
	}

	/**
	 * Results are ignored, and super is not called.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onCloseView() {
	}

	public void unRegisterIHandler() {
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.audiotime:
			String urlAudio = audio;
			if (!StringUtils.isEmpty(urlAudio)) {
				long now = System.currentTimeMillis();
				// A tap within 1000 ms of the last started playback is ignored. mLastTime starts
				// at 0, so the first tap always passes, and it is updated only when playback
				// actually starts.
				if (now - mLastTime >= 1000L) {
					// A new dialog is created for each accepted tap.
					MusicPlayDialog playDialog = new MusicPlayDialog(
							getActivity());
					playDialog.start(urlAudio);
					mLastTime = now;
				}
			}
			break;
		default:
			break;
		}
	}
}
