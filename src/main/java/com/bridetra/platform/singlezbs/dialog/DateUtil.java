/*
 * Formats the current time with given patterns, turns a full timestamp into a compact day string,
 * and Base64-encodes or decodes text. Each call makes a new SimpleDateFormat using the default
 * locale and time zone.
 */
package com.bridetra.platform.singlezbs.dialog;

import android.util.Base64;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** 日期工具，以及偏好存储里安全数据的编码 */
public class DateUtil {

	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** 当天日期，如 2013-07-22 */
	public static String getCurrentDate() {
		return formatNow("yyyy-MM-dd");
	}

	/** 当前时间，如 2013-07-22 10:00:00 */
	public static String getCurrentTime() {
		return formatNow("yyyy-MM-dd HH:mm:ss");
	}

	/** "yyyy-MM-dd HH:mm:ss" 转为 "yyyyMMdd"；无法解析时用当天 */
	public static String formatDate(String date) {
		// Starts as now, so a failed parse falls back to today; e.g. "2013-07-22 10:00:00" gives
		// "20130722".
		Date d = new Date();
		try {
			d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return new SimpleDateFormat("yyyyMMdd").format(d);
	}

	public static String encrypt(String src) {
		// Bytes use the platform default charset, and NO_WRAP keeps the output on one line;
		// decrypt reverses this with the same charset.
		return Base64.encodeToString(src.getBytes(), Base64.NO_WRAP);
	}

	public static String decrypt(String src) {
		return new String(Base64.decode(src, Base64.NO_WRAP));
	}
}
