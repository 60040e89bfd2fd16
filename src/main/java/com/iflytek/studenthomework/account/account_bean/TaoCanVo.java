/*
 * One recharge package held as plain strings. Twelve values are set once in the constructor, and
 * getters expose id, title, desc, price, type, canUse and count.
 */
package com.iflytek.studenthomework.account.account_bean;

/**
 * 充值套餐
 */
public class TaoCanVo {
	private String id;
	private String title;
	private String desc;
	private String price;
	private String point;
	private String isValid;
	private String createTime;
	private String lastModify;
	private String deadline;
	/**
	 * type is a string; the grid adapter's comment links type 0 to ability-training packages.
	 */
	private String type;
	private String canUse;
	private String count;

	/**
	 * Twelve String parameters in a fixed order; a swapped pair compiles without any warning, so
	 * callers must follow the field order.
	 */
	public TaoCanVo(String id, String title, String desc, String price, String point, String isValid,
					String createTime, String lastModify, String deadline, String type, String canUse, String count) {
		this.id = id;
		this.title = title;
		this.desc = desc;
		this.price = price;
		this.point = point;
		this.isValid = isValid;
		this.createTime = createTime;
		this.lastModify = lastModify;
		this.deadline = deadline;
		this.type = type;
		this.canUse = canUse;
		this.count = count;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getPrice() {
		return price;
	}

	public String getType() {
		return type;
	}

	public String getCanUse() {
		return canUse;
	}

	public String getCount() {
		return count;
	}
}
