/*
 * Pairs a parser with the request it was matched against and a mutable score that the dispatcher
 * may raise or set to zero.
 */
package com.quararex.in.svpa.manage;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.parse.RequestParser;

/**
 * request 经过 prase 并算分数后得到的结果，结合request,parser,score
 *
 */
public class ScoredRequestParser implements Comparable<ScoredRequestParser> {
	public float score;
	public RequestParser parser;
	public AnalyzedRequest request;
	
	public ScoredRequestParser(float score, RequestParser parser, AnalyzedRequest request) {
		this.score = score;
		this.parser = parser;
		this.request = request;
	}
	/**
	 * Higher scores sort first: comparing 3.0 against 1.5 gives -1.
	 */
	@Override
	public int compareTo(ScoredRequestParser o) {
		return score<o.score ? 1 :(score>o.score?-1:0);
	}
		
}
