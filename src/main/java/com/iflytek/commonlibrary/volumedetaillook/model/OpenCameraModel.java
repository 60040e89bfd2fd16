package com.iflytek.commonlibrary.volumedetaillook.model;

/**
 * The phase-test page's "openCamera"/"openWrite" request: which question wants pictures and how
 * many it already has.
 */
public class OpenCameraModel {
	private int mainIndex;
	private int optionIndex;
	private int picCount;

	public int getMainIndex() {
		return mainIndex;
	}

	public int getOptionIndex() {
		return optionIndex;
	}

	public int getPicCount() {
		return picCount;
	}
}
