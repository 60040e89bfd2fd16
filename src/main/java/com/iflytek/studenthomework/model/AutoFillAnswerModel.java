package com.iflytek.studenthomework.model;

import java.io.Serializable;

/**
 * One blank of an auto-fill question: its typed text and the picture of the handwriting.
 */
public class AutoFillAnswerModel implements Serializable {
	private int index;
	private String smallQueId;
	private String path;
	private String str;

	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getSmallQueId() {
		return smallQueId;
	}
	public void setSmallQueId(String smallQueId) {
		this.smallQueId = smallQueId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
}
