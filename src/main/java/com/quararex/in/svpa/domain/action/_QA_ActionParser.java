/*
 * Answers date and time questions from text already tagged by analysis. matchAndParse rebuilds the
 * plain command from the tokens. It also builds a pattern string in which dt-tagged words become
 * dt and city names become city, and the constructor's regex decides whether the question is in
 * scope. A short what-time question gets the current time. A city question shifts the extracted
 * date by the city's offset. Otherwise a solar or lunar conversion is tried, falling back to the
 * extracted date.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.domain.dailylife.LunarQA;
import com.quararex.in.svpa.domain.dailylife.LunarUtil;
import com.quararex.in.svpa.domain.dailylife.cityTime;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.nlp.ner.TimeDateExtractor;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;
import com.quararex.in.svpa.util.StringUtil;

import java.sql.Timestamp;
import java.util.regex.Pattern;

public class _QA_ActionParser implements RequestParser {

	private Pattern p_validQA = null;
	private Capability capability = new Capability();

	public _QA_ActionParser() {
		capability.setKeywords(
				"问下|问一下|请问|我想知道|多少|哪一天|哪天|几号|初几|什么|啥时候|什么时候|什么时间|时间|几点|几点钟|公历|农历|阴历",
				true);
		capability.setNamedEntityTypes("dt", false);

		// The alternatives accept dt followed by a question word, a question word followed by 是
		// and dt, or dt with 时间 or a calendar word followed by 是; an optional city and 的 may
		// precede dt.
		String regexp = ("((city)?的?dt是?(哪一?天|几[号日时]|初几|什么时[候间]|啥时[候间]|几点钟?))"
				+ "|((什么时[候间]|[几啥]时候?|哪一?天)是(city)?的?dt)" + "|((city)?的?dt(的?((时间)|([公阳农阴]历)))是(什么)?)");
		p_validQA = Pattern.compile(regexp);
	}



	/**
	 * Plain substring checks, so any sentence containing 农历是 or 是初几 counts as a lunar question.
	 */
	public boolean bAskLuna(String text) {
		return text.contains("农历是") || text.contains("农历几号") || text.contains("农历的几号") || text.contains("农历初几")
				|| text.contains("农历的初几") || text.contains("是初几");
	}

	public boolean bAskNowTime(String text) {
		// Only text under six characters counts, so 现在几点 qualifies while a longer sentence with 几点
		// goes on to the regex.
		return (text.contains("几点") && (text.length() < 6)) || (text.contains("什么时间") && (text.length() < 6));
	}

	/**
	 * Exact matches only: a token that is just 农历 or 时间 keeps its own word in the pattern string
	 * instead of its tag.
	 */
	public boolean bNonAppKeywords(String text) {
		return (text.equals("农历") || text.equals("时间"));
	}

	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
		ParsedRequest request = new ParsedRequest();
		_QA_Action ret = new _QA_Action();
		String actionText = analyzedReq.getTextAfterAnalysis();
		Timestamp wd = null;
		// Stays 1111 when no token is a city; otherwise holds the code of the last city token.
		int cityTime_Flag = 1111;
		String normalizedCmdString = "";
		String patternString = "";
		// Tokens are space separated; a tagged token is word/tag, so 明天/dt adds 明天 to the command
		// and may add dt to the pattern.
		String[] tok = actionText.split(" ");
		for (String t : tok) {
			if (t.contains("/")) {
				String[] tk = t.split("/");
				normalizedCmdString += tk[0];
				// Keeps the first dt token that gives a non-null timestamp; later dt tokens are
				// tried only while wd is still null.
				if ((wd == null) && tk[1].equals("dt"))
					wd = TimeDateExtractor.validDateTime(tk[0]);
				int flag = cityTime.getCityTimeZone(tk[0]);
				if ((flag == 1111) || (flag == 9999)) {
					// The tag is appended when it occurs inside the text city|dt, so dt tokens
					// become the placeholder; other tags contribute the word itself.
					if (!bNonAppKeywords(tk[0]) && "city|dt".contains(tk[1]))
						patternString += tk[1];
					else
						patternString += tk[0];
				} else {
					cityTime_Flag = flag;
					patternString += "city";
				}
			} else {
				normalizedCmdString += t;
				int flag = cityTime.getCityTimeZone(t);
				if ((flag == 1111) || (flag == 9999))
					patternString += t;
				else {
					cityTime_Flag = flag;
					patternString += "city";
				}
			}
		}
		Timestamp date;
		// Checked before the regex, so a short what-time question needs no dt token.
		if (bAskNowTime(normalizedCmdString)) {
			wd = new Timestamp(System.currentTimeMillis());
			ret.answer_str = TimeDateExtractor.CN_Time(wd);
			request.setRequest(ret, analyzedReq.getOriginalRequest());
		} else if (!p_validQA.matcher(patternString).find()) {
			request = null;
		} else {
			if (cityTime_Flag != 1111) {
				// A city question without a usable extracted date is rejected outright.
				if (wd == null)
					return null;
				date = wd;
				// shift by the city's time-zone offset: tens are hours, units are tenths of an hour
				cityTime_Flag = cityTime_Flag - 80;
				// For example a code of 165 leaves 85, giving 8 hours and 5 × 6 = 30 minutes.
				int hours = cityTime_Flag / 10;
				int minutes = cityTime_Flag % 10;
				minutes = minutes * 6;
				// date is the same object as wd; the Date setters roll out-of-range values over
				// into the next hour or day.
				date.setHours(date.getHours() + hours);
				date.setMinutes(date.getMinutes() + minutes);
				ret.answer_str = TimeDateExtractor.CN_Date_Time(date);
				request.setRequest(ret, analyzedReq.getOriginalRequest());
			} else {
				// Parses the whole command; a null result leaves answer_str empty so the fallback
				// below decides.
				date = LunarQA.Str2Timestamp(normalizedCmdString);
				if (date != null) {
					if (cityTime_Flag != 1111) {
						cityTime_Flag = cityTime_Flag - 80;
						int hours = cityTime_Flag / 10;
						int minutes = cityTime_Flag % 10;
						minutes = minutes * 6;
						date.setHours(date.getHours() + hours);
						date.setMinutes(date.getMinutes() + minutes);
					}
					// Date keeps years from 1900 and zero-based months, hence the two adjustments.
					String dateStr = (date.getYear() + 1900) + "-" + (date.getMonth() + 1) + "-" + date.getDate();
					// the nanos field carries the calendar kind of the parsed date
					int flag = date.getNanos();
					// 222 gives a lunar answer only when bAskLuna also holds; 666 and 10666 both
					// convert to solar, differing only in the second argument. Any other value
					// leaves the answer empty.
					if ((flag == 222)
							&& bAskLuna(normalizedCmdString))
						ret.answer_str = LunarQA
								.CN_LunarString_from_str(LunarUtil.solar2Lunar(dateStr));
					else if (flag == 666)
						ret.answer_str = TimeDateExtractor
								.CN_Date_from_str(LunarUtil.lunar2Solar(dateStr, 0));
					else if (flag == 10666)
						ret.answer_str = TimeDateExtractor
								.CN_Date_from_str(LunarUtil.lunar2Solar(dateStr, 1));
				}
				// With no answer and no extracted dt the request is rejected; with no answer but a
				// dt, that dt becomes the answer.
				if (StringUtil.isNullorEmpty(ret.answer_str) && (wd == null))
					request = null;
				else {
					if (StringUtil.isNullorEmpty(ret.answer_str) && (wd != null))
						ret.answer_str = TimeDateExtractor
								.CN_Date(wd);
					request.setRequest(ret, analyzedReq.getOriginalRequest());
				}
			}
		}

		return request;
	}

	@Override
	public Capability getCapability() {
		return capability;
	}

	public static void test_1(Pattern pattern, String text) {
		// find is unanchored, so a match anywhere in the text prints true.
		System.out.printf("%s: %s\n", text, pattern.matcher(text).find());
	}

	public static void testRegexp() {
		// Same alternatives as the constructor's pattern, minus the optional city and 的 before dt.
		String regexp = ("(dt是(哪一?天|几[号日时]|初几|什么时[候间]|啥时[候间]|几点钟?))"
				+ "|((什么时[候间]|[几啥]时候?|哪一?天)是dt)" + "|(dt(的?((时间)|([公阳农阴]历)))是(什么)?)");

		Pattern pattern = Pattern.compile(regexp);

		test_1(pattern, "dt是哪一天");
		test_1(pattern, "dt是哪天");
		test_1(pattern, "dt是几时");
		test_1(pattern, "dt是初几");
		test_1(pattern, "dt是几点钟");
		test_1(pattern, "dt是几点");
		test_1(pattern, "啥时候是dt");
		test_1(pattern, "dt的时间是");
		test_1(pattern, "记一下她的车票的时间是dt");
		test_1(pattern, "dt的农历是");

	}

	/**
	 * Runs the regex checks only; matchAndParse is not exercised.
	 */
	public static void main(String[] args) {
		testRegexp();
	}
}
