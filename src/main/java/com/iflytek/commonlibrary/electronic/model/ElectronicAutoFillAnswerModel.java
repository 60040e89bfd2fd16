package com.iflytek.commonlibrary.electronic.model;

/**
 * One blank of an auto-fill question on an electronic card: the typed text and its picture.
 */
public class ElectronicAutoFillAnswerModel {
	private String str = "";
	private String path = "";

	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
}
