/*
 * Checks TimeUtils output against the default time zone and the current clock. newFormatMsgTime
 * gives relative text for recent times; formatMsgTime takes longs or numeric strings;
 * getActionTimer gives year-month-day hour:minute; and getTimerForBrithday parses date text back
 * to millis.
 */
package com.mimevio.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class TimeUtilsTest {

	/**
	 * month is 1-based here, while Calendar months start at 0. clear() zeroes seconds and
	 * milliseconds, so the result can equal the parsed birthday exactly.
	 */
	private static long at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTimeInMillis();
	}

	/**
	 * Only day, hour and minute are changed; the seconds of the current time remain.
	 */
	private static long yesterdayAt(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c.getTimeInMillis();
	}

	@Test
	public void postsTellHowLongAgoTheyWereWritten() {
		long now = System.currentTimeMillis();
		assertEquals("刚刚", TimeUtils.newFormatMsgTime(now - 10 * 1000L, null));
		// Five minutes plus one second ago: the extra second keeps the gap over five full minutes,
		// so the expected text is "5分钟前".
		assertEquals("5分钟前", TimeUtils.newFormatMsgTime(now - 5 * 60 * 1000L - 1000L, null));
		assertEquals("昨天 12:30", TimeUtils.newFormatMsgTime(yesterdayAt(12, 30), null));
		assertEquals("2015年03月04日", TimeUtils.newFormatMsgTime(at(2015, 3, 4, 8, 30), null));
	}

	@Test
	public void messagesActivitiesAndBirthdaysKeepTheirFormats() throws Exception {
		Calendar now = Calendar.getInstance();
		// Built from the same Calendar as the input time, so the hour and minute match. Both are
		// zero-padded to two digits.
		String hourMinute = String.format("%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
		// Message times come as numbers or as number strings.
		assertEquals("今天 " + hourMinute, TimeUtils.formatMsgTime(String.valueOf(now.getTimeInMillis()), null));
		assertEquals("昨天 12:30", TimeUtils.formatMsgTime(yesterdayAt(12, 30), null));
		assertEquals("2015年03月04日", TimeUtils.formatMsgTime(at(2015, 3, 4, 8, 30), null));

		assertEquals("2015-03-04 08:30", TimeUtils.getActionTimer(at(2015, 3, 4, 8, 30)));
		assertEquals("2015-03-04 08:30", TimeUtils.getActionTimer(String.valueOf(at(2015, 3, 4, 8, 30))));
		// 1 December 1990 at local midnight, with seconds and milliseconds zero.
		assertEquals(at(1990, 12, 1, 0, 0), TimeUtils.getTimerForBrithday("1990年12月01日"));
	}
}
