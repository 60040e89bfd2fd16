/*
 * Shows a fixed text explaining how reading homework is scored: four criteria out of 100, word
 * reading averaged over the words, passage reading scored on the whole text, and silent recordings
 * not scored.
 */
package com.iflytek.commonlibrary.voicescorecalculateruler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;

/**
 * Explains how a reading homework is scored.
 */
public class ReadScoreRulerShell extends FragmentBaseShellEx {

	public static void startActivity(Context context) {
		context.startActivity(new Intent(context, ReadScoreRulerShell.class));
	}

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setTitle("评分规则");
		TextView text = new TextView(this);
		// 16 dp converted to pixels, used as padding on all sides of the text.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(padding, padding, padding, padding);
		text.setText("朗读作业的得分由语音评测给出，满分100分：\n"
				+ "· 准确度：每个单词（字）读得是否正确；\n"
				+ "· 流畅度：朗读是否连贯，有无长时间停顿；\n"
				+ "· 完整度：读出的内容占全文的比例；\n"
				+ "· 标准度：发音与声调是否标准。\n"
				+ "单词跟读按各单词得分的平均计，课文朗读按全文得分计；没有读出声音的录音不计分。");
		setContentView(text);
	}
}
