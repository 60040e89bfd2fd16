/*
 * Holds one folder's id, name, question count and two flags, all plain settable values.
 */
package com.iflytek.studenthomework.model;

/**
 * 错题本文件夹
 */
public class ErrorBookFileInfo {
	private String id;
	private String fileName;
	private int errorbookNum;
	private boolean isAuto;
	private boolean status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getErrorbookNum() {
		return errorbookNum;
	}

	public void setErrorbookNum(int errorbookNum) {
		this.errorbookNum = errorbookNum;
	}

	/**
	 * These boolean getters use the get prefix, so bean-style introspection names the properties
	 * isAuto and status.
	 */
	public boolean getIsAuto() {
		return isAuto;
	}

	public void setIsAuto(boolean isAuto) {
		this.isAuto = isAuto;
	}

	public boolean getStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
