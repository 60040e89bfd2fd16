/*
 * Holds one subject cell: an id, subject text, a bank type string, a background int and a question
 * count, all plain settable values.
 */
package com.iflytek.studenthomework.model;

import java.io.Serializable;

/**
 * 错题本科目（旧版错题本首页的格子）
 */
public class ErrorBookSubjectInfo implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable after compatible class changes; an
	 * incompatible field change needs a new value.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String subject;
	private String banktype;
	private int background;
	private int subjectNum;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBanktype() {
		return banktype;
	}

	public void setBanktype(String banktype) {
		this.banktype = banktype;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int background) {
		this.background = background;
	}

	public int getSubjectNum() {
		return subjectNum;
	}

	public void setSubjectNum(int subjectNum) {
		this.subjectNum = subjectNum;
	}
}
