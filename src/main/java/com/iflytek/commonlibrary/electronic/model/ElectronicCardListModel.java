/*
 * Plain holder of one big question's fields and its ordered small questions. Its string fields
 * start empty rather than null.
 */
package com.iflytek.commonlibrary.electronic.model;

import java.util.ArrayList;

/**
 * A big question of an electronic card, or a group of comprehensive questions sharing a marjoyid.
 */
public class ElectronicCardListModel {
	private String id = "";
	private String marjoyId = "";
	private String type = "";
	private int isPhoto;
	private String bigTitle = "";
	private String bigContent = "";
	private int containsNum;
	/**
	 * ElectronicData counts flat positions from these lists' sizes. With sizes 3 and 2, flat
	 * position 4 is big 1, small 1.
	 */
	private ArrayList<ElectronicQuestionModel> smallList = new ArrayList<ElectronicQuestionModel>();

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMarjoyId() {
		return marjoyId;
	}
	public void setMarjoyId(String marjoyId) {
		this.marjoyId = marjoyId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setIsPhoto(int isPhoto) {
		this.isPhoto = isPhoto;
	}
	public String getBigTitle() {
		return bigTitle;
	}
	public void setBigTitle(String bigTitle) {
		this.bigTitle = bigTitle;
	}
	public String getBigContent() {
		return bigContent;
	}
	public void setBigContent(String bigContent) {
		this.bigContent = bigContent;
	}
	public int getContainsNum() {
		return containsNum;
	}
	public void setContainsNum(int containsNum) {
		this.containsNum = containsNum;
	}
	/**
	 * Returns the live list, so adding or removing here shifts every later flat position.
	 */
	public ArrayList<ElectronicQuestionModel> getSmallList() {
		return smallList;
	}
	public void setSmallList(ArrayList<ElectronicQuestionModel> smallList) {
		// Replaces the list reference, so callers holding the old list no longer see its changes.
		this.smallList = smallList;
	}
}
