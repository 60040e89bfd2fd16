/*
 * Serializable record for one item of Chinese grading detail, with its sign, content, right and
 * error flags, count and percent.
 */
package com.iflytek.studenthomework.dohomework.bean;

import java.io.Serializable;

/**
 * 批改详情语文成绩数据模型
 */
public class ChineseDataVo implements Serializable {

	private static final long serialVersionUID = -7060210544600464481L;
	
	public String sign = "";//符号
	public String content = "";//内容
	public int right = 0;//是否正确
	public int error   = 0;// 是否错误
	public int count = 0;//重复个数
	/**
	 * Unlike the other strings, it has no default and starts as null.
	 */
	public String percent;

}
