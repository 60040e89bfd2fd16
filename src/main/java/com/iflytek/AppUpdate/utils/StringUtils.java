/*
 * Null-tolerant emptiness check: null and a zero-length string both count as empty.
 */
package com.iflytek.AppUpdate.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
