/*
 * Plain holder for one bill entry, with a getter and setter per field, read by the bill list
 * adapter when it renders a row.
 */
package com.iflytek.studenthomework.pay.activity;

public class PayBillInfo {
	private String mID;
	private String mBuyOrder;
	/**
	 * Boxed Long, so it is null until set; the adapter passes it as it is to the date formatter.
	 */
	private Long mCreateTime;
	private String mPId;
	/**
	 * Price and status are kept as strings; the adapter appends 元 to the price and parses the
	 * status as an integer, so the status must hold a number such as -1, 0 or 1.
	 */
	private String mPrice;
	private String mPTitle;
	private String mStatus;
	private String mPayType;

	public String getID() {
		return mID;
	}

	public void setID(String mID) {
		this.mID = mID;
	}

	public Long getCreateTime() {
		return mCreateTime;
	}

	public void setCreateTime(Long mCreateTime) {
		this.mCreateTime = mCreateTime;
	}

	public String getBuyOrder() {
		return mBuyOrder;
	}

	public void setBuyOrder(String mBuyOrder) {
		this.mBuyOrder = mBuyOrder;
	}

	public String getPTitle() {
		return mPTitle;
	}

	public void setPTitle(String mPTitle) {
		this.mPTitle = mPTitle;
	}

	public String getPId() {
		return mPId;
	}

	public void setPId(String mPId) {
		this.mPId = mPId;
	}

	public String getPrice() {
		return mPrice;
	}

	public void setPrice(String mPrice) {
		this.mPrice = mPrice;
	}

	public String getStatus() {
		return mStatus;
	}

	public void setStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getPayType() {
		return mPayType;
	}

	public void setPayType(String mPayType) {
		this.mPayType = mPayType;
	}
}
