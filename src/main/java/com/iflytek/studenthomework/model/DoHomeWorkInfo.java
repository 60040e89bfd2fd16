/*
 * Serializable root of one homework the student works on: id, date and time strings, an over flag,
 * a correction type, and three lists. Data nests from here into DoHomeWorkBingQuesInfo and then
 * into DoHomeWorkSmallQuesInfo, so serializing this object writes the whole question tree. Each
 * list starts empty and non-null. Its setter swaps the reference, and its getter hands out the
 * live list.
 */
package com.iflytek.studenthomework.model;

import com.iflytek.commonlibrary.models.MaterialInfoItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoHomeWorkInfo implements Serializable {
	private String mWorkID;
	/**
	 * A primitive, so it reads false until setIsOver is called; its getter is named getIsOver, not
	 * isOver.
	 */
	private boolean mIsOver;
	private String mCorrectType;
	private String mWorkDate;
	private String mCreateTime;
	private String mAnwserTime;
	
	private List<MaterialInfoItem> mAnswerPicList = new ArrayList<MaterialInfoItem>();
	private List<MaterialInfoItem> mQuestionPicList = new ArrayList<MaterialInfoItem>();
	/**
	 * Top of the question tree; each entry carries its own small-question list.
	 */
	private List<DoHomeWorkBingQuesInfo> mQuesList = new ArrayList<DoHomeWorkBingQuesInfo>();
	/**
	 * Starts as an empty string rather than null, so it can be read before any setTipsInfo call;
	 * passing null to the setter removes that guarantee.
	 */
	private String tipsInfo = "";

	public String getWorkID() {
		return mWorkID;
	}
	public void setWorkID(String mWorkID) {
		this.mWorkID = mWorkID;
	}
	public boolean getIsOver() {
		return mIsOver;
	}
	public void setIsOver(boolean mIsOver) {
		this.mIsOver = mIsOver;
	}
	public String getCorrectType() {
		return mCorrectType;
	}
	public void setCorrectType(String mCorrectType) {
		this.mCorrectType = mCorrectType;
	}
	public String getWorkDate() {
		return mWorkDate;
	}
	public void setWorkDate(String mWorkDate) {
		this.mWorkDate = mWorkDate;
	}
	public String getCreateTime() {
		return mCreateTime;
	}
	public void setCreateTime(String mCreateTime) {
		this.mCreateTime = mCreateTime;
	}
	public String getAnwserTime() {
		return mAnwserTime;
	}
	public void setAnwserTime(String mAnwserTime) {
		this.mAnwserTime = mAnwserTime;
	}
	public List<DoHomeWorkBingQuesInfo> getQuesList() {
		return mQuesList;
	}
	public void setQuesList(List<DoHomeWorkBingQuesInfo> mQuesList) {
		this.mQuesList = mQuesList;
	}

	public List<MaterialInfoItem> getQuestionPicList() {
		return mQuestionPicList;
	}

	/**
	 * Replaces the list object instead of copying into it, so later changes to the caller's list
	 * show up here too.
	 */
	public void setQuestionPicList(List<MaterialInfoItem> mPicList) {
		this.mQuestionPicList = mPicList;
	}

	public List<MaterialInfoItem> getAnswerPicList() {
		return mAnswerPicList;
	}

	/**
	 * Same replace-the-reference behaviour as the other list setters.
	 */
	public void setAnswerPicList(List<MaterialInfoItem> mAnswerPicList) {
		this.mAnswerPicList = mAnswerPicList;
	}

	public String getTipsInfo() {
		return tipsInfo;
	}

	public void setTipsInfo(String tipsInfo) {
		this.tipsInfo = tipsInfo;
	}
}
