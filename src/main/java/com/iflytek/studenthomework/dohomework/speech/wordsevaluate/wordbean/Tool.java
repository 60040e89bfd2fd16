package com.iflytek.studenthomework.dohomework.speech.wordsevaluate.wordbean;

/**
 * Chinese numerals for NumberChangeToChinese: digits, section units (every four digits) and the
 * units within a section.
 */
public class Tool {
	public static final String[] chnNumChar = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
	public static final String[] chnUnitSection = {"", "万", "亿", "万亿"};
	public static final String[] chnUnitChar = {"", "十", "百", "千"};
}
