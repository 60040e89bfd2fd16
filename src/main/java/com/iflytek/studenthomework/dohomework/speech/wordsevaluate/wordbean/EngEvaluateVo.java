package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

import java.io.Serializable;

/**
 * One card of an English reading homework: a passage (title, text URL, weight in the total, its
 * example audio code) or the word list (its text and the original word JSON).
 */
public class EngEvaluateVo implements Serializable {
	private String title;
	private String url;
	private String content;
	private String orignialContent;
	private int score;
	private String mAudioCode;
	private String mTitle;

	public EngEvaluateVo(String title, String url, int score, String audioCode, String titleName) {
		this.title = title;
		this.url = url;
		this.score = score;
		this.mAudioCode = audioCode;
		this.mTitle = titleName;
	}

	public EngEvaluateVo(String title, String url, String content, String orignialContent, String audioCode) {
		this.title = title;
		this.url = url;
		this.content = content;
		this.orignialContent = orignialContent;
		this.mAudioCode = audioCode;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOrignialContent() {
		return orignialContent;
	}

	public int getScore() {
		return score;
	}

	public String getmAudioCode() {
		return mAudioCode;
	}

	public String getmTitle() {
		return mTitle;
	}
}
