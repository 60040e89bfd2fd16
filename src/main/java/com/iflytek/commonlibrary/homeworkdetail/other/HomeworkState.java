package com.iflytek.commonlibrary.homeworkdetail.other;

import java.io.Serializable;

/**
 * Who is looking at a finished homework.
 */
public class HomeworkState implements Serializable {
	public boolean isTeacher;
}
