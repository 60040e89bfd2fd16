/*
 * Holds one purchasable duration item with an id, a title and two prices. The prices are strings,
 * so any arithmetic or comparison needs parsing elsewhere, and nothing ties freePrice to price.
 */
package com.iflytek.studenthomework.pay.activity;

/**
 * 购买时长的商品
 */
public class PayHomePageInfo {
	private String id;
	private String title;
	private String price;
	private String freePrice;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFreePrice() {
		return freePrice;
	}

	public void setFreePrice(String freePrice) {
		this.freePrice = freePrice;
	}
}
