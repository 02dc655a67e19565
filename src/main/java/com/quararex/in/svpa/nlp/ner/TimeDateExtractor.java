/*
 * Turns Chinese date, time and duration phrases into java.sql.Timestamp values and TimeSpan
 * offsets. validDateTime first checks a few fixed phrases, then walks the string from left to
 * right. At each step the current state of the _fsm table gives the allowed unit letters, the
 * longest substring any of those unit validators accepts is taken, and that unit's fields are
 * merged into a running Timestamp that starts as the current time. tryValidUnit tags each result's
 * nanos with a unit code, which getUnitValue and the state step read back. The static fields now
 * and monthSeen are shared across calls and reset when validDateTime starts, so units parsed
 * earlier in a string steer later ones.
 */
package com.quararex.in.svpa.nlp.ner;

import com.quararex.in.svpa.domain.dailylife.HolidayDate;
import com.quararex.in.svpa.domain.dailylife.LunarQA;
import com.quararex.in.svpa.domain.dailylife.LunarUtil;
import com.quararex.in.svpa.util.StringUtil;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeDateExtractor {

	/**
	 * Compiled once in the static block below and read only by validTime.
	 */
	private static Pattern p_validTime = null;
	/**
	 * Reference clock for year-relative lookups: validMonthWeekday and validLunarDate read its
	 * year, getUnitValue overwrites that year when a year unit is parsed, and validDateTime
	 * replaces it at the start of each call.
	 */
	private static Timestamp now = null;
	/**
	 * Set by validMonth whenever its pattern matches, even if the month number is then rejected.
	 * validDay accepts a bare number only once it is set, and getUnitValue then keeps the month
	 * already chosen instead of the day's own. validDateTime clears it per call.
	 */
	private static boolean monthSeen = false;
	
	// State transitions: each entry is <from-state><unit letter><to-state>
	public static String [] _fsm =
			new String []{
			"0Y1", "1M2",	"2D3",	"3T4",
			"0M2",	"1D3",	"3T4",
			"0Y1",	"1S3", "3T4",
			"0S3","3T4",
			"0D3","3T4",
			"0W3","3T4",
			"0L3","3T4",
			"0T4",
	};

	static{

        // Template with placeholders: 【前缀】 becomes the time-of-day prefix, 【时针】 the hour and 【分秒】
        // the minute and second tail. In the pieces, (_ marks a group that must not capture and (
        // followed by a digit marks a capturing group; both markers are rewritten below.
        String regexp="^【前缀】?(_【时针】[点时](4钟|半|(5[一二三两]刻)|【分秒】)?)?$";        
        String QianZui = "(1上午|早晨|早上|凌晨|早|下午|午|晚上|晚|傍晚|夜里|夜晚|夜|中午)";
        String ShiZhen = "(_(2一?十?[一二三四五六七八九十两])|(3\\d{1,2}))";
		String Fen ="(_(6[一二三四五]?十?零?[两一二三四五六七八九]?)分?|(7\\d{1,2})分?)?";
		String Miao="(_(7[一二三四五]?十?零?[两一二三四五六七八九]?)秒|(9\\d{1,2})秒)?";		
		regexp = regexp.replace("【前缀】",QianZui).replace("【时针】", ShiZhen);
		regexp = regexp.replace("【分秒】", Fen+Miao);
		
		// After this rewrite groups count by position, not by the stripped digits: 1 prefix, 2
		// hour in Chinese numerals, 3 hour in digits, 4 the whole tail after 点 or 时, 5 a 刻 count,
		// 6 and 7 minutes in Chinese or digits, 8 and 9 seconds likewise. validTime reads them by
		// these numbers, so adding a capturing group shifts every later index.
		regexp = regexp.replace("(_", "(?:").replaceAll("\\(\\d+","(");
		p_validTime = Pattern.compile(regexp);		
		
		// Value at class load only; validDateTime refreshes it before each parse.
		now = new Timestamp(System.currentTimeMillis());		
	}



	/**
	 * Accepts only a whole string of one to three digits plus a minute or second unit, so 15分钟
	 * gives minute 15. Anything else, including a match covering only part of the string, gives
	 * null.
	 */
	public static TimeSpan validTimeSpan3(String str){
		TimeSpan s = null;
		String regexp = "(\\d{1,3})(分钟?|秒钟?)";		
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(str);

		if (m.find() && m.start()==0 && m.end()==str.length()){
			int num = Integer.parseInt(m.group(1));
			s = new TimeSpan();
			String tu = m.group(2);
			if ( tu.startsWith("分") ){
				s.minute = num;
			} else if ( tu.startsWith("秒") ){
				s.second = num;
			} 			
		}

		return s;
	}
	
	/**
	 * Falls back from digit spans to Chinese tens of the form numeral, 十, numeral, followed by a
	 * minute or second unit.
	 */
	public static TimeSpan validTimeSpan2(String str){
		TimeSpan s = null;
		
		s = validTimeSpan3(str);
		
		if (s==null){
			String regexp = "([一二三四五六七八九]?)十([一二三四五六七八九]?)(分钟?|秒钟?)";		
			Pattern p = Pattern.compile(regexp);
			Matcher m = p.matcher(str);

			if (m.find() && m.start()==0 && m.end()==str.length()){
				s = new TimeSpan();
				// A numeral's index in the padded string equals its value. An empty group gives
				// indexOf of the empty string, which is 0, so a bare leading 十 counts as one ten
				// and a missing units digit adds nothing: 十五分 gives 1*10+5 = 15 and 二十秒 gives
				// 2*10+0 = 20.
				int num1 = "0一二三四五六七八九".indexOf(m.group(1));
				if (num1<=0){
					num1 = 1;
				}
				
				int num2 = "0一二三四五六七八九".indexOf(m.group(2));
				if (num2 < 0){
					num2 = 0;
				}

				int num = num1*10+num2;

				String tu = m.group(3);
				if ( tu.startsWith("分") ){
					s.minute = num;
				} else if ( tu.startsWith("秒") ){
					s.second = num;
				} 				
			} else {
				s=null;
			} 			
		}
		
		return s;
	}
	
	
	
	/**
	 * Last fallback: one numeral or 半, an optional 个, an optional 半 before or after the unit, and
	 * a unit from second to year. A 半 adds half of the unit in the next smaller field.
	 */
	public static TimeSpan validTimeSpan1(String str) {

		TimeSpan s = validTimeSpan2(str);
		if (s==null){
			String regexp = "([半一二三两四五六七八九十])个?(半?)(分钟?|秒钟?|刻钟?|钟头|小时|天|日|星期|周|月|年)(半?)";
			Pattern p = Pattern.compile(regexp);
			Matcher m = p.matcher(str);

			if (m.find() && m.start()==0 && m.end()==str.length()){
				s = new TimeSpan();
				// group(1): number
				int num = "半一二三四五六七八九十两".indexOf(m.group(1));
				if (num==11){
					num = 2;
				}
				boolean ban = true;
				// 半 both before and after the unit is rejected.
				if ( ( !StringUtil.isNullorEmpty(m.group(2)) ) && ( !StringUtil.isNullorEmpty(m.group(4)) ) ){
					s=null;
				} else {				
					// ban stays true when either 半 slot is filled; a leading 半 is caught instead
					// by num==0 in each branch below.
					if ( StringUtil.isNullorEmpty(m.group(2)) && StringUtil.isNullorEmpty(m.group(4)) ){
						ban = false;
					}

					// group(3): time-unit
					String tu = m.group(3);
					// Worked cases: 一分半 gives 1 minute 30 seconds, 半刻 gives 7 minutes 30 seconds,
					// 一个半小时 gives 1 hour 30 minutes, 半天 gives day 0 hour 12, and 两周半 gives 2
					// weeks, 3 days and 12 hours.
					if ( tu.startsWith("分") ){
						s.minute = num;
						if ( num==0 || ban ){
							s.second = 30;
						}
					} else if ( tu.startsWith("秒") ){
						s.second = num;
					} else if ( tu.startsWith("刻") ){
						s.minute = 15 * num;
						if ( num==0 || ban ){
							s.minute = 7;
							s.second = 30;
						}
					} else if ( tu.startsWith("钟头") || tu.startsWith("小时")){
						s.hour = num;
						if ( num==0 || ban ){
							s.minute = 30;
						}
					} else if ( tu.startsWith("天") || tu.startsWith("日")){
						s.day = num;
						if ( num==0 || ban ){
							s.hour = 12;
						}
					} else if ( tu.startsWith("星期") || tu.startsWith("周") ){
						s.week = num;
						if ( num==0 || ban ){
							s.day = 3;
							s.hour = 12;
						}
					} else if ( tu.startsWith("月") ){
						s.month = num;
						if ( num==0 || ban ){
							s.day = 15;
						}
					} else if ( tu.startsWith("年") ) {
						s.year = num;
						if ( num==0 || ban ){
							s.month = 6;
						}
					}
				}

			}
		}

		return s;
	}
	
	
	/**
	 * Strips a direction word and parses the rest with validTimeSpan1. A leading form such as 提前
	 * or 先 sets ago, and a leading 推后, 延迟, 后 or 迟 does not touch it. A trailing 以前, 之前 or 前 sets
	 * ago, while 以后, 之后 or 后 clears it. With no direction word, ago is cleared.
	 */
	public static TimeSpan validTimeSpan(String str) {
		String regexp =	"^([提预]?[先前早])|([推延]?[后迟])";
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(str);

		TimeSpan r = null;
		// The ^ binds only to the first alternative, so start()==0 is what also ties a leading 后
		// or 迟 to the start. Example: 提前十分钟 leaves 十分钟, parsed as minute 10 with ago true.
		if (m.find() && m.start()==0){
			String tstr = str.substring(m.end());
			r = validTimeSpan1(tstr);
			if (r==null){
				r=null;
			} else if(m.group(1)!=null) {
				r.ago = true;
			}
		} else {
			// Example: 三天后 strips 后, parses 三天 as day 3, and sets ago false because the suffix
			// ends in 后.
			regexp = "[以之]?[前后]$";
			p = Pattern.compile(regexp);
			m = p.matcher(str);
			
			if ( m.find() && m.end()==str.length() ){
				String tstr = str.substring(0, m.start());
				r = validTimeSpan1(tstr);
				if (r==null){
					r=null;
				} else {
					r.ago = m.group().endsWith("前");
				}				
			} else {
				r = validTimeSpan1(str);
				if (r==null){
					r=null;
				} else {
					r.ago = false;
				} 				
			}
		}		
		
		return r;
	}
	
	/**
	 * Adds each nonzero year-to-second field of s to t in place and returns the same object. Date
	 * setters are lenient, so overflow carries: minute 50 plus 20 reads back as the next hour,
	 * minute 10. The week field and ago are not read here.
	 */
	public static Timestamp combineTime(Timestamp t, TimeSpan s){
		if (s.year!=0){
			t.setYear(t.getYear() + s.year );
		}
		
		if (s.month!=0){
			t.setMonth(t.getMonth() + s.month );
		}
		
		if (s.day!=0){
			t.setDate( t.getDate() + s.day);
		}
		
		if (s.hour!=0){
			t.setHours( t.getHours() + s.hour );
		}
		
		if (s.minute!=0){
			t.setMinutes( t.getMinutes() + s.minute );
		}
		
		if (s.second!=0){
			t.setSeconds( t.getSeconds() + s.second );
		}
				
		return t;
	}

	/**
	 * Unpadded year-month-day with the Date offsets undone: year field 112, month index 0 and day
	 * 5 give 2012-1-5. parseYYMMDD reads this form back.
	 */
	public static String genYYMMDDStr(Timestamp d) {
		String str = d.getYear()+1900+"-"+(d.getMonth()+1)+"-"+d.getDate();
		return str;
	}

	/**
	 * Inverse of genYYMMDDStr, giving midnight of that day. The input needs at least three
	 * dash-separated integers, or split and parseInt throw. Out-of-range values roll over because
	 * the constructor is lenient.
	 */
	public static Timestamp parseYYMMDD(String str) {
		Timestamp d;
		String [] tok = str.split("-");
		int yy = Integer.parseInt(tok[0])-1900;
		int mm = Integer.parseInt(tok[1])-1;
		int dd = Integer.parseInt(tok[2]);
		d = new  Timestamp(yy, mm, dd,0,0,0,0);		
		return d;
	}

	/**
	 * Matches only a whole string made of a four-digit year with 年, a month with 月 and a day with
	 * 日, plus optional 时, 分 and 秒 parts. Absent parts become 0, so the test string ending 2时5秒
	 * yields 02:00:05. Any other shape gives null.
	 */
	public static Timestamp parseTimeNormFudan(String str){
		Timestamp ret = null;

		String regexp = "(\\d{4,4})年(\\d{1,2})月(\\d{1,2})日(?:(\\d{1,2})时)?(?:(\\d{1,2})分)?(?:(\\d{1,2})秒)?";
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(str);

		if (m.find() && m.start()==0 && m.end()==str.length()){
			int year;
			int month;
			int date;
			int hour;
			int minute;
			int second;

			year = Integer.parseInt(m.group(1))-1900;
			month = Integer.parseInt(m.group(2))-1;
			date = Integer.parseInt(m.group(3));
			hour = (m.group(4)==null)?0:Integer.parseInt(m.group(4));
			minute = (m.group(5)==null)?0:Integer.parseInt(m.group(5));
			second = (m.group(6)==null)?0:Integer.parseInt(m.group(6));
			ret = new Timestamp(year, month, date, hour, minute, second, 0);
		} else {
			ret = null;
		}

		return ret;
	}

	/**
	 * Swaps each of 零 to 九 for its digit, character by character. 十 and 两 are left as they are, so
	 * callers pass only those ten numerals before Integer.parseInt; 一九九八 becomes 1998.
	 */
	public static String digi_HZ2num(String str){
		String ret = str;

		ret=ret.replace('零', '0');
		ret=ret.replace('一', '1');
		ret=ret.replace('二', '2');
		ret=ret.replace('三', '3');
		ret=ret.replace('四', '4');
		ret=ret.replace('五', '5');
		ret=ret.replace('六', '6');
		ret=ret.replace('七', '7');
		ret=ret.replace('八', '8');
		ret=ret.replace('九', '9');

		return ret;
	}

	/**
	 * Returns the current time with only the year changed. 今 or 本 keep this year, while 大前, 前, 去,
	 * 明, 后 and 大后 shift it by -3, -2, -1, +1, +2 and +3.
	 */
	public static Timestamp validYear(String str){
		Timestamp r = null;
		String regexp=
				"^(?:(大?[前去今本明后])|([零一二三四五六七八九]{2,4})|(\\d{2,4}))年$";
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(str);
		if (m.find()){
			r = new Timestamp(System.currentTimeMillis());
			if ( m.group(1)!=null ){
				if (m.group(1).equals("大前")){
					r.setYear(r.getYear()-3);
				} else if (m.group(1).equals("前")){
					r.setYear(r.getYear()-2);
				} else if (m.group(1).equals("去")){
					r.setYear(r.getYear()-1);					
				} else if (m.group(1).equals("明")){
					r.setYear(r.getYear()+1);
				} else if (m.group(1).equals("后")){
					r.setYear(r.getYear()+2);
				}  else if (m.group(1).equals("大后")){
					r.setYear(r.getYear()+3);
				}				
			} else if ( m.group(2)!=null ){
				// Years are stored as an offset from 1900. Values 30 to 99 mean 19xx and stay as
				// they are, 0 to 29 mean 20xx and get 100 added, three-digit years are rejected,
				// and four-digit years lose 1900. So 九八年 gives 98 and 一二年 gives 112.
				int num = Integer.parseInt( digi_HZ2num (m.group(2)));
				if ( num > 29 && num < 100 ){
					num = num;
				} else if ( num >= 0 && num < 30 ){
					num += 100;
				} else if ( num > 99 && num < 1000 ){
					return null;
				} else {
					num -= 1900;
				}

				r.setYear(num);
			} else if ( m.group(3)!=null ){
				// Same year rules for digits: 98年 stays 98, while 12年 and 2012年 both become 112.
				int num = Integer.parseInt(m.group(3));
				if ( num > 29 && num < 100 ){
					num = num;
				} else if ( num >= 0 && num < 30 ){
					num += 100;
				} else if ( num > 99 && num < 1000 ){
					return null;
				} else {
					num -= 1900;
				}
				r.setYear(num);
			}


		}
		return r;
	}

	
	public static Timestamp validMonth(String str){
		Timestamp r = null;
		String regexp = 
				"^(?:([正上下本腊十]|(?:[上下]个))|(十?[一二三四五六七八九])|(\\d{1,2}))月$";
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(str);
		if (m.find()){
			r = new Timestamp(System.currentTimeMillis());
			// Day 1 is set first so a later setMonth cannot overflow; from the 31st, moving to a
			// 30-day month would otherwise carry into the month after it.
			r.setDate(1);
			monthSeen = true;
			int num;
			if ( m.group(1)!=null ){
				
				// 上 and 下 roll one month from now, which can change the year. 正 is January, 腊
				// December and a lone 十 October; 本 keeps this month.
				if ( m.group(1).contains("上" )){
					r.setMonth(r.getMonth()-1);
				} else if ( m.group(1).contains("下" )){
					r.setMonth(r.getMonth()+1);
				} else if ( m.group(1).equals("正" )){
					r.setMonth(0);
				} else if ( m.group(1).equals("腊" )){
					r.setMonth(11);
				} else if ( m.group(1).equals("十" )){
					r.setMonth(9);
				}
			} else if ( m.group(2)!=null ){
				// 十 plus a numeral counts from ten, so 十二 gives 2+10 = 12, stored as month index
				// 11. Numbers above 12 still set monthSeen but return null.
				if (m.group(2).startsWith("十")){
					num = Integer.parseInt(digi_HZ2num(m.group(2).substring(1))) + 10;
				} else {
					num = Integer.parseInt(digi_HZ2num(m.group(2)));
				}
				if ( num < 1 || num > 12){
					r=null;
				} else {
					num = num - 1;
					r.setMonth(num);
				}
			} else if ( m.group(3)!=null ){
				num = Integer.parseInt(m.group(3));

				if ( num < 1 || num > 12){
					r=null;
				} else {
					num = num - 1;
					r.setMonth(num);
				}
			}
		}
		return r;
	}



	/**
	 * Relative day words shift today's date by -3 to +3. A numeral day is accepted only after a
	 * month unit or when it ends in 日 or 号, so a bare 18 is not a day on its own; it must also lie
	 * in 1 to 31.
	 */
	public static Timestamp validDay(String str){
		Timestamp r = null;
		String regexp = 
				"^(?:(大?[前昨今本明后]天)|(?:([一二三四五六七八九十]{1,3})[日号]?)|(?:(\\d{1,2})[日号]?))$";
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(str);
		if (m.find()){
			r = new Timestamp(System.currentTimeMillis());
			int num;
			if ( m.group(1)!=null ){
				if (m.group(1).equals("大前天")){
					r.setDate(r.getDate()-3);
				} else if (m.group(1).equals("前天")){
					r.setDate(r.getDate()-2);
				} else if (m.group(1).equals("昨天")){
					r.setDate(r.getDate()-1);					
				} else if (m.group(1).equals("明天")){
					r.setDate(r.getDate()+1);
				} else if (m.group(1).equals("后天")){
					r.setDate(r.getDate()+2);
				}  else if (m.group(1).equals("大后天")){
					r.setDate(r.getDate()+3);
				}				
			} else if ( m.group(2)!=null ){
				if ( monthSeen || str.endsWith("号") ||
						str.endsWith("日")){
					num = NumberExtractor.validNumber(m.group(2));

					if ( num <= 0 || num > 31){
						r=null;
					} else {
						r.setDate(num);
					}
				} else {
					r=null;
				}
			} else if ( m.group(3)!=null ){
				if ( monthSeen || str.endsWith("号") ||
						str.endsWith("日")){
					num = Integer.parseInt(m.group(3));

					if ( num <= 0 || num > 31){
						r=null;
					} else {
						r.setDate(num);
					}
				}  else {
					r=null;
				} 
			}
		}
		return r;
	}

	/**
	 * Finds the named weekday relative to the current week, with weeks running Monday to Sunday.
	 */
	public static Timestamp validWeekday(String str) {
		Timestamp r = null;
		String regexp = 
				"^(?:(?:([上下前后][一两三]?个?(?:周|星期|礼拜)?)|(?:[本这]一?个?(?:周|星期|礼拜)?))的?)?(?:周|星期|礼拜)([一二三四五六七天日])$";
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(str);
		if ( m.find()){
			r = new Timestamp(System.currentTimeMillis());
			int week_offset = 0;
			String s2;
			int n;
			int ww;
			// 设置星期的偏移量
			if (m.group(1)!=null) {
				// 上 and 前 step back, 下 and 后 step forward. 本 and 这 are not captured, so their
				// offset stays 0.
				if (m.group(1).startsWith("上") || m.group(1).startsWith("前")){
					week_offset = -1;
				} else {
					week_offset = 1;
				}

				// The second character of the prefix scales the step: 一, 两 and 三 give 1, 2 and 3,
				// and anything else, such as 个 or 周, gives 1. So 上两个周五 gives -2 weeks.
				if (m.group(1).length()>1){
					s2 = m.group(1).substring(1,2);
					n= "一两三".indexOf(s2);
					if (n<0){
						n=1;
					} else {
						n++;
					}
					week_offset *= n;
				}
			}
			
			// 设置星期几的日期号
			if (m.group(2)==null){
				r=null;
			} else {
				// 天, 日 and 七 all map to 7, Sunday.
				ww = "一二三四五六七天日".indexOf( m.group(2) );
				if (ww<0){
					r=null;
				} else {
					ww++;
					if (ww>7) {
						ww=7;
					}
					// Calendar counts Sunday as 1 and Saturday as 7. Shifting down one and mapping
					// Sunday to 7 gives Monday 1 to Sunday 7, matching ww. From a Thursday (wt 4),
					// 下周二 gives 7 + 2 - 4 = 5 days ahead.
					int wt = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
					wt--;
					if (wt==0){
						wt = 7;
					}			
					
					int day_offset = week_offset*7 + ww - wt;
					r.setDate(r.getDate()+day_offset);
				}
			}			
		}
		return r;
	}

	/**
	 * Holidays are tried before the month-weekday pattern.
	 */
	public static Timestamp validMonthDate(String str) {
		Timestamp d = null;

		d = validHoliday(str);

		if ( d ==  null ){
			d = validMonthWeekday(str);
		}

		return d;
	}
	
	public static Timestamp validHoliday(String str){
	  return HolidayDate.validHoliday(str);
	}

	/**
	 * Resolves phrases like 五月第二个周三 or 十一月最后一个周四 to that day in the year held by now, keeping the
	 * current time of day. 首 (first) and 末 (last) must stand without 第, 最后 or 倒数第, while the
	 * numerals 一 to 五 need one of them.
	 */
	static public Timestamp validMonthWeekday(String str){
		Timestamp d = null;
		String regexp = 
				"^(?:(十?[一二三四五六七八九])|(\\d{1,2}))月的?(第|最后|倒数第)?([首一二三四五末])个?(?:周|星期|礼拜)([一二三四五六七天日])$";
		Pattern p = Pattern.compile(regexp);
		Matcher m = p.matcher(str);

		if ( m.find() ){
			int month = 0;
			int sign, weeks;
			// group 1 and 2
			if (m.group(1) != null){
				if (m.group(1).startsWith("十")){
					month = Integer.parseInt(digi_HZ2num(m.group(1).substring(1)))+10;
				} else {
					month = Integer.parseInt(digi_HZ2num(m.group(1)));
				}
				if (month<1|| month >12){
					return null;
				}
				month--;
			} else if (m.group(2)!=null){
				month = Integer.parseInt(m.group(2));
				if (month<1|| month >12){
					return null;
				}
				month--;
			}

			// group 3 and 4
			if (m.group(4).equals("首") ){
				if (m.group(3)!=null) {
					return null;
				}
				sign=1;
				weeks=1;
			} else if (m.group(4).equals("末") ){
				if (m.group(3)!=null) {
					return null;
				}
				sign=-1;
				weeks=1;
			} else {
				if (m.group(3)==null){
					return null;
				}
				weeks = Integer.parseInt(digi_HZ2num( m.group(4)));
				if ( m.group(3).equals("第") ){				
					sign=1;
				} else {				
					sign=-1;
				}
			}

			int ww;
			// group 5
			ww = "一二三四五六七天日".indexOf( m.group(5) );
			if (ww<0){
				d=null;
			} else {
				ww++;
				if (ww>7) {
					ww=7;
				}

				d = new Timestamp(System.currentTimeMillis());

				Calendar calendar=Calendar.getInstance();

				int yy, mm, dd;  
				// ww+1 moves from Monday as 1 to Calendar's numbering, where Monday is 2.
				calendar.set(Calendar.DAY_OF_WEEK, ww+1);

				// For a count from the end, the loop finds how many of this weekday the month
				// holds: the highest of 5, 4 and 3 whose DAY_OF_WEEK_IN_MONTH stays in the month.
				// If a month has four Fridays, 倒数第二 gives 4 + 1 - 2 = 3, the third Friday.
				if ( sign< 0 ){
					for (int wks=5;wks>=3; wks--){
						calendar.set( Calendar.YEAR, now.getYear()+1900); 
						calendar.set(Calendar.MONTH, month);
						calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, wks );

						if ( month == calendar.get(Calendar.MONTH) ){
							weeks = wks+1-weeks;
							break;
						}
					}
				}
				// Year and month are set again because the probing loop may have left the calendar
				// in another month.
				calendar.set( Calendar.YEAR, now.getYear()+1900); 
				calendar.set(Calendar.MONTH, month);
				calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, weeks );

				yy = calendar.get(Calendar.YEAR);
				mm = calendar.get(Calendar.MONTH);
				dd = calendar.get(Calendar.DATE);

				d.setYear(yy-1900);
				d.setMonth(mm);
				d.setDate(dd);
			}
		}

		return d;
	}

	/**
	 * Looks the phrase up through LunarQA. Without 年, the year becomes the one held in now, which
	 * a year unit parsed earlier in the same string may have moved. When the result's nanos carry
	 * 666 or 10666, the date goes through LunarUtil.lunar2Solar with flag/10000, 0 or 1, and comes
	 * back at midnight; other results are returned unchanged.
	 */
	static public Timestamp validLunarDate(String str){
	  Timestamp d = LunarQA.validLunarDate(str);
	  if ( d == null ){
	    d = null;
	  } else {
	    if ( ! str.contains("年") ){
	      d.setYear( now.getYear() );
      }
	    int flag = d.getNanos();
	    String yymmdd = genYYMMDDStr(d);
      if ( flag == 666 || flag == 10666 ){
        String s = LunarUtil.lunar2Solar(yymmdd, flag / 10000);
        d = parseYYMMDD( s );
      }
      
    }
	  return d;
	}

	/**
	 * Reads Chinese minute or second counts of one to three characters, or gives -1 when the
	 * length or form does not fit. One character: 零 to 十 by position, 两 as 2. Two: 零X is X, 十X is
	 * 10+X, and X十 is X*10 for 一 to 五. Three: the first and last characters are tens and units, so
	 * 二十五 gives 2*10+5 = 25; the middle one is not checked. The leading 。 only pads index 0.
	 */
	static public int parseFenNum(String str){
		int r = -1;
		if ( str.length()==1 ){
			r= "零一二三四五六七八九十两".indexOf(str) ;
			if (r<0){
				r = -1;
			} else {
				if (r==11){
					r = 2;
				}
			}
		} else if ( str.length()==2 ){
			if ( str.charAt(0)=='零' ){
				r= "。一二三四五六七八九".indexOf(str.charAt(1));
			} else if ( str.charAt(0)=='十' ){
				r= "。一二三四五六七八九".indexOf(str.charAt(1));
				r+=10;
			} else if ( str.charAt(1)=='十' ){
				r= "。一二三四五".indexOf(str.charAt(0));
				r*=10;
			} else {
				r = -1;
			}
		} else if ( str.length()==3 ){
			int a,b;
			a = "。一二三四五".indexOf(str.charAt(0));
			b = "。一二三四五六七八九".indexOf(str.charAt(2));
			r = a*10+b;
		} else {
			r = -1;
		}
		return r;
	}

	/**
	 * Parses a clock time such as 下午三点半 into a Timestamp whose hour, minute and second fields
	 * alone carry meaning; its date part is the constructor's fixed base.
	 */
	public static Timestamp validTime(String str) {
		Timestamp r = null;


		Matcher m = p_validTime.matcher(str);
		if (m.find()){
			r = new Timestamp(0, 0, 0, 0, 0, 0, 0);
			// -100 means no hour was given. The prefix alone then picks a default hour, so 下午 by
			// itself gives 15:00; a prefix with none, such as 凌晨, is no time.
			int H_num = -100;
			if (m.group(2)!=null){
				if (m.group(2).equals("两")){
					H_num = 2;
				} else {
					H_num = NumberExtractor.validNumber(m.group(2));
				}
			} else if (m.group(3)!=null){
				H_num = Integer.parseInt(m.group(3));
			}

			if (H_num == -100){
				if (m.group(1)!=null){
					if ( m.group(1).equals("中午") ) {
						H_num = 12;
					} else if ( m.group(1).equals("下午") ){
						H_num = 15;
					} else if ( m.group(1).equals("傍晚") ){
						H_num = 18;
					} else if ( m.group(1).equals("晚上") ){
						H_num = 20;
					} else if ( m.group(1).equals("夜晚") ){
						H_num = 21;
					} else if ( m.group(1).equals("晚") ){
						H_num = 20;
					} else if ( m.group(1).equals("夜") ){
						H_num = 21;
					} else if ( m.group(1).equals("早上") ){
						H_num = 8;
					} else if ( m.group(1).equals("上午") ){
						H_num = 9;
					} else if ( m.group(1).equals("早晨") ){
						H_num = 7;
					} else if ( m.group(1).equals("清晨") ){
						H_num = 6;
					}
				}
			} else if (H_num>=0 && H_num <=24) {
				if (m.group(1)!=null) {
					// 中午 lifts hours 0 to 2 into the afternoon, so 中午一点 is 13:00. The substring
					// test then moves hours below 12 to the afternoon for afternoon and night
					// prefixes, so 下午三点 gives 15. 中午 is not a substring of that list, so it is not
					// lifted twice.
					if (m.group(1).equals("中午") && H_num<=2)
						H_num+=12;

					String ss = "下午|午|晚上|晚|傍晚|夜里|夜晚|夜";
					if ( ss.contains( m.group(1) ) && H_num < 12)						
						H_num += 12;
				}
			} else {
				// Hours outside 0 to 24 reject the whole time.
				return null;
			}

			if (m.group(4)!=null){
				if (m.group(4).equals("半")){
					r.setMinutes(30);
				}

				// In 三点一刻 the 刻 branch runs: 一 sits at index 1 of the lookup string, giving 15
				// minutes, and 两 at index 4 is folded to 2.
				if (m.group(5)!=null && m.group(5).endsWith("刻")){
					int nKe = ".一二三两".indexOf(m.group(4).charAt(0));
					if (nKe == 4){
						nKe = 2;
					}
					r.setMinutes(nKe*15);
				} else if (m.group(6)!=null && m.group(6).length()>0){
					int mi = parseFenNum(m.group(6));
					r.setMinutes(mi);
				} else if (m.group(7)!=null && m.group(7).length()>0) {
					// Digit minutes and seconds must be 0 to 59, or the whole time is rejected;
					// Chinese ones from parseFenNum are set as returned.
					int mi = Integer.parseInt(m.group(7));
					if (mi <0 || mi>=60)
						return null;
					r.setMinutes(mi);
				}

				if (m.group(8)!=null && m.group(8).length()>0){
					int mi = parseFenNum(m.group(8));
					r.setSeconds(mi);
				} else if (m.group(9)!=null && m.group(9).length()>0) {
					int mi = Integer.parseInt(m.group(9));
					if (mi <0 || mi>=60)
						return null;
					r.setSeconds(mi);
				}
			} 

			if (H_num == -100){
				return null;
			}
			r.setHours(H_num);
		}

		return r;
	}

	/**
	 * Tries the validators in the order of cands and returns the first non-null result, or null if
	 * none match. The result's nanos are stamped with the letter's index in -smTDMYWLS times 111:
	 * T 333, D 444, M 555, Y 666, W 777, L 888, S 999. This overwrites any nanos the validator
	 * used, and failed attempts can still leave monthSeen set.
	 */
	public static Timestamp tryValidUnit(String cands, String str){
		Timestamp ret=null;
		int n;
		for (char i : cands.toCharArray()){
			if (i=='L'){
				ret = validLunarDate(str);
			} else if (i=='W'){
				ret = validWeekday(str);
			} else if (i=='Y'){
				ret = validYear(str);
			} else if (i=='M'){
				ret = validMonth(str);
			} else if (i=='D'){
				ret = validDay(str);
			} else if (i=='T'){
				ret=validTime(str);
			} else if (i=='S'){
				ret=validMonthDate(str);
			}

			if (ret!=null){
				n = "-smTDMYWLS".indexOf(i);
				ret.setNanos(n*111);
				return ret;
			}
		}

		ret = null;
		return ret;
	}

	/**
	 * Copies the fields a unit owns from ts into the running result ret and returns ret; nanos
	 * that are not a multiple of 111 give null. Weekday, lunar and month-date units (7, 8, 9) copy
	 * the whole date, a year (6) copies the year and also moves now's year for later units, and a
	 * time (3) copies hour, minute and second.
	 */
	public static Timestamp getUnitValue(Timestamp ts, Timestamp ret) {
		int unit = ts.getNanos();

		if (unit%111 != 0){
			ret  = null;
			return ret;
		} else {
			unit = unit/111;
			if (unit == 7 || unit == 8) {
				ret.setYear(ts.getYear());
				ret.setMonth(ts.getMonth());
				ret.setDate(ts.getDate());
			} else if (unit == 6) {
				ret.setYear(ts.getYear());
				now.setYear(ts.getYear());
			} else if (unit == 5) {
				// Example: with ret on the 31st and 二月 parsed, the day is set to 1 and the month
				// to index 2. Day 0 then reads back as the last day of 二月, and the 31 is clamped
				// to 28 or 29.
				int day = ret.getDate();
				ret.setDate(1);
				// Keeps a year already set and adds only the roll of a 上 or 下 month.
				ret.setYear(ret.getYear() + ts.getYear() - new Timestamp(System.currentTimeMillis()).getYear());
				// Day 0 of the next month is this month's last day. Date settles fields only on a
				// get, so getDate() here keeps a later setDate from landing in the next month.
				ret.setMonth(ts.getMonth() + 1);
				ret.setDate(0);
				ret.setDate(Math.min(day, ret.getDate()));
			} else if (unit == 4) {
				// With a month already given, only the day is taken. Otherwise the year and month
				// come from ts too, so 明天 on a month's last day brings the next month.
				if (!monthSeen) {
					ret.setYear(ts.getYear());
					ret.setMonth(ts.getMonth());
				}
				ret.setDate(ts.getDate());
			} else if (unit == 3){
				ret.setHours(ts.getHours());
				ret.setMinutes(ts.getMinutes());
				ret.setSeconds(ts.getSeconds());
			} else if (unit == 9) {
				ret.setYear(ts.getYear());
				ret.setMonth(ts.getMonth());
				ret.setDate(ts.getDate());
			} 
		}
		return ret;
	}

	/**
	 * Collects the distinct input letters leaving state, in first-seen order. State 0 gives
	 * YMSDWLT, state 1 MDS, state 2 D, state 3 T and state 4 nothing, so no unit may follow a
	 * time.
	 */
	public static String getCandsbyFSM(char state, String [] fsm){
		String ret="";
		for (String f:fsm){
			if (f.charAt(0) == state){
				String ca = f.substring(1,2);
				if ( !ret.contains(ca) ){
					ret += ca;
				}
			}    		
		}

		return ret;
	}

	/**
	 * Returns the target of the first matching transition, or a space when none exists. A space
	 * has no outgoing transitions, so the next unit lookup finds no candidates.
	 */
	public static char nextStateinFSM(char state, char input, String [] fsm){
		for (String f:fsm){
			if ( ( f.charAt(0) == state ) && (f.charAt(1)==input) ){
				return f.charAt(2);
			}
		}
		return ' ';
	}

	/**
	 * Resets the shared now and monthSeen so nothing from an earlier call carries over. It then
	 * returns the fixed-phrase result or the unit-by-unit parse, and null if any position cannot
	 * be parsed.
	 */
	public static Timestamp validDateTime(String str){
		
		now = new Timestamp(System.currentTimeMillis());
		monthSeen = false;

		Timestamp ret = str_Amoment(str);
		if (ret==null){
			// A string of one character or less is never parsed as a date.
			if ( str.length()<=1) {
				return null;
			}

			// d starts as the current time, so fields no unit sets keep current values; 明年 keeps
			// this month, day and time.
			int pos_s=0;

			Timestamp d = new Timestamp(System.currentTimeMillis());

			char state = '0';
			while (true){				
				String str1;
				Timestamp ts1;
				String cands;

				ts1=null;
				int pos_e;
				// longest substring from pos_s that is a valid unit for the current state
				for ( pos_e=str.length(); pos_e >= pos_s+1 ; pos_e--){

					str1 = str.substring(pos_s,pos_e);
					cands = getCandsbyFSM(state, _fsm);

					ts1 = tryValidUnit(cands, str1);
					if ( ts1!=null ){
						break;
					}

				}
				// No substring starting at pos_s parses as an allowed unit, so the whole string is
				// rejected.
				if (ts1==null){
					return null;
				}

				d= getUnitValue(ts1,d);

				// The unit code stamped by tryValidUnit picks the FSM input letter. In 明天下午三点,
				// once 明天 is read as a day the state is 3, whose only candidate is T, and 下午三点
				// then sets 15:00.
				int unit = ts1.getNanos()/111;
				char input = "-smTDMYWLS".charAt(unit);
				state = nextStateinFSM(state, input, _fsm);

				pos_s = pos_e;
				if (pos_s >= str.length()) {
          // Clears nanos, which otherwise still hold the sub-second part of the starting clock
          // time.
          d.setNanos( 0 );
					ret=d;
					break;
				}
				// A 的 between units, as in 去年的除夕, is skipped.
				if (str.charAt(pos_s) == '的') {
					pos_s++;
				}
			}

		}

		return ret;
	}

	/**
	 * 现在 gives the current time, and the listed in-a-moment phrases give now plus 5 minutes, with
	 * minute overflow carrying into the hour. Anything else gives null.
	 */
	public static Timestamp str_Amoment(String str){		
		Timestamp d = new Timestamp(System.currentTimeMillis());
		if (str.equals("现在")) { 			
			return d;
		}

		d.setMinutes( d.getMinutes()+5 );
		if (str.equals("一会") || str.equals("一会儿")
		|| str.equals("过一会") || str.equals("过一会儿")
		|| str.equals("待会") || str.equals("待会儿")
		|| str.equals("马上") || str.equals("立刻") ) {
			return d;
		}

		d=null;
		return d;
	}

	/**
	 * Timestamp.toString always ends in a fraction after a dot, so cutting at the last dot leaves
	 * yyyy-mm-dd hh:mm:ss.
	 */
	public static String dtString(Timestamp d){
		String str = d.toString();
		int p = str.lastIndexOf('.');
		return str.substring(0, p);
	}
	
	/**
	 * Unpadded hour and minute, such as 15点5分.
	 */
	public static String CN_Time(Timestamp d){
		String str;
		str = "点";
		str = d.getHours() + str;
		str = str + d.getMinutes() + "分";
		return str;
	}
	
	/**
	 * The Date offsets are undone, so year field 112 and month index 0 print as 公元2012年1月 followed
	 * by the day.
	 */
	public static String CN_Date(Timestamp d){
		String str;
		str = "公元";
		str += (d.getYear()+1900) + "年";
		str += (d.getMonth()+1) + "月";
		str += (d.getDate()) + "日";
		return str;
	}
	
	public static String CN_Date_Time(Timestamp d) {
		return CN_Date(d) + " " + CN_Time(d);
	}
	
	/**
	 * Expects the y-m-d form written by genYYMMDDStr.
	 */
	public static String CN_Date_from_str(String yyyymmdd){
		Timestamp d = parseYYMMDD(yyyymmdd);		
		return CN_Date(d);		
	}
	
	/**
	 * Prints Calendar week fields for a few set dates, Timestamp rollover and a parseTimeNormFudan
	 * result; nothing is returned or stored.
	 */
	public static void testTimeFormat(){
		Timestamp d;
		Calendar calendar=Calendar.getInstance();
		System.out.println(calendar.getFirstDayOfWeek());
		Date dt = calendar.getTime();
		System.out.println(dt.toLocaleString());

		int yy, mm, dd, wk, ws, tw;  
		yy = calendar.get(Calendar.YEAR);
		mm = calendar.get(Calendar.MONTH);
		dd = calendar.get(Calendar.DATE);

		// 星期按中国习惯输出：DAY_OF_WEEK 减一，周日为0
		wk = calendar.get(Calendar.DAY_OF_WEEK);
		ws = calendar.get(Calendar.WEEK_OF_MONTH);
		tw = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
		
		System.out.printf("%d年%d月%d日，星期%d, 本月第%d周, 本月第%d个周%d\n",
				yy , mm+1, dd, wk-1, ws, tw, wk-1);


		calendar.set(Calendar.MONTH, Calendar.MAY);
		calendar.set(Calendar.DATE, 6);
		mm = calendar.get(Calendar.MONTH);
		dd = calendar.get(Calendar.DATE);
		wk = calendar.get(Calendar.DAY_OF_WEEK);
		ws = calendar.get(Calendar.WEEK_OF_MONTH);
		tw = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);

		System.out.printf("%d月%d日，星期%d, 本月第%d周, 本月第%d个周%d\n",
				mm+1, dd, wk-1, ws, tw, wk-1);		
		
		calendar.set(Calendar.DATE, 9);
		mm = calendar.get(Calendar.MONTH);
		dd = calendar.get(Calendar.DATE);
		wk = calendar.get(Calendar.DAY_OF_WEEK);
		ws = calendar.get(Calendar.WEEK_OF_MONTH);
		tw = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);

		System.out.printf("%d月%d日，星期%d, 本月第%d周, 本月第%d个周%d\n",
				mm+1, dd, wk-1, ws, tw, wk-1);		

		calendar.set(Calendar.MONTH, Calendar.JUNE);
		calendar.set(Calendar.DATE, 1);
		mm = calendar.get(Calendar.MONTH);
		dd = calendar.get(Calendar.DATE);
		wk = calendar.get(Calendar.DAY_OF_WEEK);
		ws = calendar.get(Calendar.WEEK_OF_MONTH);
		tw = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);

		System.out.printf("%d月%d日，星期%d, 本月第%d周, 本月第%d个周%d\n",
				mm+1, dd, wk-1, ws, tw, wk-1);	
		
		calendar.set(Calendar.DATE, 6);
		mm = calendar.get(Calendar.MONTH);
		dd = calendar.get(Calendar.DATE);
		wk = calendar.get(Calendar.DAY_OF_WEEK);
		ws = calendar.get(Calendar.WEEK_OF_MONTH);
		tw = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);

		System.out.printf("%d月%d日，星期%d, 本月第%d周, 本月第%d个周%d\n",
				mm+1, dd, wk-1, ws, tw, wk-1);	
		
		calendar.set(Calendar.MONTH, Calendar.MAY);
		calendar.set(Calendar.DATE, 21);
		// DAY_OF_WEEK 1 with DAY_OF_WEEK_IN_MONTH 2 asks Calendar for the second Sunday of the
		// month.
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, 2);
		mm = calendar.get(Calendar.MONTH);
		dd = calendar.get(Calendar.DATE);
		wk = calendar.get(Calendar.DAY_OF_WEEK);
		ws = calendar.get(Calendar.WEEK_OF_MONTH);
		tw = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);

		System.out.printf("%d月%d日，星期%d, 本月第%d周, 本月第%d个周%d\n",
				mm+1, dd, wk-1, ws, tw, wk-1);
		
		calendar.set(Calendar.MONTH, Calendar.JUNE);
		calendar.set(Calendar.DAY_OF_WEEK, 1);
		calendar.set(Calendar.DAY_OF_WEEK_IN_MONTH, 3);		
		mm = calendar.get(Calendar.MONTH);
		dd = calendar.get(Calendar.DATE);
		wk = calendar.get(Calendar.DAY_OF_WEEK);
		ws = calendar.get(Calendar.WEEK_OF_MONTH);
		tw = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);

		System.out.printf("%d月%d日，星期%d, 本月第%d周, 本月第%d个周%d\n",
				mm+1, dd, wk-1, ws, tw, wk-1);		


		// Minute 72 carries one hour, so the time prints as 16:12:03.
		d = new Timestamp(0,0,0,15,72,3,0);
		System.out.println(d.toString());

		String str = "1988-02-31 16:12:0";
		d = Timestamp.valueOf(str);
		System.out.println(d);
		
		String src = "2012年12月20日2时5秒";
		d = parseTimeNormFudan(src);
		System.out.println(d);
		
	}	
	
	/**
	 * Prints the input string next to its validTime result.
	 */
	public void unit_test(String str){
		System.out.println(str+"\t"+ validTime(str));
	}
	
	/**
	 * Prints validDateTime results for sample phrases that mix holidays, relative years,
	 * month-weekday forms and times.
	 */
	public static void test_1(){
		
		System.out.println( validDateTime("明年元旦") );
		System.out.println( validDateTime("十二月二十五日") );
		System.out.println( validDateTime("春节") );
		System.out.println( validDateTime("春节前一天") );
		System.out.println( validDateTime("去年的除夕") );
		System.out.println( validDateTime("去年腊月二十九") );
		System.out.println( validDateTime("去年五月第二个周日") );	
		System.out.println( validDateTime("去年母亲节") );
		System.out.println( validDateTime("去年母亲节后一个月") );
		System.out.println( validDateTime("圣诞节") );
		System.out.println( validDateTime("感恩节") );
		System.out.println( validDateTime("18") );
		System.out.println( validDateTime("端午") );
		System.out.println( validDateTime("明天下午三点") );
	}

	public static void main(String[] args) {
		test_1();
	}

}
