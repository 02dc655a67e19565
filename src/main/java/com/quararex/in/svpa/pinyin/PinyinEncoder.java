/*
 * Maps toneless pinyin onto a compact private code: each syllable becomes one char for its
 * initial, or EMPTY_INITIAL when it has none, plus one char for its vowel. Other characters are
 * shifted up from 0x0400. All tables are static and filled once during class initialization.
 * LAST_INITIAL and LAST_VOWEL come from the same calls that register each initial and vowel, so
 * the range that isHanyuChar accepts follows the table sizes. A symmetric fuzzy-pair table backs
 * isFuzzyPair, and getFuzzyYinjies expands it into variant syllables, cached per syllable for
 * getFuzzyPinyins.
 */
package com.quararex.in.svpa.pinyin;

import com.quararex.in.svpa.util.MathUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Utility class to encode and decode Pinyin string.
 * 
 * 
 */
public class PinyinEncoder {
	private static final Map<String/* pinyin */, Character/* encoded */> s_encodeMap = new HashMap<String, Character>(
			76);
	private static final Map<Character/* encoded */, String/* pinyin */> s_decodeMap = new HashMap<Character, String>(
			76);
	/**
	 * Each encoded initial or vowel maps to every code it may be confused with. addFuzzyPair fills
	 * both directions, so l holds [n, r] after the l-n and r-l pairs.
	 */
	private static final Map<Character/* encoded initial/vowel */, ArrayList<Character>/*
																					 * fuzzy
																					 * pairs
																					 * encoded
																					 * initial
																					 * /
																					 * vowel
																					 */> s_fuzzyMap = new HashMap<Character, ArrayList<Character>>(
			35);

	/**
	 * Holds the syllables that split with no initial. The static block fills it after the field
	 * initializers above have run.
	 */
	private static final Set<String/* pinyin */> s_zeroInitialSet = new HashSet<String>(
			14);

	private static final Character NON_HANYU_CHAR_BASE = (char) (0x0400); // non-Hanyu
																			// chars
																			// are
																			// encoded
																			// from
																			// 0x0400
																			// upward
	private static final Character FIRST_CHAR = (char) (0x0200); // abstract
																	// zone
																	// range
																	// above
																	// 0x0200
	private static Map<String, List<String>> yinjieFuzzyCache = new HashMap<String, List<String>>();

	// the empty initial takes the first code, the real initials follow it,
	// then the vowels
	private static final Character FIRST_INITIAL = FIRST_CHAR;
	/**
	 * The empty initial shares code 0x0200 with FIRST_CHAR, so isHanyuChar accepts it even though
	 * decode has no string for it.
	 */
	private static final Character EMPTY_INITIAL = FIRST_INITIAL;
	/**
	 * These initializers must stay below the three maps because encodePinyinInitial writes into
	 * them. The 23 initials take 0x0201 (b) to 0x0217 (w), and LAST_INITIAL becomes 0x0218.
	 */
	private static final Character LAST_INITIAL = encodePinyinInitial(EMPTY_INITIAL + 1);
	private static final Character FIRST_VOWEL = LAST_INITIAL;
	/**
	 * The 33 vowels take 0x0218 (a) to 0x0238 (iong), which leaves LAST_VOWEL, and so LAST_CHAR,
	 * at the unused 0x0239.
	 */
	private static final Character LAST_VOWEL = encodePinyinVowel(FIRST_VOWEL);
	private static final Character LAST_CHAR = LAST_VOWEL;

	static {
		buildZeroInitialSet();
	}

	private PinyinEncoder() {
		// no instance
	}

	/**
	 * Judge whether the char is in valid Hanyu character range.
	 * 
	 * @param c
	 * @return
	 */
	public static boolean isHanyuChar(char c) {
		// The upper bound is exclusive, so the accepted range is exactly 0x0200 through 0x0238.
		return c >= FIRST_CHAR && c < LAST_CHAR;
	}

	private static Character encodePinyinInitial(int chi) {
		addEncodePair("b", chi++);
		addEncodePair("p", chi++);
		addEncodePair("m", chi++);
		addEncodePair("f", chi++);
		addEncodePair("d", chi++);
		addEncodePair("t", chi++);
		addEncodePair("n", chi++);
		addEncodePair("l", chi++);
		addEncodePair("g", chi++);
		addEncodePair("k", chi++);
		addEncodePair("h", chi++);
		addEncodePair("j", chi++);
		addEncodePair("q", chi++);
		addEncodePair("x", chi++);
		addEncodePair("zh", chi++);
		addEncodePair("ch", chi++);
		addEncodePair("sh", chi++);
		addEncodePair("r", chi++);
		addEncodePair("z", chi++);
		addEncodePair("c", chi++);
		addEncodePair("s", chi++);
		addEncodePair("y", chi++);
		addEncodePair("w", chi++);

		// add fuzzy pairs
		addFuzzyPair("l", "n");
		addFuzzyPair("r", "l");
		addFuzzyPair("n", "r");
		addFuzzyPair("f", "h");
		addFuzzyPair("z", "zh");
		addFuzzyPair("c", "ch");
		addFuzzyPair("s", "sh");

		// Returns one past the last code used, which the caller stores as the next free code.
		return (char) chi;
	}

	private static Character encodePinyinVowel(int chi) {
		addEncodePair("a", chi++);
		addEncodePair("o", chi++);
		addEncodePair("e", chi++);
		addEncodePair("i", chi++);
		addEncodePair("u", chi++);
		addEncodePair("v", chi++);

		addEncodePair("ai", chi++);
		addEncodePair("ei", chi++);
		addEncodePair("ui", chi++);
		addEncodePair("ao", chi++);
		addEncodePair("ou", chi++);
		addEncodePair("iu", chi++);
		addEncodePair("ie", chi++);
		addEncodePair("ue", chi++);
		addEncodePair("er", chi++);
		addEncodePair("an", chi++);
		addEncodePair("en", chi++);
		addEncodePair("in", chi++);
		addEncodePair("un", chi++);
		addEncodePair("ang", chi++);
		addEncodePair("eng", chi++);
		addEncodePair("ing", chi++);
		addEncodePair("ong", chi++);
		addEncodePair("ia", chi++);
		addEncodePair("ua", chi++);
		addEncodePair("uo", chi++);
		addEncodePair("uai", chi++);
		addEncodePair("iao", chi++);
		addEncodePair("ian", chi++);
		addEncodePair("iang", chi++);
		addEncodePair("uan", chi++);
		addEncodePair("uang", chi++);
		addEncodePair("iong", chi++);

		// add fuzzy pairs
		addFuzzyPair("an", "ang");
		addFuzzyPair("ian", "iang");
		addFuzzyPair("uan", "uang");
		addFuzzyPair("en", "eng");
		addFuzzyPair("in", "ing");
		addFuzzyPair("ong", "iong");

		return (char) chi;
	}

	private static void addEncodePair(String pinyin, int chi) {
		Character encode = (char) chi;
		s_encodeMap.put(pinyin, encode);
		s_decodeMap.put(encode, pinyin);
	}

	private static void addFuzzyPair(String left, String right) {
		Character ec_left = s_encodeMap.get(left);
		Character ec_right = s_encodeMap.get(right);
		ArrayList<Character> pairs = s_fuzzyMap.get(ec_left);
		if (pairs == null) {
			pairs = new ArrayList<Character>();
			s_fuzzyMap.put(ec_left, pairs);
		}
		pairs.add(ec_right);
		pairs = s_fuzzyMap.get(ec_right);
		if (pairs == null) {
			pairs = new ArrayList<Character>();
			s_fuzzyMap.put(ec_right, pairs);
		}
		pairs.add(ec_left);
	}

	/**
	 * Encode non-Hanyu character to unicode start from 0x0400.
	 * 
	 * @param c
	 * @return
	 */
	public static Character encodeNonHanyuChar(char c) {
		// The offset keeps these codes clear of the 0x0200..0x0238 pinyin zone, so isHanyuChar
		// returns false for them; for example, '1' (0x31) becomes 0x0431.
		return (char) (NON_HANYU_CHAR_BASE + c);
	}

	/**
	 * Decode char to Pinyin string if possible. If not find, just use String
	 * valued of the char input.
	 * 
	 * @param c
	 * @return
	 */
	public static String decode(char c) {
		String pinyin = s_decodeMap.get(c);
		// Unmapped chars, EMPTY_INITIAL included, come back as a one-char string of themselves.
		if (pinyin == null) {
			pinyin = String.valueOf(c);
		}
		return pinyin;
	}

	/**
	 * Judge whether the char is a lower-case latin letter (a-z).
	 * 
	 * @param encodedInitial
	 * @return
	 */
	public static boolean isInitial(char encodedInitial) {
		// Tests only the raw ASCII range and does not consult the encoding tables.
		return encodedInitial >= 'a' && encodedInitial <= 'z';
	}

	/**
	 * Judge whether the given two encoded char is a fuzzy match.
	 * 
	 * @param encoded1
	 * @param encoded2
	 * @return
	 */
	public static boolean isFuzzyPair(char encoded1, char encoded2) {
		boolean isFuzzyMatch = false;
		// The answer is symmetric because addFuzzyPair stores both directions, and a code with no
		// entry, such as b, is never part of a fuzzy pair.
		ArrayList<Character> fuzzyMatch = s_fuzzyMap.get(encoded1);
		if (fuzzyMatch != null) {
			isFuzzyMatch = fuzzyMatch.contains(encoded2);
		}
		return isFuzzyMatch;
	}

	/**
	 * Encode a whole sentence given in Pinyin.
	 * 
	 * @param pinyin
	 * @return
	 */
	public static String encodePinyin(String pinyin) {
		pinyin = pinyin.toLowerCase();

		final StringBuilder sb = new StringBuilder();
		// Splits on single spaces and joins the two-char code of each syllable, so "zhong guo"
		// gives four chars. An empty token, as from a double space, makes split throw
		// StringIndexOutOfBoundsException.
		String[] yinjies = pinyin.split(" ");
		for (String yinjie : yinjies) {
			String chararr = encodeYinjie(yinjie);
			sb.append(chararr);
		}

		return sb.toString();
	}

	private static String[] split(String yinjie) {
		String[] rs = new String[2];
		int initialLen = 1;
		// Only the ten listed syllables count as having no initial; others such as "yi" or "wu"
		// keep y or w as their initial.
		if (isZeroInitial(yinjie)) {
			initialLen = 0;
			rs[0] = "";
		} else {
			// Two-letter initials are checked before the one-letter default, so "zhuang" splits as
			// zh + uang rather than z + huang.
			if (yinjie.startsWith("zh") || yinjie.startsWith("ch")
					|| yinjie.startsWith("sh")) {
				initialLen = 2;
			}
			String initial = yinjie.substring(0, initialLen);
			rs[0] = initial;
		}
		String vowel = yinjie.substring(initialLen);
		rs[1] = vowel;
		return rs;
	}

	/**
	 * Encode pinyin without space chars.
	 * 
	 * @param yinjie
	 * @return
	 */
	protected static String encodeYinjie(String yinjie) {
		final StringBuilder sb = new StringBuilder();
		String[] splitted = split(yinjie);
		// Parts missing from the tables are appended as raw text. A code from encodeNonHanyuChar
		// splits into itself and an empty vowel, so it passes through unchanged.
		if (splitted[0].equals("")) {
			sb.append(EMPTY_INITIAL);
		} else {

			Character encode = s_encodeMap.get(splitted[0]);
			if (encode != null) {
				sb.append(encode);
			} else {
				sb.append(splitted[0]);
			}
		}

		String vowel = splitted[1];
		Character encode = s_encodeMap.get(vowel);
		if (encode != null) {
			sb.append(encode);
		} else {
			sb.append(vowel);
		}
		String rs = sb.toString();

		return rs;
	}

	private static void buildZeroInitialSet() {
		s_zeroInitialSet.add("a");
		s_zeroInitialSet.add("ai");
		s_zeroInitialSet.add("an");
		s_zeroInitialSet.add("ang");
		s_zeroInitialSet.add("ao");
		s_zeroInitialSet.add("e");
		s_zeroInitialSet.add("en");
		s_zeroInitialSet.add("er");
		s_zeroInitialSet.add("o");
		s_zeroInitialSet.add("ou");
	}

	private static boolean isZeroInitial(String yinjie) {
		return s_zeroInitialSet.contains(yinjie);
	}

	private static List<String> getFuzzyYinjies(String yinjie) {
		List<String> rs;
		// Results stay for good in the static cache, keyed by the raw syllable, and callers
		// receive the cached list itself.
		if (yinjieFuzzyCache.containsKey(yinjie)) {
			rs = yinjieFuzzyCache.get(yinjie);
		} else {
			rs = new ArrayList<String>();
			String[] splitted = split(yinjie);

			ArrayList<Character> initialFuzzy = null, vowelFuzzy = null;
			Character encode;
			// Zero-initial syllables use EMPTY_INITIAL, which has no fuzzy entry, so only their
			// vowel can vary.
			if (splitted[0].equals(""))
				encode = EMPTY_INITIAL;
			else
				encode = s_encodeMap.get(splitted[0]);

			if (encode != null)
				initialFuzzy = s_fuzzyMap.get(encode);
			Character encode2 = s_encodeMap.get(splitted[1]);
			if (encode2 != null)
				vowelFuzzy = s_fuzzyMap.get(encode2);

			if (initialFuzzy == null)
				initialFuzzy = new ArrayList<Character>();
			if (vowelFuzzy == null)
				vowelFuzzy = new ArrayList<Character>();

			// 分三种情况：
			if (initialFuzzy.size() == 0 && encode != null) {
				// 只有母音发生了可能的模糊
				for (Character ch : vowelFuzzy) {
					// Keeps the initial and swaps in each fuzzy vowel, so "ban" gives b+ang. If
					// the vowel has no fuzzy partner either, the list stays empty.
					if (!ch.equals(encode2))
						rs.add("" + encode + ch);
				}
			} else if (initialFuzzy.size() > 0 && vowelFuzzy.size() == 0
					&& encode2 != null) {
				// 只有辅音发生了可能的模糊
				for (Character ch : initialFuzzy) {
					// Keeps the vowel, so "la" gives n+a and r+a from l's list [n, r].
					if (!ch.equals(encode))
						rs.add(ch + "" + encode2);
				}
			} else if (initialFuzzy.size() > 0 && vowelFuzzy.size() > 0) {
				// 辅音和母音都分别有模糊
				initialFuzzy = new ArrayList<Character>(initialFuzzy);
				// The copies keep the shared s_fuzzyMap lists from gaining the original codes
				// added next.
				vowelFuzzy = new ArrayList<Character>(vowelFuzzy);
				if (!initialFuzzy.contains(encode))
					initialFuzzy.add(encode);
				if (!vowelFuzzy.contains(encode2))
					vowelFuzzy.add(encode2);

				// Produces the full product minus the unchanged syllable: "lan" has initials [n,
				// r, l] and vowels [ang, an], which gives 3 × 2 − 1 = 5 variants.
				for (Character ch1 : initialFuzzy)
					for (Character ch2 : vowelFuzzy) {
						if (ch1.equals(encode) && ch2.equals(encode2))
							continue;
						rs.add(ch1 + "" + ch2);
					}
			}
			// An initial with fuzzy partners and an unknown vowel matches no branch, so an empty
			// list is cached.
			yinjieFuzzyCache.put(yinjie, rs);
		}
		return rs;
	}

	/**
	 * 得到拼音流的模糊变体， 例如 它返回
	 * k.a.ch.uan f.u.sh.an 的 模糊集合 包括k.a.zh.uan f.u.sh.an k.a.zh.uang f.u.shan
	 * 
	 * @param pinyin
	 * @return
	 */
	public static String[] getFuzzyPinyins(String pinyin) {
		pinyin = pinyin.toLowerCase();

		String[] yinjies = pinyin.split(" ");
		List<String[]> arr = new ArrayList<String[]>();
		boolean isOneFuzzy = false;
		for (int i = 0; i < yinjies.length; i++) {
			List<String> fuzzyList = getFuzzyYinjies(yinjies[i]);
			String encode = encodeYinjie(yinjies[i]);
			// An empty cached list is replaced by a new one, so the cache entry itself stays
			// empty.
			if (fuzzyList == null || fuzzyList.size() == 0) {
				fuzzyList = new ArrayList<String>();
				if (!fuzzyList.contains(encode))
					fuzzyList.add(encode);
			} else {
				isOneFuzzy = true;
				// Here fuzzyList is the cached list, so the syllable's own code is stored in the
				// cache as well; the contains check keeps later calls from adding it again.
				if (!fuzzyList.contains(encode))
					fuzzyList.add(encode);
			}

			// Each syllable contributes its alternatives, the original included; for "ka chuan"
			// that is [ka] and four chuan codes: c+uang, c+uan, ch+uang, ch+uan.
			arr.add(fuzzyList.toArray(new String[fuzzyList.size()]));
		}

		// Returns null when no syllable has any variant; otherwise the per-syllable arrays go to
		// MathUtil.calcOrderedComb in syllable order.
		if (!isOneFuzzy)
			return null;
		else
			return MathUtil.calcOrderedComb(arr);

	}
}
