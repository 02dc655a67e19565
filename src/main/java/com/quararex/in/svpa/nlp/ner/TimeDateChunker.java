/*
 * A LingPipe Chunker that tags date/time spans as "dt" and time spans as "ts", using
 * TimeDateExtractor's validators. At each start position it takes the longest substring either
 * validator accepts. It then resumes after that chunk, so chunks never overlap. Chunk offsets are
 * absolute in the char array.
 */
package com.quararex.in.svpa.nlp.ner;

import com.aliasi.chunk.Chunk;
import com.aliasi.chunk.ChunkFactory;
import com.aliasi.chunk.Chunker;
import com.aliasi.chunk.Chunking;
import com.aliasi.chunk.ChunkingImpl;
import com.aliasi.util.Strings;

public class TimeDateChunker implements Chunker {
	public TimeDateChunker() {
		super();
	}

	public Chunking chunk(CharSequence cSeq) {
		char[] cs = Strings.toCharArray(cSeq);
		return chunk(cs, 0, cs.length);
	}

	public Chunking chunk(char[] cs, int start, int end) {
		ChunkingImpl chunking = new ChunkingImpl(cs, start, end);
		String text = new String(cs, start, end - start);
		int len = end - start;
		for (int s = 0; s < len; s++) {
			// Longest candidate first. Setting s to e-1 lets the outer s++ resume right at the
			// chunk end.
			for (int e = len; e > s; e--) {
				String str = text.substring(s, e);
				if (TimeDateExtractor.validDateTime(str) != null) {
					// "一点" right after one of the listed adjectives, where it reads as "a little",
					// is skipped. The continue tries a shorter substring from the same start.
					if (s > 0 && str.equals("一点")) {
						String pre_word = text.substring(s - 1, s);
						if ("有好坏差高低亮暗响轻快慢强弱大小上下".contains(pre_word)) {
							continue;
						}
					}
					String type = "dt";
					Chunk chunk = ChunkFactory.createChunk(start + s, start
							+ e, type, 1.0);
					chunking.add(chunk);
					s = e - 1;
					break;
				}
				else if (TimeDateExtractor.validTimeSpan(str) != null) {
					// A span that is part of "哪一天" is not tagged, and shorter substrings are tried
					// instead.
					if (s > 0 && text.substring(s - 1, e).equals("哪一天")) {
						continue;
					}
					String type = "ts";
					Chunk chunk = ChunkFactory.createChunk(start + s, start
							+ e, type, 1.0);
					chunking.add(chunk);
					s = e - 1;
					break;
				}
			}
		}
		return chunking;
	}
}
