package com.iflytek.commonlibrary.models;

/**
 * Asks the report screen ("toExcellentDetails") to show the excellent works of one item.
 */
public class ExcellentBus {
	private String mTitle;
	private String mType;
	private int position;

	public ExcellentBus(String title, String type, int position) {
		mTitle = title;
		mType = type;
		this.position = position;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmType() {
		return mType;
	}

	public int getPosition() {
		return position;
	}
}
