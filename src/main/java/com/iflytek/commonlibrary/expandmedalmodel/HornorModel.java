/*
 * Carries the title, earning condition and picture path of a newly earned badge, read only through
 * getters; Serializable so it can travel as an Intent extra.
 */
package com.iflytek.commonlibrary.expandmedalmodel;

import java.io.Serializable;

/**
 * 新获得的徽章
 */
public class HornorModel implements Serializable {
	private String honorTitle;
	private String honorCondition;
	private String picPath;

	public String getHonorTitle() {
		return honorTitle;
	}

	public String getHonorCondition() {
		return honorCondition;
	}

	public String getPicPath() {
		return picPath;
	}
}
