/*
 * Holds one print record as kept in a local table: id, title, label, type, a status number, a
 * download address, a local path and a long creation time. Every field has a plain getter and
 * setter with no checks, so string fields are null and numbers zero until set, and any status or
 * time value is accepted as given.
 */
package com.iflytek.studenthomework.model;

/**
 * 错题本打印记录（本地表 DownLoadErrorBookLocalDao）
 */
public class DownLoadErrorBookInfo {
	private String id;
	private String title;
	private String label;
	private String type;
	private int status;
	private String downloadUrl;
	private String localPath;
	private long createTime;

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

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}
