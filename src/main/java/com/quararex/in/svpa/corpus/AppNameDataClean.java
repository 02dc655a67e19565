/*
 * Cleans app names for a corpus. doFilter reads tab-separated name and package lines, runs each
 * name through cleanName, and writes the surviving names and the name-package pairs to two files,
 * each without duplicates. cleanName chains character filters, version and bracket removal,
 * extractNormalName and removeXXVer, then rejects names that are too short, all letters, or
 * keyword-like. The terms field is loaded when an instance is built and is read only by
 * removeXXVer. statSuffix, checkLength and testCleanName2 only print to standard output.
 */
package com.quararex.in.svpa.corpus;

import com.quararex.in.svpa.analysis.DigitLetterNor;
import com.quararex.in.svpa.util.StringUtil;
import com.quararex.in.svpa.util.TextFileReaderMob;
import com.quararex.in.svpa.util.TextFileWriterMob;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppNameDataClean {

	/**
	 * The suffix list is read once per instance, before main calls doFilter; removeXXVer scans it
	 * in file order.
	 */
	List<String> terms = TextFileReaderMob
			.readLines("data/temp/XX版.txt");

	public static void main(String[] args) {
		AppNameDataClean t = new AppNameDataClean();
		String input = "data/temp/speech_training_set.txt";
		
		String output = "data/temp/app_name_pak.txt";
		String nameoutput = "data/temp/app_name.txt";
		t.doFilter(input, nameoutput, output);
	}

	/**
	 * Prints one "suffix:line" entry for each distinct three-character ending among lines of at
	 * least four characters that end in 版. Only the first line with each ending is kept, in input
	 * order.
	 */
	public void statSuffix(String fileName) {
		List<String> lines = TextFileReaderMob.readLines(fileName);
		Pattern p = Pattern.compile("版$");
		HashSet<String> sufs = new HashSet<String>();
		List<String> matches = new ArrayList<String>();
		for (String line : lines) {
			if (line.length() >= 4) {
				Matcher m = p.matcher(line);
				if (m.find()) {
					// This takes the last three characters, so "快速重启专业版" gives "专业版".
					String term = line.substring(line.length() - 3,
							line.length());
					if (!sufs.contains(term)) {
						sufs.add(term);
						matches.add(term + ":" + line);
					}
				}
			}
		}
		for (String term : matches) {
			System.out.println(term);
		}
	}

	public void testCleanName2() {
		String[] tests = { "剪贴板助理 Clipboard Contents", "宽带山(KDS)",
				"快速重启专业版 Fast_Reboot_Pro【木蚂蚁汉化】", "悦T", "飞飞Q信",
				"360手机卫士", "钓鱼高手2完美版 Fishin2 GO",
				"钛备份捐赠完全版 Titanium Backup 【木蚂蚁汉化】", "呀！彩票",
				"宠物犬系列--泰迪" };
		for (String test : tests) {
			System.out.println(extractNormalName(test));
		}
	}

	/**
	 * Both maps serve only as sets, since every value is 1, so each output holds distinct entries
	 * in hash order rather than input order. A name seen with two packages appears once in nameOut
	 * but twice in namePackOut.
	 */
	public void doFilter(String input, String nameOut, String namePackOut) {
		Map<String, Integer> nameMap = new HashMap<String, Integer>();
		Map<String, Integer> namePackMap = new HashMap<String, Integer>();
		List<String> lines = TextFileReaderMob.readLines(input);
		int i = 0;
		for (String text : lines) {
			System.out.println("Processing line: " + i++);
			String[] appPack = text.split("\t");
			// A line that does not split into exactly two fields is skipped. An empty package
			// field counts as missing, because split drops trailing empty strings, so "abc\t"
			// gives one field.
			if (appPack.length != 2) {
				continue;
			}
			String name = appPack[0];
			name = cleanName(name);
			// cleanName returns null for a rejected name, so such a line leaves nothing in either
			// output.
			if (name != null) {
				nameMap.put(name, 1);
				namePackMap.put(name + "\t" + appPack[1], 1);
			}
		}
		TextFileWriterMob.writeLines(namePackOut, namePackMap.keySet());
		TextFileWriterMob.writeLines(nameOut, nameMap.keySet());
	}

	/**
	 * Returns the first run of characters in U+4E00 to U+9FA5, digits or ASCII letters, or null if
	 * there is none; everything from the first other character on is dropped. For example,
	 * "宽带山(KDS)" gives "宽带山", and "剪贴板助理 Clipboard Contents" gives "剪贴板助理".
	 */
	public String extractNormalName(String text) {
		String name = null;
		String regEx = "[\\u4e00-\\u9fa50-9a-zA-Z]+";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(text);
		if (m.find()) {
			name = m.group();
		}
		return name;
	}

	/**
	 * The steps run in a fixed order that later steps depend on, and the result is null whenever
	 * the name is rejected.
	 */
	public String cleanName(String input) {
		String s = DigitLetterNor.letterNormalize(input); // 字母过滤
		s = s.replaceAll("[,，.。_%\\$\\*#@\\^!;:/\\|\\[\\]&]", ""); // 去除无用的符号
		s = s.replaceAll("[“”！？、・•〈〉『』「」《》·：～]", "");
		s = s.replace("\\", "");
		s = s.replace("-", "");
		s = s.replace("\"", "");
		s = s.replace("—", "");
		s = s.replace("——", "");
		// Full-width parentheses are turned into ASCII ones here, so the bracket removal below
		// also strips their contents.
		s = s.replace("（", "(");
		s = s.replace("）", ")");
		s = removeSpace(s);
		// Lowercasing must come before the version patterns, because they match only a lowercase
		// "v" or "ver".
		s = s.toLowerCase();
		// -------------------------
		s = s.replaceAll("(v|ver)\\s*(\\d+)(\\.(\\d+))+", ""); // 去除版本号
		// This catches version forms without dots, such as "ver2" or "v10". The pattern needs no
		// word boundary, so a "v" followed by digits is cut anywhere in the name.
		s = s.replaceAll("(v|ver)+\\s*(\\d+)(\\.?(\\d+))*", ""); // 去除版本号
		s = s.replaceAll("\\([^\\)]+\\)", ""); // 去除括号内文字
		s = s.replaceAll("【[^】]+】", ""); // 去除括号内文字
		// From here on, s holds only CJK characters, digits and ASCII letters, or it is null;
		// removeXXVer passes a null straight through.
		s = extractNormalName(s);
		s = removeXXVer(s);
		// -------------------------
		if (s == null || s.equals("")) {
			return null;
		}
		// Names of a single character are rejected.
		if (s.length() <= 1) {
			return null;
		}
		// This rejects names made only of letters; a digit makes isEnglish false, so "a1" passes
		// this check.
		if (isEnglish(s)) {
			return null;
		}
		if (hasKorenChar(s)) {
			return null;
		}
		if (hasJapChar(s)) {
			return null;
		}
		// This is an exact match against generic words such as "电话" or "游戏", whereas hasKeywords
		// rejects any name that merely contains a wallpaper or theme word.
		if (isKeywords(s)) {
			return null;
		}
		if (hasKeywords(s)) {
			return null;
		}
		return s;
	}

	private String removeXXVer(String text) {
		if (text == null || StringUtil.isNullorEmpty(text)) {
			return null;
		}
		// At most one suffix is stripped: the first entry of terms that the text ends with, in
		// file order. So if "版" were listed before "专业版", then "某某专业版" would lose only "版".
		for (String term : terms) {
			if (text.endsWith(term)) {
				text = text.substring(0, text.length() - term.length());
				break;
			}
		}
		return text;
	}

	/*
	 * 输入内容过滤
	 */
	private boolean hasKeywords(String input) {
		String[] terms = new String[] { "壁纸", "桌面主题", "壁紙", "主题桌面" };
		for (String term : terms) {
			if (input.indexOf(term) != -1) {
				return true;
			}
		}
		return false;
	}

	private boolean isKeywords(String input) {
		List<String> terms = Arrays.asList("电话", "短信", "音乐", "应用", "网站", "电影",
				"网络", "一下", "启动", "游戏", "中国", "信息", "屏幕亮度");
		return terms.contains(input);
	}

	/**
	 * Prints each line that is exactly two characters long.
	 */
	public void checkLength(String filePath) {
		List<String> lines = TextFileReaderMob.readLines(filePath);
		for (String line : lines) {
			if (line.length() == 2) {
				System.out.println(line);
			}
		}
	}

	/*
	 * 空格全角转半角
	 */
	private String removeSpace(String input) {
		char[] arr = input.toCharArray();
		for (char c : arr) {
			if (Character.isSpaceChar(c)) {
				// Each character that Character.isSpaceChar accepts, including the full-width
				// space U+3000, becomes an ASCII space. replace changes every occurrence at once,
				// so a repeated space character is handled on its first visit.
				input = input.replace(c, (char) 32);
			}
		}
		return input;
	}

	/*
	 * 正则表达式是否为全英语
	 */
	public boolean isEnglish(String charaString) {
		// Matches only non-empty strings made of ASCII letters, spaces, hyphens, underscores and
		// dots.
		Pattern p = Pattern.compile("^[A-Za-z \\-_\\.]+$");
		Matcher m = p.matcher(charaString);
		return m.find();
	}

	/**
  	 * 是不是韩文,有字符就返回true
  	 */
  	public static   boolean hasKorenChar(String s) {
  		// The loop stops at the first Hangul syllable it finds.
  		boolean isKoreanString =false;
  		char[] arrarry = s.toCharArray();
  		for (char c : arrarry) {
  			if (isKoreanCharacter(c)){
  				isKoreanString=true;
  				break;
  			}
  		}
  		return isKoreanString ;
  	}

	public static boolean isKoreanCharacter(char ch) {
		// This range is the Unicode Hangul Syllables block; Hangul jamo outside it are not
		// counted.
		if (ch >= 0xAC00 && ch <= 0xD7AF)
			return true;
		return false;

	}

	public static boolean isJapCharacter(char ch) {
		try {
			byte[] bb = String.valueOf(ch).getBytes("UTF-8");
			String b = new String(bb, "UTF-8");
			// A character counts as Japanese when its Shift_JIS encoding has an even byte count
			// and it lies outside U+4E00 to U+9FA5. A character that Shift_JIS cannot map is
			// replaced by a one-byte substitute, so it gives false.
			bb = b.getBytes("SHIFT_JIS");
			boolean rs = false;
			// For example, ASCII 'a' encodes to one byte and gives false, while a kana encodes to
			// two bytes, lies below U+4E00, and gives true.
			if (bb.length % 2 == 0) {
				rs = true;
			} else {
				rs = false;
			}
			// 双字节编码且不在常用汉字区间内
			if (rs && (ch > 0x9fa5 || ch < 0x4e00))
				return true;
		} catch (UnsupportedEncodingException e) {
		}
		// An unsupported charset name also ends up here and returns false.
		return false;
	}

	/**
	 * 是否是日文,有字符就返回true
	 */
	public static boolean hasJapChar(String str) {
		// The loop stops at the first character that isJapCharacter accepts.
		boolean result = false;
		char[] chars = str.toCharArray();
		for (char charchar : chars) {
			if (isJapCharacter(charchar)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
