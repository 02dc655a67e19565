package com.quararex.in.svpa.domain.dailylife;

import com.nlf.calendar.Lunar;
import com.nlf.calendar.Solar;

/**
 * Converts dates between the solar and the lunar (Chinese) calendar. Dates are "year-month-day"
 * strings without padding, e.g. "2012-3-5"; a lunar leap month is written "2012-闰4-12".
 */
public class LunarUtil {

	/**
	 * The lunar date of a solar date, e.g. "2012-3-5" gives "2012-2-13".
	 */
	public static String solar2Lunar(String solarDate) {
		String[] tok = solarDate.split("-");
		Lunar lunar = Solar.fromYmd(Integer.parseInt(tok[0]), Integer.parseInt(tok[1]),
				Integer.parseInt(tok[2])).getLunar();
		// the library gives a leap month as a negative month number
		String leap = lunar.getMonth() < 0 ? "闰" : "";
		return lunar.getYear() + "-" + leap + Math.abs(lunar.getMonth()) + "-" + lunar.getDay();
	}

	/**
	 * The solar date of a lunar date, e.g. "2012-1-1" gives "2012-1-23". isLeap is 1 when the
	 * month is the leap month of that number, else 0. A day past the month's end rolls over into
	 * the next month, so 腊月三十 of a 29-day month gives the new year's day.
	 */
	public static String lunar2Solar(String lunarDate, int isLeap) {
		String[] tok = lunarDate.split("-");
		int month = Integer.parseInt(tok[1]);
		Solar solar = Lunar.fromYmd(Integer.parseInt(tok[0]), isLeap == 1 ? -month : month, 1)
				.getSolar().next(Integer.parseInt(tok[2]) - 1);
		return solar.getYear() + "-" + solar.getMonth() + "-" + solar.getDay();
	}
}
