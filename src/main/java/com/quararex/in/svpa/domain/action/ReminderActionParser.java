/*
 * Builds a ReminderAction from every analysed request. Tokens tagged dt set the reminder time and
 * tokens tagged ts set the advance alert. The whole text, without tags and spaces, becomes the
 * content.
 */
package com.quararex.in.svpa.domain.action;

import com.quararex.in.svpa.analysis.AnalyzedRequest;
import com.quararex.in.svpa.manage.Capability;
import com.quararex.in.svpa.nlp.ner.TimeDateExtractor;
import com.quararex.in.svpa.nlp.ner.TimeSpan;
import com.quararex.in.svpa.parse.ParsedRequest;
import com.quararex.in.svpa.parse.RequestParser;

public class ReminderActionParser  implements RequestParser{
	private Capability capability = new Capability();

	public ReminderActionParser(){
		//----- Initialize the capability -----
		this.capability.setKeywords("提醒|安排|通知|预定|会议|宴请|饭局|吃饭|信用卡|生日|开会", true);
		this.capability.setNamedEntityTypes("dt|ts", true);
	}

	@Override
	public ParsedRequest matchAndParse(AnalyzedRequest analyzedReq){
		ParsedRequest request = new ParsedRequest();
		String actionText = analyzedReq.getTextAfterAnalysis();
		ReminderAction ret = new ReminderAction();
		String [] tok;
		String normalizedCmdString="";
		String[] tk;
		
		tok = actionText.split(" ");
		for(String t: tok){
			if(t.contains("/")){
				tk = t.split("/");
				// When several tokens carry the same tag, the last one wins, and the tagged text
				// also stays in the content.
				if(tk[1].equals("dt")){
					ret.datetime = TimeDateExtractor.validDateTime(tk[0]);	
				}else if(tk[1].equals("ts")){
					TimeSpan ts = TimeDateExtractor.validTimeSpan(tk[0]);
					ret.pre_alam =ts; 
				}
				normalizedCmdString += tk[0];	
			}else
				normalizedCmdString +=t;
		}
		// Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff; with no valid date the
		// string stays empty.
		if(ret.datetime!=null)
			ret.str_datetime = ret.datetime.toString();
		ret.content = normalizedCmdString;
		request.setRequest(ret , analyzedReq.getOriginalRequest());
		return request;
	}
	
	@Override
	public Capability getCapability() {
		return this.capability;
	}
}
