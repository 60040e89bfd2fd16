package com.iflytek.studenthomework.account.acccount_utils;

/**
 * 通用工具类
 */
public class CommonTools {
}
