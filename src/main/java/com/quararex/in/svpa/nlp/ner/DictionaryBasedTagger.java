/*
 * Builds an exact-match LingPipe dictionary chunker from DataContainer's data and the city-time
 * table, then finds those phrases in text. The constructor fills the dictionary once through
 * loadDictionary before wrapping it in the chunker. Every entry has score 1.0 and one of the tags
 * web, org, kw, app or city.
 */
package com.quararex.in.svpa.nlp.ner;

import com.aliasi.tokenizer.CharacterTokenizerFactory;
import com.aliasi.chunk.Chunking;
import com.aliasi.dict.DictionaryEntry;
import com.aliasi.dict.ExactDictionaryChunker;
import com.aliasi.dict.MapDictionary;
import com.quararex.in.svpa.domain.dailylife.cityTime;
import com.quararex.in.svpa.util.StringUtil;

import java.util.Set;

public class DictionaryBasedTagger {

	MapDictionary<String> dictionary = new MapDictionary<String>();
	
	ExactDictionaryChunker dictionaryChunkerTT = null;

	static final double CHUNK_SCORE = 1.0;
	
	public DictionaryBasedTagger(){
		System.currentTimeMillis();
		loadDictionary();
		System.currentTimeMillis();
		// The character tokenizer matches phrases without needing word boundaries. The value true
		// returns all matches, including overlapping ones, and false makes matching
		// case-insensitive.
		dictionaryChunkerTT 
	         = new ExactDictionaryChunker(dictionary,
	                                      CharacterTokenizerFactory.INSTANCE,
	                                      true,false);
		System.currentTimeMillis();
	}
	
	/**
	 * Copies cs[start, end) into a String. For example, start 2 and end 5 give three chars. The
	 * String constructor throws if the range falls outside cs.
	 */
	public Chunking chunk(char[] cs, int start, int end) {
		String text = new String(cs, start, end - start);
		return chunk(text);
	}
	
	public Chunking chunk(String text){
		Chunking chunking = dictionaryChunkerTT.chunk(text);
		return chunking;
	}
	
	// 加载词典
	private void loadDictionary() {
		// Each source is skipped when its collection is null, and empty keys are never added.
		if(DataContainer.getWebsiteData() != null){
			for(String name:DataContainer.getWebsiteData().keySet()){
				if(!name.equals(""))
				 dictionary.addEntry(new DictionaryEntry<String>( name,"web",CHUNK_SCORE));
			}
		}
		if(DataContainer.getYellowpageData() != null){
			for(String name:DataContainer.getYellowpageData().keySet()){
				if(!name.equals(""))
				 dictionary.addEntry(new DictionaryEntry<String>( name,"org",CHUNK_SCORE));
			}
		}
		
		Set<String> kws = DataContainer.getKeywords();
		if(kws != null){
			for(String name : kws){
				if(!name.equals(""))
				 dictionary.addEntry(new DictionaryEntry<String>(name,"kw",CHUNK_SCORE));
			}
		}
		// This check always passes, because getAppNamePackMap never returns null. The map it
		// returns starts empty.
		if(DataContainer.getAppNamePackMap() != null){
			for(String name :DataContainer.getAppNamePackMap().keySet()){
				if(!StringUtil.isNullorEmpty(name))
				 dictionary.addEntry(new DictionaryEntry<String>(name,"app",CHUNK_SCORE));
			}
		}
		// the cities and countries of the world-time table, which the QA parser answers for
		for(String name : cityTime.city_time.keySet()){
			// Unlike the sources above, city names are added without an empty-name check.
			dictionary.addEntry(new DictionaryEntry<String>(name,"city",CHUNK_SCORE));
		}
		//例外词加入词点
		dictionary.addEntry(new DictionaryEntry<String>("通通电话","app",CHUNK_SCORE));
	}
	
}
