/*
 * Holds one section of a bank card: its title, score, type id and sort order.
 */
package com.iflytek.commonlibrary.module.bank.model;

/**
 * One of the five sections (big questions) of a bank card.
 */
public class BankBigQuestionModel {
	/**
	 * Starts empty, so getTitle returns "" rather than null until a title is set.
	 */
	private String title = "";
	private float score;
	private int typeid;
	private int sortorder;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public void setSortorder(int sortorder) {
		this.sortorder = sortorder;
	}
}
