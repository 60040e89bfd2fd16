/*
 * An immutable text record of one top-up: price, pay type and time are stored exactly as given,
 * unparsed, and only read back.
 */
package com.iflytek.studenthomework.account.account_bean;

/**
 * 充值记录
 */
public class RechargeVo {
	private String price;
	private String payType;
	private String time;

	public RechargeVo(String price, String payType, String time) {
		this.price = price;
		this.payType = payType;
		this.time = time;
	}

	public String getPrice() {
		return price;
	}

	public String getPayType() {
		return payType;
	}

	public String getTime() {
		return time;
	}
}
