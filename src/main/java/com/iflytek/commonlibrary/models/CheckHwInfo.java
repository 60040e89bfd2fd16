/*
 * Plain holder of a key, a work id and two independent int statuses, status and lanStatus. Both
 * statuses are 0 until set, and nothing here links their values.
 */
package com.iflytek.commonlibrary.models;

/**
 * 作业批改上传状态记录（CheckHwInfoDAO的一行）
 */
public class CheckHwInfo {
	private String key;
	private String workId;
	private int status;
	private int lanStatus;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getWorkId() {
		return workId;
	}

	public void setWorkId(String workId) {
		this.workId = workId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLanStatus() {
		return lanStatus;
	}

	public void setLanStatus(int lanStatus) {
		this.lanStatus = lanStatus;
	}
}
