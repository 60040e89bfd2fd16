/*
 * Exposes the update count as an int; it reads 0 when nothing fills it.
 */
package com.iflytek.studenthomework.model;

import com.iflytek.commonlibrary.common.BaseModel;

/**
 * 能力素质训练是否有更新：data为更新条数
 */
public class JudgeUpdateLessonRestModel extends BaseModel {
	private int data;

	public int getData() {
		return data;
	}
}
