package com.zenratix.football.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The shared SimpleDateFormat instances are not thread-safe; use them from one thread only.
 */
public class DateUtil {
	// 时间格式 yyyy-MM-dd HH:mm:ss
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	// 时间格式 yyyyMMddHHmmss
	public static final SimpleDateFormat shortTimeFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	/**
	 * 获取当前时间
	 */
	public static String getNowTime() {
		return timeFormat.format(new Date());
	}

	/**
	 * 获取当前时间（短格式）
	 */
	public static String getNowShortTime() {
		return shortTimeFormat.format(new Date());
	}
	
	/**
	 * 根据输入的日期和日期格式返回日期格式字符串
	 */
	public static String formatDateByFormat(Date date, String format) {
		// A null date or a format that throws gives an empty string.
		String result = "";
		if (date != null) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				result = sdf.format(date);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 格式化传人的日期，输出yyyy-MM-dd形式
	 */
	public static String formatDate(Date date) {
		return formatDateByFormat(date != null ? date : new Date(),
				"yyyy-MM-dd");
	}

	/**
	 * 格式化传人的日期，输出HH:mm形式
	 */
	public static String formatTime(Date date) {
		return formatDateByFormat(date != null ? date : new Date(), "HH:mm");
	}

	/**
	 * 取得当前日期所在年的年份
	 */
	public static int getYear(Date date) {
		Date curDate = date != null ? date : new Date();
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(curDate);
		return c.get(Calendar.YEAR);
	}

	/**
	 * 取得当前日期所在月的月份
	 */
	public static int getMonth(Date date) {
		Date curDate = date != null ? date : new Date();
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(curDate);
		return c.get(Calendar.MONTH) + 1;
	}

	/**
	 * 取得给定日期的日期（天）
	 */
	public static int getDayOfMonth(Date date) {
		Date curDate = date != null ? date : new Date();
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(curDate);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 获取今天yyyy-mm-dd格式
	 */
	public static String getToday() {
		Date today = new Date();
		return formatDate(today);
	}

	/**
	 * 获取明天yyyy-mm-dd格式
	 */
	public static String getTomorrow() {
		// Adds a fixed 24 hours, which can land on the wrong day across a daylight-saving change.
		Date tomorrow = new Date(new Date().getTime() + 24 * 3600 * 1000);
		return formatDate(tomorrow);
	}

	/****
	 * 获取两个日期相隔的天数
	 */
	public static int getDateBetween(Date start, Date end) {
		// Counts start minus end in whole days, truncated toward zero, so an end after start gives
		// a negative value, e.g. 36 hours gives 1.
		return (int) ((start.getTime() - end.getTime()) / (3600 * 1000 * 24));
	}

	/**
	 * 将长时间格式字符串 转换为时间 yyyy-MM-dd HH:mm:ss
	 */
	public static Date strToDateLong(String strDate)  {
		Date strtodate;
		try {
			ParsePosition pos = new ParsePosition(0);
			// parse with a ParsePosition returns null instead of throwing on bad input; that too
			// gives now.
			strtodate = timeFormat.parse(strDate, pos);
			if (strtodate == null) {
				strtodate = new Date();
			}
		} catch (Exception e) {
			strtodate = new Date();
		}
		return strtodate;
	}

	/**
	 * 判断是否是将来的日期
	 */
	public static boolean isAfterToday(String date)  {
		// Compares the given day's midnight to now, so today itself counts as not in the future;
		// an unparseable date gives now, which is not in the future either.
		Date time = strToDateLong(date + " 00:00:00");
		Date now = new Date();
		return time.getTime() > now.getTime();
	}
}
