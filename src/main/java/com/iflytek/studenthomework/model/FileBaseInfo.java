/*
 * Pairs a bigid string with a path string.
 */
package com.iflytek.studenthomework.model;

public class FileBaseInfo {
	private String bigid;
	private String path;

	public String getBigid() {
		return bigid;
	}

	public void setBigid(String bigid) {
		this.bigid = bigid;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
