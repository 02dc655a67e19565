/*
 * Static helpers that turn a LingPipe Chunking back into text: one rebuilds it with chunks of
 * chosen types swapped for what TaggedTextMatch.add returns, one prints a chunk table, one writes
 * "text/type" tokens, and one reads a name back out of such tokens. None of them keeps state.
 */
package com.quararex.in.svpa.nlp.ner;

import com.aliasi.chunk.Chunk;
import com.aliasi.chunk.Chunking;
import com.quararex.in.svpa.template.tag.TaggedTextMatch;
import com.quararex.in.svpa.util.StringUtil;

import java.util.Set;

/**
 * Utility method for chunker.
 *
 *
 */
public class ChunkingUtil {
    
    /**
     * Returns null for a null chunking, and a null matches is swapped for a fresh one the caller
     * never sees. Only chunk texts are written, in chunk-set order, so characters that no chunk
     * covers are dropped from the result.
     */
    public static String replaceTextByTag1(Chunking chunking,
            TaggedTextMatch matches,String tag) {
        if (chunking != null) {
            if (matches == null) {
                matches = new TaggedTextMatch();
            }
            CharSequence cs = chunking.charSequence().toString();        
            StringBuilder sb = new StringBuilder();
            for (Chunk chunk : chunking.chunkSet()) {
                int start = chunk.start();
                int end = chunk.end();
                CharSequence str =  cs.subSequence(start,end);
                String type = chunk.type();
                if (tag !=null && !StringUtil.isNullorEmpty(tag)) {
                    if (type.equals(tag)) {
                        sb.append(matches.add(type, str.toString()));
                    } else {
                        sb.append(str);
                    }

                } else {
                    // Without a tag, any type found inside "word|kw" by a substring test keeps its
                    // text, and every other type is replaced.
                    String tags = "word|kw";
                    if (tags.contains(type)) {
                        sb.append(str);
                    } else {
                        sb.append(matches.add(type, str.toString()));
                    }
                }
            }
            return sb.toString();
        } else {
            return null;
        }

    }  
    
    public static void displayChunks(Chunking chunking) {       
        CharSequence cs = chunking.charSequence();
        Set<Chunk> chunkSet = chunking.chunkSet();
        for (Chunk chunk : chunkSet) {
            int start = chunk.start();
            int end = chunk.end();
            CharSequence str =  cs.subSequence(start,end);
            double score = chunk.score();
            String type = chunk.type();
            System.out.printf("%15s  %15s   %8.1f\n",str,type,score);
        }         
    }
    
    /**
     * Word chunks are written bare and the others as text/type, each followed by a space, so a
     * chunk "ab" of type "org" gives "ab/org ".
     */
    public static String getTaggedText(Chunking chunking) {       
        StringBuilder sb = new StringBuilder();
        CharSequence cs = chunking.charSequence();
        Set<Chunk> chunkSet = chunking.chunkSet();
        for (Chunk chunk : chunkSet) {
            int start = chunk.start();
            int end = chunk.end();
            CharSequence str =  cs.subSequence(start,end);
            String type = chunk.type();
            if (type.equals("word"))
                sb.append(str + " ");
            else
                sb.append(str.toString() + "/"+type+" ");
        }   
        return sb.toString();
    }
    
    /**
     * Returns the text between the last space before the first "/"+tag and that slash: for "x
     * ab/org y" with tag "org", the slash is at 4 and the space at 1, giving "ab". With no space
     * before the slash the name starts at 0, and an absent tag gives null.
     */
    public static String extractTaggedName(String actionText,String tag) {
        int index = actionText.indexOf("/"+tag);       
        int wsIdx = actionText.lastIndexOf(" ",index);
        String name=null;
        if (index != -1) {
            name = actionText.substring(wsIdx+1, index);
        }   
        return name;
    }

}
