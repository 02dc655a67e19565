/*
 * Chunks text into "app" entities by exact match against one user's app names. The names come from
 * data/app/app_<userId>.txt, whose first line must be a JSON UserAppProfile. Each app name becomes
 * a dictionary entry with category "app" and score 1.0. The dictionary is filled in the
 * constructor, before the ExactDictionaryChunker is built on it.
 */
package com.quararex.in.svpa.nlp.ner;

import com.google.gson.Gson;
import com.quararex.in.svpa.domain.appmgr.AppInfo;
import com.quararex.in.svpa.domain.appmgr.UserAppProfile;
import com.aliasi.tokenizer.CharacterTokenizerFactory;
import com.aliasi.chunk.Chunker;
import com.aliasi.chunk.Chunking;
import com.aliasi.dict.DictionaryEntry;
import com.aliasi.dict.ExactDictionaryChunker;
import com.aliasi.dict.MapDictionary;
import com.aliasi.util.Strings;
import com.quararex.in.svpa.util.TextFileReaderMob;

import java.util.List;

/**
 * 用户个性化实体，如个人app名称
 */
public class UserDataChunker implements Chunker {
	/** 个人app名称文件路径 */
	final static String APP_NAME_FILE_PATH = "data/app/";

	MapDictionary<String> dictionary = new MapDictionary<String>();
	ExactDictionaryChunker dictionaryChunker = null;

	public UserDataChunker(String userId) {
		this.loadDictionary(userId);
		// Character tokenization suits unsegmented text. The flags ask LingPipe to return all
		// matches, overlapping ones included, and to match case-insensitively.
		this.dictionaryChunker = new ExactDictionaryChunker(this.dictionary,
				CharacterTokenizerFactory.INSTANCE, true, false);
	}

	private void loadDictionary(String userId) {
		List<String> names = TextFileReaderMob.readLines(UserDataChunker.APP_NAME_FILE_PATH
				+ "app_" + userId + ".txt");
		// A missing or empty file leaves the dictionary empty, so chunking then finds nothing.
		if (names == null || names.size() == 0) {
			return;
		}
		Gson gson = new Gson();
		// Only the first line is parsed; any further lines are ignored.
		UserAppProfile uap = gson.fromJson(names.get(0), UserAppProfile.class);
		for (AppInfo app : uap.appList) {
			this.dictionary.addEntry(new DictionaryEntry<String>(app.name, "app", 1.0));
		}
	}

	public Chunking chunk(CharSequence cSeq) {
		char[] cs = Strings.toCharArray(cSeq);
		return this.chunk(cs, 0, cs.length);
	}

	public Chunking chunk(char[] cs, int start, int end) {
		return this.dictionaryChunker.chunk(cs, start, end);
	}
}
