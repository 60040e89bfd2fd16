/*
 * Plain holder for one grade-book row: exam id, bank id and name, score, level text, and class and
 * school rank. All of them are read and written through getters and setters with no checks.
 */
package com.iflytek.studenthomework.scorequery.model;

//成绩册中的每一条记录信息
public class ReportCardInfo {
	private String mExamId = null;
	private int mBankId = 0;
	private String mBankName = null;
	private int mScore = 0;
	private String mLevel = null;
	/**
	 * The score and both ranks start at 0, and the strings start at null, until their setters are
	 * called.
	 */
	private int mClassRank = 0;
	private int mSchoolRank = 0;
	
	public String getExamId() {
		return mExamId;
	}
	public void setExamId(String mExamId) {
		this.mExamId = mExamId;
	}
	public int getScore() {
		return mScore;
	}
	public void setScore(int mScore) {
		this.mScore = mScore;
	}	
	public String getLevel() {
		return mLevel;
	}
	public void setLevel(String mLevel) {
		this.mLevel = mLevel;
	}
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
	public int getSchoolRank() {
		return mSchoolRank;
	}
	public void setSchoolRank(int mSchoolRank) {
		this.mSchoolRank = mSchoolRank;
	}
	public int getClassRank() {
		return mClassRank;
	}
	public void setClassRank(int mClassRank) {
		this.mClassRank = mClassRank;
	}	
}
