/*
 * Holds a newly reached level's number, title and name, read only through getters.
 */
package com.iflytek.commonlibrary.expandmedalmodel;

/**
 * 新升到的等级：等级号、等级名(如LV3)和称号
 */
public class LevelModel {
	private int level;
	private String title;
	private String name;

	public int getLevel() {
		return level;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}
}
