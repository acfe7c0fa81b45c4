/*
 * Formats and compares dates with China-locale patterns, and turns a message time into a short
 * label relative to a reference time, such as minutes ago, today, yesterday, or a full date.
 */
package com.bm.guirui.so.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * Millisecond spans used by twoDateDistance's range checks.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 毫秒时间转成 pattern 格式的文字，如 date2String(t, "yyyy-MM-dd")
	 */
	public static String date2String(long time, String pattern) {
		// A new SimpleDateFormat is built on each call because the class is not thread-safe.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * Date 转成 pattern 格式的文字
	 */
	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 今年的第一天（1月1日 00:00:00）
	 */
	public static Date getCurrYearFirst() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, so setting only the year leaves 1 January 00:00:00.000 in
		// the default time zone.
		calendar.clear();
		calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
		return calendar.getTime();
	}

	/**
	 * 按 pattern 解析两个日期，结束日期早于开始日期时返回 true；相同或更晚返回 false。
	 * 任一日期按 pattern 解析不了时返回 false。
	 */
	public static boolean isEndDateLessThanStartDate(String startDate, String endDate, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
		try {
			// before is strict, so equal dates give false.
			return sdf.parse(endDate).before(sdf.parse(startDate));
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 消息时间相对当前时间的说法：一分钟内“刚刚”，一小时内“N分钟前”，今天内“HH:mm”，
	 * 昨天“昨天 HH:mm”，今年内“MM-dd HH:mm”，更早“yyyy-MM-dd HH:mm”。
	 */
	public static String twoDateDistance(long startTime, long endTime) {
		long distance = endTime - startTime;
		// A negative distance, meaning startTime is later than endTime, skips both relative labels
		// and goes to the calendar checks.
		if (distance >= 0 && distance < MINUTE) {
			return "刚刚";
		}
		if (distance >= 0 && distance < HOUR) {
			// Integer division rounds down: 150000 ms gives "2分钟前".
			return distance / MINUTE + "分钟前";
		}
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(startTime);
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(endTime);
		// Moves today to midnight at the start of endTime's day; it keeps its year for the check
		// further down.
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long todayStart = today.getTimeInMillis();
		// Same day means the range from that midnight up to, but not including, the next one.
		if (startTime >= todayStart && startTime < todayStart + DAY) {
			return date2String(startTime, "HH:mm");
		}
		// Yesterday means the 24 hours before that midnight.
		if (startTime >= todayStart - DAY && startTime < todayStart) {
			return "昨天 " + date2String(startTime, "HH:mm");
		}
		if (start.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return date2String(startTime, "MM-dd HH:mm");
		}
		return date2String(startTime, "yyyy-MM-dd HH:mm");
	}
}
