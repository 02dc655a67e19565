/*
 * Recognizes Chinese date expressions made of optional year and month parts and a required day
 * part, each with an optional calendar prefix, and turns the first match into a Timestamp. One
 * regex is assembled once in the static block. Its capture groups are addressed by numeric codes
 * that groupCodes maps to group numbers, so the codes in the pattern and the array must stay in
 * the same order. Str2Timestamp decides whether the expression is lunar, starts from now (or
 * today's lunar date via LunarUtil), and applies year, month and day changes through Date setters.
 * It then tags the nanos field with 666, 10666 or 222 to record the calendar kind, and the string
 * helpers format a lunar year-month-day string as Chinese text.
 */
package com.quararex.in.svpa.domain.dailylife;

import com.quararex.in.svpa.nlp.ner.NumberExtractor;
import com.quararex.in.svpa.nlp.ner.TimeDateExtractor;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LunarQA {

	//Final Big Regexp Pattern
	private static Pattern vD = null;//valid_date
	//组名对应的组号 从1开始
	private static HashMap<Integer, Integer> groupIndexMap = new HashMap<Integer, Integer>();
	/**
	 * Codes appear in the order their capturing groups open in the assembled pattern, so index i
	 * holds group i+1; a new numbered group in a fragment needs its code inserted here at the
	 * matching spot.
	 */
	private static int[] groupCodes = {
				101,	
				1,	2,	3,	4,	
				102,	
				5,	6,	7,	8,	9,	10,	
				103,	
				11,	12,	13,	14,
	};		
	
	static {
		//init the Big Regexp
		String shumu = "[一二三四五六七八九零两十百千万]+|\\d+";
		String nianfen = "[一二三四五六七八九零]{2,4}|\\d{2,4}";
		
		// The year part is one of three forms: a one-character relative year (code 1), N years
		// before or after (codes 2 and 3), or an explicit year (code 4), with code 101 as an
		// optional calendar prefix.
		String nl = "(_(101[农阴公阳]历的?)?(_(_(1[前去今明后])年的?)|(_(2【数目】)年[以之]?(3[前后])的?)|(_(4【年份】)年的?)))";
		String yuefen = "(9[润闰])?(10[一二三四五六七八九十正腊][一二]?)月";
		String yl = "(_(102[农阴公阳]历的?)?(_(_(5[前上本下后])(6[一两三四五六七八九十]?)个?月的?)|(_(7【数目】)个?月[以之]?(8[前后])的?)|(_【月份】的?)))";
		// The day part is one of three forms: N days before or after (codes 11 and 12), a day
		// number with optional 初 (code 13), or a relative day word (code 14).
		String rl = "(_(103[农阴公阳]历的?)?(_(_(11【数目】)[天日][以之]?(12[前后]))|(_(13初?[一二三四五六七八九十]{1,3}|\\d{1,2})[日号]?)|(_(14大?[前昨今本明后])[天日])))";
		
		// Year and month are optional but the day part is required, so every match carries some
		// day component.
		String regexp = "【年】?【月】?【日】";
		
		//先替换占位符，再把 "(_" 变成非捕获组、去掉组号前缀
		nl = nl.replace("【数目】", shumu).replace("【年份】", nianfen);
		yl = yl.replace("【数目】", shumu).replace("【月份】", yuefen);
		rl = rl.replace("【数目】", shumu);

		regexp = regexp.replace("【年】", nl).replace("【月】", yl).replace("【日】", rl);
		
		regexp = regexp.replace("(_", "(?:");
		// Any other "(" followed by digits in the fragments would also lose its digits here, so
		// the pattern must contain none.
		regexp = regexp.replaceAll("\\(\\d+", "(");

		vD = Pattern.compile(regexp);

		for(int i=0; i<groupCodes.length; i++){
			groupIndexMap.put(groupCodes[i], i+1);
		}
	}
	
	/**
	 * A code missing from groupCodes gets null from the map, and unboxing it throws
	 * NullPointerException.
	 */
	private static int groupIndex(int x){
		return groupIndexMap.get(x);
	}
	
	//测试匹配分组情况
	public static void testMatchGroups(String str)
	{
	
		Matcher m = vD.matcher(str);
		
		// Prints the parsed result first, then every match with each non-null group labelled by
		// its code rather than its group number.
		Timestamp d = Str2Timestamp(str);
		if( d != null ){
			System.out.println(":--" + d.toString());
		}else{
			System.out.println(":--");
		}
		
		while(m.find())
		{
			if( m.group().length() > 0 )
			{
				System.out.println("Group=\t" + m.group() + "\tstart=" + m.start() + "\tend=" + m.end() );
				for ( int i = 1; i <= m.groupCount(); i++ )
				{
					if(m.group(i) != null ){
						System.out.println("Group " + groupCodes[i-1] +"=\t" + m.group(i) + "\tstart=" + m.start(i) + "\tend=" + m.end(i) );
					}
				}
			}
		}		
	}		
	
	/**
	 * Check whether the whole string is a valid date expression.
	 * 
	 * @param str
	 * @return
	 */
	public static Timestamp validLunarDate(String str)
	{
		// In full-match mode the first match longer than one character must span the whole string,
		// otherwise the result is null.
		return Str2Timestamp(str, true);
	}

	/**
	 * Parse a (lunar or solar) date expression.
	 */
	public static Timestamp Str2Timestamp(String str){
		return Str2Timestamp(str, false);
	}
	
	public static Timestamp Str2Timestamp(String str, boolean fullMatch)
	{
		Matcher m = vD.matcher(str);
		
		Timestamp d = null;
		
		// Only the first match longer than one character is used, so a lone 十 is skipped; the loop
		// breaks once that match is either converted or rejected.
		while(m.find())
		{
			if( m.group().length() > 1 )
			{
				if(fullMatch && !(m.start() == 0 && m.end() == str.length()))
				{
					d = null;
					break;
				}
				
				boolean bLunar = false;
				boolean bDate = false;
				
				int cnt_xli = 0;
				if( m.group(groupIndex(101)) != null )
					cnt_xli++;
				if( m.group(groupIndex(102)) != null )
					cnt_xli++;
				if( m.group(groupIndex(103)) != null )
					cnt_xli++;
				
				// More than one calendar prefix, e.g. 农历 on the month and 公历 on the day, is
				// rejected with null.
				if( cnt_xli >= 2 ){
					d = null;
					break;
				}
				
				//闰 正 
				if( m.group().contains("阴历"))
					bLunar = true;
				if( m.group().contains("农历"))
					bLunar = true;
				// A leap marker, a 正 or 腊 month, or a day starting with 初 makes the expression
				// lunar; bDate records that the day was written explicitly as a date.
				if( m.group(groupIndex(9)) != null )
					bLunar = true;
				if( m.group(groupIndex(10)) != null && "正腊".contains( m.group(groupIndex(10)) ) )
					bLunar = true;
				if( m.group(groupIndex(13)) != null )
				{
					if( m.group(groupIndex(13)).startsWith("初") ){
						bLunar = true;
						bDate = true;
					}else{
						// end(13) sits before the optional 号/日, so this reads that suffix. With
						// one, the day is solar; without one, or at the string end, it is taken as
						// lunar unless 公历 or 阳历 appears.
						int pn = m.end(groupIndex(13));
						if( pn < str.length() ){
							String tmp = str.substring(pn, pn+1);
							if( tmp.equals("号") || tmp.equals("日") ){
								bDate = true;//是日期
							}
							else if( !m.group().contains("公历") && !m.group().contains("阳历") )
								bLunar = true;//无阴历字符也作为阴历
						}else if( !m.group().contains("公历") && !m.group().contains("阳历") ){//刚好在字符串尾
							bLunar = true;//无阴历字符也作为阴历
						}
					}
				}
				// Starts from the current moment, so fields the expression leaves out keep today's
				// values.
				d = new Timestamp(System.currentTimeMillis());
				
				//农历：以今天对应的农历日期为基准
				if(bLunar){
					
					// The lunar base holds today's lunar year, month and day in Timestamp fields;
					// 闰 is stripped so the string parses, and the flag remembers it.
					String solar_d_str = TimeDateExtractor.genYYMMDDStr(d);
					String lunar_d_str = LunarUtil.solar2Lunar(solar_d_str);
					
					int flag = 666; //NS means special ext-date
					
					//闰  特殊处理 后面加一个0 暂且用10666表示 
					if(lunar_d_str.contains("闰")){
						lunar_d_str = lunar_d_str.replace("闰", "");
						flag = 10666; 
					}
					
					Timestamp ld = TimeDateExtractor.parseYYMMDD( lunar_d_str );
					
					ld.setHours(d.getHours());
					ld.setMinutes(d.getMinutes());
					ld.setSeconds(d.getSeconds());
					ld.setNanos(flag);//can use it as a special timestamp
			
					d = ld;
				}
				
				//年份
				if( m.group(groupIndex(1)) != null ){
					
					if( m.group(groupIndex(1)).equals("大前") )
						d.setYear( d.getYear() - 3 );
					else if( m.group(groupIndex(1)).equals("前") )
						d.setYear( d.getYear() - 2 );
					else if( m.group(groupIndex(1)).equals("去") )
						d.setYear( d.getYear() - 1 );
					else if( m.group(groupIndex(1)).equals("明") )
						d.setYear( d.getYear() + 1 );
					else if( m.group(groupIndex(1)).equals("后") )
						d.setYear( d.getYear() + 2 );
					
				}else if( m.group(groupIndex(2)) != null ){
					
					// N years after adds N, and N years before (前) subtracts it.
					int num = NumberExtractor.validNumber( m.group(groupIndex(2)) );
					int sign = 1;
					if( m.group(groupIndex(3)) != null && m.group(groupIndex(3)).equals("前") )
						sign = -1;
					d.setYear( d.getYear() + sign * num );
					
				}else if( m.group(groupIndex(4)) != null ){
					
					// Date years count from 1900: 35 stays 35 (1935), 2 becomes 102 (2002), 2020
					// becomes 120, and a three-digit year returns null.
					int num = Integer.parseInt(TimeDateExtractor.digi_HZ2num( m.group(groupIndex(4)) ));
					
					if( num > 29 && num < 100 )
						num += 0;
					else if( num >= 0 && num < 30 )
						num += 100;
					else if( num > 99 && num < 1000 )
						//三位数年份 直接返回null
						return null;
					else
						num -= 1900;
					
					d.setYear( num );
				}
				
		/********************************************************************************************/		
				
				//月份
				boolean bMonth = false;
				if( m.group(groupIndex(5)) != null && m.group(groupIndex(6)) != null ){
					int sign = 1;
					if( "前上".contains( m.group(groupIndex(5)) ) )
						sign = -1;
					else if( "本".equals( m.group(groupIndex(5)) ) )
						sign = 0;
					// Group 6 may be empty, as in "下个月"; indexOf("") is 0, giving one month. 前
					// and 上 make the offset negative, and 本 makes it zero.
					int num = "一两三四五六七八九十".indexOf(m.group(groupIndex(6))) + 1;
					// Date normalises months leniently, so from January (0) 上两个月 gives -2, which
					// rolls to November of the previous year.
					d.setMonth( d.getMonth() + sign * num );
					
					bMonth = true;
					
				}else if( m.group(groupIndex(7)) != null && m.group(groupIndex(8)) != null ){
					int sign = 1;
					if( "前".contains( m.group(groupIndex(8)) ) )
						sign = -1;
					int num = NumberExtractor.validNumber( m.group(groupIndex(7)) );
					d.setMonth( d.getMonth() + sign * num );
					
					bMonth = true;
					
				}else if( m.group(groupIndex(10)) != null ){
					int num;
					if( m.group(groupIndex(10)).equals("正") ){
						num = 1;
					}else if( m.group(groupIndex(10)).equals("腊") ){
						num = 12;
					}else
						num = NumberExtractor.validNumber( m.group(groupIndex(10)) );
					
					// Date months are 0-based, so 正 (1) becomes 0 and 腊 (12) becomes 11.
					num--;//translate to calendar month
					
					d.setMonth( num );
					bMonth = true;
				}
				
		/********************************************************************************************/		

				//日期 
				if( m.group(groupIndex(11)) != null && m.group(groupIndex(12)) != null ){
					
					// Day offsets such as 五天以后 are not converted; they end the search with null.
					d = null;
					break;                                                                                                  
					
				}else if( m.group(groupIndex(13)) != null ){
					
					String tmp = m.group(groupIndex(13));
					if( tmp.startsWith("初") )
						tmp = tmp.substring(1);
					int num = NumberExtractor.validNumber( tmp );
					d.setDate( num );
					
					// A bare day number with no month and no 初, 号 or 日 is rejected.
					if( !bMonth && !bDate ){
						return null;
					}
					
				}else if( m.group(groupIndex(14)) != null ){
					
					// 今 and 本 leave the day unchanged.
					if( m.group(groupIndex(14)).equals("大前") )
						d.setDate( d.getDate() - 3 );
					else if( m.group(groupIndex(14)).equals("前") )
						d.setDate( d.getDate() - 2 );
					else if( m.group(groupIndex(14)).equals("昨") )
						d.setDate( d.getDate() - 1 );
					else if( m.group(groupIndex(14)).equals("明") )
						d.setDate( d.getDate() + 1 );
					else if( m.group(groupIndex(14)).equals("后") )
						d.setDate( d.getDate() + 2 );
					else if( m.group(groupIndex(14)).equals("大后") )
						d.setDate( d.getDate() + 3 );
				}
				
				//用纳秒标记日期类型：666 农历，10666 农历闰月，222 公历
				if(bLunar)
				{
					// A lunar date without a month keeps the nanos flag set when the lunar base
					// was built, which reflects today's lunar month.
					if(bMonth){
						if( m.group(groupIndex(9)) != null )
							d.setNanos(10666);
						else
							d.setNanos(666);
					}
				}
				else{
					d.setNanos(222);
				}
				break;
			}	
		}	
		
		return d;
	}

	//从一个农历日期字符串（年-月-日）返回一个规范化的字符串
	public static String CN_LunarString_from_str(String str)
	{
		String ret = "农历";
		
		// Expects "year-month-day" with an optional 闰 before the month: "2020-闰4-8" gives
		// 农历2020年闰四月初八. Fewer than three parts or non-numeric fields throw.
		String[] tok = str.split("-");
		ret += ( tok[0] + "年" );
		
		String mstr = tok[1];
		if( tok[1].startsWith("闰") ){
			ret += "闰";
			mstr = mstr.substring(1);
		}
		int month = Integer.parseInt( mstr );
		ret += ( strMonth(month) + "月" );
		
		int date = Integer.parseInt( tok[2] );
		ret += strDate( date );
		
		return ret;
	}
	
	/**
	 * 11 and 12 become 十 followed by 一 or 二, and 1 to 10 map directly (10 is 十); other values
	 * return null.
	 */
	public static String strMonth(int m)
	{
		String ret = "";
		
		if( m >= 11 && m <= 12 ){
			ret += "十";
			m = m - 10;
		}
		if( m >= 1 && m <= 10 ){
			ret += "零一二三四五六七八九十".substring(m, m+1);
		}else{
			ret = null;
		}
		
		return ret;
	}
	
	/**
	 * Uses lunar day wording: 8 gives 初八, 15 gives 十五, 25 gives 廿五, and values outside 1 to 31
	 * return null.
	 */
	public static String strDate(int d)
	{
		if( d == 20 )
			return "二十";
		else if( d == 30 )
			return "三十";
		else if( d >= 1 && d <= 10 ){
			return "初" + "零一二三四五六七八九十".substring(d, d+1);
		}else if( d >= 11 && d <= 19 ){
			return "十" + "零一二三四五六七八九十".substring(d-10, d-10+1);
		}else if( d >= 21 && d <= 29 ){
			return "廿" + "零一二三四五六七八九十".substring(d-20, d-20+1);
		}else if( d == 31 ){
			return "卅一";
		}else{
			return null;
		}
	}
	
	// a tester
	public static void main(String[] args)
	{
		// Runs sample expressions through the matcher and parser, printing each group and the
		// resulting Timestamp.
		testMatchGroups("去年的八月初五");
		testMatchGroups("十五年前闰三月二十");
		testMatchGroups("五年以前的十月");
		testMatchGroups("35年之后的6月");
		testMatchGroups("35年的二月初十一");
		testMatchGroups("零二年二月");
		testMatchGroups("前两个月的初九");
		testMatchGroups("10个月后的十六");
		testMatchGroups("十月二号");
		testMatchGroups("八月十五");
		testMatchGroups("十月初六");
		testMatchGroups("闰十月二十五");
		testMatchGroups("大后天");
		testMatchGroups("五天以后");
		testMatchGroups("二月二，龙抬头");
		
		testMatchGroups("问一下明年的三月初五是几号？");
		testMatchGroups("农历今年四月十号是几号？");
		testMatchGroups("去年四月阴历的十号是几号？");
		testMatchGroups("五月初八");
		testMatchGroups("初八");
		testMatchGroups("正月初八");
		testMatchGroups("腊月二十呵呵");
		testMatchGroups("腊月三十五呵呵");
		
		testMatchGroups("十二月二十五");
		testMatchGroups("十二月二十五日");
		
		testMatchGroups("18");
		// "18" passes the full-string check but has no month and no 号 or 日, so it reaches the
		// bare-day rejection and prints null.
		System.out.println(validLunarDate("18"));
	}
}
