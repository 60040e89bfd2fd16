/*
 * Holds one ranking record: a shwid, a date, a title, a rank and a total count, each read and
 * written through plain accessors with no checks; Serializable so the record can be passed whole.
 */
package com.iflytek.commonlibrary.models;

public class Rank implements java.io.Serializable {

	private String mShwid;
	private String mDate;

	private String mTitle;
	/**
	 * Both start at 0 and stay 0 until the setters are called.
	 */
	private int mRank = 0;
	private int mTotalCount = 0;

	public void setShwid(String shwid) {
		mShwid = shwid;
	}

	public String getShwid() {
		return mShwid;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public String getDate() {
		return mDate;
	}

	/**
	 * Nothing ties rank to total count, so a rank above the count, zero or negative is stored as
	 * given.
	 */
	public void setRank(int rank) {
		this.mRank = rank;
	}

	public int getRank() {
		return this.mRank;
	}

	public void setTotalCount(int count) {
		this.mTotalCount = count;
	}

	public int getTotalCount() {
		return this.mTotalCount;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}
}
