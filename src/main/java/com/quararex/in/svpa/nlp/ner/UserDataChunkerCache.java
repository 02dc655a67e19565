/*
 * Lazily builds and keeps one UserDataChunker per user id, so each user's app file is read only
 * once. Entries stay for the life of the cache.
 */
package com.quararex.in.svpa.nlp.ner;

import java.util.HashMap;
import java.util.Map;

public class UserDataChunkerCache {
	Map<String, UserDataChunker> userChunkerCache = new HashMap<String, UserDataChunker>();

	public UserDataChunker getChunker(String userId) {
		UserDataChunker userChunker = userChunkerCache.get(userId);
		if (userChunker == null) {
			userChunker = new UserDataChunker(userId);
			userChunkerCache.put(userId, userChunker);
		}
		return userChunker;
	}
}
