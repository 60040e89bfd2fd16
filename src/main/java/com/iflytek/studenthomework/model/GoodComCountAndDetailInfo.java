/*
 * One good-comment entry: its text and a count, as given.
 */
package com.iflytek.studenthomework.model;

public class GoodComCountAndDetailInfo {

	/**
	 * Primitive, so it reads 0 until set.
	 */
	private int mGoodCount;
	private String mGoodContent;

	public int getmGoodCount() {
		return mGoodCount;
	}

	public void setmGoodCount(int mGoodCount) {
		this.mGoodCount = mGoodCount;
	}

	public String getmGoodContent() {
		return mGoodContent;
	}

	public void setmGoodContent(String mGoodContent) {
		this.mGoodContent = mGoodContent;
	}
}
