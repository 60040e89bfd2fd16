/*
 * Event payload with an int tag that is set by the constructor and stays publicly writable, plus
 * an optional count, a comment id and a show-input string that are set through setters.
 */
package com.iflytek.studycenter.helpers;

public class EventBusType {
	public int temp = 0;
	private int count = 0;
	private String commmentID;
	private String isShowInput;

	public EventBusType(int temp) {
		super();
		this.temp = temp;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getCommmentID() {
		return commmentID;
	}

	public void setCommmentID(String commmentID) {
		this.commmentID = commmentID;
	}

	public String getIsShowInput() {
		return isShowInput;
	}

	public void setIsShowInput(String isShowInput) {
		this.isShowInput = isShowInput;
	}

}
