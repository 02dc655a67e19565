/*
 * Helpers for recognising and reordering Chinese personal names, and for sorting single characters
 * by script. A static block fills one shared surname set when the class loads, and isChineseName
 * and extractInvertedName both test name prefixes or matched groups against it.
 * extractChineseChars, isJapCharacter and isKoreanCharacter do not use that set. Every
 * Chinese-character test here uses the range U+4E00 to U+9FA5, so ideographs outside it count as
 * non-Chinese.
 */
package com.quararex.in.svpa.corpus;

import com.quararex.in.svpa.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameUtil {
	/**
	 * Holds surname entries of one or two characters. Only the static block writes to it; after
	 * that it serves exact-string lookups, so a name prefix or matched group must equal an entry
	 * character for character.
	 */
	private static HashSet<String> xingSet;

	static {
		String[] xings = new String[] { "李", "王", "张", "刘", "陈", "杨", "赵",
				"黄", "周", "吴", "徐", "孙", "胡", "朱", "高", "林", "何", "郭",
				"马", "罗", "梁", "宋", "郑", "谢", "韩", "唐", "冯", "于", "董",
				"萧", "程", "曹", "袁", "邓", "许", "傅", "沈", "曾", "彭", "吕",
				"苏", "卢", "蒋", "蔡", "贾", "丁", "魏", "薛", "叶", "阎", "余",
				"潘", "杜", "戴", "夏", "钟", "汪", "田", "任", "姜", "范", "方",
				"石", "姚", "谭", "廖", "邹", "熊", "金", "陆", "郝", "孔", "白",
				"崔", "康", "毛", "邱", "秦", "江", "史", "顾", "侯", "邵", "孟",
				"龙", "万", "段", "章", "钱", "汤", "尹", "黎", "易", "常", "武",
				"乔", "贺", "赖", "龚", "文", "庞", "樊", "兰", "殷", "施", "陶",
				"洪", "翟", "安", "颜", "倪", "严", "牛", "温", "芦", "季", "俞",
				"鲁", "葛", "伍", "韦", "申", "尤", "毕", "聂", "丛", "焦", "向",
				"柳", "邢", "路", "岳", "齐", "梅", "莫", "庄", "辛", "管", "祝",
				"左", "涂", "谷", "祁", "时", "舒", "耿", "牟", "卜", "詹", "关",
				"苗", "凌", "费", "纪", "靳", "盛", "童", "欧", "甄", "项", "曲",
				"成", "游", "阳", "裴", "席", "卫", "查", "屈", "鲍", "位", "覃",
				"霍", "翁", "隋", "植", "甘", "景", "薄", "单", "包", "司", "柏",
				"宁", "柯", "阮", "桂", "闵", "解", "强", "柴", "华", "车", "冉",
				"房", "边", "辜", "吉", "饶", "刁", "瞿", "戚", "丘", "古", "米",
				"池", "滕", "晋", "苑", "邬", "畅", "宫", "来", "苟", "全",
				"褚", "廉", "简", "娄", "盖", "符", "奚", "木", "穆", "党", "燕",
				"郎", "邸", "冀", "谈", "姬", "屠", "连", "郜", "晏", "栾", "郁",
				"商", "蒙", "计", "喻", "揭", "窦", "迟", "宇", "敖", "糜", "鄢",
				"冷", "卓", "花", "仇", "艾", "蓝", "都", "巩", "井", "练",
				"仲", "乐", "虞", "卞", "封", "竺", "冶", "原", "官", "衣", "楚",
				"佟", "栗", "匡", "宗", "应", "台", "巫", "鞠", "僧", "桑", "荆",
				"谌", "银", "扬", "明", "沙", "伏", "岑", "习", "胥", "保", "和",
				"\u853a", "\u4f0a", "\u5bcc", "\u6208", "\u6155", "\u5019", "\u4f26",
				"\u60e0", "\u7956", "\u79b9", "\u9619", "\u6f06", "\u4ec1", "\u4fee",
				"\u5371", "\u902f", "\u76f8", "\u4e1c", "\u5bbf", "\u675f", "\u88d8",
				"\u5d07", "\u95e8", "\u56fd", "\u5c55", "\u7c9f", "\u6fee", "\u6248",
				"\u8c46", "\u7531", "\u5143", "\u741a", "\u6e20", "\u90d7", "\u82fb",
				"\u9146", "\u537f", "\u4e91", "\u57fa", "\u72c4", "\u65bc", "\u85cf",
				"\u961a", "\u7a0e", "\u6d66", "\u5c45", "\u7d22", "\u851a", "\u96cd",
				"\u5148", "\u5357", "\u5bff", "\u521d", "\u5d47", "\u8363", "\u4ed8",
				"\u8305", "\u660c", "\u4ee3", "\u9ea6", "\u51c3", "\u5c1a", "\u9a86",
				"\u95eb", "\u84b2", "\u909d", "\u73ed", "\u6cee", "\u5e08", "\u5ba3",
				"\u9ebb", "\u5e05", "\u6bcd", "\u7f2a", "\u5360", "\u4ea2", "\u540c",
				"\u5bb9", "\u6e5b", "\u82ae", "\u676d", "\u6298", "\u652f", "\u521a",
				"\u95fb", "\u52b1", "\u5389", "\u817e", "\u5e73", "\u4f58", "\u50a8",
				"\u6218", "\u6ee1", "\u697c", "\u5e72", "\u5bc7", "\u4e30", "\u8096",
				"\u5c09", "\u8bf8", "\u96f7", "\u52b3", "\u672a", "\u76ae", "\u79a4",
				"\u4ece", "\u864e", "\u54b8", "\u8865", "\u51b5", "\u6d1b", "\u5ffb",
				"\u6a80", "\u667a", "\u90a3", "\u516c", "\u624d", "\u5316", "\u5e03",
				"\u9756", "\u8c2f", "\u6237", "\u547c", "\u9889", "\u5723", "\u706b",
				"\u52fe", "\u4fe1", "\u94ae", "\u62db", "\u7f8e", "\u5f00", "\u666e",
				"\u95ee", "\u5955", "\u661d", "\u964d", "\u5e9a", "\u4f46", "\u66b4",
				"\u8d35", "\u6246", "\u4edd", "\u4e94", "\u90b4", "\u9c9c", "\u7da6",
				"\u9020", "\u9004", "\u5de8", "\u539a", "\u607d", "\u8fc7", "\u836f",
				"\u65f7", "\u4ec9", "\u4e93", "\u8fbe", "\u90a6", "\u5c71", "\u6d77",
				"\u5229", "\u8d21", "\u4e4c", "\u7f8a", "\u5e7a", "\u5386", "\u6c5d",
				"\u5370", "\u6641", "\u4f4f", "\u9634", "\u76d8", "\u5f13", "\u8340",
				"\u5e78", "\u533a", "\u6de1", "\u620e", "\u51e1", "\u9c7c", "\u8306",
				"\u6743", "\u5df4", "\u656c", "\u5de2", "\u77eb", "\u6bcb", "\u8339",
				"\u53cc", "\u5b57", "\u8d6b", "\u4f50", "\u6f6d", "\u83c5", "\u519c",
				"\u7f20", "\u5999", "\u79cd", "\u6cb9", "\u7cb1", "\u7f61", "\u9e7f",
				"\u90b0", "\u968f", "\u96d2", "\u8d1d", "\u5f55", "\u64cd",
				"\u6b27\u9633", "\u592a\u53f2", "\u7aef\u6728", "\u4e0a\u5b98",
				"\u53f8\u9a6c", "\u4e1c\u65b9", "\u72ec\u5b64", "\u5357\u5bab",
				"\u4e07\u4fdf", "\u95fb\u4eba", "\u590f\u4faf", "\u8bf8\u845b",
				"\u5c09\u8fdf", "\u516c\u7f8a", "\u8d6b\u8fde", "\u6fb9\u53f0",
				"\u7687\u752b", "\u5b97\u653f", "\u6fee\u9633", "\u516c\u51b6",
				"\u592a\u53d4", "\u7533\u5c60", "\u516c\u5b59", "\u6155\u5bb9",
				"\u4ef2\u5b59", "\u949f\u79bb", "\u957f\u5b59", "\u5b87\u6587",
				"\u53f8\u5f92", "\u9c9c\u4e8e", "\u53f8\u7a7a", "\u95fe\u4e18",
				"\u5b50\u8f66", "\u4e93\u5b98", "\u53f8\u5bc7", "\u5deb\u9a6c",
				"\u516c\u897f", "\u989b\u5b59", "\u58e4\u9a77", "\u516c\u826f",
				"\u6f06\u96d5", "\u4e50\u6b63", "\u5bb0\u7236", "\u8c37\u6881",
				"\u62d3\u8dcb", "\u5939\u8c37", "\u8f69\u8f95", "\u4ee4\u72d0",
				"\u6bb5\u5e72", "\u767e\u91cc", "\u547c\u5ef6", "\u4e1c\u90ed",
				"\u5357\u95e8", "\u7f8a\u820c", "\u5fae\u751f", "\u516c\u6237",
				"\u516c\u7389", "\u516c\u4eea", "\u6881\u4e18", "\u516c\u4ef2",
				"\u516c\u4e0a", "\u516c\u95e8", "\u516c\u5c71", "\u516c\u575a",
				"\u5de6\u4e18", "\u516c\u4f2f", "\u897f\u95e8", "\u516c\u7956",
				"\u516c\u4e58", "\u8d2f\u4e18", "\u516c\u7699", "\u5357\u8363",
				"\u4e1c\u91cc", "\u4e1c\u5bab", "\u4ef2\u957f", "\u5b50\u4e66",
				"\u5b50\u6851", "\u5373\u58a8", "\u8fbe\u595a", "\u891a\u5e08",
				"\u5434\u94ed" };
		List<String> list = Arrays.asList(xings);
		// Copying the list into a HashSet gives constant-time contains checks for the name methods
		// below.
		xingSet = new HashSet<String>(list);
	}

	/**
	 * Runs the name-pair pattern on a fixed sample. For "明华 王", group 1 is "明华" and group 2 is
	 * "王", so it prints "明华:王". The inner loop adds groupCount()+1 for each match, which is 3 for
	 * this two-group pattern, so the printed total is 3.
	 */
	public static void main(String[] args) {
		String str = "明华 王";
		String patternStr = "([\\u4e00-\\u9fa5]+) +([\\u4e00-\\u9fa5]{1,2})";
		int sum = 0;

		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(str);

		while (matcher.find()) {
			System.out.println(matcher.group(1) + ":" + matcher.group(2));

			for (int ii = 0; ii <= matcher.groupCount(); ii++) {
				sum++;
			}
		}

		System.out.println("共有 " + sum + "个 ");
	}

	/**
	 * Joins, in order, every run of characters in U+4E00–U+9FA5 and drops everything else, so
	 * "a张b三1" gives "张三". Input with no such characters gives an empty string, and the pattern is
	 * compiled again on each call.
	 */
	public static String extractChineseChars(String str) {
		StringBuilder sb = new StringBuilder();

		String patternStr = "[\\u4e00-\\u9fa5]+";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(str);

		while (matcher.find()) {
			sb.append(matcher.group());
		}

		return sb.toString();
	}

	/**
	 * Decides from length and surname prefix alone. A two-character name needs a one-character
	 * surname first, three characters accept a one- or two-character surname, and four need a
	 * two-character surname; null, empty and any other length give false. "王小明" passes on "王" and
	 * "小明王" fails, and the characters after the surname are never checked.
	 */
	public static boolean isChineseName(String name) {
		boolean result = false;
		if (!StringUtil.isNullorEmpty(name)) {
			if (name.length() == 2 && xingSet.contains(name.substring(0, 1))) {
				result = true;
			} else if (name.length() == 3
					&& (xingSet.contains(name.substring(0, 1)) || xingSet
							.contains(name.substring(0, 2)))) {
				result = true;
			} else if (name.length() == 4) {
				if (xingSet.contains(name.substring(0, 2))) {
					result = true;
				} else {
					result = false;
				}
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Returns true when the char encodes to an even number of Shift_JIS bytes and lies outside the
	 * ideograph range, so kana come out true. String.getBytes puts a replacement byte in place of
	 * an unmappable char, so such chars yield one byte and return false, as does an ASCII letter.
	 * A missing charset also gives false.
	 */
	public static boolean isJapCharacter(char cc) {
		boolean result = false;
		String value = String.valueOf(cc);
		try {
			value = new String(value.getBytes("UTF-8"), "UTF-8");
			byte[] bytes = value.getBytes("SHIFT_JIS");
			boolean isMB2 = ((bytes.length % 2 == 0) ? true : false);
			// double-byte in Shift_JIS but outside the CJK unified ideograph range
			if (isMB2 && (cc > '\u9FA5' || cc < '\u4E00')) {
				result = true;
			} else {
				result = false;
			}
		} catch (UnsupportedEncodingException e) {
			return false;
		}
		return result;
	}

	/**
	 * True only from U+AC00 to U+D7AF inclusive, the Hangul Syllables block; standalone jamo fall
	 * outside it and give false.
	 */
	public static boolean isKoreanCharacter(char cc) {
		boolean result = false;
		if ((cc >= 0xAC00) && (cc <= 0xD7AF)) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Finds each "given name, spaces, surname" pair, where the surname is up to four ideographs,
	 * and appends surname then given name when that trailing group is exactly a set entry, so "明华
	 * 王" returns "王明华". Output from several matches is joined with no separator, and text without
	 * a qualifying pair yields an empty string. The trailing group is greedy, so "明华 王李" tests
	 * "王李" as a whole and adds nothing.
	 */
	public static String extractInvertedName(String str) {
		StringBuilder sb = new StringBuilder();

		String patternStr = "([\\u4e00-\\u9fa5]+) +([\\u4e00-\\u9fa5]{1,4})";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(str);

		while (matcher.find()) {
			if (xingSet.contains(matcher.group(2))) {
				sb.append(matcher.group(2) + matcher.group(1));
			}
		}

		return sb.toString();
	}
}
