/*
 * Holds one subject entry with its server fields and a check flag. Only id, title and check have
 * getters; the other six fields can be set but cannot be read back through this class. The class
 * is Serializable with no serialVersionUID declared, so the runtime computes one from the class
 * shape, and any field change breaks reading older serialized copies.
 */
package com.iflytek.studenthomework.model;

import java.io.Serializable;

/**
 * A subject (question bank) of the subject filter, parsed from the server's "bank" list.
 */
public class BankInfo implements Serializable {
	private int id;
	private String title;
	private String bankIds;
	private int bankType;
	private int cate;
	private String schoolId;
	private int sortOrder;
	private String tableName;
	private boolean check;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setBankIds(String bankIds) {
		this.bankIds = bankIds;
	}
	public void setBankType(int bankType) {
		this.bankType = bankType;
	}
	public void setCate(int cate) {
		this.cate = cate;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	public boolean isCheck() {
		return check;
	}
	public void setCheck(boolean check) {
		this.check = check;
	}
}
