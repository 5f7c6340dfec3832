/*
 * Turns a time in milliseconds into Chinese display text of three kinds, and parses a birthday
 * string back into milliseconds. formatMsgTime and getActionTimer take a number or a numeric
 * string through toMillis and return any other input as text. Both relative formatters count
 * calendar days with daysBefore, which compares local midnights. Each call builds its own
 * SimpleDateFormat in the default time zone, and the class keeps no state between calls.
 */
package com.mimevio.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间显示。传入的时间为毫秒数（数字或数字字符串）。
 */
public class TimeUtils {

	private static final long MINUTE = 60 * 1000L;

	private static final long HOUR = 60 * MINUTE;

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 消息时间：今天为"今天 HH:mm"，昨天为"昨天 HH:mm"，前天为"前天"，本周内为"星期X"，
	 * 更早为"yyyy年MM月dd日"。不是毫秒数的文本原样返回。
	 */
	public static String formatMsgTime(Object time, Context context) {
		Long millis = toMillis(time);
		if (millis == null) {
			return String.valueOf(time);
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		int days = daysBefore(millis);
		String hourMinute = new SimpleDateFormat("HH:mm").format(then.getTime());
		if (days == 0) {
			return "今天 " + hourMinute;
		} else if (days == 1) {
			return "昨天 " + hourMinute;
		} else if (days == 2) {
			return "前天";
		}
		Calendar now = Calendar.getInstance();
		// Days 0 to 2 have already returned, so this branch catches days 3 and up that still fall
		// in the current week, counted from Sunday. On a Thursday (DAY_OF_WEEK 5), Monday is 3
		// days back and shows "星期一", while 5 days back shows a date. Future times, which have
		// negative days, also show a date.
		if (days > 0 && days < now.get(Calendar.DAY_OF_WEEK)) {
			return WEEK_DAYS[then.get(Calendar.DAY_OF_WEEK) - 1];
		}
		return new SimpleDateFormat("yyyy年MM月dd日").format(then.getTime());
	}

	/**
	 * 动态时间：一分钟内为"刚刚"，一小时内为"N分钟前"，今天为"N小时前"，昨天为"昨天 HH:mm"，
	 * 今年为"MM月dd日 HH:mm"，更早为"yyyy年MM月dd日"。
	 */
	public static String newFormatMsgTime(long time, Context context) {
		long passed = System.currentTimeMillis() - time;
		int days = daysBefore(time);
		Date date = new Date(time);
		if (passed >= 0 && passed < MINUTE) {
			return "刚刚";
		} else if (passed >= 0 && passed < HOUR) {
			return passed / MINUTE + "分钟前";
		} else if (days == 0 && passed >= 0) {
			return passed / HOUR + "小时前";
		} else if (days == 1) {
			return "昨天 " + new SimpleDateFormat("HH:mm").format(date);
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM月dd日 HH:mm").format(date);
		}
		return new SimpleDateFormat("yyyy年MM月dd日").format(date);
	}

	/** 活动、评论时间："yyyy-MM-dd HH:mm"。不是毫秒数的文本原样返回 */
	public static String getActionTimer(Object time) {
		Long millis = toMillis(time);
		if (millis == null) {
			return String.valueOf(time);
		}
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	/** 生日"yyyy年MM月dd日"转成毫秒数 */
	public static long getTimerForBrithday(String birthday) throws ParseException {
		return new SimpleDateFormat("yyyy年MM月dd日").parse(birthday).getTime();
	}

	/**
	 * A Number is truncated to long. Anything else goes through its text form, so null becomes
	 * "null", fails to parse and yields null.
	 */
	private static Long toMillis(Object time) {
		if (time instanceof Number) {
			return ((Number) time).longValue();
		}
		try {
			return Long.valueOf(String.valueOf(time).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** 相隔的自然日数：今天为0，昨天为1，将来为负数 */
	private static int daysBefore(long millis) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long start = today.getTimeInMillis();
		if (millis >= start) {
			// Every time from tomorrow's midnight on is reported as -1, not as a real count.
			return millis - start < 24 * HOUR ? 0 : -1;
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(millis);
		then.set(Calendar.HOUR_OF_DAY, 0);
		then.set(Calendar.MINUTE, 0);
		then.set(Calendar.SECOND, 0);
		then.set(Calendar.MILLISECOND, 0);
		// Rounding rather than truncating keeps a 23- or 25-hour day at a daylight-saving change
		// counting as one. For example, yesterday at 23:00 has its midnight 24 hours before
		// today's, which gives 1.
		return (int) Math.round((start - then.getTimeInMillis()) / (24.0 * HOUR));
	}
}
