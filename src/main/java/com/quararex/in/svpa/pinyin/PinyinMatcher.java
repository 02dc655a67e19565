package com.quararex.in.svpa.pinyin;

import com.aliasi.dict.ApproxDictionaryChunker;
import com.aliasi.chunk.Chunk;
import com.aliasi.chunk.Chunking;
import com.aliasi.dict.DictionaryEntry;
import com.aliasi.tokenizer.IndoEuropeanTokenizerFactory;
import com.aliasi.tokenizer.TokenizerFactory;
import com.aliasi.dict.TrieDictionary;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 按拼音（含模糊拼音）从词典中匹配词语
 */
public class PinyinMatcher {
	
	private static final boolean DEBUG_PRINT_LOG = true;

	/** 词典 */
	private final TrieDictionary<String> _dict = new TrieDictionary<String>();

	/** TokenizerFactory */
	private final TokenizerFactory _tf = IndoEuropeanTokenizerFactory.INSTANCE;

	/**
	 * String distance enumeration
	 */
	private final PinyinEditDistance _ped;
	
	/**
	 * Slot i holds words whose encoded pinyin has i Hanyu chars; counts of DICT_MAX or more, or
	 * below zero, all go to the last slot.
	 */
	private TrieDictionary<String>[] _dictMap = new TrieDictionary[DICT_MAX + 1];

	// term to pinyin count mapping
	private final HashMap<String, Integer> _hashPinyinCount = new HashMap<String, Integer>();

	// 置信距离总长
	private static final double DISTANCE_THRESHOLD = 2.5;
	// 单字调整系数
	private static final double CHAR_DIST_DEDUCT = 0.4d;
	// 置信度界限
	public static final double HIGH_CONFIDENCE = 0.65d;
	// 置信度数量级别比率（高置信与低置信间的阀值）
	private static final double CONFIDENCE_RATIO = 1d;
	
	// formula's weight
	private static final double FUZZY_PAIR_WEIGHT = -0.125;
	private static final double NORMAL_CHAR_WEIGHT = -1;
	private static final double SUB_CHAR_WEIGHT = -0.015625;
	private static final double LATIN_CHAR_WEIGHT = -0.3333333333333333;
	private static final double MAX_FUZZY_DEDUCT = 0.35d;

	// 最多查询n个字|词（累计汉字数量）内的词典
	private static final int DICT_MAX = 9;

	/**
	 * constructor
	 */
	@SuppressWarnings("unchecked")
	public PinyinMatcher(Collection<String> words) {
		// Lower distance means a closer match; these weights are the per-edit costs the chunker
		// scores with.
		this._ped = new PinyinEditDistance(FUZZY_PAIR_WEIGHT,
				NORMAL_CHAR_WEIGHT,
				SUB_CHAR_WEIGHT,
				LATIN_CHAR_WEIGHT); // en word insert

		for (String word : words) {
			ArrayList<String> pinyinList = HyPinYinHelper.getInstance()
					.computePinYinArray(word);
			for (String pinyin : pinyinList) {
				String encode = PinyinEncoder.encodePinyin(pinyin);
				int count = pinyinCountOf(encode);

				// Keyed by word, so for a word with several readings the count of the last reading
				// wins.
				_hashPinyinCount.put(word, count);
				// add to dictionary
				DictionaryEntry<String> entry = new DictionaryEntry<String>(
						encode, word);
				this.getDictionary(count, true).addEntry(entry);
			}
		}
	}

	/**
	 * find word by fuzzy pinyin (if over one word, highest level apply)
	 */
	public List<StringMatchResult> findWordsFuzzyMatched(String query) {
		// Returns only the top confidence band, at most 5 results.
		return findWordsFuzzyMatched(query, true, 5);
	}
	
	/**
	 * find words by fuzzy pinyin matches
	 * 
	 * @param query
	 *            the text to be matched
	 * @param highestLevelOnly
	 *            if return only highest matched result
	 * @param maxResultNum
	 *            max nums to return
	 *            
	 * @return the matched words
	 */
	public List<StringMatchResult> findWordsFuzzyMatched(String query,
			boolean highestLevelOnly, int maxResultNum) {

		List<StringMatchResult> result = new ArrayList<StringMatchResult>();
		List<String> pinyinList = HyPinYinHelper.getInstance()
				.computePinYinArray(query);
		List<StringMatchResult> termScorelist = new ArrayList<StringMatchResult>();

		log("query's pinyin list: " + pinyinList + " of " + query);

		// chunk() sets the max distance before every chunking call and searches each slot's
		// dictionary in its place, so the dictionary given here is never searched.
		ApproxDictionaryChunker chunker = new ApproxDictionaryChunker(
				_dict, _tf, _ped, DISTANCE_THRESHOLD);

		for (String pinyin : pinyinList) {
			String text = PinyinEncoder.encodePinyin(pinyin);
			log("before chunking pinyin: " + pinyin);

			Set<Chunk> chunkSet = chunk(chunker, text);
			log("after chunking");

			// Counts Hanyu chars only, the same measure the dictionary slots use.
			int lenQuery = pinyinCountOf(text);
			for (Chunk chunk : chunkSet) {
				String match = chunk.type();
				double score = chunk.score();
				log(match + " @ " + score);

				// deduct factor;
				int len = _hashPinyinCount.get(match);
				// for sub word match
				if (lenQuery < len) {
					// Each extra dictionary char lowers the distance by 0.984375; a 3-char word
					// hit by a 2-char query gets score - 0.984375.
					score += (len - lenQuery) * (NORMAL_CHAR_WEIGHT - SUB_CHAR_WEIGHT);
					log("after sub-string adjust: " + score);
				}

				// convert distance to confidence
				if (score < DISTANCE_THRESHOLD) {

					// Maps distance 0 to 1.0 and 1.25 to 0.5; a negative distance gives more than
					// 1.
					score = 1 - CONFIDENCE_RATIO * score / DISTANCE_THRESHOLD;
					termScorelist.add(new StringMatchResult(match, score));
				}
			}
		}

		// sort desc
		Collections.sort(termScorelist, new Comparator<StringMatchResult>() {
			// Descending by score; the sort is stable, so ties keep their insertion order.
			@Override
			public int compare(StringMatchResult o1, StringMatchResult o2) {
				return o1.score > o2.score ? -1 : (o1.score < o2.score ? 1 : 0);
			}
		});

		// 取低置信度阀值
		if (highestLevelOnly) {
			double confidence = 0;
			if (termScorelist.size() > 0) {
				confidence = HIGH_CONFIDENCE;
				double first = termScorelist.get(0).score;
				// Lowers the cut by 0.4 until the top score clears it (0.65, 0.25, -0.15...), so
				// only hits in the top score's band are kept; a top score of 0.3 gives a cut of
				// 0.25.
				while (first < confidence) {
					confidence -= CHAR_DIST_DEDUCT;
				}
			}
			for (StringMatchResult termScore : termScorelist) {

				// The same word can come from several query readings; the list is sorted, so the
				// first and best copy is kept.
				if (isContained(result, termScore.term)) {
					continue;
				}

				if (termScore.score >= confidence) {
					result.add(termScore);

					if (result.size() >= maxResultNum) {
						break;
					}
				} else {
					// Sorted descending, so every later entry is below the cut as well.
					break;
				}
			}
		} else {

			for (StringMatchResult termScore : termScorelist) {

				if (isContained(result, termScore.term)) {
					continue;
				}

				result.add(termScore);

				if (result.size() >= maxResultNum) {
					break;
				}
			}
		}

		return result;
	}
	
	private boolean isContained(List<StringMatchResult> result, String term) {
		boolean contained = false;
		for (StringMatchResult match : result) {
			if (match.term.equalsIgnoreCase(term)) {
				contained = true;
				break;
			}
		}
		return contained;
	}

	private int pinyinCountOf(String text) {
		int count = 0;
		for (int i = 0; i < text.length(); i++) {
			if (PinyinEncoder.isHanyuChar(text.charAt(i))) {
				count++;
			}
		}
		return count;
	}

	private TrieDictionary<String> getDictionary(int len, boolean createIfNotExist) {
		// Any count of DICT_MAX or more shares the last slot, matching the array's DICT_MAX + 1
		// size.
		if (len < 0 || len >= DICT_MAX) {
			len = DICT_MAX;
		}
		TrieDictionary<String> dict = _dictMap[len];
		if (dict == null && createIfNotExist) {
			dict = new TrieDictionary<String>();
			_dictMap[len] = dict;
		}
		return dict;
	}

	/**
	 * config chunker
	 * 
	 * @return whether a dictionary exists at the given position
	 */
	private boolean configChunker(ApproxDictionaryChunker chunker, int len,
			int pos) {
		// check dictionary exists
		TrieDictionary<String> dict = this._dictMap[pos];
		double fixedD = DISTANCE_THRESHOLD;
		if (dict != null) {
			// len is the query's Hanyu char count; each slot above it widens the
			// limit by 0.5, so pos 4 with len 2 gives 3.5.
			if (pos > len) {
				// 一字的偏差作为补救
				fixedD -= (pos - len)
						* NORMAL_CHAR_WEIGHT
						* CONFIDENCE_RATIO / 2;
			}
			// The chunker is shared across slots, so the distance must be set again before each
			// chunk call.
			chunker.setMaxDistance(fixedD);
			return true;
		} else {
			return false;
		}
	}

	private Set<Chunk> chunk(ApproxDictionaryChunker chunker, String text) {

		// Keeps hits in slot order (shorter words first) and drops chunks that are equal.
		Set<Chunk> result = new LinkedHashSet<Chunk>();

		int len = pinyinCountOf(text);
		// Inclusive bound so the overflow slot DICT_MAX is also searched.
		for (int i = 0; i <= DICT_MAX; i++) {
			if (configChunker(chunker, len, i)) {
				Chunking chunking = new ApproxDictionaryChunker(_dictMap[i], _tf, _ped,
						chunker.distanceThreshold()).chunk(text);
				result.addAll(chunking.chunkSet());
			}
		}
		
		return result;
	}
	
	/**
	 * DEBUG_PRINT_LOG is a constant true, so every call writes to stderr.
	 */
	private static void log(String msg) {
		if (DEBUG_PRINT_LOG) {
			System.err.println(msg);
		}
	}
}
