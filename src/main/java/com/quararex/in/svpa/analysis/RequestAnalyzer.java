/*
 * Two-step contract: doNormalization rewrites the request text in place, then doAnalysis splits
 * that text into one or more readings.
 */
package com.quararex.in.svpa.analysis;

import com.quararex.in.svpa.request.VoiceRequest;

import java.util.List;

public interface RequestAnalyzer {
    /**
     * 文本归一化：简化一些口语语气词、去除标点符号等，结果写回request。
     */
    void doNormalization(VoiceRequest request);

    /**
     * 文本分析，预处理。其中包括，句子切分；命名实体识别；
     */
    List<AnalyzedRequest> doAnalysis(VoiceRequest actionText);


}
