/*
 * Tells whether a timestamp string falls on today in the default time zone.
 */
package com.iflytek.studenthomework.login.sign;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 签到日期判断
 */
public class StudentSignUtil {

	/**
	 * @param time "yyyy-MM-dd HH:mm:ss"
	 * @return 是否为今天
	 */
	public static boolean isToday(String time) throws ParseException {
		Calendar day = Calendar.getInstance();
		// Text that does not match the pattern throws ParseException before any comparison.
		day.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		Calendar now = Calendar.getInstance();
		// Only the year and the day-of-year are compared, so any hour of today matches.
		return day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
				&& day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
	}
}
