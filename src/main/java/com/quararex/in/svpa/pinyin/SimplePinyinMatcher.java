/*
 * Matches words by pinyin using two lookup tables built once in the constructor: one maps each
 * encoded reading of a word to the word, and the other maps that reading's fuzzy variants to it. A
 * query is turned into its encoded readings and looked up in both tables. Exact hits score 1 and
 * fuzzy hits score 0.8. The main method instead times the constructor and one query of
 * PinyinMatcher.
 */
package com.quararex.in.svpa.pinyin;

import com.quararex.in.svpa.util.TextFileReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SimplePinyinMatcher {

	/**
	 * Key is an encoded reading; a word with several readings is listed under each of them.
	 */
	Map<String, List<String>> exactPinyinMap = new HashMap<String, List<String>>();
	
	Map<String, List<String>> fuzzyPinyinMap = new HashMap<String, List<String>>();
	
	public SimplePinyinMatcher(Collection<String> words) {
		for (String word : words) {
			ArrayList<String> pinyinList = HyPinYinHelper.getInstance()
					.computePinYinArray(word);
			for (String pinyin : pinyinList) {
				String encode = PinyinEncoder.encodePinyin(pinyin);
				add2Map(exactPinyinMap, encode, word);
				
				String[] fuzzyPinyins = PinyinEncoder.getFuzzyPinyins(pinyin);
				// A null result means the reading has no fuzzy variants, so the word goes only
				// into the exact table.
				if (fuzzyPinyins != null) {
					for (String fuzzyPinyin : fuzzyPinyins) {
						// A variant equal to the exact encoding is left out, so the word is not
						// stored under its own exact key a second time.
						if (!fuzzyPinyin.equals(encode)) {
							add2Map(fuzzyPinyinMap, fuzzyPinyin, word);
						}
					}
				}
			}
		}
	}

	/**
	 * Appends to the key's list and creates the list on first use; lists keep insertion order and
	 * do not drop duplicates.
	 */
	private void add2Map(Map<String, List<String>> map, String key, String value) {
		if (map.containsKey(key)) {
			List<String> list = map.get(key);
			list.add(value);
		} else {
			List<String> list = new ArrayList<String>();
			list.add(value);
			map.put(key, list);
		}
	}
	
	public List<StringMatchResult> findWordsFuzzyMatched(String query) {
		List<StringMatchResult> rs = new ArrayList<StringMatchResult>();
		
		// A word keeps the first score it gets. If it is fuzzy under one reading and exact under a
		// later reading, it stays at 0.8.
		Set<String> names = new HashSet<String>();
		List<String> pinyinList = HyPinYinHelper.getInstance().computePinYinArray(query);
		for (String pinyin : pinyinList) {
			String encode = PinyinEncoder.encodePinyin(pinyin);
			List<String> exactMatches = exactPinyinMap.get(encode);
			if (exactMatches != null) {
				for (String em : exactMatches) {
					if (!names.contains(em)) {
						names.add(em);
						rs.add(new StringMatchResult(em, 1));
					}
				}
			}
			List<String> fuzzyMatches = fuzzyPinyinMap.get(encode);
			if (fuzzyMatches != null) {
				for (String fm : fuzzyMatches) {
					if (!names.contains(fm)) {
						names.add(fm);
						rs.add(new StringMatchResult(fm, 0.8));
					}
				}
			}
		}
		
		return rs;
	}
	
	/**
	 * Reads the word list from a relative path, so it must be run from the directory that holds
	 * data/contact.txt.
	 */
	public static void main(String[] args) {
		long t0 = System.currentTimeMillis();
		List<String> words = TextFileReader.ReadLines("data/contact.txt");
		PinyinMatcher matcher = new PinyinMatcher(words);
		long t1 = System.currentTimeMillis();
		System.out.println("init time of old matcher: " + (t1 - t0));
		display(matcher.findWordsFuzzyMatched("张三"));
		System.out.println("exec time of old matcher: " + (System.currentTimeMillis() - t1));
	}
	
	private static void display(List<StringMatchResult> rs) {
		System.out.println("-------------");
		for (StringMatchResult m : rs) {
			System.out.println(m.term + ": " + m.score);
		}
		System.out.println("-------------");
	}

}
