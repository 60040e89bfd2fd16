/*
 * Builds the detail screen in code. onCreateView creates a scrolling vertical LinearLayout with a
 * loading score line, then loadDetail posts shwid to the work-details endpoint. On success,
 * showDetail rewrites that line and appends rows for the questions. With a mainid, it then calls
 * loadExcellentWork, which puts the classmate's name first and appends her photos.
 */
package com.iflytek.commonlibrary.homeworkdetail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail of a finished homework: the score the server worked out from the submitted answers
 * (total, objective, subjective) and, per question, the student's answer, the key and the
 * points. Arguments: "shwid"; "mainid" and "studentid" for a classmate's excellent work on one
 * big question, shown with her name and the photos of a photo answer.
 */
public class HomeworkDetailNormalFragment extends Fragment {
	protected LinearLayout mContent;
	protected TextView mScoreView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scroll = new ScrollView(getActivity());
		mContent = new LinearLayout(getActivity());
		mContent.setOrientation(LinearLayout.VERTICAL);
		int padding = dp(12);
		mContent.setPadding(padding, padding, padding, padding);
		scroll.addView(mContent);
		// This row is added first, so it stays at the top until loadExcellentWork inserts the name
		// at index 0 above it.
		mScoreView = addText("加载中…", 20, Color.parseColor("#E71121"));
		loadDetail();
		return scroll;
	}

	private void loadDetail() {
		RequestParams params = new RequestParams();
		params.put("shwid", getArguments().getString("shwid"));
		params.put("client", "1");
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getBaseUrl() + "homework/studenthome-getWorkDetailsbyClient", new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						// The reply may arrive after the fragment has left its activity, when
						// touching views or getActivity would fail, so it returns early.
						if (CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
							return;
						}
						// Any code other than 1 shows the server's message in the score line and
						// stops.
						if (CommonJsonParse.getRequestCode(result) != 1) {
							mScoreView.setText(CommonJsonParse.getRequestMsg(result));
							return;
						}
						try {
							// obj arrives as a string that holds JSON, so it is parsed a second
							// time; a missing obj parses "" and lands in the catch.
							showDetail(new JSONObject(new JSONObject(result).optString("obj")));
						} catch (Exception e) {
							mScoreView.setText("数据加载失败，请稍后再试");
						}
					}

					@Override
					public void fail(String result) {
						if (!CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this)) {
							mScoreView.setText("请求失败，请稍后重试");
						}
					}
				});
	}

	private void showDetail(JSONObject obj) {
		mScoreView.setText("得分：" + obj.optString("totalscore") + "/" + obj.optString("fullscore") + "分");
		addText("客观题：" + obj.optString("objectscore") + "分    主观题：" + obj.optString("subjectscore") + "分", 15, Color.DKGRAY);
		JSONArray queslist = obj.optJSONArray("queslist");
		String mainid = getArguments().getString("mainid");
		for (int i = 0; queslist != null && i < queslist.length(); i++) {
			JSONObject big = queslist.optJSONObject(i);
			// With a mainid only the matching big question is listed; without one, every big
			// question is.
			if (mainid != null && !mainid.equals(big.optString("mainid"))) {
				continue;
			}
			addText(big.optString("maintitle"), 16, Color.BLACK);
			JSONArray ques = big.optJSONArray("ques");
			for (int j = 0; ques != null && j < ques.length(); j++) {
				JSONObject small = ques.optJSONObject(j);
				String line = small.optString("quesort") + ". " + small.optString("typename")
						+ "  你的答案：" + (small.optString("stuanswer").length() == 0 ? "未作答" : small.optString("stuanswer"));
				if (small.optString("answer").length() > 0) {
					line += "  正确答案：" + small.optString("answer");
				}
				// checked defaults to 1, so a question without the field shows its score; 0 shows
				// 待批改 instead.
				line += "  得分：" + (small.optInt("checked", 1) == 1 ? small.optString("stuscore") : "待批改")
						+ "/" + small.optString("score");
				// The row is blue when stuscore reaches score and magenta otherwise; for example,
				// 3 of 5 is magenta and 5 of 5 is blue.
				addText(line, 14, small.optDouble("stuscore", 0) >= small.optDouble("score", 0) ? Color.parseColor("#0D63B6") : Color.parseColor("#E3007E"));
			}
		}
		// The second request starts only after the detail rows are added, so the name it inserts
		// at index 0 lands above all of them.
		if (mainid != null) {
			loadExcellentWork(mainid);
		}
	}

	/** The name and the photos of the question, as the daily homework's excellent work asks for them. */
	private void loadExcellentWork(String mainid) {
		RequestParams params = new RequestParams();
		params.put("mainid", mainid);
		params.put("studentid", getArguments().getString("studentid"));
		params.put("shwid", getArguments().getString("shwid"));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getBaseUrl() + "homework/Works-getWorkPicsByQue",
				new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						JSONObject obj;
						try {
							// The body is parsed before the detached and code checks, so a reply
							// that cannot be parsed or has no obj is dropped silently.
							obj = new JSONObject(result).getJSONObject("obj");
						} catch (Exception e) {
							return;
						}
						if (CommonUtils.isFragmentDetached(HomeworkDetailNormalFragment.this) || CommonJsonParse.getRequestCode(result) != 1) {
							return;
						}
						TextView name = addText(obj.optString("displayname"), 20, Color.BLACK);
						// addText appends at the end, so the row is removed and reinserted at
						// index 0 to head the page.
						mContent.removeView(name);
						mContent.addView(name, 0);
						JSONArray list = obj.optJSONArray("list");
						for (int i = 0; list != null && i < list.length(); i++) {
							ImageView photo = new ImageView(getActivity());
							// Each photo gets the full width and a fixed height of 240dp;
							// ImageLoader fills it from the item's url.
							mContent.addView(photo, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(240)));
							ImageLoader.getInstance().displayImage(list.optJSONObject(i).optString("url"), photo);
						}
					}

					@Override
					public void fail(String result) {
					}
				});
	}

	protected TextView addText(String text, int size, int color) {
		TextView view = new TextView(getActivity());
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(color);
		view.setPadding(0, dp(4), 0, dp(4));
		mContent.addView(view);
		return view;
	}

	private int dp(int value) {
		// Converts dp to pixels by screen density and truncates; for example, 12dp at density 2.75
		// gives 33 pixels.
		return (int) (value * getResources().getDisplayMetrics().density);
	}
}
