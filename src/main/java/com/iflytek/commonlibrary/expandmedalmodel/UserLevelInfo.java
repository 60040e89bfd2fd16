/*
 * Serializable holder, read through getters, of a level number, its name and an experience
 * threshold.
 */
package com.iflytek.commonlibrary.expandmedalmodel;

import java.io.Serializable;

/**
 * 一个等级和达到它所需的经验值
 */
public class UserLevelInfo implements Serializable {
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
