/*
 * Supplies LingPipe's WeightedEditDistance with per-operation weights for strings built by
 * PinyinEncoder. A char in PinyinEncoder's encoded range stands for a whole initial or vowel, and
 * any other char counts as a Latin letter. A match costs 0, and a fuzzy pair of initials or vowels
 * gets its own weight. A substitution across the two kinds, and any transposition that involves an
 * encoded char, get Double.NEGATIVE_INFINITY.
 */
package com.quararex.in.svpa.pinyin;

import com.aliasi.spell.WeightedEditDistance;

/**
 * Weighted string distance based on edit distance for Pinyin sequence.
 * Non-Hanyu character is regarded as Latin letter.
 * 
 * 
 */
public class PinyinEditDistance extends WeightedEditDistance {

	private final double FUZZY_PAIR_WEIGHT;
	private final double NORMAL_CHAR_WEIGHT;
	private final double SUB_CHAR_WEIGHT;
	private final double NORMAL_LATIN_WEIGHT;

	public PinyinEditDistance(double fuzzyPairWeight, double normalCharWeight,
			double subCharWeight, double normalLatinWeight) {
		super();
		this.FUZZY_PAIR_WEIGHT = fuzzyPairWeight;
		this.NORMAL_CHAR_WEIGHT = normalCharWeight;
		this.SUB_CHAR_WEIGHT = subCharWeight;
		this.NORMAL_LATIN_WEIGHT = normalLatinWeight;
	}

	@Override
	public double matchWeight(char cMatched) {
		return 0;
	}

	@Override
	public double deleteWeight(char cDeleted) {
		return PinyinEncoder.isHanyuChar(cDeleted) ? NORMAL_CHAR_WEIGHT
				: NORMAL_LATIN_WEIGHT;
	}

	@Override
	public double insertWeight(char cInserted) {
		// Inserting a Latin char uses subCharWeight while deleting one uses normalLatinWeight, so
		// the two directions can be weighted differently.
		return PinyinEncoder.isHanyuChar(cInserted) ? NORMAL_CHAR_WEIGHT
				: SUB_CHAR_WEIGHT;
	}

	@Override
	public double substituteWeight(char cDeleted, char cInserted) {
		double weight = NORMAL_CHAR_WEIGHT;
		// substitution is only allowed between two non-Hanyu chars or two
		// Hanyu chars
		if (!PinyinEncoder.isHanyuChar(cDeleted)
				&& !PinyinEncoder.isHanyuChar(cInserted)) {
			weight = NORMAL_LATIN_WEIGHT;
		} else if (PinyinEncoder.isHanyuChar(cDeleted)
				&& PinyinEncoder.isHanyuChar(cInserted)) {
			// For example, the encoded l and n form a fuzzy pair, so swapping one for the other
			// costs FUZZY_PAIR_WEIGHT rather than NORMAL_CHAR_WEIGHT.
			if (PinyinEncoder.isFuzzyPair(cDeleted, cInserted)) {
				weight = FUZZY_PAIR_WEIGHT;
			} else {
				weight = NORMAL_CHAR_WEIGHT;
			}
		} else {
			// not match!
			weight = Double.NEGATIVE_INFINITY;
		}
		return weight;
	}

	@Override
	public double transposeWeight(char cFirst, char cSecond) {
		double weight = NORMAL_CHAR_WEIGHT;
		if (!PinyinEncoder.isHanyuChar(cFirst)
				&& !PinyinEncoder.isHanyuChar(cSecond)) {
			// Swapping two Latin chars costs one and a half Latin edits, so a weight of 2.0 gives
			// 3.0.
			weight = 1.5 * NORMAL_LATIN_WEIGHT;
		} else {
			// not allow
			weight = Double.NEGATIVE_INFINITY;
		}

		return weight;
	}

}
