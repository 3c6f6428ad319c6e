package com.zenratix.football.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text and time helpers.
 */
public class StringUtils {

	private static final String NORMAL_TIME = "yyyy-MM-dd HH:mm:ss";

	/** The time as "yyyy-MM-dd HH:mm:ss". */
	public static String formatNormalTime(Date date) {
		// A new SimpleDateFormat on each call, since one instance must not be shared between
		// threads.
		return new SimpleDateFormat(NORMAL_TIME, Locale.CHINA).format(date);
	}

	public static boolean isEmpty(String s) {
		// Text of only whitespace counts as empty.
		return s == null || s.trim().length() == 0;
	}

	/** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time, or 0 when it can't be read. */
	public static long parseTime(String time) {
		try {
			return new SimpleDateFormat(NORMAL_TIME, Locale.CHINA).parse(time).getTime();
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}
}
