/*
 * Picks and scores candidate parsers for an analyzed request, using a registry that must be set
 * first. Each request keyword or tag that matches a supported list adds points. A required list
 * adds points per matched entry, and a required list with no match removes its parsers outright.
 * Survivors keep first-match order, and the prioritySet rules then adjust scores or positions in
 * list order.
 */
package com.quararex.in.svpa.manage;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.parse.RequestParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class SimpleDispatcher  implements RequestDispatcher {
	
	static final float KEYWORD_SCORE = 1f;
	/**
	 * A matched named-entity tag weighs one and a half times as much as a matched keyword.
	 */
	static final float NER_TAG_SCORE = 1.5f;
	public static final String PARSER_ALL = "ALL";
	
	/**
	 * Rules name parsers by simple class name, compared case-insensitively, in the forms "A>>B",
	 * "A>B" or "ALL>B". Callers fill this live list through getPrioritySet.
	 */
	private List<String> prioritySet=new ArrayList<String>();
	
	@Override
	public List<String> getPrioritySet() {
		return prioritySet;
	}

	/**
	 * Stays null until setParserRegistry is called, so dispatching before that throws
	 * NullPointerException.
	 */
	private RequestParserRegistry parserRegistry = null;
	public RequestParserRegistry getParserRegistry() {
		return parserRegistry;
	}
	
	@Override
	public void setParserRegistry(RequestParserRegistry parserRegistry) {
		this.parserRegistry = parserRegistry;
	}
	
	public List<ScoredRequestParser> dispatchScored(AnalyzedRequest analyzedReq) {
		
		// prepare data
		Map<RequestParser, Float> scoredParserMap=new HashMap<RequestParser,Float>();
		// Holds parsers in the order they first score, which becomes the order of the returned
		// list.
		List<RequestParser> candidates = new ArrayList<RequestParser>();
		List<String> keywords = analyzedReq.getKeywords();
		List<String> nerTags = analyzedReq.getNERTags();
		
		// algorithm
		for(String keyword:keywords){			
			// A keyword repeated in the request scores its parsers once per occurrence.
			List<RequestParser> parsers= parserRegistry.getSupportedParsersByKeyword(keyword);
			if(parsers==null) continue;
			scoreParser(scoredParserMap, parsers, KEYWORD_SCORE, candidates);
		}
		for(String tag:nerTags){
			List<RequestParser> parsers= parserRegistry.getSupportedParsersByNER(tag);
			if(parsers==null) continue;
			scoreParser(scoredParserMap, parsers, NER_TAG_SCORE, candidates);	
		}
		
		List<RequestParser> toInclude=new ArrayList<RequestParser>();
		List<RequestParser> toExclude=new ArrayList<RequestParser>();;
		
		Map<List<String>,List<RequestParser>> requiredKeywordsMap = parserRegistry.getRequiredKeywordsMap();
		Iterator<Entry<List<String>, List<RequestParser>>> que = requiredKeywordsMap.entrySet().iterator();
		while(que.hasNext()){
			Map.Entry<List<String>,List<RequestParser>> pair = que.next();
			int keywordCount = getMatchedRequiredKeywordCount(keywords, pair.getKey());
		
			// A parser whose required list has no match is dropped, even if supported matches
			// scored it. It is dropped even when another of its required lists did match.
			if(keywordCount==0){
				toExclude.addAll(pair.getValue());
			}
			else{
				// Example: required [a, b] with request keywords [a, c, b] gives a count of 2,
				// adding 2.0.
				scoreParser(scoredParserMap, pair.getValue(), keywordCount*KEYWORD_SCORE, toInclude);
			}
			

		}
		
		Map<List<String>,List<RequestParser>> requiredNERTagsMap = parserRegistry.getRequireNERTagsMap();
		Iterator<Entry<List<String>, List<RequestParser>>> que2 = requiredNERTagsMap.entrySet().iterator();
		while(que2.hasNext()){
			Map.Entry<List<String>,List<RequestParser>> pair = que2.next();
			int tagCount = getMatchedRequiredTagCount(nerTags,pair.getKey());
			
			if(tagCount==0){
				addUniqueSet(toExclude, pair.getValue());
			}
			else{
				scoreParser(scoredParserMap, pair.getValue(), tagCount*NER_TAG_SCORE, toInclude);
			}
		
		}
		
		addUniqueSet(candidates, toInclude);
		
		candidates.removeAll(toExclude);
		
		ScoredRequestParser[] scoredResults = new ScoredRequestParser[candidates.size()];
		for(int i=0; i< candidates.size(); i++){
			RequestParser p = candidates.get(i);
			scoredResults[i] = new ScoredRequestParser( scoredParserMap.get(p), p, analyzedReq);
		}
		List<ScoredRequestParser> results= new ArrayList<ScoredRequestParser>();
		for(ScoredRequestParser parser:scoredResults){
			results.add(parser);
		}
		
		for(String priorityConf:prioritySet ){//优先顺序设置ParserA>>ParserB 或ParserA>ParserB
			// ">>" is tried first because splitting "A>>B" on ">" yields three parts, so that rule
			// would never fit the two-part form.
			String[] pairs = priorityConf.split(">>");
			if(pairs.length==2){
				setPriorty(results, pairs[0],pairs[1], false);
				continue;
			}
			pairs = priorityConf.split(">");
			if(pairs.length==2){
				if(pairs[0].equals(PARSER_ALL)){//调整至末尾
					adjustToTail(results, pairs[1]);
				}
				else{
					setPriorty(results, pairs[0],pairs[1], true);
				}
			}
		}
		
		return results;
	}
	/**
	 * Finds the last position of each named parser and does nothing if either one is absent. With
	 * bEqualScore, it swaps the two only when their scores are equal and the preferred parser sits
	 * later. Otherwise it lifts the preferred score to one above the other without moving it: 1.0
	 * against 2.5 becomes 3.5.
	 */
	private void setPriorty(List<ScoredRequestParser> candidates, String priorizedClazzName,
		String deferredClazzName, boolean bEqualScore) {
		
		int index=-1;
		ScoredRequestParser temp=null;
		int index2=-1;
		ScoredRequestParser temp2=null;
		for(int i=0;i<candidates.size();i++){
			ScoredRequestParser scoredParser =candidates.get(i);
			String clazzName = scoredParser.parser.getClass().getSimpleName();
			if(clazzName.equalsIgnoreCase(priorizedClazzName)){
				index=i;
				temp =scoredParser;
			}
			if(clazzName.equalsIgnoreCase(deferredClazzName)){
				index2=i;
				temp2=scoredParser;
			}
		}
		if(index==-1||index2==-1) return;
		if(bEqualScore&&temp.score==temp2.score&&index>index2){
			candidates.set(index2, temp);
			candidates.set(index, temp2);
		}
		//若 bEqualScore为false,则调整temp分数使其在temp2之上
		if(!bEqualScore&&temp.score<=temp2.score){
			temp.score=temp2.score+1f;
			candidates.set(index, temp);
		}
	}
	/**
	 * Adds delta to a parser's running score, or starts the score at delta and appends the parser
	 * to the given list. Only the first call that sees a parser appends it, so a parser already
	 * scored by supported matches never enters toInclude.
	 */
	private void scoreParser(Map<RequestParser, Float> scoredParserMap, List<RequestParser> parsers,
			float delta,List<RequestParser> candidates) {
		
		for(RequestParser parser:parsers){
			if(scoredParserMap.containsKey(parser)){	
				float count=scoredParserMap.get(parser);
				scoredParserMap.put(parser, count+delta);
			}
			else {
				scoredParserMap.put(parser,delta);
				candidates.add(parser);
			}
		}
	}
	
	//将 prioritySet中指定的 parser移动至tail(分数置为最低,最排列最后)
	public void adjustToTail(List<ScoredRequestParser> candidates, String parserClazzName){
		// Only the first match is handled, and its score is set to 0 even when it already sits
		// last.
		ScoredRequestParser temp=null;
		int index=-1;
		for(int i=0;i<candidates.size();i++){
			ScoredRequestParser scoredParser =candidates.get(i);
			String clazzName = scoredParser.parser.getClass().getSimpleName();
			if(clazzName.equalsIgnoreCase(parserClazzName)){
				temp =scoredParser;
				index=i;
				break;
			}
		}
		if(index==-1) return;//对应parser不存在
		temp.score=0f;
		if(index==candidates.size()-1) return;
		candidates.remove(index);
		candidates.add(temp);
	}
	
	private void addUniqueSet(List<RequestParser> container, List<RequestParser> value) {
		for(RequestParser p:value){
			if(!container.contains(p)){
				container.add(p);
			}
		}
	}
	/**
	 * Counts the request entries found in the required list, so a repeated request keyword counts
	 * each time.
	 */
	private int getMatchedRequiredKeywordCount(List<String> keywords,List<String> key) {
		int count=0;
		for(String keyword:keywords){
			if(key.contains(keyword)){
				count++;
			}
		}
		return count;
	}
	private int getMatchedRequiredTagCount(List<String> tags,List<String> key) {
		int count=0;
		for(String tag:tags){
			if(key.contains(tag)){
				count++;
			}
		}
		return count;
	}
	@Override
	public List<ScoredRequestParser> dispatch(AnalyzedRequest analyzedReq) {
		return dispatchScored(analyzedReq);
	}
}
