package com.quararex.in.svpa.domain.dailylife;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;
import java.util.GregorianCalendar;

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
		int year = Integer.parseInt(tok[0]);
		int month = Integer.parseInt(tok[1]);
		int day = Integer.parseInt(tok[2]);
		ChineseCalendar cc = new ChineseCalendar(new GregorianCalendar(year, month - 1, day, 12, 0).getTime());
		int lunarMonth = cc.get(ChineseCalendar.MONTH) + 1;
		// the lunar year is the solar one, save for the weeks before the lunar new year
		int lunarYear = lunarMonth > month ? year - 1 : year;
		String leap = cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "";
		return lunarYear + "-" + leap + lunarMonth + "-" + cc.get(ChineseCalendar.DAY_OF_MONTH);
	}

	/**
	 * The solar date of a lunar date, e.g. "2012-1-1" gives "2012-1-23". isLeap is 1 when the
	 * month is the leap month of that number, else 0.
	 */
	public static String lunar2Solar(String lunarDate, int isLeap) {
		String[] tok = lunarDate.split("-");
		int year = Integer.parseInt(tok[0]);
		// mid-year of the solar year lies inside the lunar year of the same number
		ChineseCalendar cc = new ChineseCalendar(new GregorianCalendar(year, Calendar.JULY, 1, 12, 0).getTime());
		cc.set(ChineseCalendar.MONTH, Integer.parseInt(tok[1]) - 1);
		cc.set(ChineseCalendar.IS_LEAP_MONTH, isLeap);
		cc.set(ChineseCalendar.DAY_OF_MONTH, Integer.parseInt(tok[2]));
		Calendar solar = new GregorianCalendar();
		solar.setTime(cc.getTime());
		return solar.get(Calendar.YEAR) + "-" + (solar.get(Calendar.MONTH) + 1) + "-" + solar.get(Calendar.DAY_OF_MONTH);
	}
}
