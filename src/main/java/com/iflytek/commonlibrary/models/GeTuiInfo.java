/*
 * Mutable bean with one getter and one setter per field and no other logic. Strings start null,
 * and the long key and int fields start 0.
 */
package com.iflytek.commonlibrary.models;

/**
 * 一条推送消息（GeTuiDao的一行）
 */
public class GeTuiInfo {
	/**
	 * The key is a long, unlike the string ids held in sendid, userid, shwid and workid.
	 */
	private long key;
	private String sendid;
	/**
	 * sendtype is an int, kept apart from the String sendid.
	 */
	private int sendtype;
	private String userid;
	/**
	 * type is an int, while msgType is a separate String; setting one leaves the other unchanged.
	 */
	private int type;
	private String content;
	private String datajson;
	/**
	 * date is kept as a String and is not parsed by this class.
	 */
	private String date;
	private String sender;
	private String shwid;
	private String workid;
	/**
	 * content and contentMsg are independent fields; neither is derived from the other.
	 */
	private String contentMsg;
	private String msgType;

	public long getKey() {
		return key;
	}

	public void setKey(long key) {
		this.key = key;
	}

	public String getSendid() {
		return sendid;
	}

	public void setSendid(String sendid) {
		this.sendid = sendid;
	}

	public int getSendtype() {
		return sendtype;
	}

	public void setSendtype(int sendtype) {
		this.sendtype = sendtype;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDatajson() {
		return datajson;
	}

	public void setDatajson(String datajson) {
		this.datajson = datajson;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getShwid() {
		return shwid;
	}

	public void setShwid(String shwid) {
		this.shwid = shwid;
	}

	public String getWorkid() {
		return workid;
	}

	public void setWorkid(String workid) {
		this.workid = workid;
	}

	public String getContentMsg() {
		return contentMsg;
	}

	public void setContentMsg(String contentMsg) {
		this.contentMsg = contentMsg;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
