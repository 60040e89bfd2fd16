/*
 * Holds error-book statistics: four error-question counts plus two lists, one of distribution
 * entries and one of attribute entries. The lists start empty. They can be filled one entry at a
 * time through the add methods or replaced through the setters. getAttributeListCount derives a
 * total from whatever attribute list is current at the time of the call.
 */
package com.iflytek.studenthomework.model;

import java.util.ArrayList;
import java.util.List;

public class ErrorBookStatisticAnalysisInfo {
	private int mErrorQuesAllCount;
	private int mAUTOErrorQuesCount;
	private int mWeekErrorQuesCount;
	private int mMonthErrorQuesCount;
	/**
	 * The add method appends to whichever list is current, including one handed in through
	 * setDistributionList.
	 */
	private List<ErrorQuesDistributionInfo> mDistributionList = new ArrayList<ErrorQuesDistributionInfo>();
	private List<AttributeStatisticsInfo> mAttributeList = new ArrayList<AttributeStatisticsInfo>();

	public int getErrorQuesAllCount() {
		return mErrorQuesAllCount;
	}

	public void setErrorQuesAllCount(int errorQuesAllCount) {
		this.mErrorQuesAllCount = errorQuesAllCount;
	}

	public int getAUTOErrorQuesCount() {
		return mAUTOErrorQuesCount;
	}

	public void setAUTOErrorQuesCount(int aUTOErrorQuesCount) {
		this.mAUTOErrorQuesCount = aUTOErrorQuesCount;
	}

	public int getWeekErrorQuesCount() {
		return mWeekErrorQuesCount;
	}

	public void setWeekErrorQuesCount(int weekErrorQuesCount) {
		this.mWeekErrorQuesCount = weekErrorQuesCount;
	}

	public int getMonthErrorQuesCount() {
		return mMonthErrorQuesCount;
	}

	public void setMonthErrorQuesCount(int monthErrorQuesCount) {
		this.mMonthErrorQuesCount = monthErrorQuesCount;
	}

	public List<ErrorQuesDistributionInfo> getDistributionList() {
		return mDistributionList;
	}

	public void setDistributionList(
			List<ErrorQuesDistributionInfo> distributionList) {
		this.mDistributionList = distributionList;
	}

	/**
	 * Appends without checking for duplicates.
	 */
	public void addDistributionList(ErrorQuesDistributionInfo info) {
		this.mDistributionList.add(info);
	}

	public List<AttributeStatisticsInfo> getAttributeList() {
		return mAttributeList;
	}

	public void setAttributeList(List<AttributeStatisticsInfo> attributeList) {
		this.mAttributeList = attributeList;
	}

	public void addAttributeList(AttributeStatisticsInfo info) {
		this.mAttributeList.add(info);
	}

	/**
	 * Adds up getCurrErrorQuesCount over the attribute entries, e.g. entries with 2, 0 and 5 give
	 * 7, and an empty list gives 0. The sum is computed on each call and is not compared with
	 * mErrorQuesAllCount.
	 */
	public int getAttributeListCount() {
		int count = 0;
		for (int i = 0; i < mAttributeList.size(); i++) {
			count += mAttributeList.get(i).getCurrErrorQuesCount();
		}

		return count;
	}
}
