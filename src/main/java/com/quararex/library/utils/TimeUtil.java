/*
 * Formats millisecond timestamps with android.text.format.Time patterns and measures the calendar
 * distance between two Time values in years, months and days. YEAR, MONTH and DAY index the array
 * that getTimeDiff returns.
 */
package com.quararex.library.utils;

import android.text.format.Time;

public class TimeUtil {
	private static final String TAG = MiscUtil.getClassName(TimeUtil.class);

	public static final int YEAR = 0;
	public static final int MONTH = 1;
	public static final int DAY = 2;

	private static final int SECONDS_PER_MINUTE = 60;
	private static final int MINUTES_PER_HOUR = 60;
	private static final int HOURS_PER_DAY = 24;
	private static final int MIN_DAYS_PER_MONTH = 28;
	private static final int MAX_DAYS_PER_MONTH = 31;
	private static final int MONTHS_PER_YEAR = 12;

	private static final int ONE_SECOND = 1000;
	private static final int ONE_MINUTE = SECONDS_PER_MINUTE * ONE_SECOND;
	private static final int ONE_HOUR = MINUTES_PER_HOUR * ONE_MINUTE;
	protected static final int ONE_DAY = HOURS_PER_DAY * ONE_HOUR;

	private TimeUtil() {
	}

	/**
	 * 生成指定时间戳的时间字符串
	 * 
	 * @param timestamp
	 *            时间戳
	 * @param formatter
	 *            格式字符串, 参考 android.text.format.Time
	 * @return 指定时间格式的时间字符串
	 */
	public static String getTimeString(long timestamp, String formatter) {
		Time time = new Time();
		time.set(timestamp);

		String value = time.format(formatter);

		return value;
	}

	/**
	 * 以 "%Y-%m-%d %H:%M" 的格式生成指定时间戳的时间字符串
	 * 
	 * @param timestamp
	 *            时间戳
	 * @return 指定时间格式的时间字符串
	 */
	public static String getTimeString(long timestamp) {
		return getTimeString(timestamp, "%Y-%m-%d %H:%M");
	}

	/**
	 * 获取两个时刻的时间差距
	 * 
	 * @param from
	 *            起始时刻
	 * @param to
	 *            结束时刻
	 * @return 从起始时刻到结束时刻过去了多少年、月、日
	 */
	public static int[] getTimeDiff(Time from, Time to) {
		int[] ret = new int[3];

		// Both arguments are normalized in place, so the caller's Time objects are changed.
		from.normalize(true);
		to.normalize(true);

		// When to is not after from, the result stays all zeros.
		if (to.after(from)) {
			int years, months, days;

			years = to.year - from.year;

			months = to.month - from.month;
			days = to.monthDay - from.monthDay;

			if (days < 0) {
				// borrow from month
				months -= 1;
				// The borrowed 31 days can exceed the real month length. The loop further down
				// removes the surplus.
				days += MAX_DAYS_PER_MONTH;
			}

			if (months < 0) {
				// borrow from year
				years -= 1;
				months += MONTHS_PER_YEAR;
			}

			Time adjusted = new Time(from);
			adjusted.year += years;
			adjusted.month += months;
			adjusted.normalize(true);

			// Detects that adding months rolled past the expected month, as Jan 31 plus one month
			// normalizes into March. In that case the day count replaces monthDay instead of being
			// added to it.
			if (adjusted.month > (from.month + months) % MONTHS_PER_YEAR) {
				adjusted.monthDay = days;
			} else {
				adjusted.monthDay += days;
			}
			adjusted.normalize(true);

			// Steps back at most three days. Example with equal times of day, from Jan 10 to Mar 5
			// in a non-leap year: months 1 and days 26 put adjusted on Mar 8. Three steps bring it
			// to Mar 5, giving 0, 1, 23.
			for (int i = MAX_DAYS_PER_MONTH; i > MIN_DAYS_PER_MONTH
					&& adjusted.after(to); --i) {
				--adjusted.monthDay;
				adjusted.normalize(true);
				days = days - 1;
			}

			ret[YEAR] = years;
			ret[MONTH] = months;
			ret[DAY] = days;
		}

		return ret;

	}

}
