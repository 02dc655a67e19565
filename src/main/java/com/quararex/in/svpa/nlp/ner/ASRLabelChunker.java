package com.quararex.in.svpa.nlp.ner;

import com.aliasi.chunk.Chunk;
import com.aliasi.chunk.ChunkFactory;
import com.aliasi.chunk.Chunker;
import com.aliasi.chunk.Chunking;
import com.aliasi.chunk.ChunkingImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This chunker works with speech recognition system which
 * can take template modifying text into account. For example,
 * in the recognition result "<O_中卫>大酒店", "中卫" is matched to
 * the organization "中卫大酒店". 
 *
 *
 */
public class ASRLabelChunker implements Chunker {
    Map<String,String> tagTypeMap =
        new HashMap<String, String>();
    
    /**
     * Upper- and lower-case letters map to the same type, and the regex below admits only these
     * six letters.
     */
    public ASRLabelChunker() {
        tagTypeMap.put("P","p");
        tagTypeMap.put("p","p");
        tagTypeMap.put("N","num");
        tagTypeMap.put("n","num");
        tagTypeMap.put("O","org");
        tagTypeMap.put("o","org");
    }
    
    public Chunking chunk(CharSequence cSeq) {
        ChunkingImpl chunking = new ChunkingImpl(cSeq);
        // Each label adds 4 characters to the text: "<X_" before group 2 and ">" after it.
        String regex = "<([PpNnOo])_([^>]+)>";
        Matcher m = Pattern.compile(regex).matcher(cSeq);
        int labelCount=0;
        double score =1.0;
        while (m.find()) {
            labelCount++;
            // offsets are shifted back by the length of all labels seen so far
            int start=    m.start(2) - ((labelCount-1)*4+3);
            // Offsets index the text with every label removed. In "<O_中卫>大酒店", group 2 spans 3..5,
            // giving chunk 0..2 of "中卫大酒店".
            int end =  m.end(2) - (labelCount*4-1);
            String tag = m.group(1);
            String type = tagTypeMap.get(tag);
            if (type == null) {
                System.err.println("illegal ASR output label for: " + tag);
            }
            Chunk chunk = ChunkFactory.createChunk(start,end,type,score);
            chunking.add(chunk);
        }                 
        // Finding no label returns null, not an empty chunking.
        if (chunking.chunkSet().size() == 0) {
            chunking = null;
        }
        return chunking;
    }

    public Chunking chunk(char[] cs, int start, int end) {
        // Offsets in the result count from start, not from the beginning of cs.
        String text = new String(cs, start, end - start);
        return chunk(text);
    }

}
