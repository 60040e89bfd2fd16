/*
 * An immutable record of one micro-lesson purchase. All eight values are strings, set once in the
 * constructor and read through getters with no parsing or checks, so price and payTime keep
 * whatever text form the caller passed.
 */
package com.iflytek.studenthomework.account.account_bean;

/**
 * 微课消费记录
 */
public class PurchaseVo {
	private String title;
	private String price;
	private String payType;
	private String payTime;
	private String bankName;
	private String avatorUrl;
	private String teacherName;
	private String thumbnail;

	/**
	 * Every parameter is a String, so a swapped pair still compiles; the argument order must match
	 * the field list.
	 */
	public PurchaseVo(String title, String price, String payType, String payTime, String bankName,
					  String avatorUrl, String teacherName, String thumbnail) {
		this.title = title;
		this.price = price;
		this.payType = payType;
		this.payTime = payTime;
		this.bankName = bankName;
		this.avatorUrl = avatorUrl;
		this.teacherName = teacherName;
		this.thumbnail = thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getPayType() {
		return payType;
	}

	public String getPayTime() {
		return payTime;
	}

	public String getBankName() {
		return bankName;
	}

	public String getAvatorUrl() {
		return avatorUrl;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getThumbnail() {
		return thumbnail;
	}
}
