/*
 * Turns millisecond timestamp strings into display text in one of two patterns, using the default
 * time zone and locale.
 */
package com.elnetro.tousu.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 服务器的时间戳为毫秒数的字符串
 */
public class DateUtil {

	/**
	 * 列表中显示的时间，如 12-16 11:03；无法解析时原样返回
	 */
	public static String dateFormatStr(String timestamp) {
		return format(timestamp, "MM-dd HH:mm");
	}

	/**
	 * 完整的时间，如 2012-12-16 11:03
	 */
	public static String dateFormat(String timestamp) {
		return format(timestamp, "yyyy-MM-dd HH:mm");
	}

	private static String format(String timestamp, String pattern) {
		try {
			// Makes a new formatter on each call, so no formatter instance is shared between
			// callers or threads.
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(timestamp)));
		} catch (NumberFormatException e) {
			// Reached for non-numeric input such as "abc", and also for null, since
			// Long.parseLong(null) throws NumberFormatException; either comes back unchanged.
			return timestamp;
		}
	}
}
