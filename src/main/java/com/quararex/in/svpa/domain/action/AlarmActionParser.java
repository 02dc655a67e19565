/*
 * Parses alarm commands from space-separated word/tag tokens. A token tagged dt becomes the
 * absolute time through validDateTime, and one tagged ts becomes the relative offset through
 * validTimeSpan. The words of all tokens, tagged or not, are joined without spaces into the alarm
 * content.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.nlp.ner.TimeDateExtractor;
import com.quararex.in.svpa.nlp.ner.TimeSpan;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;

public class AlarmActionParser implements RequestParser {
	private Capability capability = new Capability();

	public AlarmActionParser() {
		capability
				.setKeywords(
						"叫醒|叫我|起床|叫早|起床|起来|闹钟|闹铃"
						,
						true);

		capability.setNamedEntityTypes("dt|ts", true);
	}
	
	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq) {
		
		 ParsedRequest request = new ParsedRequest();
		 AlarmAction ret = new AlarmAction();
		
		String actionText = analyzedReq.getTextAfterAnalysis();
		
		String normalizedCmdString = "";
		
		String[] tok = actionText.split(" ");
				
		for (String t : tok) {
			if (t.contains("/")) {
				String[] tk = t.split("/");
				
				if (tk[1].equals("dt")) {
					// When several tokens carry the same tag, the last one wins.
					ret.datetime = TimeDateExtractor.validDateTime(tk[0]);
				} else if (tk[1].equals("ts")) {
					TimeSpan ts = TimeDateExtractor.validTimeSpan(tk[0]);
					
					ret.time_after = ts;
				}				
				normalizedCmdString += tk[0];
			} else {
				normalizedCmdString += t;
			}
		}
		
		// Both the joined and the space-split spelling of "every day" set a one-day repeat cycle;
		// other cycles are never set here.
		if (actionText.contains("每天") || actionText.contains("每 天")) {
			ret.cycle.day = 1;
		}
		
		if (ret.datetime != null) {
			ret.str_datetime = ret.datetime.toString();
		}
		
		ret.content = normalizedCmdString;
		
		 request.setRequest(ret, analyzedReq.getOriginalRequest());

		return request;
	}

	@Override
	public Capability getCapability() {
		return capability;
	}
	
}
