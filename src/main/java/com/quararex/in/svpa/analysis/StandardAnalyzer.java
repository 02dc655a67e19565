/*
 * Prepares request text for parsing in two steps. doNormalization strips polite words at the start
 * and filler at the end, turns full stops into commas, drops spaces and rewrites a few leading
 * characters, then writes the result back into the request. doAnalysis runs an ASR-label chunker,
 * a dictionary tagger, a time/date chunker and a whole-sentence chunk. The composite chunker
 * combines these into several chunkings, and each becomes an AnalyzedRequest with keywords and NER
 * tags.
 */
package com.quararex.in.svpa.analysis;

import com.aliasi.chunk.Chunk;
import com.aliasi.chunk.ChunkFactory;
import com.aliasi.chunk.Chunking;
import com.aliasi.chunk.ChunkingImpl;
import com.quararex.in.svpa.nlp.ner.ASRLabelChunker;
import com.quararex.in.svpa.nlp.ner.ChunkingUtil;
import com.quararex.in.svpa.nlp.ner.CompositeChunker;
import com.quararex.in.svpa.nlp.ner.DictionaryBasedTagger;
import com.quararex.in.svpa.nlp.ner.TimeDateChunker;
import com.quararex.in.svpa.request.UserContext;
import com.quararex.in.svpa.request.VoiceRequest;
import com.quararex.in.svpa.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标准语音指令分析器。包括一般的处理流程（规范化->分析），在本系统中，将处理结果记录在AnalyzedRequest对象中。
 */

public class StandardAnalyzer implements RequestAnalyzer {
    static final String TAG = "StandardAnalyzer";

    /**
     * Prefixes removed repeatedly from the start by removeHeadWords, checked in list order.
     */
    static final String[] polite = {"啊", "呢", "吧", "哦", "啦", "现在", "，", "我要",
            "我想", "请帮我", "帮我", "麻烦","请","赶快", "帮忙"};
    /**
     * When the text ends with one of these, only its last char is dropped; later steps clean up
     * any comma or full stop left behind.
     */
    static final String[] postPolite = {"啊", "呢", "吧", "哦", "啦", "。你", "，你", "。我", "，我"};
    /**
     * Chunks whose whole text equals one of these are left out of the keywords.
     */
    static final List<String> stopWords = Arrays.asList("把", "给", "一个", "跟",
            "让", "一下", "的", "，");

    CompositeChunker compositeChunker = new CompositeChunker();
    DictionaryBasedTagger dictTagger = new DictionaryBasedTagger();
    ASRLabelChunker asrChunker = new ASRLabelChunker();
    TimeDateChunker timeDateChunker = new TimeDateChunker();

    /**
     * A null or empty text gives an empty list, which Assistant treats as no candidate parser.
     */
    @Override
    /**
     * 句子切分，并记录关键词与命名实体标签。
     */
    public List<AnalyzedRequest> doAnalysis(VoiceRequest request) {
        List<AnalyzedRequest> results = new ArrayList<AnalyzedRequest>();
        String actionText = request.getInputText();
        if (StringUtil.isNullorEmpty(actionText)) {
            return results;
        }


        List<Chunking> chunkings = new ArrayList<Chunking>();

        /** 有标记的才使用   */
        Chunking asrChunking = asrChunker.chunk(actionText);
        // Only when ASR markers are found: the opening markers <P_, <N_ and <O_ in either case,
        // and every > sign, are removed, and the remaining chunkers run on the stripped text.
        if (asrChunking != null) {
            actionText = actionText.replaceAll("(<[PpNnOo]_)|>", "");
            chunkings.add(asrChunking);
        }

        Chunking dictChunking = dictTagger.chunk(actionText);
        chunkings.add(dictChunking);
        chunkings.add(timeDateChunker.chunk(actionText));
        // 整句作为一个word块
        ChunkingImpl wordChunking = new ChunkingImpl(actionText);
        // The whole sentence as a single word chunk with score 1.0 is always among the chunker
        // inputs.
        Chunk sentchunk = ChunkFactory.createChunk(0,actionText.length(),"word",1.0);
        wordChunking.add(sentchunk);
        chunkings.add(wordChunking);
        List<Chunking> chunks = compositeChunker.doChunk(chunkings, actionText);
        for (Chunking chunking: chunks) {
            AnalyzedRequest analyzed = new AnalyzedRequest();
            analyzed.setOriginalRequest(request);
            // The tagged text is lowercased, tags included, before it is stored.
            analyzed.setTextAfterAnalysis(ChunkingUtil.getTaggedText(chunking).toLowerCase());
            CharSequence cs = chunking.charSequence();
            for (Chunk chunk : chunking.chunkSet()) {
                int start = chunk.start();
                int end = chunk.end();
                String str = cs.subSequence(start, end).toString();
                String tag = chunk.type();
                if (!stopWords.contains(str)) {
                    analyzed.getKeywords().add(str.toLowerCase());
                }
                // word and kw chunks add keywords but no NER tag; every other chunk type becomes a
                // tag, and these tags are where Assistant's app and web checks look.
                if (!(tag.equals("word") || tag.equals("kw"))) {
                    analyzed.getNERTags().add(tag);
                }
            }
            results.add(analyzed);
        }
        return results;
    }

    /**
     * Demo: analyzes a sample with ASR markers and prints each reading's tagged text.
     */
    public static void main(String[] args)
    {
        String text = "打电话给<P_王小明>和<n_98776>,还有<O_联想>客服";
        VoiceRequest request = new VoiceRequest(text, new UserContext("testuser","BEIJING"));
        StandardAnalyzer analyzer = new StandardAnalyzer();
        List<AnalyzedRequest> result = analyzer.doAnalysis(request);
        for (AnalyzedRequest analyzedRequest : result) {
            System.out.println(analyzedRequest.getTextAfterAnalysis());
        }
    }
    /**
     * 去除句首的客套词。
     */
    public String removeHeadWords(String[] words, String text) {
        // Example: 麻烦请打电话 matches 麻烦, the recursive call then strips 请, and the result is 打电话.
        // Text matching no prefix is returned unchanged.
        String result = text;
        for (String word : words) {
            if (text.startsWith(word)) {
                text = text.substring(word.length());
                result = removeHeadWords(words, text);
            }
        }
        return result;
    }

    /**
     * A null or empty text returns early and leaves the request untouched.
     */
    @Override
    public void doNormalization(VoiceRequest request) {
        String actionText = request.getInputText();
        if (StringUtil.isNullorEmpty(actionText)) {
            return;
        }

        actionText = removeHeadWords(polite, actionText);
        if (actionText.endsWith("。")) {
            actionText = actionText.substring(0,actionText.length()-1);
        }
        // Each suffix is checked against the already shortened text: 打电话，你 loses 你, and the
        // trailing comma left behind is removed a few lines below.
        for (String t: postPolite) {
            if (actionText.endsWith(t)) {
                actionText = actionText.substring(0,actionText.length()-1);
            }
        }
        actionText = DigitLetterNor.letterNormalize(
                actionText.replaceAll("。", "，")).replace(" ", "");
        if (actionText.endsWith("，")) {
            actionText = actionText.substring(0, actionText.length() - 1);
        }
        // A single char after the last comma is dropped along with the comma: 打开微信，好 becomes 打开微信.
        int pos = actionText.lastIndexOf("，");
        if (pos != -1 && pos == actionText.length() - 2) {
            actionText = actionText.substring(0, actionText.length() - 2);
        }

        if (!StringUtil.isNullorEmpty(actionText)) {
            // A leading char from this set becomes 搜, so 收索天气 becomes 搜索天气; the checks below see
            // this result.
            if ("收首受手售瘦寿守".contains(
                    String.valueOf(actionText.charAt(0)))) {
                actionText = "搜" + actionText.substring(1);
            }

            if ("大搭达答到".contains(
                    String.valueOf(actionText.charAt(0)))) {
                actionText = "打" + actionText.substring(1);
            }

            // Example: 其实我八点开会 becomes 提醒我八点开会.
            if (actionText.startsWith("其实我")) {
                actionText = "提醒我" + actionText.substring(3);
            }
        }

        request.setInputText(actionText);
    }
}
