package com.iflytek.studenthomework.model;

/**
 * A label of the filter lists, parsed from the server's "tag" list.
 */
public class Tags {
	private String id;
	private String tag;
	private String tableName;

	public void setId(String id) {
		this.id = id;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
}
