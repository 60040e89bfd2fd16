package com.iflytek.commonlibrary.models;

/**
 * One item of a finished reading homework, kept (as Gson JSON) under "HomeWorkDetails"/"details"
 * for the excellent-works screen.
 */
public class HomeWorkDetails {
	private String title;
	private String type;
	private String shwid;
	private int score;

	public HomeWorkDetails(String title, String type, String shwid, int score) {
		this.title = title;
		this.type = type;
		this.shwid = shwid;
		this.score = score;
	}

	public String getTitle() {
		return title;
	}

	public String getShwid() {
		return shwid;
	}

	public int getScore() {
		return score;
	}
}
