/*
 * Indexes registered request parsers by their capabilities so a dispatcher can look them up per
 * request. registerParser reads a parser's Capability once and files the parser under each
 * supported keyword and each supported tag. It also files the parser under its whole required
 * keyword list and its whole required tag list. Lookups for unknown words return null rather than
 * an empty list.
 */
package com.quararex.in.svpa.manage;

import com.quararex.in.svpa.exception.ParserNameNotUniqueException;
import com.quararex.in.svpa.parse.RequestParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestParserRegistry {
	
	/**
	 * Each supported keyword or tag maps to every parser that listed it, in registration order.
	 */
	private Map<String,List<RequestParser>> supportedKeywordsMap = new HashMap<String,List<RequestParser>>();
	private Map<String,List<RequestParser>> supportedTagsMap = new HashMap<String,List<RequestParser>>();
	/**
	 * Keyed by the entire required list, compared by list equality, so parsers that declare the
	 * same list share one entry.
	 */
	private Map<List<String>,List<RequestParser>> requiredKeywordsMap = new HashMap<List<String>,List<RequestParser>>();
	private Map<List<String>,List<RequestParser>> requiredTagsMap = new HashMap<List<String>,List<RequestParser>>();
	
	private Map<String, RequestParser> nameParserMap= new HashMap<String, RequestParser>();
	
	public void clear(){
		supportedKeywordsMap.clear();
		supportedTagsMap.clear();
		requiredKeywordsMap.clear();
		requiredTagsMap.clear();
		
		nameParserMap.clear();
	}
	
	public void registerParser(RequestParser parser, String parserName) throws ParserNameNotUniqueException {
		
		// The name check runs before any indexing, so a duplicate name leaves every map unchanged.
		// The same parser registered under two names is indexed twice.
		if(nameParserMap.containsKey(parserName)){
			throw new ParserNameNotUniqueException(parserName+"already registered!");
		}
		nameParserMap.put(parserName, parser);
		
		Capability cap = parser.getCapability();
		List<String> supKeywords = cap.getSupportedKeywords();
		for(String word:supKeywords){		
			List<RequestParser> parsers= supportedKeywordsMap.get(word);
			if(parsers==null){
				parsers = new ArrayList<RequestParser>();
				parsers.add(parser);
				supportedKeywordsMap.put(word, parsers);
			}
			else{
				parsers.add(parser);
			}
		}
		
		List<String> supTags = cap.getSupportedNamedEntityTypes();
		for(String tag:supTags){
			List<RequestParser> parsers= supportedTagsMap.get(tag);
			if(parsers==null){
				parsers = new ArrayList<RequestParser>();
				parsers.add(parser);
				supportedTagsMap.put(tag, parsers);
			}
			else{
				parsers.add(parser);
			}
		}
		
		List<String> reqKeywordList = cap.getRequiredKeywords();
		// Parsers with no required keywords get no entry here, so the dispatcher never excludes
		// them for missing keywords.
		if(reqKeywordList.size()>0){
			List<RequestParser> parsers = requiredKeywordsMap.get(reqKeywordList);
			if(parsers==null) parsers = new ArrayList<RequestParser>();
			parsers.add(parser);
			requiredKeywordsMap.put(reqKeywordList, parsers);		
		}
		
		List<String> reqTagList = cap.getRequiredNamedEntityTypes();
		if(reqTagList.size()>0){
			List<RequestParser> parsers = requiredTagsMap.get(reqTagList);
			if(parsers==null) parsers = new ArrayList<RequestParser>();
			parsers.add(parser);
			requiredTagsMap.put(reqTagList, parsers);
		}
		
	}
	
	public List<RequestParser> getSupportedParsersByKeyword(String keyword){
		return supportedKeywordsMap.get(keyword);
	}
	public List<RequestParser> getSupportedParsersByNER(String tag){
		return supportedTagsMap.get(tag);
	}
	public Map<List<String>,List<RequestParser>> getRequiredKeywordsMap(){
		return requiredKeywordsMap;
	}
	public Map<List<String>,List<RequestParser>> getRequireNERTagsMap(){
		return requiredTagsMap;
	}
}
