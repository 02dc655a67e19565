/*
 * Resolves a Chinese holiday name, optionally followed by an offset such as "前一天" or "后一个月", to a
 * Timestamp. A static table maps each name to a type tag and a date spec. Tag 3 specs, the nth
 * weekday of a month, go to TimeDateExtractor.validMonthWeekday; all others go to validLunarDate.
 * validHoliday strips the offset suffix, looks up the base name, converts its spec, then applies
 * the offset. Unknown names give null.
 */
package com.quararex.in.svpa.domain.dailylife;

import com.quararex.in.svpa.nlp.ner.TimeDateExtractor;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HolidayDate {
	private static Pattern p_sufix = null;
	private static HashMap<String, String> hdict = new HashMap<String, String>();

	static {
		// Captures the direction (前 or 早 back, 后 or 晚 forward), a count from one to ten as a
		// Chinese numeral, and the unit, day or month, at the end of the name; an optional 的 or 之
		// before them is stripped too.
		String regexp = "[的之]?([前后早晚])([一两三四五六七八九十])(天|(?:个月))$";
		p_sufix = Pattern.compile(regexp);
		hdict.put("元旦", "1-一月一日");
		hdict.put("圣诞","1-十二月二十五日");
		hdict.put("圣诞节","1-十二月二十五日");
		hdict.put("圣诞前夜","1-十二月二十四日");
		hdict.put("圣诞节前夜","1-十二月二十四日");
		hdict.put("平安夜","1-十二月二十四日");
		hdict.put("情人节","1-二月十四日");
		hdict.put("妇女节","1-三月八日");
		hdict.put("三八节","1-三月八日");
		hdict.put("三八妇女节","1-三月八日");
		hdict.put("植树节","1-三月十二日");
		hdict.put("愚人节","1-四月一日");
		hdict.put("劳动节","1-五月一日");
		hdict.put("国际劳动节","1-五月一日");
		hdict.put("五一节","1-五月一日");
		hdict.put("五一","1-五月一日");
		hdict.put("青年节","1-五月四日");
		hdict.put("五四青年节","1-五月四日");
		hdict.put("儿童节","1-六月一日");
		hdict.put("六一儿童节","1-六月一日");
		hdict.put("六一节","1-六月一日");
		hdict.put("建军节","1-八月一日");
		hdict.put("八一节","1-八月一日");
		hdict.put("八一建军节","1-八月一日");
		hdict.put("教师节","1-九月十日");
		hdict.put("国庆节","1-十月一日");
		hdict.put("十一","1-十月一日");
		hdict.put("万圣节","1-十月三十一日");
		hdict.put("清明节","1-四月五日");
		hdict.put("清明","1-四月五日");
		//农历节假日
		hdict.put("春节","2-正月初一");  //尽量以农历表示
		// The third field "0" marks the case handled in validHoliday where the computed date is
		// moved back a day.
		hdict.put("除夕","2-腊月三十-0");
		hdict.put("元宵","2-正月十五");
		hdict.put("元宵节","2-正月十五");
		hdict.put("上元节","2-正月十五");
		hdict.put("寒食节","2-四月初四");
		hdict.put("端午节","2-五月初五");
		hdict.put("端午","2-五月初五");
		hdict.put("七夕节","2-七月初七");
		hdict.put("七夕","2-七月初七");
		hdict.put("七夕情人节","2-七月初七");
		hdict.put("七月节","2-七月十五");
		hdict.put("中秋节","2-八月十五");
		hdict.put("八月节","2-八月十五");
		hdict.put("中秋","2-八月十五");
		hdict.put("重阳节","2-九月初九");
		hdict.put("腊八","2-腊月初八");
		hdict.put("腊八节","2-腊月初八");
		hdict.put("小年","2-腊月二十四");

		//周相关节日
		hdict.put("母亲节","3-五月第二个周日");
		hdict.put("父亲节","3-六月第三个周日");
		hdict.put("感恩节","3-11月第四个周四");
		hdict.put("复活节","3-4月第一个周日");
	}

	public static Timestamp validHoliday(String holiday) {
		Matcher m = p_sufix.matcher(holiday);
		int detmonth = 0;
		int detday = 0;
		if (m.find()) {
			int sign = 1;
			// contains works here because group 1 is always a single character.
			if ("前早".contains(m.group(1))) {
				sign = -1;
			} 
			// The numeral's index plus one is the count: "两" sits at index 1, so "前两天" gives det 2
			// and detday -2.
			int det = "一两三四五六七八九十".indexOf(m.group(2)) + 1;				
			if (m.group(3).equals("天")) {
				detday = det*sign;
			} else {
				detmonth = det*sign;
			}
			// Cuts off the suffix so the base name can be looked up, e.g. "春节前一天" becomes "春节".
			holiday = holiday.substring(0, m.start());
		}
		Timestamp timestamp=null;
		if (hdict.containsKey(holiday)){
			String [] tok = hdict.get(holiday).split("-");
			if (tok[0].equals("3"))
				timestamp = TimeDateExtractor.validMonthWeekday(tok[1]);
			else
				timestamp = TimeDateExtractor.validLunarDate(tok[1]);
			// If the date computed for "腊月三十" converts to lunar first month, first day, it is
			// moved back one day.
			if (tok.length >=3 && tok[2].equals("0")) {
				String solar_str = TimeDateExtractor.genYYMMDDStr(timestamp);
				if (LunarUtil.solar2Lunar(solar_str).endsWith("-1-1")) {
					//年三十，往前跳一天
					timestamp.setDate(timestamp.getDate()-1);			
				}
			}
				// Offsets are applied after the base date is fixed; Date's setters roll extra days
				// or months over into the next month or year.
				if (detmonth!=0)
					timestamp.setMonth(timestamp.getMonth() + detmonth);
				if (detday!=0)
					timestamp.setDate(timestamp.getDate()+ detday);
			}
			

		return timestamp;

	}
	
	/**
	 * Sample calls. The last one has no 前, 后, 早 or 晚, so the suffix is not stripped and the lookup
	 * of the whole string returns null.
	 */
	public static void main(String[] args) {
		System.out.println(validHoliday("圣诞节"));
		System.out.println(validHoliday("平安夜"));
		System.out.println(validHoliday("春节"));
		System.out.println(validHoliday("除夕"));
		System.out.println(validHoliday("母亲节"));
		System.out.println(validHoliday("感恩节"));
		System.out.println(validHoliday("母亲节后一个月"));
		System.out.println(validHoliday("春节前一天"));
		System.out.println(validHoliday("父亲节之后一天"));
		System.out.println(validHoliday("父亲节之一天"));
	}

}
