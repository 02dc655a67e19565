/*
 * Parses countdown commands from space-separated word/tag tokens. The last token tagged ts is
 * converted by validTimeSpan into the countdown length, and all words, tagged or not, are joined
 * without spaces into the content.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.nlp.ner.TimeDateExtractor;
import com.quararex.in.svpa.nlp.ner.TimeSpan;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;

public class CountdownActionParser implements RequestParser {
	private Capability capability = new Capability();

	public CountdownActionParser() {
		capability.setKeywords("倒数|计时|倒计时|倒记时|倒计|倒记|限时|定时", true);

		capability.setNamedEntityTypes("ts", true);
	}

	@Override
	public Capability getCapability() {
		return capability;
	}

	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {

		ParsedRequest request = new ParsedRequest();
		CountdownAction ret = new CountdownAction();

		String actionText = analyzedReq.getTextAfterAnalysis();


		TimeSpan time_after = null;

		String normalizedCmdString = "";

		String[] tok = actionText.split(" ");

		for (String t : tok) {
			if (t.contains("/")) {
				// Only the word before the first slash and the tag after it are used; tags other
				// than ts keep their word in the content but set nothing.
				String[] tk = t.split("/");

				if (tk[1].equals("ts")) {
					TimeSpan ts = TimeDateExtractor.validTimeSpan(tk[0]);

					time_after = ts;
				}
				normalizedCmdString += tk[0];
			} else {
				normalizedCmdString += t;
			}
		}

		// This replaces the constructor's empty TimeSpan, so timespan is null when no token is
		// tagged ts.
		ret.timespan = time_after;
		ret.content = normalizedCmdString;
		
		request.setRequest(ret, analyzedReq.getOriginalRequest());

		return request;
	}
}
