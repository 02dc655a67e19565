/*
 * Contract for choosing scored parsers for an analyzed request, given a parser registry and
 * editable priority rules.
 */
package com.quararex.in.svpa.manage;

import com.quararex.in.svpa.analysis.AnalyzedRequest;

import java.util.List;

public interface RequestDispatcher {
	public List<ScoredRequestParser> dispatch(AnalyzedRequest analyzedReq);
	void setParserRegistry(RequestParserRegistry parserRegistry);
	public List<String> getPrioritySet();
}
