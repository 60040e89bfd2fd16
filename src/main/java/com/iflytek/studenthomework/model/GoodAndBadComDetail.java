/*
 * Bundles a list of good-comment entries and a list of bad-comment entries.
 */
package com.iflytek.studenthomework.model;

import java.util.List;

public class GoodAndBadComDetail {

	/**
	 * Neither list is initialized, so both getters return null until the matching setter runs.
	 */
	private List<GoodComCountAndDetailInfo> goodComCountAndDetailInfo;
	private List<BadComCountAndDetailInfo> badComCountAndDetailInfo;

	public List<GoodComCountAndDetailInfo> getGoodComCountAndDetailInfo() {
		return goodComCountAndDetailInfo;
	}

	public void setGoodComCountAndDetailInfo(List<GoodComCountAndDetailInfo> goodComCountAndDetailInfo) {
		this.goodComCountAndDetailInfo = goodComCountAndDetailInfo;
	}

	public List<BadComCountAndDetailInfo> getBadComCountAndDetailInfo() {
		return badComCountAndDetailInfo;
	}

	public void setBadComCountAndDetailInfo(List<BadComCountAndDetailInfo> badComCountAndDetailInfo) {
		this.badComCountAndDetailInfo = badComCountAndDetailInfo;
	}
}
