/*
 * Plain holder for one bank's score figures: its id and name, the full score, the student's score
 * and rate, and the class average score and rate. Each field has a getter and a setter, and
 * neither does any checking.
 */
package com.iflytek.studenthomework.scorequery.model;

public class OriginScoreInfo {
	private int mBankId = 0;
	private String mBankName = null;
	private int mFullScore = 0;
	private float mMyScore = 0.0f;
	/**
	 * The rates are boxed Double, so unlike the primitive fields they can be set to null, and a
	 * caller that unboxes them must handle that case.
	 */
	private Double mMyRate = 0.0;
	private float mAvgScore = 0.0f;
	private Double mClassRate = 0.0;
	
	public int getBankId() {
		return mBankId;
	}
	public void setBankId(int mBankId) {
		this.mBankId = mBankId;
	}
	public String getBankName() {
		return mBankName;
	}
	public void setBankName(String mBankName) {
		this.mBankName = mBankName;
	}
	public int getFullScore() {
		return mFullScore;
	}
	public void setFullScore(int mFullScore) {
		this.mFullScore = mFullScore;
	}
	public float getMyScore() {
		return mMyScore;
	}
	public void setMyScore(float mMyScore) {
		this.mMyScore = mMyScore;
	}
	public Double getMyRate() {
		return mMyRate;
	}
	public void setMyRate(Double mMyRate) {
		this.mMyRate = mMyRate;
	}
	public float getAvgScore() {
		return mAvgScore;
	}
	public void setAvgScore(float mAvgScore) {
		this.mAvgScore = mAvgScore;
	}
	public Double getClassRate() {
		return mClassRate;
	}
	public void setClassRate(Double mClassRate) {
		this.mClassRate = mClassRate;
	}
}
