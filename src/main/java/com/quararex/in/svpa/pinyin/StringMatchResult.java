/*
 * Pairs a matched word with the score the matcher gave it.
 */
package com.quararex.in.svpa.pinyin;

public class StringMatchResult {

	public String term;
	public double score;

	public StringMatchResult(String term, double score) {
		this.term = term;
		this.score = score;
	}
	
}
