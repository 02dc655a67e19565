/*
 * Holds one reading of a voice request as built by the analyzer: the lowercased tagged text, its
 * keywords and NER tags, and the request it came from. getTextReplacedByTag swaps tagged entities
 * for values from a TaggedTextMatch.
 */
package com.quararex.in.svpa.analysis;

import com.quararex.in.svpa.request.VoiceRequest;
import com.quararex.in.svpa.template.tag.TaggedTextMatch;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AnalyzedRequest {

    private VoiceRequest originalRequest;
    private List<String> keywords = new ArrayList<String>();
    private List<String> NERTags = new ArrayList<String>();
    private String textAfterAnalysis;

    /**
     * Tagged text uses word/tag tokens, and targetTag goes into the regex unescaped. Each matching
     * token becomes String.valueOf of what results.add returns, then every other /letters suffix
     * is stripped; a null text or tag gives null.
     */
    public String getTextReplacedByTag(TaggedTextMatch results,
            String targetTag) {
        String remainText = getTextAfterAnalysis();
        if (remainText == null) {
            return null;
        }
        // A fresh match collects the entries here, so the caller never sees them.
        if (results == null) {
            results = new TaggedTextMatch();
        }
        if (targetTag == null) {
            return null;
        }
        String regex = "([^/ ]+)/"+targetTag;
        Pattern p = Pattern.compile(regex);
        // get a matcher object
        Matcher m = p.matcher(remainText);
        String processedText = remainText;
        // Match offsets index the unchanged text, so shift tracks the length change so far:
        // replacing 张三/person (9 chars) with a 1-char value sets shift to -8 for later matches.
        int shift = 0;
        while (m.find()) {
            String entityText = m.group(1);
            String replacement = String.valueOf(results.add(targetTag, entityText));
            processedText = processedText.substring(0,m.start() + shift) +
                    replacement +
                    processedText.substring(m.end() + shift);
            shift += replacement.length() - (m.end() - m.start());
        }
        processedText = processedText.replaceAll("/[A-Za-z]+", "");

        return processedText;
    }

    public VoiceRequest getOriginalRequest() {
        return originalRequest;
    }

    public void setOriginalRequest(VoiceRequest originalRequest) {
        this.originalRequest = originalRequest;
    }

    public String getTextAfterAnalysis() {
        return textAfterAnalysis;
    }

    public void setTextAfterAnalysis(String textAfterAnalysis) {
        this.textAfterAnalysis = textAfterAnalysis;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getNERTags() {
        return NERTags;
    }
}
