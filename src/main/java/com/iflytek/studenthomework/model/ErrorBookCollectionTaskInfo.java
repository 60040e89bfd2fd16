/*
 * Holds one homework's collected error questions: an id, a long date, a question count and a task
 * name, each with a plain getter and setter and no checks.
 */
package com.iflytek.studenthomework.model;

/**
 * 按作业归集的错题
 */
public class ErrorBookCollectionTaskInfo {
	private String id;
	private long date;
	private int errorbookNum;
	private String taskName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getErrorbookNum() {
		return errorbookNum;
	}

	public void setErrorbookNum(int errorbookNum) {
		this.errorbookNum = errorbookNum;
	}

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
}
