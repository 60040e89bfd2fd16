/*
 * One row of an error-question distribution: an option label, its error count, and an int bank id
 * and bank type; all values are stored exactly as set.
 */
package com.iflytek.studenthomework.model;

public class ErrorQuesDistributionInfo {
	private String mOption;
	private int mErrorQuesCount;
	/**
	 * Stored as given, with no lookup against the bank type.
	 */
	private int mBankid;
	private int mBanktype;

	public String getOption() {
		return mOption;
	}

	public void setOption(String option) {
		this.mOption = option;
	}

	public int getErrorQuesCount() {
		return mErrorQuesCount;
	}

	public void setErrorQuesCount(int errorQuesCount) {
		this.mErrorQuesCount = errorQuesCount;
	}

	public int getBankid() {
		return mBankid;
	}

	public void setBankid(int bankid) {
		this.mBankid = bankid;
	}

	public int getBanktype() {
		return mBanktype;
	}

	public void setBanktype(int banktype) {
		this.mBanktype = banktype;
	}
}
