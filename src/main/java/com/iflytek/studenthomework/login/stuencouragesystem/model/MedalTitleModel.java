/*
 * Adds one settable type string to MedalBaseModel; nothing here checks its value.
 */
package com.iflytek.studenthomework.login.stuencouragesystem.model;

/**
 * 勋章分类标题
 */
public class MedalTitleModel extends MedalBaseModel {
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
