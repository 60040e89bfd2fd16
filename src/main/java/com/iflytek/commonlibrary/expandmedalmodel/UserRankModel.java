/*
 * Serializable, getter-only snapshot of a student's level number, level name and experience
 * points.
 */
package com.iflytek.commonlibrary.expandmedalmodel;

import java.io.Serializable;

/**
 * 学生当前的等级、称号和经验值
 */
public class UserRankModel implements Serializable {
	private int level;
	private String name;
	private int exp;

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public int getExp() {
		return exp;
	}
}
